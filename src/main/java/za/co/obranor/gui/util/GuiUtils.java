package za.co.obranor.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.HelpEvent;
import za.co.obranor.gui.HelpListener;

/**
 * Utility functions used by the toolkit library.
 * 
 */
public class GuiUtils {
	/**
	 * <code>true</code> iff the JDK version is 1.3.
	 */
	public static final boolean JDK13;
	
	static {
		String v = System.getProperty("java.version");
		// Matches any 1.3.x release string.
		JDK13 = v.startsWith("1.3");
	}
	
	/**
	 * Dispatches an exception. Searches the parents of the provided <code>Component</code>
	 * for an <code>ExceptionListener</code> and passes it to that.
	 * <p>
	 * <code>WrappedException</code> and <code>InvocationTargetException</code>
	 * are unwrapped first and the contained exception is passed on.
	 * <p>
	 * If no listener handles it, the stack trace is printed to <code>System.out</code>.
	 * 
	 * @param root the root component to start search from
	 * @param x any exception
	 * @see #dispatchExceptionLater
	 */
	public static void dispatchException(Component root, Throwable x) {
		// Unhandled exceptions have already been printed by dispatchExceptionBool.
		if(!dispatchExceptionBool(root, x)) {
			// nothing more is done when no listener handled it
		}
	}
	
	/**
	 * Dispatches an exception. Searches the parents of the provided <code>Component</code>
	 * for an <code>ExceptionListener</code> and passes it to that.
	 * 
	 * @param root the root component to start search from
	 * @param x any exception
	 * @return <code>true</code> if <code>root</code> or a parent is an ExceptionListener and
	 *   handled this exception, <code>false</code> if not.
	 * @see #dispatchExceptionLater
	 * @see #findExceptionListener
	 */
	public static boolean dispatchExceptionBool(Component root, Throwable x) {
		// Unwrap the exception to be sure...
		while(true) {
			// Loops so that nested wrappers of either kind are all peeled off until a plain
			// exception remains.
			if(x instanceof WrappedException) {
				x = ((WrappedException)x).getException();
			}
			else if(x instanceof InvocationTargetException) {
				x = ((InvocationTargetException)x).getTargetException();
			}
			else
				break;
		}
		
		// Locate who can handle this and pass it there.
		Component p = root;
		// The search starts at root itself and walks up. A listener returning false passes the
		// exception on to the next ancestor. Each listener receives the original root, not itself.
		while(p != null) {
			if(p instanceof ExceptionListener) {
				if(((ExceptionListener)p).handleException(root, x))
					return true;
			}
			p = p.getParent();
		}

		// No listener handled it.
		x.printStackTrace(System.out);
		return false;
	}
	
	/**
	 * Uses the provided <code>Component</code> and walks up the parents and
	 * returns the component that implements the <code>ExceptionListener</code>
	 * interface.
	 * 
	 * @param root the root component to start search from
	 * @return the listener or <code>null</code> if not found
	 */
	public static ExceptionListener findExceptionListener(Component root) {
		// Returns the nearest listener without checking whether it would handle anything.
		Component p = root;
		while(p != null) {
			if(p instanceof ExceptionListener) {
				return (ExceptionListener)p;
			}
			p = p.getParent();
		}
		return null;
	}
	
