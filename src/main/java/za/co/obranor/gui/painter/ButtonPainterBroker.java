package za.co.obranor.gui.painter;

import java.awt.Component;

import javax.swing.table.TableModel;

/**
 * Creates composite wrapper painters to wrap an existing painter
 * and paint a button.
 */
public class ButtonPainterBroker extends CachingCompositeCellPainterBroker {

	protected CellPainter rowPainter;
	protected CellPainter backgroundPainter;

	/**
	 * @return Returns the rowPainter.
	 */
	public CellPainter getRowPainter() {
		return rowPainter;
	}
	/**
	 * @return Returns the backgroundPainter.
	 */
	public CellPainter getBackgroundPainter() {
		return backgroundPainter;
	}
	/**
	 * @param rowPainter The rowPainter to set.
	 */
	public void setRowPainter(CellPainter rowPainter) {
		this.rowPainter = rowPainter;
	}

	/**
	 * @param backgroundPainter The backgroundPainter to set.
	 */
	public void setBackgroundPainter(CellPainter backgroundPainter) {
		this.backgroundPainter = backgroundPainter;
	}

	public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type) {
		CellPainter ans = super.getCellPainterForRow(c, model, row, type);
		// Falls back to rowPainter when the wrapped broker gives nothing for the row.
		if (ans == null) ans = rowPainter;
		return ans;
	}
	/**
	 * Wraps painters that do not paint a background in a ButtonPainter.
	 */
	public CellPainter createPainter(CellPainter p) {
		// Background painters are returned as they are. Others are wrapped in a new ButtonPainter
		// with p set as its post painter. Through the cache above, this happens once per basic
		// painter.
		if (p.isBackgroundPainter()) {
			return p;
		} else {
			ButtonPainter q = new ButtonPainter();
			q.setPost(p);
			return q;
		}
	}
}
