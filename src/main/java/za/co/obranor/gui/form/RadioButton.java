/*
 * A JRadioButton that carries an arbitrary value object; every constructor ends in the
 * three-argument one, which passes the text, icon and selection straight to JRadioButton.
 */
package za.co.obranor.gui.form;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JRadioButton;

public class RadioButton extends JRadioButton
{
	private Object value;
	
    public RadioButton() {
        this(null, null, false);
    }

    public RadioButton(Icon icon) {
        this(null, icon, false);
    }

    /**
     * The action is set after construction, so its properties replace the null text and icon given
     * above.
     */
    public RadioButton(Action a) {
        this(null, null, false);
        setAction(a);
    }

    public RadioButton(Icon icon, boolean selected) {
        this(null, icon, selected);
    }

    public RadioButton(String text) {
        this(text, null, false);
    }

    public RadioButton(String text, boolean selected) {
        this(text, null, selected);
    }

    public RadioButton(String text, Icon icon) {
        this(text, icon, false);
    }

    public RadioButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected); 
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
