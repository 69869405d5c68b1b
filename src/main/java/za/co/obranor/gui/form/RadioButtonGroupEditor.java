/*
 * An empty subclass that adds nothing to SimpleFormEditor's behaviour.
 */
package za.co.obranor.gui.form;

public class RadioButtonGroupEditor extends SimpleFormEditor
{
}
