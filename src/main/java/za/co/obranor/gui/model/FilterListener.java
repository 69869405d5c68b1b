package za.co.obranor.gui.model;

import java.util.EventListener;

/**
  * Listener for the Filter interface...
  */
public interface FilterListener extends EventListener {

  /**
    * Called by the filter, should return one of the
    * FILTER_ACTION_* constants as defined in the Filter interface.  If the
    * returned value is not one of these then the filter throws
    * an exception.
    */
  public int filterObject( FilterEvent e );

}
