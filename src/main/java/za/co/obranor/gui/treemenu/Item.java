package za.co.obranor.gui.treemenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Shape;

/**
 * Defines and paints one entry of a tree menu in one state (selected, normal, ...).
 * <br>
 * An entry is drawn, left to right: a tube stub when open left, the pod (the body) with the key
 * badge and the text on it, and a tube stub when open right. The stubs take one tube width at
 * each end; that room is kept, open or not, so the pods of a level line up.
 */
public class Item
{
	/** gap in pixels round the badge and the text **/
	private static final int GAP = 3;

	private Image podImg;
	private Image keyImg;
	private Image tubeImg;
	private Color textColor = Color.black;
	private Color keyTextColor = Color.black;
	private Color background;
	private Font font;
	private Font keyFont;
	private int tubeWidth;
	private int tubeHeight;

	/**
	 * Sets the images: the pod drawn as the body, the key drawn as the badge and the tube drawn
	 * as the stubs. Each is stretched to its place.
	 */
	public void setImages(Image pod, Image key, Image tube)
	{
		podImg = pod;
		keyImg = key;
		tubeImg = tube;
	}

	public void setTextColor(Color c)
	{
		textColor = c;
	}

	public void setKeyTextColor(Color c)
	{
		keyTextColor = c;
	}

	/**
	 * Sets the color drawn behind the pod and the stubs.
	 */
	public void setBackground(Color c)
	{
		background = c;
	}

	public void setFont(Font f)
	{
		font = f;
	}

	public void setKeyFont(Font f)
	{
		keyFont = f;
	}

	public final Font getKeyFont()
	{
		return keyFont;
	}

	public void setTubeWidth(int w)
	{
		tubeWidth = w;
	}

	public void setTubeHeight(int h)
	{
		tubeHeight = h;
	}

	/**
	 * The entry is the given width wide, and as high as the taller of the text and the key text
	 * with a gap above and below, but never less than three tube heights.
	 * @return a new Dimension
	 */
	public Dimension getPreferredSize(Component c, String keyText, String text, int width)
	{
		int h = Math.max(textHeight(c, font), textHeight(c, keyFont)) + GAP*2;
		return new Dimension(width, Math.max(h, tubeHeight*3));
	}

	/**
	 * Returns the top of the band, three tube heights high and centred in an entry of the given
	 * height, that holds the tube: its stubs are the middle row of the band, so they start one
	 * tube height lower.
	 */
	public int getTubeY(int height)
	{
		return (height - tubeHeight*3)/2;
	}

	/**
	 * Paints the entry in the given bounds.
	 */
	public void paint(Component c, Graphics g, int x, int y, int w, int h,
					String keyText, String text, boolean openLeft, boolean openRight)
	{
		if (background != null)
		{
			g.setColor(background);
			g.fillRect(x, y, w, h);
		}

		int stubY = y + getTubeY(h) + tubeHeight;
		if (openLeft)
		{
			g.drawImage(tubeImg, x, stubY, tubeWidth, tubeHeight, c);
		}
		if (openRight)
		{
			g.drawImage(tubeImg, x+w-tubeWidth, stubY, tubeWidth, tubeHeight, c);
		}

		int px = x + tubeWidth;
		int pw = w - tubeWidth*2;
		g.drawImage(podImg, px, y, pw, h, c);

		// the badge is a square as high as the pod less the gaps, wider for a long key text
		int ks = h - GAP*2;
		FontMetrics kfm = (keyFont == null) ? null : c.getFontMetrics(keyFont);
		if (kfm != null && keyText != null)
		{
			ks = Math.max(ks, kfm.stringWidth(keyText) + GAP*2);
		}
		int kx = px + GAP;
		int ky = y + GAP;
		g.drawImage(keyImg, kx, ky, ks, h - GAP*2, c);

		Shape clip = g.getClip();
		g.clipRect(px, y, pw, h);
		if (kfm != null && keyText != null)
		{
			g.setFont(keyFont);
			g.setColor(keyTextColor);
			g.drawString(keyText, kx + (ks - kfm.stringWidth(keyText))/2,
				y + (h - kfm.getHeight())/2 + kfm.getAscent());
		}
		if (font != null && text != null)
		{
			FontMetrics fm = c.getFontMetrics(font);
			g.setFont(font);
			g.setColor(textColor);
			int tx = kx + ks + GAP;
			g.clipRect(tx, y, px + pw - GAP - tx, h);
			g.drawString(text, tx, y + (h - fm.getHeight())/2 + fm.getAscent());
		}
		g.setClip(clip);
	}

	private static int textHeight(Component c, Font f)
	{
		return (f == null) ? 0 : c.getFontMetrics(f).getHeight();
	}
}
