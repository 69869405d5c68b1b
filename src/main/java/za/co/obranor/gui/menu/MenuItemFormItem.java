/*
 * Wraps one menu button as a form item: it builds the button through the form's component factory,
 * binds the button and its enabling rule to the business logic, and saves its text, tooltip, icon,
 * mnemonic, run method and enabling method as one delimited list. One initItem places a new item
 * under a generated unique name and the other rebuilds an item from a saved list. Under a
 * non-default locale, the list keeps the default-locale values in the en* fields, and translated
 * values sit in the locale config under the item's name.
 */
package za.co.obranor.gui.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormItemInfo;
import za.co.obranor.gui.form.ScreenComponent;
import za.co.obranor.gui.form.exp.ComponentEnabler;
import za.co.obranor.gui.framework.BusinessLogic;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.LocaleUtils;

public class MenuItemFormItem extends ExpMethodAction implements FormItem
{
	public static FormItemInfo FORMITEM_INFO=new FormItemInfo(
		MenuItemFormItem.class,
		Icons.getIcon("dirm_menuItem.gif"),
		"Menu item",
		false
	);

	protected String name;

	/**
	 * Holds the enabling-method string and must be given the business logic and the button before
	 * that string is of use; both initItem paths do this.
	 */
	protected ComponentEnabler isMethodEnabled=new ComponentEnabler();

	/**
	 * Default-locale baseline values; they are what goes into the main list, whatever locale is
	 * shown.
	 */
	protected String enText;
	protected String enIcon;
	protected String enTooltip;

	protected AbstractButton component;
	protected ScreenComponent screenComponent=new ScreenComponent();

	protected char enMnemonic;

	public MenuItemFormItem()
	{
	}

	public String getIsMethodEnabled()
	{
		return isMethodEnabled.getIsMethodEnabled();
	}

	public void setIsMethodEnabled(String runMethod)
	{
		isMethodEnabled.setIsMethodEnabled(runMethod);
	}

	public AbstractButton getComponent()
	{
		return component;
	}

	/**
	 * Returns the mnemonic key for this item.
	 * @return The mnemonic key for this item.
	 */
	public char getMnemonic()
	{
		// Returns 0 until a button exists; setMnemonic, by contrast, needs initItem or
		// setComponent to have run first.
		return component!=null?(char)component.getMnemonic():0;
	}

	/**
	 * Sets the mnemonc key for this item
	 * @param mnemonic The mnemonc key for this item
	 */
	public void setMnemonic(char mnemonic)
	{
		component.setMnemonic(mnemonic);
	}

	public void initItem(Form form,String columnName,Component comp,BusinessLogic businessLogic)
		throws IllegalStateException
	{
		// Finds the first free name: if "menuItem" is taken it tries "menuItem_2", "menuItem_3"
		// and so on until the form has no component by that name.
		name="menuItem";
		String s=name;
		if(form.getComponent(name)!=null)
		{
			int x=2;
			while(form.getComponent(name=s+"_"+x)!=null)
				x++;
		}

		// The button must exist before it is named, given its mnemonic or handed to
		// isMethodEnabled below.
		component=form.getComponentFactory().createComponent(this);
		setBaseObject(businessLogic);
		isMethodEnabled.setBusinessLogic(businessLogic);
		screenComponent.setBaseObject(businessLogic);
		component.setName(name);

		isMethodEnabled.setComponent(component);
		setText(name);
		enText=name;
		enTooltip="";
		setToolTipText("");
		setIconName("");
		enIcon="";
	}

