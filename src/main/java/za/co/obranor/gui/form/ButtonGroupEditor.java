/*
 * Subclass of SimpleFormEditor that inherits all of its behaviour unchanged.
 */
package za.co.obranor.gui.form;

public class ButtonGroupEditor extends SimpleFormEditor {

}
