/*
 * Edits a cell by picking a row of a TableModel shown in a grid inside a popup placed at the cell.
 * startEditing selects the row holding the current value, or one matching a typed letter, and
 * shows the popup; Enter, a grid action, Escape or the popup closing then call site.stopEditing,
 * and stopEditing reads the chosen value from the getColumnIndex column. The flag stopEditing and
 * the counter ignorePopupEvents tie stopEditing to the popup listener methods.
 */
package za.co.obranor.gui.editor;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.IconPainter;
import za.co.obranor.gui.painter.SelectedCursorPainterBroker;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.PopupPanel;
import za.co.obranor.gui.util.PopupUtils;

public class ChoiceValueEditor implements ValueEditor, PopupMenuListener, ActionListener, KeyListener {
	/**
	 * Configuration obtained for this class, whose Class object is resolved once through
	 * classForName and cached.
	 */
	static Config cfg = Config.getInstance(ChoiceValueEditor.choiceValueEditorClass==null? (ChoiceValueEditor.choiceValueEditorClass=classForName("za.co.obranor.gui.editor.ChoiceValueEditor")) : ChoiceValueEditor.choiceValueEditorClass);

    /**
     * Shared painter returned by getCellPainter unless setCellPainter replaces it.
     */
    public static final CellPainter DEFAULT_PAINTER = new IconPainter(Icons.getIcon("ChoiceTiny.gif"), 4);

    protected ValueEditSite site;
	protected String columnName;
	protected DecoratedGrid grid;
	protected PopupPanel popup;
	protected int maxGridRows;
	/**
	 * Above zero only while stopEditing hides the popup, so the popup listener methods skip their
	 * cancelling call.
	 */
	protected int ignorePopupEvents;
	/**
	 * Reset by startEditing, set by stopEditing, and returned by isOkToStopEditing.
	 */
	protected boolean stopEditing;
	protected boolean autoCaption;
	protected ColumnCaptionHeader captionHeader;
	protected CellPainter cellPainter;
	protected Object nullValue;

	public ChoiceValueEditor() {
		this.grid = createDecoratedGrid();
		this.popup = createPopup();
		this.maxGridRows = 8;
		this.autoCaption = true;
        this.cellPainter = DEFAULT_PAINTER;

		if (!GuiUtils.JDK13) setPopupFocusCycleRoot();
		popup.add(grid, BorderLayout.CENTER);
		popup.addPopupMenuListener(this);
		grid.addActionListener(this);
		grid.addKeyListener(this);
		grid.setSingleClickAction(true);
		grid.setSelectRow(true);
	}

	private void setPopupFocusCycleRoot() {
		popup.setFocusCycleRoot(true);
	}
	
	public ChoiceValueEditor(TableModel model) {
		this();
		setModel(model);
	}
	
	public void setAutoCaption(boolean on) {
		this.autoCaption = on;
	}
	
	public boolean isAutoCaption() {
		return autoCaption;
	}
	
	/**
	 * With more than one column and no header at index 0, adds a caption header, created once with
	 * the grid's font; otherwise removes and drops it so a later multi-column model gets a new
	 * one.
	 */
	protected void checkAutoCaption() {
		if (!autoCaption) return; 
		boolean mc = (grid.getModel().getColumnCount() > 1);
		if (mc) {
			if (!grid.hasHeader(0)) {
				if (captionHeader == null) {
					captionHeader = new ColumnCaptionHeader();
					captionHeader.getHeaderComponent().setFont(grid.getFont());
				}
				grid.addHeader(captionHeader);
			}
		} else if (captionHeader != null) {
			grid.removeHeader(captionHeader);
			captionHeader = null;
		}
	}
	
