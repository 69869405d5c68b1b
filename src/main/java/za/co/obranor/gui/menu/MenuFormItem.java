package za.co.obranor.gui.menu;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.form.FormItemInfo;
import za.co.obranor.gui.form.ScreenComponent;
import za.co.obranor.gui.framework.BusinessLogic;

/**
 * A form item that wraps a single FormMenu as a submenu. That menu is the only component it adds
 * to a form.
 */
public class MenuFormItem implements FormItem, BaseClassProvider
{

  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(MenuFormItem.class,
                                                     Icons.getIcon("dirm_menu.gif"),
                                                     "Sub Menu", false);

   protected String name;

   protected FormMenu menu;

   protected ScreenComponent screenComponent = new ScreenComponent();

   /*------------------------- Properties ---------------------------*/

   /** Button text */
   protected String text;

   /** Button tool tip text */
   protected String toolTipText;

   protected String iconName;

   public String getIconName()
   {
     return iconName;
   }


   public void setIconName(String iconName)
   {
     this.iconName=iconName;
     // Before initItem creates the menu, only the name is stored.
     if (menu!=null)
     {
       menu.setIcon(Icons.getIcon(iconName));
     }
   }

   protected char mnemonic;
   public char getMnemonic()
   {
     // The value is read from the live menu, not the mnemonic field, so it is 0 when no menu
     // exists yet.
     return menu!=null?(char)menu.getMnemonic():0;
   }

   public void setMnemonic(char mnemonic)
   {
     // Writes only to the menu, which initItem creates first. The mnemonic field is not changed
     // here.
     menu.setMnemonic(mnemonic);
   }


   /**
    * Get base class for this object, if any
    * @see BaseClassProvider
    */
   public Class getBaseClass()
   {
     return screenComponent.getBaseClass();
   }

   /*------------------------- Methods ---------------------------*/

