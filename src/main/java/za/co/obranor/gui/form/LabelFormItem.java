/*
 * Wraps one FormLabel as a form item. Either initItem creates the label through the form's
 * component factory and gives it the item name. addComponents then places it in the form's
 * container, and initItemFinal binds it to the FormPanel's table model. Both init methods must run
 * before the other members, because those members use label and businessLogic without null checks.
 * The interactive init rejects a name already on the layout. The config init trusts the stored
 * name and reads nothing from params, which matches saveConfig writing nothing.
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
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.framework.BusinessLogic;

/**
 * @see za.co.obranor.gui.form.FormItem
 */
public class LabelFormItem
    implements FormItem, BaseClassProvider {

  /**
   * The class object is loaded once through loadClass and cached in labelFormItemClass. It is
   * registered with the icon, the "Label" caption and a true flag.
   */
  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
  LabelFormItem.labelFormItemClass == null ? (LabelFormItem.labelFormItemClass = loadClass("za.co.obranor.gui.form.LabelFormItem")) : LabelFormItem.labelFormItemClass,
  Icons.getIcon("Add16.gif"),
  "Label", true);

  protected String name;
  /** The {@link FormLabel label} component. */
  protected FormLabel label;
  /** The {@link BusinessLogic business logic} of the form.*/
  BusinessLogic businessLogic;
  /**
   * A {@link ScreenComponent screen component} used to provide additional functionality to
   * this item.
   */
  protected ScreenComponent labelScreenComponent = new ScreenComponent();

  /**
   * Returns the {@link FormLabel}
   */
  public FormLabel getLabel() {
    return label;
  }

  /**
   * @see za.co.obranor.gui.editor.exp.BaseClassProvider#getBaseClass()
   */
  public Class getBaseClass() {
    // Requires a non-null business logic from initItem; with null this throws a
    // NullPointerException.
    return businessLogic.getClass();
  }

  public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic) throws IllegalStateException {
    // The check runs before any field is assigned, so a rejected call leaves the item's previous
    // state untouched.
    if (form.getFormLayout().getComponent(columnName) != null) {
      throw new IllegalStateException("There is already a component named '" + columnName + "' on the form");
    }
    name = columnName;
    this.businessLogic = businessLogic;
    labelScreenComponent.setBaseObject(businessLogic);
    // The same string becomes both the Swing component name and the label's column name.
    label = form.getComponentFactory().createFormLabel();
    label.setName( name );
    label.setColumnName(name);
  }

  /**
   * Unlike the interactive path, there is no duplicate-name check here, and params and cfg are not
   * read.
   */
  public void initItem(Form form, String name, DelimListParser params, Config cfg, BusinessLogic businessLogic) {
    this.name = name;
    this. businessLogic = businessLogic;
    labelScreenComponent.setBaseObject(businessLogic);
    label = form.getComponentFactory().createFormLabel();
    label.setColumnName( name );
    label.setName( name );
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#getItemName()
   */
  public String getItemName() {
    return name;
  }

  /**
   * Appends nothing, so a saved label is restored from its item name alone.
   */
  public void saveConfig(Form form, DelimList list, Config cfg) {

  }

  /**
   * @see za.co.obranor.gui.form.FormItem#addComponents(za.co.obranor.gui.Form)
   */
  public void addComponents(Form form) {
    GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
    // Anchored west with weightx 1, so the label sits at the left of its cell and claims spare
    // horizontal space.
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1;
    form.getContainer().add(label,c);
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#removeComponents(za.co.obranor.gui.Form)
   */
  public void removeComponents(Form form) {
    form.getContainer().remove(label);
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#isItemComponent(Component)
   */
  public boolean isItemComponent(Component comp) {
    return comp == label;
  }

  public void initItemFinal(Form form) {
    // The form must be a FormPanel, or the cast throws a ClassCastException.
    label.setModel(((FormPanel)form).getModel());
  }

  public BusinessLogic getBusinessLogic() {
    return businessLogic;
  }



  public String getLabelScreenComponent() {
    return labelScreenComponent.getScreenComponentString();
  }

  public void setLabelScreenComponent( String screenComponentString ) {
    labelScreenComponent.setScreenComponentString(screenComponentString,label);
  }

  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable();
    // The only entry is keyed by the label and names labelScreenComponent as its one non-standard
    // property.
    nonRequiredProperties.put(label, new String[] {"labelScreenComponent"});
    return nonRequiredProperties;
  }

  public List getComponents() {
    List components = new ArrayList();
    components.add(label);
    return components;
  }

  public String getNameForComponent(Component component)
      throws IllegalArgumentException, IllegalAccessException {
    return FormItemUtils.getComponentFieldName(this, component);
  }

  static Class labelFormItemClass;
  /**
   * A ClassNotFoundException is rethrown as a NoClassDefFoundError, so a missing class fails
   * static initialisation.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
