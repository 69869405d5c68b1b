/*
 * Builds a menu bar from a Config sub-section named after the component, and can write it back
 * there. load clears the current items, reads the layout, then reads a table of item classes and
 * one itemN entry per item; save writes the same keys in the same field order. Loading happens
 * only once both a name and a config are set, from whichever of setName or setConfig comes second.
 * A configured keystroke or mouse click opens a lazily created MenuBarEditor. The inner layout
 * keeps a stretching spacer panel and puts each new component in front of it.
 */
package za.co.obranor.gui.menu;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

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

/**
 * FormMenuBar is a JMenuBar whose items can be created at runtime.
 * It is a member of the forms framework; its items are loaded from and saved to a Config.
 * To manually create items, a developer may call addItem.
 */
public class FormMenuBar extends JMenuBar implements Form, ActionListener, HasConfig {
	static Config cfg = Config.getInstance(FormMenuBar.class);
	protected static final KeyStroke DEFAULT_EDIT_FORM_KEY = CfgUtils.getKeyStroke(cfg, "editFormKey");
	protected static final KeyStroke DEFAULT_EDIT_FORM_MOUSE = CfgUtils.getKeyStroke(cfg, "editFormMouse");

	private static DefaultMenuComponentFactory defaultMenuComponentFactory = new DefaultMenuComponentFactory();
	/**
	 * This overridable method runs during field initialisation, so an override cannot rely on its
	 * own subclass fields.
	 */
	protected FormComponentFactory factory = createComponentFactory();

	protected KeyStroke editFormKey;
	protected KeyStroke editFormMouse;
	protected MenuBarEditor formEditor;
	protected Config config;
	protected ArrayList items = new ArrayList();
	protected BusinessLogic businessLogic;
	protected FormLayout formLayout = new FormMenuBarLayout(this);
	/**
	 * The spacer is the only component given weightx 1.0, so it takes up the spare width.
	 */
	protected JPanel spacer = new JPanel();

	public FormMenuBar() {
		spacer.setOpaque(false);
		setLayout(formLayout);
		// Mouse events are enabled so processMouseEvent gets clicks even when no listener is
		// registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		setEditFormKey(DEFAULT_EDIT_FORM_KEY);
		setEditFormMouse(DEFAULT_EDIT_FORM_MOUSE);
		formLayout.setContainer(this);
		spacer.setName("spacer");
		add(spacer);
		formLayout.getConstraints(spacer).weightx = 1.0;
	}

	public FormMenuBar(String name) {
		this();
		setNameNoLoad(name);
	}

	/**
	 * The old keystroke is unregistered first, so only one edit key is bound; the key calls
	 * actionPerformed.
	 */
	public void setEditFormKey(KeyStroke k) {
		if (editFormKey != null) {
			unregisterKeyboardAction(editFormKey);
		}
		editFormKey = k;
		if (editFormKey != null) {
			registerKeyboardAction(this, editFormKey, WHEN_IN_FOCUSED_WINDOW);
		}
	}

	public KeyStroke getEditFormKey() {
		return editFormKey;
	}

	public void setEditFormMouse(KeyStroke k) {
		editFormMouse = k;
	}

	public KeyStroke getEditFormMouse() {
		return editFormMouse;
	}

	public void setNameNoLoad(String name) {
		super.setName(name);
	}

	/**
	 * Needs a config as well as a name before it loads; setNameNoLoad only renames.
	 */
	public void setName(String name) {
		setNameNoLoad(name);
		if (getName() != null && config != null) {
			load();
		}
	}

	/**
	 * Each item removes its own components, from last to first, before the list is emptied.
	 */
	public void removeAllItems() {
		int i = items.size();
		while (--i >= 0) {
			FormItem item = (FormItem) items.get(i);
			item.removeComponents(this);
		}
		items.clear();
	}

