package za.co.obranor.gui.form;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.model.FieldModel;
import za.co.obranor.gui.model.ModelProvider;

/**
 * A toggle button component.
 * 
 */
public class ToggleButton extends JToggleButton implements ModelProvider,
  ChangeListener, ActionListener {

  protected FieldModel fieldModel;

  public ToggleButton() {
    this(null, null, false);
  }

  /**
   * Creates a <code>ToggleButton</code> with an icon.
   * 
   * @param icon The icon of the toggle button.
   */
  public ToggleButton(Icon icon) {
    this(null, icon, false);
  }

  /**
   * Creates a <code>ToggleButton</code> with an icon and
   * specifies the button's intial state.
   * 
   * @param icon The <code>Icon</code> image to display on the button
   * @param selected  If true, the button is initially selected,
   * otherwise the button is initially unselected
   */
  public ToggleButton(Icon icon, boolean selected) {
    this(null, icon, selected);
  }

  /**
   * Creates an unselected <code>ToggleButton</code>
   * with text.
   * 
   * @param text  The text of the toggle button.
   */
  public ToggleButton(String text) {
    this(text, null, false);
  }

  /**
   * Creates a <code>ToggleButton</code> with text and
   * specifies the button's initial state.
   * 
   * @param text  The text of the toggle button.
   * @param selected  If true, the button is initially selected,
   * otherwise the button is initially unselected
   */
  public ToggleButton(String text, boolean selected) {
    this(text, null, selected);
  }

  /**
   * Creates a <code>ToggleButton</code> where properties
   * are taken from the <code>Action</code> supplied.
   *
   * @param a  The <code>Action</code> used to specify the new button
   */
  public ToggleButton(Action a) {
    this(null, null, false);
    setAction(a);
  }

  /**
   * Creates a <code>ToggleButton</code> with initial
   * text and an icon.
   * 
   * @param text  The text of the toggle button.
   * @param icon  The image icon on the toggle button.
   */
  public ToggleButton(String text, Icon icon) {
    this(text, icon, false);
  }


  /**
   * Creates a <code>ToggleButton</code> with initial
   * text and icon, and sets the state.
   * Other constructors fall back to this method
   * to initialize properties.
   * 
   * @param text  The text of the toggle button.
   * @param selected  If true, the button is initially selected,
   * otherwise the button is initially unselected
   */
  public ToggleButton(String text, Icon icon, boolean selected) {
    // Every constructor ends here, so each button listens to its own clicks and to its field
    // model.
    super(text, icon, selected);
    setFieldModel(new FieldModel());
    addActionListener(this);
  }

  /**
   * Moves this button's change listener from the old model to the new one, so only one model
   * drives the selection.
   */
  public void setFieldModel(FieldModel newFieldModel) {
    if (fieldModel != null) {
      fieldModel.removeChangeListener(this);
    }
    fieldModel = newFieldModel;
    if (fieldModel != null) {
      fieldModel.addChangeListener(this);
    }
    invalidate();
    repaint();
  }

  public FieldModel getFieldModel() {
    return fieldModel;
  }
  
  /**
   * Sets the record set to bind to this component.
   * @param tableModel
   */
  public void setTableModel(TableModel tableModel) {
    fieldModel.setModel(tableModel);
  }

  public TableModel getTableModel() {
    return fieldModel.getModel();
  }

  /**
   * The table model must already be set. The column must be boolean or Boolean, or
   * IllegalStateException is thrown and the column name is left unchanged.
   */
  public void setColumnName(String columnName) throws IllegalStateException {

    int index = fieldModel.getColumnModel().getColumnIndex(columnName);
    Class classType = fieldModel.getTableModel().getColumnClass(index);
    if (!(classType.equals(Boolean.TYPE) || classType.equals(Boolean.class))) {
      throw new IllegalStateException(
        "The column type for a toggle button must be of type Boolean.");

    }
    fieldModel.setColumnName(columnName);
  }

  public String getColumnName(String columnName) {
    return fieldModel.getColumnName();
  }

  /**
   * A click writes the selection as a Boolean into the button's column at the cursor model's
   * current row.
   */
  public void actionPerformed(ActionEvent e) {
    fieldModel.getTableModel().setValueAt(
      new Boolean(isSelected()),
      fieldModel.getCursorModel().getCursorRow(),
      fieldModel.getColumnModel().getColumnIndex(fieldModel.getColumnName()));
  }


  /**
   * Ignored until a column is bound. The cell value must be a Boolean because of the cast; an
   * empty cell shows as unselected.
   */
  public void stateChanged(ChangeEvent e) {
    if (fieldModel != null && fieldModel.getColumnName() != null) {
      Object value = fieldModel.getValue();
      setSelected(value != null && ((Boolean) value).booleanValue());
    }
  }


}
