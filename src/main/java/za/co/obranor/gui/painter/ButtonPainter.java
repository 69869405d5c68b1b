package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

import za.co.obranor.gui.util.GuiUtils;

/**
 * A TriPainter that first paints a button face over the whole cell and then
 * its three layers on top of it. The face is pressed when the cell is
 * selected, lit on rollover and grey when disabled.
 */
public class ButtonPainter extends TriPainter {

	/**
	 * The colors are read from UIManager once, when the painter is created.
	 */
	protected Color colorNormal = UIManager.getColor("control");
	protected Color colorRollover = UIManager.getColor("controlHighlight");
	protected Color colorPressed = UIManager.getColor("controlShadow");
	protected Color colorDisabled = UIManager.getColor("control");
	protected Color colorHighlight = UIManager.getColor("controlLtHighlight");
	protected Color colorShadow = UIManager.getColor("controlShadow");

	public ButtonPainter() {
	}

	public void paintCell(Component c, Graphics g, TableModel model, int row,
			int col, Object value, int x, int y, int width, int height,
			Insets margin, int textOffset, int lineHeight, boolean enabled,
			boolean focus, boolean selected, boolean cursor, boolean rollover,
			boolean readonly) {
		// Disabled wins over pressed, and pressed over rollover.
		Color face = colorNormal;
		if (!enabled)
			face = colorDisabled;
		else if (selected)
			face = colorPressed;
		else if (rollover)
			face = colorRollover;
		g.setColor(face);
		g.fillRect(x, y, width, height);
		// A pressed face has its shadow at the top left, a raised one at the bottom right.
		if (enabled && selected)
			GuiUtils.drawFlush3DBorder(g, x, y, width, height, colorShadow, colorHighlight, face);
		else
			GuiUtils.drawFlush3DBorder(g, x, y, width, height, colorHighlight, colorShadow, face);
		super.paintCell(c, g, model, row, col, value, x, y, width, height,
				margin, textOffset, lineHeight, enabled, focus, selected,
				cursor, rollover, readonly);
	}
}
