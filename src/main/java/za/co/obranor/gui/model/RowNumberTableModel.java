package za.co.obranor.gui.model;

import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.util.IndexCache;

/**
	Will generate a Row number column for the associated {@link TableModel}.
*/
public class RowNumberTableModel implements TableModel, ColumnModel, TableModelListener  {
		private TableModel model;
		private int rowCount;
		private IndexCache cache = new IndexCache(64);
		private BasicColumn column = new BasicColumn("row", "Row", 3, 0);

		/**
				Inits a new instance.
		*/
		public RowNumberTableModel() {
				// Initialize our column
				column.setColumnModel(this);
				}

		protected javax.swing.event.EventListenerList listenerList = new javax.swing.event.EventListenerList();

		public void setModel(TableModel model) {
				// Setting the same model again returns early so this listener is not added to it
				// twice.
				if ( this.model == model) return;
				if ( this.model != null)
						this.model.removeTableModelListener(this);
				this.model = model;
				if ( model != null) {
						model.addTableModelListener(this);
						tableChanged(new javax.swing.event.TableModelEvent(model));
						}
				else {
						// No event: the row header has already dropped its main model, and an event
						// would move the header's cursor and mirror its selection onto the main grid.
						rowCount = 0;
						}
				}

		/**
				Monitors and reacts to <code>model</code>s changes. When the row count changes,
				listeners are notified and the column width is adjusted to the number of digits.
		*/
		public void tableChanged(javax.swing.event.TableModelEvent e) {
				int rc = model.getRowCount();
				if ( rc != rowCount) {
						rowCount = rc;
						fireTableModelEvent(new javax.swing.event.TableModelEvent(this));
						// The width is one more than the number of digits in the row count. For
						// 150: 150 becomes 15, then 1, so cw goes from 2 to 4.
						int cw = 2;
						while (  rc >= 10 ) {
								cw++;
								rc /= 10;
								}
						if ( column.getColumnWidth() != cw)
								column.setColumnWidth(cw);
						}
				}


		protected void fireTableModelEvent(javax.swing.event.TableModelEvent e) {
				Object[] listeners = listenerList.getListenerList();
				// EventListenerList stores pairs of listener class and listener. Stepping back by
				// two visits the most recently added listener first.
				for ( int i = listeners.length - 2; i >= 0; i -=2) {
						if ( listeners[i] == (tableModelListenerClass == null ? (tableModelListenerClass = classForName("javax.swing.event.TableModelListener")) : tableModelListenerClass) ) {
								((javax.swing.event.TableModelListener)listeners[i+1]).tableChanged(e);
								}
						}
				}

			public void fireColumnModelChanged(int col) {
					Object listeners[] = listenerList.getListenerList();
					for (int i=listeners.length-2; i>=0; i-=2) {
							if (listeners[i] == (columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener")) : columnModelListenerClass) ) {
									((ColumnModelListener)listeners[i+1]).columnModelChanged(col);
									}
							}
					}

		private int firstRow = 1;

		/**
			Retrieves the starting row number. (By default row numbers start with 1.)
		*/
		public final int getFirstRow() { return firstRow; }

		/**
			Sets the starting row number for row numbers.
		*/
		public void setFirstRow(int firstRow) { this.firstRow = firstRow; }

		/**
				Returns the row count of the wrapped model as last seen in <code>tableChanged</code>, or 0
				without a model.
		*/
		public int getRowCount() {
				// Stays 0 until the wrapped model sends its first event.
				return rowCount;
				}

		/**
				Returns 1.
		*/
		public int getColumnCount() {
				return 1;
				}

		/**
			Retrieves the total number of column in the model.
			@return Returns
															 the total number of columns in the model.
		*/
		public int getTotalColumnCount() {
				return 1;
				}

		/**
				Returns the name of the row number column.
		*/
		public String getColumnName(int col) {
				return column.getColumnName();
				}

		/**
				Returns <B>Object.class</B> regardless of <code>columnIndex</code>.
		*/
		public Class getColumnClass(int columnIndex) {
				return objectClass == null ? (objectClass = classForName("java.lang.Object")): objectClass;
				}

		/**
				Returns <CODE>false</CODE>.
		*/
		public boolean isCellEditable(int row, int col) {
				return false;
				}

		/**
				Returns the row number of <code>row</code>, counted from the first row number, as a string.
		*/
		public Object getValueAt(int row, int col) {
				// Row 0 shows firstRow. With the default of 1, row 0 shows "1" and row 9 shows
				// "10".
				return cache.intToString(firstRow + row);
				}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
				}

		public void addTableModelListener(javax.swing.event.TableModelListener l) {
				listenerList.add(tableModelListenerClass == null ? (tableModelListenerClass = classForName("javax.swing.event.TableModelListener")) : tableModelListenerClass, l);
				}

		public void removeTableModelListener(javax.swing.event.TableModelListener l) {
				listenerList.remove(tableModelListenerClass == null ? (tableModelListenerClass = classForName("javax.swing.event.TableModelListener")) : tableModelListenerClass, l);
				}

		public int	getColumnWidth(int col) {
				return column.getColumnWidth();
				}

		public void	setColumnWidth(int col, int width) {
				}

		public int	getColumnIndex(String name) {
				// name must not be null.
				return (name.equals(column.getColumnName())) ? 0 : -1;
				}

		public void	moveColumn(int col, int newIndex) {
				}

		public void	setColumnVisible(int col, boolean on) {
				}

		public int	getColumnFlags(int col) {
				return 0;
				}

		public Column	getColumn(int col) {
				return column;
				}

		public ExpColumnModel	getExpColumnModel(int col) {
				return null;
				}

		public ColumnModelEditor getColumnModelEditor() {
				return null;
				}

		public ColumnModel
		getWrappedColumnModel() { return null; }

		public Column createColumn() {
				return null;
				}

		public int addColumn(Column c, int pos) {
				return -1;
				}

		public boolean removeColumn(int col) {
				return false;
				}


		public void addColumnModelListener(za.co.obranor.gui.model.ColumnModelListener l) {
				listenerList.add(columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener")) : columnModelListenerClass, l);
				}

		public void removeColumnModelListener(za.co.obranor.gui.model.ColumnModelListener l) {
				listenerList.remove(columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener")) : columnModelListenerClass, l);
				}

		public Object getColumnProperty(int col, String key) {
				return null;
				}

	// Class/Method calls replacing class literals
	static Class tableModelListenerClass;
	static Class columnModelListenerClass;
	static Class objectClass;

	/**
	Loads the class with the given name.
	@param className the name of the class
	@return the {@link Class} for the specified class.
	@throws NoClassDefFoundError if the class cannot be found
	*/
	static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
	}



}
