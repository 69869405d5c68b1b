package za.co.obranor.gui.plaf.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.UIManager;

/**
 * Border that paints a single rounded line, as used inside the titled border of a form.
 */
public class RoundLineBorder extends RoundBorder {

	/**
	 * With no color set, the line takes the "controlShadow" default each time it is painted.
	 */
	protected Color lineColor;

	/**
	 * Copied from CURVE when the border is constructed.
	 */
	protected int curve = CURVE;

	public RoundLineBorder() {
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineColor(Color lineColor) {
		this.lineColor = lineColor;
	}

	public int getCurve() {
		return curve;
	}

	public void setCurve(int curve) {
		this.curve = curve;
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int w,
			int h) {
		Color oldColor = g.getColor();
		Color color = lineColor;
		if (color == null)
			color = UIManager.getColor("controlShadow");
		if (color == null)
			color = c.getBackground().darker();
		g.setColor(color);
		g.drawRoundRect(x, y, w - 1, h - 1, curve, curve);
		g.setColor(oldColor);
	}
}
