/*
 * Paints a cell by treating its value as a key and drawing the value it maps to in a lookup table
 * model. searchModel scans the key column for the first matching row and returns that row's value
 * column, and get caches every answer in map, including misses. Entries given through put are kept
 * in preserveMap and restored each time the cache is reset by a column, model or table change.
 * paintCell asks painterBroker for a painter suited to the looked-up value and hands the drawing
 * to it. The column index methods need a column model to be set first.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.TypedTableModel;

/**
 * Used for a table such as a picklist table.
 * Will display different value based on a key.
 */

public class PickListPainter implements CellPainter, TableModelListener {
	/**
	 * Marker cached for keys with no match, so later lookups skip the row scan; get compares it by
	 * identity.
	 */
	protected final static String NOT_FOUND = "NOT_FOUND";
    protected String keyColumnName;
    protected String valueColumnName;
    protected TableModel tableModel;
	protected ColumnModel columnModel; 
	protected boolean tableModelTyped;
    protected HashMap map = new HashMap();
    /**
     * Entries added through put; null until the first put, and copied back into map on every
     * clearMap so they survive cache resets.
     */
    protected HashMap preserveMap;
    protected Class valueType;

    protected CellPainterBroker painterBroker = PainterManager.getInstance();

    public PickListPainter() {
    }

    public PickListPainter(TableModel model) {
        setModel(model);
    }

    /**
     * Resets the cache to the preserved entries only, dropping every looked-up answer.
     */
    protected void clearMap() {
        map.clear();
        if (preserveMap != null)
            map.putAll(preserveMap);
    }
    
    public void setKeyColumnName(String keyColumnName) {
        this.keyColumnName = keyColumnName;
        clearMap();
    }

    public String getKeyColumnName() {
        return keyColumnName;
    }

    public void setValueColumnName(String valueColumnName) {
        this.valueColumnName = valueColumnName;
        clearMap();
    }

    public String getValueColumnName() {
        return valueColumnName;
    }

    /**
     * Moves the listener from the old model to the new one. A model that is also a ColumnModel
     * becomes the column model; otherwise the earlier columnModel stays in place.
     */
    public void setModel(TableModel model) {
        if (tableModel != null) 
            tableModel.removeTableModelListener(this);
        tableModel = model;
        if (tableModel != null) {
			tableModelTyped = tableModel instanceof TypedTableModel;
            tableModel.addTableModelListener(this);
            if (tableModel instanceof ColumnModel) {
                setColumnModel((ColumnModel) tableModel);
			} else
                clearMap();
        } else
            clearMap();
    }

    public TableModel getModel() {
        return tableModel;
    }

    public void setColumnModel(ColumnModel cm) {
        columnModel = cm;
        clearMap();
    }

    public ColumnModel getColumnModel() {
        return columnModel;
    }

    public void setValueType(Class cls) {
        valueType = cls;
    }

    public Class getValueType() {
        return valueType;
    }

    public void setCellPainterBroker(CellPainterBroker pb) {
        painterBroker = pb;
    }

    public CellPainterBroker getCellPainterBroker() {
        return painterBroker;
    }

    public void put(Object key, Object value) {
        if (preserveMap == null)
            preserveMap = new HashMap();
        preserveMap.put(key, value);
        map.put(key, value);
    }

    /**
     * Unlike clearMap, this also drops the entries added through put.
     */
    public void clear() {
        map.clear();
        if (preserveMap != null)
            preserveMap.clear();
    }

    /**
     * A key whose row holds null in the value column is cached as NOT_FOUND too, so both cases
     * return null.
     */
    public Object get(Object key) {
        Object ans = map.get(key);
        if (ans == null) {
            ans = searchModel(key);
            if (ans == null) {
                map.put(key, NOT_FOUND); 
            } else
                map.put(key, ans);
        }
        return ans == NOT_FOUND ? null : ans;
    }

    public Object searchModel(Object key) {
        int keyCol = getKeyColumnIndex();
        if (keyCol < 0)
            return null;
        int valueCol = getValueColumnIndex();
        if (valueCol < 0)
            return null;
        TableModel tm = tableModel;
        int n = tm.getRowCount();
        for (int i = 0; i < n; i++) {
            Object o = tm.getValueAt(i, keyCol);
            if (o == null ? key == null : o.equals(key)) {
                return tm.getValueAt(i, valueCol);
            }
        }
        return null;
    }

    /**
     * With no key column name, a column named "this" is used, else the first column past
     * getColumnCount, or 0 when none lies beyond it. For example, 3 counted of 5 total gives 3,
     * and 3 of 3 gives 0.
     */
    public int getKeyColumnIndex() {
        if (keyColumnName == null) {
			ColumnModel cm = getColumnModel();
			int c = getColumnModel().getColumnIndex("this");
            if (c < 0) {
            	c = cm.getColumnCount();
	            if (c >= cm.getTotalColumnCount())
    	            c = 0;
    		}
            return c;
        }
        int col = getColumnModel().getColumnIndex(keyColumnName);
        if (col < 0) {
            return -1;
        }
        return col;
    }

    /**
     * With no value column name and all columns counted, column 1 is used when there are at least
     * two, else 0. Otherwise it is 0, or -1 when the total is zero. For example, 2 of 2 gives 1
     * and 3 of 5 gives 0.
     */
    public int getValueColumnIndex() {
        if (valueColumnName == null) {
			ColumnModel cm = getColumnModel();
			int c = cm.getColumnCount(); 
            int tc = cm.getTotalColumnCount();
            if (c == tc) {
            	if (c >= 2) 
            		return 1;
            	else
            		return 0;
            }
			if (tc == 0)
				return -1;
            return 0;
        }
        int col = getColumnModel().getColumnIndex(valueColumnName);
        if (col < 0) {
            return -1;
        }
        return col;
    }

    public boolean isBackgroundPainter() {
        return false;
    }

    public boolean isCursorPainter() {
        return false;
    }

    public void paintCell(Component c, Graphics g, TableModel model, int row, int col, Object value, int x, int y, int width, int height, Insets margin, int textOffset, int lineHeight, boolean enabled, boolean focus, boolean selected, boolean cursor, boolean rollover, boolean readonly) {
        Object v = get(value);
        // The value type is taken from the lookup model's value column on the first paint and kept
        // for later cells.
        if (valueType == null) {
            int i = getValueColumnIndex();
			if (i >= 0)
				valueType = tableModel.getColumnClass(i);
            else
            	valueType = Object.class; 
        }
        // The broker chooses a painter for the looked-up value, not the key, and that painter
        // draws within the same bounds.
        CellPainter p = painterBroker.getCellPainterForCell(c, model, row, col, v, valueType); 
        p.paintCell(c, g, model, row, col, v, x, y, width, height, margin, textOffset, lineHeight, enabled, focus, selected, cursor, rollover, readonly);
    }

    //************** TableModelListener Implementation **************//

    public void tableChanged(TableModelEvent e) {
        int tp = e.getType();
        // Inserts keep the keys already found and drop only the cached misses, since a new row may
        // hold a missing key. Updates and deletes reset the cache to the preserved entries.
        if (tp == TableModelEvent.INSERT) {
            map.values().removeAll(Collections.singleton(NOT_FOUND));
            return;
        }
        clearMap();
    }
}
