package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableModel;

/**
 * Paints cells.
 */
public interface CellPainter {

	/** Does the painter paint the background */
	public boolean isBackgroundPainter();

	/** Does the painter paint the cursor */
	public boolean isCursorPainter();

	/**
	 * x, y, width and height bound the cell. ButtonPainterBroker wraps painters that report
	 * isBackgroundPainter false.
	 */
	public void paintCell(
		Component c,
		Graphics g,
		TableModel model,
		int row, int col,
		Object value,
		int x, int y, int width, int height,
		Insets margin, int textOffset, int lineHeight,
		boolean enabled, boolean focus, boolean selected, boolean cursor, boolean rollover,
		boolean readonly
	);

} //eof CellPainter
