/*
 * Tab icon that draws up to two 13-pixel boxes, a triangle for restore and an X for close,
 * followed by an optional wrapped icon. Each paint records where the boxes and the wrapped icon
 * landed, in rectangles the getters return, so a mouse handler can hit-test clicks against the
 * last painted positions. Width and height are computed on first request and then kept.
 */
package za.co.obranor.gui.framework.workarea.tabbed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;

/**
 * This class displays an icon with some additional "open tab"
 * functionality, like display the restore and close buttons.
 * 
 */
public class MultiIcon implements Icon
{
    private static final int GAP = 2;

    private Icon icon;
    private boolean canRestore;
    private boolean canClose;

    /**
     * Updated in place on every paint and handed out as is, so a caller holding one sees later
     * paints. Each stays all zero until its part has been painted.
     */
    private Rectangle restoreBounds = new Rectangle(0,0,0,0);
    private Rectangle closeBounds = new Rectangle(0,0,0,0);
    private Rectangle iconBounds = new Rectangle(0,0,0,0);

    private int width = -1;
    private int height = -1;

    public MultiIcon(Icon icon, boolean canRestore, boolean canClose)
    {
        this.icon = icon;
        this.canRestore = canRestore;
        this.canClose = canClose;
    }

    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int orY = y;

        // Buttons take 16 pixels of height, so they are centred: with a 24-pixel wrapped icon they
        // start 4 pixels below y.
        y += (getIconHeight()-16)/2; // buttons sizes constant
        Color black = new Color(0, 0, 0, 100);
        Color white = new Color(255,255,255, 200);
        if(canRestore)
        {
            // Drawn in translucent white, then again in translucent black one pixel down and
            // right, to give a shadowed outline. The translate is undone afterwards so later
            // drawing is not shifted.
            g.setColor(white);
            g.drawRect(x,y,12,12);
            g.drawLine(x+6,y+2,x+10,y+10);
            g.drawLine(x+6,y+2,x+2,y+10);
            g.drawLine(x+2,y+10,x+10,y+10);
            g.setColor(black);
            g.translate(1,1);
            g.drawRect(x,y,12,12);
            g.drawLine(x+6,y+2,x+10,y+10);
            g.drawLine(x+6,y+2,x+2,y+10);
            g.drawLine(x+2,y+10,x+10,y+10);
            g.translate(-1,-1);
            restoreBounds.x = x;
            restoreBounds.y = y;
            restoreBounds.width = 13;
            restoreBounds.height = 13;

            x += restoreBounds.width + GAP;
        }
        if(canClose)
        {
            g.setColor(white);
            g.drawRect(x,y,12,12);
            g.drawLine(x+2,y+2,x+10,y+10);
            g.drawLine(x+10,y+2,x+2,y+10);
            g.setColor(black);
            g.translate(1,1);
            g.drawRect(x,y,12,12);
            g.drawLine(x+2,y+2,x+10,y+10);
            g.drawLine(x+10,y+2,x+2,y+10);

            g.translate(-1,-1);
            closeBounds.x = x;
            closeBounds.y = y;
            closeBounds.width = 13;
            closeBounds.height = 13;

            x += closeBounds.width + GAP;
        }
        // The wrapped icon goes at the original y, not the centred one, and after one extra gap
        // when any box was drawn.
        y = orY;
        if(canClose || canRestore) x += GAP;
        if(icon != null)
        {
            icon.paintIcon(c, g, x, y);
            iconBounds.x = x;
            iconBounds.y = y;
            iconBounds.width = icon.getIconWidth();
            iconBounds.height = icon.getIconHeight();

            x += iconBounds.width + GAP;
        }
    }

    public int getIconWidth()
    {
        if(width < 0)
        {
            int add = -1;
            if(canRestore) { width += 16; add++; }
            if(canClose) { width += 16; add++; }
            if(icon != null)
            {
                width += icon.getIconWidth();
                if(++add>0) add++;
            }

            if(add > 0)
                width += GAP * add;
        }

        return width;
    }

    public int getIconHeight()
    {
        // The result is the wrapped icon's height, raised to at least 16 when any button is shown:
        // a 12-pixel icon with a close button gives max(-1, 12) = 12, then max(12, 16) = 16.
        if(height < 0)
        {
            if(icon != null)
            {
                height = Math.max(height, icon.getIconHeight());
            }
            if(canClose || canRestore)
            {
                height = Math.max(height, 16);
            }
        }
        return height;    		
    }

    /* Getters */
    public Icon getIcon3()
    {
        return icon;
    }

    public Rectangle getLastKnownBounds1()
    {
        return restoreBounds;
    }

    /**
     * Close box as of the last paint; the tabbed container copies it to test clicks.
     */
    public Rectangle getLastKnownBounds2()
    {
        return closeBounds;
    }

    public Rectangle getLastKnownBounds3()
    {
        return iconBounds;
    }
}
