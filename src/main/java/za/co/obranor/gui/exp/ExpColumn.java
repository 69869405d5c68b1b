package za.co.obranor.gui.exp;

import java.util.Comparator;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ParseException;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;
import za.co.obranor.gui.model.BasicColumn;
import za.co.obranor.gui.model.HasConfig;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.util.VetoException;
import za.co.obranor.gui.util.WrappedException;

/**
 *
    Base class for columns getting or setting values through an expression.

 */

public class ExpColumn extends BasicColumn {
    public ExpColumn() {
    }

    public ExpColumn(String name,String exp,String caption,int width,int weight) {
        super(name,caption,width,weight);
        this.enCaption=caption;
        this.unparsedExp=exp;
    }

    public ExpColumn(String exp, String caption,int width, int weight) {
        this(exp,exp,caption,width,weight);
    }

    /**
     * Reads fields in the order save writes them: name, expression, English caption, width,
     * weight, read-only, then the optional mandatory flag, editor class, painter class and
     * tooltip.
     */
    public void load(String key,DelimListParser p,Config c) {
        name=p.nextString();
        // While columnModel is null this only stores the text; the model parses it when the column
        // is added.
        setUnparsedExp(p.nextString());
        enCaption=p.nextString();
        setColumnCaption(enCaption);
        // In a non-default locale, a translated caption stored under the column name replaces the
        // English one.
        if (!LocaleInfo.isDefault()) {
            Config lang=LocaleUtils.getLocaleConfig(c);
            String t=lang.getString(name);
            if (t!=null) {
                setColumnCaption(t);
            }
        }
        setColumnWidth(p.nextInt());
        setColumnWeight(p.nextInt());
        setReadOnly(p.nextBoolean());
        // Entries from mandatory on may be absent; the first failure stops reading and leaves the
        // rest at their current values.
        try{ //may not yet be stored in the data store.
            setMandatory(p.nextBoolean());
            String s=p.nextString();
            if (s!=null && s.length()>0) {
                try {
                Class c2=Class.forName(s);
                c2.getConstructor();
                setEditor((ValueEditor)c2.newInstance());
                } catch (NoSuchMethodException err) {  
                // We're here because the code referenced does not contain an default constructor
                // We'll try to ignore this error for now.
                } catch (SecurityException err) {  
                    // We're here because the code referenced does not have accessible default constructor
                    // We'll try to ignore this error for now.
                } catch (InstantiationException err) {
                    // We're here because we can't instantiate the referenced class object. This is
                    // probably  because the class represents an abstract class, an  interface,
                    // an array class, primitive type, or void; or the class has no nullary constructor;
                    // or the instantiation fails for some other reason.
                    // We'll try to ignore this error for now.
                } catch (ExceptionInInitializerError err) {
                    // We're here because the initialization provoked by this  method fails.
                    // We'll try to ignore this error for now.
                } catch (IllegalAccessException err) {    
                    // We're here because the class or its nullary constructor is not accessible.
                    // We'll try to ignore this error for now.
                } catch (ClassNotFoundException err) {
                    // We're here because the referenced class could not be found.
                    // We'll try to ignore this error for now.
                }
            }
            s=p.nextString();
            if (s!=null && s.length()>0) {
                try{
                Class c2=Class.forName(s);
                c2.getConstructor();
                setPainter((CellPainter)c2.newInstance());
                } catch (NoSuchMethodException err) {  
                // We're here because the code referenced does not contain an default constructor
                // We'll try to ignore this error for now.
                } catch (SecurityException err) {  
                    // We're here because the code referenced does not have accessible default constructor
                    // We'll try to ignore this error for now.
                } catch (InstantiationException err) {
                    // We're here because we can't instantiate the referenced class object. This is
                    // probably  because the class represents an abstract class, an  interface,
                    // an array class, primitive type, or void; or the class has no nullary constructor;
                    // or the instantiation fails for some other reason.
                    // We'll try to ignore this error for now.
                } catch (ExceptionInInitializerError err) {
                    // We're here because the initialization provoked by this  method fails.
                    // We'll try to ignore this error for now.
                } catch (IllegalAccessException err) {    
                    // We're here because the class or its nullary constructor is not accessible.
                    // We'll try to ignore this error for now.
                } catch (ClassNotFoundException err) {
                    // We're here because the referenced class could not be found.
                    // We'll try to ignore this error for now.
                }
            }
            s=p.nextString();
            if (s!=null && s.length()>0)
                setToolTip(s);
        } catch (Exception err) {
        // We're here because one or more expected parameters were not found in the data store.
        // We'll try to ignore this error.
        }
    }
    /**
     * Writes fields in the same order load reads them. An absent editor, painter or tooltip is
     * stored as an empty string, which load treats as absent.
     */
    public void save(String key,DelimList list,Config c) {
        // A caption edited under another locale goes to that locale's config; the English caption
        // is replaced only in the default locale.
        if (!LocaleInfo.isDefault()) {
            if (!caption.equals(enCaption)) {
                Config lang=LocaleUtils.getLocaleConfig(c);
                lang.setString(name,caption);
            }
        } else {
            enCaption=caption;
        }
        list.append(name);
        list.append(unparsedExp);
        list.append(enCaption);
        list.append(width);
        list.append(weight);
        list.append(isReadOnly());
        list.append(isMandatory());
        list.append(editor==null ? "" : editor.getClass().getName());
        list.append(painter==null? "" : painter.getClass().getName());
        list.append(toolTip==null? "" : toolTip);
    }
    protected String unparsedExp;

