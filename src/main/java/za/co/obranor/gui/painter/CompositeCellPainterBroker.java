package za.co.obranor.gui.painter;

/**
 * A PainterBroker that wraps another PainterBroker and creates a decorator painter
 */
public interface CompositeCellPainterBroker extends CellPainterBroker {
	/**
	 * Sets the underlying CellPainterBroker
	 */
	public void setCellPainterBroker(CellPainterBroker painterBroker);

	/**
	 * Gets the underlying CellPainterBroker
	 */
	public CellPainterBroker getCellPainterBroker();

	/**
	 * Creates a painter that decorates the given painter
	 */
	public CellPainter createPainter(CellPainter painter);
}
