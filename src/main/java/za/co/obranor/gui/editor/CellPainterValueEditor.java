/*
 * Offers a drop-down of alternate cell painters for the edited row. The constructor builds a
 * three-column model with name and type shown and the "this" column hidden; each startEditing
 * refills it from PainterManager for the row's column type and then hands over to
 * ChoiceValueEditor, which saves the chosen row's "this" value.
 */
package za.co.obranor.gui.editor;

import java.awt.event.InputEvent;

import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.painter.PainterManager;
import za.co.obranor.gui.painter.StringCellPainter;

public class CellPainterValueEditor extends ChoiceValueEditor {
    ExpTableModel model;

	public CellPainterValueEditor() {
		model = new ExpTableModel("AlternateEditorModel");
		
		setAutoCaption(true);
		// The saved value is read from the hidden "this" column, not a visible one.
		setColumnName("this");
		setNullValue("Default");
		
		final StringCellPainter stringCellPainter = new StringCellPainter();
		stringCellPainter.setNullValue("(default)");
		// The AlternateCellPainter class is resolved once and cached in the static field.
		model.getColumnModel().setBaseClass(alternateCellPainterClass == null? (alternateCellPainterClass=classForName("za.co.obranor.gui.painter.AlternateCellPainter")) : alternateCellPainterClass);

		ExpColumn editor = new ExpColumn("this", "this", "This", 17, 0);
		ExpColumn name = new ExpColumn("name", "name", "Editor", 25, 1);
		ExpColumn type = new ExpColumn("type", "forType", "Type", 25, 0);
		name.setPainter(stringCellPainter);

		model.setColumnVisible(model.addColumn(name, 0), true);
		model.setColumnVisible(model.addColumn(type, 1), true);
		model.setColumnVisible(model.addColumn(editor, 2), false);
		setModel(model);
	}
	
	public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {
	    Class type = null;
	    try {
	        // Any failure here, such as an edit model of another type, leaves type null, and that
	        // null is passed on to getAlternatePainter.
	        type = ((ExpColumnModel)((ColumnTableModel)site.getEditModel()).getColumnModel()).getExpColumn(site.getEditRow()).getType();
	    } catch (Exception ex) {}
		model.setList(PainterManager.getInstance().getAlternatePainter(type));

		super.startEditing(site, x, y, width, height, e);
	}
	
    static Class alternateCellPainterClass;
	static Class classForName(String className) {
		try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException cnf) {
    		// A missing class becomes an unchecked NoClassDefFoundError.
    		throw new NoClassDefFoundError(cnf.getMessage());
    	}
    }
}
