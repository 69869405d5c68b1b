package za.co.obranor.gui.grid;

import java.util.EventListener;

/**
 * Listener for receiving GridSelectionEvents.
 *
 * @see GridSelectionModel
 */
public interface GridSelectionListener extends EventListener {

	/**
	 * Called when the selection of a grid selection model
	 * changes.
	 *
	 * @param source The grid selection model object
	 * @param x The x coordinate of the top-left cell of
	 *          the changed area
	 * @param y The y coordinate of the top-left cell of
	 *          the changed area
	 * @param width The number of columns in the changed area
	 * @param height The number of rows in the changed area
	 */
	public void selectionChanged(GridSelectionModel source, int x, int y, int width, int height);
}
