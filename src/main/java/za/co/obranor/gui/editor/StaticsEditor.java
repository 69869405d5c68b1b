/*
 * Offers a choice list of KeyValue entries for a column's fixed values. The constructor builds a
 * two-column model with a hidden key column and a visible value column. startEditing refills that
 * model from StaticsPainter for the column being edited, then hands over to the inherited editing.
 */
package za.co.obranor.gui.editor;

import java.awt.event.InputEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.table.TableModel;

import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.painter.StaticsPainter;
import za.co.obranor.gui.util.KeyValue;

public class StaticsEditor extends ChoiceValueEditor implements AlternateValueEditor {
	private boolean mustPopulated = true;

	public StaticsEditor() {
		ExpTableModel model = new ExpTableModel();
		model.addColumn(new ExpColumn("key", "key", "", 0,
		0), 0);
		model.addColumn(new ExpColumn("value", "value", "",
		1, 1), 1);
		model.setColumnVisible(0, false);
		
		model.getColumnModel().setBaseClass(KeyValue.class);
		setModel(model);
		setColumnName("key");
		setAutoCaption(false);
	}
	
	 public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {
		// Entries are loaded on every edit from the column being edited, since one editor may serve
		// several columns.
		if (mustPopulated) {
			TableModel editModel = site.getEditModel();
			
			if (editModel instanceof ExpTableModel) {
				// Sorts the fetched list in place by its elements' natural order; if the edit
				// model is not an ExpTableModel, the entries from the previous edit stay.
				List entries = StaticsPainter.getStaticsForCol((ExpTableModel)editModel, site.getEditColumn());
				
				Collections.sort(entries);
				((ExpTableModel)getModel()).setList(entries);
			}
		}
		super.startEditing(site, x, y, width, height, e);
	}
	
	 public void stopEditing(boolean saveChanges) throws Exception {
		super.stopEditing(saveChanges);
	}
	
	 public String getName() {
		return "Statics Editor";
	}
	
	 public String getReturnType() {
		return "int, String, long, byte, short";
	}
}
