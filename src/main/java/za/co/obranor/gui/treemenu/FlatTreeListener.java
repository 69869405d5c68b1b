package za.co.obranor.gui.treemenu;

import java.util.EventListener;

/**
 * Told when the levels of a flat tree change, after any change of its model or of its
 * selection.
 */
public interface FlatTreeListener extends EventListener
{
	/**
	 * The levels of the flat tree (the source of the event) were rebuilt.
	 * @param e the event, whose source is the flat tree
	 */
	public void flatTreeStructureChanged(FlatTreeEvent e);
}
