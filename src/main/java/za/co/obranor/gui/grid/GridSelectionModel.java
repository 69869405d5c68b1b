package za.co.obranor.gui.grid;

import java.awt.Rectangle;

/**
 * Used in grid components to store the selection state of a 
 * grid. 
 * 
 */
public interface GridSelectionModel {

	/**
	 * Selects the requested area, replacing any existing
	 * selection
	 *
	 * @param x The x coordinate of the upper left
	 *          selection cell (column)
	 * @param y The y coordinate of the upper left
	 *          selection cell (row)
	 * @param width The number of columns to include in
	 *          the selection
	 * @param height The number of rows to include in
	 *          the selection
	 */
	public void setSelection(int x, int y, int width, int height);

	/**
	 * Removes the requested area from the current selection
	 *
	 * @param x The x coordinate of the upper left
	 *          selection cell (column)
	 * @param y The y coordinate of the upper left
	 *          selection cell (row)
	 * @param width The number of columns to include in
	 *          the removal
	 * @param height The number of rows to include in
	 *          the removal
	 */
	public void removeSelection(int x, int y, int width, int height);
	
	/**
	 * Adds the requested area to the selection
	 *
	 * @param x The x coordinate of the upper left
	 *          selection cell (column)
	 * @param y The y coordinate of the upper left
	 *          selection cell (row)
	 * @param width The number of columns to include in
	 *          the selection
	 * @param height The number of rows to include in
	 *          the selection
	 */
	public void addSelection(int x, int y, int width, int height);
	
	/**
	 * Replaces the selection area most recently set or added
	 * with the requested area; if there is no such area, the
	 * requested area is added to the selection.
	 *
	 * @param x The x coordinate of the upper left
	 *          selection cell (column)
	 * @param y The y coordinate of the upper left
	 *          selection cell (row)
	 * @param width The number of columns to include in
	 *          the selection
	 * @param height The number of rows to include in
	 *          the selection
	 */
	public void extendSelection(int x, int y, int width, int height);
	
	/**
	 * Clears the current selection
	 */
	public void clearSelection();
	
	/**
	 * Returns a Rectangle which describes the current total
	 * selection bounds. Supports irregular selection shape
	 * so may include cells which are not currently selected.
	 */
	public Rectangle getSelectionBounds();
	
	/**
	 * Returns whether a given cell is currently selected
	 */
	public boolean isSelected(int x, int y);

	/**
	 * Returns if all of the cells in a given area are currently
	 * selected
	 */
	public boolean isSelected(int x, int y, int width, int height);
	
	/**
	 * Adds a listener to be notified when the selection changes
	 */
	public void addGridSelectionListener(GridSelectionListener listener);

	/**
	 * Removes a previously added listener
	 */
	public void removeGridSelectionListener(GridSelectionListener listener);

}
