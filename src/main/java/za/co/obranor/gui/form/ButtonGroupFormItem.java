/*
 * Form item that places one button group on a form and ties it to the form's business logic. An
 * initItem variant must run first, because it creates the group through the form's component
 * factory, and most other methods use that group. The new-form variant picks a unique name; the
 * existing-form variant restores name, config and the enabling-method string from saved
 * parameters. One GroupComponentEnabler is handed to the group and receives the business logic,
 * then the table model in initItemFinal, while setIsMethodEnabled pushes its method string to the
 * toggle items in the group. saveConfig writes that string back in the form the existing-form
 * initItem reads.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.form.exp.GroupComponentEnabler;
import za.co.obranor.gui.framework.BusinessLogic;

public class ButtonGroupFormItem
  implements
    FormItem,
    BaseClassProvider,
    ExceptionListener {
  /**
   * Registry description of this item. The cache field declared further down has no initializer,
   * so the Class stored into it while this field is initialized stays in place.
   */
  public static FormItemInfo FORMITEM_INFO =
    new FormItemInfo(
      ButtonGroupFormItem.buttonGroupFormItemClass == null
        ? (ButtonGroupFormItem.buttonGroupFormItemClass =
          classForName("za.co.obranor.gui.form.ButtonGroupFormItem"))
        : ButtonGroupFormItem.buttonGroupFormItemClass,
      Icons.getIcon("radiogroup.gif"),
      "Button Group",
      false);

  protected String name;
  protected FormButtonGroup buttonGroup;
  /**
   * Shared with the button group as its component enabler; it receives the business logic during
   * initItem and the form's model in initItemFinal.
   */
  protected GroupComponentEnabler isMethodEnabled = new GroupComponentEnabler();
  protected Class baseClass;
  protected Object baseObject;
  protected ScreenComponent screenComponent = new ScreenComponent();

  /*
   * Called in new Form
   */
  public void initItem(
    Form form,
    String columnName,
    Component comp,
    BusinessLogic businessLogic)
    throws IllegalStateException {
    // Tries "buttonGroup" first, then "buttonGroup_2", "buttonGroup_3" and so on; with the first
    // two taken, the item becomes "buttonGroup_3".
    name = "buttonGroup";
    String baseName = name;
    if (form.getComponent(name) != null) {
      // Add a number to the name to make it unique.
      int suffix = 2;
      while (true) {
        name = baseName + "_" + suffix;
        if (form.getComponent(name) == null) {
          // name is now unique
          break;
        }
        ++suffix;
      }
    }
    buttonGroup = form.getComponentFactory().createFormButtonGroup();
    isMethodEnabled.setBusinessLogic(businessLogic);
    buttonGroup.setBusinessLogic(businessLogic);
    screenComponent.setBaseObject(businessLogic);
    buttonGroup.setName(name);
    // Uses the sub-config named after the form's container and the NoLoad setter, unlike the
    // existing-form path, which passes the stored config to setConfig.
    buttonGroup.setConfigNoLoad(
      form.getConfig().getSubConfig(form.getContainer().getName()));
    buttonGroup.setComponentEnbler(isMethodEnabled);
  }

  /*
   * Called in existing form
   */
  public void initItem(
    Form form,
    String name,
    DelimListParser params,
    Config cfg,
    BusinessLogic businessLogic)
    throws Exception {

    this.name = name;
    buttonGroup = form.getComponentFactory().createFormButtonGroup();
    // Only this path sets the base object, which also fixes baseClass from the business logic's
    // class.
    setBaseObject(businessLogic);
    isMethodEnabled.setBusinessLogic(businessLogic);
    buttonGroup.setBusinessLogic(businessLogic);
    screenComponent.setBaseObject(businessLogic);

    buttonGroup.setName(name);
    buttonGroup.setConfig(cfg);

    // Reads the next saved field and turns single quotes back into commas, undoing saveConfig, so
    // a stored "a'b" becomes "a,b". The group must exist before this call because
    // setIsMethodEnabled walks its children.
    setIsMethodEnabled(params.nextString().replace('\'', ','));

    buttonGroup.setComponentEnbler(isMethodEnabled);

  }

  /**
   * Only the first non-null object sets baseClass; later calls keep it.
   */
  public void setBaseObject(Object baseObject) {
    this.baseObject = baseObject;
    if (baseObject != null && baseClass == null) {
      baseClass = baseObject.getClass();
    }
    if (baseClass != null) {
      ExpressionParser parser = new SimpleExpressionParser();
      parser.setExpressionBase(baseClass);
    }
  }

  /*
   * (non-Javadoc)
   * @see za.co.obranor.gui.form.FormItem#getItemName()
   */
  public String getItemName() {
    return name;
  }

  /*
   * (non-Javadoc)
   * @see za.co.obranor.gui.form.FormItem#setTitle(java.lang.String)
   */
  public void setTitle(String title) {
    buttonGroup.setTitle(title);
  }

  /*
   * (non-Javadoc)
   * @see za.co.obranor.gui.form.FormItem#getTitle()
   */
  public String getTitle() {
    return buttonGroup.getTitle();
  }

  /**
   * Saves the group's own settings, then appends the enabling-method string with commas swapped
   * for single quotes. A null string is still written, as an empty field, so the loader's
   * nextString has a field to read.
   */
  public void saveConfig(Form form, DelimList list, Config cfg) {
    buttonGroup.save();
    String s = getIsMethodEnabled();
    list.append(s == null ? "" : s.replace(',', '\''));
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#addComponents(za.co.obranor.gui.Form)
   */
  public void addComponents(Form form) {
    // The group spans two grid columns, centred, and takes spare space in both directions.
    GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    form.getContainer().add(buttonGroup, c);
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#removeComponents(za.co.obranor.gui.Form)
   */
  public void removeComponents(Form form) {
    form.getContainer().remove(buttonGroup);
  }

  /**
   * Returns true if the specified component is referenced by this FormItem
   * @param the component to check
   * @returns true if referenced else false
   */
  public boolean isItemComponent(Component comp) {
    // Compares by identity against the group only, so its child buttons are not reported as this
    // item's components.
    return comp == buttonGroup;
  }

  /**
   * Casts the form to FormPanel, so a form of another type throws ClassCastException; the group
   * and its enabler are bound to the same model.
   */
  public void initItemFinal(Form form) {
    buttonGroup.setModel(((FormPanel) form).getModel());
    isMethodEnabled.setTableModel(((FormPanel) form).getModel());
  }

  public BusinessLogic getBusinessLogic() {
    return buttonGroup.getBusinessLogic();
  }

  /* 
   * ExceptionListener
   * Every exception is reported as handled.
   */
  public boolean handleException(Object source, Throwable x) {
    return true;
  }

  public String getIsMethodEnabled() {
    return isMethodEnabled.getIsMethodEnabled();
  }

  public void setIsMethodEnabled(String runMethod) {
    // Propagate to all buttons
    int c = buttonGroup.getComponentCount();
    while (--c >= 0) {
      ToggleActionFormItem toggleAction =
        (ToggleActionFormItem) buttonGroup.itemForComponent(
          buttonGroup.getComponent(c));
      if (toggleAction == null) {
        continue;
      }
      toggleAction.setIsMethodEnabled(runMethod);
    }
    isMethodEnabled.setIsMethodEnabled(runMethod);
  }

  /**
   * @return Returns the baseClass.
   */
  public Class getBaseClass() {
    return baseClass;
  }
  /**
      * @param baseClass The baseClass to set.
      */
  public void setBaseClass(Class baseClass) {
    this.baseClass = baseClass;
  }

  public String getScreenComponent() {
    return screenComponent.getScreenComponentString();
  }

  public void setScreenComponent(String screenComponent) {
    this.screenComponent.setScreenComponentString(screenComponent, buttonGroup);
  }

  public FormButtonGroup getButtonGroup() {
    return buttonGroup;
  }

  public List getComponents() {
    List comps = new ArrayList();
    comps.add(buttonGroup);
    return comps;
  }

  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable();
    // Lists "screenComponent" as the only non-standard property, keyed by the group component.
    nonRequiredProperties.put(
      buttonGroup,
      new String[] { "screenComponent" });
    return nonRequiredProperties;
  }

  public String getNameForComponent(Component component)
    throws IllegalArgumentException, IllegalAccessException {
    return FormItemUtils.getComponentFieldName(this, component);
  }

  /**
   * Cache for the Class used in FORMITEM_INFO; it is declared without an initializer so the
   * earlier assignment survives.
   */
  static Class buttonGroupFormItemClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
