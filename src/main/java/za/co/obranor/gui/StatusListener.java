package za.co.obranor.gui;

import java.util.EventListener;

/**
 * Listener to listen for a status change.
 */
public interface StatusListener extends EventListener {
  /**
   * Receives the source, the new status object and a numeric status code.
   */
  public boolean statusChanged(Object source, Object o, int statusCode);
}
