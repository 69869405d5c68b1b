package za.co.obranor.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.MenuContainer;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;

import javax.swing.SwingUtilities;

/**
 * When one event takes longer than delay ms to dispatch, a timer thread shows a wait cursor and
 * starts targetOperation.
 */
public class FeedbackEventQueue2 extends EventQueue implements Runnable {
   protected int  delay;
   protected Thread waitTimer;
   protected Object source;
   protected Component parent;
   protected TargetOperation targetOperation;
   
   private final Object lock = new Object();
   /** Counts the events started, so the timer can tell when another one started while it waited. */
   private int started;
   /** True while targetOperation has been started for the current event and not stopped yet. */
   private boolean busy;
   
   public FeedbackEventQueue2(int delay) {
      this.delay = delay;
      waitTimer = new Thread(this, "EventQueueTimer");
      // A daemon thread, so it never keeps the JVM alive.
      waitTimer.setDaemon(true);
      waitTimer.start();
   }

   public static void install(EventQueue q) {
      Toolkit.getDefaultToolkit().getSystemEventQueue().push(q);
   }

   protected void dispatchEvent(AWTEvent event) {
      // Paint and mouse-move events do not start the timer.
      boolean p = event instanceof PaintEvent || event.getID()==MouseEvent.MOUSE_MOVED;    // paint or moved does not occur for long
      if( !p )
         startTimer( event.getSource() );
      try {
         super.dispatchEvent(event);
      } finally {
         stopTimer();
      }
   }

   private void startTimer(Object source) {
      synchronized( lock ) {
         this.source = source;
         started++;
         lock.notify();
      }
   }
   
   private void stopTimer() {
      synchronized( lock ) {
         source = null;
         if(parent==null) {
            // A null parent means the timer has not fired yet, so the interrupt cancels its wait.
            waitTimer.interrupt();      // interrupt blocked lock.wait()
         } else {
            // A null cursor makes the window inherit its cursor again.
            parent.setCursor(null);                     // causes cursor to revert to what Swing managed it with.
            parent = null;
         }
         if( busy ) busyOff();        // if thread was already executing, then turn busy dialog off
         busy = false;
      }
   }
 
   public void run() {
      int fired = 0;
      synchronized( lock ) {
         while(true) {
            try {             
               // Blocks until an event is being dispatched that has not set the busy state yet; a
               // notify sent while this thread was not waiting is not lost.
               while( source == null || fired == started ) lock.wait();
               int event = started;
               lock.wait(delay);                 // timeout for gui-has-changed or not. Notify (restart wait) or Interrupt stops this.
               // The event ended or another one started meanwhile: wait again for the current one.
               if( event != started || source == null ) continue;
               fired = event;
               if( source instanceof Component ) {
                  parent = SwingUtilities.getRoot((Component)source);
               }
               else if ( source instanceof MenuComponent ) {
                  MenuContainer mParent = ((MenuComponent)source).getParent();
                  if( mParent instanceof Component )
                     parent = SwingUtilities.getRoot((Component)mParent);
               }
               // Only a showing window gets the wait cursor.
               if( parent!=null && parent.isShowing() ) parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
               busy = true;
               busyOn();
            } catch(InterruptedException ie) {
            }          
         }
      }
   }
   
   protected void busyOn() {
      if( targetOperation!=null ) targetOperation.start();
   }
   
   protected void busyOff() {
      if( targetOperation!=null ) targetOperation.stop();
   }
   
   public void setTargetOperation(TargetOperation op) {
      targetOperation = op;
   }

}
