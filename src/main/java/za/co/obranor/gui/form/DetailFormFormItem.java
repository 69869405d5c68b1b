/*
 * Form item that embeds a nested FormPanel showing an ExpTableModel of detail rows, linked to the
 * enclosing form's model through a master column name. Either initItem creates and names the panel
 * and sets up the detail model's name and config. initItemFinal needs the enclosing form's model,
 * so it runs once that exists: it attaches detail to the master, lets the business logic decorate
 * it and installs it. addComponents places the panel across two grid columns. saveConfig stores
 * the master column name that the config-based initItem reads back.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.util.GuiUtils;

public class DetailFormFormItem extends FormFormItem {

	public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
			DetailFormFormItem.detailFormFormItemClass == null ? (DetailFormFormItem.detailFormFormItemClass = classForName("za.co.obranor.gui.form.DetailFormFormItem"))
					: DetailFormFormItem.detailFormFormItemClass, 
			Icons.getIcon("MasterD16.gif"),
			"Detail Form",
			true);
	/**
	 * Starts as "demoModel", and initItem renames it to the item's name.
	 */
	public ExpTableModel detail = new ExpTableModel("demoModel");

	
	public void setMasterColumnName(String masterColumnName) {
		detail.setMasterColumnName(masterColumnName);
	}

	public String getMasterColumnName() {
		return detail.getMasterColumnName();
	}

	public void initItem(Form form, String columnName, Component label,
			BusinessLogic bl) throws IllegalStateException {
		// Picks a name not yet on the form. If "detail_for_qty" and "detail_for_qty_2" both exist,
		// the loop settles on "detail_for_qty_3".
		name = "detail_for_" + columnName;
		String origName = name;
		int x = 2;
		if(form.getComponent(name) != null) {
			do {
				name = origName + "_" + x;
				x++;
			} while(form.getComponent(name) != null);
		}
		itemForm = form.getComponentFactory().createFormPanel();
		itemForm.setBusinessLogic(bl);
		screenComponent.setBaseObject(bl);
		itemForm.setName(name);
		try {
			// If getSubConfig throws, the master column name is not set. The error is passed to
			// GuiUtils.dispatchException with the form's container.
			itemForm.setConfig(form.getConfig().getSubConfig(form.getContainer().getName()));
			setMasterColumnName(columnName);
		} catch (Exception e) {
			GuiUtils.dispatchException(form.getContainer(), e);
		}
		try {
			// Assumes the form is a FormPanel whose column model contains columnName. The title is
			// that column's caption, and failures are only printed.
			itemForm.setTitle(((FormPanel)form).getColumnModel().getColumn(((FormPanel)form)
					.getColumnModel().getColumnIndex(
							columnName)).getColumnCaption());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			detail.setName(name);
			detail.setConfig(form.getConfig().getSubConfig(form.getContainer().getName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initItem(Form form, String name, DelimListParser params, Config cfg,
			BusinessLogic bl) throws Exception {
		this.name = name;
		itemForm = form.getComponentFactory().createFormPanel();
		itemForm.setBusinessLogic(bl);
		screenComponent.setBaseObject(bl);
		itemForm.setName(name);
		try {
			detail.setName(name);
			detail.setConfig(cfg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		itemForm.setConfig(cfg);
		// A missing or empty value leaves the master column name unchanged.
		String label = params.nextString();
		if(label != null && label.length() > 0) {
			setMasterColumnName(label);
		}
		
	}

	public void addComponents(Form form) {
		GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 2;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		form.getContainer().add(itemForm, c);
	}

	public void saveConfig(Form form, DelimList list, Config cfg) {
		// The nested panel saves its own settings first. A null master name is written as "",
		// which the loader then ignores.
		itemForm.save();
		String s = getMasterColumnName();
		list.append(s == null ? "" : s);
	}

	public void initItemFinal(Form form) throws Exception {
		// A master that is not an ExpTableModel is shown directly in the nested panel, with no
		// detail model and no decoration.
		TableModel master = ((FormPanel)form).getModel();
		if(master instanceof ExpTableModel) {
			detail.setMaster((ExpTableModel)master);
			BusinessLogic bl = getBusinessLogic();
			if(bl != null)
				bl.decorateModel(detail);
			itemForm.setModel(detail);
		} else {
			itemForm.setModel(master);
		}
	}

	/**
	 * Returns "itemForm" whatever component is passed.
	 */
	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException {
		return "itemForm";
	}
	
	static Class detailFormFormItemClass;

	static Class classForName(String className)  {
	    try {
	      return Class.forName(className);
	    } catch (ClassNotFoundException e) {
	      throw new NoClassDefFoundError(e.getMessage());
	    }
	  }	
}
