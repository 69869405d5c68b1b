package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.table.TableModel;

/**
 * The default painter broker of a FieldControl. The painters of the wrapped
 * broker (PainterManager unless the field's model is a broker itself) are
 * wrapped in a TriPainter that first fills the field with the control's
 * background. No cursor is painted.
 */
public class FieldControlCellPainterBroker extends TriCellPainterBroker {

	public FieldControlCellPainterBroker() {
		setCellPainterBroker(PainterManager.getInstance());
		setBackgroundPainter(new FieldBackgroundPainter());
	}

	/**
	 * Fills the cell with the component's background when the component is opaque.
	 */
	static class FieldBackgroundPainter implements CellPainter, Serializable {

		public boolean isBackgroundPainter() {
			return true;
		}

		public boolean isCursorPainter() {
			return false;
		}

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
			if (c.isOpaque()) {
				g.setColor(c.getBackground());
				g.fillRect(x, y, width, height);
			}
		}
	}
}
