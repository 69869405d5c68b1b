/*
 * Tracks one cursor cell (row, col) over a TableModel and notifies CursorModelListeners around
 * each move. setCursorPosition checks bounds, lets listeners veto through cursorMoving, and only
 * then stores the new cell and reports cursorMoved with the old one. moveCursor turns a key code
 * into a target cell, clamps it into the table, and then either moves through setCursorPosition or
 * reports cursorMoveBlocked. The model also listens to its TableModel and pulls the cursor back
 * inside the table after any table change.
 */
package za.co.obranor.gui.model;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.util.VetoException;

public class DefaultCursorModel implements CursorModel, TableModelListener {

    private int                 row;
    private int                 col;
    private TableModel          tableModel;
    /**
     * 3 makes Enter move right and wrap to the next row, 5 makes it move down and wrap to the next
     * column; with any other value Enter does not move the cursor.
     */
    private int                 moveCursorOnEnter = 3; // right then down
    private EventListenerList   listenerList      = new EventListenerList();

    /**
     * Leaves the table model null, so setTableModel must be called before any method that reads
     * it.
     */
    public DefaultCursorModel() {
        super();
    }

    /**
     * Registers as a listener on the table model at once; the cursor starts at (0, 0) without any
     * check.
     */
    public DefaultCursorModel(TableModel tableModel) {
        super();
        setTableModel(tableModel);
    }

    /**
     * Requires a table model. Out-of-range cells are vetoed, but a negative row or column passes
     * when the table has no rows or no columns: with 0 rows and 3 columns, (-1, 2) is accepted
     * while (0, 2) is vetoed.
     */
    public void setCursorPosition(int newRow, int newCol, InputEvent inputEvent) throws VetoException {

        int rc = tableModel.getRowCount();
        int cc = tableModel.getColumnCount();
        if ((newRow < 0 && rc > 0) || (newCol < 0 && cc > 0) || (newRow >= rc || newCol >= cc))
            throw new VetoException();

        // trigger controllable on changes
        fireCursorMoving(newRow, newCol, inputEvent);

        // State changes only after every listener has accepted; a veto thrown from cursorMoving
        // leaves row and col untouched and skips cursorMoved.
        int oldRow = row;
        int oldCol = col;
        row = newRow;
        col = newCol;

        fireCursorMoved(oldRow, oldCol, inputEvent);
    }

    public int getCursorRow() {
        return row;
    }

    public int getCursorCol() {
        return col;
    }

    public void setMoveCursorOnEnter(int direction) {
        moveCursorOnEnter = direction;
    }

    public int getMoveCursorOnEnter() {
        return moveCursorOnEnter;
    }

    /**
     * setCursorPosition is called here without a catch or a throws clause, so VetoException is
     * unchecked and a listener's veto propagates out of this method. On an empty table it returns
     * false with no move.
     */
    public boolean moveCursor(int vk, int pageSize, InputEvent e) {

        // dont change this cursor internals since values might not be set until the got back ok from this
        // call
        int nrow = row;
        int ncol = col;
        int rows = tableModel.getRowCount();
        int cols = tableModel.getColumnCount();
        if (rows == 0)
            return false;

        switch (vk) {

            case KeyEvent.VK_ENTER: {
                // depending on direction start moving
                switch (moveCursorOnEnter) {
                    // With 4 columns, Enter at (2, 3) gives (3, 0). At the table's last cell the
                    // row overflows, and the clamp below sends the cursor to column 0 of the last
                    // row.
                    case 3: // right then down
                    {
                        if (++ncol >= cols) {
                            ncol = 0;
                            nrow++;
                        }
                        break;
                    }
                    // Mirror of case 3: with 5 rows, Enter at (4, 1) gives (0, 2).
                    case 5: // down then right
                    {
                        if (++nrow >= rows) {
                            nrow = 0;
                            ncol++;
                        }
                        break;
                    }
                }
                break;
            }
            case KeyEvent.VK_PAGE_UP: {
                // Page moves may overshoot; the clamp below stops them at the first or last row.
                nrow -= pageSize;
                break;
            }
            case KeyEvent.VK_PAGE_DOWN: {
                nrow += pageSize;
                break;
            }
            case KeyEvent.VK_UP: {
                nrow--;
                break;
            }
            case KeyEvent.VK_DOWN: {
                nrow++;
                break;
            }
            case KeyEvent.VK_LEFT: {
                ncol--;
                break;
            }
            case KeyEvent.VK_RIGHT: {
                ncol++;
                break;
            }
            // Home and End change only the row and keep the column.
            case KeyEvent.VK_HOME: {
                nrow = 0;
                break;
            }
            case KeyEvent.VK_END: {
                nrow = rows - 1;
                break;
            }
        }
        // Computed before clamping so that a key pointing outside the table can be told apart from
        // one that never moved. Up on row 0 sets nrow to -1, marks the move as changed, clamps
        // back to 0 and fires cursorMoveBlocked, while an unhandled key fires nothing.
        boolean changed=row!=nrow || col !=ncol;
        // constrain
        if (nrow < 0)
            nrow = 0;
        else if (nrow >= rows)
            nrow = rows - 1;
        if (ncol < 0)
            ncol = 0;
        else if (ncol >= cols)
            ncol = cols - 1;
        if (nrow == row && ncol == col) {
            if(changed)
                fireCursorMoveBlocked(vk, pageSize, e);
            return false;
        }
        else {
            setCursorPosition(nrow, ncol, e);
            // The key event is consumed only when the cursor actually moved, so blocked or
            // unhandled keys stay available to other handlers.
            if (e != null)
                e.consume();
            return true;
        }
    }

