/*
 * JButton subclass whose constructors and setAction only delegate to JButton. Its own type is what
 * DefaultFormComponentFactory returns for ExpMethodAction buttons.
 */
package za.co.obranor.gui.form;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

public class FormButton extends JButton {
	
	public FormButton() {
		super();
	}

	public FormButton(Icon icon) {
		super(icon);
	}

	public FormButton(String text) {
		super(text);
	}

	public FormButton(Action a) {
		super(a);
	}

	public FormButton(String text, Icon icon) {
		super(text, icon);
	}

	public void setAction(Action action) {
		super.setAction(action);
	}
}
