package za.co.obranor.gui.editor;

import java.awt.Container;

import javax.swing.table.TableModel;

/**
 * Mapping between a value type and a ValueEditor.
 */

public interface ValueEditorBroker {
    /**
     * get an editor for a cell. If an editor is not found null is returned.
     */
    public ValueEditor getValueEditorForCell(Container c, TableModel model, int row, int column, Object definition, Class type);

    /**
     * when the editor stops it can take action.
     */
	public void stopEditorForStart(ValueEditor editor, ValueEditSite site);

}
