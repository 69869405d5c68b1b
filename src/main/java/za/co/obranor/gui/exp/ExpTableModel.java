/*
 * Adapts a list of row objects to a Swing table: each cell is read or written by evaluating the
 * column's ExpColumn against the row object. The class also acts as a cursor model, sort source
 * and search target by passing calls to its list, column model and inner cursor model, and it
 * re-fires their events with itself as the source. It registers itself as a listener on the
 * current list, column model and cursor model, and each setter moves that registration from the
 * old object to the new one. Column layout is loaded and saved only after both a name and a Config
 * are set.
 */
package za.co.obranor.gui.exp;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ParseException;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.editor.ValueEditSite;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.model.AbstractTableAndColumnModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ColumnModelListener;
import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.CursorModelListener;
import za.co.obranor.gui.model.DefaultCursorModel;
import za.co.obranor.gui.model.ExpandableList;
import za.co.obranor.gui.model.FilterList;
import za.co.obranor.gui.model.FilterListener;
import za.co.obranor.gui.model.HasConfig;
import za.co.obranor.gui.model.ListListener;
import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.model.Searchable;
import za.co.obranor.gui.model.SortEvent;
import za.co.obranor.gui.model.SortListener;
import za.co.obranor.gui.model.SortableTableModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.util.Debug;
import za.co.obranor.gui.util.VetoException;
import za.co.obranor.gui.util.WrappedException;

