/*
 * Implements CursorModel without keeping any state. Every setter and listener method does nothing,
 * and every getter returns a fixed value, so the cursor always reads as row 0, column 0 with no
 * table model.
 */
package za.co.obranor.gui.report.grid;

import java.awt.event.InputEvent;

import javax.swing.table.TableModel;

import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.CursorModelListener;
import za.co.obranor.gui.util.VetoException;

public class ReportCursorModel implements CursorModel {
    public void setMoveCursorOnEnter(int direction) {
    }

    public int getMoveCursorOnEnter() {
        return 0;
    }

    /**
     * Returns false for every key, page size and event, and moves nothing.
     */
    public boolean moveCursor(int vk, int pageSize, InputEvent e) {
        return false;
    }

    /**
     * Never throws VetoException, and the position stays at 0, 0.
     */
    public void setCursorPosition(int newRow, int newCol, InputEvent inputEvent) throws VetoException {
    }

    public int getCursorRow() {
        return 0;
    }

    public int getCursorCol() {
        return 0;
    }

    public void setTableModel(TableModel tableModel) {
    }

    public TableModel getTableModel() {
        return null;
    }

    public void addCursorModelListener(CursorModelListener l) {
    }

    public void removeCursorModelListener(CursorModelListener l) {
    }
}
