/*
 * Presents the captions of a column model's visible columns as a read-only table with one row and
 * one cell per column. The table registers itself as a listener on whatever model setModel
 * installs and turns each column-model change into a TableModelEvent for its own table listeners.
 * Cell values and column names both come from the column caption, and row indexes are ignored.
 */
package za.co.obranor.gui.model;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A table model ONLY for holding headers of an underlying column model.
 */
public class ColumnCaptionTableModel implements TableModel, ColumnModelListener {

    /**
     * Must be set before any table query, because getColumnCount, getColumnName and getValueAt use
     * it without a null check.
     */
    private ColumnModel         model;
    protected EventListenerList listenerList = new EventListenerList();

    public ColumnCaptionTableModel() {
        super();
    }

    public ColumnModel getModel() {
        return model;
    }

    public void setModel(ColumnModel newModel) {
        // Setting the same model again does nothing, which avoids registering this listener twice.
        // Swapping models fires no table event of its own.
        if (model == newModel)
            return;
        if (model != null) {
            // remove listener from old model
            model.removeColumnModelListener(this);
        }
        model = newModel;
        if (model != null) {
            // add listener to new model
            model.addColumnModelListener(this);
        }
    }

    /**
     * Route the event to the table event
     */
    public void columnModelChanged(int col) {
        // A negative col gives an event for row -1, which is TableModelEvent.HEADER_ROW and which
        // JTable treats as a structure change. Otherwise row 0, column col is reported as updated.
        TableModelEvent e;
        // col<0 - like nuke event
        if (col < 0)
            e = new TableModelEvent(this, -1);
        else
            e = new TableModelEvent(this, 0, 0, col);
        fireTableModelEvent(e);
    }

    protected void fireTableModelEvent(TableModelEvent e) {
        Object[] listeners = listenerList.getListenerList();
        // Pairs are walked from the end, so later-registered listeners hear the event first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (tableModelListenerClass == null ? (tableModelListenerClass = classForName("javax.swing.event.TableModelListener"))
                                                                : tableModelListenerClass))
                ((TableModelListener)listeners[i + 1]).tableChanged(e);
        }
    }

    /**
     * Will always be one .. the description of the columns
     */
    public int getRowCount() {
        return 1;
    }

    public int getColumnCount() {
        // Counts visible columns only, which matches the column model's own count.
        return model.getColumnCount();
    }

    public String getColumnName(int col) {
        return model.getColumn(col).getColumnCaption();
    }

    public Class getColumnClass(int columnIndex) {
        // Every column is typed as Object; the class is cached after the first lookup.
        return objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public Object getValueAt(int row, int col) {
        return model.getColumn(col).getColumnCaption();
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // nope
    }

    public void addTableModelListener(TableModelListener l) {
        listenerList.add(tableModelListenerClass == null ? (tableModelListenerClass = classForName("javax.swing.event.TableModelListener"))
                                                        : tableModelListenerClass, l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(tableModelListenerClass == null ? (tableModelListenerClass = classForName("javax.swing.event.TableModelListener"))
                                                           : tableModelListenerClass, l);
    }
    // Cached class literals
    static Class tableModelListenerClass;
    static Class objectClass;

    // Supporting methods

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
