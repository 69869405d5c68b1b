/*
 * A FieldControl that shows a status value and resets it to an empty string after a delay (5000 ms
 * unless one is given), using a daemon java.util.Timer. Each setStatus switches off the pending
 * clear task and schedules a new one.
 */
package za.co.obranor.gui;

import java.util.Timer;
import java.util.TimerTask;

import za.co.obranor.gui.framework.StatusHandler;

/**
 * Field just for the purpose of having a little field to advertise
 * a status change.
 */
public class StatusBar extends FieldControl implements StatusHandler {
  private int defaultDelay;
  Timer timer;
  ClearTimerTask clearTask;

  public StatusBar() {
    super();
    defaultDelay = 5000;
    timer = new Timer(true);
    clearTask = new ClearTimerTask(this);
  }

  public StatusBar(String name) {
    super(name);
    defaultDelay = 5000;
    timer = new Timer(true);
    clearTask = new ClearTimerTask(this);
  }

  public void setStatus(Object o) {
    super.setDefaultValue(o);

    // The old task is switched off rather than cancelled, so it still runs but changes nothing;
    // without this, an earlier timeout would blank a newer message too soon.
    clearTask.active = false;
    timer.schedule(clearTask = new ClearTimerTask(this), defaultDelay);
  }

  public void setStatus(Object o, int delay) {
    super.setDefaultValue(o);

    clearTask.active = false;
    timer.schedule(clearTask = new ClearTimerTask(this), delay);
  }

  static class ClearTimerTask extends TimerTask {
    boolean active;
    private final StatusBar statusBar;

    ClearTimerTask(StatusBar statusBar) {
      this.statusBar = statusBar;
      this.active = true;
    }

    public void run() {
      if (active) {
        statusBar.setDefaultValue("");
      }
    }
  } 
}
