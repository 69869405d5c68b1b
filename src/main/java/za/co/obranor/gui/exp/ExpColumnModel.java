/*
 * Holds a table's columns as ExpColumn objects whose expressions are all parsed by one shared
 * parser against a base class, and stores or restores that column list in the sub-config named by
 * name. Setting a name and a config, in either order, triggers load, which clears the model, reads
 * baseClass, an optional colClass, numCols and visCols, and rebuilds each column from its numbered
 * key before reparsing. save writes the same keys back. As painter and editor broker it prefers a
 * column's own painter or editor and otherwise falls back to the default brokers.
 */
package za.co.obranor.gui.exp;

import java.awt.Component;
import java.awt.Container;

import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.ParseException;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.coledit.ExpColumnModelEditor;
import za.co.obranor.gui.editor.EditorManager;
import za.co.obranor.gui.editor.ValueEditSite;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.i18n.LocaleUtils;
import za.co.obranor.gui.model.BasicColumnModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.HasConfig;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.PainterManager;

public class ExpColumnModel extends BasicColumnModel implements CellPainterBroker,ValueEditorBroker,HasConfig,BaseClassProvider {
    protected String name;
    protected Config config;

    public ExpColumnModel() {
    }

    public ExpColumnModel(int initialCapacity) {
        super(initialCapacity);
    }

    public ExpColumnModel(String name) {
        setNameNoLoad(name);
    }
    public void setNameNoLoad(String name) {
        this.name=name;
    }

    /**
     * load runs only once both name and config are non-null, so whichever setter comes second
     * triggers it; the NoLoad setters let a caller set both without reloading.
     */
    public void setName(String name) throws Exception{
        setNameNoLoad(name);
        if (name!=null && config!=null)
            load(); //with this bean can be dynamically changed!
    }
    public String getName() {
        return name;
    }

    public void setConfigNoLoad(Config config) {
        this.config=config;
    }

    public void setConfig(Config config) throws Exception {
        setConfigNoLoad(config);
        if (name!=null && config!=null)
            load(); //with this bean can be dynamically changed!
    }
    public Config getConfig() {
        return config;
    }

    /**
     * Needs a non-null config, since getSubConfig is called on it; clear() runs first so a reload
     * replaces the columns rather than appending to them.
     */
    public void load() throws Exception {
        clear();
        Config c=config.getSubConfig(name);
        String baseClassName=c.getString("baseClass");
        if (baseClassName!=null) {
            // The base class is set before any column is added, so the parse inside addColumn
            // resolves each expression against the right base.
            setBaseClass(Class.forName(baseClassName));
            String colClassName=c.getString("colClass");
            Class colClass;
                //find column class.
            if (colClassName==null) {
                colClass=(expColumnClass==null?(expColumnClass=class$("za.co.obranor.gui.exp.ExpColumn")):expColumnClass);
            } else {
                // One class is used for every column, so all saved columns must share it; save
                // records it from column 0 only.
                colClass=Class.forName(colClassName);
            }
            int numCols=c.getInt("numCols");
            DelimListParser p=new DelimListParser();
            String key;
            for (int i=0;i<numCols;i++) {
                ExpColumn col=(ExpColumn)colClass.newInstance();
                key=Integer.toString(i);
                // The parser is reused, and setString loads the next entry, e.g. numCols 3 reads
                // keys "0", "1" and "2".
                p.setString(c.getString(key));
                col.load(key,p,c);
                addColumn(col,-1);
            }
            visCount=c.getInt("visCols");
        } else {
            // With no baseClass stored, the model falls back to Object as base with a single
            // default column.
            setBaseClass(objectClass==null?(objectClass=class$("java.lang.Object")):objectClass);
            addColumn(createColumn(),-1);
        }
        parse();
    }

    public void save() {
        // Without a config or a name there is nowhere to write, so nothing is saved.
        if (config==null || name==null)
            return;
        Config c=config.getSubConfig(name);
        // Clearing first drops keys of columns removed since the last save; the locale sub-config
        // is cleared too because ExpColumn.save refills it with translated captions.
        c.clear();
        LocaleUtils.clearLocaleConfig(c);
        c.setString("baseClass",getBaseClassName());
        int nc=getTotalColumnCount();
        c.setInt("numCols",nc);
        c.setInt("visCols",getColumnCount());
        if (nc>0) {
            ExpColumn c2=getExpColumn(0);
            Class cls=c2.getClass();
            // colClass is written only when it differs from ExpColumn, matching load's default
            // when the key is absent.
            if (cls!=(expColumnClass==null?(expColumnClass=class$("za.co.obranor.gui.exp.ExpColumn")):expColumnClass)) {
                c.setString("colClass",cls.getName());
            } else {
                c.remove("colClass");
            }            
            DelimList p=new DelimList();
            String key;
            for (int i=0;i<nc;i++) {
                key=Integer.toString(i);
                p.reset();
                c2=getExpColumn(i);
                c2.save(key,p,c);
                c.setString(key,p.toString());
            }
        }
    }
    protected static Class expColumnClass;

