package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JScrollPane;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.form.exp.ComponentEnabler;
import za.co.obranor.gui.framework.BusinessLogic;

/**
 * A component that displays a multi-line text field.
 * 
 */
public class TextAreaFormItem implements FormItem, BaseClassProvider {

  public static FormItemInfo FORMITEM_INFO =
      new FormItemInfo(TextAreaFormItem.class, Icons.getIcon("Add16.gif"), "TextArea",
          true);

  protected String name;


  protected CaptionLabel label;

  protected FormTextArea field;

  protected JScrollPane scrollPane;

  /**
   * Show the label or not.
   */
  protected boolean showLabel = true;

  /**
   * This method is used to determine whether this field
   * is enabled. It is run when selecting the record
   * to check if this field should be enabled or not.
   */
  protected ComponentEnabler isMethodEnabled = new ComponentEnabler();

  /**
   * The business logic context.
   */
  BusinessLogic businessLogic;

  /**
   * Wraps the screen component for this form item.
   * This is used to get a reference to the io component.
   */
  protected ScreenComponent labelScreenComponent = new ScreenComponent();


  protected ScreenComponent fieldScreenComponent = new ScreenComponent();


  /**
   * Only the flag changes until the scroll pane sits in a FormPanel; addComponents reads the flag
   * later. scrollPane must already exist, so addComponents has to have run first.
   */
  public void setShowLabel(boolean on) {
    if (on == showLabel)
      return;
    showLabel = on;
    FormPanel form = (FormPanel) scrollPane.getParent();
    if (form != null) {
      if (on) {
        form.add(label, null);
        if (label != null) {
          form.getFormLayout().link(scrollPane, label);
        }
      } else {
        form.remove(label);
        form.getFormLayout().link(scrollPane, null);
      }
    }
  }

  /**
   * Gets the text field.
   */
  public FormTextArea getField() {
    return field;
  }

  /**
   * Is the label visible or not.
   */
  public boolean isShowLabel() {
    return showLabel;
  }

  /**
   * Set the number of rows.
   * 
   * @param i
   *                The number of rows
   */
  public void setRows(int i) {
    field.setRows(i);
    // Needs the scroll pane to already be inside a FormPanel so the new height is laid out.
    FormPanel f = (FormPanel) scrollPane.getParent();
    f.revalidate();
  }

  /**
   * Get the number of rows.
   * 
   * @return The number of rows.
   */
  public int getRows() {
    return field.getRows();
  }

  /**
   * Get the method that is run to determine if this field should be
   * enabled or disabled.
   * 
   * @return the run method.
   */
  public String getIsMethodEnabled() {
    return isMethodEnabled.getIsMethodEnabled();
  }

  /**
   * Set the method that is run to determine if this field should be enabled or
   * disabled.
   */
  public void setIsMethodEnabled(String runMethod) {
    isMethodEnabled.setIsMethodEnabled(runMethod);
  }

  public Class getBaseClass() {
    return isMethodEnabled.getBaseClass();
  }

  /**
   * Get the label.
   * 
   * @return The label.
   */
  public CaptionLabel getLabel() {
    return label;
  }

  /**
   * Throws if the form already has a component with this name.
   */
  public void initItem(Form form, String columnName, Component comp,
      BusinessLogic businessLogic) throws IllegalStateException {
    if (form.getFormLayout().getComponent(columnName) != null) {
      throw new IllegalStateException(
          "There is already a component named '" + columnName
              + "' on the form");
    }
    name = columnName;
    field = form.getComponentFactory().createFormTextField();

    // Initialise external exp methods context
    this.businessLogic = businessLogic;
    isMethodEnabled.setBusinessLogic(businessLogic);
    isMethodEnabled.setComponent(field);

    // Set method context for screen component adapters.
    labelScreenComponent.setBaseObject(businessLogic);
    fieldScreenComponent.setBaseObject(businessLogic);

    field.setName(name);
    field.setColumnName(name);
    label = form.getComponentFactory().createCaptionLabel();
    label.setColumnName(name);
  }

