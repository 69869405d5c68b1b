package za.co.obranor.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.coledit.SimpleColumnModelEditor;
import za.co.obranor.gui.config.PropertyLoader;
import za.co.obranor.gui.config.PropertySaver;
import za.co.obranor.gui.form.DefaultFormComponentFactory;
import za.co.obranor.gui.form.FormComponentFactory;
import za.co.obranor.gui.form.FormEditor;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormLayout;
import za.co.obranor.gui.form.SimpleFormEditor;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.HasConfig;
import za.co.obranor.gui.plaf.border.RoundLineBorder;
import za.co.obranor.gui.util.CfgUtils;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.WrappedException;

/**
 * FormPanel is a JPanel that allows the user to edit/customize its
 * contents.  It is generated based on a Config section.
 */


public class FormPanel extends JPanel implements Form, ActionListener, HasConfig {

	/**
	 * Read once, when the class is loaded; the edit keystrokes below are fixed from it.
	 */
	static Config cfg = Config.getInstance(FormPanel.class);

	protected static final KeyStroke DEFAULT_EDIT_FORM_KEY = CfgUtils.getKeyStroke(cfg, "editFormKey");

	protected static final KeyStroke DEFAULT_EDIT_FORM_MOUSE = CfgUtils.getKeyStroke(cfg, "editFormMouse");

	/**
	 * One factory is shared by all panels unless createComponentFactory is overridden.
	 */
	private static DefaultFormComponentFactory defaultFormComponentFactory = new DefaultFormComponentFactory();
	protected FormComponentFactory factory;

	protected FormLayout formLayout;
	protected Config config;
	protected TableModel tableModel;
	protected ColumnModel columnModel;
	protected KeyStroke editFormKey, editFormMouse;
	protected FormEditor formEditor;
	/**
	 * FormItems in save order; an item's index becomes its "item" + i key.
	 */
	protected ArrayList items = new ArrayList();
	protected String defaultFocus;
	protected HashMap focusMap;
	protected BusinessLogic businessLogic;

	/**
	 * enTitle is the default-locale title stored under "title"; title is what is displayed in the
	 * current locale.
	 */
	private String enTitle; // en
	private String title; // current locale
	/**
	 * False while components are added or removed or the editor is open; paintImmediately is
	 * skipped meanwhile.
	 */
	private boolean isPaintingImmediately = true;
	private boolean showFormLayoutGrid;

	public FormPanel() {
		super(new FormLayout());
		// Enables mouse events so processMouseEvent runs even with no mouse listener registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		formLayout = (FormLayout)getLayout();
		formLayout.setContainer(this);
		setEditFormKey(DEFAULT_EDIT_FORM_KEY);
		setEditFormMouse(DEFAULT_EDIT_FORM_MOUSE);
	}

	public FormPanel(String name) {
		this();
		setNameNoLoad(name);
	}

	public FormComponentFactory getComponentFactory() {
		if(factory == null)
			factory = createComponentFactory();
		return factory;
	}

	protected FormComponentFactory createComponentFactory() {
		return defaultFormComponentFactory;
	}

	public void setNameNoLoad(String name) {
		super.setName(name);
	}

	/**
	 * Loads only when both name and config are set, so setName and setConfig may be called in
	 * either order.
	 */
	public void setName(String name) {
		setNameNoLoad(name);
		if ((getName() != null) && (config != null))
			load();
	}

	public void setConfigNoLoad(Config config) {
		this.config = config;
	}

	public void setConfig(Config config) throws Exception {
		setConfigNoLoad(config);
		if ((getName() != null) && (config != null))
			load();
	}

	public Config getConfig() {
		return config;
	}

	/**
	 * Remove all FormItems from this FormPanel.  This does NOT remove
	 * the data model or column model.
	 */

	public void removeAllItems() {
		for (int i = items.size() - 1; i >= 0; i--) {
			FormItem item = (FormItem)items.get(i);
			item.removeComponents(this);
		}
		items.clear();
	}

