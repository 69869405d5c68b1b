package za.co.obranor.gui.report.grid;

import java.awt.Component;
import java.awt.Font;

import javax.swing.table.TableModel;

import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.grid.FastGridGridHeader;
import za.co.obranor.gui.model.ColumnCaptionTableModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.StringCellPainter;

/**
 * Column header of a ReportGrid: one row holding the column captions of the main grid, above it
 * and with the same pixel column widths. It is painted as on a printed page: plain caption text,
 * no face, no selection and no cursor.
 */
public class ReportColumnHeader extends FastGridGridHeader {

    /**
     * The captions of the main grid's columns; bound in setHeaderMainGrid.
     */
    protected ColumnCaptionTableModel captions = new ColumnCaptionTableModel();

    public ReportColumnHeader() {
        super(new CaptionPainterBroker());
        // North, above the main grid, following its horizontal scrolling.
        location = 0;
        setModel(captions);
        grid.setSelection(new ReportSelectionModel());
        grid.setCursorModel(new ReportCursorModel());
        grid.setReport(true);
        // The main grid, as a column model, gives pixel widths, which are taken as they are.
        grid.setColWidthFactor(1);
        grid.setIgnoreWeights(true);
        grid.setAddCellMarginToColWidth(false);
        grid.setPreferredRows(1);
        grid.setFocusTraversable(false);
        grid.setFont(grid.getFont().deriveFont(Font.BOLD));
    }

    /**
     * Keeps the plain caption painter after a look and feel change.
     */
    protected FastGrid createGrid(CellPainterBroker painterBroker) {
        return new FastGrid(painterBroker) {
            protected CellPainterBroker createCellPainterBroker() {
                return new CaptionPainterBroker();
            }
        };
    }

    /**
     * Binds the captions and the column widths to the main grid, which DecoratedGrid.addHeader
     * supplies; a later column model change of the main grid reaches the header through it, so
     * setHeaderColumnModel is not needed.
     */
    public void setHeaderMainGrid(FastGrid mainGrid) {
        captions.setModel(mainGrid);
        grid.setColumnModel(mainGrid);
    }

    /**
     * Paints each caption as plain text; no row painter.
     */
    static class CaptionPainterBroker implements CellPainterBroker {
        CellPainter painter = new StringCellPainter();

        public CellPainter getCellPainterForRow(Component c, TableModel model, int row, Class type) {
            return null;
        }

        public CellPainter getCellPainterForCell(Component c, TableModel model, int row, int col, Object value, Class type) {
            return painter;
        }
    }
}
