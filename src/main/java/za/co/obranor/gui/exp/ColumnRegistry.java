package za.co.obranor.gui.exp;

import java.util.HashMap;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;

public class ColumnRegistry {
    protected static Config config=Config.getInstance(class$("za.co.obranor.gui.exp.ColumnRegistry"));
    private static ColumnRegistry instance;
    
    static {
        //the registry class may be replaced through the config
        try {
            // With no "class" entry the default registry is used; otherwise the named class is
            // created through its no-argument constructor.
            String clsName=config.getString("class");
            if (clsName==null){
                instance=new ColumnRegistry();
            } else {
                instance=(ColumnRegistry)Class.forName(clsName).newInstance();
            }
        } catch (Throwable x) {
            instance=new ColumnRegistry();
        }
    }

    public static ColumnRegistry getInstance() {
        return instance;
    }

    protected HashMap colNameMap=new HashMap();

    protected static final Object NONE=new Object();

    protected ColumnRegistry() {
    }

    public void customizeColumn(ExpColumn col) {
            //lookup for a customizer dealing with this particular column
        Object o=colNameMap.get(col.getColumnName());
        // NONE marks a column name with no configured customizer, so the config is read only once
        // per name.
        if (o==NONE) {
                //we've looked before, and there is no configured customizer, so nothing to do.
            return;
        }
        ColumnCustomizer cc;
        if (o == null) {
                //not looked yet, lookup the store if there is a configured customizer
            String key=col.getColumnName();
            // The config entry is a delimited list: the customizer class name first, then its
            // arguments.
            String s=(String)config.get(col.getColumnName());
            if (s==null) {
                colNameMap.put(key,NONE);
                return;
            }
            DelimListParser p=new DelimListParser(s);
            // A failure is not cached, so the next call for this name repeats the lookup and
            // creation.
            try {
                    //create an instance of the configured class
                String clsName = p.nextString();
                Class cls = Class.forName(clsName);
                cc = (ColumnCustomizer)cls.newInstance();
                cc.init(this,config,p);
                colNameMap.put(col.getColumnName(),cc);
            } catch (Exception x) {
                //fail silently
                return ;
            }
        } else {
            cc=(ColumnCustomizer)o;
        }
            //configure the column
        cc.customizeColumn(col); 
    }

    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
