package za.co.obranor.gui.model;

import java.awt.event.InputEvent;

import javax.swing.table.TableModel;

import za.co.obranor.gui.util.VetoException;

public interface CursorModel {
    /**
     * The direction codes accepted depend on the implementation. DefaultCursorModel handles 3 and
     * 5 and ignores others on Enter.
     */
    void setMoveCursorOnEnter(int direction);

    int getMoveCursorOnEnter();

    // operates with relative referenced row/col 
    // consumes the event if cursor moved
    // return true if cursor moved 
    boolean moveCursor(int vk, int pageSize, InputEvent e);

    // absolute reference on absolute row/col
    void setCursorPosition(int row, int col, InputEvent inputEvent) throws VetoException; // cursor is source of the change

    int getCursorRow();

    int getCursorCol();

    void setTableModel(TableModel tableModel);

    TableModel getTableModel();

    void addCursorModelListener(CursorModelListener l);

    void removeCursorModelListener(CursorModelListener l);
}