	/**
	 * Load fields form a config file.  Does NOT build a column model.
	 * Items are optional, but a column model should still be loaded elsewhere.
	 */

	public void load() throws WrappedException {
		// config must be set; the section is keyed by the component name.
		Config cfg = config.getSubConfig(getName());
		// Old items are removed first so a reload does not duplicate them.
		removeAllItems();
		loadLayout(cfg);
		String title = cfg.getString("title");
		// Keeps the default-locale title, which save writes back under "title".
		enTitle = title;
		// support for internationalization
		if (!LocaleInfo.isDefault()) {
			// try to get localized title for this component
			Config lang = LocaleUtils.getLocaleConfig(cfg);
			String t = lang.getString("title");
			if (t != null) title = t;
		}
		setTitle(title);
		defaultFocus = cfg.getString("defaultFocus");
		// focusMap is read as pairs: component name, then the name of the component that takes
		// focus next.
		String s = cfg.getString("focusMap");
		if (s != null) {
			focusMap = new HashMap(17);
			DelimListParser p = new DelimListParser(s);
			while (p.hasNext()) {
				focusMap.put(p.nextString(), p.nextString());
			}
		} else {
			focusMap = null;
		}
		int n = cfg.getInt("numItems");
		// With no items, itemClasses is never read.
		if (n == 0) return; // nothing to do
		try {
			// itemClasses holds a count, then class names. Each item's first field is an index
			// into this table; with "2, A, B", an item starting with 1 is a B.
			DelimListParser p = new DelimListParser(cfg.getString("itemClasses"));
			Class[] ca = new Class[p.nextInt()];
			int i = 0;
			while (p.hasNext()) {
				ca[i++] = Class.forName(p.nextString());
			}
			for (i = 0; i < n; i++) {
				// After the class index and item name, the remaining fields are read by initItem
				// and PropertyLoader in the order save wrote them.
				p.setString(cfg.getString("item" + i));
				Class cls = ca[p.nextInt()];
				FormItem item = (FormItem)cls.newInstance();
				item.initItem(this, p.nextString(), p, cfg, businessLogic);
				PropertyLoader.loadProperties(item, p);
				item.addComponents(this);
				items.add(item);
			}
		} catch (RuntimeException x) {
			// Runtime exceptions pass through unchanged; checked ones from Class.forName and
			// newInstance are wrapped.
			throw x;
		} catch (Exception x) {
			throw new WrappedException(x);
		}
	}
	
	protected void loadLayout(Config cfg) {
		formLayout.load(cfg);		
	}
	
	protected void saveLayout(Config cfg) {
		formLayout.save(cfg);		
	}

	/**
	 * Save fields forms to config but NOT the data model or column model.
	 * Items are optional, but a column model should still be saved elsewhere.
	 */