	public void initItem(Form form,String name,DelimListParser params,Config cfg,BusinessLogic businessLogic)
	{
		this.name=name;

		component=form.getComponentFactory().createComponent(this);
		setBaseObject(businessLogic);
		isMethodEnabled.setBusinessLogic(businessLogic);
		screenComponent.setBaseObject(businessLogic);
		component.setName(name);
		isMethodEnabled.setComponent(component);

		// Fields are read in the same order saveConfig appends them: text, tooltip, icon,
		// mnemonic, then the two method strings.
		enText=params.nextString();
		enTooltip=params.nextString();
		enIcon=params.nextString();
		enMnemonic=params.nextChar();

		String icon=enIcon;

		setText(enText);
		setToolTipText(enTooltip);
		setMnemonic(enMnemonic);
		// Method strings are stored with apostrophes where they had commas, and the commas are put
		// back here.
		setRunMethodString(params.nextString().replace('\'',','));
		setIsMethodEnabled(params.nextString().replace('\'',','));

		// A locale entry has the same first four fields; an empty field or a zero mnemonic keeps
		// the default value. The icon is applied once, at the end, after any override has been
		// chosen.
		if(!LocaleInfo.isDefault())
		{
			Config lang=LocaleUtils.getLocaleConfig(cfg);
			String t=lang.getString(name);

			if(t!=null)
			{
				DelimListParser p=new DelimListParser(t);
				t=p.nextString();
				if(t!=null&&t.length()>0)
					setText(t);

				t=p.nextString();
				if(t!=null&&t.length()>0)
					setToolTipText(t);
				
				t=p.nextString();
				if(t!=null&&t.length()>0)
					icon=t;

				char c=p.nextChar();
				if(c>0)
					setMnemonic(c);
			}
		}
		
		setIconName(icon);
	}

	public String getItemName()
	{
		return name;
	}

	public void saveConfig(Form form,DelimList list,Config cfg)
	{
		String text=getText();
		String tooltip=getToolTipText();
		// An empty or null tooltip is saved as the text, so it is never blank in the saved list.
		if(tooltip==null||tooltip.length()==0)
			tooltip=text;
		
		if(!LocaleInfo.isDefault())
		{
			// A locale entry is written only when the text or tooltip differs from the baseline;
			// in it each unchanged field is left empty, or '\0' for the mnemonic, so loading falls
			// back to the default.
			if(!text.equals(enText)||!tooltip.equals(enTooltip))
			{				
				Config lang=LocaleUtils.getLocaleConfig(cfg);
				
				DelimList langList=new DelimList();
				if(!text.equals(enText))
					langList.append(text);
				else
					langList.append("");
				
				if(!tooltip.equals(enTooltip))
					langList.append(tooltip);
				else
					langList.append("");
				
				if(!getIconName().equals(enIcon))
					langList.append(getIconName());
				else
					langList.append("");
				
				if(component.getMnemonic()!=enMnemonic)
					langList.append(getMnemonic());
				else
					langList.append('\0');
				
				lang.setString(name,langList.toString());
			}
		}
		else
		{
			// Under the default locale, the current values become the new baseline.
			enText=text;
			enTooltip=tooltip;
			enIcon=getIconName();
			enMnemonic=getMnemonic();
		}
		
		// This order must match the reads in initItem.
		list.append(enText);
		list.append(enTooltip);
		list.append(enIcon);
		list.append(enMnemonic);

		String s=getRunMethodString();
		list.append(s==null?"":s.replace(',','\''));

		s=getIsMethodEnabled();
		list.append(s==null?"":s.replace(',','\''));
	}
	
	public void addComponents(Form form)
	{
		form.getContainer().add(component);
	}

	public void removeComponents(Form form)
	{
		form.getContainer().remove(component);
	}

	public boolean isItemComponent(Component comp)
	{
		return comp==component;
	}

	public void initItemFinal(Form form) {
	}

	public void setScreenComponent(String screenComponent) {
		this.screenComponent.setScreenComponentString(screenComponent,component);
	}

	public String getScreenComponent() {
		return screenComponent.getScreenComponentString();
	}
	
	/**
	 * Builds a new one-element list on each call.
	 */
	public List getComponents()
	{
		List comps=new ArrayList();
		comps.add(component);
		
		return comps;
	}

	public Hashtable getNonStandardProperties() {
		Hashtable nonRequiredProperties = new Hashtable();
		nonRequiredProperties.put(component,new String[] {"screenComponent"});
		
		return nonRequiredProperties;
	}
	
	public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException 
	{
		// Returns "component" whatever the argument, which matches the field holding the button.
		return "component";
	}
	
	public void setComponent(AbstractButton component) {
		this.component = component;
	}
}
