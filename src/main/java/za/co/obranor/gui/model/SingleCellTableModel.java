package za.co.obranor.gui.model;

import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.exp.ExpColumnModel;

/**
 * Implements a model for a single cell GUI control. Somewhat redundant now
 * since FieldControl exists.
 */
public class SingleCellTableModel extends AbstractTableAndColumnModel implements
		Column {

	/** The cell. */
	protected Object cell;

	/** The cell type. */
	protected Class cellType = objectClass == null ? (objectClass = loadClass("java.lang.Object"))
			: objectClass;

	/** The read only. */
	protected boolean readOnly;

	/** The column name */
	protected String columnName = "col0";

	/** The column caption */
	protected String columnCaption = columnName;

	/** The column width*/
	protected int columnWidth = 10;

	/**
	 * Sets the cell type.
	 */
	public void setCellType(Class cls) {
		// The event fires only when a different Class object is set. Setting the same type again
		// does nothing.
		if (cellType != cls) {
			cellType = cls;
			fireCellChanged(0, 0);
		}
	}

	/**
	 * Gets the type.
	 * 
	 * @return the type
	 */
	public Class getCellType() {
		return cellType;
	}

	/**
	 * Sets the cell value.
	 * 
	 * @param v
	 *            the new cell
	 */
	public void setCell(Object v) {
		// Goes through setValueAt, so a programmatic set fires the same change event as a table
		// edit.
		setValueAt(v, 0, 0);
	}

	/**
	 * Gets the cell value.
	 * 
	 * @return the cell
	 */
	public Object getCell() {
		return getValueAt(0, 0);
	}

	/**
	 * Sets the column name
	 * 
	 * @param name
	 * the column name
	 */
	public void setColumnName(String name) {
		columnName = name;
	}

	/**
	 * Sets the column caption
	 * 
	 * @param caption
	 * the column caption
	 */
	public void setColumnCaption(String caption) {
		columnCaption = caption;
	}

    public int getRowCount() {
        return 1;
    }

    public int getColumnCount() {
        return 1;
    }

    public int getTotalColumnCount() {
        return 1;
    }

    public String getColumnName(int columnIndex) {
        return columnName;
    }

    public Class getColumnClass(int columnIndex) {
        return getCellType();
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return !readOnly;
    }

    /**
     * The row and column arguments are ignored, so every index reads the one cell.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        return cell;
    }

    /**
     * The indices are ignored. The event always fires for (0, 0), even if the value has not
     * changed.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        cell = aValue;
        fireCellChanged(0, 0);
    }

    public Class getTypeAt(int rowIndex, int columnIndex, Object value) {
        return getCellType();
    }

	/**
	 * The model is its own single column, so every index returns this.
	 */
	public Column getColumn(int col) {
		return this;
	}

	public int getColumnIndex(String name) {
		return 0;
	}

	public int getColumnFlags(int col) {
		return 1;
	}

	/**
	 * Gets the width of the column.
	 */
	public int getColumnWidth(int col) {
		return columnWidth;
	}
	/**
	 * col is ignored. A column-model event fires only when the width actually changes.
	 */
	public void setColumnWidth(int col, int width) {
		if (columnWidth != width) {
			columnWidth = width;
			fireColumnModelChanged(0);
		}
	}

	/**
	 * The column set is fixed at one. These calls change nothing, addColumn returns -1 and
	 * removeColumn returns false.
	 */
	public void moveColumn(int col, int newIndex) {}

	public void setColumnVisible(int col, boolean on) {}

	public Column createColumn() {return null;}

	public int addColumn(Column c, int index) {return -1;}

	public boolean removeColumn(int col) {return false;}
	public ExpColumnModel getExpColumnModel(int col) {return null;}

	public ColumnModelEditor getColumnModelEditor() {return null;}
	public ColumnModel getWrappedColumnModel() {return null;}

	public ColumnModel getColumnModel() {return this;}
	public String getColumnName() {return columnName;}
	public String getColumnCaption() {return columnCaption;}
	public int getColumnWeight() {return 0;}
	public Object getColumnProperty(String key) {return null;}
	public Object getColumnProperty(int col, String key) {return null;}

	/** Cached Object class */ 
	static Class objectClass;
	/**
	 * Loads the specified class.
	 * @param className the full name of the class to load
	 * @return the class
	 * @exception NoClassDefFoundError
	 */
	static Class loadClass (String className) {
	    // A lookup failure is rethrown as NoClassDefFoundError. That is an Error, so the field
	    // initializer above needs no checked-exception handling.
	    try {
	      return Class.forName (className);
	    } catch (ClassNotFoundException ee) {
	      throw new NoClassDefFoundError (ee.getMessage ());
	    }
	}
}
