package za.co.obranor.gui.model;

import java.util.EventListener;

/**
 * Fired after column size, order or visibility changes. col is the changed column, or -1 for a
 * change to the whole layout.
 */
public interface ColumnModelListener extends EventListener {
    // cols changed size,order,visibility
    // 'col' is index of changed column, -1 indicates change was at column level
    void columnModelChanged(int col);
}
