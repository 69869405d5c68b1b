package za.co.obranor.gui.menu;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.config.PropertyLoader;
import za.co.obranor.gui.config.PropertySaver;
import za.co.obranor.gui.form.FormComponentFactory;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormLayout;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleUtils;
import za.co.obranor.gui.model.HasConfig;
import za.co.obranor.gui.util.CfgUtils;
import za.co.obranor.gui.util.WrappedException;

public class FormMenu extends JMenu implements ActionListener, Form, HasConfig {
    static Class formPanelClass;
    
    /** The configuration shared with FormPanel, holding the edit keys. */
    static Config cfg = Config.getInstance(formPanelClass == null ?
            (formPanelClass = loadClass(
                    "za.co.obranor.gui.FormPanel")) : formPanelClass);

    /** The resourc key used for the shortcut key to edit this form. */
    protected static final KeyStroke
        DEFAULT_EDIT_FORM_KEY = CfgUtils.getKeyStroke(cfg, "editFormKey"),
        /** The resourc key used for the mouse click to edit this form. */
        DEFAULT_EDIT_FORM_MOUSE = CfgUtils.getKeyStroke(cfg, "editFormMouse");

    private static DefaultMenuComponentFactory defaultMenuComponentFactory =
            new DefaultMenuComponentFactory();
    /** The factory that created all our components. */
    protected FormComponentFactory factory = createComponentFactory();
    /** The shortcut key to edit this form used to display the form editor. */
    protected KeyStroke editFormKey;
    /** The mouse click to edit this form - used to display the form editor. */
    protected KeyStroke editFormMouse;
    /** The form editor for editing this form. */
    protected MenuEditor formEditor;
    /** The configuration that this form is based on, if any. */
    protected Config config;
    /** The list of items in this form. */
    protected ArrayList items = new ArrayList();
    /** The business logic for this form. */
    protected BusinessLogic businessLogic;
    /** The layout manager for the menu. */
    protected MenuFormLayout formLayout;
    
    public FormMenu() {
        initForm();
    }
    
    public FormMenu(String name) {
        this();
        // Uses setNameNoLoad so construction never triggers a load; setName would load once a
        // config is present.
        setNameNoLoad(name);
    }

    /**
     * @param a
     */
    public FormMenu(Action a) {
        super(a);
        initForm();
    }

    /**
     * @param text
     * @param tearOff
     */
    public FormMenu(String text, boolean tearOff) {
        super(text, tearOff);
        initForm();
    }

    private void initForm() {
        // The layout must be installed before it is read back into formLayout below.
        this.getPopupMenu().setLayout(new MenuFormLayout(1));
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        setEditFormKey(DEFAULT_EDIT_FORM_KEY);
        setEditFormMouse(DEFAULT_EDIT_FORM_MOUSE);
        
        formLayout = (MenuFormLayout) getPopupMenu().getLayout();
        // Binds the layout to the popup menu, which is where the items are laid out.
        formLayout.setContainer(this.getPopupMenu());
    }
    
    /**
     * Removes <I>item</I> from the menu.
     * @param item the item
     */
    public void remove(MenuElement item) {
        super.remove((Component) item);
    }
    
    /**
     * Displays the form editor which is used to edit the form.
     * It will create the form editor, if it is not already created.
     * @param ev the AWTEvent, or null if there isn't one.
     */
    public void displayFormEditor(InputEvent ev) {
        if(formEditor == null) {
            formEditor = createFormEditor();
            if(formEditor == null)
                return;
        }
        formEditor.displayFormEditor(this, ev, this);
    }
    
    /**
     * Sets the keyboard key to use to display the form editor for this
     * form. A prior key is unbound.
     * @param key the keyboard key stroke
     */
    public void setEditFormKey(KeyStroke key) {
        // The previous binding is dropped first, so changing keys never leaves two strokes active.
        // A null key just clears the binding.
        if(editFormKey != null)
            unregisterKeyboardAction(editFormKey);
        
        editFormKey = key;
        if(editFormKey != null) {
            registerKeyboardAction(this, editFormKey,
                    WHEN_IN_FOCUSED_WINDOW);
        }
    }

    /**
     * Gets the key stroke used to display the form editor for this
     * form.
     * @return the key stroke
     */
    public KeyStroke getEditFormKey() {
        return editFormKey;
    }

    /**
     * Sets the given mouse click to use to display the properties for this
     * form.
     * @param key the mouse key stroke
     */
    public void setEditFormMouse(KeyStroke key) {
        editFormMouse = key;
    }

    /**
     * Gets the mouse click used to display the properties for this
     * form.
     * @return the key stroke
     */
    public KeyStroke getEditFormMouse() {
        return editFormMouse;
    }
    
