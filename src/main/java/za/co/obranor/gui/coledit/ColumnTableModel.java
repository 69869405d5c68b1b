package za.co.obranor.gui.coledit;

import javax.swing.event.TableModelEvent;

import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.model.AbstractTableAndColumnModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ColumnModelListener;
import za.co.obranor.gui.util.WrappedException;

/**
 * TableModel which presents the columns of a ColumnModel as rows,
 * with the column properties described by an ExpColumnModel as columns.
 */
public class ColumnTableModel extends AbstractTableAndColumnModel implements ColumnModelListener {
    /**
     * Handle to the real ColumnModel we are view.
     */
    protected ColumnModel columnModel;

    /**
     * Handle to the embedded ExpColumnModel which is used to shadow
     * the given columnModel.
     */
    protected ExpColumnModel expColumnModel;

    /**
     * We use this to fire off change events
     */
    protected TableModelEvent structure = new TableModelEvent(this, -1);

    // ======================= ColumnModel =========================
    /**
     * Attach ColumnModel.  Can be changed at any time (in which case
     * we fire off a struct changed to all listeners).
     * Where columnModel is null, we have an empty TableModel.
     */
    public void setColumnModel(ColumnModel newColumnModel) {
        // A null ExpColumnModel makes the two-argument form ask
        // newColumnModel.getExpColumnModel(-1) for the property description.
        setColumnModel(newColumnModel, null);
    }

    /**
     * Attach ColumnModel, using the given ExpColumnModel to describe
     * the column properties (null => ask the columnModel for one).
     * Fires off a struct changed to all listeners.
     * Where columnModel is null, we have an empty TableModel.
     */
    public void setColumnModel(ColumnModel newColumnModel, ExpColumnModel newExpColumnModel) {
        // Detach from the previous model first, so its later change events no longer reach this
        // view.
        if (this.columnModel != null) {
            this.columnModel.removeColumnModelListener(this);
        }

        this.columnModel = newColumnModel;

        if (this.columnModel != null) {
	    if (newExpColumnModel == null) {
		expColumnModel = columnModel.getExpColumnModel(-1);
	    } else {
		expColumnModel = newExpColumnModel;
	    }

	    // Every TableModel method reads expColumnModel, so a non-null column model that supplies
	    // none is rejected here.
	    if (expColumnModel == null) {
		throw new IllegalArgumentException("The columnModel must return non-null from expColumnModel(-1)");
	    }
	    // The description is parsed before the structure event fires, so listeners that re-read
	    // the columns see the parsed state.
	    expColumnModel.parse();

            this.columnModel.addColumnModelListener(this);

            fireTableModelEvent(structure);
        } else {
            // The property description is dropped together with the model, so it never outlives
            // the model it describes.
            expColumnModel = null;
        }
    }


    /**
     * Fetch ColumnModel.  Where columnModel is null, we have an empty
     * TableModel.
     */
    public ColumnModel getColumnModel() {
        return this.columnModel;
    }

    // ======================= ColumnModelListener =================
    /**
     * Inform listeners that the rows in this columnModel have changed
     */
    public void columnModelChanged(int col) {
        // A negative index means the whole column model changed. Otherwise a column of the edited
        // model is a row here, so TableModelEvent(this, col) reports just that row.
        if (col < 0) {
            // whole model changed
            fireTableModelEvent(structure);
        } else {
            fireTableModelEvent(new TableModelEvent(this, col));
        }
    }

    // ===================== TableModel ========================
    /**
     * Return number of rows.
     */
    public int getRowCount() {
        // Every column of the edited model, hidden ones too, is a row. SimpleColumnModelEditor
        // treats rows below getColumnCount() as visible and the rest as hidden.
        return columnModel == null ? 0 : columnModel.getTotalColumnCount();
    }

    public int getColumnCount() {
        return expColumnModel == null ? 0 : expColumnModel.getColumnCount();
    }

    /**
     * Give column caption
     */
    public String getColumnName(int columnIndex) {
        return expColumnModel.getColumn(columnIndex).getColumnName();
    }