	/**
	 * Needs both config and name to be non-null. itemClasses holds a class count and then that
	 * many class names. Each itemN starts with an index into that class table and the item name,
	 * followed by data read by initItem and then PropertyLoader.
	 */
	public void load() throws WrappedException {
		Config cfg = config.getSubConfig(getName());
		removeAllItems();
		formLayout.load(cfg);
		int n = cfg.getInt("numItems");
		if (n == 0)
			return;
		DelimListParser p;
		try {
			p = new DelimListParser(cfg.getString("itemClasses"));
			int i;
			Class[] ca = new Class[p.nextInt()];
			i = 0;
			while (p.hasNext()) {
				ca[i++] = Class.forName(p.nextString());
			}
			for (i = 0; i < n; i++) {
				p.setString(cfg.getString("item" + i));
				Class cls = ca[p.nextInt()];
				FormItem item = (FormItem) cls.newInstance();
				item.initItem(this, p.nextString(), p, cfg, businessLogic);
				PropertyLoader.loadProperties(item, p);
				item.addComponents(this);
				items.add(item);
			}
		} catch (RuntimeException x) {
			throw x;
		} catch (Exception x) {
			throw new WrappedException(x);
		}
		// The spacer's weight is set again after the layout and items are loaded.
		formLayout.getConstraints(spacer).weightx = 1.0;
	}

	public void save() {
		Config cfg = config.getSubConfig(getName());
		// Clearing first stops itemN keys left by an earlier, longer list from staying behind.
		cfg.clear();
		LocaleUtils.clearLocaleConfig(cfg);
		formLayout.save(cfg);
		int i;
		int n = items.size();
		cfg.setInt("numItems", n);
		if (n == 0)
			return;
		// Classes are stored once each. Items of classes A, B, A are saved with indices 0, 1, 0,
		// and itemClasses holds 2, A, B.
		Class[] ca = new Class[n];
		int numca = 0;
		DelimList list = new DelimList();
		for (i = 0; i < n; i++) {
			FormItem item = (FormItem) items.get(i);
			Class cls = item.getClass();
			int ci;
			for (ci = 0; ci < numca; ci++) {
				if (ca[ci] == cls)
					break;
			}
			if (ci >= numca)
				ca[numca++] = cls;
			// These appends must stay in the order load reads them: class index, name, item data,
			// then properties.
			list.append(ci);
			list.append(item.getItemName());
			item.saveConfig(this, list, cfg);
			PropertySaver.saveProperties(item, list);
			PropertySaver.saveNonRequiredProperties(item, list);
			PropertySaver.saveNonDefaultProperties(item, list);
			cfg.setString("item" + i, list.toString());
			// The list is reused for each item and then for the class table.
			list.reset();
		}
		list.append(numca);
		for (i = 0; i < numca; i++)
			list.append(ca[i].getName());
		cfg.setString("itemClasses", list.toString());
	}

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
	 * If createFormEditor returns null, nothing is shown and the next call tries to create the
	 * editor again.
	 */
	public void displayFormEditor(InputEvent ev) {
		if (formEditor == null) {
			formEditor = createFormEditor();
			if (formEditor == null)
				return;
		}
		formEditor.displayFormEditor(this, ev, this);
	}

	protected MenuBarEditor createFormEditor() {
		return new MenuBarEditor();
	}

	public void setConfigNoLoad(Config config) {
		this.config = config;
	}

	public void setConfig(Config config) throws Exception {
		setConfigNoLoad(config);
		if (getName() != null && config != null) {
			load();
		}
	}

	public Config getConfig() {
		return config;
	}

