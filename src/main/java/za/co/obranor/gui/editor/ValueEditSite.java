package za.co.obranor.gui.editor;

import java.awt.Container;

import javax.swing.table.TableModel;

/**
 * Maintains a connection to the site where we are being edited.
 */
  
public interface ValueEditSite {
	
	/**
	 * return the container containing the cell we are editing.
	 */	
	public Container getEditContainer();
	
	/**
	 * get the edit table model.
	 */	
	public TableModel getEditModel();
	
	/**
	 * Return the row where we are being edited.
	 */
	public int getEditRow();

	/**
	 * Return the column where we are being edited.
	 */
	public int getEditColumn();

	/**
	 * stop editing at the edit site. the adjust flag is set to false if you do not want to change the underlying data.
	 * This flag should always be true unless we are editing a temporary cell.
	 */
	public void stopEditing(boolean adjust);
	
	/**
	 * stop editing at the edit site. This edit is assumed to be adjust data.
	 */
	public void stopEditing();
	
	/**
	 * Return the type of the Value being edited.
	 */
	public Class getEditType();
	
	/**
	 * Return the Value being edited. When editing this value might be temperary.
	 */
	public Object getEditValue();
	
	/**
	 * Set the Value being edited. We set values in an edit site where we can potentially have some validation of values.
	 */
	public void setEditValue(Object value);

	/**
	 * Callers can handle exceptions in different ways.
	 */
	public void handleEditException(Exception ex);
	
	/**
	 * are we in an edit mode.
	 */
	public boolean isEditing();

}
