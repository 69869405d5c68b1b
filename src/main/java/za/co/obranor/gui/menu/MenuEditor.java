package za.co.obranor.gui.menu;

import java.awt.Component;
import java.awt.Container;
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
import javax.swing.JPopupMenu;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ActionBar;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.EditorPanel;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormItemInfo;
import za.co.obranor.gui.form.FormLayout;
import za.co.obranor.gui.form.GbcWrapper;
import za.co.obranor.gui.grid.GridSelectionListener;
import za.co.obranor.gui.grid.GridSelectionModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ListListener;
import za.co.obranor.gui.util.GuiUtils;

/**
 * Editor for form popup menus.
 * Note: In this class, "item" means a FormItem, whereas "component" refers
 * to a GUI component that is part of the FormItem.
 */
public class MenuEditor extends EditorPanel implements GridSelectionListener, ListListener,
                                                        ActionListener,ContainerListener,ExceptionListener
{
  /**
   * Config is keyed by the runtime class, so the toolbar item list, the form item class list and
   * the preferred rows all come from this editor's config, not from the form being edited.
   */
  protected Config cfg;
  protected FormMenu form;
  protected ColumnModel formColumnModel;
  protected ExpTableModel comps = new ExpTableModel("comps"); // Model for GbcWrapper objects
  protected ExpTableModel columns = new ExpTableModel("columns"); // List of available columns
  protected MethodAction actionMoveUp=new MethodAction("moveUp",this);
  protected MethodAction actionMoveDown=new MethodAction("moveDown",this);
  protected MethodAction actionUndo=new MethodAction("editUndo",this);
  protected MethodAction actionRedo=new MethodAction("editRedo",this);
  protected MethodAction actionDelete=new MethodAction("deleteFormItem",this);
  protected MethodAction actionEditProperties=new MethodAction("editProperties",this);
  protected MethodAction actionSave=new MethodAction("save",this);
  protected MethodAction actionShowParent=new MethodAction("openParentFormEditor",this);
  protected ActionBar toolBar = new ActionBar();
  protected DecoratedGrid grid = new DecoratedGrid();
  protected ColumnCaptionHeader captionHeader = new ColumnCaptionHeader();
  protected GridBagLayout gridBagLayout1 = new GridBagLayout();
  /** Property editor component for currently selected control */
  protected MenuComponentPropertyEditor propEditor;

  /** Flag to ignore grid events, e.g. when bulk deleting form items. */
  private boolean ignoreGridSelectionEvent = false;

  /**
   * Creates a new instance of MenuEditor
   */
  public MenuEditor()
  {
    try
    {
      // The table models get their config before jbInit hands comps to the grid.
      cfg=Config.getInstance(getClass());
      comps.setConfig(cfg);
      columns.setConfig(cfg);
      jbInit();
      // Populate toolbar actions
      FlatButton.populateToolbar(toolBar, new Action[]
      {
        actionMoveUp, actionMoveDown, null, actionUndo, actionRedo, null,
        actionSave, actionEditProperties, null, actionDelete, null, actionShowParent
      });

      // This separator divides the fixed editing actions from the per-class "add" buttons that
      // loadFormItemClasses appends next.
      toolBar.addSeparator();
      loadFormItemClasses();

      grid.setPreferredRows(cfg.getInt("preferredRows"));
    }
    catch (Exception e)
    {
      GuiUtils.dispatchException(this,e);
    }
  } // constructor

  /**
   * Read through all known form items and add an "add formitem" button to the toolbar.
   */
  protected void loadFormItemClasses()
  {
    // Class names are read from keys fic0 to fic(n-1). For example, numFormItemClasses=3 reads
    // fic0, fic1 and fic2.
    int n = cfg.getInt("numFormItemClasses");
    for (int i = 0; i < n; i++)
    {
      String clsName = cfg.getString("fic" + i);
      Class cls = null;
      try
      {
        cls = Class.forName(clsName);
      }
      catch (ClassNotFoundException e)
      {
        // A class that cannot be loaded is skipped, so one bad entry does not stop the remaining
        // buttons.
        continue;
      }
      FormItemInfo info;
      try
      {
        // FORMITEM_INFO is read as a public static field, hence the null receiver.
        Field f = cls.getField("FORMITEM_INFO");
        info = (FormItemInfo) f.get(null);
      }
      catch (Exception e)
      {
        continue;
      }
      // Every add button shares the addFormItem handler. The FormItemInfo passed as parameter
      // decides which item type is created.
      MethodAction ma = new MethodAction("addFormItem",this);
      ma.setParam(info);
      ma.setIcon(info.getIcon());
      ma.setToolTipText("Add: " + info.getDescription());
      toolBar.add(FlatButton.createForToolbar(ma));
    }
  } // loadFormItemClasses

  /** Set the form to edit
   * @param newForm New form definition to edit
   */
  public void setForm(FormMenu newForm)
  {
    // Detach from the old popup menu first, so its container events stop rebuilding this grid.
    if (form != null)
      form.getPopupMenu().removeContainerListener(this);
    form = newForm;
    if (form != null)
    {
      form.getPopupMenu().addContainerListener(this);
      setTitle("Form: " + form.getName());
    }
    rebuildComponents();
  }

  /**
   * Component initialization
   *
   * @exception Exception Thrown on error
   */
  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    setTitle("Edit form");
    // Every insert, delete or update in the comps list revalidates the form through the
    // ListListener methods below.
    comps.getList().addListListener(this);
    grid.setModel(comps);
    grid.addHeader(captionHeader);
    grid.getSelection().addGridSelectionListener(this);
    // Grid action events go to actionPerformed, which opens the editor of a selected submenu.
    grid.addActionListener(this);

    actionMoveUp.setText("Move Up");
    actionMoveUp.setToolTipText("Move selected component up");
    actionMoveUp.setIcon(Icons.getIcon("Up16.gif"));
    actionMoveDown.setText("Move down");
    actionMoveDown.setToolTipText("Move selected component down");
    actionMoveDown.setIcon(Icons.getIcon("Down16.gif"));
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

    // The toolbar sits at the top across two columns without stretching. The grid below takes all
    // extra space, with weight 1.0 both ways.
    add(toolBar, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                                        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    add(grid, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
                                     , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
  } // jbInit


  /** @return The AWT component selected in the component grid */
  public Component getSelectedComponent()
  {
    // A negative index means no row is selected. Otherwise the row index maps directly into comps,
    // which holds GbcWrapper objects.
    int i = grid.getSelectedIndex();
    if (i < 0)
      return null;
    return ((GbcWrapper) comps.getList().get(i)).getComp();
  } // getSelectedComponent

  /** @return The FormItem that owns the currently selected component
  * in the component grid, or null if none or not found.
  */
 public FormItem getSelectedItem()
 {
   Component comp = getSelectedComponent();
   if (comp == null)
     return null;
   return form.itemForComponent(comp);
 } // getSelectedItem 

  /** Update enabled state of all actions according to current selection */
  public void updateActions()
  {
    // Moving needs only a component. Delete and properties also need an owning FormItem, so the
    // two can differ for the same row.
    boolean haveComp = getSelectedComponent() != null;
    boolean haveItem = getSelectedItem() != null;
    actionUndo.setEnabled(false); // TODO
    actionRedo.setEnabled(false);
    actionMoveUp.setEnabled(haveComp);
    actionMoveDown.setEnabled(haveComp);
    actionDelete.setEnabled(haveItem);
    actionEditProperties.setEnabled(haveItem);
  }

  /**
   * Bring up a form editor for an already existing form.
   * Warns the user if the form has no config, since changes can then not be saved.
   *
   * @param parent Parent component
   * @param ev The event that triggered the editor, or null
   * @param form The form to edit
   */
  public void displayFormEditor(Component parent,InputEvent ev,FormMenu form)
  {
    // A submenu's popup has no parent while closed; the editor is shown from the owning menu, the
    // popup's invoker.
    while (parent != null && parent.getParent() instanceof JPopupMenu)
      parent = ((JPopupMenu) parent.getParent()).getInvoker();
    // If displayEditor returns false, the editor keeps its current form.
    if (!displayEditor(parent,ev))
      return;
    setForm(form);
    updateActions();
    // This is only a warning: editing continues, but save writes nothing to disk for a form
    // without config.
    if (form.getConfig()==null)
        JOptionPane.showMessageDialog(this,"Warning:\nForm "+form.getName()+" has no config.\n"+"Changes you make will not be saved.","Warning",JOptionPane.ERROR_MESSAGE);
  }
  
  /**
   * Hide form editor and its property editor.
   */
  public void hideFormEditor()
  {
    hideEditor();
    if (propEditor != null)
      propEditor.hideEditor();
  } // hideFormEditor


  /**
   * GridSelectionListener method to intercept events from the component grid
   *
   * @param source Grid that raised the event
   * @param x X cell position
   * @param y Y cell position
   * @param width X dimension
   * @param height Y dimension
   */
  public void selectionChanged(GridSelectionModel source, int x, int y, int width, int height)
  {
    // This flag is set while deleteFormItem removes an item, so intermediate selection changes
    // neither refresh actions nor reopen the property editor for a vanished item.
    if (ignoreGridSelectionEvent)
      return;
    updateActions();
    // The property editor follows the selection only while it is showing. Otherwise selection
    // changes never open it.
    if (propEditor != null && propEditor.isShowing())
    {
      FormItem item = getSelectedItem();
      if (item != null)
      try
      {
        editProperties(item);
      }
      catch (Exception e)
      {
        // selectionChanged declares no exceptions, so failures are routed to the exception
        // dispatcher instead.
        GuiUtils.dispatchException(this,e);
      }
    } // selection changed and property editor is visible
  } // selectionChanged


  /**
   * Bring up the form item property editor for the selected component.
   * @param item FormItem to edit
   */
  public void editProperties(FormItem item) throws Exception
  {
    // A fresh column model is built per call, configured from the item's own class, so the
    // property list matches that item type.
    ExpColumnModel cm = new ExpColumnModel("props");
    Config cfg = Config.getInstance(item.getClass());
    cm.setConfig(cfg);
    // One property editor instance is reused. clear drops the previous item before the new one is
    // added.
    if (propEditor == null)
      propEditor = new MenuComponentPropertyEditor();
    propEditor.clear();
    propEditor.add(item);
    propEditor.setProperties(cm);
    propEditor.setTitle("Properties: " + item.getItemName());
    propEditor.display(this,null);
  }

  /**
   * Move currently selected component up
   */
  public void moveUp(ActionEvent ev, Object param) throws Exception
  {
    Component comp = getSelectedComponent();
    if (comp == null)
      return;
    ((FormLayout) form.getPopupMenu().getLayout()).moveY(comp, -1);
    // Offsets -1 and 1 shift the component one grid row in the popup menu's FormLayout.
    // Revalidation then re-lays out the menu and refreshes the actions.
    revalidateForm();
  } // moveUp

  /**
   * Move currently selected component down
   */
  public void moveDown(ActionEvent ev, Object param) throws Exception
  {
    Component comp = getSelectedComponent();
    if (comp == null)
      return;
    ((FormLayout) form.getPopupMenu().getLayout()).moveY(comp, 1);
    revalidateForm();
  } // moveDown


  /**
   * Execute undo action
   * @param ev
   * @param param Ignored
   */
  public void editUndo(ActionEvent ev, Object param) throws Exception
  {
    // TODO
  }

  /**
   * Execute redo action
   * @param ev
   * @param param Ignored
   */
  public void editRedo(ActionEvent ev, Object param) throws Exception
  {
    // TODO
  }

  /**
   * Delete selected form item from form definition and from popup menu.
   */
  public void deleteFormItem(ActionEvent ev, Object param) throws Exception
  {
    FormItem item = getSelectedItem();
    if (item == null)
      return;
    // Selection handling is suppressed while removal and re-sorting rearrange the grid rows.
    ignoreGridSelectionEvent = true;
    form.removeItem(item);

    form.getFormLayout().consolidate(); // Re-sort component index
    revalidateForm();
    // The flag is cleared before selecting row 0, so that selection runs the normal listener.
    ignoreGridSelectionEvent = false;
    grid.setSelectedIndex(0);
    grid.repaint();
    // With an empty form nothing can be selected, so the property editor, which would still show
    // the deleted item, is hidden.
    if (propEditor != null && getSelectedComponent() == null)
      propEditor.hideEditor();
  } // deleteFormItem(ActionEvent)


  /**
   * Menu action to add a new item to a form.
   * @param ev
   * @param param FormItemInfo describing the item to add
   */
  public void addFormItem(ActionEvent ev, Object param) throws Exception
  {
    FormItemInfo info = (FormItemInfo) param;
    // The column comes from the cursor of the columns model. An item type that requires a column
    // is not added when no column is current, and the user gets no message.
    Column c = (Column) columns.getCursorObject();
    if (info.isRequiresColumn() && c == null)
      return;

    FormItem item = info.createFormItem();
    // The current grid selection is handed to the new item, or null if no row is selected.
    item.initItem(form, c == null ? null : c.getColumnName(), getSelectedComponent(),
        form.getBusinessLogic());
    form.addItem(item);
    revalidateForm();
    // Select the component we just added, wherever it is.
    Component comp = form.getComponent(item.getItemName());
    // Rows change through container events when the item is added, so the new component is looked
    // up by name and matched against the current list. The first match wins. If none matches, the
    // selection stays as revalidateForm left it.
    List compList = comps.getList();
    int length = compList.size();
    for (int i = 0; i < length; i++)
      if (compList.get(i).equals(comp))
      {
        grid.setSelectedIndex(i);
        break;
      }

  } // addFormItem

  /**
   * Traverse up the container hierarchy to find a parent form to edit.
   * Note that either a FormMenu or FormMenuBar can be the parent.
   */
  public void openParentFormEditor(ActionEvent ev,Object param)
  {
    // Walks up from the form's parent, from a popup menu to its invoker. Only the nearest FormMenu
    // or FormMenuBar opens its editor. If neither is found, this editor stays open.
    for (Container c=form.getParent();c!=null;
         c=(c instanceof JPopupMenu)?(Container)((JPopupMenu)c).getInvoker():c.getParent())
    {
      if (c instanceof FormMenu)
      {
        ((FormMenu)c).displayFormEditor(null);
        hideFormEditor();
        break;
      }
      else if (c instanceof FormMenuBar)
      {
        ((FormMenuBar)c).displayFormEditor(null);
        hideFormEditor();
        break;
      }
    }
  }
  
  /**
   * Edit the details of the selected component using the form item property editor.
   */
  public void editProperties(ActionEvent ev, Object param) throws Exception
  {
    FormItem item = getSelectedItem();
    if (item == null)
      return;
    editProperties(item);
  } // editProperties

  /**
   * Save changes to disk
   */
  public void save(ActionEvent ev, Object param) throws Exception
  {
    saveChanges();
    // saveChanges already ran form.save. Writing the config to disk happens only when the form has
    // a config.
    if (form!=null && form.getConfig()!=null)
      form.getConfig().save();
  } // save


  /**
   * ListListener method to intercept model events from the comps list.
   */
  public void objectInserting(List list, int index, Object o) throws IllegalArgumentException
  {}; // objectInserting

  /**
   * ListListener method to handle a new object has been inserted into the list.
   */
  public void objectInserted(List list, int index, Object o)
  {
    // Every change to comps, including each add during rebuildComponents, triggers a full
    // revalidation.
    revalidateForm();
  } // objectInserted

  /**
   * ListListener method to intercept model events from the comps list.
   */
  public void objectDeleting(List list, int index, Object o) throws IllegalArgumentException
  {}; // objectDeleting

  /**
   * ListListener method to handle a new object has been deleted from the list.
   */
  public void objectDeleted(List list, int index, Object o)
  {
    revalidateForm();
  } // objectDeleted

  // ListListener methods

  public void listUpdated(List list)
  {
    revalidateForm();
  }

  public void objectUpdated(List list, int index, Object o, Object event)
  {
    revalidateForm();
  }

  /**
   * Handle event raised when user wants to edit the submenu.
   * @param e
   */
  public void actionPerformed(ActionEvent e)
  {
    Component child=getSelectedComponent();
    if (child==null)
      return;
    // Only submenus have an editor of their own. Opening the child's editor hides this one.
    if (child instanceof FormMenu)
    {
      ((FormMenu)child).displayFormEditor(null);
      hideFormEditor();
    }
  }

  /**
   * Rebuild the components grid in response to a popup menu change (a component was added)
   */
  public void componentAdded(ContainerEvent e)
  {
    // Any child added to or removed from the popup menu rebuilds the whole grid rather than
    // patching one row.
    rebuildComponents();
  }

  /**
   * Rebuild the components grid in response to a popup menu change (a component was removed)
   */
  public void componentRemoved(ContainerEvent e)
  {
    rebuildComponents();
  }
  
  // Implementation methods

  /**
   * Revalidate the form layout and update global actions.
   * This method should be called after making any changes to the form.
   */
  public void revalidateForm()
  {
    // The popup menu is revalidated as well as the form, because the edited components live in the
    // popup menu.
    form.revalidate();
    form.getPopupMenu().revalidate();
    // The rows show the live constraints, so a move shows only once the grid repaints.
    grid.repaint();
    // This keeps a row selected whenever rows exist, so the actions reflect a real component.
    if (grid.getSelectedIndex() < 0 && comps.getRowCount() > 0)
      grid.setSelectedIndex(0);
    updateActions();
  } // revalidateForm

  /**
   * Rebuild entire list of GUI components from the current form.
   * This method should be called whenever the form is recreated.
   */
  public void rebuildComponents()
  {
    comps.clear();
    // The AWT tree lock keeps the component count and indices consistent while the children and
    // their constraints are read.
    synchronized (form.getTreeLock())
    {
      int n = form.getMenuComponentCount();
      for (int i = 0; i < n; i++)
      {
        Component comp = form.getMenuComponent(i);
        GridBagConstraints c = form.getFormLayout().getConstraints(comp);
        comps.add(new GbcWrapper(comp, c));
      }
    } // synchronization block
    // The rows are sorted once all are added, so the grid order comes from comps.sort, not from
    // the menu index.
    comps.sort();
  } // rebuildComponents

  /**
   * ExceptionListener method - handle exceptions raised anywhere in the editor.
   * @param source The source object that threw the exception
   * @param x The exception object thrown
   *
   */
  public boolean handleException(Object source, Throwable x)
  {
    return false;
  }

  /**
   * Save all changes to the form.
   * Any open property editor saves its changes and is closed first.
   */
  public void saveChanges()
  {
    if (form != null)
    {
      // Pending property edits are flushed before form.save so they are included. The editor is
      // then discarded and recreated on next use.
      if (propEditor != null)
      {
        propEditor.saveChanges();
        propEditor.hideEditor();
        propEditor = null;
      }
      form.save();
      form.repaint();
    }
  } // saveChanges

  
  /** @return The config of the form editor class */
  protected Config getConfig()
  {
    // Unlike cfg, this config belongs to the FormEditor class. The class is looked up once and
    // cached in the static field.
    return Config.getInstance(formEditorClass != null ? formEditorClass
      : (formEditorClass = classForName("za.co.obranor.gui.form.FormEditor")));
  } // getConfig

  /** Access Class.forName(String), turning a "class not found" exception into an error. */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an Error, so callers need no checked exception handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // classForName

  /** Cached form editor class, used by getConfig() */
  static Class formEditorClass;

  
} // class MenuEditor
