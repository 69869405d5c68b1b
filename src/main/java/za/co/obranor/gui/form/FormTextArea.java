package za.co.obranor.gui.form;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.model.FieldModel;

/**
 * A JTextArea that shows and edits the value of a single cell of a TableModel
 * through a FieldModel.
 * <p>
 * The text is loaded from the model whenever the FieldModel changes and is
 * written back to the model when the text area loses focus.
 * <p>
 * To make the default text area wider, simply set the columnWidth attribute on
 * the associated column. To change the visible width of the text component,
 * set setColumns(int columns) accordingly.
 * 
 * @see za.co.obranor.gui.model.ColumnModel ColumnModel
 * @see za.co.obranor.gui.model.FieldModel FieldModel
 * 
 */
public class FormTextArea extends JTextArea implements ChangeListener, FocusListener {

	protected static Color colorReadOnly = new Color(0xDB, 0xDB, 0xDB);
	/**
	 * Read once when the class loads, so a later look-and-feel change does not update it.
	 */
	protected static Color colorNormalBorder = UIManager.getColor("controlShadow");
	protected static Color colorEnabled = Color.white;

	protected FieldModel fieldModel = new FieldModel();
	protected Insets cellMargin = new Insets(2, 4, 2, 4);
	/**
	 * columns 0 means the width comes from the field's column width.
	 */
	protected int offsetY, lineHeight, charWidth, columns;
	protected int rows = 1;

	/**
	 * Create a default text area component
	 */
	public FormTextArea() {
		super();
		fieldModel.setDefaultValue(null);
		fieldModel.addChangeListener(this);
		addFocusListener(this);
		// Read-only cells are shown disabled. Using the foreground here keeps their text as
		// readable as editable text.
		setDisabledTextColor(getForeground());
		setBorder(BorderFactory.createLineBorder(colorNormalBorder));
		calcLineHeight();
	}

	public int getRows() {
		return rows;
	}

	/**
	 * Sets the desired number of lines for this textArea's preferred size
	 * 
	 * @param rows
	 */
	public void setRows(int rows) {
		// The parent is revalidated only when it is a FormPanel; any other parent, or none, is
		// silently ignored.
		this.rows = rows;
		try {
			FormPanel f = (FormPanel) getParent();
			f.revalidate();
		} catch (Exception e) {
		}
	}

	public int getColumns() {
		return columns;
	}

	/**
	 * Sets the desired number of columns for this textArea's preferred size
	 * 
	 * @param columns
	 */
	public void setColumns(int columns) {
		// No revalidate here; the new width applies at the next layout.
		this.columns = columns;
	}

	/**
	 * Sets the current font and recalculates the line height.
	 */
	public void setFont(java.awt.Font font) {
		super.setFont(font);
		calcLineHeight();
	}

	private void calcLineHeight() {
		java.awt.Font font = getFont();
		if (font == null)
			return;
		java.awt.FontMetrics fm = getFontMetrics(font);
		if (fm != null) {
			// cellMargin is still null when the JTextArea constructor calls updateUI, because
			// field initializers run after super().
			if (cellMargin != null) {
				offsetY = cellMargin.top + fm.getMaxAscent();
			}
			// E.g. top 2, ascent 12, leading 1, descent 3: offsetY 14, lineHeight 14+1+3-1 = 17.
			lineHeight = offsetY +
			    fm.getLeading() + fm.getMaxDescent() - 1;

			// Average width of a four-character sample, e.g. 28 pixels gives 7.
			charWidth = fm.stringWidth("Oink") / 4;
		}
	}

	public void updateUI() {
		super.updateUI();
		calcLineHeight();
	}

	public java.awt.Dimension getPreferredSize() {
		// lineHeight stays 0 if no font or metrics were available earlier.
		if (lineHeight <= 0) {
			calcLineHeight();
		}
		int columnWidth = (fieldModel == null) ? 10 : fieldModel.getColumnWidth();

		// E.g. columns 0, column width 20, charWidth 7 gives 140. With rows 3 and lineHeight 17,
		// 51 plus margins 4 gives 55.
		int w = (columns == 0) ? columnWidth : columns;
		w *= charWidth;
		int h = rows * lineHeight;
		h += (cellMargin.top + cellMargin.bottom);
		return new java.awt.Dimension(w, h);
	}

	/**
	 * Set the underlying TableModel
	 * <p>
	 * The model cannot be set on the FormTextArea directly, it is inherrited from
	 * the TableModel through the FieldModel. The value is reloaded afterwards.
	 * 
	 * @see za.co.obranor.gui.model.FieldModel#setModel(TableModel)
	 */
	public void setModel(TableModel model) {
		fieldModel.setModel(model);
		loadValue();
	}

	/**
	 * Returns the TableModel set in the underlying FieldModel.
	 * 
	 * @see FieldModel#getModel()
	 */
	public TableModel getModel() {
		return fieldModel.getModel();
	}

	/**
	 * Set the name of the underlying Column
	 * <p>
	 * The column name must match a column in the underlying TableModel. The value
	 * is reloaded from the new column afterwards.
	 * 
	 */
	public void setColumnName(String newColumnName) {
		fieldModel.setColumnName(newColumnName);
		loadValue();
	}

	/**
	 * This is the current columnName from the most recent call to
	 * {@link #setColumnName(String)}.
	 * 
	 * @return The column name held by the FieldModel.
	 */
	public String getColumnName() {
		return fieldModel.getColumnName();
	}

	/**
	 * Called when the {@link FieldModel} changes.
	 * <p>
	 * From here calls are made back to the {@linkplain #loadValue()} method to
	 * load the value on this component.
	 * 
	 * @see FieldModel
	 * @see javax.swing.event.ChangeEvent
	 */
	public void stateChanged(javax.swing.event.ChangeEvent e) {
		loadValue();
	}

	/**
	 * Load a value from the backend object into
	 * {@link javax.swing.JTextArea#setText(String)}.
	 * 
	 */
	public void loadValue() {
		Object o = fieldModel.getValue();
		boolean b = !isReadOnly();
		setEnabled(b);
		if (b) {
			setBackground(colorEnabled);
		} else {
			setBackground(colorReadOnly);
		}
		if (o == null) {
			setText("");
		} else {
			setText(o.toString());
			// Shows long text from its start rather than its end.
			setCaretPosition(0);
		}
	}

	/**
	 * Returns true if the current cell may not be edited.
	 * <p>
	 * The current cell is interrogated for its editable state. (See
	 * {@link #isCellEditable(int,int)}.)
	 * <p>
	 * If the current cell contains a default value, it will always be considered
	 * read-only.
	 * 
	 * @return true if the current row, col is not editable
	 */
	public boolean isReadOnly() {
		fieldModel.getValue();
		int r = fieldModel.getRow();
		int c = fieldModel.getCol();
		return fieldModel.wasDefault() || !isCellEditable(r, c);
	}

	/**
	 * Returns true if the cell may be edited.
	 * <p>
	 * The cell is interrogated for its editable state.
	 * 
	 * @return true if the cell is editable
	 */
	protected boolean isCellEditable(int r, int c) {
		return fieldModel.getTableModel().isCellEditable(r, c);
	}

	public void focusGained(java.awt.event.FocusEvent e) {
	}

	public void focusLost(java.awt.event.FocusEvent e) {
		fieldModel.getValue();
		int r = fieldModel.getRow();
		int c = fieldModel.getCol();
		// A negative row means there is no current row, so nothing is written. Otherwise the text
		// is always written as a String, even when unchanged.
		if (r >= 0) {
			fieldModel.getTableModel().setValueAt(getText(), r, c);
		}
	}
}
