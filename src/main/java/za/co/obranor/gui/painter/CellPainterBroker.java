package za.co.obranor.gui.painter;

import java.awt.Component;

import javax.swing.table.TableModel;

/**
 * Determines the appropriate CellPainter for the row or cell.
 */
public interface CellPainterBroker {

	public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type);

	/**
	 * May return null. CachingCompositeCellPainterBroker passes null through without wrapping.
	 */
	public CellPainter getCellPainterForCell(Component c, TableModel model, int row, int col, Object value, Class type);

}
