package za.co.obranor.gui;

/**
 * HelpListener receives events that signal the panel
 * is requesting help on its own contents.  It is associated
 * with HelpEvent.
 */


public interface HelpListener {
	/**
	 * May throw any exception; the code that dispatches the event must handle it.
	 */
	public void helpRequested(HelpEvent event) throws Exception;
}
