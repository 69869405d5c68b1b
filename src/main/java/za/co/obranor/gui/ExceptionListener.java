/*
 * Listener that is handed a Throwable with its source object.
 */
package za.co.obranor.gui;

import java.util.EventListener;

public interface ExceptionListener extends EventListener {
    boolean handleException(Object source, Throwable throwableException);
}
