/*
 * Computes where a popup may go so that it stays inside the available space, and shows a
 * PopupPanel holding a given panel next to a site component. computePopupBounds fits a rectangle
 * within the enclosing dialog, or the screen when there is none. showPopupContainingComponent
 * moves the site rectangle into the root pane's content pane coordinates, works out the popup size
 * from the panel's preferred size plus the popup's insets, places it with positionRectangle, fixes
 * the panel's size to match and calls PopupPanel.show with the content pane as invoker.
 * showPopupContainingComponentCenter feeds it a zero-size rectangle at the site's centre.
 */
package za.co.obranor.gui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public class PopupUtils
{

    /**
     * All rectangles here are in comp's coordinates; px, py, pw and ph describe the wanted popup
     * and the result may be moved above comp or clipped.
     */
    static public Rectangle computePopupBounds(Component comp, int px, int py, int pw, int ph)
    {
        //--- Initialize r, the target rectangle of the popup. 
        Rectangle r = new Rectangle(px, py, pw, ph);


        // True exactly when getDialog finds a Dialog as the nearest enclosing window.
        boolean inModalDialog = inModalDialog(comp);
        Rectangle absBounds;


        if(inModalDialog)
        {
            Point p;
            Rectangle bounds;
            Dialog dlg;


            dlg = getDialog(comp);
            if(dlg instanceof JDialog)
            {
                JRootPane rp = ((JDialog)dlg).getRootPane();
                p = rp.getLocationOnScreen();
                bounds = rp.getBounds();
                bounds.x = p.x;
                bounds.y = p.y;
            } else
            {
                bounds = dlg.getBounds();
            }


            p = new Point(bounds.x, bounds.y);
            // The available bounds start on screen and are moved into comp's coordinates so they
            // can be compared with r.
            SwingUtilities.convertPointFromScreen(p, comp);
            bounds.x = p.x;
            bounds.y = p.y;

            absBounds = bounds;
        } else
        {
            Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
            absBounds = new Rectangle();
            Point p = new Point(0, 0);
            SwingUtilities.convertPointFromScreen(p, comp);
            absBounds.x = p.x;
            absBounds.y = p.y;
            absBounds.width = scrSize.width;
            // The whole screen is used, less its bottom 32 pixels, with the origin converted into
            // comp's coordinates.
            absBounds.height = scrSize.height - 32;
        }


        Rectangle ans;
        if(SwingUtilities.isRectangleContainingRectangle(absBounds, r))
        {
            // The popup rect is completely within the available bounds.  
            // Just use it.  
            ans = r;
        } // Failing that, see if a popup of the same size placed just 
        // above the origin fits. 
        else
        {
            // The fallback sits at x = 0 with its bottom edge at comp's top: a popup of height 100
            // gets y = -100, whatever px was.
            Rectangle r2 = new Rectangle(0, -r.height, r.width, r.height);
            if(SwingUtilities.isRectangleContainingRectangle(absBounds, r2))
            {
                ans = r2;
            } // Neither fits: clip both rectangles to the available bounds 
            // and go with whichever is taller. 
            else
            {
                // computeIntersection clips r and r2 in place to the available bounds.
                SwingUtilities.computeIntersection(absBounds.x, absBounds.y, absBounds.width, absBounds.height, r);
                SwingUtilities.computeIntersection(absBounds.x, absBounds.y, absBounds.width, absBounds.height, r2);
                // Ties go to the above-origin rectangle r2.
                if(r.height > r2.height)
                {
                    ans = r;
                } else
                {
                    ans = r2;
                }
            }
        }

        return ans;
    }

    /**
     * Walks up the parents and stops at the first Window; Dialog is itself a Window, so the result
     * is that window when it is a Dialog and null otherwise, including for a component with no
     * parent.
     */
    public static Dialog getDialog(Component comp)
    {
        Container parent = comp.getParent();
        while(parent != null && !(parent instanceof Dialog) && !(parent instanceof Window))
        {
            parent = parent.getParent();
        }
        if(parent instanceof Dialog)
        {
            return (Dialog)parent;
        } else
        {
            return null;
        }
    }

    public static boolean inModalDialog(Component comp)
    {
        return (getDialog(comp) != null);
    }

    /**
     * rect is relative to siteComp; the popup is placed against it inside the content pane of
     * siteComp's root pane, and the panel's preferred and maximum sizes are overwritten to fit the
     * space chosen.
     */
    public static void showPopupContainingComponent(Rectangle rect, PopupPanel popup, Component siteComp, JComponent panel)
    {
        JRootPane rootPane = SwingUtilities.getRootPane(siteComp);
        if(rootPane == null)
            throw new IllegalArgumentException("siteComp has no root pane");
        Point sp = siteComp.getLocationOnScreen();
        if(sp == null)
            throw new IllegalArgumentException("siteComp is not on screen");

        // Reset preferred size and compute the panel's natural preferred size
        panel.setPreferredSize(null);
        // Clearing the preferred size first makes the panel report its natural size rather than a
        // value left by an earlier call.
        Dimension psz = panel.getPreferredSize();
        Insets ins = popup.getInsets();
        int extraW = ins.left + ins.right;
        int extraH = ins.top + ins.bottom;

        // Translate site comp screen location to rootPane content pane coordinates
        Container cp = rootPane.getContentPane();
        // sp becomes siteComp's location inside the content pane.
        Point rp = cp.getLocationOnScreen();

        sp.x -= rp.x;
        sp.y -= rp.y;

        // Position the rect in rootPane content pane coordinates
        int spw = rect.width;
        int sph = rect.height;

        // A site that starts left of or above the content pane is clipped to its edge: x = -10
        // with width 50 becomes x = 0, width 40. Widths and heights that go negative become 0.
        if(sp.x < 0)
        {
            spw += sp.x;
            sp.x = 0;
        }
        if(sp.y < 0)
        {
            sph += sp.y;
            sp.y = 0;
        }
        if(spw < 0)
            spw = 0;
        if(sph < 0)
            sph = 0;

        // Negative rect offsets are treated as 0, so the base never starts left of or above
        // siteComp.
        Rectangle base = new Rectangle((rect.x < 0 ? 0 : rect.x) + sp.x, (rect.y < 0 ? 0 : rect.y) + sp.y, spw, sph);

        // Position the popup rect
        Dimension rpsz = cp.getSize();
        // The popup is never narrower than the base rectangle.
        int w = psz.width + extraW;
        if(w < base.width)
            w = base.width;
        int h = psz.height + extraH;

        // Bounded by the content pane size, so the result may be smaller than requested.
        Rectangle r = positionRectangle(base, rpsz.width, rpsz.height, w, h);

        // Shrink the popup rect by the popup insets to get the panel size
        Dimension sz = new Dimension(r.width - extraW, r.height - extraH);

        // The panel gets the chosen popup size less the popup's insets, so a clipped popup shrinks
        // the panel too.
        panel.setPreferredSize(sz);
        panel.setMaximumSize(sz);
        // r is in content pane coordinates, which is what show expects with cp as invoker.
        popup.show(cp, r.x, r.y);
    }

    /**
     * Centres a popup of the panel's natural size on siteComp: a 400x300 site, a 200x100 panel and
     * 2-pixel insets on every side give an origin of (98, 98).
     */
    public static void showPopupContainingComponentCenter(PopupPanel popup, Component siteComp, JComponent panel)
    {
        Insets ins = popup.getInsets();
        int extraW = ins.left + ins.right;
        int extraH = ins.top + ins.bottom;
        Dimension d = siteComp.getSize();

        panel.setPreferredSize(null);
        Dimension sz = panel.getPreferredSize();
        // With zero width and height, the base is just a point; where there is room below and to
        // the right, the popup's top-left corner lands on it.
        Rectangle r = new Rectangle((d.width - sz.width - extraW) / 2, (d.height - sz.height - extraH) / 2, 0, 0);

        showPopupContainingComponent(r, popup, siteComp, panel);
    }

    /**
     * Places a w x h rectangle next to base inside a 0..maxW by 0..maxH area, choosing the
     * vertical and horizontal positions separately.
     */
    public static Rectangle positionRectangle(Rectangle base, int maxW, int maxH, int w, int h)
    {
        Rectangle ans = new Rectangle();

        // Below is tried first, then above. With maxH = 500, base.y = 400, base height 20 and h =
        // 150, spaceBelow is 80, so the popup goes above at y = 250.
        int spaceBelow = maxH - base.y - base.height;
        if(spaceBelow >= h)
        {
            ans.y = base.y + base.height;
            ans.height = h;
        } else if(base.y >= h)
        {
            ans.y = base.y - h;
            ans.height = h;
        } else if(spaceBelow >= base.y)
        {
            // Neither side fits: the larger side is used and the height is cut to the room left
            // there.
            ans.y = base.y + base.height;
            ans.height = maxH - ans.y;
        } else
        {
            ans.y = 0;
            ans.height = base.y;
        }

        int spaceRight = maxW - base.x;
        // Left-aligned with base if it fits to the right, otherwise right-aligned with base's
        // right edge.
        if(spaceRight >= w)
        {
            ans.x = base.x;
            ans.width = w;
        } else if(base.x + base.width >= w)
        {
            ans.x = base.x + base.width - w;
            ans.width = w;
        } else
        {
            // Otherwise it is pinned to the right edge, with its width capped at maxW.
            ans.width = w <= maxW ? w : maxW;
            ans.x = maxW - ans.width;
        }

        return ans;
    }
}
