/*
 * Draws a value that must be a Color as a filled square at the cell's top-left inside the margin;
 * a null value paints nothing.
 */
package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableModel;

public class ColorCellPainter implements CellPainter {

	public ColorCellPainter() {
	}

	public boolean isBackgroundPainter() {return false;}
	public boolean isCursorPainter() {return false;}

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
	) {
		if (value != null) {
			g.setColor((Color)value);
			// The side is lineHeight minus margin.bottom minus 2, so 16 and 2 give a 12-pixel
			// square, placed one pixel below the top margin.
			g.fillRect(  x + margin.left,   y + margin.top + 1,   lineHeight - margin.bottom-2, lineHeight - margin.bottom-2);
		}
	}
}
