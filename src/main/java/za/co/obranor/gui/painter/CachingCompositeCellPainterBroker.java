package za.co.obranor.gui.painter;

import java.awt.Component;
import java.util.HashMap;

import javax.swing.table.TableModel;

/**
 * Base class for painter brokers that create a composite painter that wraps 
 * an underlying painter. Implements a cache of painters and creates new ones 
 * on demand. Subclasses must implement {@link #createPainter(CellPainter)}.
 */
public abstract class CachingCompositeCellPainterBroker implements CompositeCellPainterBroker {
	/**
	 * Maps each basic painter from the wrapped broker to its wrapper. Lookup uses the painter's
	 * equals and hashCode, and entries are never removed.
	 */
	protected HashMap tab = new HashMap();

	protected CellPainterBroker painterBroker;

	public void setCellPainterBroker(CellPainterBroker painterBroker) {
		this.painterBroker = painterBroker;
	}
	public CellPainterBroker getCellPainterBroker() { return painterBroker; }
	public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type) {
		// painterBroker must be set first. If it is null, this throws NullPointerException.
		return painterBroker.getCellPainterForRow(c, model, row, type);
	}

	public CellPainter getCellPainterForCell(Component c, TableModel model, int row, int col, Object value, Class type) {
		CellPainter basic = painterBroker.getCellPainterForCell(c, model, row, col, value, type);
		// A null from the wrapped broker passes straight through, and nothing is cached.
		if (basic == null) return null;
		CellPainter p = (CellPainter)tab.get(basic);
		// Each wrapper is created on first request and reused afterwards.
		if (p == null) {
			p = createPainter(basic);
			tab.put(basic, p);
		}
		return p;
	}

}
