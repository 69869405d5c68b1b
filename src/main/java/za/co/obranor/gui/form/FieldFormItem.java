/*
 * Form item pairing a CaptionLabel with a FieldControl for one model column. Either initItem
 * creates both through the form's component factory, from a column name or from saved config.
 * addComponents then lays them out and links the field to its label in the form layout, and
 * removeComponents and setShowLabel keep that link in step with showLabel. A ComponentEnabler
 * holds an optional enablement method name. Two ScreenComponent objects hold per-widget settings,
 * which getNonStandardProperties exposes so ComponentPropertyEditor can edit them. saveConfig
 * writes showLabel, rows and the enabler in the order the config-based initItem reads them.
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
import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.form.exp.ComponentEnabler;
import za.co.obranor.gui.framework.BusinessLogic;

public class FieldFormItem implements FormItem, BaseClassProvider {
	public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
			FieldFormItem.fieldFormItemClass == null ? (FieldFormItem.fieldFormItemClass = classForName("za.co.obranor.gui.form.FieldFormItem"))
					: FieldFormItem.fieldFormItemClass, Icons.getIcon("Add16.gif"),
			"Field and label",true);
	protected String name;
	protected CaptionLabel label;
	protected FieldControl field;
	protected boolean showLabel = true;
	/**
	 * Receives the field in getComponent and the business logic in initItem.
	 */
	protected ComponentEnabler isMethodEnabled = new ComponentEnabler();
	BusinessLogic businessLogic;

	/**
	 * Does nothing if the value is unchanged. Once the field is in a FormPanel, the label is added
	 * or removed and relinked at once. Before that, only the flag changes and addComponents
	 * applies it.
	 */
	public void setShowLabel(boolean on) {
		if(on == showLabel) {
			return;
		}
		showLabel = on;
		FormPanel form = (FormPanel) field.getParent();
		if(form != null) {
			if(on) {
				form.add(label, null);
				form.getFormLayout().link(field, label);
			} else {
				form.remove(label);
				form.getFormLayout().link(field, null);
			}
		}
	}

	public FieldControl getField() {
		return field;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	/**
	 * The field must already sit in a FormPanel, because its parent is cast and revalidated.
	 */
	public void setRows(int rows) {
		field.setRows(rows);
		FormPanel f = (FormPanel)field.getParent();
		f.revalidate();
	}

	public int getRows() {
		return field.getRows();
	}

	public String getIsMethodEnabled() {
		return isMethodEnabled.getIsMethodEnabled();
	}

	public void setIsMethodEnabled(String runMethod) {
		isMethodEnabled.setIsMethodEnabled(runMethod);
	}

	public Class getBaseClass() {
		return isMethodEnabled.getBaseClass();
	}

	public CaptionLabel getLabel() {
		return label;
	}

	/**
	 * Rejects a column name already used on the form before any state is touched.
	 */
	public void initItem(Form form, String columnName, Component comp,
			BusinessLogic bl) throws IllegalStateException {		
		if(form.getFormLayout().getComponent(columnName) != null) {
			throw new IllegalStateException("There is already a component named '" + columnName + "' on the form");
		}
		name = columnName;
		// getComponent also registers the new field with the enabler.
		field = getComponent((FormPanel) form);
		businessLogic = bl;
		isMethodEnabled.setBusinessLogic(bl);
		labelScreenComponent.setBaseObject(bl);
		fieldScreenComponent.setBaseObject(bl);
		field.setName(name);
		field.setColumnName(name);
		
		label = form.getComponentFactory().createCaptionLabel();
		label.setColumnName(name);
	}

	protected FieldControl getComponent(FormPanel form) {
		FieldControl field = form.getComponentFactory().createFieldControl(); 
		isMethodEnabled.setComponent(field);
		return field;
	}

	public void initItem(Form form, String name, DelimListParser params, Config cfg,
			BusinessLogic bl) {
		this.name = name;
		// Saved values are read in the order saveConfig writes them: showLabel, rows, then the
		// enabler method.
		showLabel = params.nextBoolean();
		field = getComponent((FormPanel) form);
		businessLogic = bl;
		isMethodEnabled.setBusinessLogic(bl);
		labelScreenComponent.setBaseObject(bl);
		fieldScreenComponent.setBaseObject(bl);
		field.setName(name);
		field.setColumnName(name);
		
		label = form.getComponentFactory().createCaptionLabel();
		label.setColumnName(name);
		try {
			field.setRows(params.nextInt());
			// Reverses saveConfig's comma-to-apostrophe swap, so a saved "a'b" becomes "a,b". If
			// rows read but the method does not, the rows stay set.
			setIsMethodEnabled(params.nextString().replace('\'',','));
		} catch (IllegalStateException e) {
			// rows and enabler method are optional in the config
		}
	}

	public String getItemName() {
		return name;
	}

	public void saveConfig(Form form, DelimList list, Config cfg) {
		list.append(showLabel);
		list.append(field.getRows());
		String s = getIsMethodEnabled();
		list.append(s == null ? "": s.replace(',','\''));		
	}

	public void addComponents(Form form) {
		// With a label, the label takes the default cell anchored east and the field moves to
		// gridx 1. Without one, the field takes the default cell. In both cases the field takes
		// the horizontal slack.
		GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
		if(showLabel) {
			GridBagConstraints c2 = form.getFormLayout().createDefaultConstraints();
			c2.gridx = 1;
			c.anchor = GridBagConstraints.EAST;
			form.getContainer().add(label, c);
			c = c2;
		}
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1.0;
		form.getContainer().add(field, c);
		// The link is made only while the label is shown, matching removeComponents, which unlinks
		// only while showLabel is true.
		if(showLabel && label != null){
			form.getFormLayout().link(field, label);
		}
	}

	public void removeComponents(Form form) {
		form.getContainer().remove(field);
		if(showLabel) {
			form.getContainer().remove(label);
			form.getFormLayout().link(field, null);			
		}
		
	}

	/**
	 * Matches by identity, so only this item's two widgets count.
	 */
	public boolean isItemComponent(Component comp) {
		return (comp == field || comp == label);
	}

	/**
	 * Requires a FormPanel. The field binds to its model and the label to its column model.
	 */
	public void initItemFinal(Form form) {
		field.setModel(((FormPanel)form).getModel());
		label.setColumnModel(((FormPanel)form).getColumnModel());
	}

	public BusinessLogic getBusinessLogic() {
		return businessLogic;
	}

	protected ScreenComponent labelScreenComponent = new ScreenComponent();
	
	public String getLabelScreenComponent() {
		return labelScreenComponent.getScreenComponentString();
	}

	public void setLabelScreenComponent(String screenComponentString) {
		// The label must already exist, so this needs initItem to have run.
		labelScreenComponent.setScreenComponentString(screenComponentString, label);
	}

	protected ScreenComponent fieldScreenComponent = new ScreenComponent();

	public String getFieldScreenComponent() {
		return fieldScreenComponent.getScreenComponentString();
	}

	public void setFieldScreenComponent(String screenComponentString) {
		fieldScreenComponent.setScreenComponentString(screenComponentString, field);
	}

	/**
	 * Builds a new table on each call, keyed by the label and field instances, each with one
	 * property of this item. Hashtable rejects null keys, so initItem must have run first.
	 */
	public Hashtable getNonStandardProperties() {
		Hashtable nonRequiredProperties = new Hashtable();
		nonRequiredProperties.put(label, new String[]{"labelScreenComponent"});
		nonRequiredProperties.put(field, new String[]{"fieldScreenComponent"});
		return nonRequiredProperties;
	}

	/**
	 * Label first, so ComponentPropertyEditor selects the label initially.
	 */
	public List getComponents() {
		List components = new ArrayList();
		components.add(label);
		components.add(field);
		return components;
	}

	/**
	 * Delegates to FormItemUtils to find which field of this item holds the component.
	 */
	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException {
		return FormItemUtils.getComponentFieldName(this,component);
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError so it can run inside the FORMITEM_INFO
	 * initialiser.
	 */
	static Class classForName(String componentName) {
	    try {
	      return Class.forName(componentName);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }

	static Class fieldFormItemClass;
}
