/*
 * Builds forms over a two-row Person table model, drives them through the form designer, the
 * property editor, the column model editor, method enablers and the search field, and checks what
 * they show and what they write to the settings file. Each test takes its own settings section
 * from section(), makes a FormPanel with newForm, usually puts it on screen with show, adds items
 * through add and saves; a second newForm on the same section reads those settings back. Swing
 * work runs inside edt, which blocks until the event thread has run it, so values needed
 * afterwards are passed out through final one-element arrays. describe and saved turn a form and
 * the settings file into text and sorted maps, so a form before and after reloading can be
 * compared whole.
 */
package za.co.obranor.gui.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import za.co.obranor.config.Config;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogicAdapter;
import za.co.obranor.gui.menu.MenuBarFormItem;

/**
 * Forms from settings, the form designer, item properties, the column model editor, enablers and
 * form search, each as an application calls them.
 */
public class FormJobsTest {

    /**
     * Bean the model's columns name property by property; friends is created empty rather than
     * null, and getFriends hands out that same list.
     */
    public static class Person {
        private String name, city, notes, country;
        private boolean active;
        private List friends = new ArrayList();
        public Person() {}
        public Person(String name, String city) { this.name = name; this.city = city; }
        public String getName() { return name; }
        public void setName(String s) { name = s; }
        public String getCity() { return city; }
        public void setCity(String s) { city = s; }
        public String getNotes() { return notes; }
        public void setNotes(String s) { notes = s; }
        public String getCountry() { return country; }
        public void setCountry(String s) { country = s; }
        public boolean isActive() { return active; }
        public void setActive(boolean b) { active = b; }
        public List getFriends() { return friends; }
    }

    /**
     * Business logic whose methods items name by string, isSaveAllowed through setIsMethodEnabled
     * and save(ActionEvent) through setRunMethodString; saves counts the calls to save.
     */
    public static class Logic extends BusinessLogicAdapter {
        /**
         * Read by isSaveAllowed; the enabler checks change it from the test thread while idle
         * tasks poll it.
         */
        public boolean allowed;
        public int saves;
        public boolean isSaveAllowed() { return allowed; }
        public void save(ActionEvent e) { saves++; }
    }

    /**
     * Static so that every section() call in the JVM gets a new number, even though JUnit makes a
     * new instance for each test method.
     */
    static int sections;

    /**
     * A new instance per test, so the allowed flag and the save count never carry over from
     * another test.
     */
    Logic logic = new Logic();
    /**
     * Rows are Ann/Durban then Bob/Paarl; the toggle check reads row 0 to see that the active
     * column was written.
     */
    ExpTableModel model = model();
    /**
     * Overwritten by each show call; earlier frames stay open until tearDown.
     */
    JFrame frame;

    @After
    public void tearDown() throws Exception {
        // Runs on the event thread and disposes every Frame the JVM still holds, not only the one
        // kept in frame.
        edt(new Runnable() { public void run() {
            for (int i = 0; i < java.awt.Frame.getFrames().length; i++) java.awt.Frame.getFrames()[i].dispose();
        }});
    }

    /**
     * invokeAndWait returns only after r has finished; it throws an Error when called on the event
     * thread itself, so edt is called only from the test thread or from main's thread. A
     * RuntimeException thrown in r arrives wrapped in an InvocationTargetException.
     */
    static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    static ExpTableModel model() {
        ExpTableModel m = new ExpTableModel();
        // Each column name added below is a property of this base class.
        m.getColumnModel().setBaseClass(Person.class);
        String[] cols = { "name", "city", "notes", "country", "active", "friends" };
        // The third argument becomes the caption, as the column editor check reads "The city"
        // back. The columns end in the order name, city, notes, country, active, friends, and the
        // column editor checks rely on those indexes, 2 being notes and 5 being friends.
        for (int i = 0; i < cols.length; i++)
            m.addColumn(new ExpColumn(cols[i], cols[i], "The " + cols[i], 10, 1), -1);
        m.add(new Person("Ann", "Durban"));
        m.add(new Person("Bob", "Paarl"));
        return m;
    }

    /** A settings section no other test uses. */
    static Config section() {
        // Pre-increment gives formJobsTest1, formJobsTest2 and so on. cfg.toString() later serves
        // as the key prefix in the saved file, and main takes the name back by dropping that
        // string's last character.
        return Config.getInstance("formJobsTest" + (++sections));
    }

    /**
     * "main" becomes the first part of every key of the form under the section, as in cfg +
     * "main.defaultFocus". setConfig comes after the logic and the model are set; on a section
     * that already holds saved settings, the new form comes back with its items, which every
     * reload check relies on.
     */
    FormPanel newForm(Config cfg) throws Exception {
        FormPanel form = new FormPanel("main");
        form.setBusinessLogic(logic);
        form.setModel(model);
        form.setConfig(cfg);
        return form;
    }

    /** Shows the form in a frame, as the designer edits it. */
    FormPanel show(FormPanel form) {
        // pack then setVisible lays the form out at its preferred size and makes its components
        // report isShowing, which the designer and hidden-page checks read.
        frame = new JFrame("form");
        frame.getContentPane().add(form);
        frame.pack();
        frame.setVisible(true);
        return form;
    }

    /**
     * initItem gets the container, the column (null for items bound to none), null and the logic;
     * addItem then places the item. Button groups, tab panes and tree tabs are passed as the
     * container too, and the item is returned so callers can cast it and reach its inner
     * container.
     */
    FormItem add(FormPanel form, FormItem item, String column) throws Exception {
        item.initItem(form, column, null, logic);
        form.addItem(item);
        return item;
    }

