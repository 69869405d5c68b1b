package za.co.obranor.gui.form;

import java.awt.Component;
import java.util.Hashtable;
import java.util.List;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.framework.BusinessLogic;

/**
 * A unit that a form creates or restores, lays out, finalizes and saves.
 */
public interface FormItem
{

	/**
	 * Creates a new item for a form. The other initItem restores one from saved config.
	 */
	public void initItem(Form form, String name, Component comp, BusinessLogic businessLogic)
		throws Exception;

	/**
	 * Use method to restore config from DelimListParser
	 * @param form
	 * @param name
	 * @param list
	 * @param cfg
	 * @param businessLogic associated business logic
	 */
	public void initItem(Form form, String name, DelimListParser list, Config cfg, BusinessLogic businessLogic)
		throws Exception;

	/**
	 * Places the item's components in the form's container. removeComponents must take out the
	 * same components.
	 */
	public void addComponents(Form form);

	public void removeComponents(Form form);

	/**
	 * @param comp
	 * @return wether comp is a component of this item
	 */
	public boolean isItemComponent(Component comp);


	/**
	 * Runs after initItem. FormFormItem uses it to share the form's table model with its nested
	 * form.
	 */
	public void initItemFinal(Form form) throws Exception;

	/**
	 * Returns a unique identifier for this item.
	 *
	 * @return the name of this item
	 */
	public String getItemName();

	/**
	 * Use this method to save config
	 * @param list
	 * @param form
	 */
	public void saveConfig(Form form, DelimList list, Config cfg);

	/**
	 * Returns the components.
	 * @return List
	 */
	public List getComponents();

	/**
	 * @return hashtable whose key is the objects whose array of
	 *  property names are not for save for persistence
	 */
	public Hashtable getNonStandardProperties();

	/**
	 * @param component
	 * @return the configuration dependant name for component
	 * @throws IllegalAccessException
	 */
	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException;
}
