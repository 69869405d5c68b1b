/*
 * One call fills a TableModel and ColumnModel from a property map and predicate.
 */
package za.co.obranor.gui.model;

import java.util.HashMap;

import javax.swing.table.TableModel;

public interface ModelDataSource {

  public boolean populateModel( HashMap properties, String predicate, TableModel model, ColumnModel columnModel ) throws Exception;

}