    /**
     * Moves this listener from the old table model to the new one. The cursor position is kept as
     * it is and is only constrained on the next table event.
     */
    public void setTableModel(TableModel tableModel) {
        if (this.tableModel != null) {
            // remove from 'before' registered tableModel
            this.tableModel.removeTableModelListener(this);
        }
        this.tableModel = tableModel;
        // add us as listener to this table model
        if (tableModel != null)
            tableModel.addTableModelListener(this);
    }

    public TableModel getTableModel() {
        return tableModel;
    }

    /**
     * A listener registered for events fired by the cursor
     */
    public void addCursorModelListener(CursorModelListener l) {
        listenerList.add(cursorModelListenerClass == null ? (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener"))
                                                         : cursorModelListenerClass, l);
    }

    public void removeCursorModelListener(CursorModelListener l) {
        listenerList.remove(cursorModelListenerClass == null ? (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener"))
                                                            : cursorModelListenerClass, l);
    }

    protected void fireCursorMoving(int newRow, int newCol, InputEvent inputEvent) throws VetoException {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Walks listeners from last to first and stops at the first veto thrown, so
            // earlier-registered listeners are not asked once a later one refuses.
            if (listeners[i] == (cursorModelListenerClass == null ? (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener"))
                                                                 : cursorModelListenerClass))
                ((CursorModelListener)listeners[i + 1]).cursorMoving(this, newRow, newCol, inputEvent);
        }
    }

    protected void fireCursorMoved(int oldRow, int oldCol, InputEvent inputEvent) {
        Object[] listeners = listenerList.getListenerList();
        int n = listeners.length;
        // Unlike the other fire methods, this one walks from first to last, so cursorMoved reaches
        // listeners in registration order.
        for (int i = 0; i < n; i += 2) {
            if (listeners[i] == (cursorModelListenerClass == null ? (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener"))
                                                                 : cursorModelListenerClass))
                ((CursorModelListener)listeners[i + 1]).cursorMoved(this, oldRow, oldCol, inputEvent);
        }
    }

    /**
     * Called only from moveCursor, when clamping has left the target cell equal to the current
     * one.
     */
    protected void fireCursorMoveBlocked(int vk, int pageSize, InputEvent inputEvent) throws VetoException {
        Object[] listeners = listenerList.getListenerList();
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == (cursorModelListenerClass == null ? (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener"))
                                                                 : cursorModelListenerClass))
                ((CursorModelListener)listeners[i + 1]).cursorMoveBlocked(this, vk, pageSize, inputEvent);
        }
    }

    public String toString() {
        return "DefaultCursorModel row " + row + " col " + col + " tableModel " + tableModel;
    }

    /**
     * Moves cursor if out of bounds with respect to the bounds of the tableModel
     */
    protected void constrainCursor() {
        // Clamps each coordinate into the table; on an emptied table the upper bound gives -1. A
        // cursor at (2, 1) in a 3-column table whose rows are all removed becomes (-1, 1), which
        // setCursorPosition accepts.
        int newRow;
        int newCol;
        // constrain
        if (row < 0) {
            newRow = 0;
        }
        else {
            int rc = tableModel.getRowCount();
            if (row >= rc)
                newRow = rc - 1;
            else
                newRow = row;
        }
        if (col < 0) {
            newCol = 0;
        }
        else {
            int cc = tableModel.getColumnCount();
            if (col >= cc)
                newCol = cc - 1;
            else
                newCol = col;
        }
        if ((row == newRow && col == newCol)){
            // nothing to do.. no change
        }
        else{       
            // A veto is swallowed here so delivery of the table event carries on; the cursor then
            // keeps its old position.
            try {
             // should NEVER veto this!!!
                setCursorPosition(newRow,newCol, null);
            }
            catch (VetoException x) {
                // ignore
        }
    }
    }


    /**
     * {@inheritDoc}      
    */  
    public void tableChanged(TableModelEvent e) {
        // Every table event, whatever its kind, triggers a bounds check of the cursor.
        constrainCursor();

    }



    // Cached class literals
    static Class cursorModelListenerClass;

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
