package za.co.obranor.gui.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyListener;

import za.co.obranor.gui.painter.CellPainter;

/**
 * Edits a value at a ValueEditSite.
 * Editing is started with startEditing() and ended with stopEditing().
 */

public interface ValueEditor {
	
	/**
	 * Start editing a value according to the provided values.
	 * @param site the site where we are being edited.
	 * @param x the x coordinate.
	 * @param y the y coordinate.
	 * @param w the component width.
	 * @param h the component height.
	 * @param e the event that triggered editing being started.
	 */
	void startEditing(ValueEditSite site, int x, int y, int w, int h, InputEvent e) throws Exception;	
	
	/**
	 * Test that it is okay to stop editing, ie that we can continue, and that the current connected data hasnt changed since we started editing.
	 */
	boolean isOkToStopEditing() throws Exception;
	 
	/**
	 * stop editing. the adjust flag is set to false if you do not want to change the underlying data. 
	 */
	void stopEditing(boolean adjust) throws Exception;
	
	/**
	 * In certain cases we are not interested in the value being set in the editor, and therefore we should not adjust the data being edited.
	 */
	boolean isAutoSaveChanges();

	/**
	 * Return the cell painter to use.
	 */
	CellPainter getCellPainter(Object type);

	/**
	 * add a key listener.
	 */	
	public void addKeyListener(KeyListener kl);

	/**
	 * remove a key listener.
	 */	
	public void removeKeyListener(KeyListener kl);

	/**
	 * Does this editor get text from an editor dialog or do we want to have a quick edit active.
	 */	
	public boolean isQuickEditor();

}