	/**
	 * The current value's row is found before a typed key moves on to the next row starting with
	 * that letter; the row is selected only after the drop-down is shown, falling back to row 0.
	 */
	public void startEditing(ValueEditSite site, int x, int y, int width, int height, InputEvent e) throws Exception {
		this.site = site;
		stopEditing = false;
		checkAutoCaption();
		int i = locateEditValue(site.getEditValue());
		if (e instanceof KeyEvent) {
			char key = ((KeyEvent)e).getKeyChar();
			if (key != 0) i = searchForEditValue(i, key);
		}
		displayDropDown(new Rectangle(x, y, width, height));
		if (i < 0) i = 0;
		grid.setSelectedIndex(i);
		popup.requestFocus();
		grid.requestFocus();
	}

	/**
	 * With no name set, returns the "this" column, else getColumnCount() when below
	 * getTotalColumnCount(), else 0: counts 2 and 3 give column 2, while 3 and 3 give 0.
	 */
	public int getColumnIndex() {
		if (columnName == null) {
			ColumnModel cm = getColumnModel();
			int c = getColumnModel().getColumnIndex("this");
			if (c < 0) {
				c = cm.getColumnCount();
				if (c >= cm.getTotalColumnCount())
					c = 0;
			}
			return c;
		}
		int col = getColumnModel().getColumnIndex(columnName);
		if (col < 0) return -1;
		return col;
	}
	
	/**
	 * Null matches only null and other values match by equals; with duplicates the first row wins,
	 * and -1 means no column or no match.
	 */
	protected int locateEditValue(Object value) {
		int col = getColumnIndex();
		if (col < 0) return -1;
		TableModel tm = getModel();
		int n = tm.getRowCount();
		for (int i = 0; i < n; i++) {
			Object o = tm.getValueAt(i, col);
			if ((o == null)? value==null : (value != null && o.equals(value)))
				return i;
		}
		return -1;
	}
	
	/**
	 * Always searches column 0, comparing first characters case-insensitively. It starts one row
	 * after p, or at row 0 when p is negative, and wraps, checking each row once: with 4 rows and
	 * p = 2 it tests rows 3, 0, 1 and 2. No match returns p.
	 */
	protected int searchForEditValue(int p, char key) {
		int col = 0;
		key = Character.toUpperCase(key);
		TableModel tm = getModel();
		int n = tm.getRowCount();
		int i = p;
		if (i < 0) i = 0; else i = (i + 1) % n;
		int c;
		for (c = n; c > 0; c--) {
			Object o = tm.getValueAt(i, col);
			if (o != null) {
				String s = o.toString();
				if (s.length() > 0) {
					char fc = Character.toUpperCase(s.charAt(0));
					if (fc == key) break;
				}
			}
			i = (i + 1) % n;
		}
		return (c == 0? p : i); 
	}
	
	public boolean isOkToStopEditing() throws Exception {
		popup.requestFocus();
		grid.requestFocus();
		return stopEditing;
	}
	
	public boolean isAutoSaveChanges() {
		popup.requestFocus();
		grid.requestFocus();
		return true;
	}
	
	/**
	 * The counter keeps the popup listeners from cancelling again, and finally restores it even if
	 * hiding throws. The selected row's value is saved, with one identical (==) to nullValue
	 * stored as null; with no selection or no value column nothing is saved.
	 */
	public void stopEditing(boolean saveChanges) throws Exception {
		stopEditing = true;
		try {
			ignorePopupEvents++;
			popup.setVisible(false);
		} finally {
			ignorePopupEvents--;
		}
		if (saveChanges) {
			int sel = grid.getSelectedIndex();
			if (sel >= 0) {
				int col = getColumnIndex();
				if (col >= 0) {
					Object v = getModel().getValueAt(sel, col);
					if (v == nullValue) v = null;
					site.setEditValue(v);
				}
			}
		}
	}

	public void setCellPainter(CellPainter cp) {
		cellPainter = cp;
	}
	
	public CellPainter getCellPainter() {
		return cellPainter;
	}

	public CellPainter getCellPainter(Object value) {
		return cellPainter;
	}
	
	public DecoratedGrid getGrid() {
		return grid;
	}
	
