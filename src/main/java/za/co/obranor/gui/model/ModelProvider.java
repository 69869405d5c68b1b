/*
 * Exposes a TableModel through a getter and setter pair.
 */
package za.co.obranor.gui.model;

import javax.swing.table.TableModel;

public interface ModelProvider {

  public TableModel getTableModel();
  public void setTableModel( TableModel tableModel );

}
