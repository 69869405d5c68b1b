package za.co.obranor.gui.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import za.co.obranor.eval.Expression;
import za.co.obranor.gui.util.Debug;

/**
  * ExpandableList is a list that can collapse and expand it's elements, it does this
  * by using an expression to retrieve the children of each element. A non-null result that
  * does not implement the Collection interface is treated as a single child.
  *
  */
public class ExpandableList extends ObservableList {

  /**
   * Sign encodes the state: negative is a collapsed node with that many children, positive is an
   * expanded node whose children follow it, zero is a leaf. All three arrays are indexed by
   * visible row.
   */
  protected int           childCounts[];
	/**
	 * Nesting depth per visible row, where roots are 0. Rebuilt by createParentCounts after every
	 * structural change.
	 */
	protected int         	parentCounts[];
	/**
	 * Bit mask per row: bit 2^d is set while an ancestor line at depth d still has a later sibling
	 * below.
	 */
	protected int         	treeLines[];

  protected Expression  expression;
  protected boolean     isInternal;
  protected boolean     ignoreEvents;

  public ExpandableList( List observableList, Expression expression ) {
    super( observableList );
    this.expression = expression;
    createListInfo();
  }

  /**
   * isInternal keeps any listUpdated raised by the base class from running updateListInfo against
   * arrays that still describe the old list.
   */
  public void setList( List list ) {
    isInternal = true;
    super.setList( list );
    createListInfo();
    isInternal = false;
  }
  /**
   * Does nothing, so the inherited method is overridden.
   */
  public void setObservableList( ObservableList observableList ) {}

  /**
    * Create the initial expand arrays based on the current list
    * contents.
    */
  private void createListInfo() {
    // With a null expression the arrays are never created.
    if( expression == null ) return;
    int size = size();
    childCounts = new int[ size ];
    int c=0;
    Iterator it = iterator();
    while( it.hasNext() ) {
      Collection children = getListFromObject( it.next() );
      // Every row starts collapsed, so a row with children stores the negated child count.
      childCounts[ c++ ] = -children.size();
    }
    createParentCounts();
  }

  /**
    * Expand or collaps a tree line
    */
  public void expandCollaps( int element ) {
    // Leaves (zero) are left as they are.
    if( childCounts[ element ] > 0 ) {
      collaps( element );
    } else
    if( childCounts[ element ] < 0 ) {
      expand( element );
    }
  }

  /**
    * Expand a tree line
    */
  private void expand( int element ) {
    if( element >= childCounts.length || element < 0 || childCounts[ element ] > 0 ) return;
    isInternal = true;
    Collection children = getListFromObject( get( element ));
    int addSize = children.size();
    // Refreshes the count from the expression, since the children may have changed since the row
    // was last counted.
    childCounts[ element ] = -addSize;
    if( addSize <= 0 ) { isInternal = false; return; }
    // Opens addSize slots right after the element. For example [-2, 0] expanding row 0 with 2
    // children gives [-2, ?, ?, 0] before the children are filled in.
    int newListInfo[] = new int[ childCounts.length + addSize ];
    element++;
    System.arraycopy( childCounts, 0, newListInfo, 0, element );
    System.arraycopy( childCounts, element, newListInfo, element+addSize, childCounts.length-element );
    childCounts = newListInfo;
    element--;
    int c=element;
    Iterator it = children.iterator();
    // Showing children changes no data, so they are not marked dirty.
    boolean noCheck = noDirtyChecking;
    noDirtyChecking = true;
    while( it.hasNext() ) {
      Object para = it.next();
      // Each child is inserted and counted as collapsed before the parent's sign is flipped.
      add( ++c, para );
      Collection childChildren = getListFromObject( para );
      childCounts[ c ] = -childChildren.size();
    }
    noDirtyChecking = noCheck;
    // Turns the negated count positive, which marks the row as expanded.
    childCounts[ element ] = -childCounts[ element ];
    createParentCounts();
    isInternal = false;
  }

  /**
    * Collaps a tree line
    */
  private void collaps( int element ) {
    if( element >= childCounts.length || element < 0) return;
    isInternal = true;
    int removeSize = childCounts[ element ];
    // A row that is not expanded has no visible rows to remove.
    if( removeSize <= 0 ) {
      // Nothing to collaps, refresh the child count of the collapsed node
      childCounts[ element ] = -getListFromObject( get( element )).size();
      isInternal = false;
      return;
    }

    // Need to collaps all underlying elements
    for( int x=1; x<=removeSize; x++ ) {
      if( childCounts[ element + x ] > 0 ) {
        collaps( element + x );
      }
    }

    // The array shrinks before the rows are removed, so it already matches the list at the time
    // remove() runs.
    int newListInfo[] = new int[ childCounts.length - removeSize ];
    element ++;
    System.arraycopy( childCounts, 0, newListInfo, 0, element );
    System.arraycopy( childCounts, element+removeSize, newListInfo, 0+element, newListInfo.length-element );
    childCounts = newListInfo;
    // Hiding children removes no data, so they are not marked removed.
    boolean noCheck = noDirtyChecking;
    noDirtyChecking = true;
    for( int x=1; x<=removeSize; x++ ) {
      remove( element );
    }
    noDirtyChecking = noCheck;
    element--;
    // Turns the count negative, which marks the row as collapsed again.
    childCounts[ element ] = -childCounts[ element ];
    createParentCounts();
    isInternal = false;
  }


