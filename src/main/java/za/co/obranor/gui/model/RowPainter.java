/*
 * Gives the text and background colours for one cell of an ExpTableModel from its row, column,
 * value and its selection, focus, editable and enabled state.
 */
package za.co.obranor.gui.model;

import za.co.obranor.gui.exp.ExpTableModel;

public interface RowPainter {
		public java.awt.Color getTextColor(java.awt.Component c, ExpTableModel t, int row, int col, Object value, boolean selected, boolean hasFocus, boolean editable, boolean enabled);
		public java.awt.Color getBackgroundColor(java.awt.Component c, ExpTableModel t, int row, int col, Object value, boolean selected, boolean hasFocus, boolean editable, boolean enabled);
		}
