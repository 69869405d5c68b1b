package za.co.obranor.gui.grid;

import java.awt.Component;
import java.awt.Rectangle;

import za.co.obranor.gui.model.ColumnModelListener;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.util.GuiUtils;

/** 
 * Use for freeze row implementations.
 *
 * @see FastGrid
 */
public class RowHeader extends FastGridGridHeader
implements ColumnModelListener {

	/**
	 * Construct a RowHeader with a given CellPainterBroker
	 */
	public RowHeader(CellPainterBroker painterBroker) {
		// Like the no-arg constructor, column resizing is disabled and a column model
		// listener is registered.
		super(painterBroker);
		grid.setCanResizeColumns(false);
		grid.addColumnModelListener(this);
	}

	public RowHeader() {
		grid.setCanResizeColumns(false);
		grid.addColumnModelListener(this);
	}

	public int getPreferredLocation() {
		return 3;
	}

	/**
	 * Implementation of GridSelectionListener interface
	 */
	public void selectionChanged(GridSelectionModel source, 
							 int x, int y, 
							 int width, int height) {						 	
		if (ignoreSelectionEvents > 0) {
			return;
		}
		// Stops the echo between the main selection and the header selection, which both notify
		// this listener.
		ignoreSelectionEvents++;
		try {
			if (source == mainSelection) {
				Rectangle bounds = mainSelection.getSelectionBounds();
				if (bounds == null) {
					grid.getSelection().clearSelection();
				} else {
					// The header is one column wide. Rows spanning the main selection's bounds are
					// selected, including rows between irregular pieces.
					grid.getSelection().setSelection(0, bounds.y, 1, bounds.height);
				}
			} else {		
				GridSelectionModel sel = grid.getSelection();
				if (source == sel) {
					Rectangle bounds = sel.getSelectionBounds();
					if (bounds == null) {						
						mainSelection.clearSelection();
					} else {						
						// Inclusive last row, e.g. y=4, height=2 gives rows 4 and 5.
						int last = y + height - 1;
						int cc = mainModel.getColumnCount();
						// With no columns in the main model, nothing is mirrored.
						if (cc > 0) {							 
							for (int i = y; i <= last; i++) {
								if (sel.isSelected(0, i)) {
									// Each header row maps to a full-width strip of cc columns in
									// the main grid.
									mainSelection.addSelection(0, i, cc, 1);
								} else {
									mainSelection.removeSelection(0, i, cc, 1);
								}
							}
						}
					}
				}
			}
		} finally {
			// Runs even when an exception escapes, so later events are still handled.
			ignoreSelectionEvents--;
		}
	}
	
	/**
	 * Handle column resizing
	 */
	public void columnModelChanged(int col) {
	
		// if embedded somewhere, make sure rest of GUI gets
		// layed out again.
		Component parent = getHeaderComponent().getParent();
		// The parent is null until the header is added to a container.
		if (parent != null) {
			GuiUtils.redoLayout(parent);
		}		
	}
	
}
