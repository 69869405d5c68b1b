package za.co.obranor.gui.slacktime;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import za.co.obranor.config.Config;

 /** Manages objects that implement the SlackTimeTask interface and executes them
  *  once no further user events have been detected for the configured delay.
  */
 public class SlackTimeRegistery implements SlackTimeTask, ActionListener {
	 
	 /**
	  * Created during static initialisation, before the static block below, so the AWT listener
	  * never sees a null registry.
	  */
	 private static SlackTimeRegistery registery = new SlackTimeRegistery();
	 
	 static {
		 // Any key, mouse, action or input method event postpones the slack tasks.
		 java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener(){
		     public void eventDispatched(java.awt.AWTEvent e) {
		         // Every matching event restarts the one-shot timer, so tasks run only after the
		         // delay passes with no input.
		         registery.reStart();
		     }
		 }, java.awt.AWTEvent.KEY_EVENT_MASK | java.awt.AWTEvent.MOUSE_EVENT_MASK | 
     									java.awt.AWTEvent.ACTION_EVENT_MASK | java.awt.AWTEvent.INPUT_METHOD_EVENT_MASK);
	 }
	
	/**
	 * Resolves this class once by name, caches it in registeryClass and loads the configuration
	 * kept for it.
	 */
	private Config cfg = Config.getInstance(registeryClass == null ?  registeryClass  = loadClass("za.co.obranor.gui.slacktime.SlackTimeRegistery") : registeryClass);
	/**
	 * The registry is the ring's permanent head, so the ring is never empty; its own runSlackTask
	 * does nothing.
	 */
	private WeakElement currentElement = WeakElement.create(this,null);
	private Timer timer;
	
	private SlackTimeRegistery() {
		// Default of 250 ms, used when "delayTime" is missing or not an integer, since parseInt
		// throws NumberFormatException for both.
		int delay = 250;
		String delayString = cfg.getString("delayTime");
		try {delay = Integer.parseInt(delayString);} catch(NumberFormatException nfe) {}
		timer = new Timer(delay, this);
		timer.setRepeats(false); // Timer is restarted by user activity and fires only once per start.
	}
	
	public static SlackTimeRegistery getInstance() { return registery; }
	
	private static Class registeryClass;
	
	/**
	 * Tasks are held weakly and matched by identity, so adding the same object twice is ignored
	 * and an unreferenced task drops out on its own. New tasks go in right after the current node,
	 * or after the next live one when the current task has just removed itself.
	 */
	public void addSlackTimeTask(SlackTimeTask task) {
		if(task != null){
			if(currentElement.getElement(task) != null)
				return;
			
			WeakElement element = WeakElement.create(task, currentElement.isReferenceObjectNull() ? currentElement.getNextElement() : currentElement);
			if(currentElement == null) currentElement = element;
		}
	}
	public void removeSlackTimeTask(SlackTimeTask task) {
		if(task != null)
			currentElement.removeElement(task);
	}
	
	public void start() { timer.restart(); }
	public void reStart() { timer.restart(); }
	
	/**
	 * Swing timers fire on the event dispatch thread, so tasks also run there.
	 */
	public void actionPerformed(ActionEvent ae) {		
		java.awt.EventQueue ev = java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue();
		if(ev.peekEvent() != null) { 
			reStart(); // Events are still pending, so wait for the next quiet period.
			return;
		}
		
		// Makes one full lap of the ring, counting the head. With two tasks COUNT is 3: head, A,
		// B, then back to the start. A failing task is printed and the rest still run.
		for(int taskcount = 0; taskcount < WeakElement.COUNT; taskcount++) { // Run each registered task that is still reachable.
			try{			
				currentElement = currentElement.getNextElement(); 
				SlackTimeTask aSlackTimeTask  = (SlackTimeTask)currentElement.get();
				if(aSlackTimeTask != null)
					aSlackTimeTask.runSlackTask();
			} catch(Exception e) {e.printStackTrace();}
		}
	}
	
	public void runSlackTask() {}
	
	public String toString() { return "Slack-Time-Registery"; }
	
	/**
	 * Turns a missing class into an Error, so a failure stops class initialisation instead of
	 * leaving a half-built registry.
	 */
	static Class loadClass(String className) {
		try{ return Class.forName(className);}
		catch (ClassNotFoundException e){ throw new NoClassDefFoundError(e.getMessage()); }
	}
}