	public void save() {
		Config cfg = config.getSubConfig(getName());
		// Clearing first drops keys left from an earlier save, such as stale "item" + i entries
		// from a larger item count.
		cfg.clear();
		LocaleUtils.clearLocaleConfig(cfg);
		saveLayout(cfg);
		String t = getTitle();
		// In a non-default locale, the title goes to the locale section only if it is non-empty
		// and differs from enTitle. In the default locale it replaces enTitle.
		if (!LocaleInfo.isDefault()) {
			Config lang = LocaleUtils.getLocaleConfig(cfg);
			lang.clear();
			if ((t != null) && (t.length() > 0) && !t.equals(enTitle)) {
				lang.setString("title", t);
			}
		} else {
			enTitle = t;
		}
		if ((enTitle != null) && (enTitle.length() > 0)) cfg.setString("title", enTitle);
		int n = items.size();
		cfg.setInt("numItems", n);
		if (n == 0) return; // nothing to do
		// Sized n because each item can add at most one new class.
		Class[] ca = new Class[n];
		int numca = 0;
		DelimList list = new DelimList();
		for (int i = 0; i < n; i++) {
			FormItem item = (FormItem)items.get(i);
			Class cls = item.getClass();
			int ci;
			// Classes are matched by identity. Items of classes A, B, A get indices 0, 1, 0, and
			// itemClasses lists two classes.
			for (ci = 0; ci < numca; ci++) {
				if (ca[ci] == cls) break;
			}
			if (ci >= numca) {
				ca[numca++] = cls;
			}
			// The field order here must match what load reads back: class index, item name, then
			// item fields.
			list.append(ci);
			list.append(item.getItemName());
			item.saveConfig(this, list, cfg);
			PropertySaver.saveProperties(item, list);
			PropertySaver.saveNonRequiredProperties(item, list);
			PropertySaver.saveNonDefaultProperties(item, list);
			cfg.setString("item" + i, list.toString());
			// The list is reused for the next item and finally for itemClasses.
			list.reset();
		}
		// The count goes first because load sizes its class array from it.
		list.append(numca);
		for (int i = 0; i < numca; i++)
			list.append(ca[i].getName());
		cfg.setString("itemClasses", list.toString());
		if (defaultFocus == null)
		{
			cfg.remove("defaultFocus");
		} else
		{
			cfg.setString("defaultFocus", defaultFocus);
		}
		if (focusMap != null)
		{
			DelimList l = new DelimList();
			// HashMap order is arbitrary, but load reads the pairs without relying on order.
			for (Iterator i = focusMap.keySet().iterator(); i.hasNext(); )
			{
				String name = (String)i.next();
				String next = (String)focusMap.get(name);
				l.append(name);
				l.append(next);
			}

			cfg.setString("focusMap", l.toString());
		} else
		{
			cfg.remove("focusMap");
		}
	}

	/**
	 * Sets the table/tree model used for this FormPanel.
	 *
	 * @param	model	the table/tree model
	 */

	public void setModel(TableModel model) {
		tableModel = model;
		if (model instanceof ColumnModel) {
			setColumnModel((ColumnModel)model);
		}
	}

	public TableModel getModel() {
		return tableModel;
	}

	/**
	 * Sets the column layout model for this FormPanel.
	 *
	 * @param	newColumnModel	the column layout model
	 */

	public void setColumnModel(ColumnModel newColumnModel) {
		columnModel = newColumnModel;
	}

	public ColumnModel getColumnModel() {
		return columnModel;
	}

	/**
	 * Sets the layout margin for this FormPanel.
	 *
	 * @param	i	the Insets-based margin for the layout
	 */

	public void setLayoutInsets(Insets i) {
		formLayout.setInsets(i);
	}

	public Insets getLayoutInsets() {
		return formLayout.getInsets();
	}

	public FormLayout getFormLayout() {
		return formLayout;
	}

	/**
	 * We're overriding addImpl so we can set <code>isPaintingImmediately</code>
	 * to false.
	 */

	protected void addImpl(Component comp, Object constraints, int index) {
		// Names are required because items and focus lookups find components by name;
		// getComponent(String) calls getName() on every child.
		if (comp.getName() == null) {
			throw new IllegalArgumentException("Component does not have a name (call setName before adding)");
		}
		isPaintingImmediately = false;
		super.addImpl(comp, constraints, index);
		isPaintingImmediately = true;
	}

	/**
	 * Sets the KeyStroke that causes the FormEditor to be displayed.
	 *
	 * @param	k	the keystroke
	 */

