/*
 * Field form item whose control is a choice navigator made by the form's component factory, with
 * label and field handling coming from FieldFormItem. getNameForComponent maps a CaptionLabel to
 * "label" and any other FieldControl to "field", and throws IllegalAccessException for anything
 * else.
 */
package za.co.obranor.gui.form;

import java.awt.Component;

import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;

public class ChoiceNavigatorFormItem extends FieldFormItem  {
  
  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
      ChoiceNavigatorFormItem.choiceNavigatorFormItemClass == null ? (ChoiceNavigatorFormItem.choiceNavigatorFormItemClass = classForName("za.co.obranor.gui.form.ChoiceNavigatorFormItem"))
          : ChoiceNavigatorFormItem.choiceNavigatorFormItemClass, Icons.getIcon("ChoiceTb16.gif"), "Choice Navigator", true);
  /**
   * @see za.co.obranor.gui.form.FieldFormItem#getComponent(za.co.obranor.gui.FormPanel)
   */
  protected FieldControl getComponent(FormPanel form) {
    return form.getComponentFactory().createChoiceNavigator();
  }
  public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException {
  	// CaptionLabel is tested first, so a component that is both a CaptionLabel and a FieldControl
  	// is named "label".
  	if (component instanceof CaptionLabel) {
  		return "label";
  	} else if (component instanceof FieldControl) {
  		return "field";
		} else 
			throw new IllegalAccessException("Field not found for component " + component.getName());
	}
  static Class choiceNavigatorFormItemClass;

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
