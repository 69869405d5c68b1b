/*
 * TableModel that gives a per-cell type from the value, and whether a cell is mandatory.
 */
package za.co.obranor.gui.model;

import javax.swing.table.TableModel;

public interface TypedTableModel extends TableModel {
	public Class getTypeAt(int row, int col, Object value);
	public boolean isMandatory(int row, int col);
}
