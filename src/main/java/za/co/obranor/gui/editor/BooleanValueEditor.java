/*
 * Edits a Boolean cell without showing any component. startEditing works out newValue from the
 * triggering event and at once calls site.stopEditing, asking to save only when a value was
 * chosen; stopEditing then writes newValue to the site when told to save, so both methods share
 * site and newValue.
 */
package za.co.obranor.gui.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import za.co.obranor.gui.painter.CellPainter;

/**
 * ValueEditor for cell values holding Boolean values.
 * Toggles the boolean value on pressing the space bar; Y, T or 1 set it true
 * and N, F or 0 set it false.
 **/

public class BooleanValueEditor implements ValueEditor {
    protected ValueEditSite site;
    protected Boolean newValue;

    public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {
        this.site = site;
        // Stays 0 for a null event, a mouse event or a non-typed key, and case 0 below toggles
        // just like space.
        int key = 0;
        if (e != null && (e instanceof KeyEvent)) {
            KeyEvent ke = (KeyEvent)e;
            if (ke.getID() == KeyEvent.KEY_TYPED) {
                key = ke.getKeyChar();
            }
        }

        Boolean bool = (Boolean)site.getEditValue();
        // A null cell value counts as false, so toggling it yields TRUE.
        boolean b = (bool != null && bool.booleanValue());

        switch (Character.toUpperCase((char)key)) {
            case 0: case ' ': newValue = (b? Boolean.FALSE : Boolean.TRUE); break;
            case 'Y': case 'T': case '1': newValue = Boolean.TRUE; break;
            case 'N': case 'F': case '0': newValue = Boolean.FALSE; break;
            // Any other key, for example 'x', leaves newValue null, so the edit ends without
            // saving.
            default: newValue = null;
        }
        site.stopEditing(newValue != null);
    }

    public boolean isOkToStopEditing() throws Exception {
        return true;
    }

    public void stopEditing(boolean saveChanges) throws Exception {
        if (saveChanges) site.setEditValue(newValue);
    }

    public boolean isAutoSaveChanges() {
        return true;
    }

    public CellPainter getCellPainter(Object value) {
        return null;
    }

    public void addKeyListener(KeyListener l) { }

    public void removeKeyListener(KeyListener l) { }

    public boolean isQuickEditor() {
        return true;
    }
}