    // BaseClassProvider interface implementation --- start ----------------//
    public void setBaseClass(Class base) {
        // Changing the base reparses every column, because expressions resolve against it.
        parser.setExpressionBase(base);
        parse();
    }

    public Class getBaseClass() {
        return parser.getExpressionBase();
    }
    public void setBaseClassName(String baseName) throws ClassNotFoundException {
        setBaseClass(Class.forName(baseName));
    }
    public String getBaseClassName(){
        Class c=getBaseClass();
        return c==null?null:c.getName();
    }
    // BaseClassProvider interface implementation --- end ------------------//

    public int addColumn(Column newCol,int index) {
        ExpColumn col=(ExpColumn)newCol;
        int i=super.addColumn(col,index);
        // A failed parse leaves the column's previous expression in place; a new column keeps a
        // null expression, which makes ExpColumn report itself read-only.
        try {
            parse(col);
        } catch (Exception x) {
                //parse errors are ignored here
        }
        return i;
    }

    protected ExpressionParser parser = new SimpleExpressionParser();

    /**
     * Existing columns are not reparsed here; call parse() afterwards for them to use the new
     * parser.
     */
    public void setParser(ExpressionParser parser) {
        this.parser=parser;
    }
    public ExpressionParser getParser() {
        return parser;
    }

    protected CellPainterBroker defaultPainterBroker=PainterManager.getInstance();

    public void setDefaultPainterBroker(CellPainterBroker broker) {
        defaultPainterBroker=broker;
    }
    public CellPainterBroker getDefaultPainterBroker() {
        return defaultPainterBroker;
    }


    protected ValueEditorBroker defaultValueEditorBroker=EditorManager.getInstance();
    public void setDefaultValueEditorBroker(ValueEditorBroker broker) {
        defaultValueEditorBroker=broker;
    }
    public ValueEditorBroker getDefaultValueEditorBroker() {
        return defaultValueEditorBroker;
    }

    public Column createColumn() {
        // Names come from the current count, e.g. with 2 columns this gives "col2" and caption
        // "Col2", showing the row object itself ("this"), width 10 and weight 1.
        return new ExpColumn("col"+count,"this","Col"+count,10,1);
    }
    
    public ColumnModelEditor getColumnModelEditor() {
        if (columnModelEditor==null) {
            columnModelEditor = new ExpColumnModelEditor();
        }
        return columnModelEditor;
    }

    public ExpColumn getExpColumn(int col) {
        // Indexes tab directly without checking against count.
        return (ExpColumn)tab[col];
    }

    public void parse(ExpColumn ec) throws ParseException{
        // setExpression also rewrites the column's unparsed text to the parsed expression's name.
        ec.setExpression(parser.parseExpression(ec.getUnparsedExp()));
    }
    public Expression parse(String exp) throws ParseException{
        return parser.parseExpression(exp);
    }

    

    /**
     * A column that fails to parse is reported and skipped so the rest still parse; one change
     * event with -1 follows all of them.
     */
    public void parse() {
        for (int i=0;i<count;i++) {
            try {
                parse(getExpColumn(i));
            } catch (ParseException x) {
                x.printStackTrace();
            }
        }
        fireColumnModelChanged(-1);
    }

    public CellPainter getCellPainterForRow(Component c,TableModel model,int row, Class type){
        return null;
    }

    public CellPainter getCellPainterForCell(Component c,TableModel model, int row,int col, Object obj,Class type){
        // Indexes at or past count have no column, so the default broker decides.
        ExpColumn ec=col<count? getExpColumn(col) :null;
        CellPainter p=ec==null? null :ec.getPainter();
        if (p==null) {
            p=defaultPainterBroker.getCellPainterForCell(c,model,row,col,obj,type);
        }
        return p;
    }

    public ValueEditor getValueEditorForCell(Container c, TableModel model, int row, int col, Object obj, Class type) {
        ExpColumn ec=col<count? getExpColumn(col) :null;
        ValueEditor e=ec==null? null :ec.getEditor();
        if (e==null) {
            e=defaultValueEditorBroker.getValueEditorForCell(c,model,row,col,obj,type);
        }
        return e;
    }

    public void stopEditorForStart(ValueEditor valueEditor, ValueEditSite editSite) {
        // Columns keep no editing state of their own, so stopping is left entirely to the default
        // broker.
        defaultValueEditorBroker.stopEditorForStart(valueEditor,editSite);
    }
    
    
    static Class class$(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class objectClass;
}
