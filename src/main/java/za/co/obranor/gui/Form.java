package za.co.obranor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;

import za.co.obranor.config.Config;
import za.co.obranor.gui.form.FormComponentFactory;
import za.co.obranor.gui.form.FormLayout;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.util.WrappedException;

/**
 * The generic interface between a FormItem (related to a Form)
 * and the particular Java component that contains it.  Generally
 * implemented by FormPanel and other components supporting that
 * API.
 */


public interface Form {

	/**
	 * Sets the name without loading; setName loads once both name and config are present.
	 */
	public void setNameNoLoad(String newName);

	public void setName(String newName);

	/**
	 * Sets the config without loading; setConfig loads once both name and config are present.
	 */
	public void setConfigNoLoad(Config config);

	public void setConfig(Config config) throws Exception;

	public Config getConfig();

	/**
	 * Rebuilds the form from the config section named after this form.
	 */
	public void load() throws WrappedException;

	public void save();

	public BusinessLogic getBusinessLogic();

	public void setBusinessLogic(BusinessLogic businessLogic);

	public Container getContainer();

	public Component getComponent(String name);

	public FormLayout getFormLayout();

	public FormComponentFactory getComponentFactory();

	public void displayFormEditor(InputEvent ev);

}
