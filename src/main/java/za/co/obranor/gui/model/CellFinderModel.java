/*
 * Declares the models behind a cell finder: a target table, with its table, column and cursor
 * models, and a separate search table with its own models and with painter and editor brokers. The
 * target models can be replaced, listeners are told of changes, and a status string is exposed.
 */
package za.co.obranor.gui.model;

import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.painter.CellPainterBroker;

public interface CellFinderModel {
    TableModel getTargetModel();

    public TableModel getTargetTableModel();

    public ColumnModel getTargetColumnModel();

    public CursorModel getTargetCursorModel();

    TableModel getSearchTableModel();

    ColumnModel getSearchColumnModel();

    CursorModel getSearchCursorModel();

    CellPainterBroker getSearchCellPainterBroker();

    ValueEditorBroker getSearchValueEditorBroker();

    /**
     * To connect to different data model upon target select
     */
    void setTargetModel(TableModel targetTableModel);

    void setTargetTableModel(TableModel targetTableModel);

    void setTargetColumnModel(ColumnModel targetColumnModel);

    void setTargetCursorModel(CursorModel targetCursorModel);

    /**
     * Receives change notifications from the finder.
     */
    void addChangeListener(ChangeListener l);

    void removeChangeListener(ChangeListener l);

    String getCellFinderStatus();
}
