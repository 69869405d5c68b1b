/*
 * Form item that places one FormMenuBar, made by the form's component factory, into a form. The
 * first initItem serves an item added in the editor: it picks an unused name and attaches a
 * sub-config without loading it. The second initItem restores a saved item from its name and
 * config. addComponents and removeComponents put the bar into and take it out of the form's
 * container, and saveConfig leaves saving to the bar itself. The same business logic goes to the
 * bar and to a ScreenComponent, which is exposed as the extra "screenComponent" property.
 */
package za.co.obranor.gui.menu;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormItemInfo;
import za.co.obranor.gui.form.ScreenComponent;
import za.co.obranor.gui.framework.BusinessLogic;

public class MenuBarFormItem implements FormItem
, BaseClassProvider
, ExceptionListener
{

	/**
	 * Read by editors through reflection to offer this item type; the class object is resolved
	 * once and cached in menuBarFormItemClass.
	 */
	public static FormItemInfo FORMITEM_INFO = new FormItemInfo(MenuBarFormItem.menuBarFormItemClass == null
					? (MenuBarFormItem.menuBarFormItemClass = loadClass("za.co.obranor.gui.menu.MenuBarFormItem"))
					: MenuBarFormItem.menuBarFormItemClass
					, Icons.getIcon("dirm_menubar.gif")
					, "Menu Bar"
					, false
					);


	public void initItem(Form form, String columnName, Component comp
  				 ,BusinessLogic businessLogic
	)
	 throws IllegalStateException
	{
    // Finds a free name: if "menuBar" and "menuBar_2" are already taken, the loop tries menuBar_2
    // and then menuBar_3, where it stops.
    this.name = "menuBar";
    String baseName = name;
    if(form.getComponent(name) != null) {
      int suffix = 2; //name will be menuBar_2
      while(true) {
        name = baseName + '_' + suffix;
        if(form.getComponent(name) == null) {
          break;
        }
        ++suffix;
      }
    }

    menuBar = form.getComponentFactory().createFormMenuBar();
    menuBar.setBusinessLogic(businessLogic);
	  screenComponent.setBaseObject(businessLogic);
    menuBar.setName(name);
    // The sub-config is named after the form's container, and setConfigNoLoad attaches it without
    // reading any saved settings.
    menuBar.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));
	}


	/**
	 * Restores a saved item; unlike the first initItem, it also calls setBaseObject, which records
	 * the base class.
	 */
	public void initItem(Form form, String name, DelimListParser params, Config cfg
											,BusinessLogic businessLogic) throws Exception {
    this.name = name;
    menuBar = form.getComponentFactory().createFormMenuBar();
    setBaseObject(businessLogic);
  	menuBar.setBusinessLogic(businessLogic);
	  screenComponent.setBaseObject(businessLogic);
    menuBar.setName(name);
    menuBar.setConfig(cfg);
	}

	public void addComponents(Form form) {
    // The bar stretches in both directions in a single cell; its position is left to the layout's
    // default constraints.
    GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
    c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
    //TODO: component placement

    form.getContainer().add(menuBar, c);
	}

	public void removeComponents(Form form) {
		form.getContainer().remove(menuBar);
	}

	public boolean isItemComponent(Component comp) {
		return comp == menuBar;
	}

	public void initItemFinal(Form form) throws Exception {}

	public String getItemName() {return name;}

	/**
	 * params and cfg are ignored; the bar saves its own settings.
	 */
	public void saveConfig(Form form, DelimList params, Config cfg) {
  	 menuBar.save();
	}

	public List getComponents() {
  	List comps = new ArrayList();
  	comps.add(menuBar);
  	return comps;
	}
  public String getName() {return name;}


  /**
   * Maps the bar to property names that MenuComponentPropertyEditor shows in its second grid, next
   * to the introspected ones.
   */
  public Hashtable getNonStandardProperties() {
    Hashtable nonRequiredProperties = new Hashtable();
    nonRequiredProperties.put(menuBar, new String[] {"screenComponent"});
    return nonRequiredProperties;
  }

  /**
   * Returns the fixed base name even when initItem chose a suffixed one such as menuBar_2.
   */
  public String getNameForComponent(Component component) throws IllegalArgumentException, IllegalAccessException {
  	return "menuBar";
  }


  public Class getBaseClass() {
    return baseClass;
  }

  public void setBaseClass(Class baseClass) {
    this.baseClass = baseClass;
  }

  /**
   * Returns true for every exception, reporting it as handled.
   */
  public boolean handleException(Object source, Throwable x) {
    return true;
  }



  /**
   * The base class comes from the first non-null object only while none is set; later objects do
   * not change it.
   */
  public void setBaseObject(Object baseObject) {
    this.baseObject = baseObject;
    if(baseObject != null) {
      if(baseClass == null) baseClass = baseObject.getClass();
    }

    if(baseClass != null) {
      ExpressionParser parser = new SimpleExpressionParser();
      parser.setExpressionBase(baseClass);
    }
  }

  public BusinessLogic getBusinessLogic() {
  	return menuBar.getBusinessLogic();
  }

  public String getScreenComponent() {
    return screenComponent.getScreenComponentString();
  }

  public void setScreenComponent(String screenComponent) {
    this.screenComponent.setScreenComponentString(screenComponent, menuBar);
  }


  public FormMenuBar getMenuBar() {return menuBar;}




  protected String name;
  protected FormMenuBar menuBar;
  protected Class baseClass;
  protected Object baseObject;
  protected ScreenComponent screenComponent = new ScreenComponent();



  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class menuBarFormItemClass;


}