    /** {@inheritDoc} */
    public void setNameNoLoad(String name) {
        super.setName(name);
    }

    /** {@inheritDoc} 
     *  If a configuration is already set, the form is loaded
     *  immediately. 
     **/
    public void setName(String name) {
        setNameNoLoad(name);
        // Loads only when both a name and a config are present. Setting them in either order
        // triggers exactly one load, on the second call.
        if(getName() != null && config != null)
            load();
    }
    
    /**
     * Removes all the items in this menu.
     */
    public void removeAllItems() {
        FormItem item;
        // Each item takes its components off the menu before the list is cleared.
        for(int i = items.size(); --i >= 0;) {
            item = (FormItem) items.get(i);
            item.removeComponents(this);
        }
        items.clear();
    }
    
    /* (non-Javadoc)
     * @see za.co.obranor.gui.Form#load()
     */
    public void load() throws WrappedException {
        // The sub-config named after this menu must use the layout mirrored by save().
        // "itemClasses" holds a count and then class names. Each "item<i>" holds a class index,
        // the item name, item data and then properties.
        Config cfg = config.getSubConfig(getName());
        
        // Existing items and layout are replaced even when the saved menu has no items.
        removeAllItems();
        formLayout.load(cfg);
        
        int n = cfg.getInt("numItems");
        if(n == 0)
            return;

        try {
            DelimListParser parser = new DelimListParser(
                    cfg.getString("itemClasses"));
            Class[] classes = new Class[parser.nextInt()];
            for(int i = 0; parser.hasNext(); ++i)
                classes[i] = Class.forName(parser.nextString());

            Class cls;
            FormItem item;
            for(int i = 0; i < n; ++i) {
                parser.setString(cfg.getString("item" + i));
                cls = classes[parser.nextInt()];
                // Each item class needs an accessible no-argument constructor.
                item = (FormItem) cls.newInstance();
                item.initItem(this, parser.nextString(), parser, cfg, businessLogic);
                PropertyLoader.loadProperties(item, parser);
                item.addComponents(this);
                items.add(item);
            }
        } catch(RuntimeException x) {
            throw x;
        } catch(Exception x) {
            throw new WrappedException(x);
        }        
    }
    
    /** Sets the insets for the form layout.
     * @param insets the insets
     */
    public void setLayoutInsets(Insets insets) {
        formLayout.setInsets(insets);
    }
    
    /** Gets the insets for the form layout.
     * @return the insets
     */
    public Insets getLayoutInsets() {
        return formLayout.getInsets();
    }
    
    /**
     * Returns the layout manager for this form.
     * @return the form layout
     */
    public FormLayout getFormLayout() {
        return formLayout;
    }

    /**
     * Creates the editor for editing the form.
     * @return the form editor.
     */
    protected MenuEditor createFormEditor() {
        return new MenuEditor();
    }

    /** Sets the configuration without loading the form. */
    public void setConfigNoLoad(Config config) {
        this.config = config;
    }

    /* (non-Javadoc)
     * @see za.co.obranor.gui.Form#setConfig(za.co.obranor.config.Config)
     */
    public void setConfig(Config config) throws Exception {
        setConfigNoLoad(config);
        if(getName() != null && config != null)
            load();
    }
    
    /* (non-Javadoc)
     * @see za.co.obranor.gui.Form#getConfig()
     */
    public Config getConfig() {
        return config;
    }
    
    //===========================================================
    //-- ActionListener stuff
    //===========================================================

    /** Displays the form editor on the keyboard action registered on this menu.
     * @param e the action event that was triggered
     */
    public void actionPerformed(ActionEvent e) {
        displayFormEditor(null);
    }

    /**
     * Processes mouse events occurring on this menu item.
     * @param e the mouse event
     */
    protected void processMouseEvent(MouseEvent e) {
        // The superclass handles the event first; the editor opens only on a MOUSE_PRESSED whose
        // modifiers match editFormMouse. The press opens the popup, whose mouse grabber consumes
        // the release, so a menu never sees a MOUSE_RELEASED or MOUSE_CLICKED here.
        super.processMouseEvent(e);
        
        if(editFormMouse == null)
            return;
        
        //--------------------------------------------------
        //---> Show the form editor
        //--------------------------------------------------
        if((e.getModifiers() == editFormMouse.getModifiers()
                || e.getModifiers() + 1200 ==
                    editFormMouse.getModifiers())
                && e.getID() == MouseEvent.MOUSE_PRESSED) {
            displayFormEditor(null);
            return;
        }
    }
    

