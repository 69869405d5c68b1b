/*
 * Edits the grid-bag layout of a form panel while it runs. A grid lists one wrapper per direct
 * child of the form, holding that child's layout constraints, and toolbar actions move, add or
 * delete items, edit their properties or the form's columns, and save. setForm attaches the editor
 * to a form, hooks mouse and container listeners, and rebuilds the component and column lists.
 * Most actions then read the grid's selected row, used as an index into the comps list, to find
 * the component. Each move, add and delete first pushes a FormState snapshot onto the undo list,
 * and undo and redo swap snapshots between the two lists.
 */
package za.co.obranor.gui.form;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.InternalFrameEvent;
import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ActionBar;
import za.co.obranor.gui.ChoiceNavigator;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.EditorPanel;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.coledit.SimpleColumnModelEditor;
import za.co.obranor.gui.editor.ChoiceValueEditor;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.grid.GridSelectionListener;
import za.co.obranor.gui.grid.GridSelectionModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ColumnModelListener;
import za.co.obranor.gui.model.ListListener;
import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.painter.PickListPainter;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.KeyPair;

/**
 * Acts as its own listener for grid selection, comps list changes, grid actions, column-model
 * changes, form container changes and exceptions, so each of those event paths ends in a method of
 * this class.
 */
public class SimpleFormEditor extends EditorPanel implements FormEditor,
		GridSelectionListener, ListListener, ActionListener, ColumnModelListener,
		ContainerListener, ExceptionListener {
	/**
	 * Per-class config for this editor; it supplies numFormItemClasses, the fic entries and
	 * preferredRows, and is also set on each table model below.
	 */
	Config cfg;

	protected static final ObservableList ANCHORS;

	static {
		// Alternates each GridBagConstraints anchor constant with a short label. The nine pairs
		// match the nine rows given to editAnchor by setMaxGridRows.
		ANCHORS = new ObservableList(KeyPair.create(
				new Object[] { new Integer(GridBagConstraints.CENTER), "Center",
						new Integer(GridBagConstraints.NORTH), "North",
						new Integer(GridBagConstraints.NORTHEAST), "NE",
						new Integer(GridBagConstraints.EAST), "East",
						new Integer(GridBagConstraints.SOUTHEAST), "SE",
						new Integer(GridBagConstraints.SOUTH), "South",
						new Integer(GridBagConstraints.SOUTHWEST), "SW", new Integer(GridBagConstraints.WEST),
						"West", new Integer(GridBagConstraints.NORTHWEST), "NW", }));

	}

	/**
	 * The form being edited; it is replaced only through setForm.
	 */
	protected FormPanel form;
	/**
	 * Kept separately so setForm can unregister this listener from the previous form's column
	 * model.
	 */
	protected ColumnModel formColumnModel;

	protected ExpTableModel anchors = new ExpTableModel("anchors", ANCHORS);
	/**
	 * Holds one GbcWrapper per direct child of the form and is the grid's model, so grid row i is
	 * list entry i.
	 */
	protected ExpTableModel comps = new ExpTableModel("comps");
	/**
	 * The form's columns; navColumn browses this model, and its cursor object is the column
	 * addFormItem uses.
	 */
	protected ExpTableModel columns = new ExpTableModel("columns");

	/**
	 * Choices for the next-focus and default-focus editors: "(default)" plus the name of each
	 * direct child of the form.
	 */
	protected ExpTableModel nextFocusComps = new ExpTableModel("nextFocusComps");

	protected ChoiceNavigator navColumn = new ChoiceNavigator();

	/**
	 * The anchor editor and painter share the anchors model, so the values edited and the labels
	 * painted come from the same list.
	 */
	protected ChoiceValueEditor editAnchor = new ChoiceValueEditor(anchors);

	protected PickListPainter paintAnchor = new PickListPainter(anchors);

	protected ChoiceValueEditor editNextFocus = new ChoiceValueEditor(nextFocusComps);

	/**
	 * Used only when the innermost column model returns no editor of its own; created lazily in
	 * displayColumnModelEditor.
	 */
	protected ColumnModelEditor defaultColumnModelEditor;

	/**
	 * The column editor last shown, kept so hideFormEditor can close it.
	 */
	protected ColumnModelEditor colEditor;

	/**
	 * A single instance is used so that removeMouseListener in setMouseListeners removes the same
	 * object that was added.
	 */
	protected FormCompMouseListener formCompMouseListener;

	/**
	 * Each name must match a public handler below with an (ActionEvent, Object) signature, such as
	 * moveUp.
	 */
	MethodAction actionMoveUp = new MethodAction("moveUp", this);

	MethodAction actionMoveDown = new MethodAction("moveDown", this);

	MethodAction actionMoveLeft = new MethodAction("moveLeft", this);

	MethodAction actionMoveRight = new MethodAction("moveRight", this);

	MethodAction actionUndo = new MethodAction("editUndo", this);

	MethodAction actionRedo = new MethodAction("editRedo", this);

	MethodAction actionDelete = new MethodAction("deleteFormItem", this);

	MethodAction actionEditColumns = new MethodAction("editColumns", this);

	MethodAction actionEditProperties = new MethodAction("editProperties", this);

	MethodAction actionSave = new MethodAction("save", this);

	MethodAction actionShowParent = new MethodAction("openParentFormEditor", this);

	ActionBar toolBar = new ActionBar();

	DecoratedGrid grid = new DecoratedGrid();

	ColumnCaptionHeader captionHeader = new ColumnCaptionHeader();

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	/**
	 * Created on first use in editProperties and set back to null by saveChanges.
	 */
	ComponentPropertyEditor propEditor;

	/**
	 * Bound to the defaultFocus property of a FormProxy, so edits pass through the "(default)" to
	 * null mapping.
	 */
	FieldControl defaultFocusField = new FieldControl("defaultFocusField");

	JLabel defaultFocusLabel = new JLabel();

	public SimpleFormEditor() {
		super();
		try {
			// The config is set on every table model before jbInit binds comps to the grid. Any
			// exception in the constructor goes to GuiUtils.dispatchException instead of
			// propagating, which can leave the editor partly built.
			cfg = Config.getInstance(getClass());

			comps.setConfig(cfg);
			anchors.setConfig(cfg);
			columns.setConfig(cfg);

			nextFocusComps.setConfig(cfg);

			defaultFocusLabel.setName("defaultFocusLabel");

			jbInit();
			// The anchor and nextFocus columns are looked up by name; a missing column is simply
			// left unchanged.
			ExpColumn c = comps.getColumn("anchor");
			if (c != null) {
				c.setPainter(paintAnchor);
				c.setEditor(editAnchor);
			}
			c = comps.getColumn("nextFocus");
			if (c != null) {
				c.setEditor(editNextFocus);
			}
			defaultFocusField.setTargetObject(new FormProxy());
			// The default-focus field uses the same next-focus choice editor as the comps grid.
			defaultFocusField.getTargetColumn().setEditor(editNextFocus);

			editAnchor.setMaxGridRows(9);

			FlatButton.populateToolbar(toolBar, new Action[] { actionMoveUp, actionMoveDown, actionMoveLeft,
					actionMoveRight, null, actionUndo, actionRedo, null, actionSave, actionEditProperties,
					actionEditColumns, null, actionDelete, null, actionShowParent, });
			// The column navigator sits after the fixed action buttons and before the item-class
			// buttons that loadFormItemClasses appends.
			toolBar.add(navColumn);
			toolBar.addSeparator();

			loadFormItemClasses();

			grid.setPreferredRows(cfg.getInt("preferredRows"));
			// Created here but attached to components only when setForm runs.
			formCompMouseListener = new FormCompMouseListener(this);

		} catch (Exception x) {
			GuiUtils.dispatchException(this, x);
		}
	}

	private void jbInit() throws Exception {
		// Toolbar in row 0, grid in row 1, default-focus label and field in row 2. The grid alone
		// has weighty 1.0, so it takes any extra height.
		this.setLayout(gridBagLayout1);
		this.setTitle("Edit form");

		// Listening to the comps list makes every insert, delete or update call revalidateForm.
		comps.getList().addListListener(this);

		grid.setModel(comps);

		grid.addHeader(captionHeader);

		// Selection changes reach selectionChanged, which refreshes actions, the highlight and any
		// open property editor.
		grid.getSelection().addGridSelectionListener(this);

		// Grid action events go to actionPerformed, which opens the editor of a nested form.
		grid.addActionListener(this);

		navColumn.setModel(columns);

		defaultFocusLabel.setText("Default focus");

		defaultFocusField.setTargetExp("defaultFocus");

		actionMoveUp.setText("Move up");
		actionMoveUp.setToolTipText("Move the selected component up");
		actionMoveUp.setIcon(Icons.getIcon("Up16.gif"));

		actionMoveDown.setText("Move down");
		actionMoveDown.setToolTipText("Move selected component down");
		actionMoveDown.setIcon(Icons.getIcon("Down16.gif"));

		actionMoveLeft.setText("Move left");
		actionMoveLeft.setToolTipText("Move selected component left");
		actionMoveLeft.setIcon(Icons.getIcon("Back16.gif"));

		actionMoveRight.setText("Move right");
		actionMoveRight.setToolTipText("Move selected component right");
		actionMoveRight.setIcon(Icons.getIcon("Forward16.gif"));

		actionUndo.setText("Undo");
		actionUndo.setToolTipText("Undo last action");
		actionUndo.setIcon(Icons.getIcon("Undo16.gif"));

		actionRedo.setText("Redo");
		actionRedo.setToolTipText("Redo last action undone");
		actionRedo.setIcon(Icons.getIcon("Redo16.gif"));

		actionDelete.setText("Delete item");
		actionDelete.setToolTipText("Delete selected item from the form");
		actionDelete.setIcon(Icons.getIcon("Delete16.gif"));

		actionEditColumns.setText("Edit columns");
		actionEditColumns.setToolTipText("Edit the columns for this form");
		actionEditColumns.setIcon(Icons.getIcon("Import16.gif"));

		actionEditProperties.setText("Edit properties");
		actionEditProperties.setToolTipText("Edit the properties for the selected item");
		actionEditProperties.setIcon(Icons.getIcon("Properties16.gif"));

		actionSave.setText("Save changes");
		actionSave.setToolTipText("Save form configuration to disk");
		actionSave.setIcon(Icons.getIcon("Save16.gif"));

		actionShowParent.setText("Parent");
		actionShowParent.setToolTipText("Show parent form editor.");
		actionShowParent.setIcon("ParentForm16.gif");

		this.add(toolBar, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		this.add(grid, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(defaultFocusLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));

		this.add(defaultFocusField, new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
	}

	// Adds a toolbar button for each form item class listed in the config.
	protected void loadFormItemClasses() {
		// Entries run from fic0 to fic(n-1), each naming a class. A class that cannot be found, or
		// that has no readable public static FORMITEM_INFO field, is skipped.
		int n = cfg.getInt("numFormItemClasses");
		for (int i = 0; i < n; i++) {
			String clsName = cfg.getString("fic" + i);
			Class cls;
			FormItemInfo info;
			try {
				cls = Class.forName(clsName);
			} catch (ClassNotFoundException x) {
				continue;
			}
			try {
				Field f = cls.getField("FORMITEM_INFO");
				info = (FormItemInfo) f.get(null);
			} catch (Exception x) {
				info = null;
			}
			if (info == null) {
				continue;
			}
			// Every item-class button shares the addFormItem handler; the FormItemInfo passed as
			// its parameter decides which kind of item is created. For example, three valid fic
			// entries give three buttons.
			MethodAction ma = new MethodAction("addFormItem", this);
			ma.setParam(info);
			ma.setIcon(info.getIcon());
			ma.setToolTipText("Add: " + info.getDescription());

			toolBar.add(FlatButton.createForToolbar(ma));
		}
	}

	public void setForm(FormPanel newForm) {

		// Clean up old form.
		if (formColumnModel != null) {
			// Old form teardown happens before the swap so listeners and the layout grid are
			// removed from the form that actually has them.
			formColumnModel.removeColumnModelListener(this);
		}
		if (form != null) {
			setMouseListeners(form, false);
			form.removeContainerListener(this);
			form.setShowFormLayoutGrid(false);
			form.repaint();
		}
		form = newForm;
		// Snapshots hold components of the previous form, so both undo and redo histories are
		// dropped when the form changes.
		undoSteps.clear();
		redoSteps.clear();
		// Prepare new form.
		if (form != null) {
			setMouseListeners(form, true);
			form.setShowFormLayoutGrid(true);
			form.addContainerListener(this);
			setTitle("Form: " + form.getName());
			form.repaint();
		}
		// Listed components must be rebuilt before the column model is read and columns are
		// rebuilt.
		rebuildComponents();
		formColumnModel = form.getColumnModel();
		if (formColumnModel != null) {
			formColumnModel.addColumnModelListener(this);
		}
		rebuildColumns();
	}

	/**
	 * Adds or removes the click listener on every descendant, recursing into JComponent children,
	 * so clicks on nested parts also arrive. Non-JComponent children get the listener but are not
	 * descended into.
	 */
	private void setMouseListeners(JComponent aComp, boolean add) {
		Component comps[] = aComp.getComponents();
		// The form itself is handled only at the top call, because recursive calls receive its
		// descendants.
		if (aComp == form) {
			if (add) {
				form.addMouseListener(formCompMouseListener);
			} else {
				form.removeMouseListener(formCompMouseListener);
			}
		}
		for (int i = 0; i < comps.length; i++) {
			Component comp = comps[i];
			if (add) {
				comp.addMouseListener(formCompMouseListener);
			} else {
				comp.removeMouseListener(formCompMouseListener);
			}
			if (comp instanceof JComponent) {
				setMouseListeners((JComponent) comp, add);
			}
		}
	}

	public void rebuildComponents() {
		comps.clear();
		nextFocusComps.clear();
		nextFocusComps.add("(default)");
		// Holding the AWT tree lock keeps the child count and children from changing during the
		// loop.
		synchronized (form.getTreeLock()) {
			int n = form.getComponentCount();
			for (int i = 0; i < n; i++) {
				Component comp = form.getComponent(i);
				GridBagConstraints c = form.getFormLayout().getConstraints(comp);
				// Only direct children are listed, which is why getGbcWrapper climbs parents for
				// clicks on nested components.
				comps.add(new GbcWrapper(comp, c));
				nextFocusComps.add(comp.getName());
			}
		}
		comps.sort();
		nextFocusComps.sort();
	}

	public void rebuildColumns() {
		columns.clear();
		if (formColumnModel != null) {
			// Walks indices 0 to getTotalColumnCount()-1 and lists each column in that order
			// before sorting.
			int n = formColumnModel.getTotalColumnCount();
			for (int i = 0; i < n; i++) {
				columns.add(formColumnModel.getColumn(i));
			}
		}
		columns.sort();
	}

	public Form getForm() {
		return form;
	}

	public void saveChanges() {
		if (form == null)
			return;
		// Pending property edits are flushed into the item before the form saves. Dropping the
		// reference makes the next editProperties build a new editor.
		if (propEditor != null) {
			propEditor.saveChanges();
			propEditor.hideEditor();
			propEditor = null;
		}
		// A form without a config is not saved, only repainted.
		if (form.getConfig() != null) {
			form.save();
		}
		form.repaint();
	}

	public void updateActions() {
		// Move actions need only a selected component, but delete and properties need a FormItem;
		// itemForComponent may return null for a component.
		boolean haveComp = getSelectedComponent() != null;
		boolean haveItem = getSelectedItem() != null;
		actionUndo.setEnabled(!undoSteps.isEmpty());
		actionRedo.setEnabled(!redoSteps.isEmpty());
		actionMoveUp.setEnabled(haveComp);
		actionMoveDown.setEnabled(haveComp);
		actionMoveLeft.setEnabled(haveComp);
		actionMoveRight.setEnabled(haveComp);
		actionDelete.setEnabled(haveItem);
		actionEditColumns.setEnabled(form.getColumnModel() != null);
		actionEditProperties.setEnabled(haveItem);
	}

	public void revalidateForm() {
		// Does nothing when the form is hidden. When only the editor is hidden, the form is still
		// relaid out, but selection and action state are left alone.
		if (!form.isVisible()) {
			return;
		}
		form.revalidate();
		form.repaint();

		if (!this.isVisible()) {
			return;
		}
		// Selects the first row when nothing is selected and rows exist, so the actions have a
		// target.
		if (grid.getSelectedIndex() < 0 && comps.getRowCount() > 0) {
			grid.setSelectedIndex(0);
		}

		updateActions();
	}

	public Component getSelectedComponent() {
		int i = grid.getSelectedIndex();
		if (i < 0) {
			return null;
		}
		// Assumes the grid's row index is a valid index into comps' list.
		return ((GbcWrapper) comps.getList().get(i)).getComp();
	}

	public FormItem getSelectedItem() {
		Component comp = getSelectedComponent();
		if (comp == null) {
			return null;
		}
		return form.itemForComponent(comp);
	}

	protected void highlightSelectedComponent() {
		if (!isVisible() || !form.isVisible()) {
			return;
		}
		// Repainting the whole form at once erases the previous outline before the new one is
		// drawn.
		form.paintImmediately(0, 0, form.getWidth(), form.getHeight());

		Component c = getSelectedComponent();
		if (c == null) {
			return;
		}
		Graphics g = c.getGraphics();
		if (g != null) {
			g.setColor(Color.blue);
			// Draws on the component's own Graphics, so the next normal repaint of that component
			// erases the outline. Using width-1 and height-1 keeps the right and bottom edges
			// inside its bounds.
			g.drawRect(0, 0, c.getWidth() - 1, c.getHeight() - 1);
			g.dispose();
		}

	}

	protected ColumnModelEditor createDefaultColumnModelEditor() {
		return new SimpleColumnModelEditor();
	}

	public void setDefaultColumnModelEditor(ColumnModelEditor ed) {
		defaultColumnModelEditor = ed;
	}

	public ColumnModelEditor getDefaultColumnModelEditor() {
		return defaultColumnModelEditor;
	}

	public void displayColumnModelEditor(InputEvent ev) {
		ColumnModel cm = form.getColumnModel();
		if (cm == null) {
			return;
		}
		// Edit the innermost wrapped column model.
		while (true) {
			// Follows the wrap chain until getWrappedColumnModel returns null. If A wraps B and B
			// wraps C, then C is edited.
			ColumnModel c = cm.getWrappedColumnModel();
			if (c == null) {
				break;
			}
			cm = c;
		}
		// Editor choice order is the model's own editor, then the default editor, created on first
		// need. If both are null, nothing is shown.
		colEditor = cm.getColumnModelEditor();
		if (colEditor == null) {
			if (defaultColumnModelEditor == null) {
				defaultColumnModelEditor = createDefaultColumnModelEditor();
			}
			if (defaultColumnModelEditor == null) {
				return;
			}
			colEditor = defaultColumnModelEditor;
		}
		TableModel tm = form.getModel();
		Object sample = null;
		// The sample is the value at row 0, column 0 of the form's table model, or null when there
		// is no model or it is empty.
		if (tm != null && tm.getRowCount() > 0 && tm.getColumnCount() > 0) {
			sample = tm.getValueAt(0, 0);
		}
		colEditor.displayColumnModelEditor(form, ev, cm, sample);
	}

	// ExceptionListener interface
	public boolean handleException(Object source, Throwable x) {
		// Shows the exception class name and message in a modal error dialog, then returns true.
		JOptionPane.showMessageDialog(this, x.getClass().getName() + ": " + x.getMessage(), "Error",
				JOptionPane.ERROR_MESSAGE);
		return true;
	}

	// FormEditor interface
	public void displayFormEditor(Component c, InputEvent ev, FormPanel form) {
		// If displayEditor returns false, the form is not attached and nothing else happens.
		if (!displayEditor(c, ev)) {
			return;
		}
		setForm(form);
		updateActions();
		// This local cfg is the form's config, not the editor's own cfg field; without it the form
		// cannot be saved.
		Config cfg = form.getConfig();
		if (cfg == null) {
			JOptionPane.showMessageDialog(this, "Warning:\nForm " + form.getName()
					+ " has no config.\n" + "Changes you make will not be saved.", "Warning",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	public void hideFormEditor() {
		// Besides hiding this editor, closes any property or column editor it opened.
		form.setShowFormLayoutGrid(false);
		setMouseListeners(form, false);
		hideEditor();
		if (propEditor != null) {
			propEditor.hideEditor();
		}
		if (colEditor != null) {
			colEditor.hideColumnModelEditor();
		}
	}

	public void windowClosing(WindowEvent e) {
		super.windowClosing(e);

		// Restores the form to normal use: hides its layout grid and removes the click listeners.
		form.setShowFormLayoutGrid(false);
		setMouseListeners(form, false);
		form.repaint();
	}

	// The same when the editor shows in an internal frame.
	public void internalFrameClosing(InternalFrameEvent e) {
		super.internalFrameClosing(e);

		form.setShowFormLayoutGrid(false);
		setMouseListeners(form, false);
		form.repaint();
	}

	private boolean ignoreGridSelectionEvent = false;

	// GridSelectionListener interface
	public void selectionChanged(GridSelectionModel source, int x, int y, int width, int height) {
		// add and delete set this flag while they change the form, so intermediate selection
		// events do nothing until they finish.
		if (ignoreGridSelectionEvent) {
			return;
		}
		updateActions();
		highlightSelectedComponent();
		// An open property editor follows the selection; a row without a FormItem leaves it
		// showing the previous item.
		if (propEditor != null && propEditor.isShowing()) {
			FormItem item = getSelectedItem();
			if (item != null)
				try {
					editProperties(item);
				} catch (Exception e) {
					GuiUtils.dispatchException(this, e);
				}
		}
	}

	public void actionPerformed(ActionEvent e) {
		Component child = getSelectedComponent();
		if (child == null)
			return;

		// Double entry into a nested form: its own editor opens and this one hides.
		if (child instanceof Form) {
			((Form) child).displayFormEditor(null);
			hideFormEditor();
		}
	}

	public void editProperties(FormItem item) throws Exception {
		// Property columns come from the config of the item's class. One property editor is reused
		// and cleared before each item.
		ExpColumnModel cm = new ExpColumnModel("props");
		cm.setConfig(Config.getInstance(item.getClass()));
		if (propEditor == null) {
			propEditor = new ComponentPropertyEditor();
		}
		propEditor.clear();
		propEditor.add(item);
		propEditor.setProperties(cm);
		propEditor.setTitle("Properties: " + item.getItemName());
		propEditor.display(form, null);
	}

	/*** Toolbar action handlers, invoked by name through MethodAction ***/

	public void moveUp(ActionEvent ev, Object param) throws Exception {
		Component comp = getSelectedComponent();
		if (comp == null) {
			return;
		}
		// The snapshot is taken before the move so that undo restores the earlier cell. A delta of
		// -1 moves up, +1 down.
		rememberStep();
		form.getFormLayout().moveY(comp, -1);
		revalidateForm();
	}

	public void moveDown(ActionEvent ev, Object param) throws Exception {
		Component comp = getSelectedComponent();
		if (comp == null) {
			return;
		}
		rememberStep();
		form.getFormLayout().moveY(comp, 1);
		revalidateForm();
	}

	public void moveLeft(ActionEvent ev, Object param) throws Exception {
		Component comp = getSelectedComponent();
		if (comp == null) {
			return;
		}
		rememberStep();
		// Horizontal counterpart of the vertical moves: -1 moves left, +1 right.
		form.getFormLayout().moveX(comp, -1);
		revalidateForm();
	}

	public void moveRight(ActionEvent ev, Object param) throws Exception {
		Component comp = getSelectedComponent();
		if (comp == null) {
			return;
		}
		rememberStep();
		form.getFormLayout().moveX(comp, 1);
		revalidateForm();
	}

	public void editUndo(ActionEvent ev, Object param) throws Exception {
		if (undoSteps.isEmpty()) {
			return;
		}
		// The current state goes onto redo before the older one is restored. After two moves undo
		// holds [S2, S1]; undo pushes the current S3 onto redo and restores S2.
		redoSteps.addFirst(new FormState());
		((FormState) undoSteps.removeFirst()).restore();
	}

	public void editRedo(ActionEvent ev, Object param) throws Exception {
		if (redoSteps.isEmpty()) {
			return;
		}
		// Mirror of editUndo: the current state goes onto undo, then the newest redo state is
		// restored.
		undoSteps.addFirst(new FormState());
		((FormState) redoSteps.removeFirst()).restore();
	}

	/**
	 * Called before each move, delete and add; a new step drops the steps that were undone.
	 */
	protected void rememberStep() {
		undoSteps.addFirst(new FormState());
		// A new change makes the undone steps unreachable, so they are discarded.
		redoSteps.clear();
	}

	/** Steps to undo and to redo, the latest first. */
	protected LinkedList undoSteps = new LinkedList();

	protected LinkedList redoSteps = new LinkedList();

	/**
	 * The form's items and the cell of each of its components, as they were when made.
	 */
	protected class FormState {
		/**
		 * Each item is stored once, even when several components map to it.
		 */
		ArrayList items = new ArrayList();

		HashMap cells = new HashMap(); // Component -> GridBagConstraints copy

		FormState() {
			Component[] c = form.getComponents();
			for (int i = 0; i < c.length; i++) {
				FormItem item = form.itemForComponent(c[i]);
				if (item != null && !items.contains(item)) {
					items.add(item);
				}
				// The constraints are cloned so later layout edits do not change the snapshot.
				cells.put(c[i], form.getFormLayout().getConstraints(c[i]).clone());
			}
		}

		/**
		 * Takes out the items added since, puts back those deleted since, then each component's
		 * cell.
		 */
		void restore() throws Exception {
			// The current items come from a fresh snapshot. Items present now but absent from this
			// one are removed, and those absent now are added back.
			ArrayList now = new FormState().items;
			for (int i = 0; i < now.size(); i++) {
				if (!items.contains(now.get(i))) {
					form.removeItem((FormItem) now.get(i));
				}
			}
			for (int i = 0; i < items.size(); i++) {
				if (!now.contains(items.get(i))) {
					form.addItem((FormItem) items.get(i));
				}
			}
			for (Iterator i = cells.keySet().iterator(); i.hasNext();) {
				Component comp = (Component) i.next();
				GridBagConstraints was = (GridBagConstraints) cells.get(comp);
				GridBagConstraints c = form.getFormLayout().getConstraints(comp);
				// Only these eight fields are written back into the live constraints of each
				// component in the snapshot.
				c.gridx = was.gridx;
				c.gridy = was.gridy;
				c.gridwidth = was.gridwidth;
				c.gridheight = was.gridheight;
				c.weightx = was.weightx;
				c.weighty = was.weighty;
				c.anchor = was.anchor;
				c.fill = was.fill;
			}
			// The component list is rebuilt after restoring so the grid matches the restored form.
			rebuildComponents();
			revalidateForm();
		}
	}

	public void deleteFormItem(ActionEvent ev, Object param) throws Exception {
		FormItem item = getSelectedItem();
		if (item == null) {
			return;
		}
		rememberStep();
		// Selection events stay suppressed while the item is removed and the layout consolidated,
		// then row 0 is selected.
		ignoreGridSelectionEvent = true;
		form.removeItem(item);
		form.getFormLayout().consolidate();
		revalidateForm();
		ignoreGridSelectionEvent = false;
		grid.setSelectedIndex(0);
		if (propEditor != null) {
			// If no component is selected afterwards, the property editor is hidden so it does not
			// show a deleted item.
			if (getSelectedComponent() == null) {
				propEditor.hideEditor();
			}
		}
	}

	public void addFormItem(ActionEvent ev, Object param) throws Exception {
		FormItemInfo info = (FormItemInfo) param;
		Column c = (Column) columns.getCursorObject();
		// Item kinds that need a column do nothing, and take no snapshot, when the navigator has
		// no current column.
		if (info.isRequiresColumn() && c == null) {
			return;
		}
		rememberStep();
		FormItem item = info.createFormItem();
		// The new item receives the form, the chosen column name or null, the selected component
		// and the form's business logic.
		item.initItem(form, c == null ? null : c.getColumnName(), getSelectedComponent(), form
				.getBusinessLogic());
		ignoreGridSelectionEvent = true;
		form.addItem(item);
		revalidateForm();
		// Looks up the new component by the item's name and selects the matching row in comps.
		Component comp = form.getComponent(item.getItemName());
		List compList = comps.getList();
		for (int i = 0, n = compList.size(); i < n; i++) {
			if (compList.get(i).equals(comp)) {
				grid.setSelectedIndex(i);
				break;
			}
		}
		ignoreGridSelectionEvent = false;
	}

	public void openParentFormEditor(ActionEvent ev, Object param) {
		// Walks up the ancestors, skipping FormToolBar containers. The first Form found gets its
		// editor opened and this one hidden; with no Form ancestor, nothing happens.
		for (Container c = form.getParent(); c != null; c = c.getParent()) {
			if (c instanceof FormToolBar) {
				continue;
			}
			if (c instanceof Form) {
				((FormPanel) c).displayFormEditor(null);
				hideFormEditor();
				break;
			}
		}
	}

	public void editColumns(ActionEvent ev, Object param) throws Exception {
		displayColumnModelEditor(null);
	}

	public void editProperties(ActionEvent ev, Object param) throws Exception {
		FormItem item = getSelectedItem();
		if (item == null) {
			return;
		}
		editProperties(item);
	}

	public void save(ActionEvent ev, Object param) throws Exception {
		// After saveChanges, also calls save on the form's config when it has one.
		saveChanges();
		if (form != null && form.getConfig() != null) {
			form.getConfig().save();
		}
	}

	// ColumnModelListener interface
	public void columnModelChanged(int col) {
		// Any column change, whatever its index, rebuilds the whole column list.
		rebuildColumns();
	}

	// ListListener interface
	public void objectInserting(List list, int index, Object o) throws IllegalArgumentException {
	}

	public void objectInserted(List list, int index, Object o) {
		revalidateForm();
	}

	public void objectDeleting(List list, int index, Object o) throws IllegalArgumentException {
	}

	public void objectDeleted(List list, int index, Object o) {
		revalidateForm();
	}

	public void listUpdated(List list) {
		revalidateForm();
	}

	public void objectUpdated(List list, int index, Object o, Object event) {
		revalidateForm();
	}

	// ContainerListener interface
	public void componentAdded(ContainerEvent e) {
		// Any child added to or removed from the form rebuilds the component list.
		rebuildComponents();
	}

	public void componentRemoved(ContainerEvent e) {
		rebuildComponents();
	}

	// end ContainerListener interface

	protected Config getConfig() {
		// The class is loaded by name on first call and cached in the static field; the config
		// returned belongs to FormEditor rather than to this class.
		if (formEditorClass == null) {
			formEditorClass = classForName("za.co.obranor.gui.form.FormEditor");
		}
		return Config.getInstance(formEditorClass);
	}

	// Finds the wrapper of the given component or of its nearest listed ancestor.
	private GbcWrapper getGbcWrapper(Component comp) {
		// Recursion stops at the form, which has no wrapper. For example, a label inside a panel
		// that is a child of the form resolves to the panel's wrapper.
		if (comp == form) {
			return null;
		}
		List l = comps.getList();
		GbcWrapper result = null;
		for (int i = 0; i < l.size(); i++) {
			GbcWrapper gbcWrapper = (GbcWrapper) l.get(i);
			// Matches by identity, not equals.
			if (gbcWrapper.comp == comp) {
				result = gbcWrapper;
				break;
			}
		}
		if (result == null) {
			return getGbcWrapper(comp.getParent());
		}
		return result;
	}

	static Class formEditorClass;

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static class FormCompMouseListener extends MouseAdapter {
		private final SimpleFormEditor editor;

		private FormCompMouseListener(SimpleFormEditor editor) {
			this.editor = editor;
		}

		public void mouseClicked(MouseEvent e) {
			// Clicks on the form itself are ignored; other clicks select the wrapper of the
			// clicked component or its listed ancestor in comps, the grid's model.
			if (e.getSource() != editor.form && e.getSource() instanceof Component) {
				Component c = (Component) e.getSource();
				if (c != null) {
					GbcWrapper gbc = editor.getGbcWrapper(c);
					if (gbc != null) {
						editor.comps.setSelected(gbc);
					}
				}
			}
		}
	}

	/**
	 * Bean behind defaultFocusField, translating between the "(default)" choice and a null default
	 * focus on the form.
	 */
	protected class FormProxy {
		/**
		 * Sets the name of the field which should have the default focus;
		 * "(default)" clears it.
		 */
		public void setDefaultFocus(String name) {
			if (name.equals("(default)")) {
				name = null;
			}
			form.setDefaultFocus(name);
		}

		public String getDefaultFocus() {
			// A null focus name is shown as "(default)" so the choice editor has a matching entry.
			String s = form.getDefaultFocus();
			return s == null ? "(default)" : s;
		}
	}
}
