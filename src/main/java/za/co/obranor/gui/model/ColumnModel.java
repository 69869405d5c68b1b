package za.co.obranor.gui.model;

import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.exp.ExpColumnModel;

/**
 * All Column operations resides here.
 * 
 * Additional functionality factor... virtual columns implemented by 
 * expressions. Implemented by ExpColumnModel
 */
public interface ColumnModel {
    //   ---- flags
    static final int COL_RESIZABLE = 1;
    /**
     * Flags are distinct bits, combined with OR.
     */
    static final int COL_MOVEABLE  = 2;
    // BASIC
    static final int MODEL_ADD     = 4;
    static final int MODEL_REMOVE  = 8;
    static final int MODEL_HIDE    = 16; // hide column

    /**
     * Indexes below this count are the visible columns, shown first.
     */
    public int getColumnCount(); // visible count

    public int getTotalColumnCount(); // all columns

    public Column getColumn(int col); // retrieve any col by index       

    public int getColumnIndex(String name); // -1 if non-existent

    public int getColumnFlags(int col); // use constants OR-ed

    public int getColumnWidth(int col);

    public void setColumnWidth(int col, int width);

    public void moveColumn(int col, int newIndex);

    public void setColumnVisible(int col, boolean on);

    public void fireColumnModelChanged(int col);

    public ExpColumnModel getExpColumnModel(int col);

    public ColumnModelEditor getColumnModelEditor();

    public ColumnModel getWrappedColumnModel();

    /**
     * Allow for optional addColumn, removeColumn operations
     * May be partially or fully supported
     */
    public Column createColumn();

    /**
     * Returns the index where the column was actually placed.
     */
    public int addColumn(Column newCol, int visIndex); // new visIndex

    public boolean removeColumn(int col);

    public void addColumnModelListener(ColumnModelListener l);

    public void removeColumnModelListener(ColumnModelListener l);

    /**
     * Any property which could belong to a column
     */
    Object getColumnProperty(int col, String key);
}
