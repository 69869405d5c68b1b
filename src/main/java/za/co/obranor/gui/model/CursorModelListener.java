package za.co.obranor.gui.model;

import java.awt.event.InputEvent;
import java.util.EventListener;

import za.co.obranor.gui.util.VetoException;

/**
 * cursorMoving is called before the position changes, and throwing VetoException leaves the cursor
 * where it was. cursorMoved receives the old position; the new one is read from cursorModel.
 */
public interface CursorModelListener extends EventListener {
    /**
     * When table cursor changes position
     * Do not alter the model tablevents while processing this event
     */
    // veto means no change 
    void cursorMoving(CursorModel cursorModel, int newRow, int newCol, InputEvent inputEvent) throws VetoException;

    /**
     * When table cursor changed
     */
    void cursorMoved(CursorModel cursorModel, int oldRow, int oldCol, InputEvent inputEvent);

    void cursorMoveBlocked(CursorModel cursorModel, int vk, int pageSize, InputEvent e); // couldn't move cursor

}
