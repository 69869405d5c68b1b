package za.co.obranor.gui.slacktime;

 /** A SlackTimeTask is a task that is run when the GUI is idle.
  */
 public interface SlackTimeTask {
 
	/**
	 * Called on the event dispatch thread after an idle period. Exceptions are caught and printed
	 * by the registry.
	 */
	public void runSlackTask();
	
 }