    /** Every palette item type, as the designer adds them; nested ones inside their containers. */
    void addAllItems(FormPanel form) throws Exception {
        // Generated names are used later: the first MethodActionFormItem is "button", the groups
        // are "buttonGroup" and "radioButtonGroup", the toggle bound to active is "active", and
        // the FormFormItems are "form", "form_2" and "form_3".
        add(form, new FieldFormItem(), "name");
        add(form, new LabelFormItem(), "country");
        add(form, new TextFormItem(), null);
        add(form, new TextAreaFormItem(), "notes");
        add(form, new GridFormItem(), null);
        add(form, new MethodActionFormItem(), null);
        // The item's own button group becomes the container of the toggle on the next line.
        FormButtonGroup buttons = ((ButtonGroupFormItem) add(form, new ButtonGroupFormItem(), null)).getButtonGroup();
        ((ToggleActionFormItem) add(buttons, new ToggleActionFormItem(), "active")).setRunMethodString("save(ActionEvent)");
        FormButtonGroup radios = ((ButtonRadioGroupFormItem) add(form, new ButtonRadioGroupFormItem(), null)).getButtonGroup();
        // Two radios share one group; after reload the first is described as selected (true).
        add(radios, new RadioActionFormItem(), null);
        add(radios, new RadioActionFormItem(), null);
        // A FormFormItem wraps a FormPanel of its own; the city field goes into that nested form.
        FormPanel nested = ((FormFormItem) add(form, new FormFormItem(), null)).getItemForm();
        add(nested, new FieldFormItem(), "city");
        // A detail form bound to the friends list column.
        add(form, new DetailFormFormItem(), "friends");
        FormTabbedPane tabs = ((TabPaneFormItem) add(form, new TabPaneFormItem(), null)).getTabPane();
        add(tabs, new FormFormItem(), null);
        add(tabs, new FormFormItem(), null);
        FormTreeTab tree = ((TreeTabFormItem) add(form, new TreeTabFormItem(), null)).getTreeTab();
        add(tree, new FormFormItem(), null);
        add(tree, new FormFormItem(), null);
        add(tree, new FormFormItem(), null);
        // form_2 becomes a child of form, the page before it; form_3 then moves up ahead of form.
        // That gives the page order form_3, form, form_2 with form_2 under form, which the reload
        // check finds as " form_3< form< form_2<form".
        tree.makeChild(tree.getComponent("form_2"));
        tree.moveUp(tree.getComponent("form_3"));
        tree.setSelectedComponent(tree.getComponent("form_3"));
        add(form, new SplitPaneFormItem(), null);
        add(form, new ToolbarFormItem(), null);
        add(form, new SpacerFormItem(), null);
        // A choice navigator on the city column, the same column the nested form's field uses.
        add(form, new ChoiceNavigatorFormItem(), "city");
        add(form, new MenuBarFormItem(), null);
    }

    /** Class, name, text, cell and page shape of every component a form is made of. */
    static String describe(Component c) {
        StringBuffer sb = new StringBuffer();
        describe(c, sb, "");
        return sb.toString();
    }

