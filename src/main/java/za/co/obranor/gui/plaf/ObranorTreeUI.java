package za.co.obranor.gui.plaf;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.MetalTreeUI;

/**
 * TreeUI implementation for the Obranor Look and Feel. The rows are drawn as in Metal; the expand
 * and collapse handles are the round boxes below, set as "Tree.expandedIcon" and
 * "Tree.collapsedIcon" by ObranorLookAndFeel.
 */
public class ObranorTreeUI extends MetalTreeUI {

	/**
	 * Each tree gets its own UI, since a tree UI keeps per-tree state.
	 */
	public static ComponentUI createUI(JComponent c) {
		return new ObranorTreeUI();
	}

	/**
	 * The handle of an expanded node: a rounded box with a minus sign.
	 */
	public static class ExpandedIcon implements Icon, Serializable {

		/** The box is SIZE by SIZE pixels, an odd number so the sign sits in the middle. */
		protected static final int SIZE = 9;
		protected static final int HALF_SIZE = 4;

		public static Icon createExpandedIcon() {
			return new ExpandedIcon();
		}

		/**
		 * Paints the box; the colours are read from the current Metal theme on each paint.
		 */
		public void paintIcon(Component c, Graphics g, int x, int y) {
			Color oldColor = g.getColor();
			Color background = c.getBackground();
			g.setColor(background != null ? background : Color.white);
			g.fillRoundRect(x, y, SIZE - 1, SIZE - 1, 4, 4);
			g.setColor(MetalLookAndFeel.getPrimaryControlDarkShadow());
			g.drawRoundRect(x, y, SIZE - 1, SIZE - 1, 4, 4);
			g.setColor(MetalLookAndFeel.getControlTextColor());
			g.drawLine(x + 2, y + HALF_SIZE, x + (SIZE - 3), y + HALF_SIZE);
			g.setColor(oldColor);
		}

		public int getIconWidth() {
			return SIZE;
		}

		public int getIconHeight() {
			return SIZE;
		}
	}

	/**
	 * The handle of a collapsed node: the expanded box with a plus sign.
	 */
	public static class CollapsedIcon extends ExpandedIcon {

		public static Icon createCollapsedIcon() {
			return new CollapsedIcon();
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			super.paintIcon(c, g, x, y);
			Color oldColor = g.getColor();
			g.setColor(MetalLookAndFeel.getControlTextColor());
			g.drawLine(x + HALF_SIZE, y + 2, x + HALF_SIZE, y + (SIZE - 3));
			g.setColor(oldColor);
		}
	}

}
