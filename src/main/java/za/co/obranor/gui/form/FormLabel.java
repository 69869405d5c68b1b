/*
 * A label that shows one value from a table model, chosen through a FieldModel by column name. It
 * reloads its text when the model, the column or the field's value changes, and a null value shows
 * as empty text.
 */
package za.co.obranor.gui.form;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.model.FieldModel;

public class FormLabel extends JLabel implements ChangeListener
{
	protected FieldModel fieldModel = new FieldModel();
	protected Insets cellMargin = new Insets(2, 4, 2, 4);

	public FormLabel()
	{
		fieldModel.setDefaultValue(null);
		fieldModel.addChangeListener(this);
	}


	public void setModel(TableModel model)
	{
		fieldModel.setModel(model);
		loadValue();
	}

	public TableModel getModel()
	{
		return fieldModel.getModel();
	}

	public void setColumnName(String newColumnName)
	{
		fieldModel.setColumnName(newColumnName);
		loadValue();
	}

	public String getColumnName()
	{
		return fieldModel.getColumnName();
	}


	/**
	 * After reloading, validates and repaints the parent so the layout fits the new text width. A
	 * label with no parent only updates its text.
	 */
	public void stateChanged(ChangeEvent e)
	{
		loadValue();
		Container parent = getParent();
		if (parent != null)
		{
			parent.validate();
			parent.repaint();
		}
	}

	private void loadValue()
	{
		Object o = fieldModel.getValue();
		if (o == null)
		{
			setText("");
		} else
		{
			setText(o.toString());
		}
	}
}
