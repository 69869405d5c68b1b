/*
 * Supplies a form item that puts two nested FormPanel sub-forms into a FormSplitPane built by the
 * form's component factory, so each side can hold its own items. Both initItem paths create the
 * split pane and both panels, give all of them the same business logic, and call addForms to place
 * the panels. The fresh path picks a free "split", "split_2", and so on name and hands the panels
 * a sub-config without loading. The config path gives the panels cfg and restores orientation and
 * divider position from the parameter list. saveConfig saves both panels and appends orientation
 * then divider location, and initItemFinal later shares the parent form's model with both panels.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JSplitPane;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.framework.BusinessLogic;

public class SplitPaneFormItem implements FormItem,PropertyChangeListener, BaseClassProvider {

  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
        SplitPaneFormItem.class$za$co$obranor$gui$form$SplitPaneFormItem == null ? class$za$co$obranor$gui$form$SplitPaneFormItem = loadClass("za.co.obranor.gui.form.SplitPaneFormItem"): SplitPaneFormItem.class$za$co$obranor$gui$form$SplitPaneFormItem,
        Icons.getIcon("Split16.gif"),
        "Split Pane",false);

  /**
   * A zero minimum size for both panels lets the split pane move its divider all the way to either
   * edge, since JSplitPane respects component minimum sizes.
   */
  private static final Dimension MIN_DIM = new Dimension(0,0);

  protected String name;

  protected FormSplitPane split ;
  /**
   * Placed at the bottom in a vertical split or at the right in a horizontal one, and named with
   * the suffix "_right".
   */
  protected FormPanel itemForm1 ;
  /**
   * Placed at the top or the left, and named with the suffix "_left".
   */
  protected FormPanel itemForm2 ;
  protected ScreenComponent form1ScreenComponent = new ScreenComponent();
  protected ScreenComponent form2ScreenComponent = new ScreenComponent();
  protected ScreenComponent splitScreenComponent = new ScreenComponent();
  /**
   * Class of the business logic, captured in either initItem and returned by getBaseClass.
   */
  protected Class baseClass;


  public SplitPaneFormItem() {
     }


     /**
      * Reads split, so it must only be called after initItem has created it.
      */
     public void setVertical(boolean vertical)
     {

         if (vertical) split.setOrientation(JSplitPane.VERTICAL_SPLIT);
         else split.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

     }

     public boolean isVertical()
     {
       return (split.getOrientation() == JSplitPane.VERTICAL_SPLIT);
     }


    public void initItem(Form form,String columnName,Component comp, BusinessLogic businessLogic)
        throws IllegalStateException {

      name = "split";
      String s = name;
      // Suffixes are tried from 2 upward, so with "split" taken the item becomes "split_2", or
      // "split_3" if that is taken too.
      if (form.getComponent(name) != null)       // name already taken, find a free one
      {
           for(int x=2;;x++) {
             name = s + "_" + x;
             if (form.getComponent(name) == null) {
               break;
             }
           }
        }

      split = form.getComponentFactory().createSplitPane();
      split.setName(name);

      splitScreenComponent.setBaseObject(businessLogic);
      baseClass = businessLogic.getClass();

      itemForm1 = form.getComponentFactory().createFormPanel();

      itemForm1.setBusinessLogic(businessLogic);
      form1ScreenComponent.setBaseObject(businessLogic);
      itemForm1.setName(name + "_right");

      itemForm2 = form.getComponentFactory().createFormPanel();
      itemForm2.setBusinessLogic(businessLogic);
      form2ScreenComponent.setBaseObject(businessLogic);

      itemForm2.setName(name + "_left");

      // The panels are placed according to whatever orientation the factory's split pane starts
      // with.
      this.addForms();

      try {
                // Both panels share the sub-config keyed by the parent container's name; any
                // exception is printed and initialisation goes on without it.
                itemForm1.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));
                itemForm2.setConfigNoLoad(form.getConfig().getSubConfig(form.getContainer().getName()));
              } catch (Exception e) {
                e.printStackTrace();
              }

}

     public void initItem(Form form,String name,DelimListParser params, Config cfg, BusinessLogic businessLogic)
        throws Exception
      {
        this.name = name;
        split = form.getComponentFactory().createSplitPane();
        splitScreenComponent.setBaseObject(businessLogic);
        baseClass = businessLogic.getClass();

        split.setName(name);
        itemForm1 = form.getComponentFactory().createFormPanel();
        itemForm1.setBusinessLogic(businessLogic);
        form1ScreenComponent.setBaseObject(businessLogic);

        itemForm1.setName(name + "_right");
        itemForm1.setConfig(cfg);
        itemForm2 = form.getComponentFactory().createFormPanel();
        itemForm2.setBusinessLogic(businessLogic);
        form2ScreenComponent.setBaseObject(businessLogic);

        itemForm2.setName(name + "_left");
        itemForm2.setConfig(cfg);

        // The first parameter is the orientation, and it must be set before addForms, which
        // chooses top/bottom or left/right slots from it.
        setVertical(params.nextBoolean());

        addForms();

    // The second parameter is the divider location, as appended by saveConfig.
    split.setDividerLocation ( params.nextInt() );


      }

      /**
       * Installs both panels according to the current orientation, with itemForm1 always at the
       * bottom or right and itemForm2 at the top or left.
       */
      protected void addForms()
      {
        itemForm1.setMinimumSize(MIN_DIM);
        itemForm2.setMinimumSize(MIN_DIM);



            if (isVertical())
            {
                  split.setBottomComponent(itemForm1);
                  split.setTopComponent(itemForm2);
            } else
            {
                  split.setRightComponent(itemForm1);
                  split.setLeftComponent(itemForm2);
            }

      }

       public String getItemName()
       {
         return name;
       }
       public void saveConfig(Form form,DelimList list,Config cfg)
       {
         // Each panel persists its own contents first; then the two values the config-driven
         // initItem reads are appended in that order, orientation before divider location.
         itemForm1.save();
         itemForm2.save();
         list.append(isVertical());
         list.append(split.getDividerLocation());

       }

     public void addComponents(Form form) {

       GridBagConstraints c = form.getFormLayout().createDefaultConstraints();

       // default settings and change a few
       c.anchor = GridBagConstraints.CENTER;
       // Spans two grid columns, takes a share of extra space both ways and fills its cell, the
       // same as the other container items.
       c.gridwidth = 2;
       c.weightx =1;
       c.weighty = 1;
       c.fill = GridBagConstraints.BOTH;

       form.getContainer().add(split,c);

     }


     public void removeComponents(Form form) {
       form.getContainer().remove(split);
     }

     public boolean isItemComponent(Component comp) {
       return comp  == this.split;
     }
     public void initItemFinal(Form form) {
         // Casts form to FormPanel, so this item must sit inside a FormPanel; both sides then
         // share its model.
         itemForm1.setModel((((FormPanel)form).getModel()));
         itemForm2.setModel((((FormPanel)form).getModel()));

     }

     public void propertyChange(PropertyChangeEvent evt)
     {
        // Stores the divider location under the key name + "_location" in itemForm2's config, and
        // skips the write when that config is null.
        Config config = itemForm2.getConfig();
        if (config != null)
        {
           config.setInt(name + "_location",split.getDividerLocation());
        }
     }
     public BusinessLogic getBusinessLogic()
     {
       // Both panels receive the same business logic in initItem, so either one's value is
       // returned.
       return itemForm1.getBusinessLogic();
     }

     public void setForm1ScreenComponent(String screenComponent) {
       this.form1ScreenComponent.setScreenComponentString(screenComponent,itemForm1);
     }

     public String getForm1ScreenComponent() {
       return form1ScreenComponent.getScreenComponentString();
     }
     public void setForm2ScreenComponent(String screenComponent) {
       this.form2ScreenComponent.setScreenComponentString(screenComponent,itemForm2);
     }

     public String getForm2ScreenComponent() {
       return form2ScreenComponent.getScreenComponentString();
     }


     public void setSplitScreenComponent(String screenComponent) {
       this.splitScreenComponent.setScreenComponentString(screenComponent,split);
     }

     public String getSplitScreenComponent() {
       return splitScreenComponent.getScreenComponentString();
     }

     public Class getBaseClass()
     {
       return this.baseClass;
     }

     public List getComponents()
     {
       List comps = new ArrayList();
       comps.add(split);
       comps.add(itemForm1);
       comps.add(itemForm2);
       return comps;
     }
     public Hashtable getNonStandardProperties()
     {
       Hashtable nonRequiredProperties = new Hashtable();
       // Each of the three components maps to the property on this item that holds its own
       // screen-component string.
       nonRequiredProperties.put(split,new String[]{"splitScreenComponent"});
       nonRequiredProperties.put(itemForm1,new String[]{"form1ScreenComponent"});
       nonRequiredProperties.put(itemForm2,new String[]{"form2ScreenComponent"});
       return nonRequiredProperties;
     }


     public  String getNameForComponent(Component component)
         throws IllegalArgumentException, IllegalAccessException {
       return FormItemUtils.getComponentFieldName(this,component);
     }

        /**
         * @return Returns the split.
         */
        public JSplitPane getSplit() {
          return split;
        }
   /**
    * @return Returns the itemForm2.
    */
   public Form getItemForm2()
   {
     return itemForm2;
   }

   /**
    * @return Returns the itemForm1.
    */
   public Form getItemForm1() {
     return itemForm1;
   }
   static Class class$za$co$obranor$gui$form$SplitPaneFormItem;

   /**
    * A missing class is rethrown as NoClassDefFoundError while FORMITEM_INFO is being built.
    */
   static Class loadClass(String className) {
     try {
       return Class.forName(className);
     }
     catch (ClassNotFoundException e) {
       throw new NoClassDefFoundError(e.getMessage());
     }
   }

}
