/*
 * A form item that embeds a nested FormPanel, built by the host form's component factory, as one
 * cell that spans two grid columns and takes spare space. It is set up either fresh, under a name
 * not yet used, or from saved configuration. Afterwards initItemFinal gives the nested form the
 * host's table model. The nested panel and a ScreenComponent both receive the business logic. The
 * static FORMITEM_INFO describes this item type so it can be created by reflection.
 */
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
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.framework.BusinessLogic;

public class FormFormItem implements FormItem,BaseClassProvider
{
	/**
	 * formFormItemClass is declared further down and has no initializer, so it is still null here
	 * and loadClass runs. The false flag says this item needs no column.
	 */
	public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
		FormFormItem.formFormItemClass==null?FormFormItem.formFormItemClass=loadClass("za.co.obranor.gui.form.FormFormItem"):FormFormItem.formFormItemClass,
		Icons.getIcon("History16.gif"),
		"Form", false);

	protected String name;
	protected FormPanel itemForm;
	protected ScreenComponent screenComponent = new ScreenComponent();


	public void setTitle(String title)
	{
		itemForm.setTitle(title);
		itemForm.repaint();
	}

	public String getTitle()
	{
		return itemForm.getTitle();
	}

	public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic) throws IllegalStateException
	{
		// Starts from "form"; if that is taken it tries form_2, form_3 and so on until
		// getComponent returns null. For example, with form and form_2 present the name becomes
		// form_3.
		name = "form";
		String baseName = name;
		int x = 2;
		if (form.getComponent(name) != null)
			while (true)
			{
				name = baseName + "_" + x;
				if (form.getComponent(name) == null)
					break;
				x++;
			}
			// Runs whether or not the name was taken; only the while loop belongs to the if above.
			itemForm = form.getComponentFactory().createFormPanel();
			itemForm.setBusinessLogic(businessLogic);
			screenComponent.setBaseObject(businessLogic);
			itemForm.setName(name);
			itemForm.setTitle(name);
			try
			{
				// The nested panel gets the sub-config named after the host container; a failure
				// is printed and the item carries on without it.
				itemForm.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}


	}

	/**
	 * Uses the stored name as given, with no uniqueness check, and passes cfg to setConfig.
	 */
	public void initItem(Form form, String name, DelimListParser params, Config cfg, BusinessLogic businessLogic) throws Exception
	{
		this.name = name;

		itemForm = form.getComponentFactory().createFormPanel();
		itemForm.setBusinessLogic(businessLogic);
		screenComponent.setBaseObject(businessLogic);
		itemForm.setName(name);
		itemForm.setConfig(cfg);
	}

	public String getItemName()
	{
		return name;
	}

	/**
	 * Saving is left entirely to the nested panel; list and cfg are not written here.
	 */
	public void saveConfig(Form form, DelimList list, Config cfg)
	{
		itemForm.save();
	}

	/**
	 * Weight 1 in both directions with BOTH fill lets the nested form grow with the host across
	 * its two columns.
	 */
	public void addComponents(Form form)
	{
		GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth=2;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		form.getContainer().add(itemForm, c);
	}

	public void removeComponents(Form form)
	{
		form.getContainer().remove(itemForm);
	}

	public boolean isItemComponent(Component comp)
	{
		return comp == itemForm;
	}

	public void initItemFinal(Form form) throws Exception
	{
		// Casts the host to FormPanel, so a Form that is not a FormPanel throws ClassCastException
		// here.
		TableModel model = ((FormPanel)form).getModel();
		itemForm.setModel(model);
	}

	public BusinessLogic getBusinessLogic()
	{
		return itemForm.getBusinessLogic();
	}

	public void setScreenComponent(String screenComponent)
	{
		// Needs itemForm, so it works only after initItem.
		this.screenComponent.setScreenComponentString(screenComponent,itemForm);
	}

	public String getScreenComponent()
	{
		return screenComponent.getScreenComponentString();
	}

	public Class getBaseClass()
	{
		return screenComponent.getBaseClass();
	}

	public FormPanel getItemForm()
	{
		return itemForm;
	}

	public List getComponents()
	{
		List comps = new ArrayList();
		comps.add(itemForm);
		return comps;
	}

	public Hashtable getNonStandardProperties()
	{
		Hashtable nonRequiredProperties = new Hashtable();
		// Marks screenComponent on the nested panel as a property the standard persistence does
		// not save.
		nonRequiredProperties.put(itemForm,new String[]{"screenComponent"});
		return nonRequiredProperties;
	}

	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException
	{
		// Resolved by reflection over this class's fields; for the nested panel it returns
		// "itemForm".
		return FormItemUtils.getComponentFieldName(this,component);
	}

	static Class formFormItemClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the static
	 * initializer above can call it.
	 */
	static Class loadClass(String className) {
		try	{
			return Class.forName(className);
		} catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage());}
	}
}