   /**
    * Initialize this FormItem as a new menu with a unique name. The form
    * will create the required object(s) to represent this item.
    *
    * @param form Reference to the calling form
    * @param columnName If required, the column name
    * @param comp Current component, or null
    * @param businessLogic Business logic for this form
    * @exception IllegalStateException Thrown if FormItem could not be initialized
    */
   public void initItem(Form form, String columnName, Component comp, BusinessLogic businessLogic)
       throws IllegalStateException
   {
     // Names are probed as menu, then menu_2, menu_3 and so on, until the form has no component of
     // that name. For example, with menu and menu_2 taken the result is menu_3. There is never a
     // menu_1.
     name = "menu";
     String s = name;
     if (form.getComponent(name) != null)
     {
       int suffix = 2;
       while (true)
       {
         name = s + "_" + suffix;
         if (form.getComponent(name) == null)
           break;
         suffix++;
       }
     } // found unique name
     // The menu must exist before setText and setToolTipText, which write through to it.
     menu = form.getComponentFactory().createFormMenu();
     screenComponent.setBaseObject(businessLogic);
     menu.setName(name);
     menu.setText(name);
     menu.setToolTipText(toolTipText);
     setText(name);
     // The tool tip starts as an empty string, replacing the null passed two lines above.
     setToolTipText("");
     menu.setBusinessLogic(businessLogic);
     // The submenu's config is the sub-config named after the parent form's container.
     menu.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));
   } // initItem

   /**
    * Initialize this FormItem from its saved parameters. The form
    * will create the required object(s) to represent this item.
    *
    * @param form Reference to the calling form
    * @param name Variable name to use for the object
    * @param params Delimited list parser for parsing details in screenparams
    * @param cfg The current customized configuration
    * @param businessLogic Business logic for this form (required for the menu object)
    * @exception Exception Thrown if FormItem could not be initialized
    */
   public void initItem(Form form, String name, DelimListParser params, Config cfg,
          BusinessLogic businessLogic)
       throws Exception
   {
     // The read order here must match saveConfig: text, tool tip, icon name, mnemonic.
     this.name = name;
     menu = form.getComponentFactory().createFormMenu();
     screenComponent.setBaseObject(businessLogic);
     menu.setName(name);
     text = params.nextString();
     menu.setText(text);
     toolTipText = params.nextString();
     menu.setToolTipText(toolTipText);
     iconName = params.nextString();
     // The setters push the values just read onto the menu.
     setIconName(iconName);
     mnemonic = params.nextChar();
     setMnemonic(mnemonic);
     menu.setBusinessLogic(businessLogic);
     menu.setConfig(cfg);
   } // initItem

   /**
    * Add any visible components created by this <code>FormItem</code> instance to an existing
    * form.
    *
    * @param form Reference to the calling form
    */
   public void addComponents(Form form)
   {
     form.getContainer().add(menu);
     menu.setSelected(false);
   } // addComponents

   /**
    * Remove any visible components created by this <code>FormItem</code> instance from a form.
    *
    * @param form Reference to the calling form
    */
   public void removeComponents(Form form)
   {
     form.getContainer().remove(menu);
   } // removeComponents

   /**
    * Initialization method called <i>after</i> the form is fully initialized.
    * @param form
    */
   public void initItemFinal(Form form)
   {
   };

   /**
    * Is the given component a part of this <code>FormItem</code> instance?
    *
    * @param component The component to check
    * @return <code>true</code> if the component is part of this instance, <code>false</code>
    * if not
    */
   public boolean isItemComponent(Component component)
   {
     // This is an identity check: only the exact menu instance counts.
     return component == menu;
   }

  /**
   * Set the screen component config string for object.
   */
  public void setScreenComponent(String screenComponent)
  {
    this.screenComponent.setScreenComponentString(screenComponent,menu);
  }

  /**
   * @return The screen component config string, which refers to the base object
   */
  public String getScreenComponent()
  {
    return screenComponent.getScreenComponentString();
  }
   /**
    * Get a list of Component objects that are part of this <code>FormItem</code>
    * instance. This is used by any object that wants to edit the property list.
    *
    * @return A list of components
    */
   public List getComponents()
   {
     List comp = new ArrayList();
     comp.add(menu);
     return comp;
   }

   /**
    * Get a hashtable containing details of the Component objects that are part
    * of this <code>FormItem</code> instance and require setting non-standard properties
    * on.
    * The key is the <code>Component</code> object, and the value is an array
    * of Strings containing the property names as defined in the config.
    *
    * @return A hashtable containing details of special-case objects
    */
   public Hashtable getNonStandardProperties()
   {
     Hashtable nonRequiredProperties = new Hashtable();

     nonRequiredProperties.put(menu,
                               new String[]
                               {
                               "screenComponent"
     });

     return nonRequiredProperties;
   }

   /**
    * Get the name of a component within the form.
    * This is used by the property editor so that the user can select the
    * individual components of this object.
    *
    * @param component The object that is part of this FormItem
    * @return The name of the component for display in the property editor
    */
   public String getNameForComponent(Component component) throws
       IllegalArgumentException, IllegalAccessException
   {
    // Returns "menu" for any argument, since the menu is the only component.
    return "menu";
   }

   /**
    * Get the name of the item. This is the name of the form item (used by the property
    * editor).
    *
    * @return The name for this <code>FormItem</code> instance, or null if not set
    */
   public String getItemName()
   {
     return name;
   }

   /**
    * Save config for this item to a DelimList, for saving to the "screenparams" option in the
    * form definition.
    *
    * @param form Reference to the calling form
    * @param options DelimList to append options to
    * @param cfg The customized configuration (<b>NOT</b> the default)
    *
    */
   public void saveConfig(Form form,DelimList options,Config cfg)
   {
     // The field order is the order initItem reads them back, so changing one requires changing
     // the other. menu.save also stores the submenu's own config.
     options.append(getText());
     options.append(getToolTipText());
     options.append(getIconName());
     options.append(getMnemonic());
     menu.save();
   }

//--- Bean-style get & set methods

   public String getName()
   {
     return name;
   }

   public FormMenu getMenu()
   {
     return menu;
   }

   public void setMenu(FormMenu menu)
   {
     this.menu = menu;
   }

   public String getText()
   {
     return text;
   }

   /**
    * Requires the menu to exist. Every setter here writes through to it.
    */
   public void setText(String text)
   {
     this.text = text;
     menu.setText(text);
   }

   public String getToolTipText()
   {
     return toolTipText;
   }

   public void setToolTipText(String toolTipText)
   {
     this.toolTipText = toolTipText;
     menu.setToolTipText(toolTipText);
   }
   
}
