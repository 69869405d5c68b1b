package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.grid.GridHeader;

/**
 * A GridFormItem is a {@link DecoratedGrid decorated grid} that may be
 * added to a forms layout.
 */
public class GridFormItem
  implements FormItem, BaseClassProvider {

  /**
   * The class reference is looked up by name on first use and cached in gridFormItemClass. A
   * missing class surfaces as NoClassDefFoundError when this class is initialised.
   */
  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
  GridFormItem.gridFormItemClass == null ? (GridFormItem.gridFormItemClass = loadClass("za.co.obranor.gui.form.GridFormItem")) : GridFormItem.gridFormItemClass,
  Icons.getIcon("Grid16.gif"), "Decorated Grid", false);

  /** The item name. */
  protected String name;
  protected FormComponentFactory componentFactory;
  /** The grid component. */
  protected DecoratedGrid grid;
  /** The grid caption header. */
  protected GridHeader captionHeader;
  /** A runnable action method on this grid. */
  protected ExpMethodAction methodAction = new ExpMethodAction();
  /** The {@link BusinessLogic business logic} of the form, can be <b>null</b>. */
  protected BusinessLogic businessLogic;
  /**
   * A {@link ScreenComponent screen component} used to provide additional functionality to
   * this item.
   */
  protected ScreenComponent screenComponent = new ScreenComponent();

  /** Toggle the showing of the grid caption header. */
  public void setShowCaptionHeader(boolean showHeader) {
    // An existing header at index 0 is reused before a new caption header is made, so the grid
    // never gets a second one. A newly made header takes the grid's font.
    if (showHeader && captionHeader == null) {
      captionHeader = grid.getHeader(0);
      if (captionHeader == null) {
        captionHeader = new ColumnCaptionHeader();
        captionHeader.getHeaderComponent().setFont(grid.getFont());
      }
    }
    // Add only when index 0 is empty, because captionHeader may already be the header found there.
    if (showHeader) {
      if (!grid.hasHeader(0))
        grid.addHeader(captionHeader);
    } else {
      // captionHeader is kept after removal, so turning the header back on re-adds the same
      // object.
      if (captionHeader != null)
        grid.removeHeader(captionHeader);
    }
    // Revalidate so the layout picks up the added or removed header.
    grid.revalidate();
  }

  /** Is the grid caption header toggled on? */
  public boolean isShowCaptionHeader() {
    // Returns false before a grid or header exists, instead of failing.
    return (captionHeader != null && grid != null && grid.hasHeader(0));
  }

  /**
   * Is row selection on grids enabled.
   * @return boolean
   */
  public boolean isSelectRow() {
    // This and the accessors below delegate to the grid, so initItem or setGrid must have run
    // first.
    return grid.isSelectRow();
  }

  /**
   * Enable/Disable row selection on grids
   * @param selectRow The selectRow to set
   */
  public void setSelectRow(boolean selectRow) {
    grid.setSelectRow(selectRow);
  }

  /**
   * The grid's preferred number of rows to display.  This is used to determine
   * the height of the grid.
   *
   * @return int
   */
  public int getPreferredRows() {
    return grid.getPreferredRows();
  }

  /**
   * The grid's preferred number of columns to display.  This is used to determine
   * the width of the grid.
   *
   * @return int
   */
  public int getPreferredCols() {
    return grid.getPreferredCols();
  }

  /**
   * @param rows The grid's preferred number of rows to display.  This is used to
   *        determine the height of the grid.
   */
  public void setPreferredRows(int rows) {
    grid.setPreferredRows(rows);
  }

  /**
   * @param cols The grid's preferred number of columns to display.  This is used
   *        to determine the width of the grid.
   */
  public void setPreferredCols(int cols) {
    grid.setPreferredCols(cols);
  }

  /**
   * Is this item in read-only mode.
   */
  public boolean isReadOnly() {
    return grid.isReadOnly();
  }

  /**
   * @param on Should the form item allow editing.
   */
  public void setReadOnly(boolean on) {
    grid.setReadOnly(on);
  }

  /**
   * The run method is held by methodAction, which the grid notifies as one of its action
   * listeners.
   */
  public String getRunMethod() {
    return methodAction.getRunMethodString();
  }

  public void setRunMethod(String runMethod) {
    methodAction.setRunMethodString(runMethod);
  }

  /**
   * @see za.co.obranor.gui.editor.exp.BaseClassProvider#getBaseClass()
   */
  public Class getBaseClass() {
    return methodAction.getBaseClass();
  }

  /**
   * Override to create a different grid.
   */
  public DecoratedGrid createDecoratedGrid(Form form) {
    return form.getComponentFactory().createDecoratedGrid();
  }

  /**
   * Takes the first free name among grid, grid_2, grid_3 and so on. columnName and comp are not
   * used. A new grid starts read-only, with row selection and a caption header.
   */
  public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic) throws IllegalStateException {
    name = "grid";
    String s = name;
    if (form.getComponent(name) != null) {
      for (int x = 2;; ++x) {
        name = s + "_" + x;
        if (form.getComponent(name) == null)
          break;
      }
    }
    grid = createDecoratedGrid(form);

    // these will be used on the business logic object
    grid.addActionListener(methodAction);
    this.businessLogic = businessLogic;
    screenComponent.setBaseObject(businessLogic);

    grid.setName(name);
    setReadOnly(true);
    setSelectRow(true);
    setShowCaptionHeader(true);
  }

  /**
   * Settings are read in the order saveConfig writes them: caption header, read-only, select row,
   * run method.
   */
  public void initItem(Form form, String name, DelimListParser params, Config cfg, BusinessLogic businessLogic) {
    this.name = name;
    grid = createDecoratedGrid(form);

    grid.addActionListener(methodAction);
    this.businessLogic = businessLogic;
    screenComponent.setBaseObject(businessLogic);
    grid.setName(name);
    // An exception from the parser stops reading. Settings already applied stay, and the remaining
    // ones keep the grid's defaults.
    try {
      setShowCaptionHeader(params.nextBoolean());
      setReadOnly(params.nextBoolean());
      setSelectRow(params.nextBoolean());
      setRunMethod(params.nextString());
    } catch (Exception e) {}
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#getItemName()
   */
  public String getItemName() {
    return name;
  }

  public void saveConfig(Form form, DelimList list, Config cfg) {
    list.append(isShowCaptionHeader());
    list.append(isReadOnly());
    list.append(isSelectRow());
    String rm = getRunMethod();
    // A null run method is stored as an empty string, so all four fields are always written.
    list.append(rm == null ? "" : rm);
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#addComponents(za.co.obranor.gui.Form)
   */
  public void addComponents(Form form) {
    // The grid fills its cell in both directions and takes spare space both ways.
    GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1;
    c.weighty = 1;
    c.fill = GridBagConstraints.BOTH;
    form.getContainer().add(grid, c);
    // The action's base object is set here rather than in initItem, so it follows getBusinessLogic
    // at the time the grid is added.
    methodAction.setBaseObject(getBusinessLogic());
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#removeComponents(za.co.obranor.gui.Form)
   */
  public void removeComponents(Form form) {
    form.getContainer().remove(grid);
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#isItemComponent(Component)
   */
  public boolean isItemComponent(Component comp) {
    return (comp == grid) ;
  }

  public void initItemFinal(Form form) {
    // The form must be a FormPanel. The grid and the run method share the same table model.
    TableModel model = ((FormPanel)form).getModel();
    grid.setModel(model);
    methodAction.setTableModel(model);
  }

  public BusinessLogic getBusinessLogic() {
    return businessLogic;
  }

  /**
   * @param grid Sets the grid.
   */
  public void setGrid(DecoratedGrid grid) {
    this.grid = grid;
  }

  /**
   * @return Returns the grid.
   */
  public DecoratedGrid getGrid() {
    return grid;
  }

  public void setScreenComponent(String screenComponent) {
    this.screenComponent.setScreenComponentString(screenComponent, grid);
  }

  public String getScreenComponent() {
    return screenComponent.getScreenComponentString();
  }

  public List getComponents() {
    List comps = new ArrayList();
    comps.add(grid);
    return comps;
  }

  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperies = new Hashtable();
    // Marks screenComponent as a non-standard property of the grid.
    nonRequiredProperies.put(grid, new String[] { "screenComponent" });
    return nonRequiredProperies;
  }

  public String getNameForComponent(Component component)
      throws IllegalArgumentException, IllegalAccessException {
    return FormItemUtils.getComponentFieldName(this, component);
  }

  static Class gridFormItemClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
