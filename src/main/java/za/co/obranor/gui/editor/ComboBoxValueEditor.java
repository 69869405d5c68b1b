package za.co.obranor.gui.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.FastGridCellPainterBroker;
import za.co.obranor.gui.util.PopupPanel;
import za.co.obranor.gui.util.PopupUtils;

/**
* <b>ComboBoxValueEditor</b>.
*/
public class ComboBoxValueEditor extends StringValueEditor implements PopupMenuListener, ActionListener {

	/** The List used by this editor. **/
	protected List list;

	/** The model used by this editor. **/
	protected TableModel model;

	/** The grid container to display combo box grid. **/
	protected DecoratedGrid grid = createDecoratedGrid();

	/** The pop up to display the grid. **/
	protected PopupPanel popup = createPopup();

	/** The VK code used to display drop down list. **/
	protected int vkDropDown = KeyEvent.VK_DOWN;

	/** The maximum number of rows to display. **/
	protected int maxGridRows = 8;

	/**
	* When the popup is closed by the editor itself this is non zero,
	* so the popup events do not stop the editing again.
	* Wrap calls to the popup with increment and decrement.
	*/
	protected int ignorePopupEvents;

	/** Should new value be automatically added to combo box. **/
	protected boolean addNewValues = true;


	/**
	* Constructor for <b>ComboBoxValueEditor</b>.
	*/
	public ComboBoxValueEditor() {

		// Build the popup.
		popup.add(grid, BorderLayout.CENTER);
		// A popup closed from outside the editor must reach popupMenuWillBecomeInvisible, which
		// cancels the edit.
		popup.addPopupMenuListener(this);

		// Register lister to handle OK button for grid.
		grid.addActionListener(this);

		// Support short cut keys for the editor.
		grid.addKeyListener(this);
	}



	/**
	* Returns the grid used by this object.
	* @return   - the grid used by this object.
	*/
	public DecoratedGrid getGrid()
	{
		return grid;
	}



	/**
	* Create the grid used to display the combo box.
	* @return - the DecoratedGrid used by this combo box.
	*/
	protected DecoratedGrid createDecoratedGrid()
	{
		// This runs from a field initializer, before a subclass's own fields are set, so an
		// override must not use them. The same applies to createPopup.
		DecoratedGrid grid = new DecoratedGrid();

		grid.setBorder(null);

		FastGridCellPainterBroker       broker;
		broker = new FastGridCellPainterBroker();
		// With a null cursor painter, no cell cursor is drawn in the drop-down.
		broker.setCursorPainter(null);
		grid.setCellPainterBroker(broker);

		return grid;
	}



	/**
	* Create the popup used to display the combo box
	* on the parent component screen.
	* @return - PopupPanel used by this editor.
	*/
	protected PopupPanel createPopup() 
	{
		return new PopupPanel();
	}



	/**
	* Set the property used to determine whether new
	* values should be automtically added to the combo box.
	* @param on - if true will automatically add any
	*             value entered into the combo box that is
	*             not already in the combo box to the
	*             combo box.
	*/
	public void setAddNewValues(boolean on) 
	{
		addNewValues = on;
	}



	/**
	* Return the property used to determine whether new
	* values should be automtically added to the combo box.
	* @return - if true will automatically add any
	*           value entered into the combo box that is
	*           not already in the combo box to the
	*           combo box.
	*/
	public boolean isAddNewValues() 
	{
		return addNewValues;
	}



	/**
	* Set the list used to build the combo box.
	* @param list - the list used by by this object.
	*/
	public void setList(List list) {
		this.list = list;
		this.model = null;
		}




	/**
	* Return the list used to build this combo box.
	* @return  - the list contining objects in the combo box.
	*/
	public List getlist() {
		return list;
		}



	/**
	* Convert the List into the combo box.
	* @return  - a table model based on the list.
	*/
	public TableModel createTableModel() 
	{
		// One column that shows each list element.
		ExpColumnModel cm = new ExpColumnModel(1);
		cm.addColumn(cm.createColumn(), -1);
		ObservableList ol;
		// An ObservableList is used as it is, and any other List is wrapped. The list must be set
		// before the first drop-down.
		if (list instanceof ObservableList) {
			ol = (ObservableList) list;
			}
		else {
			ol = new ObservableList(list);
			}

		return new ExpTableModel(ol, cm);
	}



	/**
	* Set the model assigned to this editor.
	* @param model  - setTableModel of the model assigned to this editor.
	*/
	public void setTableModel(TableModel model) 
	{
		DecoratedGrid grid = this.grid;
		this.model = model;
		// Replacing the model does not replace list. actionPerformed still reads items from list
		// by row index, so the model's rows must line up with it.
		grid.setModel(model);

		// A model that also paints cells supplies the basic cell painters.
		if(model instanceof CellPainterBroker){
			grid.setBasicCellPainterBroker((CellPainterBroker)model);
		}

		// No cursor, select by default.
		grid.getCursorModel().setMoveCursorOnEnter(0);
		}



	/**
	* Return the model assigned to this editor.
	* @return  - return the model assigned to this editor.
	*/
	public TableModel getTableModel() 
	{
		return model;
		}



