package za.co.obranor.gui.model;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
  * An observable list wraps another list by reference and informs its list listeners of every
  * change made through it. It also tracks which objects were inserted or updated (dirty) and
  * which were removed, unless dirty checking is switched off.
  */
public class ObservableList extends AbstractList {

  protected EventListenerList listenerList = new EventListenerList();
  /**
   * The wrapped list. It is shared, not copied, so changes made here show in the caller's list.
   */
  protected List              list;
  protected HashSet           dirty        = new HashSet();
  protected HashSet           removed      = new HashSet();
  protected boolean           noDirtyChecking;


  public ObservableList() {
    this( new ArrayList());
  }

  /**
   * The list is stored directly rather than through setList, so no overridable method runs before
   * a subclass constructor has set itself up.
   */
  public ObservableList( List list ) {
    super();
    this.list = list;
  }

  /**
   * The array elements are copied into a new list that can grow.
   */
  public ObservableList( Object[] objects ) {
    this( new ArrayList( objects.length ));
    for( int i=0; i<objects.length; i++ ) {
      list.add( objects[ i ] );
    }
  }

  /**
   * Replaces the wrapped list and informs the listeners that the whole list changed.
   */
  public void setList( List l ) {
    list = l;
    fireListUpdated();
  }

  /**
   * Wraps the given observable list, so changes go through its own events as well.
   */
  public void setObservableList( ObservableList observableList ) {
    setList( observableList );
  }

  /**
   * Returns the wrapped list.
   */
  public List getRealList() {
    return( list );
  }

  public void addListListener( ListListener l ) {
    listenerList.add( ListListener.class, l );
  }

  public void removeListListener( ListListener l ) {
    listenerList.remove( ListListener.class, l );
  }

  //
  // List methods
  //

  public Object get( int index ) {
    return( list.get( index ));
  }

  public int size() {
    return( list.size());
  }

  public boolean isEmpty() {
    return( list.isEmpty());
  }

  public boolean contains( Object o ) {
    return( list.contains( o ));
  }

  public int indexOf( Object o ) {
    return( list.indexOf( o ));
  }

  public Object[] toArray() {
    return( list.toArray());
  }

  public boolean add( Object o ) {
    add( size(), o );
    return( true );
  }

  /**
   * A listener that throws IllegalArgumentException from objectInserting stops the insert, and
   * the exception reaches the caller with the list unchanged.
   */
  public void add( int index, Object o ) {
    Object[] listeners = listenerList.getListenerList();
    fireObjectInserting( listeners, index, o );
    list.add( index, o );
    modCount++;
    makeDirty( o );
    fireObjectInserted( listeners, index, o );
  }

  /**
   * A listener that throws IllegalArgumentException from objectDeleting stops the delete, and
   * the exception reaches the caller with the list unchanged.
   */
  public Object remove( int index ) {
    Object[] listeners = listenerList.getListenerList();
    Object o = list.get( index );
    fireObjectDeleting( listeners, index, o );
    list.remove( index );
    modCount++;
    makeRemoved( o );
    fireObjectDeleted( listeners, index, o );
    return( o );
  }

  public boolean remove( Object o ) {
    int index = indexOf( o );
    if( index < 0 ) return( false );
    remove( index );
    return( true );
  }

  /**
   * The new object counts as updated.
   */
  public Object set( int index, Object o ) {
    Object old = list.set( index, o );
    fireObjectUpdated( index, o, null );
    return( old );
  }

  /**
   * Empties the wrapped list with a single listUpdated. The objects are not marked removed.
   */
  public void clear() {
    list.clear();
    modCount++;
    fireListUpdated();
  }

  /**
   * Appends all the objects with a single listUpdated. The objects are not marked dirty.
   */
  public boolean addAll( Collection c ) {
    boolean changed = list.addAll( c );
    modCount++;
    fireListUpdated();
    return( changed );
  }

  /**
   * Sorts in natural order, then informs the listeners.
   */
  public void sort() {
    Collections.sort( list );
    fireListUpdated();
  }

  /**
   * Sorts with the comparator, natural order when it is null, then informs the listeners. An
   * exception from the comparator reaches the caller.
   */
  public void sort( Comparator comparator ) {
    Collections.sort( list, comparator );
    fireListUpdated();
  }

  //
  // Change tracking
  //

  public void setNoDirtyChecking( boolean on ) {
    noDirtyChecking = on;
  }

  public boolean isNoDirtyChecking() {
    return( noDirtyChecking );
  }

  /**
   * Objects inserted or updated since they were last made clean.
   */
  public HashSet getDirty() {
    return( dirty );
  }

  /**
   * Objects removed since they were last made clean.
   */
  public HashSet getRemoved() {
    return( removed );
  }

  public boolean isDirty() {
    return( !dirty.isEmpty() || !removed.isEmpty());
  }

  public void makeDirty( Object o ) {
    if( noDirtyChecking ) return;
    removed.remove( o );
    dirty.add( o );
  }

  /**
   * A removed object is no longer dirty.
   */
  public void makeRemoved( Object o ) {
    if( noDirtyChecking ) return;
    dirty.remove( o );
    removed.add( o );
  }

  public void makeClean( Object o ) {
    dirty.remove( o );
    removed.remove( o );
  }

  //
  // Events
  //

  /**
   * Informs all listeners that this list's contents may have changed.
   */
  public void fireListUpdated() {
    Object[] listeners = listenerList.getListenerList();
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == ListListener.class ) {
        ((ListListener)listeners[i+1]).listUpdated( this );
      }
    }
  }

  /**
   * Marks the object dirty and informs all listeners that it has been updated.
   *
   * @param index        List index of the object.
   * @param o            Object that has been updated.
   * @param event        Optional data to associate with the event.
   */
  public void fireObjectUpdated( int index, Object o, Object event ) {
    makeDirty( o );
    Object[] listeners = listenerList.getListenerList();
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == ListListener.class ) {
        ((ListListener)listeners[i+1]).objectUpdated( this, index, o, event );
      }
    }
  }

  /**
   * Looks up the object at the index and calls the three argument form.
   */
  public void fireObjectUpdated( int index, Object event ) {
    Object o = get( index );
    makeDirty( o );
    fireObjectUpdated( index, o, event );
  }

  /**
   * Looks up the index of the object and calls the three argument form.
   */
  public void fireObjectUpdated( Object o, Object event ) {
    makeDirty( o );
    fireObjectUpdated( indexOf( o ), o, event );
  }

  /**
   * @throws IllegalArgumentException from a listener to stop the object from being inserted.
   */
  protected void fireObjectInserting( Object[] listeners, int index, Object element ) {
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == ListListener.class ) {
        ((ListListener)listeners[i+1]).objectInserting( this, index, element );
      }
    }
  }

  protected void fireObjectInserted( Object[] listeners, int index, Object element ) {
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == ListListener.class ) {
        ((ListListener)listeners[i+1]).objectInserted( this, index, element );
      }
    }
  }

  /**
   * @throws IllegalArgumentException from a listener to stop the object from being deleted.
   */
  protected void fireObjectDeleting( Object[] listeners, int index, Object element ) {
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == ListListener.class ) {
        ((ListListener)listeners[i+1]).objectDeleting( this, index, element );
      }
    }
  }

  protected void fireObjectDeleted( Object[] listeners, int index, Object element ) {
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == ListListener.class ) {
        ((ListListener)listeners[i+1]).objectDeleted( this, index, element );
      }
    }
  }
}
