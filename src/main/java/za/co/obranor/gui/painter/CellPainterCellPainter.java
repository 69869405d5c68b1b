/*
 * Paints a cell whose value may itself be a painter: an AlternateCellPainter value is shown by its
 * name through the default painter, any other CellPainter value paints the cell with itself as the
 * value, and everything else goes to the default painter. The shared default is the painter
 * PainterManager loads for the String class when this class is initialised.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableModel;

/**
 * Only useful if values may be painters...
 * For complex maps etc.
 */
public class CellPainterCellPainter implements CellPainter {

	public static final CellPainter DEFAULT_CELL_PAINTER = 
		PainterManager.getInstance().loadPainter(CellPainterCellPainter.stringClass == null ? (stringClass =  loadClass("java.lang.String")) : CellPainterCellPainter.stringClass);

	/**
	 * Both flags start false and are only reported back, whatever the delegate painter itself
	 * does.
	 */
	private boolean backgroundPainter;
	private boolean cursorPainter;
	private CellPainter defaultCellPainter = DEFAULT_CELL_PAINTER;

	public void setBackgroundPainter(boolean on) {this.backgroundPainter = on;}
	public void setCursorPainter(boolean on) {this.cursorPainter = on;}
	public void setDefaultCellPainter(CellPainter p) {this.defaultCellPainter = p;}
	public CellPainter getDefaultCellPainter() {return defaultCellPainter;}

	public boolean isBackgroundPainter() {return backgroundPainter;}
	public boolean isCursorPainter() {return cursorPainter;}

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
		if (value instanceof AlternateCellPainter) {
			defaultCellPainter.paintCell(
				c, g,
				model, row, col,
				((AlternateCellPainter)value).getName(),
				x, y, width, height,
				margin, textOffset, lineHeight,
				enabled, focus, selected, cursor, rollover, readonly
			);
			// Returning here keeps an AlternateCellPainter, which is also a CellPainter, from
			// painting the cell itself below.
			return;
		}
		CellPainter p;
		if (value instanceof CellPainter) {
			p = (CellPainter)value;
		} else {
			p = defaultCellPainter;
		}
		p.paintCell(
			c, g,
			model, row, col,
			value,
			x, y, width, height,
			margin, textOffset, lineHeight,
			enabled, focus, selected, cursor, rollover, readonly
		);
	}
	static Class stringClass;
	/**
	 * Turns a ClassNotFoundException into a NoClassDefFoundError, so a failed lookup while
	 * DEFAULT_CELL_PAINTER is built fails class initialisation as an error.
	 */
	static Class loadClass (String className) {
		try {
			return Class.forName (className); 
		} catch (ClassNotFoundException ee) {
			throw new NoClassDefFoundError (ee.getMessage ());
		}
	}
}
