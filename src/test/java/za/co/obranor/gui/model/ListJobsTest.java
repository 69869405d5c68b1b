/*
 * Drives the list features an application reaches through ExpTableModel over a list of Node beans:
 * tree rows, a row filter, master/detail, dirty tracking, search, an insert veto and sorting. Each
 * test builds a model with the two columns "name" and "children" and reads the shown rows back as
 * a comma-joined string of column 0. The application's own list is checked directly alongside the
 * model, to tell what only changes the view from what changes the data. Table events are caught by
 * a listener where the test needs to see what the grid was told.
 */
package za.co.obranor.gui.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;

/**
 * The list jobs as an application reaches them through ExpTableModel: tree rows, filter,
 * master/detail, change tracking, search and a veto.
 */
public class ListJobsTest {

  /**
   * A bean whose getters the columns "name" and "children" read; a null children list marks a
   * leaf.
   */
  public static class Node {
    private String name;
    private List children;
    public Node( String name, List children ) { this.name = name; this.children = children; }
    public String getName() { return name; }
    public void setName( String name ) { this.name = name; }
    public List getChildren() { return children; }
    public String toString() { return name; }
  }

  static Node node( String name, Node[] children ) {
    // Null children give a null list, so the node is a leaf. Otherwise the array is copied into an
    // ArrayList because Arrays.asList is fixed-size, and the tests clear and add children.
    return new Node( name, children == null ? null : new ArrayList( Arrays.asList( children )));
  }

  static ExpTableModel model( List rows ) {
    ExpColumnModel cm = new ExpColumnModel();
    cm.setBaseClass( Node.class );
    cm.addColumn( new ExpColumn( "name", "Name", 10, 1 ), -1 );
    cm.addColumn( new ExpColumn( "children", "Children", 10, 1 ), -1 );
    return new ExpTableModel( rows, cm );
  }

  /**
   * Joins the column-0 value of each shown row with commas, e.g. a expanded over a1 and a2 gives
   * "a,a1,a2,b".
   */
  static String rows( ExpTableModel m ) {
    StringBuffer s = new StringBuffer();
    for( int i=0; i<m.getRowCount(); i++ ) {
      if( i > 0 ) s.append( ',' );
      s.append( m.getValueAt( i, 0 ));
    }
    return s.toString();
  }

  /**
   * Returns a list that fills with every TableModelEvent the model fires after this call.
   */
  static List events( ExpTableModel m ) {
    final List events = new ArrayList();
    m.addTableModelListener( new TableModelListener() {
      public void tableChanged( TableModelEvent e ) { events.add( e ); }
    });
    return events;
  }

  @Test
  public void treeRowsExpandCollapseAndSurviveAnEmptiedChildList() {
    Node a = node( "a", new Node[] { node( "a1", new Node[0] ), node( "a2", new Node[0] ) });
    Node b = node( "b", new Node[0] );
    ExpTableModel m = model( new ArrayList( Arrays.asList( new Node[] { a, b })));
    m.setExpandableProperty( "children" );
    // Once an expandable property is set, the model's list is an ExpandableList that holds the
    // tree operations.
    ExpandableList tree = (ExpandableList) m.getList();
    assertEquals( "a,b", rows( m ));
    assertTrue( tree.canExpand( 0 ));

    // expandCollaps toggles the row; a1 at row 1 then has one parent above it.
    tree.expandCollaps( 0 );
    assertEquals( "a,a1,a2,b", rows( m ));
    assertEquals( 1, tree.getParentCount( 1 ));
    tree.expandCollaps( 0 );
    assertEquals( "a,b", rows( m ));
    assertFalse( "showing and hiding children changes no data", m.isDirty());

    // The expanded row's children drop to none, then a row is edited.
    tree.expandCollaps( 0 );
    // The shown row a loses all its children while expanded, and the next update must rebuild the
    // tree without the missing rows.
    a.getChildren().clear();
    m.setValueAt( "a", 0, 0 );
    assertEquals( "a,b", rows( m ));
    // Later updates still rebuild the tree.
    a.getChildren().add( node( "a3", new Node[0] ));
    m.setValueAt( "a", 0, 0 );
    assertEquals( "a,a3,b", rows( m ));
    // Also after an update that found only collapsed rows.
    tree.expandCollaps( 0 );
    m.setValueAt( "a", 0, 0 );
    b.getChildren().add( node( "b1", new Node[0] ));
    m.setValueAt( "b", 1, 0 );
    assertTrue( "b's new child is seen", tree.getChildCount( 1 ) != 0 );
  }

  @Test
  public void treeRowWithoutAChildListIsALeaf() {
    // a1 and b have null child lists, so neither can expand, before or after a is opened.
    Node a = node( "a", new Node[] { node( "a1", null ) });
    ExpTableModel m = model( new ArrayList( Arrays.asList( new Node[] { a, node( "b", null ) })));
    m.setExpandableProperty( "children" );
    ExpandableList tree = (ExpandableList) m.getList();
    assertEquals( "a,b", rows( m ));
    assertFalse( tree.canExpand( 1 ));
    tree.expandCollaps( 0 );
    assertEquals( "a,a1,b", rows( m ));
    assertFalse( tree.canExpand( 1 ));
  }

