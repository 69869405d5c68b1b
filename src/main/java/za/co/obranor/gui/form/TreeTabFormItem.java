/*
 * Form item that puts a FormTreeTab on a form and links it to the form's business logic and model.
 * One initItem variant creates a new tree tab with a generated unique name; the other rebuilds a
 * saved one from its name and Config, then calls the addForms hook. initItemFinal attaches the
 * FormPanel's model. addComponents and removeComponents add and remove the tree tab in the form's
 * container. Config saving delegates entirely to the tree tab. No values go through the DelimList,
 * and the loading variant reads none from the parser.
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

/**
  Implementation of the tree tab FormItem interface
 */
public class TreeTabFormItem implements FormItem, BaseClassProvider
{
  /**
   * Registration record for this item type. The Class object is resolved through classForName and
   * cached in the static treeTabFormItemClass field.
   */
  public static FormItemInfo
      FORMITEM_INFO = new FormItemInfo(
      TreeTabFormItem.treeTabFormItemClass == null ?
          (TreeTabFormItem.treeTabFormItemClass =
          classForName("za.co.obranor.gui.form.TreeTabFormItem")) : TreeTabFormItem.treeTabFormItemClass,
      Icons.getIcon("Tab16.gif"), "Tabbed Pane", false);

  protected String name;

  public TreeTabFormItem()
  {
  }

  /**
   * Created by initItem. getTitle, setTitle and the other delegating methods throw
   * NullPointerException before then.
   */
  protected FormTreeTab treeTab;

  public FormTreeTab getTreeTab()
  {
    return treeTab;
  }

  public void setTreeTab(FormTreeTab tab)
  {
    treeTab = tab;
  }

  public String getTitle()
  {
    return treeTab.getTitle();
  }

  public void setTitle(String title)
  {
    treeTab.setTitle(title);
  }

  public void initItem(Form form, String fieldName, Component component,
                       BusinessLogic bl)
      throws IllegalStateException
  {
    name = "treeTab";
    String baseName = name;
    if (form.getComponent(name) != null)
    {
      // Tries "treeTab", then "treeTab_2", "treeTab_3", and so on, keeping the first name the form
      // does not already use.
      for (int x = 2; ; x++)
      {
        name = baseName + "_" + x;
        if (form.getComponent(name) == null)
        {
          break;
        }
      }
    }
    treeTab = form.getComponentFactory().createFromTreeTab();
    treeTab.setBusinessLogic(bl);
    screenComponent.setBaseObject(bl);
    // A newly created tree tab starts with all nodes expanded and no root handles.
    treeTab.setExpandAll(true);
    treeTab.setShowsRootHandles(false);
    treeTab.setName(name);
    treeTab.setConfigNoLoad(form.getConfig()
                            .getSubConfig(form.getContainer().getName()));
  }

  public void initItem(Form form, String name, DelimListParser parser,
                       Config cfg, BusinessLogic bl)
      throws Exception
  {
    this.name = name;
    treeTab = form.getComponentFactory().createFromTreeTab();
    treeTab.setBusinessLogic(bl);
    screenComponent.setBaseObject(bl);
    treeTab.setName(name);
    treeTab.setConfig(cfg);
    // Hook run after the tree tab is configured. It does nothing here, and subclasses can override
    // it to add content.
    addForms();
  }

  protected void addForms()
  {
  }

  public String getItemName()
  {
    return name;
  }

  /**
   * Relies on the tree tab to save itself; nothing is appended to parser.
   */
  public void saveConfig(Form form, DelimList parser, Config cfg)
  {
    treeTab.save();
  }

  public void addComponents(Form form)
  {
    GridBagConstraints c = form.getFormLayout().
                           createDefaultConstraints();
    c.anchor = GridBagConstraints.CENTER;
    // Spans two grid columns. With both weights at 1.0 and fill BOTH, it takes spare space in both
    // directions, unlike the toolbar item.
    c.gridwidth = 2;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    form.getContainer().add(treeTab, c);
  }

  public void removeComponents(Form form)
  {
    form.getContainer().remove(treeTab);
  }

  public boolean isItemComponent(Component comp)
  {
    return comp == treeTab;
  }

  public void initItemFinal(Form form)
  {
    // The form must be a FormPanel, or the cast fails.
    treeTab.setModel( ( (FormPanel) form).getModel());
  }

  public BusinessLogic getBusinessLogic()
  {
    return treeTab.getBusinessLogic();
  }

  /**
   * Created with the item, so initItem can set its base object before any screen-component string
   * is applied.
   */
  protected ScreenComponent screenComponent = new ScreenComponent();

  public void setScreenComponent(String str)
  {
    screenComponent.setScreenComponentString(str, treeTab);
  }

  public String getScreenComponent()
  {
    return screenComponent.getScreenComponentString();
  }

  public Class getBaseClass()
  {
    // Returns the runtime class of the tree tab's business logic, which may be a subclass of the
    // declared type.
    return treeTab.getBusinessLogic().getClass();
  }

  public FormTreeTab getFromTreeTab()
  {
    return treeTab;
  }

  /**
   * Builds a new single-element list on each call, holding only the tree tab.
   */
  public List getComponents()
  {
    List comps = new ArrayList();
    comps.add(treeTab);
    return comps;
  }

  public Hashtable getNonStandardProperties()
  {
    Hashtable nonRequiredProperties = new Hashtable();
    // Marks screenComponent as a non-standard property of the tree tab.
    nonRequiredProperties.put(treeTab,
                              new String[]
                              {
                              "screenComponent"});
    return nonRequiredProperties;
  }

  public String getNameForComponent(Component comp)
      throws IllegalArgumentException, IllegalAccessException
  {
    return FormItemUtils.getComponentFieldName(this, comp);
  }

  static Class treeTabFormItemClass;

  /**
   * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError so it can be used in the
   * FORMITEM_INFO initializer.
   */
  static Class classForName(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException ec)
    {
      throw new NoClassDefFoundError(ec.getMessage());
    }
  }
}
