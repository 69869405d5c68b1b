/*
 * Wraps a single JPopupMenu.Separator as a form item. A newly placed separator is named
 * "menuDivider", or "menuDivider_2", "menuDivider_3" and so on, whichever is first free in the
 * form. A loaded one simply takes the given name. saveConfig writes nothing, so a saved separator
 * has no fields after its name, and loading reads none.
 */
package za.co.obranor.gui.menu;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JPopupMenu;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormItemInfo;
import za.co.obranor.gui.form.ScreenComponent;
import za.co.obranor.gui.framework.BusinessLogic;

/** 
 * An item to hold a menu separator
 */
public class MenuSeperatorFormItem implements FormItem
{
	public static FormItemInfo FORMITEM_INFO=new FormItemInfo(
		MenuSeperatorFormItem.class,
		Icons.getIcon("menuSeparator16.gif"),
		"Menu Seperator",
		false
	);

	protected String name;
	protected JPopupMenu.Separator seperator;
	
	protected ScreenComponent screenComponent = new ScreenComponent();
	
	
	public void initItem(Form form,String columnName,Component comp,BusinessLogic businessLogic)
		throws IllegalStateException
	{
		name="menuDivider";
		String s=name;
		// Loops until the form has no component with the candidate name.
		if(form.getComponent(name)!=null)
		{
			int x=2;
			while(form.getComponent(name=s+"_"+x)!=null)
				x++;
		}
		
		seperator=new JPopupMenu.Separator();
		screenComponent.setBaseObject(businessLogic);
		seperator.setName(name);
	}

	/**
	 * params and cfg are not read, in keeping with saveConfig writing nothing.
	 */
	public void initItem(Form form,String name,DelimListParser params,Config cfg,BusinessLogic businessLogic) throws Exception {
		this.name=name;
					
		seperator=new JPopupMenu.Separator();
		screenComponent.setBaseObject(businessLogic);
		seperator.setName(name);
	}

	public void addComponents(Form form) {
		GridBagConstraints c=form.getFormLayout().createDefaultConstraints();
		//set parameters that will allow the separator to grow
		c.weightx=1;
		c.fill=GridBagConstraints.BOTH;
		
		// The separator is added through the form layout's container with the stretch constraints
		// above.
		form.getFormLayout().getContainer().add(seperator,c);
	}

	public void removeComponents(Form form) {
		form.getContainer().remove(seperator);
	}

	public boolean isItemComponent(Component comp)
	{
		return comp==seperator;
	}

	public void initItemFinal(Form form) {
	}

	public void setScreenComponent(String screenComponent)
	{
		this.screenComponent.setScreenComponentString(screenComponent,seperator);
	}
	
	public String getScreenComponent() 
	{
		return screenComponent.getScreenComponentString();
	}
	
	public List getComponents() {
		List comp = new ArrayList();
		comp.add(seperator);
		
		return comp;
	}

	public Hashtable getNonStandardProperties() {
		Hashtable nonRequiredProperties = new Hashtable();
		// Marks "screenComponent" as a non-standard property of the separator component.
		nonRequiredProperties.put(seperator, new String[] {"screenComponent"});
		return nonRequiredProperties;
	}
	
	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException {
		// Returns "seperator" whatever the argument, matching the field name.
		return "seperator";
	}

	public String getItemName()
	{
		return name;
	}

	public void saveConfig(Form form,DelimList list,Config cfg)
	{
	}

	public String getName() {
		return name;
	}

	public JPopupMenu.Separator getSeperator() {
		return seperator;
	}
	
	public void setSeperator(JPopupMenu.Separator menu) {
		this.seperator = menu;
	}
}
