package za.co.obranor.gui.form;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;

/**
 * A component that displays a text label.
 * 
 */
public class TextFormItem implements FormItem {

  public static FormItemInfo FORMITEM_INFO =
      new FormItemInfo(TextFormItem.class, Icons.getIcon("AlignJustify16.gif"),
          "Text", false);

  protected String name;

  /**
   * The UI component.
   */
  protected JLabel label;

  /**
   * Wraps the screen component for this form item. This is used to get a
   * reference to the io component.
   */
  protected ScreenComponent screenComponent = new ScreenComponent();


  /**
   * Text in the default locale; this is what goes into the saved list.
   */
  private String enText;


  public void setText(String text) {
    label.setText(text);
  }

  public String getText() {
    return label.getText();
  }

  /**
   * Picks the first free name among "text", "text_2", "text_3" and so on. The name also becomes
   * the initial text and the default-locale text.
   */
  public void initItem(Form form, String abbrev, Component comp,
      BusinessLogic businessLogic) throws IllegalStateException {
    name = "text";
    String s = name;
    if (form.getComponent(name) != null) {
      int x = 2;
      while (true) {
        name = s + "_" + x;
        if (form.getComponent(name) == null) {
          break;
        }
        x++;
      }
    }
    label = form.getComponentFactory().createLabel();
    screenComponent.setBaseObject(businessLogic);
    label.setName(name);
    label.setText(name);
    enText = name;
  }

  public void initItem(Form form, String name, DelimListParser params,
      Config cfg, BusinessLogic businessLogic) {
    this.name = name;
    // Create the label
    label = form.getComponentFactory().createLabel();

    // Set method context for screen component adapters.
    screenComponent.setBaseObject(businessLogic);

    label.setName(name);
    enText = params.nextString();
    label.setText(enText);

    // Outside the default locale, an entry under the item name in the locale config replaces the
    // text. With no entry, the default text stays.
    if (!LocaleInfo.isDefault()) {
      Config lang = LocaleUtils.getLocaleConfig(cfg);
      String t = lang.getString(name);
      if (t != null) {
        label.setText(t);
      }
    }
  }

  public String getItemName() {
    return name;
  }

  /**
   * In the default locale the edited text becomes the new default. Otherwise the default stays and
   * only a changed text goes to the locale config. Either way the list always holds the
   * default-locale text.
   */
  public void saveConfig(Form form, DelimList list, Config cfg) {
    String text = label.getText();
    if (!LocaleInfo.isDefault()) {
      // If the text matches the default, nothing is written, so any existing locale entry is left
      // unchanged.
      if (!text.equals(enText)) {
        Config lang = LocaleUtils.getLocaleConfig(cfg);
        lang.setString(name, text);
      }
    } else {
      enText = text;
    }
    list.append(enText);
  }

  public void addComponents(Form form) {
    form.getContainer().add(label, null);
  }

  public void removeComponents(Form form) {
    form.getContainer().remove(label);
  }

  public boolean isItemComponent(Component comp) {
    return comp == label;
  }

  public void initItemFinal(Form form) {
  }

  public void setScreenComponent(String screenComponent) {
    this.screenComponent.setScreenComponentString(screenComponent, label);
  }

  public String getScreenComponent() {
    return screenComponent.getScreenComponentString();
  }

  public List getComponents() {
    List comps = new ArrayList();
    comps.add(label);
    return comps;
  }

  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable ();
    nonRequiredProperties.put(label, new String[] { "screenComponent" });
    return nonRequiredProperties;
  }

  /**
   * Gets the name of the property that references the given component.
   * This is used when saving the form as Java code.
   * 
   * @param component The component whose name must be retrieved.
   * @return The name of the property that references the component, 
   * or null.
   */
  public String getNameForComponent(Component component)
      throws IllegalArgumentException, IllegalAccessException {
    return FormItemUtils.getComponentFieldName(this, component);
  }

  public JLabel getLabel() {
    return label;
  }
}
