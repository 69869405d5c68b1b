/*
 * TableModel that can be sorted by a column and direction, and accepts SortListeners.
 */
package za.co.obranor.gui.model;

import javax.swing.table.TableModel;

public interface SortableTableModel extends TableModel {
	public void sort(int column, boolean descending) throws Exception;
	public void addSortListener(SortListener l);
}
