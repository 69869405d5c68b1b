/*
 * Supplies a form item that takes up layout space with an empty FormSpacer component, optionally
 * forced to a fixed width, height or both. An item is set up by one of two initItem paths. The
 * fresh path picks the first free name from "spacer", "spacer_2", and so on. The config path takes
 * a given name and may read width and height from the parameter list. saveConfig writes width then
 * height in the same order the config path reads them, and addComponents and removeComponents put
 * the component into and out of the form's grid container.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JComponent;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.editor.exp.BaseClassProvider;
import za.co.obranor.gui.framework.BusinessLogic;

public class SpacerFormItem implements FormItem, BaseClassProvider{

  /**
   * Registration info for this item type; its Class argument is cached in the static field near
   * the end of the class and loaded by name through loadClass on first use.
   */
  public static FormItemInfo FORMITEM_INFO = new FormItemInfo(
        SpacerFormItem.class$za$co$obranor$gui$form$SpacerFormItem == null ? class$za$co$obranor$gui$form$SpacerFormItem = loadClass("za.co.obranor.gui.form.SpacerFormItem"): SpacerFormItem.class$za$co$obranor$gui$form$SpacerFormItem,
        Icons.getIcon("MediaStop16.gif"),
        "Spacer",false);

  protected FormComponentFactory componentFactory;
  protected String name;
  /**
   * -1 means no override for that dimension; any value of zero or more replaces the matching
   * preferred dimension in resetSize.
   */
  protected int width=-1;
  protected int height=-1;
  protected JComponent comp;
  /**
   * Holds the screen-component string with the business logic as its base object, and also answers
   * getBaseClass.
   */
  protected ScreenComponent screenComponent = new ScreenComponent();

  public SpacerFormItem() {
     }


    public int getWidth()
    {
      return width;
    }

    public void setWidth(int width)
    {
      this.width = width;
      // The change applies at once, and resetSize reads comp, so initItem must have run before
      // this setter is used.
      resetSize();
    }

    public int getHeight() {
      return height;
    }

    private void resetSize()
    {
      // With neither dimension fixed, passing null to setPreferredSize lets the component report
      // its default size again.
      if (this.width < 0 && this.height < 0)
      {
        comp.setPreferredSize(null);
      } else
      {
        // Works on a copy so only the fixed dimensions change: width 50, height -1 and a current
        // preferred size of 10x20 give 50x20.
        Dimension pref = new Dimension(comp.getPreferredSize());
        if (this.width >= 0) pref.width = width;
        if (this.height >= 0) pref.height = height;
        comp.setPreferredSize(pref);
      }
    }

    public void setHeight(int height) {
      this.height = height;
      resetSize();
    }

    public void initItem(Form form,String columnName,Component c, BusinessLogic businessLogic)
        throws IllegalStateException {

      name = "spacer";
      String s = name;
      // Probes suffixes from 2 upward until a name is unused, so with "spacer" and "spacer_2"
      // taken the item becomes "spacer_3"; the loop ends only when a free name is found.
      if (form.getComponent(name) != null)       // dang already added spacer!
      {
           for(int x=2;;x++) {
             name = s + "_" + x;
             if (form.getComponent(name) == null) {
               break;
             }
           }
        }
      comp = new FormSpacer();
      screenComponent.setBaseObject(businessLogic);
      comp.setName(name);
     }

     public void initItem(Form form,String name,DelimListParser params,Config cfg, BusinessLogic businessLogic)
      {
        this.name = name;
        comp = new FormSpacer();
        screenComponent.setBaseObject(businessLogic);
        comp.setName(name);

        // An empty parameter list leaves both dimensions at -1; otherwise two ints are read as
        // width then height, the order saveConfig writes them.
        if (params.hasNext())
        {
          this.width = params.nextInt();
          this.height = params.nextInt();
          this.resetSize();
        }
     }

       public String getItemName()
       {
         return name;
       }
       public void saveConfig(Form form,DelimList list,Config cfg)
       {
         // Order matters, because the config-driven initItem reads width first and then height.
         list.append(width);
         list.append(height);
       }

     public void addComponents(Form form) {

       GridBagConstraints c = form.getFormLayout().createDefaultConstraints();

       // add default settings and change a few
       c.anchor = GridBagConstraints.CENTER;
       // Spans two grid columns, takes a share of extra space in both directions and stretches to
       // fill its cell.
       c.gridwidth = 2;
       c.weightx =1;
       c.weighty = 1;
       c.fill = GridBagConstraints.BOTH;

       form.getContainer().add(comp,c);

     }


     public void removeComponents(Form form) {
       form.getContainer().remove(comp);
     }

     public boolean isItemComponent(Component comp) {
       // Identity comparison, so only this exact spacer instance matches.
       return comp  == this.comp;
     }

     public void initItemFinal(Form form) {

     }
     public JComponent getComp() {
       return comp;
     }

     public void setScreenComponent(String screenComponent) {
       this.screenComponent.setScreenComponentString(screenComponent,comp);
     }

     public String getScreenComponent() {
       return screenComponent.getScreenComponentString();
     }

     public Class getBaseClass()
     {
       return screenComponent.getBaseClass();
     }

     public List getComponents() {

       List data = new ArrayList();
       data.add(comp);
       return data;

     }
     public Hashtable getNonStandardProperties()
     {
       Hashtable nonRequiredProperties = new Hashtable();
       // Maps comp to the property on this item, screenComponent, that holds its screen-component
       // string.
       nonRequiredProperties.put(comp,new String[]{"screenComponent"});
       return nonRequiredProperties;
     }


     public  String getNameForComponent(Component component)
         throws IllegalArgumentException, IllegalAccessException {
       return FormItemUtils.getComponentFieldName(this,component);
     }
     static Class class$za$co$obranor$gui$form$SpacerFormItem;

     /**
      * A missing class becomes NoClassDefFoundError, so the failure shows up while FORMITEM_INFO
      * is being initialised.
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
