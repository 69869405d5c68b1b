package za.co.obranor.gui.painter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.table.TableModel;

/**
 * Default implementation of <code>CellPainterBroker</code>. Stores
 * <code>CellPainter</code> objects in a Map of class keys.
 * <br> <br>
 */
public abstract class TableCellPainterBroker implements CellPainterBroker,
		Serializable {

	/**
	 * Class keys map to CellPainters. A lookup matches only the exact class, with no superclass
	 * fallback.
	 */
	protected HashMap tab = new HashMap();

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.painter.CellPainterBroker#getTypeForCell(javax.swing.table.TableModel, int, int, java.lang.Object)
	 */
	public Class getTypeForCell(TableModel model, int row, int col, Object value) {
		Class c;
		// A null value is treated as a String, so it gets the String painter.
		if (value == null) {
			// String.class is looked up once and kept in a static field shared by all brokers.
			if (stringClass == null) {
				c = classForName("java.lang.String");
				stringClass = c;
			} else {
				c = stringClass;
			}
		} else {
			c = value.getClass();
		}
		return c;
	}
	static Class stringClass;

	/**
	 * Register a CellPainter with a class key.
	 * @param type the class
	 * @param painter the renderer
	 */
	public void registerPainter(Class type, CellPainter painter) {
		// Registering a class again replaces its earlier painter.
		tab.put(type, painter);
	}

	/**
	 * Return the class keys of the registered CellPainters.
	 */
	public Iterator getTypes() {
		return tab.keySet().iterator();
	}

	/**
	 * Looks up the CellPainter registered for exactly the given class.
	 */
	public CellPainter getCellPainter(Class type) {
		return (CellPainter) tab.get(type);
	}

	/**
	 * The checked ClassNotFoundException is rethrown as an Error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