  public void initItem(Form form, String name, DelimListParser params,
      Config cfg, BusinessLogic businessLogic) {
    this.name = name;
    // The first value in the list is the show-label flag.
    showLabel = params.nextBoolean();
    // Create the text field
    field = form.getComponentFactory().createFormTextField();

    // Initialise external exp methods context
    this.businessLogic = businessLogic;
    isMethodEnabled.setBusinessLogic(businessLogic);
    isMethodEnabled.setComponent(field);

    // Set method context for screen component adapters.
    labelScreenComponent.setBaseObject(businessLogic);
    fieldScreenComponent.setBaseObject(businessLogic);

    field.setName(name);
    field.setColumnName(name);
    label = form.getComponentFactory().createCaptionLabel();
    label.setColumnName(name);
    // Rows and enable method may be absent. The parser throws IllegalStateException when the list
    // runs out, so a list holding only the label flag still loads. Missing rows also skips the
    // enable method.
    try {
      field.setRows(params.nextInt());
      // Turns single quotes back into commas, undoing the swap made in saveConfig.
      setIsMethodEnabled(params.nextString().replace('\'', ','));
    } catch (IllegalStateException e) {
      /* Rows and enable method are optional */
    }
  }

  public String getItemName() {
    return name;
  }

  /**
   * Values must be written in the order initItem reads them: show label, rows, enable method. A
   * null method is saved as an empty string.
   */
  public void saveConfig(Form form, DelimList list, Config cfg) {
    list.append(showLabel);
    list.append(field.getRows());
    String s = getIsMethodEnabled();
    list.append(s == null ? "" : s.replace(',', '\''));
  }

  public void addComponents(Form form) {
    // Reports the text area's preferred size plus 5 pixels each way, e.g. 200x80 becomes 205x85.
    // Minimum equals preferred, so the layout never squeezes it smaller.
    scrollPane = new JScrollPane(field) {
      public Dimension getPreferredSize() {
        Dimension d = field.getPreferredSize();
        d.width += 5;
        d.height += 5;
        return d;
      }
      public Dimension getMinimumSize() {
        return getPreferredSize();
      }
    };
    scrollPane.setBorder(null);
    scrollPane.setName(field.getName());
    GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
    // With a label, the label takes the default cell anchored east and the field moves to column
    // 1. Without one, the field takes the default cell.
    if (showLabel) {
      GridBagConstraints c2 = form.getFormLayout().createDefaultConstraints();
      c2.gridx = 1;
      c.anchor = GridBagConstraints.EAST;
      form.getContainer().add(label, c);
      c = c2;
    }
    c.anchor = GridBagConstraints.WEST;
    c.weightx = 1.0;
    form.getContainer().add(scrollPane, c);

    // The label is linked to the scroll pane, not the text area, because the scroll pane is what
    // sits in the container.
    if (showLabel && label != null) {
      form.getFormLayout().link(scrollPane, label);
    }
  }

  /**
   * The label is only in the container while showLabel is true, so only then is it removed and
   * unlinked.
   */
  public void removeComponents(Form form) {
    form.getContainer().remove(scrollPane);
    if (showLabel) {
      form.getContainer().remove(label);
      form.getFormLayout().link(scrollPane, null);
    }
  }

  public boolean isItemComponent(Component comp) {
    return comp == field || comp == label || comp == scrollPane;
  }

  /**
   * Runs after initItem, once the panel's model and column model are available to bind.
   */
  public void initItemFinal(Form form) {
    field.setModel(((FormPanel) form).getModel());
    label.setColumnModel(((FormPanel) form).getColumnModel());
  }

  public BusinessLogic getBusinessLogic() {
    return businessLogic;
  }

  public String getLabelScreenComponent() {
    return labelScreenComponent.getScreenComponentString();
  }

  public void setLabelScreenComponent(String screenComponentString) {
    labelScreenComponent.setScreenComponentString(screenComponentString, label);
  }

  public String getFieldScreenComponent() {
    return fieldScreenComponent.getScreenComponentString();
  }

  public void setFieldScreenComponent(String screenComponentString) {
    fieldScreenComponent.setScreenComponentString(screenComponentString, field);
  }

  /**
   * Maps each component to the property names it uses beyond the standard ones.
   */
  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable();
    nonRequiredProperties.put(field, new String[] { "fieldScreenComponent" });
    nonRequiredProperties.put(label, new String[] { "labelScreenComponent" });
    return nonRequiredProperties;
  }

  public List getComponents() {
    List components = new ArrayList();
    components.add(field);
    components.add(label);
    return components;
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
}