    /**
     * Writes one line per component: indent, class name and component name, then label text,
     * button text with its selected state, form title, and the cell as
     * gridx,gridy,gridwidth,gridheight when the parent uses a FormLayout. A tree tab also lists
     * each page as name<parentName. Only forms, tab panes, split panes and the tree tab's content
     * panel are entered, each level adding two spaces, so the inner parts of fields and grids are
     * not listed.
     */
    static void describe(Component c, StringBuffer sb, String indent) {
        sb.append(indent).append(c.getClass().getName()).append(' ').append(c.getName());
        if (c instanceof JLabel) sb.append(" '").append(((JLabel) c).getText()).append('\'');
        if (c instanceof AbstractButton) sb.append(" '").append(((AbstractButton) c).getText()).append("' ")
            .append(((AbstractButton) c).isSelected());
        if (c instanceof FormPanel) sb.append(" title=").append(((FormPanel) c).getTitle());
        // Components whose parent uses another layout, such as tab pages, get no @ part.
        if (c.getParent() != null && c.getParent().getLayout() instanceof FormLayout) {
            GridBagConstraints g = ((FormLayout) c.getParent().getLayout()).getConstraints(c);
            sb.append(" @").append(g.gridx).append(',').append(g.gridy).append(',').append(g.gridwidth)
                .append(',').append(g.gridheight);
        }
        if (c instanceof FormTreeTab) {
            Component[] pages = ((FormTreeTab) c).getPages();
            for (int i = 0; i < pages.length; i++) {
                // A top-level page has no parent and is written with nothing after '<', as in
                // "form_3<".
                Component parent = ((FormTreeTab) c).getParentPage(pages[i]);
                sb.append(' ').append(pages[i].getName()).append('<').append(parent == null ? "" : parent.getName());
            }
        }
        sb.append('\n');
        if (c instanceof FormPanel || c instanceof JTabbedPane || c instanceof JSplitPane
            || c instanceof FormTreeTab.ConentPanel) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
                describe(children[i], sb, indent + "  ");
        }
    }

    /** The saved settings file, keys under the prefix only. */
    static TreeMap saved(String prefix) throws Exception {
        // Saving through a section is relied on to write every section to config.properties before
        // the file is read; "x" is only a handle.
        Config.getInstance("x").save();
        Properties p = new Properties();
        // The directory comes from config.dir, defaulting to "config", the same value newStart
        // passes to the child JVM, so both read one file.
        FileInputStream in = new FileInputStream(new File(System.getProperty("config.dir", "config"), "config.properties"));
        p.load(in);
        in.close();
        TreeMap m = new TreeMap();
        for (Iterator i = p.keySet().iterator(); i.hasNext();) {
            String k = (String) i.next();
            // Layout entries are numbered in no set order.
            if (k.startsWith(prefix)) m.put(k.matches(".*\\.layout\\.\\d+") ? p.get(k) : k, p.get(k));
        }
        return m;
    }

    /**
     * Goes over the sorted union of both key sets and writes "key: a <> b" for each key whose
     * values differ; an empty result means the maps are equal. String.valueOf turns a missing
     * value into "null", so a key present in one map only is reported.
     */
    static String diff(TreeMap a, TreeMap b) {
        StringBuffer sb = new StringBuffer();
        TreeMap all = new TreeMap(a);
        all.putAll(b);
        for (Iterator i = all.keySet().iterator(); i.hasNext();) {
            Object k = i.next();
            if (!String.valueOf(a.get(k)).equals(String.valueOf(b.get(k))))
                sb.append(k).append(": ").append(a.get(k)).append(" <> ").append(b.get(k)).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void everyPaletteItemSavesAndLoadsBack() throws Exception {
        // Saves the full palette, describes it, reads it back into a second form on the same
        // section, and requires the same description and the same saved settings from the reloaded
        // form.
        final Config cfg = section();
        final String[] d = new String[2];
        final TreeMap[] saved = new TreeMap[2];
        final FormPanel[] loaded = new FormPanel[1];
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(cfg));
            addAllItems(form);
            form.save();
            d[0] = describe(form);
            // Prefixing with cfg.toString() keeps only this section's keys, leaving out other
            // tests' sections.
            saved[0] = saved(cfg.toString());
            loaded[0] = show(newForm(cfg));
            d[1] = describe(loaded[0]);
            // Saving the reloaded form again must write exactly what the first save wrote, checked
            // by diff below.
            loaded[0].save();
            saved[1] = saved(cfg.toString());
        } catch (Exception x) { throw new RuntimeException(x); }}});
        assertEquals(d[0], d[1]);
        assertEquals("", diff(saved[0], saved[1]));
        assertTrue(d[1], d[1].indexOf(" form_3< form< form_2<form\n") > 0);
        assertTrue(d[1].indexOf("RadioButton radioActionFormItem 'radioActionFormItem' true") > 0);
        // A toggle restored from settings writes its column.
        edt(new Runnable() { public void run() {
            // The toggle sits inside the group's own panel, so it is looked up in the group, not
            // in the form.
            AbstractButton b = (AbstractButton) ((FormButtonGroup) loaded[0].getComponent("buttonGroup")).getComponent("active");
            // The group's enabler enables its buttons when the mouse comes over them.
            b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false));
            // Clicking runs save and writes true into the active column of row 0 (Ann), shown by
            // the assertion after edt.
            b.doClick();
        }});
        // The reloaded form shares this instance's model through newForm, so the change is visible
        // here.
        assertTrue(((Person) model.getList().get(0)).isActive());
        // A button without an icon name shows no (broken) icon that cuts its text short.
        assertNull(((AbstractButton) loaded[0].getComponent("button")).getIcon());
    }
    /** Selects the designer row of a component, as a click on it does. */
    static int select(SimpleFormEditor ed, Component c) {
        // ed.comps lists the designer's components in row order; the row holding c becomes the
        // grid selection that the move, delete and property actions act on. The result is the row
        // index, or -1 with the selection left alone when c is not listed.
        List rows = ed.comps.getList();
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).equals(c)) {
                ed.grid.setSelectedIndex(i);
                return i;
            }
        return -1;
    }

    static void click(javax.swing.Action a) {
        // Fires the action directly, with the action itself as source and an empty command string.
        a.actionPerformed(new ActionEvent(a, ActionEvent.ACTION_PERFORMED, ""));
    }

    static int row(FormPanel form, String name) {
        // The row of the named component's cell in its form's layout.
        return form.getFormLayout().getConstraints(form.getComponent(name)).gridy;
    }

    @Test
    public void designerEditsFormAndSavesIt() throws Exception {
        final Config cfg = section();
        final FormPanel[] f = new FormPanel[1];
        final String[] d = new String[1];
        edt(new Runnable() { public void run() { try {
            FormPanel form = f[0] = show(newForm(cfg));
            add(form, new FieldFormItem(), "name");
            add(form, new FieldFormItem(), "city");
            // Opened by the key while a field has the focus...
            KeyStroke k = form.getEditFormKey();
            // The edit key is sent as a key press on the name field; processKeyBindings lets it
            // reach the form's bindings from that child.
            SwingUtilities.processKeyBindings(new KeyEvent(form.getComponent("name"), KeyEvent.KEY_PRESSED, 0,
                k.getModifiers(), k.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
            // The same editor object is shown again by the ctrl-shift click below, so one editor
            // serves the form.
            SimpleFormEditor ed = (SimpleFormEditor) form.getFormEditor();
            assertTrue(ed.isShowing());
            ed.hideFormEditor();
            assertFalse(ed.isShowing());
            // ... and by a ctrl-shift click on the form.
            form.dispatchEvent(new MouseEvent(form, MouseEvent.MOUSE_CLICKED, 0,
                InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 3, 3, 1, false, MouseEvent.BUTTON1));
            assertTrue(ed.isShowing());

            // The field moves below city, its label with it; undo and redo.
            select(ed, form.getComponent("name"));
            // name and city swap rows, each label moving with its field: name and name-label go to
            // row 1, city-label to row 0.
            click(ed.actionMoveDown);
            assertEquals(1, row(form, "name"));
            assertEquals(1, row(form, "name-label"));
            assertEquals(0, row(form, "city-label"));
            assertTrue(ed.actionUndo.isEnabled());
            // Undo puts name's label back one row above city, in row 0 with city in row 1.
            click(ed.actionUndo);
            assertEquals(row(form, "name-label"), row(form, "city") - 1);
            click(ed.actionRedo);
            assertEquals(1, row(form, "name-label"));

            // Delete city; add a notes field from the palette with the column chosen.
            select(ed, form.getComponent("city"));
            click(ed.actionDelete);
            assertNull(form.getComponent("city-label"));
            assertEquals(0, row(form, "name"));
            // Choosing notes in the designer's column list makes the palette button whose
            // MethodAction parameter is FieldFormItem.FORMITEM_INFO add a field for that column,
            // so notes-label appears.
            List cols = ed.columns.getList();
            for (int i = 0; i < cols.size(); i++)
                if (((ExpColumn) cols.get(i)).getColumnName().equals("notes")) ed.columns.setSelected(i);
            Component[] tools = ed.toolBar.getComponents();
            for (int i = 0; i < tools.length; i++)
                if (tools[i] instanceof AbstractButton && ((AbstractButton) tools[i]).getAction() instanceof za.co.obranor.gui.MethodAction
                    && ((za.co.obranor.gui.MethodAction) ((AbstractButton) tools[i]).getAction()).getParam() == FieldFormItem.FORMITEM_INFO)
                    ((AbstractButton) tools[i]).doClick();
            assertNotNull(form.getComponent("notes-label"));

            // Default focus and next focus, through the designer's own fields.
            ed.defaultFocusField.getModel().setValueAt("notes", 0, 0);
            int r = select(ed, form.getComponent("name"));
            // The nextFocus cell on name's row links name to notes; it shows at once as the next
            // focusable component, and the save writes focusMap "name, notes".
            ed.comps.setValueAt("notes", r, ed.comps.getColumnIndex("nextFocus"));
            assertSame(form.getComponent("notes"), ((javax.swing.JComponent) form.getComponent("name")).getNextFocusableComponent());

            // An item's property, in the property editor: the name field loses its label.
            click(ed.actionEditProperties);
            assertTrue(ed.propEditor.isShowing());
            // Row 0 of the property editor is the selected item, name; showLabel set to false
            // removes name-label at once.
            ed.propEditor.model.setValueAt(Boolean.FALSE, 0, ed.propEditor.model.getColumnIndex("showLabel"));
            assertNull(form.getComponent("name-label"));

            click(ed.actionSave);
            // Described after the save so that it matches what the child JVM rebuilds from the
            // file.
            d[0] = describe(form);
        } catch (Exception x) { throw new RuntimeException(x); }}});
        // Read on the test thread once edt has returned, so the save has already run.
        TreeMap saved = saved(cfg.toString());
        assertEquals("notes", saved.get(cfg + "main.defaultFocus"));
        assertEquals("name, notes", saved.get(cfg + "main.focusMap"));
        // A new start reads the saved file and shows the changed form.
        assertEquals(d[0] + "defaultFocus=notes\n", newStart(cfg.toString()));
    }

    @Test
    public void treeTabDesignerNestsPages() throws Exception {
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(section()));
            FormTreeTab tree = ((TreeTabFormItem) add(form, new TreeTabFormItem(), null)).getTreeTab();
            add(tree, new FormFormItem(), null);
            add(tree, new FormFormItem(), null);
            // Opens the tree tab's own editor, separate from the form's designer.
            tree.displayFormEditor(null);
            TreeTabFormEditor ed = (TreeTabFormEditor) tree.getFormEditor();
            select(ed, tree.getComponent("form_2"));
            // Moving right makes form_2 a child of form, the page above it; moving left makes it a
            // top-level page again, so getParentPage gives null.
            click(ed.actionMoveRight);
            assertSame(tree.getComponent("form"), tree.getParentPage(tree.getComponent("form_2")));
            click(ed.actionMoveLeft);
            assertNull(tree.getParentPage(tree.getComponent("form_2")));
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void treeTabFromSettingsKeepsItsSplitPaneFilling() throws Exception {
        final Config cfg = section();
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(cfg));
            FormTreeTab tree = ((TreeTabFormItem) add(form, new TreeTabFormItem(), null)).getTreeTab();
            add(tree, new FormFormItem(), null);
            add(tree, new FormFormItem(), null);
            form.save();
            frame.dispose();
            // The tree tab's layout rows are kept under main, then treeTab, then layout; row "0"
            // is kept to compare after the next save.
            Config layout = cfg.getSubConfig("main").getSubConfig("treeTab").getSubConfig("layout");
            String row = layout.getString("0");
            // Settings written by hand hold no row for the split pane, a part of the tree tab.
            layout.clear();
            FormPanel loaded = show(newForm(cfg));
            // A fixed 600 by 550 frame followed by validate lays everything out before sizes are
            // read.
            frame.setSize(600, 550);
            frame.validate();
            tree = (FormTreeTab) loaded.getComponent("treeTab");
            java.awt.Insets in = tree.getFormLayout().getInsets();
            // The split pane must fill the tree tab's whole area less the FormLayout insets, even
            // without a saved row.
            assertEquals(new java.awt.Dimension(tree.getWidth() - in.left - in.right, tree.getHeight() - in.top - in.bottom),
                tree.getComponent("splitPane").getSize());
            loaded.save();
            // Saving writes row 0 back with the same value it had before the clear.
            assertEquals(row, layout.getString("0"));
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    /** Runs main in a new JVM on the saved settings. */
    static String newStart(String section) throws Exception {
        // The child uses the same java binary, class path and config.dir, and runs this class's
        // main with the section string. stderr is merged into stdout, so a stack trace ends up in
        // the compared output.
        Process p = new ProcessBuilder(new String[] { System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), "-Dconfig.dir=" + System.getProperty("config.dir", "config"),
            FormJobsTest.class.getName(), section }).redirectErrorStream(true).start();
        // Reading all output before waitFor keeps the child from blocking on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        return out;
    }

    /** A new start: the form built from the saved settings, described. */
    public static void main(String[] args) throws Exception {
        // Drops the last character of cfg.toString() to get back the name given to
        // Config.getInstance.
        final String section = args[0].substring(0, args[0].length() - 1);
        edt(new Runnable() { public void run() { try {
            FormJobsTest t = new FormJobsTest();
            FormPanel form = t.show(t.newForm(Config.getInstance(section)));
            // Prints the same text that designerEditsFormAndSavesIt builds from describe plus a
            // defaultFocus line.
            System.out.print(describe(form) + "defaultFocus=" + form.getDefaultFocus() + "\n");
            t.frame.dispose();
        } catch (Exception x) { x.printStackTrace(System.out); }}});
        // exit ends the child even while AWT threads are still alive, so waitFor in newStart
        // returns.
        System.exit(0);
    }

    @Test
    public void columnModelEditorChangesGridColumnsAndSavesThem() throws Exception {
        final Config cfg = section();
        // The NoLoad setters give the model a name and section without reading settings; save then
        // writes its column model under cfg + "people", where the check below reads it.
        model.setNameNoLoad("people");
        model.setConfigNoLoad(cfg);
        model.save();
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(cfg));
            za.co.obranor.gui.DecoratedGrid grid = ((GridFormItem) add(form, new GridFormItem(), null)).getGrid();
            // Packs again so the frame is laid out with the grid in it before its key is sent.
            frame.pack();
            // The key opens the editor of the grid's column model.
            KeyStroke k = grid.getEditColumnModelKey();
            SwingUtilities.processKeyBindings(new KeyEvent(grid.getGrid(), KeyEvent.KEY_PRESSED, 0,
                k.getModifiers(), k.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
            za.co.obranor.gui.coledit.SimpleColumnModelEditor ed = (za.co.obranor.gui.coledit.SimpleColumnModelEditor)
                model.getColumnModel().getColumnModelEditor();
            assertTrue(ed.isShowing());
            // The first DecoratedGrid found in the editor lists the columns one per row; the
            // indexes below are rows in it.
            za.co.obranor.gui.DecoratedGrid rows = (za.co.obranor.gui.DecoratedGrid) find(ed, za.co.obranor.gui.DecoratedGrid.class);
            ed.addColumn(null, null);             // name city notes country active friends col6
            rows.setSelectedIndex(0);
            ed.moveColumnDown(null, null);        // city name ...
            rows.setSelectedIndex(5);
            ed.deleteColumn(null, null);          // friends goes
            rows.setSelectedIndex(2);
            ed.hideColumn(null, null);            // notes hidden, last
            rows.setSelectedIndex(1);
            ed.insertColumn(null, null);          // city col6 name ..., the old col6 stays visible
            ed.hideColumnModelEditor();
        } catch (Exception x) { throw new RuntimeException(x); }}});
        // Closing the editor's window saves the column model.
        edt(new Runnable() { public void run() {}});
        // A new column model named "cols" reading the people section shows what was saved, not the
        // live model.
        za.co.obranor.gui.exp.ExpColumnModel cm = new za.co.obranor.gui.exp.ExpColumnModel("cols");
        cm.setConfig(cfg.getSubConfig("people"));
        String names = "";
        for (int i = 0; i < cm.getTotalColumnCount(); i++) names += cm.getColumn(i).getColumnName() + " ";
        // Traced: add gives name city notes country active friends col6; row 0 down gives city
        // name ...; deleting row 5 drops friends; hiding row 2 moves notes last; inserting at row
        // 1 gives city col6 name country active col6, with notes hidden, seven columns in all.
        assertEquals("city col6 name country active col6 notes ", names);
        // Six visible columns, with notes the one hidden, matching visCols "6" in the file.
        assertEquals(6, cm.getColumnCount());
        assertEquals("6", saved(cfg.toString()).get(cfg + "people.cols.visCols"));
    }

    @Test
    public void columnModelEditorAddKeepsAHiddenColumnHidden() throws Exception {
        edt(new Runnable() { public void run() { try {
            GridFormItem item = (GridFormItem) add(show(newForm(section())), new GridFormItem(), null);
            // Opened directly, without the key binding or a frame pack.
            item.getGrid().displayColumnModelEditor(null);
            za.co.obranor.gui.coledit.SimpleColumnModelEditor ed = (za.co.obranor.gui.coledit.SimpleColumnModelEditor)
                model.getColumnModel().getColumnModelEditor();
            za.co.obranor.gui.DecoratedGrid rows = (za.co.obranor.gui.DecoratedGrid) find(ed, za.co.obranor.gui.DecoratedGrid.class);
            rows.setSelectedIndex(2);
            ed.hideColumn(null, null);            // notes hidden, last
            ed.addColumn(null, null);             // col6 after the visible columns, notes still hidden
            za.co.obranor.gui.model.ColumnModel cm = model.getColumnModel();
            // getColumnCount counts visible columns only, while getColumn reaches past it into
            // hidden ones: col6 is at 5, the last visible index, and notes stays hidden at 6.
            assertEquals(6, cm.getColumnCount());
            assertEquals("col6", cm.getColumn(5).getColumnName());
            assertEquals("notes", cm.getColumn(6).getColumnName());
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void editsOpenInTheColumnModelEditorOrItsGridGoWithTheirMovedColumn() throws Exception {
        edt(new Runnable() { public void run() { try {
            GridFormItem item = (GridFormItem) add(show(newForm(section())), new GridFormItem(), null);
            // The grid is made editable so that typing starts a cell edit.
            item.setReadOnly(false);
            za.co.obranor.gui.grid.FastGrid main = item.getGrid().getGrid();
            ((za.co.obranor.gui.DecoratedGrid) main.getParent()).displayColumnModelEditor(null);
            za.co.obranor.gui.coledit.SimpleColumnModelEditor ed = (za.co.obranor.gui.coledit.SimpleColumnModelEditor)
                model.getColumnModel().getColumnModelEditor();
            za.co.obranor.gui.grid.FastGrid rows = ((za.co.obranor.gui.DecoratedGrid) find(ed, za.co.obranor.gui.DecoratedGrid.class)).getGrid();
            rows.getCursorModel().setCursorPosition(0, 2, null);   // the caption of name
            // Typing N opens an editor on name's caption cell, left uncommitted.
            rows.dispatchEvent(new KeyEvent(rows, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'N'));
            assertTrue(rows.isEditing());
            ed.moveColumnDown(null, null);                         // no Enter first
            za.co.obranor.gui.model.ColumnModel cm = model.getColumnModel();
            // The open caption edit still lands on name after the move, so name at index 1 has
            // caption N while city at index 0 keeps "The city".
            assertEquals("city:The city name:N", cm.getColumn(0).getColumnName() + ":" + cm.getColumn(0).getColumnCaption()
                + " " + cm.getColumn(1).getColumnName() + ":" + cm.getColumn(1).getColumnCaption());
            main.getCursorModel().setCursorPosition(0, 1, null);   // Ann's name, open in the grid
            main.dispatchEvent(new KeyEvent(main, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'Z'));
            assertTrue(main.isEditing());
            ed.moveColumnUp(null, null);
            // After moving back, name is at 0 and city at 1; the Z typed into Ann's open cell went
            // into name, not into city.
            assertEquals("Z Durban", model.getValueAt(0, 0) + " " + model.getValueAt(0, 1));
            rows.getCursorModel().setCursorPosition(1, 2, null);   // the caption of city, left open
            rows.dispatchEvent(new KeyEvent(rows, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'C'));
            // Inserting a column while city's caption edit is open still commits C to city, found
            // by name since the insert shifts indexes.
            ed.insertColumn(null, null);
            assertEquals("C", cm.getColumn(cm.getColumnIndex("city")).getColumnCaption());
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    /**
     * Depth-first: returns the first match in component order, searching each container's subtree
     * before the siblings after it; a subtree holding a match is searched twice, once to test and
     * once to return.
     */
    static Component find(Container c, Class cls) {
        Component[] a = c.getComponents();
        for (int i = 0; i < a.length; i++) {
            if (cls.isInstance(a[i])) return a[i];
            if (a[i] instanceof Container && find((Container) a[i], cls) != null) return find((Container) a[i], cls);
        }
        return null;
    }

    @Test
    public void itemFollowsBusinessMethodForEnabled() throws Exception {
        final AbstractButton[] b = new AbstractButton[1];
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(section()));
            MethodActionFormItem item = (MethodActionFormItem) add(form, new MethodActionFormItem(), null);
            item.setRunMethodString("save(ActionEvent)");
            // The enabler calls isSaveAllowed by name; with allowed false the button is built
            // disabled.
            item.setIsMethodEnabled("isSaveAllowed");
            b[0] = item.getComponent();
        } catch (Exception x) { throw new RuntimeException(x); }}});
        assertFalse(b[0].isEnabled());
        logic.allowed = true;
        // The flag changes off the event thread and the button follows only when idle tasks run,
        // which waitFor starts.
        assertTrue(waitFor(b[0], true));
        logic.allowed = false;
        assertTrue(waitFor(b[0], false));
    }

    /** Lets the idle tasks run until the button is as wanted. */
    static boolean waitFor(AbstractButton b, boolean enabled) throws Exception {
        // Starts the idle-time registry, then polls up to 50 times at 100 ms, about five seconds,
        // and returns whatever state the button ends in.
        za.co.obranor.gui.slacktime.SlackTimeRegistery.getInstance().start();
        for (int i = 0; i < 50 && b.isEnabled() != enabled; i++)
            Thread.sleep(100);
        return b.isEnabled() == enabled;
    }

    @Test
    public void searchFieldFindsCaptionsOnHiddenPages() throws Exception {
        final Config cfg = section();
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(cfg));
            FormTabbedPane tabs = ((TabPaneFormItem) add(form, new TabPaneFormItem(), null)).getTabPane();
            // Tab page form holds a name field and tab page form_2 a city field; the tree pages
            // hold notes and city the same way.
            add(((FormFormItem) add(tabs, new FormFormItem(), null)).getItemForm(), new FieldFormItem(), "name");
            add(((FormFormItem) add(tabs, new FormFormItem(), null)).getItemForm(), new FieldFormItem(), "city");
            FormTreeTab tree = ((TreeTabFormItem) add(form, new TreeTabFormItem(), null)).getTreeTab();
            add(((FormFormItem) add(tree, new FormFormItem(), null)).getItemForm(), new FieldFormItem(), "notes");
            add(((FormFormItem) add(tree, new FormFormItem(), null)).getItemForm(), new FieldFormItem(), "city");
            form.save();
            frame.dispose();

            // The search runs on a form rebuilt from the saved settings, not on the one just made.
            form = show(newForm(cfg));
            FormSearchField search = new FormSearchField();
            search.setSearchFrom(form);
            form.add(search, null);
            frame.pack();
            tabs = (FormTabbedPane) form.getComponent("tab");
            tree = (FormTreeTab) form.getComponent("treeTab");
            FormPanel tab2 = (FormPanel) tabs.getComponent("form_2");
            FormPanel page2 = (FormPanel) tree.getComponent("form_2");
            // Only the first tab and the first tree page are shown, so both city fields start
            // hidden.
            assertFalse(tab2.isShowing() || page2.isShowing());

            // The upper-case string still finds the city label; the first match is on the second
            // tab, and the search selects that tab so the label shows.
            search.setSearchString("CITY");
            assertSame(tab2.getComponent("city-label"), search.result);
            assertTrue(tab2.isShowing());
            // F3 moves on to the next match, the city label on the second tree page, and selects
            // that page.
            SwingUtilities.processKeyBindings(new KeyEvent(search, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_F3,
                KeyEvent.CHAR_UNDEFINED));
            assertSame(page2.getComponent("city-label"), search.result);
            assertSame(page2, tree.getSelectedComponent());
            assertTrue(page2.isShowing());
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void consolidateClosesEmptyRowsAndColumns() {
        FormPanel form = new FormPanel("f");
        FormLayout layout = form.getFormLayout();
        JLabel a = new JLabel("a"), b = new JLabel("b");
        a.setName("a");
        b.setName("b");
        // a at cell 0,0 and b at cell 3,3, both one cell large; 10 is GridBagConstraints.CENTER
        // and 0 is NONE.
        form.add(a, new GridBagConstraints(0, 0, 1, 1, 0, 0, 10, 0, null, 0, 0));
        form.add(b, new GridBagConstraints(3, 3, 1, 1, 0, 0, 10, 0, null, 0, 0));
        // Rows 1 and 2 and columns 1 and 2 are empty; closing them moves b to cell 1,1.
        layout.consolidate();
        GridBagConstraints c = layout.getConstraints(b);
        assertEquals("1,1,1,1", c.gridx + "," + c.gridy + "," + c.gridwidth + "," + c.gridheight);
    }

    @Test
    public void componentsAddedWithOneReusedConstraintsObjectKeepTheirOwnCells() {
        FormPanel form = new FormPanel("f");
        JLabel a = new JLabel("a"), b = new JLabel("b");
        a.setName("a");
        b.setName("b");
        GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
        form.add(a, c);
        // The same constraints object is changed after a was added; a must keep gridx 0.
        c.gridx = 1;
        form.add(b, c);
        assertEquals(0, form.getFormLayout().getConstraints(a).gridx);
        assertEquals(1, form.getFormLayout().getConstraints(b).gridx);
    }

    @Test
    public void translatedToggleSavesAndLoadsBack() throws Exception {
        final Config cfg = section();
        final String[] text = new String[1];
        // A non-default locale makes the text go through translation on save and load; the finally
        // block restores the default so later tests see it.
        za.co.obranor.gui.i18n.LocaleInfo.getInstance().setLocale(new java.util.Locale("af", "ZA"));
        try {
            edt(new Runnable() { public void run() { try {
                FormPanel form = show(newForm(cfg));
                FormButtonGroup group = ((ButtonGroupFormItem) add(form, new ButtonGroupFormItem(), null)).getButtonGroup();
                ((ToggleActionFormItem) add(group, new ToggleActionFormItem(), "active")).setText("Aktief");
                form.save();
                // Loading needs no frame: newForm alone rebuilds the items from settings.
                FormPanel loaded = newForm(cfg);
                text[0] = ((AbstractButton) ((FormPanel) loaded.getComponent("buttonGroup")).getComponent("active")).getText();
            } catch (Exception x) { throw new RuntimeException(x); }}});
        } finally {
            za.co.obranor.gui.i18n.LocaleInfo.getInstance().setLocale(za.co.obranor.gui.i18n.LocaleInfo.DEFAULT_LOCALE);
        }
        assertEquals("Aktief", text[0]);
    }

    /** No two components of the form start in the same cell. */
    static void assertNoOverlap(FormPanel form) {
        // Only start cells are compared; spans are not checked, and a duplicate start makes
        // Set.add return false.
        java.util.Set cells = new java.util.HashSet();
        Component[] c = form.getComponents();
        for (int i = 0; i < c.length; i++) {
            GridBagConstraints g = form.getFormLayout().getConstraints(c[i]);
            assertTrue(c[i].getName() + " overlaps", cells.add(g.gridx + "," + g.gridy));
        }
    }

    @Test
    public void movedFieldTakesItsLabelToAFreeCell() throws Exception {
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(section()));
            add(form, new FieldFormItem(), "name");
            add(form, new GridFormItem(), null);
            FormLayout l = form.getFormLayout();
            // name moves down beside the grid, which takes only the label's column.
            l.moveY(form.getComponent("name"), 1);
            assertNoOverlap(form);
            assertEquals(row(form, "name"), row(form, "name-label"));
            // city beside name; name moves right past city's label.
            add(form, new FieldFormItem(), "city");
            // The chained assignment puts city and its label in name's row, at columns 2 and 3.
            l.getConstraints(form.getComponent("city-label")).gridy = l.getConstraints(form.getComponent("city")).gridy = row(form, "name");
            l.getConstraints(form.getComponent("city-label")).gridx = 2;
            l.getConstraints(form.getComponent("city")).gridx = 3;
            // Moving name right one step would land it on city-label's cell; the check only
            // requires name to stay right beside its own label with no two components sharing a
            // start cell.
            l.moveX(form.getComponent("name"), 1);
            assertNoOverlap(form);
            assertEquals(l.getConstraints(form.getComponent("name-label")).gridx + 1, l.getConstraints(form.getComponent("name")).gridx);
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void itemAddedToHiddenTabPageIsBound() throws Exception {
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(section()));
            FormTabbedPane tabs = ((TabPaneFormItem) add(form, new TabPaneFormItem(), null)).getTabPane();
            add(tabs, new FormFormItem(), null);
            FormPanel page2 = ((FormFormItem) add(tabs, new FormFormItem(), null)).getItemForm();
            // The second tab page is hidden when the field is added to it.
            assertFalse(page2.isShowing());
            add(page2, new FieldFormItem(), "city");
            // The hidden page's field is still bound to the form's model.
            assertSame(model, ((za.co.obranor.gui.FieldControl) page2.getComponent("city")).getModel());
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void floatAndDoublePropertiesLoadBack() throws Exception {
        final Config cfg = section();
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(cfg));
            ((MethodActionFormItem) add(form, new MethodActionFormItem(), null)).getComponent().setAlignmentX(1f);
            ((JSplitPane) ((SplitPaneFormItem) add(form, new SplitPaneFormItem(), null)).getComponents().get(0)).setResizeWeight(0.25);
            form.save();
            FormPanel loaded = newForm(cfg);
            assertEquals(1f, loaded.getComponent("button").getAlignmentX(), 0);
            // After reload the split pane is the form's component named "split".
            assertEquals(0.25, ((JSplitPane) loaded.getComponent("split")).getResizeWeight(), 0);
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void groupButtonsFollowTheirEnablerAtOnce() throws Exception {
        final Config cfg = section();
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(cfg));
            ButtonGroupFormItem group = (ButtonGroupFormItem) add(form, new ButtonGroupFormItem(), null);
            // The enabler is set on the group, and the toggle added next falls under it.
            group.setIsMethodEnabled("isSaveAllowed");
            ((ToggleActionFormItem) add(group.getButtonGroup(), new ToggleActionFormItem(), "active")).setRunMethodString("save(ActionEvent)");
            add(((ButtonRadioGroupFormItem) add(form, new ButtonRadioGroupFormItem(), null)).getButtonGroup(), new RadioActionFormItem(), null);
            form.save();
            FormPanel loaded = show(newForm(cfg));
            // Before any idle run: the toggle follows isSaveAllowed, a radio without a method is enabled.
            assertFalse(((FormPanel) loaded.getComponent("buttonGroup")).getComponent("active").isEnabled());
            assertTrue(((FormPanel) loaded.getComponent("radioButtonGroup")).getComponent("radioActionFormItem").isEnabled());
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void designerShowsWholePaletteAndInternalFrameClosesClean() throws Exception {
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(section()));
            form.displayFormEditor(null);
            SimpleFormEditor ed = (SimpleFormEditor) form.getFormEditor();
            // validate lays out the editor so toolbar bounds can be read.
            ed.validate();
            Component[] tools = ed.toolBar.getComponents();
            for (int i = 0; i < tools.length; i++)
                assertTrue(tools[i].getName() + " hidden", tools[i].getY() + tools[i].getHeight() <= ed.toolBar.getHeight()
                    && tools[i].getX() + tools[i].getWidth() <= ed.getWidth());
            ed.hideFormEditor();
            // In an internal frame, its close box takes the layout grid off the form.
            ed.setDisplayMode(za.co.obranor.gui.EditorPanel.DISP_INTERNAL_FRAME);
            form.displayFormEditor(null);
            assertTrue(form.isShowFormLayoutGrid());
            ((javax.swing.JInternalFrame) SwingUtilities.getAncestorOfClass(javax.swing.JInternalFrame.class, ed)).doDefaultCloseAction();
            assertFalse(form.isShowFormLayoutGrid());
        } catch (Exception x) { throw new RuntimeException(x); }}});
    }

    @Test
    public void defaultFocusGoesToTheNamedField() throws Exception {
        final Component[] city = new Component[1];
        edt(new Runnable() { public void run() { try {
            FormPanel form = show(newForm(section()));
            add(form, new FieldFormItem(), "name");
            add(form, new FieldFormItem(), "city");
            city[0] = form.getComponent("city");
            form.setDefaultFocus("city");
            // Focus moves later, on the event queue, so the test thread polls below.
            form.requestDefaultFocus();
        } catch (Exception x) { throw new RuntimeException(x); }}});
        // Polls up to 40 times at 50 ms, about two seconds, for city to gain focus.
        for (int i = 0; i < 40 && !city[0].hasFocus(); i++)
            Thread.sleep(50);
        assertTrue(city[0].hasFocus());
    }
}
