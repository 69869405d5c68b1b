/*
 * Paints Swing buttons for this look and feel, adding rounded fills when a button's border is a
 * RoundBorder. update clears the area to the parent's background, fills a rounded body and then
 * calls the normal paint. paintButtonPressed fills a rounded area in a colour halfway between the
 * highlight and the button background. One shared instance serves every button, so it keeps no
 * per-button state, and createUI turns rollover on so the model's rollover flag, which picks the
 * colours, gets updated.
 */
package za.co.obranor.gui.plaf;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;

import za.co.obranor.gui.plaf.border.RoundBorder;

/**
 * ButtonUI implementation for the obranor Look and Feel which uses Round Borders
 */
public class ObranorButtonUI extends BasicButtonUI {

	/** Shared instance returned for every button. */
	private static final ObranorButtonUI obranorButtonUI = new ObranorButtonUI();

	public static ComponentUI createUI(JComponent c) {
		//On mouse over, colours go slightly lighter.
		if (c instanceof AbstractButton) {
			((AbstractButton) c).setRolloverEnabled(true);
		}
		return obranorButtonUI;
	}

	public void update(Graphics g, JComponent c) {
		AbstractButton ab = (AbstractButton) c;
		if (c.getBorder() instanceof RoundBorder) {
			int curve = ((RoundBorder) c.getBorder()).getCurve();
			// Only opaque buttons are filled: the parent colour covers the corners that the
			// rounded shape leaves bare, then the body is drawn over it.
			if (c.isOpaque()) {
				g.setColor(c.getBackground());
				int w = c.getWidth();
				int h = c.getHeight();
				Container parent = c.getParent();
				if (parent != null) {
					g.setColor(parent.getBackground());
					g.fillRect(0, 0, w, h);
				}
				//also fill in button rect based on pressed/unpressed state
				if (ab.isBorderPainted()) {
					g.setColor(getBackground(ab));
				} else {
					g.setColor(c.getBackground());
				}
				g.fillRoundRect(0, 0, w - 1, h - 1, curve, curve);
			}
			paint(g, c);
		} else {
			super.update(g, c);
		}
	}

	/**
	 * Picks the body colour: the highlight when pressed under the mouse, the plain background on
	 * rollover, and otherwise each channel lowered by 20, so (200,200,200) becomes (180,180,180).
	 * A channel below 20 goes negative, the Color constructor throws, and the plain background is
	 * returned.
	 */
	private static Color getBackground(AbstractButton c) {
		ButtonModel bm = c.getModel();
		if (bm.isPressed() && bm.isRollover()) {
			return UIManager.getLookAndFeel().getDefaults().getColor(
					"textHighlight");
		}
		Color backGround = c.getBackground();
		if (bm.isRollover()) {
			return backGround;
		}
		int bgRed = backGround.getRed() - 20;
		int bgGreen = backGround.getGreen() - 20;
		int bgBlue = backGround.getBlue() - 20;
		try {
			return new Color(bgRed, bgGreen, bgBlue);
		} catch (Exception e) {
			return backGround;
		}
	}

	/**
	 * Averages the two colours per channel, so highlight red 0 and background red 200 give 100.
	 */
	private static Color getPressColor(AbstractButton c) {
		Color hl = UIManager.getLookAndFeel().getDefaults().getColor(
				"textHighlight");
		Color bg = c.getBackground();
		try {
			return new Color((hl.getRed() + bg.getRed()) / 2, (hl.getGreen() + bg
					.getGreen()) / 2, (hl.getBlue() + bg.getBlue()) / 2);
		} catch (Exception e) {
			return hl;
		}

	}

	protected void paintButtonPressed(java.awt.Graphics g, AbstractButton b) {
		if (b.getBorder() instanceof RoundBorder) {
			int curve = ((RoundBorder) b.getBorder()).getCurve();
			int w = b.getWidth();
			int h = b.getHeight();
			g.setColor(getPressColor(b));
			g.fillRoundRect(0, 0, w - 1, h - 1, curve, curve);
		} else {
			int w = b.getWidth();
			int h = b.getHeight();
			g.setColor(getBackground(b));
			g.fillRect(0, 0, w - 1, h - 1);
		}

	}

}
