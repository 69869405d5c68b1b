/*
 * Edits a menu-bar form through a grid in which each row wraps one child component of the form
 * together with its GridBag constraints. The rows are rebuilt when setForm is called and whenever
 * the form reports a child added or removed. Any change to the rows calls revalidateForm, which
 * revalidates the form, selects a row if none is selected and re-enables actions. Toolbar actions
 * are MethodActions bound to methods of this editor by name, plus one "add" action for each
 * configured item class. The grid selection decides which actions are enabled, which component
 * gets a blue outline and, while the property editor is showing, which item it edits.
 */
package za.co.obranor.gui.menu;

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
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ActionBar;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.EditorPanel;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormItemInfo;
import za.co.obranor.gui.form.FormToolBar;
import za.co.obranor.gui.form.GbcWrapper;
import za.co.obranor.gui.grid.GridSelectionListener;
import za.co.obranor.gui.grid.GridSelectionModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ListListener;
import za.co.obranor.gui.util.GuiUtils;

public class MenuBarEditor
    extends EditorPanel
    implements GridSelectionListener, ListListener
             , ActionListener
	, ContainerListener
  , ExceptionListener
{

  /**
   * Class-level config for this editor; it supplies preferredRows, numFormItemClasses and the
   * fic0, fic1, ... class names.
   */
  protected Config cfg;
  protected FormMenuBar form;
  protected ColumnModel formColumnModel;
  /**
   * Grid rows: one GbcWrapper per child of the form, filled by rebuildComponents and sorted after
   * each rebuild.
   */
  protected ExpTableModel comps = new ExpTableModel("comps");
  /**
   * addFormItem reads the cursor object of this model as the column for items that need one.
   */
  protected ExpTableModel columns = new ExpTableModel("columns");

  /**
   * Each string names the method of this editor that the action invokes; the matching methods
   * below all take (ActionEvent, Object).
   */
  protected MethodAction actionMoveLeft = new MethodAction("moveLeft", this);
  protected MethodAction actionMoveRight = new MethodAction("moveRight", this);
  protected MethodAction actionUndo = new MethodAction("editUndo", this);
  protected MethodAction actionRedo = new MethodAction("editRedo", this);
  protected MethodAction actionDelete = new MethodAction("deleteFormItem", this);
  protected MethodAction actionEditProperties = new MethodAction("editProperties", this);
  protected MethodAction actionSave = new MethodAction("save", this);
  protected MethodAction actionShowParent = new MethodAction("openParentFormEditor", this);

  protected ActionBar toolBar = new ActionBar();
  protected DecoratedGrid grid = new DecoratedGrid();
  protected ColumnCaptionHeader captionHeader = new ColumnCaptionHeader();

  protected GridBagLayout gridBagLayout1 = new GridBagLayout();

  /**
   * Any failure during setup is passed to GuiUtils.dispatchException instead of being thrown, so
   * construction can finish with only part of the setup done.
   */
  public MenuBarEditor() {
    super();
    try {
      cfg = Config.getInstance(this.getClass());

      comps.setConfig(cfg);
      columns.setConfig(cfg);

      jbInit();
      FlatButton.populateToolbar(toolBar, new Action[] {
        actionMoveLeft, actionMoveRight,
        null,
        actionUndo, actionRedo,
        null,
        actionSave,
        actionEditProperties,
        null,
        actionDelete,
        null,
        actionShowParent
      });
      toolBar.addSeparator();
      // Runs after the fixed buttons and the trailing separator, so the add-item buttons follow
      // them on the toolbar.
      loadFormItemClasses();
      grid.setPreferredRows(cfg.getInt("preferredRows"));
    }
    catch(Exception x) {
      GuiUtils.dispatchException(this, x);
    }
  }

  /**
   * Reads numFormItemClasses and then the class names fic0 to fic(n-1); with n = 2 it reads fic0
   * and fic1. A class that loads and has a public FORMITEM_INFO field gets a button whose action
   * passes that info to addFormItem as its param. A class that is not found, or whose field can't
   * be read, is skipped without an error.
   */
  protected void loadFormItemClasses() {
    int n = cfg.getInt("numFormItemClasses");
    String clsName;
    Class cls;
    FormItemInfo info;
    for(int i=0; i<n; i++) {
      clsName = cfg.getString("fic" + i);
      cls = null;
      info = null;
      try {
        cls = Class.forName(clsName);
      }
      catch(ClassNotFoundException x) {
        continue;
      }
      try {
        Field f = cls.getField("FORMITEM_INFO");
        // f.get(null) reads the field as a static; any reflection or cast failure is swallowed and
        // leaves info null.
        info = (FormItemInfo) f.get(null);
      }
      catch(Exception x) {
      }
      // classes without item info cannot be offered on the toolbar
      if(info == null) continue;
      MethodAction ma = new MethodAction("addFormItem", this);
      ma.setParam(info);
      ma.setIcon(info.getIcon());
      ma.setToolTipText("Add: " + info.getDescription());
      toolBar.add(FlatButton.createForToolbar(ma));
    }
  }


  /**
   * Moves the container listener from the old form to the new one, so only the form being edited
   * triggers rebuilds.
   */
  public void setForm(FormMenuBar newForm) {
    if(form != null) {
      form.removeContainerListener(this);
    }
    form = newForm;
    if(form!=null) {
      form.addContainerListener(this); //just to keep it in sync in case elements 
                                       //are added / changed another way
      setTitle("Form: " + form.getName());
    }

    rebuildComponents();
  }

  /**
   * The list listener on comps is what ties row changes to revalidateForm. The toolbar sits in row
   * 0 without stretching, and the grid in row 1 takes all extra space (weights 1.0, fill BOTH).
   */
  private void jbInit() throws Exception {
    this.setLayout(gridBagLayout1);
    this.setTitle("Edit form");

    comps.getList().addListListener(this);
    grid.setModel(comps);
    grid.addHeader(captionHeader);
    grid.getSelection().addGridSelectionListener(this);
    grid.addActionListener(this); //to open the editor of the selected menu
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
    actionEditProperties.setText("Edit properties");
    actionEditProperties.setToolTipText("Edit the properties for the selected item");
    actionEditProperties.setIcon(Icons.getIcon("Properties16.gif"));
    actionSave.setText("Save changes");
    actionSave.setToolTipText("Save form configuration to disk");
    actionSave.setIcon(Icons.getIcon("Save16.gif"));
    actionShowParent.setText("Parent");
    actionShowParent.setToolTipText("Show parent form editor.");
    actionShowParent.setIcon("ParentForm16.gif");
    this.add(toolBar, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    this.add(grid, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  }


  /**
   * A grid row index is used directly as an index into the comps list; -1 means nothing is
   * selected.
   */
  public Component getSelectedComponent() {
    int i = grid.getSelectedIndex();
    if(i<0) return null;
    return ((GbcWrapper) comps.getList().get(i)).getComp();
  }


  /**
   * Maps the selected component back to the form item that owns it, through the form's own lookup.
   */
  public FormItem getSelectedItem() {
    Component comp = getSelectedComponent();
    if(comp==null) return null;
    return form.itemForComponent(comp);
  }


  /**
   * Moving needs only a selected component; delete and property editing need a form item behind
   * it.
   */
  public void updateActions() {
    boolean haveComp = (getSelectedComponent() != null);
    boolean haveItem = (getSelectedItem() != null);

    actionUndo.setEnabled(false); //<- TODO
    actionRedo.setEnabled(false); //<- TODO
    actionMoveLeft.setEnabled(haveComp);
    actionMoveRight.setEnabled(haveComp);
    actionDelete.setEnabled(haveItem);
    actionEditProperties.setEnabled(haveItem);

  }

  /**
   * Needs a non-null form. If nothing is selected and rows exist, row 0 is selected, which fires
   * selectionChanged unless it is suppressed.
   */
  public void revalidateForm() {
    form.revalidate();
    // The rows show the live constraints, so a move shows only once the grid repaints.
    grid.repaint();
    if((grid.getSelectedIndex()<0)
        && (comps.getRowCount()>0)) {
      grid.setSelectedIndex(0);
    }
    updateActions();
  }

  /**
   * Holds the AWT tree lock while reading the count and each child, so indices and constraints
   * come from one consistent view of the container.
   */
  public void rebuildComponents() {
    comps.clear();
    synchronized(form.getTreeLock()) {
      Component comp;
      GridBagConstraints c;
      int n = form.getComponentCount();
      for(int i=0; i<n; i++) {
        comp = form.getComponent(i);
        c = form.getFormLayout().getConstraints(comp);
        comps.add(new GbcWrapper(comp, c));
      }
    }
    comps.sort();
  }

  /**
   * Stops if displayEditor declines. Otherwise it binds the form and warns when the form has no
   * config, because save then writes nothing to disk.
   */
  public void displayFormEditor(Component c, InputEvent ev, FormMenuBar form) {
    if(!displayEditor(c, ev)) return;
    setForm(form);
    updateActions();
    if(form.getConfig()==null) {
      JOptionPane.showMessageDialog(this,"Warning:\n"
                               + "Form " + form.getName()
                               + " has no config.\n"
                               + "Changes you make will not be saved.",
                               "Warning",
                               JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Also hides the property editor so that it does not stay open once this editor is gone.
   */
  public void hideFormEditor() {
    hideEditor();
    if(propEditor != null) {propEditor.hideEditor();}
  }

  /**
   * Set around delete and add so that the selection events caused by revalidateForm skip updating
   * actions, the outline and the property editor.
   */
  private boolean ignoreGridSelectionEvent = false;

  /**
   * While the property editor is showing, it is reloaded with the newly selected item.
   */
  public void selectionChanged(GridSelectionModel source, int x, int y, int width, int height) {
    if(ignoreGridSelectionEvent) return;
    updateActions();
    highlightSelectedComponent();
    if((propEditor != null) && propEditor.isShowing()) {
      FormItem item = getSelectedItem();
      if(item==null) return;
      try {editProperties(item);}
      catch(Exception e) {GuiUtils.dispatchException(this, e);}
    }
  }

  /**
   * First repaints the whole form at once to erase the previous outline, then draws a one-pixel
   * rectangle straight onto the component's Graphics; for a 100x20 component that runs from (0,0)
   * to (99,19). The outline is not part of normal painting, so the next repaint removes it.
   */
  protected void highlightSelectedComponent() {
    form.paintImmediately(0,0,form.getWidth(), form.getHeight());
    Component c = getSelectedComponent();
    if(c==null) return;
    Graphics g = c.getGraphics();
    g.setColor(Color.blue);
    g.drawRect(0,0,c.getWidth()-1,c.getHeight()-1);
    g.dispose();
  }

  protected MenuComponentPropertyEditor propEditor;

  /**
   * Property columns come from the config of the item's own class. The editor is created once and
   * then reused, and it is cleared and given this single item before setProperties, which reads
   * the item at index 0.
   */
  public void editProperties(FormItem item) throws Exception {
    ExpColumnModel cm = new ExpColumnModel("props");
    cm.setConfig(Config.getInstance(item.getClass()));

    if(propEditor==null) propEditor = new MenuComponentPropertyEditor();
    propEditor.clear();
    propEditor.add(item);
    propEditor.setProperties(cm);
    propEditor.setTitle("Properties: " + item.getItemName());
    propEditor.display(this, (InputEvent) null);
  }

  /**
   * Shifts the component one grid column to the left through the form layout; revalidateForm then
   * shows the move.
   */
  public void moveLeft(ActionEvent ev, Object param) throws Exception {
    Component comp = getSelectedComponent();
    if(comp==null) return;
    form.getFormLayout().moveX(comp, -1);
    revalidateForm();
  }

  public void moveRight(ActionEvent ev, Object param) throws Exception {
    Component comp = getSelectedComponent();
    if(comp==null) return;
    form.getFormLayout().moveX(comp, 1);
    revalidateForm();

  }


  public void editUndo(ActionEvent ev, Object param) throws Exception {}

  public void editRedo(ActionEvent ev, Object param) throws Exception {}

  /**
   * After the item is removed, the layout is consolidated. Events are enabled again before row 0
   * is selected, so that selection updates everything. If no component is left, the property
   * editor is hidden.
   */
  public void deleteFormItem(ActionEvent ev, Object param) throws Exception {
    FormItem item = getSelectedItem();
    if(item==null) return;
    ignoreGridSelectionEvent = true;
    form.removeItem(item);
    form.getFormLayout().consolidate();
    revalidateForm();
    ignoreGridSelectionEvent = false;
    grid.setSelectedIndex(0);
    if((propEditor != null) && (getSelectedComponent()==null)) propEditor.hideEditor();
  }

  /**
   * param is the FormItemInfo set up in loadFormItemClasses. An item that requires a column is not
   * added when no column is under the cursor. A new item is placed relative to the component that
   * is currently selected.
   */
  public void addFormItem(ActionEvent ev, Object param) throws Exception {
    FormItemInfo info = (FormItemInfo) param;
    Column c = (Column) columns.getCursorObject();
    if(info.isRequiresColumn() && (c==null)) return;

    FormItem item = info.createFormItem();
    item.initItem(form, (c==null? null : c.getColumnName()), getSelectedComponent(), form.getBusinessLogic());

    ignoreGridSelectionEvent = true;
    form.addItem(item);
    revalidateForm();

    Component comp = form.getComponent(item.getItemName());
    List compList = comps.getList();
    int rows = compList.size();
    // Events are enabled again before the new component's row is selected, so that selection
    // updates actions, the outline and the property editor.
    ignoreGridSelectionEvent = false;
    for(int i=0; i<rows; i++) {
      if(compList.get(i).equals(comp)) {
        grid.setSelectedIndex(i);
        break;
      }
    }
  }

  /**
   * Walks up the container chain to the nearest Form that is not a FormToolBar, opens that form's
   * editor and hides this one; if none is found, nothing happens.
   */
  public void openParentFormEditor(ActionEvent ev, Object param) {
    Container c = form.getParent();
    while(c != null) {
      if(!(c instanceof FormToolBar) && (c instanceof Form)) {
        ((FormPanel) c).displayFormEditor(null);
        hideFormEditor();
        break;
      }
      c = c.getParent();
    }
  }

  public void editProperties(ActionEvent ev, Object param) throws Exception {
    FormItem item = getSelectedItem();
    if(item==null) return;
    editProperties(item);
  }

  /**
   * saveChanges first commits pending property edits and saves the form; the config is written
   * only when the form has one.
   */
  public void save(ActionEvent ev, Object param) throws Exception {
    saveChanges();
    if(form != null && form.getConfig() != null) form.getConfig().save();
  }

  /**
   * The "-ing" callbacks are empty, so no row change is refused; each completed change
   * revalidates.
   */
  public void objectInserting(List list, int index, Object obj)
          throws IllegalArgumentException {
  }
  public void objectInserted(List list, int index, Object obj) {
    revalidateForm();
  }
  public void objectDeleting(List list, int index, Object obj)
          throws IllegalArgumentException {
  }
  public void objectDeleted(List list, int index, Object obj) {
    revalidateForm();
  }
  public void listUpdated(List list) {
    revalidateForm();
  }
  public void objectUpdated(List list, int index, Object obj, Object old) {
    revalidateForm();
  }

  /**
   * Activating a row opens the editor of a selected FormMenu and hides this one; other components
   * are ignored.
   */
  public void actionPerformed(ActionEvent e) {
    Component child = getSelectedComponent();
    if(child == null) return;
    if(child instanceof FormMenu) {
    	((Form) child).displayFormEditor(null);
      hideFormEditor();
    }
  }

  /**
   * Keeps the rows in step with children added or removed by any route, not just by this editor.
   */
  public void componentAdded(ContainerEvent e) {
  	rebuildComponents();
  }

  public void componentRemoved(ContainerEvent e) {
  	rebuildComponents();
  }

  public boolean handleException(Object source, Throwable x) {
  	return false;
  }

  /**
   * Commits and hides the property editor, then drops it so that the next editProperties creates a
   * new one; after that the form saves and repaints.
   */
  public void saveChanges() {
      if(form != null) {
        if(propEditor != null) {
            propEditor.saveChanges();
            propEditor.hideEditor();
            propEditor = null;
        }
        form.save();
        form.repaint();

      }
    }

  /**
   * Uses the config of the FormEditor class, which is resolved on first use and cached in
   * formEditorClass.
   */
  protected Config getConfig() {
    return Config.getInstance(formEditorClass==null? (formEditorClass = loadClass("za.co.obranor.gui.form.FormEditor")) : formEditorClass);
  }
  static Class formEditorClass;


  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, so callers need no try block.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
