/*
 * Form item that places a FormToolBar on a form and keeps its settings. initItem comes in two
 * variants. The designer variant picks a free name and config itself; the loading variant takes
 * the name and Config and reads two booleans from the parser. saveConfig writes the same two
 * booleans back. The toolbar is stored in the inherited itemForm field, and the accessors cast it
 * back to FormToolBar. Calling them before initItem fails or returns null.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Form;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.framework.BusinessLogic;

public class ToolbarFormItem 
  extends FormFormItem
{
  /**
   * Registration record for this item type. The Class object is resolved once through classForName
   * and cached in toolbarFormItemClass. That field has no initializer of its own, so the cached
   * value survives static initialization.
   */
  public static FormItemInfo 
    FORMITEM_INFO = new FormItemInfo(
      ToolbarFormItem.toolbarFormItemClass == null ?
      (ToolbarFormItem.toolbarFormItemClass=classForName("za.co.obranor.gui.form.ToolbarFormItem")):ToolbarFormItem.toolbarFormItemClass,
      Icons.getIcon("Toolbar16.gif"), "Toolbar", false);

  public FormToolBar getFormToolBar()
  {
    return (FormToolBar)itemForm;
  }

  public void setFormToolBar(FormToolBar form)
  {
    itemForm = form;
  }

  public boolean isShowText() 
  {
    return ((FormToolBar)itemForm).isShowText();
  }

  public void setShowText(boolean showText) 
  {
    ((FormToolBar)itemForm).setShowText(showText);
  }

  public boolean isAllowMinimize() 
  {
    return ((FormToolBar)itemForm).isAllowMinimize();
  }

  public void setAllowMinimize(boolean allowMinimize) 
  {
    ((FormToolBar)itemForm).setAllowMinimize(allowMinimize);
  }

  public FormToolBar getToolBar()
  {
    return (FormToolBar)itemForm;
  }

  public void initItem(Form formPanel, String fieldName, Component component, 
              BusinessLogic bl)
    throws IllegalStateException
  {
    // Picks the first unused name. If "toolbar" is taken, it tries "toolbar_2", then "toolbar_3",
    // and so on. For example, with "toolbar" and "toolbar_2" present, the result is "toolbar_3".
    name = "toolbar";
    String baseName = name;
    if (formPanel.getComponent(name) != null)
    {
      int x;
      for (x=2;;x++)
      {
        name = baseName+"_"+x;
        if (formPanel.getComponent(name) == null)
        {
          break;
        }
      }
    }
    itemForm = formPanel.getComponentFactory().createToolbar();
    itemForm.setBusinessLogic(bl);
    // The base object comes from the toolbar's business logic after setBusinessLogic. The loading
    // variant below uses bl directly instead.
    screenComponent.setBaseObject(itemForm.getBusinessLogic());
    itemForm.setName(name);
    itemForm.setTitle(name);
    // Attaches the sub-config named after the form's container without loading it, since a new
    // toolbar has no stored settings yet.
    itemForm.setConfigNoLoad(formPanel.getConfig()
                        .getSubConfig(formPanel.getContainer().getName()));
  }

  public void initItemFinal(Form form)
    throws Exception
  {
    super.initItemFinal(form);
  }

  public void initItem(Form form, String name, DelimListParser parser,
              Config cfg, BusinessLogic bl)
    throws Exception
  {
    this.name = name;
    itemForm = form.getComponentFactory().createToolbar();
    itemForm.setBusinessLogic(bl);
    screenComponent.setBaseObject(bl);
    itemForm.setName(name);
    // The two booleans are read in a fixed order: show-text first, then allow-minimize. This order
    // must match the order saveConfig appends them.
    itemForm.setConfig(cfg);
    ((FormToolBar)itemForm).setShowText(parser.nextBoolean());
    ((FormToolBar)itemForm).setAllowMinimize(parser.nextBoolean());
  }

  public void saveConfig(Form form, DelimList parser, Config cfg)
  {
    // Saves the toolbar's own config before appending its two flags to the item's entry.
    itemForm.save();
    parser.append(((FormToolBar)itemForm).isShowText());
    parser.append(((FormToolBar)itemForm).isAllowMinimize());
  }


  public void addComponents(Form form)
  {
    // The toolbar spans four grid columns and stretches horizontally. weighty is 0, so it never
    // takes extra vertical space from the form.
    GridBagConstraints c = form.getFormLayout().createDefaultConstraints();
    c.anchor = GridBagConstraints.CENTER;
    c.gridwidth = 4;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.BOTH;
    form.getContainer().add(itemForm, c);
  }

  public String getNameForComponent(Component comp) 
    throws IllegalArgumentException, IllegalAccessException
  {
    // Returns the same fixed name whatever component is passed.
    return "formToolBar";
  }

  static Class toolbarFormItemClass;
  /**
   * Converts ClassNotFoundException into NoClassDefFoundError. Because that is an unchecked Error,
   * this can be called from a static field initializer.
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
