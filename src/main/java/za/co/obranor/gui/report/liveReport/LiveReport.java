/*
 * A white panel with a header, a report grid and a footer that also prints itself as a Pageable.
 * Every page is drawn by this object's print(Graphics, PageFormat, int). print() shows the dialog
 * and hands the job this object; the job asks for the page count, formats and Printables, then
 * prints page by page. Counting pages stores the given format in f and lays the panel out first,
 * because the rows-per-page arithmetic reads the header, footer and column-header heights.
 */
package za.co.obranor.gui.report.liveReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.print.PrintUtils;
import za.co.obranor.gui.print.RelativePageable;
import za.co.obranor.gui.report.grid.ReportGrid;

public class LiveReport extends JPanel implements RelativePageable, Printable {

    LiveHeader header = new LiveHeader();
    LiveFooter footer = new LiveFooter();
    ReportGrid grid = new ReportGrid();
    /**
     * Replaced on each getNumberOfPages(PageFormat) call; until then it holds a fresh default
     * format.
     */
    PageFormat f =  PrintUtils.getInstance().newPageFormat();
    /**
     * Gap between header and grid and between grid and footer, so it is subtracted twice from the
     * usable grid height.
     */
    int space = 5;

    public LiveReport() {
        setName("report");
        setBorder(BorderFactory.createLoweredBevelBorder());
        JPanel headerContainer = new JPanel();
        JPanel footerContainer = new JPanel();

        setBackground(Color.white);
        headerContainer.setBackground(Color.white);
        footerContainer.setBackground(Color.white);
        header.setBackground(Color.white);
        footer.setBackground(Color.white);
        grid.setBackground(Color.white);

        setLayout(new BorderLayout());
        // Header and footer sit in plain JPanels. Their default FlowLayout keeps each at its
        // preferred size and centred, instead of being stretched by BorderLayout.
        headerContainer.add(header);
        footerContainer.add( footer);
        add(headerContainer, BorderLayout.NORTH);
        add(footerContainer, BorderLayout.SOUTH);
        add(grid, BorderLayout.CENTER);
    }

    public void print() throws PrinterException {
        PrinterJob	printerJob	= PrinterJob.getPrinterJob();
        boolean		doPrint		= printerJob.printDialog();
        // Prints only when the user accepts the dialog; cancelling returns without printing.
        if (doPrint) {
            printerJob.setPageable(this);
            printerJob.print();
        }

    }

    public int	print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // getNumberOfPages also stores pageFormat in f and lays the report out, so the heights
        // read below are current.
        if (pageIndex >= getNumberOfPages(pageFormat)) return NO_SUCH_PAGE;
        int imageableX			= (int)pageFormat.getImageableX();
        int imageableY			= (int)pageFormat.getImageableY();
        int imageableHeight		= (int)pageFormat.getImageableHeight();
		int imageableWidth		= (int)pageFormat.getImageableWidth();
        
        TableModel	model		= grid.getModel();
        FastGrid	hGrid		= grid.getReportColumnHeader().getGrid();
        int			rowHeight	= grid.getRowHeight();
        int			rowCount	= model == null ? 0 : model.getRowCount();
        int			headerHeight	= header.getHeight();
        int			footerHeight	= footer.getHeight();
        int			gridHeaderHeight	= hGrid.getHeight();
        int			gridPageHeight		= imageableHeight - headerHeight - footerHeight - gridHeaderHeight - (space * 2);
        // rowsPerPage is one less than the number of rows that fit, and lastRow adds it back as an
        // inclusive bound. With 590 units and 16-unit rows, 36 rows fit: page 0 draws rows 0 to 35
        // and page 1 starts at 36, matching the page count.
        int			rowsPerPage			= gridPageHeight / rowHeight - 1;
        int			firstRow			= pageIndex * (rowsPerPage + 1);
        int			lastRow				= firstRow + rowsPerPage ;
        // Clamps the last page to the final model row.
        if (lastRow >= rowCount) lastRow = rowCount - 1;


