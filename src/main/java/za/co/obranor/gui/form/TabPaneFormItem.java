/*
 * Supplies a form item whose single component is a FormTabbedPane from the form's component
 * factory, holding its own nested items and configuration. The fresh initItem path picks a free
 * "tab", "tab_2", and so on name and hands the pane a sub-config without loading. The config path
 * takes a given name and cfg. Unlike the split pane, it keeps no values in the parent's parameter
 * list: saveConfig only tells the tab pane to save itself, and the config path reads no
 * parameters. initItemFinal then shares the parent form's model with the tab pane.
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
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.framework.BusinessLogic;

public class TabPaneFormItem implements FormItem,BaseClassProvider {

  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
        TabPaneFormItem.class$za$co$obranor$gui$form$TabPaneFormItem == null ? class$za$co$obranor$gui$form$TabPaneFormItem = loadClass("za.co.obranor.gui.form.TabPaneFormItem"): TabPaneFormItem.class$za$co$obranor$gui$form$TabPaneFormItem,
        Icons.getIcon("Tab16.gif"),
        "Tabbed Pane",false);

  protected String name;

  protected FormTabbedPane tabPane ;

  /**
   * Holds the screen-component string with the business logic as its base object.
   */
  protected ScreenComponent screenComponent = new ScreenComponent();




     public void initItem(Form form,String columnName,Component comp, BusinessLogic businessLogic)
        throws IllegalStateException {

      name = "tab";
      String s = name;
      // Suffixes are tried from 2 upward, so with "tab" taken the item becomes "tab_2", and the
      // loop runs until a free name turns up.
      if (form.getComponent(name) != null)       // name already taken, find a free one
      {
           for(int x=2;;x++) {
             name = s + "_" + x;
             if (form.getComponent(name) == null) {
               break;
             }
           }
        }

      tabPane = form.getComponentFactory().createFormTabbedPane();
      tabPane.setBusinessLogic(businessLogic);
      screenComponent.setBaseObject(businessLogic);
      tabPane.setName(name);

      // The sub-config is keyed by the parent container's name and set with setConfigNoLoad, while
      // the config path uses setConfig(cfg) instead.
      tabPane.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));

     }

     public void initItem(Form form,String name,DelimListParser params, Config cfg, BusinessLogic businessLogic) throws Exception
      {
        this.name = name;
        tabPane = form.getComponentFactory().createFormTabbedPane();
        tabPane.setBusinessLogic(businessLogic);
        screenComponent.setBaseObject(businessLogic);
        tabPane.setName(name);
        tabPane.setConfig(cfg);
        // addForms has an empty body here, so this call changes nothing unless a subclass
        // overrides it.
        addForms();
      }

      protected void addForms()
      {

      }

       public String getItemName()
       {
         return name;
       }
       public void saveConfig(Form form,DelimList list,Config cfg)
       {
         // Nothing is appended to list, which matches the config-driven initItem reading nothing
         // from params.
         tabPane.save();
       }

     public void addComponents(Form form) {

       GridBagConstraints c = form.getFormLayout().createDefaultConstraints();

       // default settings and change a few
       c.anchor = GridBagConstraints.CENTER;
       c.gridwidth = 2;
       c.weightx =1;
       c.weighty = 1;
       // Spans two grid columns, takes a share of extra space both ways and fills its cell.
       c.fill = GridBagConstraints.BOTH;

       form.getContainer().add(tabPane,c);

     }


     public void removeComponents(Form form) {
       form.getContainer().remove(tabPane);
     }

     public boolean isItemComponent(Component comp) {
       return comp  == this.tabPane;
     }
     public void initItemFinal(Form form) {
         // Casts form to FormPanel, so this item must sit inside a FormPanel whose model the tab
         // pane then shares.
         tabPane.setModel((((FormPanel)form).getModel()));

     }


     public BusinessLogic getBusinessLogic()
     {
       return tabPane.getBusinessLogic();
     }

     public void setScreenComponent(String screenComponent) {
       this.screenComponent.setScreenComponentString(screenComponent,tabPane);
     }

     public String getScreenComponent() {
       return screenComponent.getScreenComponentString();
     }


     public Class getBaseClass()
     {
       // Read from the tab pane on every call, so it follows the pane's current business logic;
       // tabPane must exist, so initItem must have run.
       return tabPane.getBusinessLogic().getClass();
     }

     public FormTabbedPane getTabPane() {
        return tabPane;
     }

     public List getComponents()
     {
       List comps = new ArrayList();
       comps.add(tabPane);
       return comps;
     }
     public Hashtable getNonStandardProperties()
     {
       Hashtable nonRequiredProperties = new Hashtable();
       // Maps the tab pane to the property on this item, screenComponent, that holds its
       // screen-component string.
       nonRequiredProperties.put(tabPane,new String[]{"screenComponent"});
       return nonRequiredProperties;
     }

     public  String getNameForComponent(Component component)
         throws IllegalArgumentException, IllegalAccessException {
       return FormItemUtils.getComponentFieldName(this,component);
     }
     static Class class$za$co$obranor$gui$form$TabPaneFormItem;

     static Class loadClass(String className) {
       try {
         return Class.forName(className);
       }
       catch (ClassNotFoundException e) {
         // A missing class is rethrown as NoClassDefFoundError while FORMITEM_INFO is being built.
         throw new NoClassDefFoundError(e.getMessage());
       }
     }

}
