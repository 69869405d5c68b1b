package za.co.obranor.gui.editor;

import java.awt.Container;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableModel;

import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.util.ClassUtils;

/**
 * Simple class that resolves the value editor (a swing cell editor) to be used
 * for editing a given type.
 */
public class EditorManager extends TableValueEditorBroker {


    /**
     * Built during class initialisation, before editSiteMap below is assigned, so the private
     * constructor must not touch editSiteMap. The cached Class fields have no initialisers, so
     * values the constructor stores in them are kept.
     */
    private static EditorManager instance = new EditorManager();
    /**
     * Static, so it is shared by every manager. Keys are editor instances; each value weakly holds
     * the site that last started that editor, so this map does not keep a site alive.
     */
    private static HashMap editSiteMap = new HashMap(15);
    public final static String EDITOR_PACKAGES = "editor.packages";
    protected String path;
    protected ValueEditor defaultEditor;


    /**
     * Maps an exact Class to its alternate editors, in registration order. One editor instance may
     * be listed under several types.
     */
    private Map altenates = new HashMap();


    // # static convenience constructs

    private static Class _za_co_obranor_gui_editor_EditorManager;
    private static Class _java_lang_Integer;
    private static Class _java_lang_Long;
    private static Class _za_co_obranor_gui_Currency;
    private static Class _java_lang_String;
    private static Class _java_lang_Byte;
    private static Class _java_lang_Short;
    private static Class _java_lang_Object;



    public static EditorManager getInstance(){
        return instance;
    }

    /**
     * create a new editor manager using the given path
     */
    public EditorManager(String path) {
        // For example, path "a.b" becomes "a.b:za.co.obranor.gui.editor".
        this.path = path + ":" + ClassUtils.getPackage(((_za_co_obranor_gui_editor_EditorManager == null) ? (_za_co_obranor_gui_editor_EditorManager = classForName("za.co.obranor.gui.editor.EditorManager")) : _za_co_obranor_gui_editor_EditorManager).getName());
    }

    /**
     * private to force creation via getInstance()
     */
    private EditorManager() {
        // Set first, so the models of the editors built below find this manager as their broker.
        instance = this;

        String q = ClassUtils.getPackage(getClass().getName());
        String p = System.getProperty(EDITOR_PACKAGES, q);
        // This reference comparison is true only when the property is unset and getProperty
        // returns the default itself. For example, "x.y" gives "x.y:" plus q, and "x.y:" gives the
        // same path without a doubled colon.
        if (p == q) {
            path = q;
        } else if (p.endsWith(":")) {
            path = p + q;
        } else {
            path = p + ':' + q;
        }

        // register table alternate editors
        CurrencyEditor ce = new CurrencyEditor();
        // # alternate integer
        registerAlternateEditor(_java_lang_Integer == null ? (_java_lang_Integer = classForName("java.lang.Integer")) : _java_lang_Integer, ce);
        // Keys are matched as exact Class objects, so primitives need their own entries beside the
        // wrapper types.
        registerAlternateEditor(int.class, ce);
        // # alternate long
        registerAlternateEditor(_java_lang_Long == null ? (_java_lang_Long = classForName("java.lang.Long")) : _java_lang_Long, ce);
        registerAlternateEditor(long.class, ce);
        // # alternate currency
        registerAlternateEditor(_za_co_obranor_gui_Currency == null ? (_za_co_obranor_gui_Currency = classForName("za.co.obranor.gui.Currency")) : _za_co_obranor_gui_Currency, ce);


        StaticsEditor se = new StaticsEditor();
        // # alternate integer
        registerAlternateEditor(_java_lang_Integer == null ? (_java_lang_Integer = classForName("java.lang.Integer")) : _java_lang_Integer, se);
        registerAlternateEditor(int.class, se);
        // # alternate long
        registerAlternateEditor(_java_lang_Long == null ? (_java_lang_Long = classForName("java.lang.Long")) : _java_lang_Long, se);
        registerAlternateEditor(long.class, se);
        // # alternate string, byte and short
        registerAlternateEditor(_java_lang_String == null ? (_java_lang_String = classForName("java.lang.String")) : _java_lang_String, se);
        registerAlternateEditor(_java_lang_Byte == null ? (_java_lang_Byte = classForName("java.lang.Byte")) : _java_lang_Byte, se);
        registerAlternateEditor(byte.class, se);
        registerAlternateEditor(_java_lang_Short == null ? (_java_lang_Short = classForName("java.lang.Short")) : _java_lang_Short, se);
        registerAlternateEditor(short.class, se);


        // Integer ends up with three alternates, in the order Currency, Statics, Time.
        TimeEditor te = new TimeEditor();
        registerAlternateEditor(_java_lang_Integer == null ? (_java_lang_Integer = classForName("java.lang.Integer")) : _java_lang_Integer, te);
        registerAlternateEditor(int.class, te);


        // # alternate expand editor for objects
        registerAlternateEditor(_java_lang_Object == null ? (_java_lang_Object = classForName("java.lang.Object")) : _java_lang_Object, new ExpandableEditor());

    }


    /**
     * get the path used to resolve a class to an editor
     */
    public final String getPath() {
        return path;
    }

    /**
     * get the editor to be used for classes that can not be resolved
     */
    public final ValueEditor getDefaultEditor() {
        return defaultEditor;
    }

    /**
     * set the path used to resolve a class to an editor
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * set the editor to be used for classes that can not be resolved
     */
    public void setDefaultEditor(ValueEditor defaultEditor) {
        this.defaultEditor = defaultEditor;
    }

