package za.co.obranor.gui.grid;

import java.awt.Component;

import javax.swing.BoundedRangeModel;
import javax.swing.table.TableModel;

import za.co.obranor.gui.model.ColumnModel;

/**
 * A component header for grids, used by GridBorder. The basic interface
 * consists of the getPreferredLocation method, the header component
 * and a couple of methods used to bind models used in controlling
 * the header to it. See the specific documentation for each method for 
 * more details.
 *
 * @see #getPreferredLocation
 * @see GridBorder
 */
public interface GridHeader {

	/**
	 * Intended to supply a hint as to the placement of this header.
	 * This hint is used by GridBorder, which takes it into account along
	 * with other headers also using the same hint.
	 */
	public int getPreferredLocation();
	
	/**
	 * Sets the location of this header
	 */
	public void setHeaderLocation(int loc);
	
	/**
	 * This is the component which the GridHeader object represents.
	 */
	public Component getHeaderComponent();
	
	/**
	 * Specification to set column model for the header widgets.
	 * Normally, columns will already be the correct weights and sizes.
	 */
	public void setHeaderColumnModel(ColumnModel columnModel);
	
	/**
	 * Binds the table model of the main grid to this header.
	 */
	public void setHeaderTableModel(TableModel tableModel);
	
	/**
	 * Bind the selection model used to synchronise this grid header.
	 * Only works in combination with ColumnHeader or RowHeader
	 * implementations and interfaces with the selection model
	 * representing the columns or rows in a main grid that this header
	 * is representing in a freeze-type operation.
	 */
	public void setHeaderGridSelectionModel(GridSelectionModel selection);
	
	/**
	 * Binds the scroll range model for this header.
	 */
	public void setHeaderRangeModel(BoundedRangeModel rangeModel);
	
	/**
	 * <b>Used internally by GridBorder.</b> An implementation
	 * can pick up a reference to the main grid here even if
	 * it was not supplied while the grid managed to construct itself.
	 */
	public void setHeaderMainGrid(FastGrid mainGrid);
}