    /**
     * Give column class -- for type awareness
     * -1 => return column default type
     */
    public Class getColumnClass(int col) {
        // A negative index asks for the default type, which is Object.
        if (col < 0) {
            return Object.class;
        } else {
            ExpColumn c= (ExpColumn)expColumnModel.getColumn(col);
            return c.getType();
        }
    }

    /**
     * Return TRUE if given cell(s) are edittable
     */
    public boolean isCellEditable(int row, int col) {
        // Editability depends only on the property column, so every row is treated alike.
        ExpColumn c= (ExpColumn)expColumnModel.getColumn(col);
        return !c.isReadOnly();

    }

    /**
     * Return value of cell
     */
    public Object getValueAt(int row, int col) {
	// Failures from property access are rethrown wrapped, since the TableModel signature declares
	// no checked exceptions.
	try {
            ExpColumn c= (ExpColumn)expColumnModel.getColumn(col);
            return c.get(columnModel.getColumn(row));
	} catch (Exception x) {
	    throw new WrappedException(x);
	}
    }

    /**
     * Set value of cell
     */
    public void setValueAt(Object aValue, int row, int col) {
	try {
            ExpColumn c = (ExpColumn)expColumnModel.getColumn(col);
            c.set(columnModel.getColumn(row), aValue);
            // Listeners hear of the single cell only after set succeeds. A failing set fires
            // nothing and surfaces as WrappedException.
            fireCellChanged(row, col);
	} catch (Exception x) {
	    throw new WrappedException(x);
	}
    }


    // ========================================================================
    // exposed as per ColumnModel for GUI entities!!
    // ========================================================================

    /**
     * Return total number of columns
     */
    public int getTotalColumnCount() {
        // From here on, the ColumnModel methods describe this view's own columns, which are the
        // property columns of expColumnModel, not the edited model's columns.
        return getColumnCount();
    }

    /**
     * Return info about given column
     */
    public Column getColumn(int col) {
        return expColumnModel.getColumn(col);
    }

    /**
     * Return column index, given name.
     */
    public int getColumnIndex(String name) {
        return expColumnModel.getColumnIndex(name);
    }

    /**
     * Return general column configuration flags.
     */
    public int getColumnFlags(int col) {
        return expColumnModel.getColumnFlags(col);
    }

    /**
     * Return recommended pixel width of column.  
     */
    public int getColumnWidth(int col) {
        return expColumnModel.getColumnWidth(col);
    }

    /**
     * Recommend a different width for column.
     */
    public void setColumnWidth(int col, int width) {
        expColumnModel.setColumnWidth(col, width);
    }

    /**
     * Recommend reorder/move of given column.
     */
    public void moveColumn(int col, int newIndex) {
        expColumnModel.moveColumn(col, newIndex);
    }

    /**
     * Recommend given column be shown/hidden in user
     * dialogs/displays
     */
    public void setColumnVisible(int col, boolean on) {
        expColumnModel.setColumnVisible(col, on);
    }

    /**
     * Return specifc column configurator
     */
    public ExpColumnModel getExpColumnModel(int col) {
        return expColumnModel.getExpColumnModel(col);
    
}

    /** No column model editor is provided; returns null
     */
    public ColumnModelEditor getColumnModelEditor()
    {
        return null;
    }
    /**
     * Returns the property description, not the edited column model.
     */
    public ColumnModel getWrappedColumnModel()
    {
	return expColumnModel;
    }

    /**
     * Column creation is not supported; returns null
     */
    public Column createColumn()
    {
        return null;
    }

    /**
     * Adding columns is not supported; returns -1
     */
    public int addColumn(Column c, int index)
    {
        return -1;
    }
    
    /**
     * Removing columns is not supported; returns false
     */
    public boolean removeColumn(int index)
    {
        return false;
    }
    
    /**
     * No per-column properties are kept here, so every lookup gives null.
     */
    public Object getColumnProperty(int col, String name)
    {
        return null;
    }
}