	protected DecoratedGrid createDecoratedGrid() {
		DecoratedGrid grid = new DecoratedGrid();
		grid.setBorder(null);
		SelectedCursorPainterBroker broker = (SelectedCursorPainterBroker)grid.getCellPainterBroker();
		broker.setCursorPainter(null);
		return grid;
	}
	
	protected PopupPanel createPopup() {
		return new PopupPanel();
	}
	
	public void setColumnName(String name) {
		columnName = name;
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public void setModel(TableModel model) {
		grid.setModel(model);
		grid.getCursorModel().setMoveCursorOnEnter(0);
	}
	
	public TableModel getModel() {
		return grid.getModel();
	}
	
	public void setColumnModel(ColumnModel colModel) {
		grid.setColumnModel(colModel);
	}
	
	public ColumnModel getColumnModel() {
		return grid.getColumnModel();
	}
	
	public int getMaxGridRows() {
		return maxGridRows;
	}
	
	public void setMaxGridRows(int max) {
		maxGridRows = max;
	}
	
	/**
	 * Only unmodified letters and digits jump to a matching row; consuming keeps the grid from
	 * handling them too.
	 */
	public void keyTyped(KeyEvent e) {
		char key = e.getKeyChar();
		if (e.getModifiers() == 0 && Character.isLetterOrDigit(key)) {
			int i = searchForEditValue(grid.getSelectedIndex(), key);
			grid.setSelectedIndex(i);
			e.consume();
		}
	}

	public void keyPressed(KeyEvent e) {
	}

	/**
	 * Enter saves only if isOkToStopEditing agrees and sends any exception to the site; Escape
	 * cancels.
	 */
	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ENTER:
			e.consume();
			if (e.getID() == KeyEvent.KEY_RELEASED) {
				try {
					if (isOkToStopEditing())
						site.stopEditing(true);
				} catch (Exception x) {
					site.handleEditException(x);
				}
			}
			break;
		case KeyEvent.VK_ESCAPE:
			e.consume();
			if (e.getID() == KeyEvent.KEY_RELEASED)
				site.stopEditing(false);
			break;
		}
	}

	/**
	 * Height is the row count capped at maxGridRows: 20 rows with the default cap of 8 give 8.
	 */
	protected void displayDropDown(Rectangle r) {
		int rows = getModel().getRowCount();
		if (rows > maxGridRows) rows = maxGridRows;
		grid.setPreferredRows(rows);
		PopupUtils.showPopupContainingComponent(r, popup, site.getEditContainer(), grid);
		if (grid.getSelectedIndex() < 0) grid.setSelectedIndex(0);
		grid.requestDefaultFocus();
	}
	
	/**
	 * Only a permanent loss with the popup hidden ends the edit, saving since isAutoSaveChanges
	 * returns true.
	 */
	public void focusLost(FocusEvent e) {
		if (!e.isTemporary())
			if (!popup.isVisible()) 
				site.stopEditing(isAutoSaveChanges());
	}

	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	/**
	 * Closing the popup other than from stopEditing cancels the edit.
	 */
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		if (ignorePopupEvents == 0)
			site.stopEditing(false);
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		if (ignorePopupEvents == 0)
			site.stopEditing(false);
	}
	
	public void actionPerformed(ActionEvent e) {
		int sel = grid.getSelectedIndex();
		if (sel >= 0)
			site.stopEditing(true);
		else
			site.stopEditing(false);
	}

	public void addKeyListener(KeyListener l) {
		grid.addKeyListener(l);
	}
	
	public void removeKeyListener(KeyListener l) {
		grid.removeKeyListener(l);
	}

	public boolean isQuickEditor() {
		return true;
	}
	
	public void setNullValue(Object nv) {
		nullValue = nv;
	}
	
	public Object getNullValue() {
		return nullValue;
	}
	
    static Class choiceValueEditorClass;
	/**
	 * Keeps cfg's static initialiser free of checked exceptions.
	 */
	static Class classForName(String className) {
		try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException cnf) {
    		throw new NoClassDefFoundError(cnf.getMessage());
    	}
    }
}
