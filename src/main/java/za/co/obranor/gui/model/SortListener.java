/*
 * Listener told at the start and end of sorting; only startSorting may throw VetoException.
 */
package za.co.obranor.gui.model;

import java.util.EventListener;

import za.co.obranor.gui.util.VetoException;

public interface SortListener extends EventListener {
	public void startSorting(SortEvent evt) throws VetoException;
	public void doneSorting(SortEvent evt);
}