	public void setEditFormKey(KeyStroke k) {
		// The previous keystroke is unregistered so that replacing it leaves no stale binding.
		if (editFormKey != null) unregisterKeyboardAction(editFormKey);
		editFormKey = k;
		if (editFormKey != null) {
			// Fires actionPerformed, which opens the form editor, whenever focus is anywhere
			// inside this panel.
			registerKeyboardAction(this, editFormKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		}
	}

	public KeyStroke getEditFormKey() {
		return editFormKey;
	}

	/**
	 * Sets the KeyStroke that can trigger the FormEditor as a
	 * mouse event.
	 *
	 * @param	k	the keystroke representing mouse buttons, with or without modifiers
	 */

	public void setEditFormMouse(KeyStroke k) {
		// Only stored here; processMouseEvent compares clicks against it.
		editFormMouse = k;
	}

	public KeyStroke getEditFormMouse() {
		return editFormMouse;
	}

	public void actionPerformed(ActionEvent e) {
		displayFormEditor(null);
	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// Only MOUSE_CLICKED events qualify, and only the modifiers are compared; the keystroke's
		// key code is ignored.
		if ((editFormMouse != null) && ((e.getModifiers() == editFormMouse.getModifiers()) || (1200 + e.getModifiers() == editFormMouse.getModifiers())) && (e.getID() == MouseEvent.MOUSE_CLICKED)) {
			displayFormEditor(e);
		}
	}

	/**
	 * Creates a new FormEditor.  This implementation will create
	 * a new SimpleFormEditor but subclasses can override this.
	 */

	protected FormEditor createFormEditor() {
		return new SimpleFormEditor();	
	}

	/**
	 * Sets the FormEditor to use.
	 *
	 * @param	ed	the FormEditor
	 */

	public void setFormEditor(FormEditor ed) {
		formEditor = ed;
	}

	public FormEditor getFormEditor() {
		return formEditor;
	}

	/**
	 * Displays the FormEditor, creating it if necessary.
	 */

	public void displayFormEditor(InputEvent ev) {
		if (formEditor == null) {
			formEditor = createFormEditor();
			// A subclass returning null from createFormEditor disables the editor.
			if (formEditor == null) return;
		}
		isPaintingImmediately = false;
		formEditor.displayFormEditor(this, ev, this);
		isPaintingImmediately = true;
	}

	public FieldControl getFieldControl(String name) {
		Component c = formLayout.getComponent(name);
		if ((c != null) && (c instanceof FieldControl)) return (FieldControl)c;
		return null;
	}

	public Form getFormPanel(String name) {
		Component c = formLayout.getComponent(name);
		if ((c != null) && (c instanceof Form)) return (Form)c;
		return null;
	}

	/**
	 * Adds a form item to this form, initializing it first
	 * if this form is already showing.
	 *
	 * @param	item	the FormItem
	 */

	public void addItem(FormItem item) throws Exception {
		// addNotify has already run initItemFinal for existing items, so an item added once the
		// form is displayable (also on a hidden tab page) is initialized here.
		if (isDisplayable()) item.initItemFinal(this);
		item.addComponents(this);
		items.add(item);
	}

	/**
	 * Removes a form item and its components from this form.
	 *
	 * @param	item	the FormItem
	 * @return	true if the item was removed
	 */

	public boolean removeItem(FormItem item) {
		if (!items.remove(item)) return false;
        // The repaint is queued before the components go, while immediate painting is suppressed
        // during the removal itself.
        repaint();
        isPaintingImmediately = false;
		item.removeComponents(this);
		isPaintingImmediately = true;
		return true;
	}

	/**
	 * Returns the FormItem with the name given, or null if not found.
	 */

	public FormItem getFormItem(String name) {
		for (int i = items.size() - 1; i >= 0; i--) {
			FormItem item = (FormItem)items.get(i);
			// Every item needs a non-null name. Searching from the end, the item added last wins
			// if names repeat.
			if (item.getItemName().equals(name)) return item;
		}
		return null;
	}

	/**
	 * Searches for a FormItem that uses this component.
	 *
	 * @param   comp  component to look for
	 */

	public FormItem itemForComponent(Component comp) {
		for (int i = items.size() - 1; i >= 0; i--) {
			FormItem item = (FormItem)items.get(i);
			if (item.isItemComponent(comp))
				return item;
		}
		return null;
	}

	/**
	 * Calls <code>initItemFinal</code> for each FormItem, so they can
	 * catch events, etc. just before this component is first shown.
	 */

	public void addNotify() {

		// init all items first

		try {
			// Items are initialized before super.addNotify. The first failure stops the remaining
			// items and is passed to GuiUtils.dispatchExceptionLater rather than thrown.
			for (int i = items.size() - 1; i >= 0; i--) {
				FormItem item = (FormItem)items.get(i);
				item.initItemFinal(this);
			}
		} catch (Exception e) {
			GuiUtils.dispatchExceptionLater(this, e);
		}
		super.addNotify();

		// set up focusMap

		if (focusMap != null) {
			// Focus targets are resolved only among direct children; a name not found here is left
			// unset.
			Component[] a = getComponents();
			for (int i = a.length - 1; i >= 0; i--) {
				Component c = a[i];
				if (c instanceof JComponent) {
					String next = (String)focusMap.get(c.getName());
					if (next != null) {
						int j;
						for (j = a.length - 1; j >= 0; j--) {
							if (a[j].getName().equals(next)) break;
						}
						// now, we MAY have it in this panel
						if (j >= 0) {
							((JComponent)c).setNextFocusableComponent(a[j]);
						}
					}
				}
			}
		}
	}

	public JButton add(Action action) {
		JButton button = new JButton(action);
		String n = null;
		if (action instanceof MethodAction) {
			n = ((MethodAction)action).getMethodName();
		}
		if (n == null) {
			// Without a method name, the name comes from the child count; the third component gets
			// "action2".
			n = "action" + getComponentCount();
		}
		button.setName(n);
		add(button, null);
		return button;
	}

	/**
	 * Subclasses can override this to provide their own ColumnModelEditor.
	 * By default, the standard SimpleColumnModelEditor is used.
	 */

	protected ColumnModelEditor createDefaultColumnModelEditor() {
		return new SimpleColumnModelEditor();
	}

	public void setTitle(String title) {
		this.title = title;
		Border b = getBorder();
		// A non-empty title reuses an existing TitledBorder or replaces any other border with a
		// titled round-line border.
		if ((title != null) && (title.length() > 0)) {
			if (b instanceof TitledBorder) {
				((TitledBorder)b).setTitle(title);
			} else {
				TitledBorder tb = new TitledBorder(new RoundLineBorder(), title, TitledBorder.LEADING, TitledBorder.TOP, getFont());
				setBorder(tb);
			}
		} else {
			// A null or empty title removes the border entirely, even one that is not a
			// TitledBorder.
			if (b != null) setBorder(null);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setDefaultFocus(String name) {
		defaultFocus = name;
	}

	public String getDefaultFocus() {
		return defaultFocus;
	}

	public void setNextFocus(JComponent comp, String next) {
		if (next == null) {
			if (focusMap != null) {
				focusMap.remove(comp.getName());
				// The map is dropped when empty, so save removes the "focusMap" key.
				if (focusMap.isEmpty()) focusMap = null;
			}
			comp.setNextFocusableComponent(null);
		} else {
			if (focusMap == null) focusMap = new HashMap(17);
			focusMap.put(comp.getName(), next);
			// Stored even if the target is not yet added; addNotify resolves the map again later.
			comp.setNextFocusableComponent(getComponent(next));
		}
	}

	/**
	 * Searches only direct children, the last added first.
	 */
	public Component getComponent(String name) {
		for (int i = getComponentCount() - 1; i >= 0; i--) {
			Component c = getComponent(i);
			if (c.getName().equals(name)) return c;
		}
		return null;
	}

	public boolean requestDefaultFocus() {
		if (!isValid()) {
		}
		Component target;
		if (defaultFocus != null) {
			target = getComponent(defaultFocus);
		} else {
			target = null;
		}

		// default behavior: get the topmost, then leftmost component

		if (target == null) {
			// Picks the smallest y, with ties broken by the smallest x. Of (10, 50) and (10, 20),
			// the second wins.
			int topY = Integer.MAX_VALUE;
			int topX = Integer.MAX_VALUE;
			for (int i = getComponentCount() - 1; i >= 0; i--) {
				Component c = getComponent(i);
				// Visible, non-empty containers qualify even when not focus-traversable
				// themselves, so focus can go into nested panels.
				if (c.isFocusTraversable() || (c.isVisible() && (c instanceof Container) && (((Container)c).getComponentCount() != 0))) {
					int y = c.getY();
					int x = c.getX();
					if ((y <= topY) && ((y != topY) || (x < topX))) {
						target = c;
						topY = y;
						topX = x;
					}
				}
			}
		}

		if (target == null) return false;
		if (target instanceof JComponent) {
			// A nested form picks its own default; since Java 1.4 JComponent's requestDefaultFocus
			// focuses the window's first component, so a focusable one gets plain focus. Once a
			// target exists the result is always true.
			if ((target instanceof FormPanel || !target.isFocusable()) && ((JComponent)target).requestDefaultFocus()) return true;
			else {
				target.requestFocus();
				return true;
			}
		} else {
			target.requestFocus();
			return true;
		}
	}

	/**
	 * Recurses into nested FormPanels only; other containers are not searched.
	 */
	public void setReadOnly(boolean readOnly) {
		Component[] c = getComponents();
		for (int i = 0; i < c.length; i++) {
			if (c[i] instanceof FieldControl) {
				FieldControl f = (FieldControl)c[i];
				f.setReadOnly(readOnly);
			}
			else if (c[i] instanceof FormPanel) {
				FormPanel p = (FormPanel)c[i];
				p.setReadOnly(readOnly);
			}
		}
	}

	public BusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	public void setBusinessLogic(BusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	/**
	 * Here we override paintImmediately() so we only repaint
	 * if we're not in the middle of editing our panel.
	 */

	public void paintImmediately(int x, int y, int w, int h) {
		if (isPaintingImmediately) super.paintImmediately(x, y, w, h);
	}

	public Container getContainer() {
		return this;
	}

	public void paint(Graphics g) {
		super.paint(g);

		if (showFormLayoutGrid) {
			// Relies on the layout being a GridBagLayout, as FormLayout is here.
			GridBagLayout gridBagLayout = (GridBagLayout)getLayout();
			Point p = gridBagLayout.getLayoutOrigin();
			g.translate(p.x, p.y);

			// Dimensions in columns (array0) and rows (array1).
			int[][] dim = gridBagLayout.getLayoutDimensions();
			int[] widths  = dim[0];
			int[] heights = dim[1];

			int totalW = 0;
			int totalH = 0;
			g.setColor(Color.red);
			// Each rectangle spans from the origin to one cell's far corner; together they draw
			// the grid lines. For widths {40, 60}, the rectangles are 40 and 99 wide.
			for (int i = 0; i < widths.length; i++) {
				totalW += widths[i];

				int w = totalW;
				if (i + 1 == widths.length) {
					// The last column and row lose one pixel so the outer edge stays inside the
					// painted area.
					w--;
				}

				totalH = 0;
				for (int j = 0; j < heights.length; j++) {
					totalH += heights[j];

					int h = totalH;
					if (j + 1 == heights.length) {
						h--;
					}

					g.drawRect(0, 0, w, h);
				}
			}

		}
	}

	/**
	 * Returns true if this FormPanel shows its underlying grid
	 * while painting.
	 */

	public boolean isShowFormLayoutGrid() {
		return showFormLayoutGrid;
	}

	/**
	 * Toggles whether or not this FormPanel shows its underlying grid
	 * while painting.
	 */

	public void setShowFormLayoutGrid(boolean showFormLayoutGrid) {
		this.showFormLayoutGrid = showFormLayoutGrid;
	}
}
