/*
 * Receives status messages for display; the second argument is a display time, which
 * BusinessLogicAdapter passes on as milliseconds.
 */
package za.co.obranor.gui.framework;

public interface StatusHandler {
    void setStatus(Object status, int time);
    void setStatus(Object status);
}
