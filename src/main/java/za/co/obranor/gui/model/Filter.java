package za.co.obranor.gui.model;

import java.util.List;

/**
  * Contract to contruct a filtered list,  be very carefull with  this
  * one as a the real list needs to be stored to enable possible future
  * filtering...
  */
public interface Filter {

  /**
   * Values a FilterListener returns from filterObject. Any other value is an error.
   */
  public static final int FILTER_ACTION_REMOVE = 0;
  public static final int FILTER_ACTION_ADD = 1;

  public void addFilterListener( FilterListener listener );
  public void setList( List l );
  public void reFilter() throws Exception;

}
