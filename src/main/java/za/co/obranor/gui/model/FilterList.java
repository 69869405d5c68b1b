package za.co.obranor.gui.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

/**
  * An observable list holding the objects of a stored real list that are
  * accepted by the registered filter listeners.
  */
public class FilterList extends ObservableList implements Filter {

  protected EventListenerList listenerList = new EventListenerList();
  protected List              realList;


  public FilterList() {
    super();
  }

  public FilterList( List list ) {
    super();
    setList( list );
  }
  /**
    * Add a filter to be used
    */
  public void addFilterListener( FilterListener listener ) {
    listenerList.add( FilterListener.class, listener );
  }



  public void setList( List l) {
    // The shown list is a copy, so that reFilter can clear it and rebuild it from the full
    // contents without emptying the caller's list.
    realList = l;
    super.setList( new ArrayList(l) );
  }


  /**
    * Returns the stored, unfiltered list.
    */
  public List getRealList() {
    return( realList );
  }


  /**
    * Calls all the registered filters on the stored list...
    */
  public void reFilter() throws Exception {
    // With no listeners registered, the shown list stays empty. Showing and hiding rows changes
    // no data, so nothing is marked dirty or removed meanwhile.
    boolean noCheck = noDirtyChecking;
    noDirtyChecking = true;
    try {
      clear();
      Iterator i = realList.iterator();
      while( i.hasNext() ) {
        Object listObject = i.next();
        filterObject( listObject );
      }
    }
    finally {
      noDirtyChecking = noCheck;
    }
    fireListUpdated();
  }


  private void filterObject( Object o ) throws Exception {
    Object[] listeners = listenerList.getListenerList();
    FilterEvent e = new FilterEvent( this );
    e.setFilterObject( o );
    boolean added = false;
    // Listeners run newest first, so the earliest registered listener decides last and its verdict
    // stands.
    for( int i = listeners.length-2; i>=0; i-=2 ) {
      if( listeners[i] == FilterListener.class ) {
        int result = ((FilterListener)listeners[i+1]).filterObject( e );
        switch( result ){
          case( Filter.FILTER_ACTION_REMOVE ) :
            if( added ) { remove( size()-1 ); added = false; }
            break;
          case( Filter.FILTER_ACTION_ADD ) :
            if( !added ) { add( o ); added = true; }
            break;
          default :
            // Throwing stops reFilter partway, leaving the list partly filled and fireListUpdated
            // not called.
            throw( new Exception( "Invalid filter return status" ));
        }
      }
    }
  }


  public String toString() {
    StringBuffer s = new StringBuffer();

    s.append( "Real List...\n\n" );
    Iterator i = this.iterator();
    while( i.hasNext() ) {
      s.append( i.next());
      s.append( "\n" );
    }

    s.append( "Filtered List...\n\n" );
    i = realList.iterator();
    while( i.hasNext() ) {
      s.append( i.next());
      s.append( "\n" );
    }

    return( s.toString());
  }
}