    protected Expression exp;

    /**
     * The old expression is dropped first, so if parsing fails the column has none, reads as
     * read-only and returns null values.
     */
    public void setUnparsedExp(String unparsedExp) {
        this.unparsedExp = unparsedExp;
        exp=null;
        if (columnModel!=null) {
            try {
                ((ExpColumnModel)columnModel).parse(this);
            } catch (ParseException x) {
                x.printStackTrace();
            }
            fireColumnChanged();
        }
    }
    public String getUnparsedExp() {
        return unparsedExp;
    }
    /**
     * Keeps the text in step with the expression without reparsing; a null expression gives an
     * empty text.
     */
    public void setExpression(Expression exp) {
        this.exp=exp;
        unparsedExp=(exp==null?"":exp.getName());
    }
    public Expression getExpression() {
        return exp;
    }


    /**
     * A column that is not viewable returns the shared locked marker instead of the value.
     */
    public Object get(Object o) throws Exception {
        return viewable? (exp==null?null:exp.get(o)) :BasicColumn.locked;//returns viewable ? : locked object
    }

    /**
     * Order matters: the mandatory check runs before the read-only check, so clearing a filled
     * mandatory cell is vetoed even on a read-only column. Writing empty over empty is skipped.
     */
    public void set(Object o,Object value) throws Exception {
        boolean newEmpty=isEmpty(value);
        Object old=get(o);
        boolean oldEmpty=isEmpty(old);
        if (mandatory) {
            if (newEmpty && !oldEmpty) //prevent clearing if previously no value
                throw new VetoException(getColumnCaption()+" is mandatory, please input valid data.");
        }
        // exp cannot be null here, because a null expression makes the column read-only.
        if (isReadOnly() || (newEmpty && oldEmpty)) //prevent clearing if previously cleared
            return;
        exp.set(o,value);
    }
    private boolean isEmpty(Object value){
        return value==null || (value instanceof String && ((String)value).length()<=0);
    }
    /**
     * A column without an expression is always read-only.
     */
    public boolean isReadOnly() {
        return (exp==null || exp.isReadOnly() || super.isReadOnly());
    }

    public Class getType() {
        if (exp!=null) {
                //see if the exp has type info. if so return it.
            Class type=exp.getType();
            if (type!=null)
                return type;
        }
            //otherwise default to object (which means toString() is used...)
        return objectClass==null? (objectClass=class$("java.lang.Object")) : objectClass;
    }
  
    private String enCaption; //original caption in English
    /**
     * Only an editor implementing HasConfig gets the column name and the model's config, and only
     * when the column has a model and that config is non-null. Checked failures are rethrown
     * wrapped. The column model must implement HasConfig.
     */
    public void setEditor(ValueEditor editor) {
        super.setEditor(editor);
        if (editor instanceof HasConfig && getColumnModel()!=null) {
            Config c=((HasConfig)getColumnModel()).getConfig();
            if (c!=null) {
                try {
                    HasConfig hc=(HasConfig)editor;
                    hc.setName(getColumnName());
                    hc.setConfig(c);
                } catch (Exception x) {
                    throw new WrappedException(x);
                }
            }
        }
    }

    private Comparator comparator;
    /**
     * A set comparator gets the row objects themselves; otherwise the column values are compared.
     */
    public int compare(Object a, Object b) throws Exception {
        if (comparator!=null) {
            return comparator.compare(a,b);
        }
        a=get(a);
        b=get(b);
        if (a==null || b==null) {
                //null goes first
            if (a==null && b==null) {
                return 0;
            }
            return a==null?-1:1;
        }
        Class type=getType();
        // Comparable is tried first, so wrapper types never reach the branches below. Primitive
        // types such as int.class are not Comparable and fall through; their values arrive boxed.
        if ((comparableClass==null ? (comparableClass=class$("java.lang.Comparable")) : comparableClass).isAssignableFrom(type)) {
            return ((Comparable)a).compareTo(b);
                    //try known types
        } else if (type==int.class) {
            return ((Integer)a).intValue()<((Integer)b).intValue()?-1:(((Integer)a).intValue()==((Integer)b).intValue()?0:1);
        } else if (type==long.class || type==double.class || type==float.class || (numberClass==null?(numberClass=class$("java.lang.Number")):numberClass).isAssignableFrom(type)) {
            // Numbers that are not Comparable, and long, double and float values, are compared as
            // doubles, e.g. 2 against 2.5 gives -1.
            double na=((Number)a).doubleValue();
            double nb=((Number)b).doubleValue();
            if (na<nb) {
                return -1;
            } else if (na>nb) {
                return 1;
            }
            return 0;
        } else if (type==boolean.class) {
            boolean aa=((Boolean)a).booleanValue();
            boolean bb=((Boolean)b).booleanValue();
            if (aa==bb) {
                return 0;
            }
            return aa?1:-1;
        } else if (type==short.class) {
            return ((Short)a).intValue()-((Short)b).intValue();
        } else if (type==byte.class) {
            return ((Byte)a).intValue()-((Byte)b).intValue();
        } else {
            // Anything else is compared by its text, with a null text first.
            String as=a.toString(); //might be slow but works
            String bs=b.toString();
            if (as==null) {
                if (bs==null) {
                    return 0;
                } else {
                    return -1;
                }
            } else {
                if (bs==null) {
                    return 1;
                }
            }
            return as.compareTo(bs);
        }
    }

    public Comparator getComparator() {
        return comparator;
    }

    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
    }

    static Class objectClass;
    static Class comparableClass;
    static Class numberClass;
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