    /**
     * A null type falls back to the value's class, and then to Object. Whatever is resolved is
     * cached in tab, including the default editor for unresolved types, so the lookup is not
     * retried for that type.
     */
    public ValueEditor getValueEditorForCell(Container c, TableModel model, int row, int col, Object value, Class type) {

        if (type == null && value != null) {
            type = value.getClass();
        }
        if (type == null) {
            type = (_java_lang_Object == null) ? (_java_lang_Object = classForName("java.lang.Object")) : _java_lang_Object;
        }

        type = ClassUtils.convertPrimitive(type);

        ValueEditor e = (ValueEditor) tab.get(type);
        if (e == null) {
            e = loadEditor(type);
            if (e != null) {
                tab.put(type, e);
            } else {
                // store default as the type so all non value editor use one default editor
                if (defaultEditor == null) {

                    // The default editor is loaded lazily as the String editor. If that cannot be
                    // loaded either, null is cached and returned.
                    defaultEditor = loadEditor((_java_lang_String == null) ? (_java_lang_String = classForName("java.lang.String")) : _java_lang_String);
                }
                e = defaultEditor;
                tab.put(type, e);
            }
        }
        return e;
    }

    /**
     * An editor instance is active at only one site at a time. Starting it at a new site stops the
     * previous site if that site is still reachable.
     */
    public void stopEditorForStart(ValueEditor valueEditor, ValueEditSite editSite) {
        WeakReference reference = (WeakReference) editSiteMap.get(valueEditor);
        if (reference != null) {
            ValueEditSite oldSite = (ValueEditSite) reference.get();
            if ((oldSite != null) && (oldSite != editSite)) {
                oldSite.stopEditing();
            }
        }
        editSiteMap.put(valueEditor, new WeakReference(editSite));
    }

    /**
     * load a value editor for the given type.
     */
    public ValueEditor loadEditor(Class type) {
        // The name comes from ClassUtils.getClassName on the type name, then "ValueEditor" is
        // appended.
        return loadEditor(ClassUtils.getClassName(type.getName()));
    }

    /**
     * load a value editor for the given base name. (##ValueEditor will be appended)
     */
    public ValueEditor loadEditor(String baseName) {
        // For example, "Date" loads the class "DateValueEditor" from the path.
        return loadEditorClass(baseName + "ValueEditor");
    }

    /**
     * load a value editor for the given class name.
     */
    public ValueEditor loadEditorClass(String className) {
        // Returns null when the class is not found on the path. The editor needs a no-argument
        // constructor; any failure to create it is printed and reported as null.
        Class cls = ClassUtils.loadClass(path, className);
        if (cls == null) {
            return null;
        }
        try {
            return (ValueEditor) cls.newInstance();
        } catch (Exception x) {
            x.printStackTrace();
            return null;
        }
    }

    /**
     * Duplicates are not checked, so registering the same pair twice lists the editor twice.
     */
    public void registerAlternateEditor(Class type, AlternateValueEditor editor) {

        List editors = (List) altenates.get(type);

        if (editors == null) {
            editors = new ArrayList();
            altenates.put(type, editors);
        }

        editors.add(editor);
    }

    public List getAlternateEditors(Class type) {
        List ret = new ObservableList();

        // The list always starts with a null entry, so it is never empty and alternates begin at
        // index 1.
        ret.add(null);

        addAlternateMap(type, ret);
        return ret;
    }

    private void addAlternateMap(Class type, List editors) {

        Set keys = altenates.keySet();
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            Class tempType = (Class) it.next();
            // # add editor if it match the type or it is an object then add it cus an object can view anything
            if ((type == null) || type.isAssignableFrom(tempType) || (tempType.equals((_java_lang_Object == null) ? (_java_lang_Object = classForName("java.lang.Object")) : _java_lang_Object))) {
                editors.addAll((List) altenates.get(tempType));
            }
        }
    }


    /**
     * find a value editor for the given type, falling back to its super classes.
     */
    public ValueEditor findValueEditor(Class type) {

        // try the map first
        ValueEditor p = (ValueEditor) (tab.get(type));

        if (p != null) {
            return p;
        }

        // try the class name
        p = loadEditor(ClassUtils.getClassName(type.getName()));
        // Loaded editors are not put into tab, so each call creates a new instance.
        if (p != null) {
            return p;
        }


        // try the super class
        Class sc = type.getSuperclass();
        // Interfaces are not searched. The walk ends after Object, or at once for primitives and
        // interfaces, whose superclass is null.
        if (sc != null) {
            return findValueEditor(sc);
        }

        // return none found
        return null;
    }

    /**
     * find a value editor for the given type without checking its super classes.
     */
    public ValueEditor findValueEditorNotRecursive(Class type) {

        // try the map first
        ValueEditor p = (ValueEditor) (tab.get(type));

        if (p != null) {
            return p;
        }

        // try the class name
        p = loadEditor(ClassUtils.getClassName(type.getName()));
        if (p != null) {
            return p;
        }



        // return none found
        return null;
    }

    /**
     * Removes only the exact type. Entries for subclasses stay.
     */
    public void unregisterAlternateEditors(Class type) {
        if (altenates.containsKey(type)) {
            altenates.remove(type);
        }
    }

    public void unregisterAllAlternateEditors() {
        altenates.clear();
    }

    /**
     * A missing class becomes an unchecked NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
