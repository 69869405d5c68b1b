package za.co.obranor.gui.grid;

import java.awt.Component;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import za.co.obranor.gui.model.ColumnModel;

/*
 * Implements the methods defined by the interface by storing the
 * bound models, but does no other work
 */
public class PanelGridHeader 
extends JPanel
implements GridHeader {

	/**
	 * Defaults to location 2, unlike FastGridGridHeader, which defaults to 3.
	 */
	protected int location = 2;
	protected FastGrid grid;
	protected TableModel mainModel;
	protected ColumnModel mainColumnModel;
	protected BoundedRangeModel mainRangeModel;
	protected GridSelectionModel mainSelection;
	
	protected int ignoreSelectionEvents = 0;
	
	public PanelGridHeader() {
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
	 * @return The component representing this
	 * header.
	 */
	public Component getHeaderComponent() {
		// The panel itself is the header component, so subclasses add their widgets to it.
		return this;
	}
	
	/**
	 * Specification to set column model for the header widgets.
	 * Normally, columns will already be the correct weights and sizes.
	 */
	public void setHeaderColumnModel(ColumnModel columnModel) {
		mainColumnModel = columnModel;
	}
	
	/**
	 * Sets the data source (table model/grid model) for this header.
	 */
	public void setHeaderTableModel(TableModel tableModel) {
		mainModel = tableModel;
	}
	
	/**
	 * Binds the selection model of the main grid to this header.
	 */
	public void setHeaderGridSelectionModel(GridSelectionModel selection) {
		// Only stores the reference; no listener is registered, so selection changes are not
		// delivered to this header.
		mainSelection = selection;
	}
	
	/**
	 * Stores the range model for this header.
	 */
	public void setHeaderRangeModel(BoundedRangeModel rangeModel) {
		mainRangeModel = rangeModel;
	}
	
	public void setHeaderMainGrid(FastGrid mainGrid) {
		// Keeps the main grid reference, which FastGridGridHeader ignores.
		this.grid = mainGrid;
	}
}
