/*
 * Keeps a detail table model filled with the value of one named column in the master's cursor row.
 * A master cursor move, or a master change covering the cursor row, repopulates the detail, while
 * any change in the detail tells the master that its cursor object was updated. The
 * ignoreTableModelEvents flag is raised during both of these, so the link's own populating or
 * notifying does not echo back into tableChanged. Each setter refreshes the detail, but nothing
 * happens until master, detail and column name are all set.
 */
package za.co.obranor.gui.exp;

import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.CursorModelListener;
import za.co.obranor.gui.util.Debug;
import za.co.obranor.gui.util.VetoException;

public class ExpMasterLink implements CursorModelListener,TableModelListener {
    protected ExpTableModel master;
    protected ExpTableModel detail;
    protected String columnName;
    /**
     * True while the detail holds the master's List object itself, so clearDetail swaps in a new
     * ArrayList instead of calling detail.clear() on that shared list.
     */
    protected boolean listIsData;
    protected boolean ignoreTableModelEvents;

    public void setMaster(ExpTableModel model) {
        if (master!=null) {
            master.removeCursorModelListener(this);
            master.removeTableModelListener(this);
        }
        master=model;
        if (master!=null) {
            master.addCursorModelListener(this);
            master.addTableModelListener(this);
        }
        updateDetail();
    }

    public ExpTableModel getMaster() {
        return master;
    }

    public void setDetail(ExpTableModel model) {
        // Re-setting the same model is a no-op; a new detail does not share the old list, so
        // listIsData is reset.
        if (detail==model)
            return;
        if (detail!=null) {
            detail.removeTableModelListener(this);
        }
        detail=model;
        if (detail!=null) {
            detail.addTableModelListener(this);
        }
        listIsData=false;
        updateDetail();
    }

    public ExpTableModel getDetail() {
        return detail;
    }

    public void setColumnName(String name) {
        columnName=name;
        updateDetail();
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Replaces the current contents of the detail with data from the selected column object.
     */
    public void updateDetail() {
        if (master==null || detail==null || columnName==null)
            return;
        int row=master.getCursorRow();
        Object data=null;
        // A cursor outside the master's rows leaves data null, which clears the detail.
        if (row>=0 && row<master.getRowCount()) {
            ExpColumn c=master.getColumn(columnName);
            if (c==null) {
                Debug.println("Column '"+columnName+"' not found on master: "+master);
            } else {
                data=master.getValueAt(row,c.getColumnIndex());
            }
        }
        populateDetail(data);
        // A refilled detail with no cursor gets its cursor placed on the first cell.
        if (detail.getRowCount()>0 && detail.getCursorRow()<0 && detail.getColumnCount()>0)
            detail.getCursorModel().setCursorPosition(0,0,null);
    }

    protected void populateDetail(Object data) {
        ignoreTableModelEvents=true;
        try {
            if (data==null) {
                clearDetail();
            } else if (data instanceof List) {
                detail.getList().setList((List)data);
                listIsData=true;
            } else if (data instanceof Collection) {
                clearDetail();
                detail.getList().addAll((Collection)data);
            } else {
                clearDetail();
                detail.add(data);
            }
        } finally {
            ignoreTableModelEvents=false;
        }
    }

    protected void clearDetail() {
        if (listIsData) {
            listIsData=false;
            detail.setList(new ArrayList());
        } else {
            detail.clear();
        }
    }
    
    public void cursorMoving(CursorModel source,int newRow,int newCol,InputEvent inputEvent)throws VetoException {
    }
    public void cursorMoved(CursorModel source,int oldRow,int oldCol,InputEvent inputEvent) {
        updateDetail();
    }
    public void cursorMoveBlocked(CursorModel source,int vk, int pageSize, InputEvent e) {
    }

    public void tableChanged(TableModelEvent e) {
        if (ignoreTableModelEvents)
            return;
        if (e.getSource()==master) {
            int row=e.getFirstRow();
            int cursorRow=master.getCursorRow();
            // A negative first row, such as the header-row marker, or a change whose range covers
            // the cursor row triggers a refresh.
            if (row<0 || (cursorRow>=row && cursorRow<=e.getLastRow())) {
                updateDetail();
            }
        } else if (e.getSource()==detail) {
            // Table events raised while the master is notified are ignored, so they do not
            // repopulate the detail being edited.
            ignoreTableModelEvents=true;
            try {
                master.objectUpdated(master.getCursorObject());
            } finally {
                ignoreTableModelEvents=false;
            }
        }
    }
}