	public void actionPerformed(ActionEvent e) {
		displayFormEditor(null);
	}

	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// The superclass runs first so normal menu bar handling still happens. Only MOUSE_CLICKED
		// events whose modifiers match the configured stroke open the editor.
		if (	editFormMouse != null &&
				(	e.getModifiers() == editFormMouse.getModifiers() ||
					1200 + e.getModifiers() == editFormMouse.getModifiers()) &&
				e.getID() == MouseEvent.MOUSE_CLICKED) {
			displayFormEditor(null);
		}
	}

	/**
	 * @return Returns the businessLogic.
	 */
	public BusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	/**
	 * @param businessLogic
	 *          The businessLogic to set.
	 */
	public void setBusinessLogic(BusinessLogic businessLogic) {
		this.businessLogic = businessLogic;
	}

	/**
	 * The search runs from the highest index down, so with duplicate names the last-added match is
	 * returned; null means no match.
	 */
	public Component getComponent(String name) {
		Component c;
		for (int i = getComponentCount(); --i >= 0;) {
			c = getComponent(i);
			if (c.getName().equals(name))
				return c;
		}
		return null;
	}

	/**
	 * Compares with equals and returns -1 when the component is not a child.
	 */
	public int getComponentIndex(Component component) {
		Component c;
		for (int i = getComponentCount(); --i >= 0;) {
			c = getComponent(i);
			if (c.equals(component))
				return i;
		}
		return -1;
	}

	/**
	 * An item added while the bar is showing gets its final initialisation straight away.
	 */
	public void addItem(FormItem item) throws Exception {
		if (isShowing()) {
			item.initItemFinal(this);
		}
		item.addComponents(this);
		items.add(item);
	}

	/**
	 * Returns false and leaves the components alone when the item is not in the list.
	 */
	public boolean removeItem(FormItem item) {
		if (!items.remove(item)) {
			return false;
		}
		repaint();
		item.removeComponents(this);
		return true;
	}

	/**
	 * Asks each item, from last to first, whether it owns the component; null means none does.
	 */
	public FormItem itemForComponent(Component comp) {
		FormItem item;
		int i = items.size();
		while (--i >= 0) {
			item = (FormItem) items.get(i);
			if (item.isItemComponent(comp))
				return item;
		}
		return null;
	}

	public FormComponentFactory getComponentFactory() {
		return factory;
	}

	protected FormComponentFactory createComponentFactory() {
		return defaultMenuComponentFactory;
	}

	public Container getContainer() {
		return this;
	}

	/**
	 * Lays components out in a single row (gridy 0), one grid column each.
	 */
	static class FormMenuBarLayout extends FormLayout {
		private final FormMenuBar menuBar;

		FormMenuBarLayout(FormMenuBar menuBar) {
			this.menuBar = menuBar;
		}
		/**
		 * Looks constraints up by component, then by component name. If neither is found, it
		 * creates defaults and moves the new component to the spacer's column.
		 */
		protected GridBagConstraints lookupConstraints(Component comp) {
			GridBagConstraints constraints = (GridBagConstraints) comptable.get(comp);
			if (constraints == null) {
				String key = comp.getName();
				constraints = key == null ? null : (GridBagConstraints) comptable.get(key);
				if (constraints == null) {
					constraints = createDefaultConstraints();
					setConstraints(comp, constraints);
					// new components are placed in front of the spacer
					if (comp != menuBar.spacer) {
						GridBagConstraints spacerGbc = super.lookupConstraints(menuBar.spacer);
						moveX(comp,spacerGbc.gridx - constraints.gridx);
					}
				} else {
					setConstraints(comp, constraints);
				}
			}
			// The spacer keeps weightx 1.0 whichever path found its constraints.
			if (comp == menuBar.spacer) {
				constraints.weightx = 1.0;
			}
			return constraints;
		}
		public GridBagConstraints createDefaultConstraints() {
			GridBagConstraints ans = (GridBagConstraints) defaultConstraints.clone();
			ans.insets = insets;
			ans.weightx = 0.0;
			ans.weighty = 1.0;
			ans.gridwidth = 1;
			ans.gridheight = 1;
			// The column is the number of entries already in comptable; with three registered, the
			// new default gridx is 3.
			ans.gridx = comptable.size();
			ans.gridy = 0;
			ans.fill = GridBagConstraints.BOTH;
			return ans;
		}
	}
}
