/*
 * Paints a rounded-rectangle border in two tones, by default one brighter and one darker than the
 * component background. The etch type is a bit mask: the LOWERED bit swaps which tone goes first,
 * and the BEVEL or ETCHED bit picks the drawing style. With neither style bit, as in NONE, nothing
 * is drawn. Subclasses can rewrite the etch type before each paint.
 */
package za.co.obranor.gui.plaf.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Shape;

public class Round3dBorder extends RoundBorder {
	/**
	 * Private flag bits that the public constants combine, one direction bit with one style bit.
	 */
	private static final int RAISED = 0x01;
	private static final int LOWERED = 0x02;
	private static final int BEVEL = 0x04;
	private static final int ETCHED = 0x08;

	public static final int NONE = 0x00;
	public static final int RAISED_ETCHED = RAISED | ETCHED;
	public static final int LOWERED_ETCHED = LOWERED | ETCHED;
	public static final int RAISED_BEVEL = RAISED | BEVEL;
	public static final int LOWERED_BEVEL = LOWERED | BEVEL;

	protected int etchType = RAISED_ETCHED;
	protected Color highlight;
	protected Color shadow;

	/**
	 * Copied from the shared CURVE value when the border is built, and used as both arc width and
	 * arc height.
	 */
	protected int curve = CURVE;

	public int getEtchType() {
		return etchType;
	}

	public void setEtchType(int etchType) {
		this.etchType = etchType;
	}

	public Color getHighlight() {
		return highlight;
	}

	/**
	 * A null highlight means the color follows the component: its background is made brighter at
	 * each paint.
	 */
	public Color getHighlightColor(Component c) {
		return (highlight != null) ? highlight : c.getBackground().brighter();
	}

	public void setHighlight(Color highlight) {
		this.highlight = highlight;
	}

	public Color getShadow() {
		return shadow;
	}

	public Color getShadowColor(Component c) {
		return (shadow != null) ? shadow : c.getBackground().darker();
	}

	public void setShadow(Color shadow) {
		this.shadow = shadow;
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
		g.translate(x, y);
		try {
			Color color1 = ((etchType & LOWERED) == LOWERED) ? getShadowColor(c)
					: getHighlightColor(c);
			Color color2 = ((etchType & LOWERED) == LOWERED) ? getHighlightColor(c)
					: getShadowColor(c);

			Shape clipShape = g.getClip();

			// Bevel is tested first, so it wins if both style bits are set. The first tone
			// outlines the whole shape, and the second redraws it under a clip shifted right and
			// down, so only the lower-right part changes tone. With curve 8 the clip starts at (3,
			// 3).
			if ((etchType & BEVEL) == BEVEL){
				try{
					g.setColor(color1);
					g.drawRoundRect(0, 0, w - 1, h - 1, curve,
							curve);
					g.setClip(curve / 2 - 1, curve / 2 - 1, w,
							h);
					g.setColor(color2);
					g.drawRoundRect(0, 0, w - 1, h - 1, curve,
							curve);	
				}finally{
					// The clip is restored even if drawing fails, so later painting with the same
					// Graphics is not cut off.
					g.setClip(clipShape);
				}
			}else if ((etchType & ETCHED) == ETCHED){
				// Etched draws two outlines one pixel smaller than the area, offset by one pixel,
				// giving a groove or ridge.
				g.setColor(color1);
				g.drawRoundRect(0, 0, w - 2, h - 2, curve, curve);
				g.setColor(color2);
				g.drawRoundRect(1, 1, w - 2, h - 2, curve, curve);
			}
		} finally {
			g.setColor(oldColor);
			g.translate(-x, -y);
		}
	}
}
