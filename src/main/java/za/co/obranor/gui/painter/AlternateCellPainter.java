/*
 * CellPainter that also has a name and a string naming the types it serves.
 */
package za.co.obranor.gui.painter;

public interface AlternateCellPainter extends CellPainter {
	public String getName();
	public String getForType();
}
