package za.co.obranor.gui.grid;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.SortableTableModel;
import za.co.obranor.gui.util.GuiUtils;

/**
 * Use in combination with a RowHeader to allow frozen columns.
 *
 * @see FastGrid
 */
public class ColumnHeader extends FastGridGridHeader
implements ActionListener {

	protected boolean selectOnColumnClick;
	protected boolean selectWithMainGrid;
	protected boolean sortOnColumnClick;
	
	public ColumnHeader() {
		grid.setCanResizeColumns(true);
		grid.setIgnoreWeights(true);
		grid.setAddCellMarginToColWidth(false);
		grid.setFocusTraversable(false);
		grid.addActionListener(this);
		grid.setSingleClickAction(true);
		grid.setVerticalLines(true);
		setSortOnColumnClick(true);
	}
	
	/**
	 * Set option to select all rows when column header is clicked.
	 */
	public void setSelectOnColumnClick(boolean selectOnColumnClick) {
		this.selectOnColumnClick = selectOnColumnClick;
	}

	/**
	 * Check if all rows are selected when column header is clicked.
	 */
	public boolean isSelectOnColumnClick() {
		return selectOnColumnClick;
	}
	
	/**
	 * If this option is set, the column headers spanning the
	 * selection bounds of the main grid are selected along
	 * with the main grid.
	 */
	public void setSelectWithMainGrid(boolean on) {
		this.selectWithMainGrid = on;
	}
	
	/**
	 * Check if the option to have the column headers shown in selection
	 * is on.
	 *
	 * @see #setSelectWithMainGrid
	 */
	public boolean isSelectWithMainGrid() {
		return selectWithMainGrid;
	}
	
	/**
	 * Enable the option to click-sort by the clicked-on column
	 */
	public void setSortOnColumnClick(boolean sortOnColumnClick) {
		this.sortOnColumnClick = sortOnColumnClick;
	}
	
	/**
	 * Check if option for click-sorting of columns is set.
	 */
	public boolean isSortOnColumnClick() {
		return sortOnColumnClick;
	}
	
	/**
	 * Returns 0, the top column header location.
	 */
	@Override
	public int getPreferredLocation() {
		return 0;
	}
	
	/**
	 * Implementation of GridSelectionListener interface
	 */
	@Override
	public void selectionChanged(GridSelectionModel source, 
							 int x, int y, 
							 int width, int height) {
		// Guards against the echo loop: this handler changes mainSelection or the header
		// selection, and both notify this same listener again.
		if (ignoreSelectionEvents > 0) {
			return;
		}
		// Raised before any change and lowered in finally, so a thrown exception never leaves
		// later events ignored.
		ignoreSelectionEvents++;
		
		try {
			if (source == mainSelection) {
				Rectangle bounds = null;
				if (selectWithMainGrid) {
					bounds = mainSelection.getSelectionBounds();
				}
				if (bounds == null) {
					grid.getSelection().clearSelection();
				} else {
					// The header grid has a single row, so row 0 is selected across the columns
					// spanned by the main selection's bounds.
					grid.getSelection().setSelection(bounds.x, 0, bounds.width, 1);
				}
			} else if (source == grid.getSelection() && selectOnColumnClick) {
				select(source, x, width); 
			}
		} catch (Exception ex) {
			GuiUtils.dispatchException(grid, ex);
		} finally {
			ignoreSelectionEvents--;
		}
	}
	
	/**
	 * Do the actual column selection when a column header is clicked on
	 */
	protected void select(GridSelectionModel sel, int x, int width) {
		Rectangle bounds = sel.getSelectionBounds();
		if (bounds == null) {
			mainSelection.clearSelection();
		} else {
			// Inclusive last column, e.g. x=2, width=3 gives columns 2 to 4.
			int last = x + width - 1;
			int rc = mainModel.getRowCount();
			// With no rows in the main model, the main selection is left unchanged.
			if (rc > 0) {
				for (int i = x; i <= last; i++) {
					if (sel.isSelected(i, 0)) {
						// Each column is mirrored as a full-height strip of rc rows, added or
						// removed to match the header cell's state.
						mainSelection.addSelection(i, 0, 1, rc);
					} else {
						mainSelection.removeSelection(i, 0, 1, rc);
					}
				}
			}
		}
	}
	
	/**
	 * ActionListener used to support click-sorting
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Column selection takes priority: while it is on, clicks never sort, even if
		// sortOnColumnClick is set.
		if (selectOnColumnClick) {
			return;
		}
		if (sortOnColumnClick) {
			int col = grid.getCursorModel().getCursorCol();
			if (col < 0) {
				return;
			}
			sort(col);
		}
	}
	
	private void sort(int col) {
		try {
			// The cast throws if mainModel is not an ExpTableModel; the outer catch then turns the
			// click into a no-op.
			ExpTableModel model = (ExpTableModel)mainModel;
			
			// A second click on the last sorted column flips the direction; any other column
			// starts ascending.
			boolean descending = (col == model.getLastSortCol());
			if (descending) {
				descending = (!model.isLastSortDesc());
			} else {
				descending = false;
			}

			try {
				((SortableTableModel)mainModel).sort(col, descending);
			} catch (Exception ex) {
				// Resetting to -1 makes the next click on any column start ascending again.
				model.setLastSortCol(-1);
			}
			grid.repaint();
		} catch (Exception ex) {
		}
	}
}
