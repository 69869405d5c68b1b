/*
 * Paints a Dimension as its width and height, so 40 by 12 shows as "40, 12"; null shows as the
 * text null.
 */
package za.co.obranor.gui.painter;

import java.awt.Dimension;

public class DimensionCellPainter extends StringCellPainter {

	public DimensionCellPainter() {}

	public String formatValue(Object objValue) {
		if (objValue == null) return "null";
		Dimension d = (Dimension)objValue;
		return new StringBuffer().append(d.width).append(", ").append(d.height).toString();
	}	
}
