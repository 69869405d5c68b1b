/*
 * Outlines the cursor cell in a color chosen from its enabled and focus state and paints nothing
 * for other cells; it declares itself a cursor painter but not a background painter.
 */
package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * Paints a rectangle around the cursor cell.
 */
public class CursorPainter implements CellPainter, Serializable {

	protected Color colorDisabled = UIManager.getColor("controlShadow");
	protected Color colorNoFocus = UIManager.getColor("controlShadow");
	protected Color colorNormal = Color.black;

	public Color getColorDisabled() {return colorDisabled;}
	public Color getColorNoFocus() {return colorNoFocus;}
	public Color getColorNormal() {return colorNormal;}

	public void setColorDisabled(Color colorDisabled) {this.colorDisabled = colorDisabled;}
	public void setColorNoFocus(Color colorNoFocus) {this.colorNoFocus = colorNoFocus;}
	public void setColorNormal(Color colorNormal) {this.colorNormal = colorNormal;}

	public boolean isBackgroundPainter() {return false;}
	public boolean isCursorPainter() {return true;}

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
		if (cursor) {
			Color color = colorNormal;
			// Disabled wins over focus: colorDisabled when disabled, otherwise colorNormal with
			// focus and colorNoFocus without, so the initial value is always overwritten.
			if (enabled) {
				if (focus) color = colorNormal; else color = colorNoFocus;
			} else {
				color = colorDisabled;
			}
			g.setColor(color);
			// Width-2 and height-1 keep the outline inside the cell; a 100 by 20 cell at 0,0 gets
			// edges at x 0 and 98 and y 0 and 19.
			g.drawRect(x, y, width-2, height-1);
		}
	}
}
