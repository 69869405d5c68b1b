/*
 * Fills a cell's whole rectangle with a color chosen from its enabled, selected and focus state,
 * taking its starting colors from the Swing look-and-feel defaults. It reports itself as a
 * background painter and not a cursor painter, so ButtonPainterBroker returns it without a
 * ButtonPainter wrapper.
 */
package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

public class BackgroundPainter implements CellPainter, Serializable {
	protected Color colorDisabled = UIManager.getColor("control");
	protected Color colorSelected = UIManager.getColor("Table.selectionBackground");
	/**
	 * Starts as the same color as colorSelected, so focus makes no difference until this is set
	 * separately.
	 */
	protected Color colorSelectedNoFocus = colorSelected;
	protected Color colorNormal = UIManager.getColor("Table.background");

	/**
	 * When true, unselected cells are left unpainted.
	 */
	protected boolean onlyPaintIfSelected;

	public final Color getColorDisabled() {return colorDisabled;}
	public final Color getColorSelected() {return colorSelected;}
	public final Color getColorSelectedNoFocus() {return colorSelectedNoFocus;}
	public final Color getColorNormal() {return colorNormal;}
	public final boolean isOnlyPaintIfSelected() {return onlyPaintIfSelected;}

	public void setColorDisabled(Color colorDisabled) {this.colorDisabled = colorDisabled;}
	public void setColorSelected(Color colorSelected) {this.colorSelected = colorSelected;}
	public void setColorSelectedNoFocus(Color colorSelectedNoFocus) {this.colorSelectedNoFocus = colorSelectedNoFocus;}
	public void setColorNormal(Color colorNormal) {this.colorNormal = colorNormal;}
	public void setOnlyPaintIfSelected(boolean onlyPaintIfSelected) {this.onlyPaintIfSelected = onlyPaintIfSelected;}

	public boolean isBackgroundPainter() {
		return true;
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
		// Disabled outranks selection: a disabled cell gets colorDisabled even when selected, an
		// enabled selected cell gets colorSelected with focus or colorSelectedNoFocus without, and
		// any other enabled cell gets colorNormal.
		if (!onlyPaintIfSelected || selected) {
			Color color = colorNormal;
			if (enabled) {
				if (selected) {
					if (focus) color = colorSelected; else color = colorSelectedNoFocus;
				}
			} else {
				color = colorDisabled;
			}
			g.setColor(color);
			g.fillRect(x, y, width, height);
		}
	}
}
