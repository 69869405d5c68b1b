package za.co.obranor.gui.form;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.form.exp.ComponentEnabler;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;

/**
 * A button that performs an action represented as a method on a BusinessLogic
 * object.
 */

public class MethodActionFormItem extends ExpMethodAction implements FormItem {

  /**
   * The class reference is looked up by name on first use and cached in methodActionFormItemClass.
   */
  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
  MethodActionFormItem.methodActionFormItemClass == null ? (MethodActionFormItem.methodActionFormItemClass = loadClass("za.co.obranor.gui.form.MethodActionFormItem")) : MethodActionFormItem.methodActionFormItemClass,
  Icons.getIcon("Button16.gif"),
  "Button", false);

  protected String name;
  /** The {@link ComponentEnabler} for determining whether the button is enabled. */
  protected ComponentEnabler isMethodEnabled = new ComponentEnabler();
  /** The default locale text. */
  protected String enText;
  /** The default locale icon name. */
  protected String enIcon;
  /** The default locale tooltip text. */
  protected String enTooltip;
  /**
   * The button is created by the component factory from this action.
   */
  protected AbstractButton component;

  /**
   * A {@link ScreenComponent screen component} used to provide additional functionality to
   * this item.
   */
  protected ScreenComponent screenComponent;


  {
    screenComponent = new ScreenComponent();
  }

  /**
   * A method on a {@link BusinessLogic} object that is used to determine
   * whether this method action button is enabled.
   * @return The isMethodEnabled method string.
   */
  public String getIsMethodEnabled() {
    return isMethodEnabled.getIsMethodEnabled();
  }

  /**
   * A method on a {@link BusinessLogic} object that is used to determine
   * whether this method action button is enabled.
   * @param runMethod The isMethodEnabled to set.
   */
  public void setIsMethodEnabled(String runMethod) {
    isMethodEnabled.setIsMethodEnabled(runMethod);
  }

  public AbstractButton getComponent() {
    return component;
  }

  /**
   * Takes the first free name among button, button_2 and so on, and uses it as the initial text.
   * The en fields mirror the initial values so that saveConfig treats them as the default-locale
   * values.
   */
  public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic) throws IllegalStateException {
    name = "button";
    String s = name;
    if (form.getComponent(name) != null) {
      for (int x = 2;; ++x) {
        name = s + "_" + x;
        if (form.getComponent(name) == null)
          break;
      }
    }

    component = form.getComponentFactory().createComponent(this);

    setBaseObject(businessLogic);
    isMethodEnabled.setBusinessLogic(businessLogic);

    screenComponent.setBaseObject(businessLogic);
    component.setName(name);
    isMethodEnabled.setComponent(component);
    setText(name);
    enText = name;
    enTooltip = "";
    setToolTipText("");
    setIconName("");
    enIcon = "";
  }

  /**
   * Reads text, tooltip, icon, run method and enabled method in the order saveConfig writes them.
   */
  public void initItem(Form form, String name, DelimListParser params, Config cfg, BusinessLogic businessLogic) {
    this.name = name;
    this.component = form.getComponentFactory().createComponent(this);
    setBaseObject(businessLogic);
    isMethodEnabled.setBusinessLogic(businessLogic);
    screenComponent.setBaseObject(businessLogic);
    component.setName(name);
    isMethodEnabled.setComponent(component);
    this.enText = params.nextString();
    this.enTooltip = params.nextString();
    this.enIcon = params.nextString();
    // A local copy lets a locale icon change only what is shown, while enIcon keeps the default
    // value.
    String icon = enIcon;
    setText(enText);
    setToolTipText(enTooltip);
    // Undoes the comma-to-quote swap done in saveConfig. The same applies to the next line.
    setRunMethodString(params.nextString().replace('\'',','));
    setIsMethodEnabled(params.nextString().replace('\'',','));

    // patch up some of the values from locale values if we are in a non
    // default locale.
    if (!LocaleInfo.isDefault()) {
      // The locale entry under the item name holds text, tooltip and icon. A missing entry, or an
      // empty field, keeps the default value.
      Config lang = LocaleUtils.getLocaleConfig(cfg);
      String t = lang.getString(name);
      if (t != null) {
        DelimListParser p = new DelimListParser(t);
        t = p.nextString();
        if (t != null && t.length() > 0)
          setText(t);
        t = p.nextString();
        if (t != null && t.length() > 0)
          setToolTipText(t);
        t = p.nextString();
        if (t != null && t.length() > 0)
          icon = t;
      }
    }
    setIconName(icon);
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#getItemName()
   */
  public String getItemName() {
    return name;
  }

  public void saveConfig(Form form, DelimList list, Config cfg) {
    String text = getText();
    String tooltip = getToolTipText();
    // An empty tooltip is saved as the button text.
    if (tooltip == null || tooltip.length() == 0)
      tooltip = text;
    // in non default locale, so write locale values to locale config and use
    // the original en values in the config
    if (!LocaleInfo.isDefault()) {
      // A locale entry is written only when the text, tooltip or icon differs from the default.
      // Each field that matches its default is stored as empty.
      if (!text.equals(enText) || !tooltip.equals(enTooltip) || !getIconName().equals(enIcon)) {
        Config lang = LocaleUtils.getLocaleConfig(cfg);
        DelimList langList = new DelimList();
        if (!text.equals(enText))
          langList.append(text);
        else
          langList.append("");
        if (!tooltip.equals(enTooltip))
          langList.append(tooltip);
        else
          langList.append("");
        if (!getIconName().equals(enIcon))
          langList.append(getIconName());
        else
          langList.append("");
        lang.setString(name, langList.toString());
      }
    // in default locale so write current values back as en values
    } else {
      // In the default locale, the current values become the new default values.
      enText = text;
      enTooltip = tooltip;
      enIcon = getIconName();
    }
    // The main config always receives the default-locale values, so saving in another locale
    // leaves them unchanged.
    list.append(enText);
    list.append(enTooltip);
    list.append(enIcon);
    String s = getRunMethodString();
    // Commas are stored as single quotes, and a null method is stored as empty. initItem reverses
    // this.
    list.append(s == null ? "" : s.replace(',','\''));
    s = getIsMethodEnabled();
    list.append(s == null ? "" : s.replace(',','\''));
  }

  /**
   * @see za.co.obranor.gui.form.FormItem#addComponents(za.co.obranor.gui.Form)
   */
  public void addComponents(Form form) {
    // Added with null constraints, so placement is left to the form's layout defaults.
    form.getContainer().add(component,null);
  }


  /**
   * @see za.co.obranor.gui.form.FormItem#removeComponents(za.co.obranor.gui.Form)
   */
  public void removeComponents(Form form) {
    form.getContainer().remove( component );
  }


  /**
   * @see za.co.obranor.gui.form.FormItem#isItemComponent(Component)
   */
  public boolean isItemComponent(Component comp) {
    return comp == component;
  }

  public void initItemFinal(Form form) {
    // The form must be a FormPanel. The action and the enabler share its model.
    setTableModel(((FormPanel)form).getModel());
    isMethodEnabled.setTableModel(((FormPanel)form).getModel());
  }

  public void setScreenComponent(String screenComponent) {
    this.screenComponent.setScreenComponentString(screenComponent, component);
  }

  public String getScreenComponent() {
    return screenComponent.getScreenComponentString();
  }

  public List getComponents() {
    List comps = new ArrayList();
    comps.add(component);
    return comps;
  }

  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable();
    nonRequiredProperties.put(component, new String[] { "screenComponent" });
    return nonRequiredProperties;
  }

  public String getNameForComponent(Component component)
      throws IllegalArgumentException, IllegalAccessException {
    return FormItemUtils.getComponentFieldName(this, component);
  }

  static Class methodActionFormItemClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
