/*
 * Default FormComponentFactory. Each method returns a new, unconfigured instance of the matching
 * form widget, with nothing cached or shared between calls. createComponent alone chooses between
 * types, picking the button class from the kind of action it is given.
 */
package za.co.obranor.gui.form;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;

import za.co.obranor.gui.CaptionLabel;
import za.co.obranor.gui.ChoiceNavigator;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.menu.FormMenu;
import za.co.obranor.gui.menu.FormMenuBar;

public class DefaultFormComponentFactory implements FormComponentFactory {
	public DecoratedGrid createDecoratedGrid() {
		return new DecoratedGrid();
	}
	public FieldControl createFieldControl() {
		return new FieldControl();
	}
	public JLabel createLabel() {
		return new JLabel();
	}
	public CaptionLabel createCaptionLabel() {
		return new CaptionLabel();
	}
	/**
	 * The first matching test wins, so an action that is both a RadioActionFormItem and a
	 * ToggleActionFormItem gets a RadioButton. An ExpMethodAction that is neither gets a
	 * FormButton, and any other Action gets a plain JButton.
	 */
	public AbstractButton createComponent(Action action) {
		if (action instanceof RadioActionFormItem) {
			return new RadioButton(action);
		} else if (action instanceof ToggleActionFormItem) {
			return new ToggleButton(action);
		} else if(action instanceof ExpMethodAction) {
			return new FormButton(action);
		}
		
		return new JButton(action);
	}
	/**
	 * Callers such as DetailFormFormItem.initItem create nested form panels through this method,
	 * so overriding it changes those panels too.
	 */
	public FormPanel createFormPanel() {
		return new FormPanel();
	}
	public FormSplitPane createSplitPane() {
		return new FormSplitPane();
	}
	public FormToolBar createToolbar() {
		return new FormToolBar();
	}
	public ChoiceNavigator createChoiceNavigator() {
		return new ChoiceNavigator();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormTabbedPane()
	 */
	public FormTabbedPane createFormTabbedPane() {
		return new FormTabbedPane();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFromTreeTab()
	 */
	public FormTreeTab createFromTreeTab() {
		return new FormTreeTab();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormButtonGroup()
	 */
	public FormButtonGroup createFormButtonGroup() {
		return new FormButtonGroup();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormRadioButtonGroup()
	 */
	public FormRadioButtonGroup createFormRadioButtonGroup() {
		return new FormRadioButtonGroup();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormMenu()
	 */
	public FormMenu createFormMenu() {
		return new FormMenu();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormMenuBar()
	 */
	public FormMenuBar createFormMenuBar() {
		return new FormMenuBar();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormTextField()
	 */
	public FormTextArea createFormTextField() {
		return new FormTextArea();
	}
	/* (non-Javadoc)
	 * @see za.co.obranor.gui.form.FormComponentFactory#createFormLabel()
	 */
	public FormLabel createFormLabel() {
		return new FormLabel();
	}
}
