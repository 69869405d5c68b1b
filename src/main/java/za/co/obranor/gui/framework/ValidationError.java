/*
 * Describes one validation failure tied to a table cell, given by model, row and column, together
 * with its message; ValidationException carries a list of these.
 */
package za.co.obranor.gui.framework;

import javax.swing.table.TableModel;

public class ValidationError {
    TableModel tableModel;
    int row;
    int col;
    String message;

    public ValidationError(TableModel tableModel, int row, int col, String message){
        this.tableModel = tableModel;
        this.row = row;
        this.col = col;
        this.message = message;
    }

    public TableModel getTableModel(){
        return tableModel;
    }
    public int getRow(){
        return row;
    }
    public int getCol(){
        return col;
    }
    public String getMessage(){
        return message;
    }
}
