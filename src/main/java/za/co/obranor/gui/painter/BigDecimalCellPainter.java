/*
 * Paints any value as its toString text, showing null as an empty string.
 */
package za.co.obranor.gui.painter;

public class BigDecimalCellPainter extends StringCellPainter {

	public BigDecimalCellPainter() {}

	public String formatValue(Object objValue) {
		return objValue == null ? "" : objValue.toString();
	}
	

}