    /**
     * Returns the business logic of the form.
     * @return the business logic
     */
    public BusinessLogic getBusinessLogic() {
        return businessLogic;
    }

    /**
     * Sets the business logic for the form.
     * @param businessLogic the business logic
     */
    public void setBusinessLogic(BusinessLogic businessLogic) {
        this.businessLogic = businessLogic;
    }
    
    /**
     * Gets the component with the given name from the menu
     * @param name the name of the component to get
     * @return the component, or null if not found
     */
    public Component getComponent(String name) {
        Component c;
        // Searches from the last component, so with duplicate names the highest index wins.
        for(int i = getMenuComponentCount(); --i >= 0;) {
            c = getMenuComponent(i);
            if(c.getName() != null && c.getName().equals(name))
                return c;
        }
        return null;
    }

    /**
     * Return the index of the given component, or -1 if not
     * found.
     */
    public int getComponentIndex(Component component) {
        Component c;
        for(int i = getMenuComponentCount(); --i >= 0;) {
            c = getMenuComponent(i);
            if(c.equals(component))
                return i;
        }
        return -1;        
    }
    
    /**
     * Adds the given item to the form.
     * @param item the item to add
     * @exception Exception if there was a problem initialising the item
     */
    public void addItem(FormItem item) throws Exception {
        // The final initialisation step runs here only while the menu is on screen.
        if(isShowing()) {
            item.initItemFinal(this);
        }

        item.addComponents(this);
        items.add(item);
    }
    
    /** Remove the given <i>item</i> from the form.
     * @return true if the item was removed, false if
     *         it was not on the form
     */
    public boolean removeItem(FormItem item) {
        // An item not in the list is left alone and its components are not touched.
        if(!items.remove(item))
            return false;
        
        repaint();
        item.removeComponents(this);
        return true;
    }
    
    /**
     * Gets the item that maps to the given <I>comp</I>.
     * @param comp the component to get the item for
     * @return the item, or null if no item
     */
    public FormItem itemForComponent(Component comp) {
        FormItem item;
        int i = items.size();
        
        // Searched from the newest item, so the last added match is returned.
        while(--i >= 0) {
            item = (FormItem) items.get(i);
            if(item.isItemComponent(comp))
                return item;
        }
        return null;
    }
    
    /**
     * Gets the factory used to create components on the form.
     * @return the factory used to create GUI components
     */
    public FormComponentFactory getComponentFactory() {
        return factory;
    }

    /**
     * Creates the component factory used to create the components
     * on the form.  Return a static one, rather than creating
     * a new one every time.
     * @return the factory used to create GUI components
     */
    protected FormComponentFactory createComponentFactory() {
        // Returns the shared static factory rather than a new instance per menu.
        return defaultMenuComponentFactory;
    }
    
    /**
     * Saves the configuration of the menu into its config.
     */
    public void save() {
        Config cfg = config.getSubConfig(getName());
        // Clears old entries, including the current locale's "lang." section, so leftover items
        // from a longer previous save cannot survive.
        cfg.clear();       
        LocaleUtils.clearLocaleConfig(cfg);

        formLayout.save(cfg);
        
        int n = items.size();
        
        cfg.setInt("numItems", n);
        if(n == 0)
            return;
        
        // There are at most n distinct classes, so n slots always suffice.
        Class[] classes = new Class[n];
        int numClasses = 0;
        DelimList list = new DelimList();
        FormItem item;
        Class cls;
        int i, j;
        for(i = 0; i < n; ++i) {
            item = (FormItem) items.get(i);
            cls = item.getClass();
            // Classes are deduplicated by identity. For items of classes A, B, A, the indices are
            // 0, 1, 0 and "itemClasses" becomes 2, A, B.
            for(j = 0; j < numClasses; ++j) {
                if(classes[j] == cls)
                    break;
            }
            if(j >= numClasses)
                classes[numClasses++] = cls;
            
            // The append order (index, name, item data, properties) must match the reading order
            // in load().
            list.append(j);
            list.append(item.getItemName());
            item.saveConfig(this, list, cfg);
            PropertySaver.saveProperties(item, list);
            PropertySaver.saveNonRequiredProperties(item, list);
            PropertySaver.saveNonDefaultProperties(item, list);
            cfg.setString("item" + i, list.toString());
            // One list is reused for every item, so it is reset after each one is stored.
            list.reset();
        }
        list.append(numClasses);
        for(i = 0; i < numClasses; ++i)
            list.append(classes[i].getName());
        cfg.setString("itemClasses", list.toString());
    }
    
    /**
     * Returns the menu item as the container
     * @return this menu
     */
    public Container getContainer() {
        return this;
    }
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
