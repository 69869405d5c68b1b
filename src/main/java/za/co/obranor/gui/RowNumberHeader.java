package za.co.obranor.gui;

import javax.swing.table.TableModel;

import za.co.obranor.gui.grid.RowHeader;
import za.co.obranor.gui.model.RowNumberTableModel;

/**
 * Row header that shows the row numbers down the side of the table
 */
public class RowNumberHeader extends RowHeader {
  protected RowNumberTableModel model;

  /**
   * One model object serves as both the table model and the column model.
   */
  public RowNumberHeader() {
    model = new RowNumberTableModel();

    setModel(model);
    setColumnModel(model);
  }

  public void setHeaderTableModel(TableModel tableModel) {
    super.setHeaderTableModel(tableModel);
    // The row number model also receives the data model.
    model.setModel(tableModel);
  }

  public final int getFirstRow() {
    return model.getFirstRow();
  }

  /**
   * Set the value of firstRow.
   */
  public void setFirstRow(int firstRow) {
    model.setFirstRow(firstRow);
  }
}
