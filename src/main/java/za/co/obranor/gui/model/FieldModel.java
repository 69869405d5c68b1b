package za.co.obranor.gui.model;

import java.awt.event.InputEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.util.VetoException;

/**
  * Model for a single field, taking its value from a TableModel at the
  * cursor position of a CursorModel and its width from a ColumnModel.
  */
public class FieldModel implements CursorModelListener, ColumnModelListener, TableModelListener {

  private TableModel        tableModel;
  private CursorModel       cursorModel;
  private ColumnModel       columnModel;
  private String            columnName;
  private int               columnIndex = -1;
  /**
   * Width used whenever the column cannot be resolved.
   */
  private int               columnWidth = 10;
  private Object            defaultValue = "";
  /**
   * row and col hold the cell last resolved by getValue or getToolip, and getType reads them.
   */
  private int               row;
  private int               col;
  private boolean           invalid;
  private boolean           defaultUsed;
  private EventListenerList listenerList = new EventListenerList();
  private ChangeEvent       changeEvent = new ChangeEvent( this );

/* ********************
 * Basic setup methods
 * ******************** */
  /**
    * Set the model, setting the model automatically sets the TableModel and, should the
    * model implement those interfaces, the ColumnModel and CursorModel.
    */
  public void setModel( TableModel model ) {
    setTableModel( model );
    if( model instanceof ColumnModel ) setColumnModel( (ColumnModel)model );
    if( model instanceof CursorModel ) setCursorModel( (CursorModel)model );
  }
  public TableModel getModel() { return( getTableModel()); }

  /**
    * Set the tableModel to use.
    */
  public void setTableModel( TableModel newTableModel ) {
    if( tableModel != null ) {
      tableModel.removeTableModelListener( this );
    }
    tableModel = newTableModel;
    if( tableModel != null ) tableModel.addTableModelListener( this );
  }
  public TableModel getTableModel() { return( tableModel ); }


  /**
    * Set the columnModel to use.
    */
  public void setColumnModel( ColumnModel newColumnModel ) {
    if( columnModel != null ) columnModel.removeColumnModelListener( this );
    columnModel = newColumnModel;
    if( columnModel != null ) {
      columnModel.addColumnModelListener( this );
      // Resolves the column name against the new model and fires a change.
      columnModelChanged( -1 );
    }
  }
  public ColumnModel getColumnModel() { return( columnModel ); }


  /**
    * Set the cursorModel to use.
    */
  public void setCursorModel( CursorModel newCursorModel ) {
    if( cursorModel != null ) {
      cursorModel.removeCursorModelListener( this );
    }
    cursorModel = newCursorModel;
    if( cursorModel != null ) cursorModel.addCursorModelListener( this );
  }
  public CursorModel getCursorModel() { return( cursorModel ); }


/* **********************************
 * General required property methods
 * ********************************** */
  /**
    * Returns true if all atributes needed have been supplied
    */
  public boolean hasRequiredProps() {
    return(    (tableModel  != null)
            && (cursorModel != null)
            && (columnModel != null));
  }

  public void setColumnName( String newColumnName ) {
    columnName = newColumnName;
    if( columnModel != null ) columnModelChanged( -1 );
  }
  public String getColumnName() { return( columnName ); }

/* **********************************
 * Property retrieval methods
 * ********************************** */
  /**
    * Gets the current object,  calls the tableModel getValueAt with the
    * current cursor row and the named column, or the cursor column if no
    * column is set.
    */
  public Object getValue() {
    if( hasRequiredProps()) {
      row = cursorModel.getCursorRow();
      // A named column wins. Otherwise the field follows the cursor column.
      col = columnIndex<0 ? cursorModel.getCursorCol() : columnIndex;
      // Any cell outside the table falls through to the default value.
      if( row >= 0 && col >= 0 && row < tableModel.getRowCount() && col < columnModel.getTotalColumnCount() ) {
        defaultUsed = false;
        return( tableModel.getValueAt( row, col ));
      }
    } else {
      col = -1;
      row = -1;
    }
    defaultUsed = true;
    return( defaultValue );
  }
  public int getRow() { return( row ); }
  public int getCol() { return( col ); }


  /**
    * Was the returned value a default value?  This method should be called after,
    * and only after, getting the object and would return true if, and only if, the
    * selected field does not exist or there are no TableModel, ColumnModel or CursorModel.
    */
  public boolean wasDefault() { return( defaultUsed ); }


