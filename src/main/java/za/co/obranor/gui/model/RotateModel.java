/*
 * Shows a wrapped table model transposed, so each wrapped row becomes a column and each wrapped
 * column becomes a row. Reads, writes, type lookups and painter and editor requests swap the row
 * and column indices before passing them on. setModel attaches the wrapped model, and also its
 * column model and brokers when it supplies them. The row count comes from that column model, so
 * one must be set before the view is queried. Change events from the wrapped table and column
 * model are fired again with their indices swapped.
 */
package za.co.obranor.gui.model;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.editor.EditorManager;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.PainterManager;

/**
	Presents the rows of the wrapped table model as columns and its columns as rows.
*/
public class RotateModel  extends AbstractTableAndColumnModel
														implements TableModelListener, ColumnModelListener, CellPainterBroker, ValueEditorBroker {
		/**
		 * The wrapped model; setTableModel registers this view as its listener.
		 */
		protected TableModel tableModel;
		/**
		 * Same object as tableModel when that is a TypedTableModel, else null; getTypeAt asks it
		 * for cell types.
		 */
		protected TypedTableModel typedTableModel;
		protected ColumnModel columnModel;
		/**
		 * Default painter and editor sources, replaced in setModel when the wrapped model is its
		 * own broker.
		 */
		protected CellPainterBroker painterBroker = PainterManager.getInstance();
		protected ValueEditorBroker editorBroker = EditorManager.getInstance();

		/**
		 * The one column description returned for every rotated column, so caption, width and
		 * flags are shared by all of them.
		 */
		protected BasicColumn valueCol = new BasicColumn("value", "Value", 25, 1);

		public RotateModel() {
				}

		/**
		 * The column model and brokers are taken only when tm implements those interfaces;
		 * otherwise the current ones stay.
		 */
		public void setModel(TableModel tm) {
				setTableModel(tm);
				if ( tm instanceof ColumnModel) {
						setColumnModel((ColumnModel)tm);
						}

				if (tm instanceof CellPainterBroker)
						setCellPainterBroker((CellPainterBroker)tm);
				if (tm instanceof ValueEditorBroker)
						setValueEditorBroker((ValueEditorBroker)tm);
				}

		public TableModel getModel() {
				return getTableModel();
				}

		/**
		 * Moves this listener from the previous model to tm; tm must not be null, since a listener
		 * is added to it.
		 */
		public void setTableModel(TableModel tm) {
				if ( tableModel != null)
						tableModel.removeTableModelListener(this);
				tableModel = tm;
				tableModel.addTableModelListener(this);
				if ( tableModel instanceof TypedTableModel )
						typedTableModel = (TypedTableModel) tableModel;
				else
						typedTableModel = null;
				}

		public TableModel getTableModel() {
				return tableModel;
				}

		/**
		 * Moves this listener from the previous column model to cm, which must not be null.
		 */
		public void setColumnModel(ColumnModel cm) {
				if ( columnModel != null)
						columnModel.removeColumnModelListener(this);
				columnModel = cm;
				columnModel.addColumnModelListener(this);
				}

		public ColumnModel getColumnModel() {
				return columnModel;
				}

		public void setCellPainterBroker(CellPainterBroker p) {
				painterBroker = p;
				}

		public CellPainterBroker getCellPainterBroker() {
				return painterBroker;
				}

		public void setValueEditorBroker(ValueEditorBroker e) {
				editorBroker = e;
				}

		public ValueEditorBroker getValueEditorBroker() {
				return editorBroker;
				}

		/**
		 * Rotated rows are wrapped columns, so this needs a column model to be set.
		 */
		public int getRowCount() {
				return columnModel.getColumnCount();
				}

		public Class getColumnClass(int columnIndex) {
				return objectClass == null ? (objectClass = classForName("java.lang.Object") ): objectClass;
				}

		public String getColumnName(int columnIndex) {
				return valueCol.getColumnCaption();
				}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
				return true;
				}

		public Object getValueAt(int rowIndex, int columnIndex) {
				// Indices are swapped: rotated row 3, column 5 reads wrapped row 5, column 3.
				return tableModel.getValueAt(columnIndex, rowIndex);
				}

		public void setValueAt(Object value, int rowIndex, int columnIndex) {
				tableModel.setValueAt(value, columnIndex, rowIndex);
				}

		/**
		 * Without a typed model, the type is the value's runtime class, or Object for a null
		 * value.
		 */
		public Class getTypeAt(int rowIndex, int columnIndex, Object value) {
				if (typedTableModel != null)
						return typedTableModel.getTypeAt(columnIndex, rowIndex, value);
				else {
						Class c;
						if ( value == null) {
								c = objectClass == null ? (objectClass = classForName("java.lang.Object") ) : objectClass;
								} else
										c = value.getClass();
						return c;
						}
				}

		public int getColumnCount() {
				return tableModel.getRowCount();
				}

		public int getTotalColumnCount() {
				return getColumnCount();
				}

		public int getColumnWidth(int col) {
				return valueCol.getColumnWidth();
				}

		public void setColumnWidth(int col, int width) {
				// All columns share valueCol, so one width change resizes every column, though
				// only col is announced.
				valueCol.setColumnWidth(width);
				this.fireColumnModelChanged(col);
				}

		public int getColumnIndex(String name) {
				return 0;
				}

		public void moveColumn(int col, int newIndex) {
				}

		public void setColumnVisible(int col, boolean on) {
				}

		public int getColumnFlags(int col) {
				return 1;
				}

		public Column getColumn(int col) {
				return valueCol;
				}

		public ExpColumnModel getExpColumnModel(int col) {
				return null;
				}

		public ColumnModelEditor getColumnModelEditor() {
				return null;
				}

		public ColumnModel getWrappedColumnModel() {
				return columnModel;
				}

		public Column createColumn() {
				return null;
				}

		public int addColumn(Column c, int index) {
				return -1;
				}

		public boolean removeColumn(int col) {
				return false;
				}

		public Object getColumnProperty(int col, String key) {
				return columnModel.getColumnProperty(col, key);
				}
		public void tableChanged(javax.swing.event.TableModelEvent e) {
				javax.swing.event.TableModelEvent v;
				// A single-cell update at wrapped row r, column c becomes an update of rotated row
				// c, column r; wrapped cell (4, 2) fires rows 2 to 2, column 4. Any other change
				// becomes a whole-table event.
				if (e.getColumn() >= 0 && e.getFirstRow() >= 0 && e.getType() == TableModelEvent.UPDATE&& e.getFirstRow() == e.getLastRow()) {
						// limit the notification to the single cell.
						v = new javax.swing.event.TableModelEvent(this, e.getColumn(), e.getColumn(), e.getFirstRow(), TableModelEvent.UPDATE);
						} else {
								v = new javax.swing.event.TableModelEvent(this);
								}
				fireTableModelEvent(v);
				// The wrapped row count is the rotated column count, so column listeners are told
				// that any column may have changed.
				fireColumnModelChanged(-1);
				}

		public void columnModelChanged(int col) {
				TableModelEvent e;
				// A wrapped column is a rotated row, so column 2 becomes an update of row 2 across
				// all columns; a negative col means the whole model.
				if ( col < 0) {
						e = new TableModelEvent(this);
						} else {
								e = new TableModelEvent(this, col, col, TableModelEvent.ALL_COLUMNS, TableModelEvent.UPDATE);
								}
				fireTableModelEvent(e);
				}

		public CellPainter getCellPainterForRow(java.awt.Component c, javax.swing.table.TableModel model, int row, Class type) {
				// Hands the broker the wrapped model instead of model, with row 0.
				return painterBroker.getCellPainterForRow(c, tableModel, 0, type);
				}

		public CellPainter getCellPainterForCell(java.awt.Component c, javax.swing.table.TableModel model, int row, int col, Object value, Class type) {
				// Swaps row and column and passes the wrapped model, so the broker picks a painter
				// for the wrapped cell.
				return painterBroker.getCellPainterForCell(c, tableModel, col, row, value, type);
				}

		public ValueEditor getValueEditorForCell(java.awt.Container c, javax.swing.table.TableModel model, int row, int col, Object value, Class type) {
				// Same swap as for painters, so the editor is chosen for the wrapped cell.
				return editorBroker.getValueEditorForCell(c, tableModel,col, row, value, type);
				}

		public void stopEditorForStart(za.co.obranor.gui.editor.ValueEditor ve, za.co.obranor.gui.editor.ValueEditSite es) {
				editorBroker.stopEditorForStart(ve, es);
				}

	// Class/Method calls replacing class literals
	static Class objectClass;

	/**
	Loads the class with the given name.
	@param className the name of the class
	@return the {@link Class} for the specified class.
	@throws NoClassDefFoundError if the class cannot be found
	*/
	static Class classForName(String className) {
	try {
		// A missing class is turned into NoClassDefFoundError, so callers need no
		// checked-exception handling.
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
	}



}