  /**
    * Can this element expand?
    */
  public boolean canExpand( int element ) {
    // An out-of-range index answers false instead of throwing.
    try {
      return( childCounts[ element ] < 0 );
    }
    catch( Exception e ) {
      return( false );
    }
  }

  /**
    * Can this element collapse?
    */
  public boolean canCollapse( int element ) {
    try {
      return( childCounts[ element ] > 0 );
    }
    catch( Exception e ) {
      return( false );
    }
  }

  /**
    * Retrieve the children of a list element using the expression.
    */
  private Collection getListFromObject( Object o ) {
    try {
      // A result that is not a Collection is wrapped as a single child, and null is a leaf. If the
      // expression throws, the error is logged and the node is treated as a leaf.
      Object result = expression.get( o );
      try {
        if( result == null ) return( new ArrayList(0) );
        return ((Collection)result);
      }
      catch( ClassCastException cce ) {
        List ret = new ArrayList(1);
        ret.add( result );
        return( ret );
      }
    }
    catch( Exception e ) {
      Debug.println( this, e );
      return( new ArrayList(0) );
    }
  }

  /**
    * Rebuilds the *entire* ListInfo Arrays from the current expand/collaps state.
    *
    * @return false if the current list's expand order has changed, true otherwise.
    *
    */
  private boolean updateListInfo() {
    // The collapse and expand steps below would otherwise raise events. The finally block clears
    // the flag even if a step throws.
    ignoreEvents = true;
    try {
      // Keep the old list
      int length = childCounts.length;
      int oldChildCounts[] = new int[ length ];
      System.arraycopy( childCounts, 0, oldChildCounts, 0, length );

      // Rebuild the list from scratch
      for( int i=0; i < childCounts.length; i++ ) {
        // The array shrinks as collapses happen, so childCounts.length is read again on each pass.
        collaps( i );
      }
      for( int i=0; i < length && i < childCounts.length; i++ ) {
        // If the old count is opposite to the current count this section was expanded,
        // so expand it again. Any other difference means the structure changed.
        int oldChildCount = oldChildCounts[ i ];
        int childCount = childCounts[ i ];
        // Equal magnitude with the opposite sign means the row was expanded before and still has
        // the same child count.
        if( oldChildCount == -childCount ) {
          expandCollaps( i );
        } else
        if( oldChildCount != childCount ) {
          expandCollaps( i );
          return( false );
        }
      }
      // childCounts[ i ] == -oldChildCounts[ i ]; for it all to be true.
      return( true );
    }
    finally {
      ignoreEvents = false;
    }
  }

  /**
    * Returns the 'line' of the parent-node for the given element.<br>
    * A root-node returns its own line.
    *
    * @param index          The index to determine the parent for
    * @return               The parent's line
    */
  public int getParent( int index ) {
    // Out-of-range indexes return 0, and roots return their own index.
    if( index >= parentCounts.length || index < 0 ) return( 0 );
    int parentCount = parentCounts[ index ];
    if( parentCount == 0 ) return( index );

    // Walks upward to the nearest row at a shallower depth.
    for(int i=index-1; i>=0; i-- ){
      if( parentCounts[ i ] < parentCount ) return( i );
    }
    return( 0 );
  }

  /**
    * Informs all listeners that this list's contents and structure may have changed.
    */
  public void fireListUpdated() {
    if( ignoreEvents ) return;
    // Changes from outside may have added or removed rows, so the tree info is rebuilt before
    // listeners hear of the change.
    if( !isInternal ) {
      updateListInfo();
      createParentCounts();
    }
    super.fireListUpdated();
  }

  /**
    * Informs all listeners that a object has stuctually been updated, if the object has caused
    * the list to shift in it's expansion order then <i>fireListUpdated</i> is called in
    * stead.
    *
    * @param index        List index of the object.
    * @param o            Object that has been updated.
    * @param event        Optional data to associate with the event.
    */
  public void fireObjectUpdated( int index, Object o, Object event ) {
    if( ignoreEvents ) return;
    boolean b = true;
    if( !isInternal ) {
      b = updateListInfo();
      createParentCounts();
    }
    // A change in structure moves rows, so a per-object event would point at the wrong index.
    if( b ) {
      super.fireObjectUpdated( index, o, event );
    } else {
      super.fireListUpdated();
    }
  }

