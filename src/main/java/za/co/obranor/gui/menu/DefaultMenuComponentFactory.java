/*
 * Supplies the form framework's components for menu-based forms. Each create method returns a new
 * default-constructed instance, and createComponent picks a menu item or a button depending on the
 * action type. The factory has no fields, so one instance can be shared by many forms.
 */
package za.co.obranor.gui.menu;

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
import za.co.obranor.gui.form.FormButtonGroup;
import za.co.obranor.gui.form.FormComponentFactory;
import za.co.obranor.gui.form.FormLabel;
import za.co.obranor.gui.form.FormRadioButtonGroup;
import za.co.obranor.gui.form.FormSplitPane;
import za.co.obranor.gui.form.FormTabbedPane;
import za.co.obranor.gui.form.FormTextArea;
import za.co.obranor.gui.form.FormToolBar;
import za.co.obranor.gui.form.FormTreeTab;

public class DefaultMenuComponentFactory implements FormComponentFactory {

	public DefaultMenuComponentFactory() {
		super();
	}

	public DecoratedGrid createDecoratedGrid() {
		return new DecoratedGrid();
	}

	public FieldControl createFieldControl() {
		return new FieldControl();
	}

	/**
	 * Plain Swing label, unlike createFormLabel, which returns a FormLabel.
	 */
	public JLabel createLabel() {
		return new JLabel();
	}

	public CaptionLabel createCaptionLabel() {
		return new CaptionLabel();
	}

	/**
	 * ExpMethodAction actions become FormMenuItem entries that can sit inside a menu; every other
	 * action, including null, gets a plain JButton.
	 */
	public AbstractButton createComponent(Action a) {
		if (a instanceof ExpMethodAction)
	        return new FormMenuItem(a);
		return new JButton(a);
	}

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

	public FormTabbedPane createFormTabbedPane() {
		return new FormTabbedPane();
	}

	public FormTreeTab createFromTreeTab() {
		return new FormTreeTab();
	}

	public FormButtonGroup createFormButtonGroup() {
		return new FormButtonGroup();
	}
	
	public FormRadioButtonGroup createFormRadioButtonGroup() {
		return new FormRadioButtonGroup();
	}
	
	/**
	 * Submenus are FormMenu instances, so each one loads and saves its own items and layout from
	 * configuration like the parent menu.
	 */
	public FormMenu createFormMenu() {
		return new FormMenu();
	}
	
	public FormMenuBar createFormMenuBar() {
		return new FormMenuBar();
	}

	public FormTextArea createFormTextField() {
		return new FormTextArea();
	}
	
	public FormLabel createFormLabel() {
		return new FormLabel();
	}

}