	/**
	 * Dispatches an exception via <code>SwingUtilities.invokeLater</code> to
	 * {@link #dispatchException}.
	 * 
	 * @param root the root component to start search from
	 * @param x any exception
	 * @see SwingUtilities#invokeLater
	 */
	public static void dispatchExceptionLater(final Component root, final Throwable x) {
		// Both parameters are final so the anonymous Runnable can capture them.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					dispatchException(root, x);
				}
			}
		);
	}
	
	/**
	 * Redoes the layout of the provided component. In a <code>SwingUtilities.invokeLater</code>
	 * thread, the methods of the parameter are called:
	 * <pre>
	 * c.invalidate();
	 * c.validate();
	 * </pre>
	 * <p>
	 * If this method is called from a Swing thread, then it could happen that
	 * the relayout attempt does not work, due to the fact that the other processes
	 * must finish first.
	 * <p>
	 * Note: In some cases this function needs to repaint too. Unfortunately, there
	 * is no generic repaint function of Component for this.
	 * 
	 * @param c container to reset
	 */
	public static void redoLayout(Component c) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					// invalidate marks the layout as stale so that validate actually lays it out
					// again instead of returning early.
					c.invalidate();
					c.validate();
				}
			}
		);
	}
	
	/**
	 * Draws a flush-3D border using the provided colors.
	 * 
	 * @param g graphics object
	 * @param x top-left x
	 * @param y top-left y
	 * @param w rectangle width
	 * @param h rectangle height
	 * @param shadow shadow color
	 * @param highlight highlight color
	 * @param control background color (light shadow)
	 */
	public static void drawFlush3DBorder(Graphics g, int x, int y, int w, int h, Color shadow, Color highlight, Color control) {
		// Drawing is done relative to (x,y). The translation is undone at the end, so g is left as
		// it was received.
		g.translate(x, y);
		g.setColor(shadow);
		// For 13x13: a shadow rectangle from (0,0) to (11,11) and a highlight rectangle from (1,1)
		// to (12,12). The offset gives the sunken look, and the control colour marks the two
		// corners where they meet.
		g.drawRect(0, 0, w-2, h-2);
		g.setColor(highlight);
		g.drawRect(1, 1, w-2, h-2);
		g.setColor(control);
		g.drawLine(0, h-1, 1, h-2);
		g.drawLine(w-1, 0, w-2, 1);
		g.translate(-x, -y);
	}
	
	/**
	 * Fetches the <code>java.net.URL</code> of a resource. The first look-up
	 * uses the parameter <code>cls</code> to find the resource. If not
	 * found, we search through the classloader of <code>cls</code> or use the
	 * system classloader.
	 * 
	 * @param resourceName name of the resource
	 * @param cls the class to use for look-up
	 * @return the resource URL or <code>null</code> if not found
	 */
	public static URL getResource(String resourceName, Class cls) {
		// Class.getResource resolves names relative to the class's package. The class-loader
		// fallback resolves them from the root. A null loader means a bootstrap class, so the
		// system loader is used instead.
		URL url = cls.getResource(resourceName);
		if(url == null) {
			ClassLoader cl = cls.getClassLoader();
			if(cl == null)
				url = ClassLoader.getSystemResource(resourceName);
			else
				url = cl.getResource(resourceName);
		}
		return url;
	}
	
	/**
	 * Creates an icon using the look-up semantics of {@link #getResource}. This
	 * method uses the provided class to begin its search.
	 * 
	 * @param resourceName the resource name
	 * @param cls the class to use for look-up
	 * @return the icon or <code>null</code> if not found
	 */
	public static ImageIcon createIcon(String resourceName, Class cls) {
		URL url = getResource(resourceName, cls);
		return (url == null) ? null : new ImageIcon(url);
	}
	
	/**
	 * Creates an icon using the look-up semantics of {@link #getResource}.
	 * This method uses this class to begin its search.
	 * 
	 * @param resourceName the resource name
	 * @return the icon or <code>null</code> if not found
	 */
	public static ImageIcon createIcon(String resourceName) {
		return createIcon(resourceName, GuiUtils.class);
	}
	
	/**
	 * Computes the x-location of a component's icon.
	 * 
	 * @param objectWidth width of object
	 * @param width width of layout to paint to (without offset)
	 * @param position icon position
	 * @param margin controls layout
	 * @return x value
	 */
	public static int calcX(int objectWidth, int width, int position, Insets margin) {
		// horizontal position
		switch(position) {
			// right-hand positions
			case 2:
			// Horizontal placement: codes 2, 3 and 4 go to the right margin, codes 6, 7 and 8 to
			// the left margin, and every other code is centred.
			case 3:
			case 4:
				return width - objectWidth - margin.right;
			// left-hand positions
			case 6:
			case 7:
			case 8:
				return margin.left;
		}
		// Example: object 16, width 100, margins 4 and 4 give 4 + (100-16-8)/2 = 42. Odd
		// remainders are truncated toward zero.
		return margin.left + (width - objectWidth - margin.left - margin.right) / 2;
	}
	
	/**
	 * Computes the y-location of a component's icon.
	 * 
	 * @param objectHeight height of object
	 * @param height height of layout to paint to (without offset)
	 * @param position icon position
	 * @param margin controls layout
	 * @return y value
	 */
	public static int calcY(int objectHeight, int height, int position, Insets margin) {
		// vertical position
		switch(position) {
			// bottom positions
			case 4:
			// Vertical placement: codes 4, 5 and 6 go to the bottom margin, codes 1, 2 and 8 to
			// the top margin, and every other code is centred.
			case 5:
			case 6:
				return height - objectHeight - margin.bottom;
			// top positions
			case 1:
			case 2:
			case 8:
				return margin.top;
		}
		// Example: object 16, height 40, margins 2 and 2 give 2 + (40-16-4)/2 = 12.
		return margin.top + (height - objectHeight - margin.top - margin.bottom) / 2;
	}

	/**
	 * Offers a help-event to widget parents. A parent that
	 * usually implements this method, are dialogs. After
	 * returning, the caller should check for ev.isConsumed().
	 * 
	 * @param root the root of the widget, search for listener starts here
	 * @param ev the help event
	 */
	public static void dispatchHelpEvent(Component root, HelpEvent ev) throws Exception {
		Component p = root;
		// The search starts at root and stops at the first listener that consumes the event.
		// Exceptions thrown by a listener propagate to the caller.
		while(p != null) {
			if(p instanceof HelpListener) {
				((HelpListener)p).helpRequested(ev);
				if(ev.isConsumed())
					return;
			}
			p = p.getParent();
		}
	}

}
