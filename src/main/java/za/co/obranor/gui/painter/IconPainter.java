package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.table.TableModel;

import za.co.obranor.gui.util.GuiUtils;

/**
 * Paints an icon over a cell, at a position within the cell given by the
 * same codes as GuiUtils.calcX and calcY (4 is the bottom right corner).
 * Value editors hand it out to mark cells they can edit; it is drawn after
 * the cell painter, so it paints neither background nor cursor.
 */
public class IconPainter implements CellPainter, Serializable {

	/** The icon to paint; a null icon paints nothing */
	protected Icon icon;

	/** Where in the cell the icon is placed */
	protected int position;

	public IconPainter(Icon icon, int position) {
		this.icon = icon;
		this.position = position;
	}

	public boolean isBackgroundPainter() {
		return false;
	}

	public boolean isCursorPainter() {
		return false;
	}

	public void paintCell(
		Component c,
		Graphics g,
		TableModel model,
		int row, int col,
		Object value,
		int x, int y, int width, int height,
		Insets margin, int textOffset, int lineHeight,
		boolean enabled, boolean focus, boolean selected, boolean cursor, boolean rollover,
		boolean readonly
	) {
		if (icon == null)
			return;
		icon.paintIcon(
			c, g,
			x+GuiUtils.calcX(icon.getIconWidth(), width, position, margin),
			y+GuiUtils.calcY(icon.getIconHeight(), height, position, margin)
		);
	}
}