  /**
    * Get the Class for the current field, should the TableModel also implement TypedTableModel this
    * method uses the getTypeAt call to get type information.  If the TypedTableModel is not
    * supported this method uses TableModel's getColumnClass method.
    */
  public Class getType( Object value ) {
    if( tableModel instanceof TypedTableModel ) {
      // Uses the row and col from the last getValue, so getValue should be called first.
      return( ((TypedTableModel)tableModel).getTypeAt( row, col, value ));
    } else {
      return( tableModel.getColumnClass( col ));
    }
  }

  /**
    * General method to indicate that the one of the properties required for display has changed
    * in a way that might effect the painting of the allowed area for the data on screen.
    */
  public boolean isInvalid() {
    // Reading the flag clears it, so only the first caller after a width change sees true.
    if( invalid ) {
      invalid = false;
      return( true );
    }
    return( false );
  }


  /**
    * Get the column width.
    */
  public int getColumnWidth() { return( columnWidth ); }


/* ******************************
 * Listener / event related code
 * ****************************** */

  public void cursorMoving( CursorModel source, int newRow, int newCol, InputEvent inputEvent ) throws VetoException {}

  public void cursorMoved( CursorModel source, int oldRow, int oldCol, InputEvent inputEvent ) {
    if( !hasRequiredProps()) return;
    // Without a column name the field tracks the cursor column and refreshes on every move. With a
    // name, only a row change matters.
    if( columnName == null ) {
      columnIndex = source.getCursorCol();
      columnModelChanged( columnIndex );
      fireStateChanged();
    } else
    if( oldRow != source.getCursorRow() ) {
      fireStateChanged();
    }
  }


  public void cursorMoveBlocked( CursorModel source, int vk, int pageSize, InputEvent e ) {
  }


  public void setDefaultValue( Object o ) { defaultValue = o; }
  public Object getDefaultValue() { return( defaultValue ); }


  public void addChangeListener(ChangeListener l) {
    listenerList.add(ChangeListener.class, l);
  }


  public void removeChangeListener(ChangeListener l) {
          listenerList.remove(ChangeListener.class, l);
  }


  /**
   * Notifies all listeners that have registered interest for
   * notification on this event type.
   *
   * @see EventListenerList
   */
  protected void fireStateChanged() {
    Object[] listeners = listenerList.getListenerList();
    // EventListenerList stores class/listener pairs, so the loop steps by 2 and notifies the
    // newest listener first.
    for (int i = listeners.length-2; i>=0; i-=2) {
      if (listeners[i]==ChangeListener.class) {
        ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
      }
    }
  }


  /* ********************************************
  * Column model events
  * ******************************************** */
  public void columnModelChanged( int col ) {
    // -1 means the whole model changed, so the name is resolved again. Any other column is ignored
    // unless it is this field's column.
    if( col < 0 ) {
      if( columnName != null ) columnIndex = columnModel.getColumnIndex( columnName );
    } else
    if( col != columnIndex ) {
      return;
    }
    int oldcolumnWidth = columnWidth;
    if( columnIndex >= 0 ) {
      columnWidth = columnModel.getColumnWidth( columnIndex );
    } else {
      columnWidth = 10;
    }
    if( oldcolumnWidth != columnWidth ) {
      invalid = true;
    }
    fireStateChanged();
  }


  /* ********************************************
  * Tablemodel events
  * ******************************************** */

  /**
  * This fine grain notification tells listeners the exact range
  * of cells, rows, or columns that changed.
  */
  public void tableChanged( TableModelEvent e ) {
    // A header change may rename or reorder columns, so the field always refreshes.
    if( e.getFirstRow() == TableModelEvent.HEADER_ROW ) {
      fireStateChanged();
    } else {
      if( cursorModel == null ) return;
      int row = (cursorModel==null)?0:cursorModel.getCursorRow();
      // Row changes matter only if they cover the cursor row.
      if( row >= e.getFirstRow() && row <= e.getLastRow() ) {
        fireStateChanged();
      }
    }
  }

  public String getToolip() {
    if( hasRequiredProps()) {
      // Overwrites the col field that getType reads later.
      col = columnIndex<0 ? cursorModel.getCursorCol() : columnIndex;
      Column c = columnModel.getColumn( col );
      if( c instanceof BasicColumn ) return( ((BasicColumn)c).getToolTip());
    }
    return( null );
  }

}