	/**
	*
	* @see za.co.obranor.gui.editor.StringValueEditor#setColumnModel(za.co.obranor.gui.model.ColumnModel)
	**/
	public void setColumnModel(ColumnModel colModel) {
		grid.setColumnModel(colModel);
		}



	/**
	*
	* @see za.co.obranor.gui.editor.StringValueEditor#getColumnModel()
	**/
	public ColumnModel getColumnModel() { return grid.getColumnModel(); }



	/**
	* Return the maximum number of rows that the pop up grid can display.
	* @return  - maximum number of rows that the pop up grid can display.
	*/
	public int getMaxGridRows() {
		return maxGridRows;
		}




	/**
	* Set the maximum number of rows that the pop up grid can display.
	* @param max  - the number of rows to display.
	*/
	public void setMaxGridRows(int max) {
		maxGridRows = max;
		}





	/**
	* Set the VK code used to display drop down list.
	* @param vkDropDown  - the VK code used to display drop down object.
	*/
	public void setVkDropDown(int vkDropDown) {
		this.vkDropDown = vkDropDown;
		}




	/**
	* Return the VK code used to display drop down list.
	* @return  - VK code used to display drop down object.
	*/
	public int getVkDropDown() {
		return vkDropDown;
		}




	/**
	* @see za.co.obranor.gui.editor.StringValueEditor#handleKeyEvent(java.awt.event.KeyEvent)
	**/
	protected void handleKeyEvent(KeyEvent e) {
		if (e.getKeyCode() == vkDropDown) {
			   // Both the press and the release with this code are consumed, so neither reaches
			   // the text field. Only the press opens the list.
			   e.consume();
			   if (e.getID() == KeyEvent.KEY_PRESSED) {
					displayDropDown();
				   }
			   }
		else {
			super.handleKeyEvent(e);
			}
		}




	/**
	* Display the drop down list beneath the text box.
	*/
	protected void displayDropDown() 
	{
		// Get the data used to populate the combo box.
		if (getTableModel() == null) {
			// The model is built from the list when none is set, and later drop-downs reuse it.
			setTableModel(createTableModel());
			}

		// The model does not notify any change events 
		// we can so always set. This is a performance hit for now.
		int rows = getTableModel().getRowCount();

		// For example, 20 items with maxGridRows 8 show 8 rows, while 3 items show 3.
		if (rows > maxGridRows) {
			rows = maxGridRows;
			}

		// Display the combo box.
		grid.setPreferredRows(rows);

		PopupUtils.showPopupContainingComponent (getEditComponent().getBounds(), 
											 popup, 
											 site.getEditContainer(), 
											 grid);

		// Provide a default selection.
		if( grid.getSelectedIndex() < 0) {
			  // A selection from an earlier drop-down is kept. Otherwise the first row is
			  // selected.
			  grid.setSelectedIndex( 0 );
			  }
		// Focus moves into the grid; focusLost ignores this while the popup is visible.
		grid.requestDefaultFocus();
	}



	/**
	* @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	**/
	public void focusLost (FocusEvent e) {
		// Focus moving into the open popup must not end the edit. Only a permanent loss with the
		// popup hidden stops it.
		if ((! e.isTemporary ()) && (! popup.isVisible ())) {
			site.stopEditing (isAutoSaveChanges ());
			}
		}




	/**
	* @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent)
	**/
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
		// Ignored.
		}



	/**
	* @see javax.swing.event.PopupMenuListener#popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent)
	**/
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

		// The counter is non-zero only while stopEditing hides the popup itself.
		if (ignorePopupEvents == 0) {
			// The popup was closed without a selection, so cancel the edit.
			site.stopEditing(false);
			}
		}




	/**
	* @see javax.swing.event.PopupMenuListener#popupMenuCanceled(javax.swing.event.PopupMenuEvent)
	**/
	public void popupMenuCanceled(PopupMenuEvent e) {
		if (ignorePopupEvents == 0) {
			site.stopEditing(false);
			}
		}



	/**
	* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	**/
	public void actionPerformed(ActionEvent e) {
		int sel = grid.getSelectedIndex();

		if (sel >= 0) {
			// The selected row index is used as a position in list, so the grid's row order must
			// match the list order.
			Object o = list.get(sel);
			// The text box gets the formatted item before the stop that saves it.
			textComponent.setText(formatter.formatValue(o));
			site.stopEditing(true);
			}
		else {
			site.stopEditing(false);
			}
		}





	/**
	* @see za.co.obranor.gui.editor.StringValueEditor#stopEditing(boolean)
	**/
	public void stopEditing(boolean saveChanges)
			throws Exception {
		// Hide the popup without its events stopping the editing again.
		try {
			// The finally block restores the counter even if hiding throws, so later outside
			// closes still cancel.
			ignorePopupEvents++;
			popup.setVisible(false);
			}
		finally {
			ignorePopupEvents--;
			}

		super.stopEditing(saveChanges);
		}




	/**
	* @see za.co.obranor.gui.editor.StringValueEditor#setEditValue(java.lang.Object)
	**/
	protected void setEditValue(Object o) throws Exception {
		// Duplicates are judged by indexOf, that is by equals. A new value is appended before the
		// site is updated. list must be non-null here.
		if (isAddNewValues() && (list.indexOf(o) < 0)) {
			list.add(o);
			}

		super.setEditValue(o);
		}
}
