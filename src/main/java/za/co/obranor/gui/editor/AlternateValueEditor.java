/*
 * Value editor that also reports a name and a return type as strings.
 */
package za.co.obranor.gui.editor;

public interface AlternateValueEditor extends ValueEditor {
	public String getName();
	public String getReturnType();
}
