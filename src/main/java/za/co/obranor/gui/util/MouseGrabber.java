package za.co.obranor.gui.util;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Watches the mouse while a popup is showing. Once grabbed, it fires an ActionEvent to its
 * listeners when the mouse is pressed outside the popup, or when the invoker's window loses
 * focus. The popup is taken to be every listener that is a Component: a press on one of them, or
 * on anything inside one of them, is not outside.
 */
public class MouseGrabber
implements AWTEventListener
{
    /** Copy-on-write list of ActionListeners. */
    private Vector actionListeners = new Vector(2);

    /** The invoker's window while grabbed, or null. */
    private Window window;
    private boolean grabbed;

    private WindowAdapter windowListener = new WindowAdapter()
    {
        public void windowLostFocus(WindowEvent e)
        {
            fireAction("windowLostFocus");
        }
    };

    public MouseGrabber()
    {
    }

    public synchronized void addActionListener(ActionListener l)
    {
        Vector v = (Vector)actionListeners.clone();
        v.addElement(l);
        actionListeners = v;
    }

    /**
     * Starts watching for presses outside the popup and for the invoker's window losing focus.
     * Grabbing again first releases the previous grab.
     */
    public void grab(Component invoker)
    {
        ungrab();
        grabbed = true;
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK);
        window = invoker == null ? null : (invoker instanceof Window ? (Window)invoker : SwingUtilities.getWindowAncestor(invoker));
        if(window != null)
            window.addWindowFocusListener(windowListener);
    }

    /**
     * Stops watching. Does nothing when not grabbed.
     */
    public void ungrab()
    {
        if(!grabbed)
            return;
        grabbed = false;
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
        if(window != null)
            window.removeWindowFocusListener(windowListener);
        window = null;
    }


    public void eventDispatched(AWTEvent event)
    {
        if(!grabbed || event.getID() != MouseEvent.MOUSE_PRESSED)
            return;
        Object source = event.getSource();
        if(source instanceof Component && isInPopup((Component)source))
            return;
        fireAction("mousePressed");
    }

    /**
     * True when c is one of the listening components or lies inside one.
     */
    protected boolean isInPopup(Component c)
    {
        Vector listeners = actionListeners;
        for(int i = 0; i < listeners.size(); i++)
        {
            Object l = listeners.elementAt(i);
            if(l instanceof Component && (l == c || SwingUtilities.isDescendingFrom(c, (Component)l)))
                return true;
        }
        return false;
    }

    protected void fireAction(String cmd)
    {
        Vector listeners = actionListeners;
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd);
        for(int i = 0; i < listeners.size(); i++)
            ((ActionListener)listeners.elementAt(i)).actionPerformed(e);
    }
}
