/*
 * Supplies each kind of component a form is built from: grids, field controls, labels, panels,
 * split panes, toolbars, tabs, menus and button groups.
 */
package za.co.obranor.gui.form;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JLabel;

import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.ChoiceNavigator;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.menu.FormMenu;
import za.co.obranor.gui.menu.FormMenuBar;

public interface FormComponentFactory
{
 DecoratedGrid createDecoratedGrid();

 FieldControl createFieldControl();

 CaptionLabel createCaptionLabel();

	 JLabel createLabel();

 /**
  * Builds a button from an Action, typed as AbstractButton so an implementation may return any
  * button subclass.
  */
 AbstractButton createComponent(Action action);

 FormPanel createFormPanel();

	FormSplitPane createSplitPane();

 FormToolBar createToolbar();

 ChoiceNavigator createChoiceNavigator();

 FormTabbedPane createFormTabbedPane();

 FormTreeTab createFromTreeTab();

 FormButtonGroup createFormButtonGroup();

 FormRadioButtonGroup createFormRadioButtonGroup();

 FormMenu createFormMenu();

 FormMenuBar createFormMenuBar();

 FormTextArea createFormTextField();

 FormLabel createFormLabel();
}
