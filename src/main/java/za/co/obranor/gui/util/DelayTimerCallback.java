package za.co.obranor.gui.util;

/**
 * Callback invoked by a delay timer.
 */
public interface DelayTimerCallback {
	/**
	 * Invoked when the timer has fired.
	 */
	void trigger();
}
