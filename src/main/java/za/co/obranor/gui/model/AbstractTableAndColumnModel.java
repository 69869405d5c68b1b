package za.co.obranor.gui.model;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.exp.ExpColumnModel;

/**
 *
 * superclass of models with built in column model features.
 */
public abstract class AbstractTableAndColumnModel implements TypedTableModel,ColumnModel
{
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Distribute a table model event to all listeners
	 * 
	 * @param e the event to distribute
	 */
	public void fireTableModelEvent(TableModelEvent e) 
	{
		Object[] listeners=listenerList.getListenerList();
		// EventListenerList stores pairs of class and listener. Walking from the end in steps of
		// two notifies the most recently added listener first.
		for (int i=listeners.length-2;i>=0;i-=2) 
		{
			// The listener class is loaded once and cached. Entries match by identity, so add,
			// remove and fire must use the same Class key.
			if(listeners[i]==(tableModelListenerClass==null?tableModelListenerClass=loadClass("javax.swing.event.TableModelListener"):tableModelListenerClass)) 
			{
				((TableModelListener)listeners[i+1]).tableChanged(e);
			}
		}
	}

	/**
	 * Fire a table model changed event
	 */
	public void fireTableModelEvent() {
		// A HEADER_ROW event means the table structure changed, not only some values.
		fireTableModelEvent(new TableModelEvent(this,TableModelEvent.HEADER_ROW));
	}

	/**
	 * Fire a cell changed event
	 * @param row the row to fire the event on
	 * @param col the column to fire the event on
	 */
	public void fireCellChanged(int row,int col) {
		// Update for one cell: row 3, column 2 gives an event covering rows 3 to 3 in column 2.
		fireTableModelEvent(new TableModelEvent(this,row,row,col,TableModelEvent.UPDATE));
	}

	/**
	 * Fire a column changed event
	 * @param col the column that changed
	 */
	public void fireColumnModelChanged(int col)
	{
		Object[] listeners=listenerList.getListenerList();
		for (int i=listeners.length-2;i>=0;i-=2) 
		{
			// Only listeners registered as ColumnModelListener are notified; table model listeners
			// in the same list are skipped.
			if(listeners[i]==(columnModelListenerClass==null?columnModelListenerClass=loadClass("za.co.obranor.gui.model.ColumnModelListener"):columnModelListenerClass)) 
			{
				((ColumnModelListener)listeners[i+1]).columnModelChanged(col);
			}
		}
	}
	
	/**
	 * Add a new table model listener
	 * @param l the listener
	 */
	public void addTableModelListener(TableModelListener l)
	{
		listenerList.add(tableModelListenerClass==null?tableModelListenerClass=loadClass("javax.swing.event.TableModelListener"):tableModelListenerClass,l);
	}

	/**
	 * Remove a table model listener
	 * @param l the listener to remove
	 */
	public void removeTableModelListener(TableModelListener l)
	{
		listenerList.remove(tableModelListenerClass==null?tableModelListenerClass=loadClass("javax.swing.event.TableModelListener"):tableModelListenerClass,l);
	}

	/**
	 * Add a column model listener
	 * @param l The column model listener to add
	 */
	public void addColumnModelListener(ColumnModelListener l)
	{
		listenerList.add(columnModelListenerClass==null?columnModelListenerClass=loadClass("za.co.obranor.gui.model.ColumnModelListener"):columnModelListenerClass,l);
	}

	/**
	 * Remove a column model listener
	 * @param l The listener
	 */
	public void removeColumnModelListener(ColumnModelListener l)
	{
		listenerList.remove(columnModelListenerClass==null?columnModelListenerClass=loadClass("za.co.obranor.gui.model.ColumnModelListener"):columnModelListenerClass,l);
	}

	/**
	 * Returns the type of the data at the specified location.
	 * A negative column index yields <code>Object</code>, otherwise the column class is returned.
	 * 
	 * @param rowIndex The row index of the value to check
	 * @param columnIndex The column index of the value to check
	 * @param value The value
	 * @return the type of the value
	 */
	public Class getTypeAt(int rowIndex,int columnIndex,Object value)
	{
		// A negative column index gives Object.class; any other index defers to getColumnClass.
		return columnIndex<0?objectClass==null?objectClass=loadClass("java.lang.Object"):objectClass:getColumnClass(columnIndex);
	}

	public boolean isMandatory(int rowIndex,int columnIndex)
	{
		// By default no cell is mandatory.
		return false;
	}

	//-----------------------------------------------------------------------//
	//--                 start tablemodel implementation                   --//
	//-----------------------------------------------------------------------//
	public abstract int getRowCount();

	public abstract int getColumnCount();

	public abstract String getColumnName(int columnIndex);

	public abstract Class getColumnClass(int columnIndex);

	public abstract boolean isCellEditable(int rowIndex,int columnIndex);

	public abstract Object getValueAt(int rowIndex,int columnIndex);

	public abstract void setValueAt(Object aValue,int rowIndex,int columnIndex);

	//-----------------------------------------------------------------------//
	//--                 start columnmodel implementation                  --//
	//-----------------------------------------------------------------------//
	public abstract int getTotalColumnCount();

	public abstract Column getColumn(int columnIndex);
	
	public abstract int getColumnIndex(String columnName);
	
	public abstract int getColumnFlags(int columnIndex);
	
	public abstract int getColumnWidth(int columnIndex);

	public abstract void setColumnWidth(int columnIndex,int width);

	public abstract void moveColumn(int fromIndex,int toIndex);

	public abstract void setColumnVisible(int columnIndex,boolean visible);
	
	public abstract ExpColumnModel getExpColumnModel(int columnIndex);
	
	public abstract ColumnModelEditor getColumnModelEditor();
	
	public abstract ColumnModel getWrappedColumnModel();

	//-----------------------------------------------------------------------//
	//--                 start columnmodeleditor implementation            --//
	//-----------------------------------------------------------------------//
	public abstract Column createColumn();
	
	public abstract int addColumn(Column col,int index);
	
	public abstract boolean removeColumn(int index);
	
	public abstract Object getColumnProperty(int index,String key);
	
	
	/**
	 * Filled on first use and not synchronized. A race only repeats the Class.forName lookup.
	 */
	static Class tableModelListenerClass,columnModelListenerClass,objectClass;
	static Class loadClass(String className) 
	{
		try 
		{
			return Class.forName(className);
		} 
		catch(ClassNotFoundException e) 
		{
			// Turned into an unchecked error so that listener registration and event firing need
			// no checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
