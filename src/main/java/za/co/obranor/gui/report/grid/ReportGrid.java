/*
 * Sets up a DecoratedGrid for report display with no border, a white background, no grid lines and
 * its own column header. It overrides the model, column-model and colour setters so the header
 * stays in step with the body.
 */
package za.co.obranor.gui.report.grid;

import java.awt.Color;

import javax.swing.table.TableModel;

import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.model.ColumnModel;

public class ReportGrid extends DecoratedGrid{

    ReportColumnHeader reportColumnHeader = new ReportColumnHeader();

    public ReportGrid(){
        setupGrids();
    }

    public ReportGrid(String name){
        super(name);
        setupGrids();
    }

    /**
     * Both constructors call this, so named and unnamed grids get the same header and styling.
     */
    private void setupGrids(){
        setBorder(null);
        addHeader(reportColumnHeader);
        setBackground(Color.white);
        setVerticalLines(false);
        setHorizontalLines(false);
        grid.setReport(true);
    }

    public void setModel(TableModel model) {
        super.setModel(model);
        reportColumnHeader.setHeaderTableModel(model);
    }

    public void setColumnModel(ColumnModel columnModel) {
        super.setColumnModel(columnModel);
        reportColumnHeader.setHeaderColumnModel(columnModel);
    }

    public void setBackground(Color bg){
        super.setBackground(bg);
        // A call from the superclass constructor runs before reportColumnHeader is initialized,
        // when it is still null. The null check then lets such a call reach only the body grid.
        if (reportColumnHeader != null && reportColumnHeader.getGrid() != null)
            reportColumnHeader.getGrid().setBackground(bg);
    }

    public void setForeground(Color fg){
        super.setForeground(fg);
        if (reportColumnHeader != null && reportColumnHeader.getGrid() != null)
            reportColumnHeader.getGrid().setForeground(fg);
    }

    public ReportColumnHeader getReportColumnHeader() {
        return reportColumnHeader;
    }

    /**
     * Only replaces the field. The header added in setupGrids stays in the grid, and the new
     * header gets models and colours only from later setter calls.
     */
    public void setReportColumnHeader(ReportColumnHeader reportColumnHeader) {
        this.reportColumnHeader = reportColumnHeader;
    }
}
