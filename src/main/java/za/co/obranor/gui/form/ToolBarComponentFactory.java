/*
 * Supplies the components for a form toolbar by wrapping another FormComponentFactory. Most
 * creation calls pass straight through to the wrapped factory, so grids, panels, menus and tabs
 * match the enclosing form. Action buttons, toolbars, text areas and labels are instead built
 * here. Buttons come out flat in toolbar style, or as radio buttons for radio actions.
 */
package za.co.obranor.gui.form;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.ChoiceNavigator;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.menu.FormMenu;
import za.co.obranor.gui.menu.FormMenuBar;

/**
  Create flat components for toolBar
*/
public class ToolBarComponentFactory 
  implements FormComponentFactory
{
  /**
   * Wrapped factory that receives every creation call not overridden below; it is set once in the
   * constructor.
   */
  FormComponentFactory factory;

  public ToolBarComponentFactory(FormComponentFactory factory)
  {
    this.factory = factory;
  }

  public DecoratedGrid createDecoratedGrid() 
  {
    return factory.createDecoratedGrid();
  }

  public FieldControl createFieldControl() 
  {
    return factory.createFieldControl();
  }

  public JLabel createLabel() 
  {
    return factory.createLabel();
  }

  public CaptionLabel createCaptionLabel() 
  {
    return factory.createCaptionLabel();
  }

  /**
   * Picks the button type from the action's class. A RadioActionFormItem gets a RadioButton so it
   * can behave as a toggle; every other action gets a toolbar-style FlatButton.
   */
  public AbstractButton createComponent(Action action)
  {
    if (action instanceof RadioActionFormItem)
    {
      return new RadioButton(action);
    }
    return FlatButton.createForToolbar(action);
  }

  public FormPanel createFormPanel() 
  {
    return factory.createFormPanel();
  }

  public FormSplitPane createSplitPane() 
  {
    return factory.createSplitPane();
  }

  /**
   * Builds the toolbar here and does not ask the wrapped factory.
   */
  public FormToolBar createToolbar() 
  {
    return new FormToolBar();
  }

  public ChoiceNavigator createChoiceNavigator() 
  {
    return factory.createChoiceNavigator();
  }

  public FormTabbedPane createFormTabbedPane() 
  {
    return factory.createFormTabbedPane();
  }

  public  FormTreeTab createFromTreeTab() 
  {
    return factory.createFromTreeTab();
  }

  public  FormButtonGroup createFormButtonGroup()
  {
    return factory.createFormButtonGroup();
  }

  public  FormRadioButtonGroup createFormRadioButtonGroup()
  {
    return factory.createFormRadioButtonGroup();
  }

  public  FormMenu createFormMenu()
  {
    return factory.createFormMenu();
  }

  public  FormMenuBar createFormMenuBar()
  {
    return factory.createFormMenuBar();
  }

  /**
   * Returns a new FormTextArea directly, bypassing the wrapped factory, even though the method is
   * named for a text field.
   */
  public FormTextArea createFormTextField() 
  {
    return new FormTextArea();
  }

  public FormLabel createFormLabel() 
  {
    return new FormLabel();
  }
}
