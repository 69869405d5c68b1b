package za.co.obranor.gui.form;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.form.exp.GroupComponentEnabler;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;

/**
 * An action button that executes a method.
 * 
 */
public class ToggleActionFormItem extends ExpMethodAction implements FormItem {

  public static FormItemInfo FORMITEM_INFO =
      new FormItemInfo(ToggleActionFormItem.class, Icons.getIcon("radio.gif"),
          "Toggle Button", true);

  protected String name;

  /**
   * This method is used to determine whether this button is enabled. It is run
   * when selecting the record to check if this button should be enabled or not.
   */
  protected GroupComponentEnabler isMethodEnabled;

  protected String enText;

  protected String enTooltip;

  protected JToggleButton component;

  protected ScreenComponent screenComponent = new ScreenComponent();

  public static final String ICON_NAME = "iconName";

  public static final String SELECTED_ICON_NAME = "selectedIconName";

  public static final String DISABLED_ICON_NAME = "disabledIconName";

  public static final String DISABLED_SELECTED_ICON_NAME = "disabledSelectedIconName";


  public void initItem(Form form, String columnName, Component comp,
      BusinessLogic businessLogic) throws IllegalStateException {
    if (form.getFormLayout().getComponent(columnName) != null) {
      throw new IllegalStateException(
          "There is already a component named '" + columnName
              + "' on the form");
    }
    name = columnName;
    // The component factory must return a ToggleButton here, or the cast fails.
    this.component = (ToggleButton) form.getComponentFactory().createComponent(this);
    setBaseObject(businessLogic);
    screenComponent.setBaseObject(businessLogic);
    ToggleButton toggleButton = ((ToggleButton) component);
    // The table model must be set before the column name, because setColumnName checks the column
    // type through it. The column must be Boolean.
    toggleButton.setTableModel(((FormPanel) form).getModel());
    toggleButton.setColumnName(columnName);
    toggleButton.setName(name);
    // The form must be a FormButtonGroup. Every button in the group is added to the group's shared
    // enabler.
    isMethodEnabled = ((FormButtonGroup) form).getComponentEnabler();
    isMethodEnabled.setBusinessLogic(businessLogic);
    isMethodEnabled.addComponent(component);
    setText(name);
    enText = name;
    enTooltip = "";
    setToolTipText("");
  }

  public void initItem(Form form, String name, DelimListParser params,
      Config cfg, BusinessLogic businessLogic) {
    this.name = name;
    this.component =
        (JToggleButton) form.getComponentFactory().createComponent(this);
    setBaseObject(businessLogic);
    screenComponent.setBaseObject(businessLogic);
    component.setName(name);
    isMethodEnabled = ((FormButtonGroup) form).getComponentEnabler();
    isMethodEnabled.setBusinessLogic(businessLogic);
    isMethodEnabled.addComponent(component);
    // Read order: text, tooltip, run method, enable method. This must match the order written in
    // saveConfig.
    enText = params.nextString();
    enTooltip = params.nextString();
    setText(enText);
    setToolTipText(enTooltip);
    // Single quotes in the stored method strings stand for commas, undoing the swap in saveConfig.
    setRunMethodString(params.nextString().replace('\'', ','));
    setIsMethodEnabled(params.nextString().replace('\'', ','));

    if (!LocaleInfo.isDefault()) {
      Config lang = LocaleUtils.getLocaleConfig(cfg);
      //  Lang entry is a delimited list of: label, tooltip
      String t = lang.getString(name);
      if (t != null) {
        DelimListParser p = new DelimListParser(t);
        t = p.nextString();
        if (t != null && t.length() > 0) {
          setText(t);
        }
        t = p.nextString();
        if (t != null && t.length() > 0) {
          setToolTipText(t);
        }
        t = p.nextString();
      }
    }
  }

  public String getItemName() {
    return name;
  }

  /**
   * Get the method that is run to determine if this button should be enabled or
   * disabled.
   * 
   * @return the run method.
   */
  public String getIsMethodEnabled() {
    return isMethodEnabled.getIsMethodEnabled();
  }

  /**
   * Set the method that is run to determine if this button should be enabled or
   * disabled.
   */
  public void setIsMethodEnabled(String runMethod) {
    isMethodEnabled.setIsMethodEnabled(runMethod);
  }

  /**
   * Gets the actual component.
   */
  public AbstractButton getComponent() {
    return component;
  }

  public void saveConfig(Form form, DelimList list, Config cfg) {
    String text = getText();
    String tooltip = getToolTipText();
    // An empty tooltip falls back to the text, so "Bold" with no tooltip is saved with tooltip
    // "Bold".
    if (tooltip == null || tooltip.length() == 0) {
      tooltip = text;
    }
    if (!LocaleInfo.isDefault()) {
      // A locale entry is written only when the text or tooltip differs. An unchanged part is
      // stored empty so loading keeps the default.
      if (!text.equals(enText) || !tooltip.equals(enTooltip)) {
        Config lang = LocaleUtils.getLocaleConfig(cfg);
        DelimList langList = new DelimList();
        if (!text.equals(enText)) {
          langList.append(text);
        } else {
          langList.append("");
        }
        if (!tooltip.equals(enTooltip)) {
          langList.append(tooltip);
        } else {
          langList.append("");
        }
        langList.append("");
        lang.setString(name, langList.toString());
      }
    } else {
      // In the default locale the current text and tooltip become the new defaults.
      enText = text;
      enTooltip = tooltip;
    }
    list.append(enText);
    list.append(enTooltip);
    String s = getRunMethodString();
    list.append(s == null ? "" : s.replace(',', '\''));
    s = getIsMethodEnabled();
    list.append(s == null ? "" : s.replace(',', '\''));
  }

  public void addComponents(Form form) {
    form.getContainer().add(component, null);
  }

  public void removeComponents(Form form) {
    form.getContainer().remove(component);
  }

  public boolean isItemComponent(Component comp) {
    return comp == component;
  }

  /**
   * Rebinds to the panel's model once all items are initialised.
   */
  public void initItemFinal(Form form) {
    setTableModel(((FormPanel) form).getModel());
    // A toggle restored from config is bound to its column here, once the model is known.
    if (component instanceof ToggleButton) {
      ((ToggleButton) component).setTableModel(((FormPanel) form).getModel());
      ((ToggleButton) component).setColumnName(name);
    }
  }

  public void setScreenComponent(String screenComponent) {
    this.screenComponent.setScreenComponentString(screenComponent, component);
  }

  public String getScreenComponent() {
    return screenComponent.getScreenComponentString();
  }

  public List getComponents() {
    List comp = new ArrayList();
    comp.add(component);
    return comp;
  }

  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable();
    nonRequiredProperties.put(component, new String[] { "screenComponent" });
    return nonRequiredProperties;
  }

  /**
   * Gets the name of the property that references the given component. This is
   * used when saving the form as Java code.
   * 
   * @param component
   *                The component whose name must be retrieved.
   * @return The name of the property that references the component, or null.
   */
  public String getNameForComponent(Component component)
      throws IllegalArgumentException, IllegalAccessException {
    return FormItemUtils.getComponentFieldName(this, component);
  }

}
