/*
 * Turns a panel into a popup menu that floats over the invoker's window and reports its life cycle
 * to PopupMenuListeners. show sizes the panel, notifies listeners, finds a host container (the
 * layered pane of the nearest root pane not inside an internal frame, or else a window), places
 * the panel there relative to the invoker and hands the invoker to the MouseGrabber. Any action
 * event from the grabber cancels the popup. Hiding goes through setVisible(false), which notifies
 * listeners and removes the panel from its host; removeNotify then releases the grabber and
 * repaints the uncovered area.
 */
package za.co.obranor.gui.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PopupPanel
extends JPanel
implements ActionListener
{
    /**
     * Given the invoker at the end of show and released in removeNotify; every action event it
     * sends cancels and hides this popup.
     */
    private MouseGrabber grabber;
    /**
     * A single event object, with this panel as its source, is reused for every listener
     * notification.
     */
    private PopupMenuEvent event;

    public PopupPanel()
    {
        grabber = new MouseGrabber();
        event = new PopupMenuEvent(this);
        setLayout(new BorderLayout());
        setBorder(DEFAULT_BORDER);
        setDoubleBuffered(true);
        setOpaque(true);
        LookAndFeel.installColorsAndFont(this, "PopupMenu.background", 
                "PopupMenu.foreground", "PopupMenu.font");

        grabber.addActionListener(this);
    }

    public void addPopupMenuListener(PopupMenuListener x)
    {
        // Listeners sit in the inherited listener list keyed by the PopupMenuListener class, which
        // is looked up once and cached in popupMenuListenerClass.
        listenerList.add((popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener")) : popupMenuListenerClass), x);
    }

    public void removePopupMenuListener(PopupMenuListener x)
    {
        listenerList.remove((popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener")) : popupMenuListenerClass), x);
    }

    protected void firePopupMenuWillBecomeVisible()
    {
        Object listeners[] = listenerList.getListenerList();
        // getListenerList holds class/listener pairs, so stepping back by two from the last pair
        // visits the listeners in reverse order of registration.
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == (popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener")) : popupMenuListenerClass))
                ((PopupMenuListener)listeners[i + 1]).popupMenuWillBecomeVisible(event);

    }

    protected void firePopupMenuWillBecomeInvisible()
    {
        Object listeners[] = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == (popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener")) : popupMenuListenerClass))
                ((PopupMenuListener)listeners[i + 1]).popupMenuWillBecomeInvisible(event);

    }

    protected void firePopupMenuCanceled()
    {
        Object listeners[] = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == (popupMenuListenerClass == null ? (popupMenuListenerClass = loadClass("javax.swing.event.PopupMenuListener")) : popupMenuListenerClass))
                ((PopupMenuListener)listeners[i + 1]).popupMenuCanceled(event);

    }

    public void update(Graphics g)
    {
        // Paints straight away without first clearing; the panel is opaque and paints its own
        // background.
        paint(g);
    }

    public void show(Component invoker, int x, int y)
    {

        // Sized here because a layered pane has no layout manager to size its children.
        setSize(getPreferredSize());
        // Listeners hear willBecomeVisible before the panel is visible or placed in any container.
        firePopupMenuWillBecomeVisible();
        setVisible(true);

        Container parent = null;
        if(invoker != null)
            parent = invoker.getParent();

        // Host the popup in the nearest layered pane outside internal frames, or else in the window
        for(Container p = parent; p != null; p = p.getParent())
        {

            if(p instanceof JRootPane)
            {
                if(!(p.getParent() instanceof JInternalFrame))
                {
                    parent = ((JRootPane)p).getLayeredPane();
                    for(p = parent.getParent(); p != null && !(p instanceof Window); p = p.getParent());
                    break;
                }
                continue;
            }
            if(!(p instanceof Window))
                continue;
            parent = p;
            break;
        }

        // The invoker must be showing, since getLocationOnScreen throws otherwise. x and y are in
        // invoker coordinates and are moved into host coordinates: invoker at screen (300, 200),
        // host at (100, 50), x = 10 and y = 20 give (210, 170).
        Point p = invoker.getLocationOnScreen();
        Point o = parent.getLocationOnScreen();
        setLocation((p.x - o.x) + x, (p.y - o.y) + y);
        // Index 0 puts the popup in front of anything already in the popup layer.
        if(parent instanceof JLayeredPane)
            parent.add(this, JLayeredPane.POPUP_LAYER, 0);
        else
            parent.add(this);
        // Grabbed after the add, since adding again while showing runs removeNotify, which
        // ungrabs.
        grabber.grab(invoker);
    }

    public void setVisible(boolean on)
    {
        // A call that matches the current state returns at once, so willBecomeInvisible fires only
        // once and the panel is not removed twice.
        if(on == isVisible())
            return;
        if(!on)
            firePopupMenuWillBecomeInvisible();
        super.setVisible(on);
        if(!on)
        {
            // Removing the panel from its parent leads to removeNotify, which releases the grabber
            // and repaints the area the popup covered.
            Container p = getParent();
            if(p != null)
                p.remove(this);
        }
    }

    public void removeNotify()
    {
        super.removeNotify();
        grabber.ungrab();
        Rectangle r = getBounds();
        // During removal the parent is still set, so the rectangle the popup occupied there is
        // repainted to clear it.
        getParent().repaint(r.x, r.y, r.width, r.height);
    }

    public void actionPerformed(ActionEvent e)
    {
        // Every grabber action counts as a cancel: listeners get popupMenuCanceled first, then
        // popupMenuWillBecomeInvisible from setVisible(false).
        firePopupMenuCanceled();
        setVisible(false);
    }

    public boolean isFocusCycleRoot()
    {
        // Keeps keyboard focus traversal cycling among the popup's own children.
        return true;
    }

    /**
     * One border shared by all instances.
     */
    public static final Border DEFAULT_BORDER;
    static java.lang.Class popupMenuListenerClass;

    static 
    {
        // The colours are read from UIManager once, when the class loads.
        DEFAULT_BORDER = BorderFactory.createBevelBorder(BevelBorder.RAISED, UIManager.getColor("textHighlight"), UIManager.getColor("controlShadow"), UIManager.getColor("controlShadow"), UIManager.getColor("controlDkShadow"));
    }

    /**
     * Wraps Class.forName and turns a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(java.lang.String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
