/*
 * Groups radio buttons for a form: only JRadioButton components join both the inherited group and
 * a Swing ButtonGroup, and other components are returned unchanged. The first button added is
 * selected. Removing the selected button selects the component at index 0 while buttons remain, so
 * adding and removing never leave a non-empty group without a selection.
 */
package za.co.obranor.gui.form;

import java.awt.Component;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class FormRadioButtonGroup extends FormButtonGroup {
    protected ButtonGroup buttonGroup = new ButtonGroup();

    public FormRadioButtonGroup() {
    }

    public FormRadioButtonGroup(String name) {
        super(name);
    }

    public Component addButton(Component comp) {
        if (comp instanceof JRadioButton) {
            buttonGroup.add((JRadioButton) comp);
            if (buttonGroup.getButtonCount() <= 1) {
                buttonGroup.setSelected(((JRadioButton) comp).getModel(), true);
            }
            return super.addButton(comp);
        }
        return comp;
    }

    public Component removeButton(Component comp) {
        if (!(comp instanceof JRadioButton)) {
            return comp;
        }
        boolean selected = buttonGroup.isSelected(((JRadioButton) comp).getModel());
        buttonGroup.remove((JRadioButton) comp);
        super.removeButton(comp);
        if (selected && buttonGroup.getButtonCount() > 0) {

            buttonGroup.setSelected(((JRadioButton) getComponent(0)).getModel(), true);
        }
        return comp;
    }

    protected FormEditor createFormEditor() {
        return new RadioButtonGroupEditor();
    }
}