  @Test
  public void filterShowsAcceptedRowsAndDroppingItShowsAll() throws Exception {
    List data = new ArrayList( Arrays.asList( new Node[] {
        node( "a", null ), node( "b", null ), node( "c", null ) }));
    ExpTableModel m = model( data );
    List events = events( m );
    m.addFilterListener( new FilterListener() {
      public int filterObject( FilterEvent e ) {
        // Returns the remove action for "b" and the add action for every other row, so refiltering
        // hides only b.
        return "b".equals( ((Node) e.getFilterObject()).getName()) ? Filter.FILTER_ACTION_REMOVE : Filter.FILTER_ACTION_ADD;
      }
    });
    m.refilter();
    assertEquals( "a,c", rows( m ));
    assertEquals( "the application's list keeps every row", 3, data.size());
    assertFalse( "filtering changes no data", m.isDirty());
    int inserts = 0;
    for( int i=0; i<events.size(); i++ ) {
      if( ((TableModelEvent) events.get( i )).getType() == TableModelEvent.INSERT ) inserts++;
    }
    // Refiltering inserts the accepted rows one event each: two here, for a and c.
    assertEquals( "one insert event per shown row", 2, inserts );

    events.clear();
    // Passing null drops the filter, which brings back all three rows and fires events to the
    // grid.
    m.addFilterListener( null );
    assertEquals( "a,b,c", rows( m ));
    assertFalse( "the grid is told the filter is gone", events.isEmpty());
  }

  @Test
  public void detailFollowsMasterRowAndNeverEmptiesMasterData() throws Exception {
    Node a = node( "a", new Node[] { node( "a1", new Node[0] ), node( "a2", new Node[0] ) });
    Node b = node( "b", new Node[0] );
    Node c = node( "c", null );
    ExpTableModel master = model( new ArrayList( Arrays.asList( new Node[] { a, b, c })));
    ExpTableModel detail = model( new ArrayList());
    // The detail shows the "children" list of the master's cursor row, starting with row 0, so it
    // shows a's children.
    detail.setMaster( master );
    detail.setMasterColumnName( "children" );
    assertEquals( "a1,a2", rows( detail ));
    // The detail list wraps a's own child list rather than a copy, so the add below lands in a.
    assertSame( a.getChildren(), detail.getList().getRealList());

    // A new detail row lands in the master row's own child list.
    detail.add( node( "a3", new Node[0] ));
    assertEquals( 3, a.getChildren().size());

    // b has an empty child list and c a null one; both show an empty detail. Going back to a must
    // still find all three children, so switching rows did not clear a's list.
    master.setCursorPosition( 1, 0, null );
    assertEquals( "", rows( detail ));
    master.setCursorPosition( 2, 0, null );
    assertEquals( "", rows( detail ));
    master.setCursorPosition( 0, 0, null );
    assertEquals( "a1,a2,a3", rows( detail ));
    assertEquals( 3, a.getChildren().size());
  }

  @Test
  public void editsAndRemovesAreTrackedUntilMadeClean() {
    Node a = node( "a", null );
    Node b = node( "b", null );
    ExpTableModel m = model( new ArrayList( Arrays.asList( new Node[] { a, b })));
    assertFalse( m.isDirty());

    // Column 0 is name, so this renames a and marks it dirty; removing b then puts it in the
    // removed set.
    m.setValueAt( "x", 0, 0 );
    assertTrue( m.isDirty());
    assertTrue( m.getDirty().contains( a ));
    m.remove( b );
    assertTrue( m.getRemoved().contains( b ));
    // Each tracked row is made clean on its own, and only then does the model report nothing
    // dirty.
    m.makeClean( a );
    m.makeClean( b );
    assertFalse( m.isDirty());

    // With dirty checking off, neither an add nor an edit is tracked.
    m.setNoDirtyChecking( true );
    m.add( node( "c", null ));
    m.setValueAt( "y", 0, 0 );
    assertFalse( m.isDirty());
  }

  @Test
  public void searchFindsRowByColumnTextAndMovesCursor() {
    ExpTableModel m = model( new ArrayList( Arrays.asList( new Node[] {
        node( "apple", null ), node( "Berry", null ), node( "cherry", null ) })));
    HashMap info = new HashMap();
    // The search text "berry" differs in case from the row "Berry", yet row 1 is found and the
    // cursor moves to it.
    info.put( "name", "berry" );
    assertEquals( 3, m.search( info, "name", m, m.getColumnModel(), m.getCursorModel()));
    assertEquals( 1, m.getCursorRow());
    info.put( "name", "ch" );
    assertEquals( 4, m.search( info, "name", m, m.getColumnModel(), m.getCursorModel()));
    assertEquals( 2, m.getCursorRow());
  }

  @Test
  public void vetoFromObjectInsertingLeavesListUnchanged() {
    ExpTableModel m = model( new ArrayList( Arrays.asList( new Node[] { node( "a", null ) })));
    List events = events( m );
    m.getList().addListListener( new ListListener() {
      // Throwing from objectInserting vetoes the insert; the exception leaves add, and the list,
      // the dirty state and the events must stay as they were.
      public void objectInserting( List l, int i, Object o ) { throw new IllegalArgumentException( "no" ); }
      public void objectInserted( List l, int i, Object o ) {}
      public void objectDeleting( List l, int i, Object o ) {}
      public void objectDeleted( List l, int i, Object o ) {}
      public void listUpdated( List l ) {}
      public void objectUpdated( List l, int i, Object o, Object d ) {}
    });
    try {
      m.add( node( "b", null ));
      fail( "the insert was not vetoed" );
    }
    catch( IllegalArgumentException e ) {}
    assertEquals( "a", rows( m ));
    assertFalse( m.isDirty());
    assertTrue( events.isEmpty());
  }

  @Test
  public void sortByColumnReordersRowsInPlace() throws Exception {
    List data = new ArrayList( Arrays.asList( new Node[] { node( "b", null ), node( "c", null ), node( "a", null ) }));
    ExpTableModel m = model( data );
    // Sorting column 0 with true gives c,b,a, and the application's list itself is reordered.
    m.sort( 0, true );
    assertEquals( "c,b,a", rows( m ));
    assertEquals( "c", data.get( 0 ).toString());
    assertEquals( 0, m.getLastSortCol());
  }
}
