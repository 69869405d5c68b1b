package za.co.obranor.gui.model;

import java.util.EventObject;

/**
  * Event to trigger Object Filtering, carrying the object to do the check on.
  */
public class FilterEvent extends EventObject {

  /**
   * Set by FilterList before each dispatch to the listeners.
   */
  private Object filterObject;

  public FilterEvent( Object source ) {
    super( source );
  }

  public void setFilterObject( Object o ) {
    filterObject = o;
  }

  public Object getFilterObject() {
    return( filterObject );
  }

}
