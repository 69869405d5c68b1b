package za.co.obranor.gui.painter;

/**
 * Converts cell values to strings.
 */
public interface CellFormatter {

	public String formatValue(Object value);
}
