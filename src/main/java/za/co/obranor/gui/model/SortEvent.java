/*
 * Event carrying which column was sorted and in which direction; the source-only constructor
 * leaves the column at NO_COLUMN and descending true.
 */
package za.co.obranor.gui.model;

import java.util.EventObject;

public class SortEvent extends EventObject {
	public static final int NO_COLUMN = -1;
	private int sortedColumn = NO_COLUMN;
	private boolean descending = true;
	public SortEvent(Object source) {
		super(source);
	}
	public SortEvent(Object source, int sortedColumn, boolean descending) {
		super(source);
		this.sortedColumn = sortedColumn;
		this.descending = descending;
	}
	public int getSortedColumn() {
		return sortedColumn;
	}
	public boolean isDescending() {
		return descending;
	}
}
