package za.co.obranor.gui.treemenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Defines and paints the tubes between the pods. This only defines one
 * tube, but it is usefull as is. Of course subclass as you like.
 */

public class Tube
{
	/** tube things **/
	private Image tImg;
	private Image nwImg;
	private Image neImg;
	private Image swImg;
	private Image seImg;

	/**
	 * Both curves always get the same size, so the size is read from the inside one.
	 */
	private Curve inside = new Curve();
	private Curve outside = new Curve();
	private Dimension dim;

	/**
	 * Gets the background color property, taken from inside curve.
	 * @return Color the background, used for inside the tube
	 */
	public final Color getBackground()
	{
		return inside.getBackground();
	}

	/**
	 * Gets the tubeHeight property.
	 * @return int the height of the bit of tube
	 */
	public final int getTubeHeight()
	{
		return inside.getHeight(); //both the same...
	}

	/**
	 * Gets the tubeWidth property.
	 * @return int the width of the bit of tube
	 */
	public final int getTubeWidth()
	{
		return inside.getWidth();
	}

	/**
	 * Sets the background color property.
	 * @param background the new background
	 */
	public void setBackground(Color background)
	{
		inside.setBackground(background);
		// Both curves take the same colour, as the inside background and the outside foreground.
		outside.setForeground(background);
	}

	/**
	 * Sets the tubeHeight property.
	 * @param tubeHeight the new tubeHeight
	 */
	public void setTubeHeight(int tubeHeight)
	{
		inside.setHeight(tubeHeight);
		outside.setHeight(tubeHeight);
	}

	/**
	 * Sets the tubeWidth property.
	 * @param tubeWidth the new tube width
	 */
	public void setTubeWidth(int tubeWidth)
	{
		inside.setWidth(tubeWidth);
		outside.setWidth(tubeWidth);
	}

	/**
	 * The parameter order is ne, nw, se, sw, so callers pass the north-east curve second.
	 */
	public void setImages(Image tubeImage, Image neCurve, Image nwCurve, Image seCurve, Image swCurve)
	{
		tImg = tubeImage;
		nwImg = nwCurve;
		neImg = neCurve;
		swImg = swCurve;
		seImg = seCurve;
	}

	private void drawTubePart(int x, int y, int w, int h, Component c, Graphics g)
	{
		g.drawImage(tImg, x, y, w, h, c);
	}


	/**
	 * Uses right array and a single left. Drawing is:
	 * <ol>
	 * <li>Draw cuves, connectors, main tube
	 * </ol>
	 */
	public void paint(Component c, Graphics g, int x, int y, int w, int h,
						int left, int[] right)
	{
		// The strip is three tube widths wide: the left stub at column 0, the main tube and curves
		// at tw, and the right stubs at 2*tw. right must be non-empty and ascending, with its
		// first and last entries as the top and bottom joints.
		g.translate(x, y);
		int tw = getTubeWidth();
		int th = getTubeHeight();
		int tw2 = tw*2;

		g.setColor(getBackground());
		Dimension strip = getPreferredSize(c, left, right);
		g.fillRect(0, 0, strip.width, strip.height);

		/*
		 * The curves and the main body of tube.
		 */

		int n = right.length;
		int top=0, bottom=h;
		// When the left joint is below the top right joint, the curve sits at right[0] and the
		// main tube starts under it.
		if (left>right[0])
		{
			//anti-clockwise
			top = right[0]+th; //clip at joint
			g.drawImage(nwImg, tw, right[0], tw, th, c);
		}
		else if (left == right[0])
		{
			//strate on
			top = left;
		}
		else
		{
			//clockwise
			top = left+th; //clip at joint
			g.drawImage(neImg, tw, left, tw, th, c);
		}
		drawTubePart(0, left, tw, th, c, g);
		drawTubePart(tw2, right[0], tw, th, c, g);

		// For example, left 20, right {40, 70} and th 8 give top 28, bottom 70 and a main tube
		// height of 42.
		if (right[n-1]>left)
		{
			//anti-clockwise
			bottom = right[n-1]; //clip at joint
			g.drawImage(swImg, tw, right[n-1], tw, th, c);
		}
		else if (left == right[n-1])
		{
			//strate on
			bottom = left+th;
		}
		else
		{
			//clockwise
			bottom = left; //clip at joint
			g.drawImage(seImg, tw, left, tw, th, c);
		}
		// With one joint, right[0] was already drawn above.
		if (n>1) drawTubePart(tw2, right[n-1], tw, th, c, g);

		for (int i=1; i<n-1; i++)
		{
			drawTubePart(tw2, right[i], tw, th, c, g);
		}

		//main tube to join, two levels.
		drawTubePart(tw, top, tw, bottom-top, c, g);

		// Restores the caller's origin.
		g.translate(-x, -y);
	}

	/**
	 * Calculated from the tube size and the lowest joint.
	 */
	public Dimension getPreferredSize(Component c, int left, int[] right)
	{
		// The same Dimension is overwritten on each call, so callers must copy it to keep it.
		if (dim == null)
		{
			dim = new Dimension();
		}

		dim.width = getTubeWidth() * 3;
		int n = right.length - 1;
		// The height reaches the lower of the left joint and the last right joint. For example, 20
		// and 70 with tube height 8 give 78.
		dim.height = (left>right[n])?left:right[n];
		dim.height += getTubeHeight();
		return dim;
	}
}
