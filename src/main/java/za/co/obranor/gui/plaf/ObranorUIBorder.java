/*
 * Draws a two-tone rounded outline around a component, with insets of 4 at the top and bottom and
 * 6 at the sides. A button under the mouse gets a light full outline and then a dark one clipped
 * to its lower right, with the tones swapped while pressed. Every other case gets two outlines
 * offset by one pixel, light toward the top left and dark toward the bottom right.
 */
package za.co.obranor.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Shape;

import javax.swing.AbstractButton;
import javax.swing.border.Border;

/**
 * Button border for the obranor Look & Feel.
 */
public class ObranorUIBorder implements Border {

	/**
	 * Arc size shared by every instance; it is not final, so changing it alters all of these
	 * borders at once.
	 */
	protected static int CURVE = 8;

	public Insets getBorderInsets(Component c) {
		return new Insets(4, 6, 4, 6);
	}

	/**
	 * Fills in and returns the caller's Insets object rather than allocating a new one.
	 */
	public Insets getBorderInsets(Component c, Insets insets) {
		insets.right = insets.left = 6;
		insets.bottom = insets.top = 4;
		return insets;
	}

	public boolean isBorderOpaque() {
		return true;
	}

	public void paintBorder(
		Component c,

		Graphics g,

		int x,

		int y,

		int w,

		int h) {
		Color old_color = g.getColor();
		g.translate(x, y);
		try {
			if (c instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) c;
				boolean isRollover = button.getModel().isRollover();
				boolean isPressed = button.getModel().isPressed();
				// Rollover: light outline, then a dark one clipped to the lower right
				if (isRollover) {
					Color dark, light;
					if (isPressed) {
						dark = c.getBackground().brighter();
						light = c.getBackground().darker();
					} else {
						light = c.getBackground().brighter();
						dark = c.getBackground().darker();
					}
					g.setColor(light);
					Shape clipShape = g.getClip();
					try {
						g
							.drawRoundRect(
								0,
								0,
								w - 1,
								h - 1,
								CURVE,
								CURVE);
						// The clip starts at CURVE / 2 - 1, which is 3 with the default curve, so
						// the second outline shows only along the bottom and right edges.
						g.setClip(CURVE / 2 - 1, CURVE / 2 - 1, w, h);
						g.setColor(dark);
						g
							.drawRoundRect(
								0,
								0,
								w - 1,
								h - 1,
								CURVE,
								CURVE);
					} finally {
						g.setClip(clipShape);
					}
					return;
				}
			}
			g.setColor(c.getBackground().brighter());
			g.drawRoundRect(0, 0, w - 2, h - 2, 10, CURVE);
			g.setColor(c.getBackground().darker());
			g.drawRoundRect(1, 1, w - 2, h - 2, 10, CURVE);
		} finally {
			g.translate(-x, -y);
			g.setColor(old_color);
		}

	}

}
