package za.co.obranor.gui;

/**
 * A target that can be started and stopped.
 */
public interface TargetOperation {
  /**
   * Neither method takes arguments or returns a result.
   */
  public void start();
  public void stop();
}
