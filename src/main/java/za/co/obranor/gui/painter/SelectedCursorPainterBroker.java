/*
 * Adds selection background and cursor decoration to painters that lack them. createPainter wraps
 * a painter in a SelectedCursorPainter holding only the layers the painter does not report
 * painting itself. getCellPainterForRow falls back to rowPainter when the superclass finds none.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;

import javax.swing.table.TableModel;

/**
 * A caching broker that wraps painters in a <i>SelectedCursorPainter</i>,
 * adding the background painter and the cursor painter where the wrapped
 * painter does not paint those itself.
 *
 * @see SelectedCursorPainter
 */
public class SelectedCursorPainterBroker extends CachingCompositeCellPainterBroker {
	protected CellPainter rowPainter;
    protected CellPainter backgroundPainter;
	protected CellPainter cursorPainter;

    public CellPainter getRowPainter() {
        return rowPainter;
    }

    public CellPainter getBackgroundPainter() {
        return backgroundPainter;
    }

    public CellPainter getCursorPainter() {
        return cursorPainter;
    }

	public void setRowPainter(CellPainter rowPainter) {
		this.rowPainter = rowPainter;
	}

	public void setBackgroundPainter(CellPainter backgroundPainter) {
		this.backgroundPainter = backgroundPainter;
	}

	public void setCursorPainter(CellPainter cursorPainter) {
		this.cursorPainter = cursorPainter;
	}

    /**
     * rowPainter is used only when the superclass returns null.
     */
    public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type) {
		CellPainter ans = super.getCellPainterForRow(c, model, row, type);
		return ans == null ? rowPainter : ans;
    }

    /**
     * Example: a painter that paints its background but not the cursor gets a null pre and the
     * cursorPainter as post. A painter that paints both is returned unchanged.
     */
    public CellPainter createPainter(CellPainter p) {
        if (p.isBackgroundPainter() && p.isCursorPainter())
            return p;
        SelectedCursorPainter q = new SelectedCursorPainter();
        if (!p.isBackgroundPainter())
            q.setPre(backgroundPainter);
        q.setMid(p);
        if (!p.isCursorPainter())
            q.setPost(cursorPainter);
        return q;
    }
}
