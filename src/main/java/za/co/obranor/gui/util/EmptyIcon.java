/*
 * An Icon whose width and height are fixed by its constructor and whose paintIcon draws nothing,
 * so it only takes up room.
 */
package za.co.obranor.gui.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon of a given size that paints nothing.
 */
public class EmptyIcon implements Icon {
	protected int width, height;

	public EmptyIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
	}

	public int getIconWidth() {
		return width;
	}

	public int getIconHeight() {
		return height;
	}
}