  /**
    * Informs all listeners that a object has been inserted.
    *
    * @param listeners    Event listeners
    * @param index        List index of the object.
    * @param element      Object that has been inserted.
    */
  protected void fireObjectInserted( Object[] listeners, int index, Object element ) {
    if( ignoreEvents ) return;
    super.fireObjectInserted( listeners, index, element );
  }

  /**
    * Informs all listeners that a object is about to inserted.
    *
    * @param listeners    Event listeners
    * @param index        List index of the object.
    * @param element      Object that is about to be inserted.
    *
    * @throws IllegalArgumentException to stop the object from being inserted.
    */
  protected void fireObjectInserting( Object[] listeners, int index, Object element ) {
    if( ignoreEvents ) return;
    super.fireObjectInserting( listeners, index, element );
  }

  /**
    * Informs all listeners that a object has now been deleted.
    *
    * @param listeners    Event listeners
    * @param index        List index of the object.
    * @param ans          Object that has been deleted.
    */
  protected void fireObjectDeleted( Object[] listeners, int index, Object ans ) {
    if( ignoreEvents ) return;
    super.fireObjectDeleted( listeners, index, ans );
  }

  /**
    * Informs all listeners that a object is about to be deleted.
    *
    * @param listeners    Event listeners
    * @param index        List index of the object.
    * @param o            Object that is about to be deleted.
    *
    * @throws IllegalArgumentException to stop the object from being deleted.
    */
  protected void fireObjectDeleting( Object[] listeners, int index, Object o ) {
    if( ignoreEvents ) return;
    super.fireObjectDeleting( listeners, index, o );
  }

  /**
    * Informs all listeners that a object has stuctually been updated.
    *
    * @param index        List index of the object.
    * @param event        Optional data to associate with the event.
    */
  public void fireObjectUpdated( int index, Object event ) {
    if( ignoreEvents ) return;
    super.fireObjectUpdated( index, event );
  }

  /**
    * Informs all listeners that a object has stuctually been updated.
    *
    * @param o            Object that has updated.
    * @param event        Optional data to associate with the event.
    */
  public void fireObjectUpdated( Object o, Object event ) {
    if( ignoreEvents ) return;
    super.fireObjectUpdated( o, event );
  }


  /**
    * Get number of parents, ie how far the current item is nested.
    * @param index      The index of the list element to be checked.
    */
  public int getParentCount( int index ) {
    try {
      return( parentCounts[ index ] );
    }
    catch( Exception e ) {
      return( 0 );
    }
  }


  /**
    * Get the tree <i>line</i> to draw.
    *
    * @param index      The index of the list element to be checked.
    */
  public int getTreeLine( int index ) {
    try {
      return( treeLines[ index ] );
    }
    catch( Exception e ) {
      return( 0 );
    }
  }

  /**
    * Get number of children.
    * @param index      The index of the list element to be checked.
    */
  public int getChildCount( int index ) {
    try {
      return( childCounts[ index ] );
    }
    catch( Exception e ) {
      return( 0 );
    }
  }

  public void createParentCounts(){
    int length = childCounts.length;
    parentCounts = new int[ length ];
    treeLines = new int[ length ];
    // addParentCounts returns the row after the subtree it walked, so each step here starts at the
    // next root.
    for(int i=0; i<length; i=addParentCounts( i, 1 )){}
  }

  private int addParentCounts( int index, int addition ){
    int parentIndex = index;
    // Only a positive (expanded) count visits children. Collapsed rows and leaves just advance by
    // one.
    int childCount = childCounts[ index++ ];
    for(int i=1; i<=childCount; i++){
      parentCounts[ index ] = addition;
      // A child that has a later sibling adds its own depth bit. For example, two children at
      // depth 1 get 0+2=2 and 0, and grandchildren inherit those bits.
      if( i + 1 <= childCount ) treeLines[index] = treeLines[parentIndex] + (int)Math.pow( 2, addition );
      else treeLines[index] = treeLines[parentIndex];
      int x = childCounts[ index ];
      if( x > 0 ){ index = addParentCounts( index, addition+1 );
      } else index ++;
    }
    return( index );
  }

  /**
    * Operations that replace, reorder or expose the whole list collapse it first.
    */

  public void collapsAll(){for(int c=0;c<size();c++){collaps(c);}}
  /**
   * size() is read again each pass, so rows inserted by expand(c) are expanded in turn as the loop
   * reaches them.
   */
  public void expandAll(){for(int c=0;c<size();c++){expand(c);}}

  /**
   * Tree info is built again from scratch, so afterwards every row is a collapsed root.
   */
  public Object set( int c, Object o ) { collaps(c);Object obj=super.set(c,o); collapsAll(); createListInfo(); return( obj ); }
  public void sort() { collapsAll(); super.sort(); createListInfo(); }
  public void sort(Comparator comparator) { collapsAll(); super.sort(comparator); createListInfo(); }
  /**
   * Collapsing first means callers only see root rows.
   */
  public ListIterator listIterator() { collapsAll(); return( super.listIterator()); }
  public Object[] toArray() { collapsAll(); return( super.toArray()); }
}
