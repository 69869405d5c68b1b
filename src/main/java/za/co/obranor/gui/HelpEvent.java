package za.co.obranor.gui;

import java.awt.event.InputEvent;
import java.util.EventObject;

import javax.swing.JComponent;
import javax.swing.table.TableModel;

import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.model.BasicColumn;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;

/**
 * HelpEvent is an Event object used by HelpListener.
 */


public class HelpEvent extends EventObject {

	/**
	 * row and col may be negative when the request did not come from a table cell.
	 */
	private InputEvent inputEvent;
	private boolean tooltipActivation;
	private TableModel tableModel;
	private ColumnModel columnModel;
	private int row;
	private int col;
	/**
	 * Lets a listener mark the request as handled; nothing in this class stops further dispatch.
	 */
	private boolean consumed;

	public HelpEvent(JComponent source,
			InputEvent inputEvent,
			boolean tooltipActivation,
			TableModel tableModel,
			ColumnModel columnModel,
			int row,
			int col) {
		super(source);
		this.inputEvent = inputEvent;
		this.tooltipActivation = tooltipActivation;
		this.tableModel = tableModel;
		this.columnModel = columnModel;
		this.row = row;
		this.col = col;
	}

	public InputEvent getInputEvent() {
		return inputEvent;
	}

	/**
	 * Returns true if this help request comes from a tooltip activation.
	 */

	public boolean isTooltipActivation() {
		return tooltipActivation;
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	public ColumnModel getColumnModel() {
		return columnModel;
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public boolean isConsumed() {
		return consumed;
	}

	/**
	 * Consumes the event.
	 */

	public void consume() {
		consumed = true;
	}

	/**
	 * Returns the Column for the col, or null if there is
	 * no column model.
	 */

	public Column getColumn() {
		// col is passed through unchecked, including negative values.
		if (columnModel != null) return columnModel.getColumn(col);
		return null;
	}

	/**
	 * Returns the width of the column in its container.
	 */

	public int getColumnWidth() {
		if (columnModel != null) return columnModel.getColumnWidth(col);
		// Returns 0 when there is no column model.
		return 0;
	}

	/**
	 * Returns the column tooltip, or null if none.
	 */

	public String getColumnTooltip() {
		Column c = getColumn();
		// Also returns null when there is no column, since instanceof fails on null.
		if (c instanceof BasicColumn) {
			return ((BasicColumn)c).getToolTip();
		}
		return null;
	}

	/**
	 * Returns the column as an ExpColumn, or null if there is no column.
	 */

	public ExpColumn getExpColumn() {
		Column c = getColumn();
		// Throws ClassCastException if the column is not an ExpColumn.
		if (c != null) return (ExpColumn)c;
		return null;
	}

	/**
	 * Returns the value of the cell in the table, or null if
	 * this event did not originate within a cell in the table.
	 */

	public Object getCellValue() {
		// Needs a table model and non-negative row and col; there is no upper bound check.
		if ((tableModel != null) && (col >= 0) && (row >= 0)) {
			return tableModel.getValueAt(row, col);
		}
		return null;
	}
}
