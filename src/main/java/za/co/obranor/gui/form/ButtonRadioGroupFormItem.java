/*
 * Radio-button version of the button group item. Both initItem variants follow the parent's steps
 * but build the group with createFormRadioButtonGroup, and new items are named from
 * "radioButtonGroup". Saving, layout and the propagation of the enabling method to the buttons are
 * inherited. Its own FORMITEM_INFO and static classForName hide the parent's, so the registry sees
 * this class with its own label.
 */
package za.co.obranor.gui.form;

import java.awt.Component;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.framework.BusinessLogic;

public class ButtonRadioGroupFormItem extends ButtonGroupFormItem {
	/**
	 * Uses its own cache field; the icon matches the parent's, and only the class and label
	 * differ.
	 */
	public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
	    ButtonRadioGroupFormItem.buttonRadioGroupFormItemClass == null ? (ButtonRadioGroupFormItem.buttonRadioGroupFormItemClass = classForName("za.co.obranor.gui.form.ButtonRadioGroupFormItem"))
	        : ButtonRadioGroupFormItem.buttonRadioGroupFormItemClass, Icons.getIcon("radiogroup.gif"), "Radio Button Group", false);

	/*
	 * Called in new Form
	 */
	public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic)
	    throws IllegalStateException {
		// Same scheme as the parent with a different base: "radioButtonGroup", then
		// "radioButtonGroup_2" and upward until a name is free.
		name = "radioButtonGroup";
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
		buttonGroup = form.getComponentFactory().createFormRadioButtonGroup();
		isMethodEnabled.setBusinessLogic(businessLogic);
		buttonGroup.setBusinessLogic(businessLogic);
		screenComponent.setBaseObject(businessLogic);
		buttonGroup.setName(name);
		buttonGroup.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));
		buttonGroup.setComponentEnbler(isMethodEnabled);
	}

	/*
	 * Called in existing form
	 */
	public void initItem(Form form, String name, DelimListParser params, Config cfg, BusinessLogic businessLogic)
	    throws Exception {

		this.name = name;
		buttonGroup = form.getComponentFactory().createFormRadioButtonGroup();
		isMethodEnabled.setBusinessLogic(businessLogic);
		buttonGroup.setBusinessLogic(businessLogic);
		screenComponent.setBaseObject(businessLogic);
		buttonGroup.setName(name);
		buttonGroup.setConfig(cfg);

		// Quotes become commas again, reversing the inherited saveConfig.
		setIsMethodEnabled(params.nextString().replace('\'', ','));

		buttonGroup.setComponentEnbler(isMethodEnabled);

	}

	/**
	 * Returns the name of the inherited field that holds the group, whatever component is passed.
	 */
	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException {
		return "buttonGroup";
	}

	static Class buttonRadioGroupFormItemClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
