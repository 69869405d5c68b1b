package za.co.obranor.gui.grid;

import java.awt.Component;

import javax.swing.BoundedRangeModel;
import javax.swing.table.TableModel;

import za.co.obranor.gui.model.BasicColumnModel;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.HeaderCellPainterBroker;

/**
 * Used as a basis to construct complex grid-headers such as
 * row or column headers. Useful for freezing columns and
 * rows.
 */
public class FastGridGridHeader 
implements GridHeader, GridSelectionListener {
	
	/**
	 * Locations 1 and 3 bind to the vertical scroll range in setHeaderRangeModel.
	 */
	protected int location = 3;
	protected FastGrid grid;
	protected TableModel mainModel;
	protected GridSelectionModel mainSelection;
	
	/** Set to avoid recursive handling of selection events
	  * in selectionChanged overrides
	  */
	protected int ignoreSelectionEvents = 0; 
	
	private static CellPainterBroker sharedPainterBroker = new HeaderCellPainterBroker();

	public FastGridGridHeader() {
		this(sharedPainterBroker);
	}
	
	public FastGridGridHeader(CellPainterBroker painterBroker) {
		// createGrid runs inside this constructor, so an override runs before the subclass's own
		// fields are initialised.
		grid = createGrid(painterBroker);
		grid.setClipCells(false);
		grid.setVerticalLines(false);
		grid.setHorizontalLines(false);
		grid.setRequestFocusOnClick(false);
		grid.setToggleSelection(true);
		// The header listens to its own grid's selection as well as the main one; subclasses tell
		// them apart by the source argument.
		grid.getSelection().addGridSelectionListener(this);
	}
	
	protected FastGrid createGrid(CellPainterBroker painterBroker) {
		return new FastGrid(painterBroker) {
			@Override
			protected CellPainterBroker createCellPainterBroker() {
				return new HeaderCellPainterBroker();
			}
		};
	}

	/**
	 * @return The internal FastGrid instance that this header is 
	 * implemented with.
	 */
	public final FastGrid getGrid() {
		return grid;
	}
	
	public void setModel(TableModel model) {
		grid.setModel(model);
		if (model instanceof ColumnModel) {
			ColumnModel cm = getColumnModel();
			// A model that is also a ColumnModel is adopted only when no column model is set or
			// the current one is a BasicColumnModel, so a custom column model is kept.
			if (cm == null ||  (cm instanceof BasicColumnModel)) {
				setColumnModel((ColumnModel)model);
			}
		}
	}
	
	public TableModel getModel() {
		return grid.getModel();
	}
	
	public void setColumnModel(ColumnModel columnModel) {
		grid.setColumnModel(columnModel);
	}

	public ColumnModel getColumnModel() {
		return grid.getColumnModel();
	}
	
	/**
	 * Returns the location of this header to be used by
	 * GridBorder.
	 */
	public int getPreferredLocation() {
		return location;
	}
	
	/**
	 * Sets the location of this header
	 */
	public void setHeaderLocation(int loc) {
		location = loc;
	}
	
	/**
	 * @return The grid component representing this
	 * header.
	 */
	public Component getHeaderComponent() {
		return grid;
	}

	/**
	 * Specification to set column model for the header widgets.
	 * Ignored by this default implementation.
	 */
	public void setHeaderColumnModel(ColumnModel columnModel) {
	}

	/**
	 * Binds the table model of the main grid to this header.
	 */
	public void setHeaderTableModel(TableModel tableModel) {
		mainModel = tableModel;
	}
	
	/**
	 * Binds the range model for this header. Locations 1 and 3
	 * bind to the vertical range, other locations to the
	 * horizontal range.
	 */
	public void setHeaderRangeModel(BoundedRangeModel rangeModel) {
		// Reads the location field at call time, so set the location before binding; changing it
		// later does not rebind.
		if (location == 1
					|| location == 3) 
		{
			grid.setVerticalRangeModel(rangeModel);
		} else {
			grid.setHorizontalRangeModel(rangeModel);
		}
	}
	
	public void setHeaderMainGrid(FastGrid mainGrid) {
	}
	
	/**
	 * Bind the selection model used to synchronise this grid header.
	 * Only works in combination with ColumnHeader or RowHeader
	 * implementations and interfaces with the selection model
	 * representing the columns or rows in a main grid that this header
	 * is representing in a freeze-type operation.
	 */
	public void setHeaderGridSelectionModel(GridSelectionModel selection) {
		// Moves the listener from the old model to the new one so events from an unbound model
		// stop arriving. Null just unbinds.
		if (mainSelection != null) {
			mainSelection.removeGridSelectionListener(this);
		}
		mainSelection = selection;
		if (mainSelection != null) {
			mainSelection.addGridSelectionListener(this);
		}
	}
	
	/**
	 * Implementation of GridSelectionListener interface
	 */
	public void selectionChanged(GridSelectionModel source, int x, int y, int width, int height) {
	}
}