        int x = (imageableWidth - header.getWidth()) / 2;
        // Translations on g add up. The first moves to the header's centred spot in the printable
        // area. The next moves back by x and down past the header and gap. The third moves down
        // past the column header to the rows.
        g.translate(imageableX + x,imageableY);
        header.print(g);
        // now print the grid header
        g.translate(-x, headerHeight + space);
        hGrid.paintComponent(g,new Rectangle(0,0,imageableWidth, imageableHeight), 0, 0, 0,false);
        // The height is one less so the outline stays within the column header's rows.
        g.drawRect(0, 0, imageableWidth, gridHeaderHeight - 1);
        g.translate(0,gridHeaderHeight);
        grid.getGrid().paintComponent(g,new Rectangle(0,0,imageableWidth, imageableHeight),firstRow, lastRow, firstRow,false);

        x = (imageableWidth - footer.getWidth()) / 2;
        // y is measured from the top of the rows. The rule sits 2 units above where the footer
        // begins, which is gridPageHeight plus space down.
        int y = gridPageHeight + space - 2;
        g.drawLine(0,y,imageableWidth,y);
        g.translate(x, y + 2);
        footer.print(g);
        return PAGE_EXISTS;
    }

    public TableModel getTableModel() {
        return grid.getTableModel();
    }

    public void setTableModel(TableModel tableModel) {
        grid.setTableModel(tableModel);
    }

    public int	getNumberOfPages(PageFormat pageFormat){
        f = pageFormat;
        layoutReport();
        TableModel	model			= grid.getModel();
        int			imageableHeight	= (int)f.getImageableHeight();
        int			rowHeight		= grid.getRowHeight();
        int			rowCount		= model == null ? 0 : model.getRowCount();
        int			gridHeight		= rowHeight * rowCount;
        int			headerHeight	= header.getHeight();
        int			footerHeight	= footer.getHeight();
        int			gridHeaderHeight	= grid.getReportColumnHeader().getGrid().getHeight();
        int			gridPageHeight		= imageableHeight - headerHeight - footerHeight - gridHeaderHeight - (space *2);
        // Whole rows only, as print places them: 590 holds 36 rows of 16, so 576.
        gridPageHeight -= gridPageHeight % rowHeight;
        // Rounds up. For example, 100 rows of 16 = 1600 over 576 gives 2 pages plus 1 for the
        // remainder, so 3. An empty or null model gives 0 pages.
        int			pages 				= gridHeight / gridPageHeight + ((gridHeight % gridPageHeight) > 0 ?1:0);
        return pages;
    }

    /**
     * Lays the report out, at its preferred size when it has no size yet, unless it is already
     * valid: a report that was never shown has no heights for the page arithmetic.
     */
    void layoutReport() {
        if (isValid()) return;
        if (getHeight() == 0) setSize(getPreferredSize());
        layoutTree(this);
    }

    static void layoutTree(Container c) {
        // Lays out the parent first, so each child has its bounds before laying out its own
        // children, depth-first over every nested Container.
        c.doLayout();
        for (int i = 0; i < c.getComponentCount(); i++)
            if (c.getComponent(i) instanceof Container) layoutTree((Container)c.getComponent(i));
    }

    public int	getNumberOfPages(){
        return getNumberOfPages(PrintUtils.getInstance().newPageFormat());
    }

    public PageFormat	getPageFormat(int pageIndex)
                                      throws IndexOutOfBoundsException{
        // Returns the same format for every page index: the last one passed to
        // getNumberOfPages(PageFormat).
        return f;
    }

    public Printable	getPrintable(int pageIndex)
                                     throws IndexOutOfBoundsException{
        // One Printable serves all pages; print(Graphics, PageFormat, int) picks the rows from the
        // page index.
        return this;
    }


}
