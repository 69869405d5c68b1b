/*
 * Supplies the text that StringCellPainter draws: an AlternateValueEditor shows its name, null
 * shows nothing, and any other value shows a fixed notice.
 */
package za.co.obranor.gui.painter;

import za.co.obranor.gui.editor.AlternateValueEditor;

/**
 * CellPainter that shows the name of an <code>AlternateValueEditor</code>.
 */
public class ValueEditorCellPainter extends StringCellPainter {

	public ValueEditorCellPainter() {
	}

	public String formatValue(Object value) {
		// Returns an empty string directly, so the inherited nullValue setting has no effect here.
		if (value == null) {
			return "";
		}
		if (value instanceof AlternateValueEditor) {
			return ((AlternateValueEditor) value).getName();
		} else {
			return "Not a ValueEditor";
		}
	}

}
