package za.co.obranor.gui.model;

import java.util.EventListener;
import java.util.List;

/**
  * List listener interface, an implementation of the Event Listener pattern to
  * be used by custom GUI displays using an underlying observable list.
  */
public interface ListListener extends EventListener {

  /**
   * Throwing IllegalArgumentException stops the insert.
   */
  public void objectInserting( List l, int listIndex, Object obj ) throws IllegalArgumentException;

  public void objectInserted( List l, int listIndex, Object obj );

  /**
   * Throwing IllegalArgumentException stops the delete.
   */
  public void objectDeleting( List l, int listIndex, Object obj ) throws IllegalArgumentException;

  public void objectDeleted( List l, int listIndex, Object obj );

  public void listUpdated( List l );

  public void objectUpdated( List l, int listIndex, Object obj, Object eventData );

}
