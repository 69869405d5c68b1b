/*
 * Paints a formatted cell value one line per newline character, with no wrapping by width. It
 * starts at the text baseline inside the left margin and moves down one lineHeight for each
 * following line.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableModel;

/**
 * CellRenderer that paints string values, one line per newline.
 *<br> <br>
 */
public class WrappedTextPainter extends StringCellPainter {

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.painter.StringCellPainter#isBackgroundPainter()
	 */
	public boolean isBackgroundPainter() {
		return false;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.painter.StringCellPainter#isCursorPainter()
	 */
	public boolean isCursorPainter() {
		return false;
	}

	public void paintCell(Component c, Graphics g, TableModel model, int row,
			int col, Object value, int x, int y, int width, int height,
			Insets margin, int textOffset, int lineHeight, boolean enabled,
			boolean focus, boolean selected, boolean cursor, boolean rollover,
			boolean readonly) {
		g.setColor(getTextColor(c, model, row, col, value, enabled, focus,
				selected, cursor));
		String s = itemFormatter.formatValue(value);
		y += textOffset;
		x += margin.left;
		int p = 0;
		int j = 0;
		// Example: "a\nb" draws "a", sets p to 2, then draws "b" and stops.
		do {
			j = s.indexOf('\n', p);
			String ss;
			if (j >= 0) {
				ss = s.substring(p, j);
				p = j + 1;
			} else
				if (p > 0) {
					ss = s.substring(p);
				} else {
					ss = s;
				}

			g.drawString(ss, x, y);
			// With a trailing newline, as in "a\n", p equals the length after the first line, so
			// the loop stops instead of drawing an empty last line.
			if (j >= 0 && p < s.length()) {
				y += lineHeight;
			} else {
				break;
			}
		} while (true);

	}

}
