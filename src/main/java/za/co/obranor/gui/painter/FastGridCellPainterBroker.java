package za.co.obranor.gui.painter;

import java.awt.Component;

import javax.swing.table.TableModel;

/**
 * The default painter broker of a FastGrid. The painters of the wrapped
 * broker (PainterManager unless the grid's model is a broker itself) are
 * wrapped in a SelectedCursorPainter that adds the selection background and
 * the cursor. Each row is first painted with the row background.
 *
 * @see SelectedCursorPainterBroker
 */
public class FastGridCellPainterBroker extends SelectedCursorPainterBroker {

	public FastGridCellPainterBroker() {
		setCellPainterBroker(PainterManager.getInstance());
		// The whole row gets the normal background, because the grid paints the row painter with
		// selected false. Selected cells then get the selection background on top of it.
		setRowPainter(new BackgroundPainter());
		BackgroundPainter selectedPainter = new BackgroundPainter();
		selectedPainter.setOnlyPaintIfSelected(true);
		setBackgroundPainter(selectedPainter);
		setCursorPainter(new CursorPainter());
	}

	/**
	 * Never returns null: when the wrapped broker has no painter for the cell, the painter of
	 * the shared PainterManager is wrapped instead.
	 */
	public CellPainter getCellPainterForCell(Component c, TableModel model, int row, int col, Object value, Class type) {
		CellPainter p = super.getCellPainterForCell(c, model, row, col, value, type);
		if (p == null) {
			CellPainter basic = PainterManager.getInstance().getCellPainterForCell(c, model, row, col, value, type);
			p = (CellPainter)tab.get(basic);
			if (p == null) {
				p = createPainter(basic);
				tab.put(basic, p);
			}
		}
		return p;
	}
}
