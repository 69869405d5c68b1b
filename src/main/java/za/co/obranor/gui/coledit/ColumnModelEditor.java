package za.co.obranor.gui.coledit;

import java.awt.Component;
import java.awt.event.InputEvent;

import za.co.obranor.gui.model.ColumnModel;

/**
 * Interface to a dialog for editing a ColumnModel
 */
public interface ColumnModelEditor {

    /**
     * Activate the editor for the given column model.
     *
     * @param parent The parent component where the editor is to be
     *		shown.
     * @param inputEvent The InputEvent that triggered this call -- or null if
     *		not available.
     * @param colModel The ColumnModel to be edited.
     * @param objectToEdit A sample object for the column model, or null.
     */
    public void displayColumnModelEditor(Component parent, InputEvent inputEvent,
                                    ColumnModel colModel, Object objectToEdit);

    /**
     * Closes the editor opened by displayColumnModelEditor. Implementations may also release state
     * they held for the edited model.
     */
    public void hideColumnModelEditor();
    
}
