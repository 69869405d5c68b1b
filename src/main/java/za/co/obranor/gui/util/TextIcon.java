/*
 * Icon of fixed size that draws a text string centred in its box, optionally over a filled
 * background. Font, foreground and background fall back to the component being painted when left
 * null. By default it is 16x16, shows "X" and paints no background.
 */
package za.co.obranor.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;

public class TextIcon
implements Icon, Serializable
{
    public int getIconWidth()
    {
        return iconWidth;
    }

    public int getIconHeight()
    {
        return iconHeight;
    }

    public final String getText()
    {
        return text;
    }

    public final Font getFont()
    {
        return font;
    }

    public final Color getForeground()
    {
        return foreground;
    }

    public final Color getBackground()
    {
        return background;
    }

    public final boolean getPaintBackground()
    {
        return paintBackground;
    }

    public void setIconWidth(int iconWidth)
    {
        this.iconWidth = iconWidth;
    }

    public void setIconHeight(int iconHeight)
    {
        this.iconHeight = iconHeight;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setFont(Font font)
    {
        this.font = font;
    }

    public void setForeground(Color foreground)
    {
        this.foreground = foreground;
    }

    public void setBackground(Color background)
    {
        this.background = background;
    }

    public void setPaintBackground(boolean paintBackground)
    {
        this.paintBackground = paintBackground;
    }

    /**
     * The background is filled only when paintBackground is set, using background or, if that is
     * null, the component's background.
     */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        if(paintBackground)
        {
            g.setColor(background == null ? c.getBackground() : background);
            g.fillRect(x, y, iconWidth, iconHeight);
        }
        if(text != null)
        {
            g.setColor(foreground == null ? c.getForeground() : foreground);
            g.setFont(font == null ? c.getFont() : font);
            FontMetrics fm = g.getFontMetrics();
            // Centred horizontally: width 16 and text width 8 give ox = 4. Text wider than the
            // icon gives a negative ox and spills out on both sides.
            int ox = (iconWidth - fm.stringWidth(text)) / 2;
            int q = fm.getMaxAscent();
            // Baseline for vertical centring of the full line: height 16, max ascent 10, leading 0
            // and max descent 2 give oy = (16 - 12) / 2 + 10 = 12.
            int oy = (iconHeight - q - fm.getLeading() - fm.getMaxDescent()) / 2 + q;
            g.drawString(text, x + ox, y + oy);
        }
    }

    /**
     * Size used for layout and for the background fill; the text is not clipped to it.
     */
    private int iconWidth = 16;
    private int iconHeight = 16;
    /**
     * A null text draws nothing but the optional background.
     */
    private String text = "X";
    private Font font;
    private Color foreground;
    private Color background;
    private boolean paintBackground;

    public TextIcon()
    {
    }
}