public class ExpTableModel extends AbstractTableAndColumnModel 
                           implements SortableTableModel, CursorModel, 
                                      ColumnModelListener, CursorModelListener, ListListener,
                                      CellPainterBroker, ValueEditorBroker,
                                      HasConfig, Searchable
{
  protected String name;
  protected Config config;
  protected ObservableList list;
  protected ExpColumnModel columnModel;
  /**
   * True only when the column model was created by a constructor that was given no column model;
   * load and save touch the column model only in that case.
   */
  protected boolean columnModelOwned;
  protected ValueEditorBroker valueEditorBroker;
  protected CellPainterBroker cellPainterBroker;
  /**
   * The initial instance is replaced by the main constructor, which calls setCursorModel with a
   * cursor model bound to this table model.
   */
  protected CursorModel cursorModel = new DefaultCursorModel();
  protected ExpMasterLink masterLink;
  protected String expandableProperty;
  protected Expression expandableExpression;
  /**
   * A value of -1 means the rows are not known to be in any column order; inserts, updates and
   * list replacement reset it.
   */
  protected int lastSortCol = -1;
  protected boolean lastSortDesc = false;

  public ExpTableModel( List newList, ExpColumnModel columnModel)
  {
    // The list is set before the column model, and the cursor model comes last because
    // DefaultCursorModel is given this model as its table.
    setList(newList);
    setColumnModel(columnModel);
    setCursorModel(new DefaultCursorModel(this));
  }
  public ExpTableModel() { this(new ObservableList()); }
  public ExpTableModel( List newList) { 
    // The "cols" model is created here, so it is marked as owned after the chained constructor
    // returns, because setColumnModel clears the flag.
    this( newList, new ExpColumnModel("cols")); 
    columnModelOwned = true;
  }
  public ExpTableModel( ExpColumnModel columnModel) { this(new ObservableList(), columnModel); }
  public ExpTableModel( String name) { this(name, new ObservableList()); }
  public ExpTableModel( String name, List list)
  {
    this(list);
    setNameNoLoad( name);
  }
  
  public CursorModel getCursorModel(){ return cursorModel; }
  /**
   * Moves this model's listener registration from the old cursor model to the new one, so cursor
   * events keep being re-fired through cursorMoving, cursorMoved and cursorMoveBlocked.
   */
  public void setCursorModel( CursorModel cursorModel)
  {
    if ( this.cursorModel != null)
    {
      this.cursorModel.removeCursorModelListener( this);
    }
    this.cursorModel = cursorModel;
    if ( cursorModel != null)
    {
      cursorModel.addCursorModelListener( this);
    }
  }
  
  public void setNameNoLoad( String name) { this.name = name; }
  /**
   * load runs only once both name and config are present, so whichever of setName or setConfig is
   * called last triggers it. The NoLoad variants set the value without loading.
   */
  public void setName( String name) throws Exception
  {
    setNameNoLoad( name);
    if ( name != null && config != null) load();
  }
  public String getName(){ return name;}
  
  public void setConfigNoLoad( Config config) { this.config = config; }
  public void setConfig( Config config) throws Exception
  {
    setConfigNoLoad( config);
    if ( name != null && config != null) load();
  }
  public Config getConfig() { return config;}
  
  /**
   * Requires a non-null config; the column layout is read from the sub-config named after this
   * model.
   */
  public void load() throws Exception {
    Config cfg = config.getSubConfig( name); 
    if ( columnModelOwned)
    {
      columnModel.setConfigNoLoad( cfg);
      columnModel.load();
    }
  }

  public void save() {
    Config cfg = config.getSubConfig( name);
    if ( columnModelOwned)
    {
      columnModel.setConfigNoLoad( cfg);
      columnModel.save();
    }
  }
  //
  // Functions relating to list
  //
  public void setList( List newList) {
    // A new list has no known sort order.
    lastSortCol = -1;
    // An expandable expression, once parsed, is applied to every later list, so rows keep
    // expanding after the list is replaced.
    if ( expandableExpression != null && !(newList instanceof ExpandableList))
      newList= new ExpandableList( newList, expandableExpression);
    if ( !(newList instanceof ObservableList)) newList = new ObservableList( newList);
    if ( list != null) list.removeListListener( this);
    list = (ObservableList) newList;
    if ( list != null)
	  list.addListListener( this);
	else
	  list = DUMMY_LIST;
    // A HEADER_ROW event tells JTable that the table structure has changed, so it rebuilds
    // completely.
    fireTableModelEvent( new TableModelEvent( this, TableModelEvent.HEADER_ROW)); 
  }
  
  public ObservableList getList(){ return list;}

  //
  // Functions relating to columnModel
  //
  public void setColumnModel( ExpColumnModel newColumnModel)
  {
    // The column model must be non-null because a listener is registered on it straight away.
    if ( columnModel != null) columnModel.removeColumnModelListener( this);
    columnModel = newColumnModel;
    columnModel.addColumnModelListener( this);
    columnModelOwned = false;
  }
  
  public ExpColumnModel getColumnModel() { return columnModel;}

  /**
   * The identity mappings are hooks: getValueAt and setValueAt pass row numbers through mapRow
   * before indexing the list.
   */
  public int mapRow( int row){ return row;}

  public int unmapRow( int row){ return row;}

  public int mapCol( int col){ return col;}
  
  public int unmapCol( int col){ return col;}

  public ExpColumn getColumn( String name)
  {
    int i = columnModel.getColumnIndex( name);
    return i < 0? null: (ExpColumn) columnModel.getColumn( i);
  }

  public void setEditor( String columnName, ValueEditor ed)
  {
    ExpColumn c = getColumn( columnName);
    if ( c != null) c.setEditor( ed);
  }

  public void setPainter( String columnName, CellPainter p)
  {
    ExpColumn c = getColumn( columnName);
    if ( c != null) c.setPainter( p);
  }

  public void setMandatory( String columnName, boolean on)
  {
    ExpColumn c = getColumn( columnName);
    if ( c != null) c.setMandatory( on);
  }
  
  public void resizeColumnToFit( String columnName)
  {
    ExpColumn c = getColumn( columnName);
    if ( c != null)
      resizeColumnToFit( c.getColumnIndex());
  }
  
  public void resizeColumnToFit( int col)
  {
    columnModel.setColumnWidth( col, calcOptimalColumnWidth( col));
  }
  
  public void resizeColumnsToFit()
  {
    int nc = columnModel.getColumnCount();
    for ( int i = 0; i < nc; i++)
      resizeColumnToFit( i);
  }
  
  /**
   * Width is counted in characters: the longest toString of any cell value or of the caption, plus
   * 2. For example, values "abc" and "hello" with caption "Name" give 5 + 2 = 7.
   */
  public int calcOptimalColumnWidth( int col)
  { 
    int maxlen = 0;
    int n = getRowCount();
    for ( int i = 0; i < n; i++)
    {
      Object o = getValueAt( i, col);
      if ( o != null)
      {
        int len = o.toString().length();
        if ( len > maxlen) maxlen = len;
      }
    }
    String s = getColumn( col).getColumnCaption();
    if ( s != null)
    {
      int len = s.length();
      if ( len > maxlen) maxlen = len;    
    }
    return maxlen + 2; 
  }
  //
  // Delegating to List
  //
  public void add( Object o) { getList().add( o); }
  
  public void clear() { getList().clear();}
  
  public boolean remove( Object o) 
  {
    // Removing the cursor row needs the cursor moved as well. For example, in a 5-row list,
    // removing index 4 moves the cursor to 3, removing index 2 keeps it at 2 (now the next row),
    // and removing the only row sets it to -1. A veto from the cursor model is thrown after the
    // object has already been removed.
    if ( !list.contains( o)) return false;
    if ( o.equals( getCursorObject()) )
    {
      int index = list.indexOf( o);
      boolean removed = list.remove( o);
      int size = list.size();
      if ( size == 0)
        setCursorPosition( -1, 0, null);
      else
      if ( size == index)
        setCursorPosition( index -1, 0, null);
      else
      if ( index == 0)
        setCursorPosition( 0, 0, null);
      else
       setCursorPosition( index, 0, null); 
      return removed;
    }
    return list.remove( o);
  }
  
  public int indexOf( Object o) {return getList().indexOf( o); }
  
  public Object get( int index) {return getList().get( index); }
  
  public Object get( int index, String columnName) throws Exception
  {
    // Evaluates the named column against the row object at index.
    return getColumn( columnName).get( get( index));
  }
  
  public Object get( String columnName ) throws Exception
  {
    // Evaluates against the cursor row object, which is null when the cursor is outside the rows.
    return getColumn( columnName).get( getCursorObject());
  }

  //
  // Functions relating to ObservableList, delegating to list
  //  
  public void setNoDirtyChecking( boolean on) {getList().setNoDirtyChecking( on); }
  
  public boolean isNoDirtyChecking() {return getList().isNoDirtyChecking(); }
  
  public HashSet getDirty() { return getList().getDirty(); }

  public HashSet getRemoved() { return getList().getRemoved();}

  public boolean isDirty() { return getList().isDirty(); }

  public void makeDirty( Object o) { getList().makeDirty( o);}

  public void makeRemoved( Object o) { getList().makeRemoved( o);}

  public void makeClean( Object o) { getList().makeClean( o);}

  /**
   * Any exception from the listeners or the list ends the call silently, so doneSorting is fired
   * only when both earlier steps succeed.
   */
  public void sort()
  {
    try
    {
      fireStartSorting( new SortEvent( this));
      getList().sort(); 
      fireDoneSorting( new SortEvent( this)); 
    }
    catch ( Exception e)
    {}
  }

  public void sort( Comparator c)
  {
    try {
      fireStartSorting( new SortEvent( this)); 
      getList().sort( c);
      fireDoneSorting( new SortEvent( this));  
    } catch ( Exception e) {}
  }
  
  public void listUpdated()
  {
    // Signals a structure change so JTable reloads all rows and columns after outside changes to
    // the list.
    fireTableModelEvent( new TableModelEvent( this, TableModelEvent.HEADER_ROW));
  }
  //
  // Functions relating ExpMasterLink
  //
  public void setExpMasterLink( ExpMasterLink newMasterLink)
  {
    // Detaches the old link from this detail before attaching the new one.
    if ( masterLink != null) masterLink.setDetail( null);
    masterLink = newMasterLink;
    if ( masterLink != null) masterLink.setDetail( this);
  }
  
  public ExpMasterLink getMasterLink()
  {
    // Creates a link on first use, so the master setters always have a link to write into.
    if ( masterLink == null) setExpMasterLink( createExpMasterLink());
    return masterLink;
  }
  
  protected ExpMasterLink createExpMasterLink() { return new ExpMasterLink();}
  
  public void setMaster( ExpTableModel model) { getMasterLink().setMaster( model);}
  
  public ExpTableModel getMaster()
  {
    // Returns null without creating a link when none was ever set.
    if ( masterLink == null) return null;
    return getMasterLink().getMaster();
  }
  public void setMasterColumnName( String name) { getMasterLink().setColumnName( name); }
  
  public String getMasterColumnName() { return getMasterLink().getColumnName(); } 
  //
  // Functions relating to ColumnModel
  //
  public int getColumnCount() { return columnModel.getColumnCount(); }

  public int getTotalColumnCount() { return columnModel.getTotalColumnCount(); }

  public int getColumnWidth( int col) { return columnModel.getColumnWidth( col); }

  public void setColumnWidth( int col, int width) { columnModel.setColumnWidth( col, width); }

  public int getColumnIndex( String name) { return columnModel.getColumnIndex( name); }

  public void moveColumn( int col, int newIndex) {columnModel.moveColumn( col, newIndex);}

  public void setColumnVisible( int col, boolean on) { columnModel.setColumnVisible( col, on); }

  public int getColumnFlags( int col) { return columnModel.getColumnFlags( col); }

  public Column getColumn( int col) { return columnModel.getColumn( col); }

  public ExpColumnModel getExpColumnModel( int col){ return columnModel.getExpColumnModel( col); }
  
  public ColumnModelEditor getColumnModelEditor() { return null;}
  
  public ColumnModel getWrappedColumnModel() { return columnModel; }

  public Column createColumn() { return null; }

  public int addColumn( Column c, int index) { 
    if ( columnModel == null) return -1;
    return columnModel.addColumn( c, index);
  }

  public boolean removeColumn( int col) { 
    if ( columnModel == null)
      return false;
    else
      return columnModel.removeColumn( col);
  }

  public Object getColumnProperty( int col, String key)
  { return columnModel.getColumnProperty( col, key);}

  public void columnModelChanged( int col){ fireColumnModelChanged( col);}
  
  //
  // Functions relating to AbstractTableModel
  //
  public int getRowCount() { return list.size(); }

  /**
   * Column type, editability and mandatory state come from the ExpColumn and are the same for
   * every row.
   */
  public Class getColumnClass( int columnIndex) { return columnModel.getExpColumn( columnIndex).getType(); }

  public String getColumnName ( int columnIndex) { return columnModel.getColumn( columnIndex).getColumnName(); }

  public boolean isCellEditable( int rowIndex, int columnIndex) 
                  {  return !columnModel.getExpColumn( columnIndex).isReadOnly(); }

  public Object getValueAt( int rowIndex, int columnIndex)
  {
    try 
    {
      // Checked evaluation errors are wrapped so they can leave this TableModel method, which has
      // no throws clause.
      return columnModel.getExpColumn( columnIndex).get( list.get( mapRow( rowIndex)));
    } 
    catch ( Exception x) 
    {
      throw new WrappedException( x);
    }
  }

  public void setValueAt( Object value, int rowIndex, int columnIndex)
  {
    try
    { 
      // Writes through the column expression into the row object.
      columnModel.getExpColumn( columnIndex).set( list.get( mapRow( rowIndex)), value);
    }
    catch ( Exception x)
    {
      x.printStackTrace();
      throw new WrappedException( x);
    }
    // Announces the change on the list; objectUpdated below turns list update notices into a
    // single-row table event.
    list.fireObjectUpdated( mapRow( rowIndex), null);
  }

  public boolean isMandatory( int rowIndex, int columnIndex)
               { return columnModel.getExpColumn( columnIndex).isMandatory(); }
  
  //
  // Functions relating to CursorModel
  //
  public void setMoveCursorOnEnter( int direction){ cursorModel.setMoveCursorOnEnter( direction);}

  public int getMoveCursorOnEnter(){ return cursorModel.getMoveCursorOnEnter();}
  
  public boolean moveCursor( int vk, int pageSize, InputEvent e){ return cursorModel.moveCursor( vk, pageSize, e); }

  public void setTableModel( javax.swing.table.TableModel tableModel) { cursorModel.setTableModel( tableModel); }

  public javax.swing.table.TableModel getTableModel() { return cursorModel.getTableModel(); } 

  public void setCursorPosition( int newRow, int newCol, InputEvent inputEvent)throws VetoException
  { cursorModel.setCursorPosition( newRow, newCol, inputEvent);}

  public int getCursorRow() {return cursorModel.getCursorRow();}

  public int getCursorCol() {return cursorModel.getCursorCol();}

  /**
   * Resolved lazily and cached, and used as the key under which cursor listeners are stored in
   * listenerList.
   */
  static Class cursorModelListenerClass;
  public void addCursorModelListener( CursorModelListener l)
  {
    listenerList.add( (cursorModelListenerClass == null)?
        (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener")): cursorModelListenerClass, l);
  }

  public void removeCursorModelListener( CursorModelListener l)
  {
    listenerList.remove( ( cursorModelListenerClass == null)?
        (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener")):cursorModelListenerClass, l);
  }

  //
  // CursorListener Methods
  //
  public void cursorMoving( CursorModel source, int newRow, int newCol, InputEvent inputEvent)throws VetoException
  {
    fireCursorMoving( newRow, newCol, inputEvent);
  }

  public void cursorMoved( CursorModel source, int oldRow, int oldCol, InputEvent inputEvent)
  {
    fireCursorMoved( oldRow, oldCol, inputEvent);
  }

  public void cursorMoveBlocked( CursorModel source, int vk, int pageSize, InputEvent e)
  {
    fireCursorMoveBlocked( vk, pageSize, e);
  }

  /**
   * Walks the class/listener pairs from last to first. A VetoException from any listener stops the
   * walk and reaches the inner cursor model, which can then refuse the move.
   */
  protected void fireCursorMoving( int newRow, int newCol, InputEvent inputEvent) throws VetoException
  {
    Object[] listeners = listenerList.getListenerList();
    for ( int i = listeners.length - 2; i >= 0; i -= 2)
    {
      if (listeners[i] == ( cursorModelListenerClass == null?
          (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener")) : cursorModelListenerClass))
      {
        ( (CursorModelListener) listeners[i + 1]).cursorMoving( this, newRow, newCol, inputEvent);
      }
    }
  }

  /**
   * Unlike fireCursorMoving, walks the pairs from first to last.
   */
  protected void fireCursorMoved( int oldRow, int oldCol, InputEvent inputEvent)
  {
    Object[] listeners = listenerList.getListenerList();
    int n = listeners.length;
    for ( int i = 0; i < n; i += 2) {
      if (listeners[i] == (cursorModelListenerClass == null?
          (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener")): cursorModelListenerClass))
      {
        ( (CursorModelListener) listeners[i + 1]).cursorMoved( this, oldRow, oldCol, inputEvent);
      }
    }
  }

  protected void fireCursorMoveBlocked( int vk, int pageSize, InputEvent inputEvent)
  {
    Object[] listeners = listenerList.getListenerList();
    int n = listeners.length;
    for ( int i = 0; i < n ; i += 2) {
      if (listeners[i] == (cursorModelListenerClass == null?
          (cursorModelListenerClass = classForName("za.co.obranor.gui.model.CursorModelListener")): cursorModelListenerClass))
      {
        ( (CursorModelListener) listeners[i + 1]).cursorMoveBlocked( this, vk, pageSize, inputEvent);
      }
    }
  }
  //
  // Implementation of ListListener
  //
  public void objectInserting(List list, int index, Object o)  throws IllegalArgumentException{}
  
  public void objectInserted( List list, int index, Object o)  
  { 
    // An inserted row may break the recorded sort order.
    lastSortCol = -1;
    fireTableModelEvent( new TableModelEvent( this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
  }
  
  public void objectDeleting( List list, int index, Object o)  throws IllegalArgumentException{}
  
  /**
   * Removal keeps the order of the remaining rows, so lastSortCol is left as it is.
   */
  public void objectDeleted( List list, int index, Object o)   
  {
    fireTableModelEvent( new TableModelEvent( this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
  }
  
  public void listUpdated(List list) {lastSortCol = -1;fireTableModelEvent( new TableModelEvent( this, TableModelEvent.HEADER_ROW));}
  
  public void objectUpdated(List list, int index, Object o, Object state){ lastSortCol = -1;fireTableModelEvent( new TableModelEvent( this, index));}
  // 
  // Public Methods relating to ListListener
  // 
  public void objectUpdated( Object o)
  {
    // Looks up the object's current row, so callers need only the object and not its index.
    list.fireObjectUpdated( list.indexOf( o), null);
  }  
  //
  // Convenience Methods
  //
  public Object getCursorObject() 
  { 
    // Returns null when the cursor is -1 or past the last row.
    int row = getCursorRow();
    if ( row < 0 ||  row >= getRowCount()) return null;
    return getList().get( row);
  }
  
  public void fireCursorObjectUpdated()
  {
    int row = getCursorRow();
    // The same range check as getCursorObject, so a cursor outside the rows fires nothing.
    if ( row >= 0 && row < getRowCount())
    	getList().fireObjectUpdated( row, null);
  }
  //
  // Functions relating to CellPainterBroker
  //
  public CellPainter getCellPainterForRow( Component c, TableModel model, int row, Class type)
  {
    return columnModel.getCellPainterForRow( c, model, row, type);
  }
  
  
  public CellPainter getCellPainterForCell( Component c, TableModel model,int row, int col, Object value, Class type)
  {
    return columnModel.getCellPainterForCell( c, model, row, col, value, type);
  }
  //
  // Functions relating to ValueEditorBroker
  //
  public ValueEditor getValueEditorForCell( Container c, TableModel model, int row, int col, Object value, Class type)
  {
    return columnModel.getValueEditorForCell( c, model, row, col, value, type);
  }
  
   
  public void stopEditorForStart( ValueEditor valueEditor, ValueEditSite editSite)
  {
    columnModel.stopEditorForStart( valueEditor, editSite);
  }
  /**
   * Looks up the text typed for column lastKey and returns 0 when none exists. It records the
   * first row whose value equals that text ignoring case and the first row whose value starts with
   * it. For "ab" with rows "abc" and "ab", row 0 is the partial match and row 1 the exact match,
   * so the method returns 2 and moves the cursor to row 1. For "ab" alone it returns 3, and for
   * "abc" alone it returns 4.
   */
  public int search( HashMap searchInfo, String lastKey, TableModel model, ColumnModel colModel, CursorModel cursorModel)
  {
    Object value = searchInfo.get( lastKey);
    int partialMatchIndex = -1;
    int exactMatchIndex = -1;
    if ( value == null) return 0;
    ExpColumn c = getColumn( lastKey);
    if ( c ==  null) return 0;
    int col = c.getColumnIndex();
    int n = getRowCount();
    String valueStr = value.toString().toLowerCase();
    int row;
    for ( row = 0; row < n; row++)
    {
      Object o  = getValueAt( row, col);
      if ( o != null)
      {
        String s = o.toString();
        // The else means a row counted as an exact match is not also counted as the partial match.
        // A later row equal to the text still counts as partial, since equality implies a matching
        // prefix.
        if ( exactMatchIndex < 0 && s.equalsIgnoreCase( valueStr))
        {
          exactMatchIndex = row;
        }
        else
        if ( partialMatchIndex < 0 && s.toLowerCase().startsWith( valueStr))
        {
          partialMatchIndex = row;
        }
      }
    }
    // result codes: 0 no match, 2 exact and partial, 3 only exact, 4 only partial
    int ans;
    if ( partialMatchIndex >= 0)
    {
      if ( exactMatchIndex >= 0) 
      {
        ans = 2;
        row = exactMatchIndex;
      }
      else
      {
        ans = 4;
        row = partialMatchIndex;
      }
    }
    else
    if ( exactMatchIndex >= 0) 
    {
      ans = 3;
      row = exactMatchIndex;
    }
    else 
    {
      row = -1;
      ans = 0;
    }
    if ( row >= 0)
      try
      {
    	// This is the cursorModel parameter, which hides the field, so the cursor of the caller's
    	// model moves. Vetoes and other failures are ignored and the result code is still
    	// returned.
    	cursorModel.setCursorPosition( row, col, null);
      }
      catch ( Exception x){}
    return ans;
  }
  
  public void addFilterListener( FilterListener listener) throws Exception
  {
	// A null listener on a filtered list unwraps it back to the real list and fires a structure
	// change. A non-null listener on an unfiltered list wraps it in a FilterList first. A null
	// listener on an unfiltered list does nothing.
	if ( list instanceof FilterList)
	{
		if ( listener == null)
		{
			list.removeListListener( this);
			list = new ObservableList( ((FilterList) list).getRealList());
			list.addListListener( this);
			listUpdated();
		}
	    else	
		    ((FilterList) list).addFilterListener( listener);
	}
	else
	if ( listener != null)
	{
		list.removeListListener( this);
		list = new FilterList( list);
		list.addListListener( this);
	    ((FilterList) list).addFilterListener( listener);	
	}
  }
  public void refilter() throws Exception
  {
	  // Works only after addFilterListener has wrapped the list.
	  if ( !(list instanceof FilterList))
		throw new Exception("Can only refilter a filter list");
	  ((FilterList)list).reFilter();
  }
  
  // Override this to implement something more sophisticated
  public void sort( final int col, final boolean desc) throws Exception
  {
	  // The column is looked up before the listeners are told, so an invalid index fails before
	  // startSorting.
	  final ExpColumn ec = columnModel.getExpColumn( col);
	  try {
		  fireStartSorting( new SortEvent( this, col, desc));
		  list.sort( new Comparator() { 
			  public int compare( Object a, Object b)
			  {
				  try
				  {
					  // Checked errors cannot leave a Comparator, so they are wrapped. The outer
					  // catch then rethrows them along with listener errors.
					  int ans = ec.compare( a, b);
					  // Descending order negates the column's result: a comparison of 1 becomes
					  // -1.
					  if ( desc) ans = -ans;
					  return ans;
				  } catch ( Exception x) { throw new WrappedException( x); }
			  }
		  });
		  // The sort is recorded only after the list sort succeeds, so a failed sort leaves the
		  // previous values.
		  lastSortCol = col; lastSortDesc = desc;
		  fireDoneSorting( new SortEvent( this, col, desc));
	  } catch ( Exception e) { throw e; }
  }
  
  public void setSelected( Object o) { 
	 // The object must already be in the list. The cursor moves to its row at column 0.
	 if ( !getList().contains( o))
		 throw new IllegalArgumentException( "Object "+o+" does not exist in model"+getName());
	 setCursorPosition( getList().indexOf( o), 0, null);
  }
  public void setSelected( int index) { setCursorPosition( index, 0, null); }
  public String getExpandableProperty() {
  	return expandableProperty;
  }
  
  public void setExpandableProperty(String expandableProperty) {
  	this.expandableProperty = expandableProperty;
  	// Parses at once so the current list is wrapped immediately. The expression is parsed only
  	// while none is cached, so a later property change keeps the earlier expression.
  	getExpandableExpression();
  }          	  
  
  public Expression getExpandableExpression() {
    if ( expandableExpression == null && expandableProperty != null &&
         expandableProperty.length() > 0 && getColumnModel() != null)
    {
      try {
        // A parse error is logged and leaves the expression null, so rows do not expand.
        expandableExpression = getColumnModel().parse( expandableProperty);
      } catch( ParseException e) { Debug.println( this, e); }
      if ( expandableExpression != null && !(getList() instanceof ExpandableList))
      {
        List list = getList();
        if ( list == null) list = new ArrayList();
        // Passing the current list back through setList wraps it in an ExpandableList. It also
        // resets lastSortCol and fires a structure change.
        setList( list);
      }
    }
    return expandableExpression;
  }  
  
  public int getLastSortCol() {
    return lastSortCol;
  }
  
  public void setLastSortCol( int lastSortCol) {
    this.lastSortCol = lastSortCol;
  }
  
  public boolean isLastSortDesc() {
    return lastSortDesc;
  }
  
  public void setLastSortDesc( boolean lastSortDesc) {
    this.lastSortDesc = lastSortDesc;
  }
  
  /**
   * A shared empty list used as the fallback by setList.
   */
  protected static final ObservableList DUMMY_LIST =  new ObservableList( new ArrayList());
  static Class sortListenerClass;
  public void addSortListener( SortListener sortListener) {
    listenerList.add( (sortListenerClass == null)?
       (sortListenerClass = classForName("za.co.obranor.gui.model.SortListener")): sortListenerClass, sortListener);
  }
  
  /**
   * Calls startSorting on each sort listener, last registered first. An exception from any
   * listener stops the walk and reaches the caller.
   */
  public void fireStartSorting( SortEvent e) throws Exception
  {
	    Object[] listeners = listenerList.getListenerList();
	    for ( int i = listeners.length - 2; i >= 0; i -= 2)
	    {
	      if (listeners[i] == ( sortListenerClass == null?
	          (sortListenerClass = classForName("za.co.obranor.gui.model.SortListener")): sortListenerClass))
	      {
	        ( (SortListener) listeners[i + 1]).startSorting( e);
	      }
	    }  
  }
  
  public void fireDoneSorting( SortEvent e) throws Exception
  {
	    Object[] listeners = listenerList.getListenerList();
	    for ( int i = listeners.length - 2; i >= 0; i -= 2)
	    {
	      if (listeners[i] == ( sortListenerClass == null?
	          (sortListenerClass = classForName("za.co.obranor.gui.model.SortListener")): sortListenerClass))
	      {
	        ( (SortListener) listeners[i + 1]).doneSorting( e);
	      }
	    }  
  }
  /**
   * Turns a missing class into an error, because these lookups are for listener interfaces whose
   * absence cannot be recovered from.
   */
  static Class classForName(String className) {
    try { return Class.forName(className); } 
	catch (ClassNotFoundException e) { 
	  throw new NoClassDefFoundError(e.getMessage()); 
	}
  }  
}
