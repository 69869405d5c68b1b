package za.co.obranor.gui.treemenu;

import java.awt.Color;

/**
 * Holds the size and colours of one bend of a tube: its width and height, the background
 * inside the bend and the foreground around it.
 */
public class Curve
{
	private int width;
	private int height;
	private Color background;
	private Color foreground;

	public final int getWidth()
	{
		return width;
	}

	public void setWidth(int width)
	{
		this.width = width;
	}

	public final int getHeight()
	{
		return height;
	}

	public void setHeight(int height)
	{
		this.height = height;
	}

	public final Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	public final Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}
}
