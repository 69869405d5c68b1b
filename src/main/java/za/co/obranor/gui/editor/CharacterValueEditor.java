/*
 * Edits a Character cell without showing any component: startEditing decides at once whether to
 * save and calls site.stopEditing, and stopEditing writes newValue back when told to save.
 */
package za.co.obranor.gui.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import za.co.obranor.gui.painter.CellPainter;

/**
 * ValueEditor for cell values holding Character values.
 * Sets the current character value of the cell to whatever key was typed.
 **/

public class CharacterValueEditor implements ValueEditor {
    protected ValueEditSite site;
    protected Character newValue;

    public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {
        this.site = site;
        // Starting from the current value means a non-saving stop leaves newValue equal to it.
        newValue = (Character)site.getEditValue();
        if (e != null && (e instanceof KeyEvent)) {
            KeyEvent ke = (KeyEvent)e;
            if (ke.getID() == KeyEvent.KEY_TYPED) {
                newValue = new Character(ke.getKeyChar());
                site.stopEditing(true);
                return;
            }
        }
        // A null event, a mouse event or a non-typed key ends the edit without saving.
        site.stopEditing(false);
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
