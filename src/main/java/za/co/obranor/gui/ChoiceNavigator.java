/*
 * A field control whose editor is a read-only choice grid used for navigation: picking a cell
 * moves the field model's cursor to the grid's cursor. Each setter that can change the field,
 * table or column model re-runs syncChoiceEditorModels, so the choice grid shows the same data and
 * columns. The control registers itself as its own value editor broker and hands out that one
 * editor.
 */
package za.co.obranor.gui;

import java.awt.Container;

import javax.swing.table.TableModel;

import za.co.obranor.gui.editor.ChoiceValueEditor;
import za.co.obranor.gui.editor.ValueEditSite;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.FieldModel;
import za.co.obranor.gui.util.VetoException;

public class ChoiceNavigator
	extends FieldControl
    implements ValueEditorBroker
{

    protected ChoiceValueEditor choiceEditor;

    public ChoiceNavigator()
    {
        choiceEditor = createChoiceValueEditor();
        choiceEditor.getGrid().setReadOnly(true);
        syncChoiceEditorModels();
        setQuickEdit(true);
    }

    protected ChoiceValueEditor createChoiceValueEditor()
    {
        return new ChoiceValueEditor();
    }

    public ChoiceValueEditor getChoiceValueEditor()
    {
        return choiceEditor;
    }

	protected void syncChoiceEditorModels()
	{
	    // The overridden setters call this method and could run before the constructor assigns
	    // choiceEditor.
	    if (choiceEditor == null)
	    {
	        return;
	    }
		if (fieldModel != null)
		{
		    
		    // Saved before the models are swapped, so the choice grid keeps its own cursor model
		    // if setModel or setColumnModel replaced it.
		    CursorModel cm = choiceEditor.getGrid().getCursorModel();
			TableModel tm = fieldModel.getTableModel();
			if (tm != null)
			{
				choiceEditor.setModel(tm);
			}
			ColumnModel colm = fieldModel.getColumnModel();
			if (colm != null)
			{
				choiceEditor.setColumnModel(colm);
				// An index of -1 asks the grid to refresh all of its columns after the column
				// model swap.
				choiceEditor.getGrid().getGrid().columnModelChanged(-1);
			}
			if (choiceEditor.getGrid().getCursorModel() != cm)
			{
			    choiceEditor.getGrid().setCursorModel(cm);
			}
		}
		
		// Runs even when no field model is set, so the broker is registered from construction on.
		setValueEditorBroker(this);
	}

	
    public void setFieldModel(FieldModel newFieldModel)
    {
    	super.setFieldModel(newFieldModel);
    	syncChoiceEditorModels();
    	if (choiceEditor != null)
    	{
    	    if (fieldModel != null)
    	    {
    	        choiceEditor.setColumnName(fieldModel.getColumnName());
    	    }
    	}
    }


    public void setModel(TableModel model)
    {
        super.setModel(model);
        syncChoiceEditorModels();
    }
    
    public void setTableModel(TableModel newTableModel)
    {
    	super.setTableModel(newTableModel);
    	syncChoiceEditorModels();
    }

    public void setColumnModel(ColumnModel newColumnModel)
    {
    	super.setColumnModel(newColumnModel);
    	syncChoiceEditorModels();
    }


    public void setColumnName(String newColumnName)
    {
    	super.setColumnName(newColumnName);
    	if (choiceEditor != null)
    	{
    	    if (fieldModel != null)
    	    {
    	        choiceEditor.setColumnName(fieldModel.getColumnName());
    	    }
    	}
    }
    
    public void setEditValue(Object value)
    {
        CursorModel ecm = choiceEditor.getGrid().getCursorModel();
        try
        {
            // The value argument is not used; the choice grid's cursor row and column are copied
            // to the field model's cursor, so picking a choice navigates the underlying model.
            fieldModel.getCursorModel().setCursorPosition(ecm.getCursorRow(), ecm.getCursorCol(), null);
        }
        catch (VetoException x)
        {
            // A veto leaves the field cursor where it was; the exception is only printed.
            x.printStackTrace();
        }
    }
    
    /**
     * Determines whether a specific cell can be edited.
     * @param row in view coordinates
     * @param col in view coordinates
     * @return always true
     */
    protected boolean isCellEditable(int row, int col)
    {
        return true;
    }


    public ValueEditor getValueEditorForCell(Container c, TableModel model, int row, int col, Object value, Class type)
    {
        // The same shared editor is returned for every cell, whatever the arguments.
        return choiceEditor;
    }


    public void stopEditorForStart(ValueEditor valueEditor, ValueEditSite editSite)
    {
    }
    
}
