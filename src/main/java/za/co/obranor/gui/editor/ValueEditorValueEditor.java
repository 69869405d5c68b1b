/*
 * A choice editor that lists the alternate editors for the type of the expression column addressed
 * by the edited row. Each alternate editor is shown with its name and return type, plus a hidden
 * column that holds the editor itself. The list is refilled every time editing starts.
 */
package za.co.obranor.gui.editor;

import java.awt.event.InputEvent;

import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.painter.StringCellPainter;

/**
 * A choice editor for selecting an alternate value editor.
 */
  
public class ValueEditorValueEditor extends ChoiceValueEditor {

	ExpTableModel model;
    /**
     * Create a new ValueEditorValueEditor.
     */    
    public ValueEditorValueEditor() {
        model = new ExpTableModel("AlternateEditorModel");
        setAutoCaption(true);
        setColumnName("this");
        setNullValue("Default");
        StringCellPainter p = new StringCellPainter();
        p.setNullValue("(default)");
        // The rows of the model are AlternateValueEditor objects, so this is set as the model's
        // base class.
        model.getColumnModel().setBaseClass(classForName("za.co.obranor.gui.editor.AlternateValueEditor"));
        ExpColumn e1 = new ExpColumn("this", "this", "This", 17, 0);
        ExpColumn e = new ExpColumn("name", "name", "Editor", 25, 1);
        ExpColumn t = new ExpColumn("type", "returnType", "Type", 25, 0);
        e.setPainter(p);
        model.setColumnVisible(model.addColumn(e, 0), true);
        model.setColumnVisible(model.addColumn(t, 1), true);
        // The "this" column holds the editor object itself and is kept hidden.
        model.setColumnVisible(model.addColumn(e1, 2), false);
        setModel(model);
    }
    
    public void startEditing(ValueEditSite tc, int x, int y, int w, int h, InputEvent e) throws Exception {
    	Class type = null;
    	try {
    		// Any failure here, such as a different model type, leaves type null and is swallowed.
    		ExpColumnModel cm = (ExpColumnModel)((ColumnTableModel)tc.getEditModel()).getColumnModel();
			type = cm.getExpColumn(tc.getEditRow()).getType();
    	} catch (Exception ex) {
    		/*ignore*/
    	}
        model.getList().setList(EditorManager.getInstance().getAlternateEditors(type));
        super.startEditing(tc, x, y, w, h, e);
    }

	/**
	 * A missing class is rethrown as an error, so callers need no checked exception handling.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

}
