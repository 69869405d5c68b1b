/*
 * Covers the live report over 110 rows: its on-screen header and grid, its header's layout, its
 * paging in a PrintBook and by a plain PageFormat, the print preview's navigation and zoom, and
 * printing to a PostScript stream. The page checks render each page through DebugGraphics and read
 * back the drawn strings from its log. They then demand that every row appears exactly once and in
 * order across all pages, with captions and a footer on each. The frame opened by show is disposed
 * after each test.
 */
package za.co.obranor.gui.print.preview;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.StreamPrintServiceFactory;
import javax.swing.DebugGraphics;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.report.grid.ReportGrid;
import za.co.obranor.gui.report.liveReport.LiveHeader;
import za.co.obranor.gui.report.liveReport.LiveReport;

/**
 * The live report on screen and in pages, the print preview, and a print to a
 * PostScript stream.
 */
public class ReportJobsTest {

	/**
	 * Row i is named "Row " + (1000 + i), e.g. i=5 gives "Row 1005" with qty 15, so names are
	 * unique and sort in list order.
	 */
	public static class Line {
		String name;
		int qty;
		public Line(int i) { name = "Row " + (1000 + i); qty = i * 3; }
		public String getName() { return name; }
		public int getQty() { return qty; }
	}

	JFrame frame;

	@After
	public void dispose() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (frame != null) frame.dispose();
			}
		});
	}

	/**
	 * 110 rows are enough to need more than two pages.
	 */
	static LiveReport report() {
		ExpColumnModel cols = new ExpColumnModel();
		cols.setBaseClass(Line.class);
		cols.addColumn(new ExpColumn("name", "Name", 12, 1), -1);
		cols.addColumn(new ExpColumn("qty", "Qty", 6, 1), -1);
		List list = new ArrayList();
		for (int i = 0; i < 110; i++) list.add(new Line(i));
		LiveReport report = new LiveReport();
		report.setTableModel(new ExpTableModel(list, cols));
		return report;
	}

	void show(Component c, int w, int h) {
		frame = new JFrame();
		frame.getContentPane().add(c);
		frame.setSize(w, h);
		frame.setVisible(true);
		frame.validate();
	}

	/**
	 * Searches depth-first in child order and returns the first component of the given type, or
	 * null if there is none.
	 */
	static Object find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component k = c.getComponent(i);
			if (type.isInstance(k)) return k;
			Object o = k instanceof Container ? find((Container)k, type) : null;
			if (o != null) return o;
		}
		return null;
	}

	static BufferedImage shot(Component c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		c.paint(g);
		g.dispose();
		return img;
	}

	/** The strings a page draws, in drawing order; null when there is no such page. */
	static List pageStrings(Printable printable, PageFormat format, int index) throws Exception {
		// LOG_OPTION makes DebugGraphics write a line for each drawString to the log stream. The
		// regex pulls the quoted text from each "Drawing string" line, in drawing order.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DebugGraphics.setLogStream(new PrintStream(out, true));
		BufferedImage img = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		DebugGraphics g = new DebugGraphics(img.getGraphics());
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		int result = printable.print(g, format, index);
		// The log stream is static, so it is set back to System.out before returning, including
		// when there is no page.
		DebugGraphics.setLogStream(System.out);
		if (result == Printable.NO_SUCH_PAGE) return null;
		List strings = new ArrayList();
		Matcher m = Pattern.compile("Drawing string: \"(.*)\" at").matcher(out.toString());
		while (m.find()) strings.add(m.group(1));
		return strings;
	}

	/**
	 * Keeps only the strings starting with "Row ", so header and footer texts are skipped. It then
	 * demands exactly 110 of them in list order, so no row is lost or repeated across pages.
	 */
	static void assertAllRowsInOrder(List strings) {
		List rows = new ArrayList();
		for (int j = 0; j < strings.size(); j++)
			if (((String)strings.get(j)).startsWith("Row ")) rows.add(strings.get(j));
		assertEquals(110, rows.size());
		for (int i = 0; i < 110; i++)
			assertEquals("Row " + (1000 + i), rows.get(i));
	}

	@Test
	public void reportShowsHeaderCaptionsAndRows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					LiveReport report = report();
					show(report, 600, 500);
					ReportGrid rg = (ReportGrid)find(report, ReportGrid.class);
					// The captions are a separate grid in the report's column header, above the
					// body grid.
					FastGrid captions = rg.getReportColumnHeader().getGrid();
					FastGrid body = rg.getGrid();
					assertTrue(captions.isShowing());
					assertTrue(captions.getHeight() > 0);
					assertTrue(captions.getY() < body.getY());
					assertEquals("Name", captions.getModel().getValueAt(0, 0));
					assertEquals("Qty", captions.getModel().getValueAt(0, 1));
					// Each caption column must be as wide as its body column so headings line up
					// with the data.
					for (int i = 0; i < 2; i++)
						assertEquals(body.getColumnWidth(i), captions.getColumnWidth(i));
					assertTrue(body.getNoVisibleRows() > 5);
					BufferedImage img = shot(report);
					// caption text is drawn in the header band
					int dark = 0;
					for (int x = 0; x < captions.getWidth(); x++)
						for (int y = 0; y < captions.getHeight(); y++) {
							java.awt.Point p = SwingUtilities.convertPoint(captions, x, y, report);
							if ((img.getRGB(p.x, p.y) & 0xff) < 100) dark++;
						}
					assertTrue(dark > 20);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void headerTakesAComponentWithoutConstraintAndGivesAMaximumSize() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				LiveHeader header = new LiveHeader();
				JLabel logo = new JLabel("Logo");
				header.add(logo);
				header.setSize(300, 60);
				header.doLayout();
				// A component added without a constraint is placed at the origin with its
				// preferred size.
				assertEquals(new java.awt.Rectangle(new java.awt.Point(0, 0), logo.getPreferredSize()), logo.getBounds());
				assertNotNull(header.getMaximumSize());
			}
		});
	}

	@Test
	public void previewPagesHoldEveryRowOnceWithHeaderCaptionsAndFooter() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					// never shown: the page arithmetic must lay it out first
					LiveReport report = report();
					PrintBook book = new PrintBook(report);
					assertTrue(book.pages.size() > 2);
					List all = new ArrayList();
					for (int i = 0; i < book.pages.size(); i++) {
						PrintPage page = (PrintPage)book.pages.get(i);
						// Each page is printed with its own index and format. The checks that
						// follow need the two captions next to each other and a row straight after
						// Qty, so captions come before the rows on every page.
						List s = pageStrings(page.getPrintable(), page.getPageFormat(), i);
						assertTrue(s.contains("Testing the live report"));
						assertTrue(s.contains("Page 1 of n"));
						assertTrue(s.indexOf("Name") < s.indexOf("Qty"));
						assertEquals("Qty", s.get(s.indexOf("Name") + 1));
						assertTrue(((String)s.get(s.indexOf("Qty") + 1)).startsWith("Row "));
						all.addAll(s);
					}
					assertAllRowsInOrder(all);

					// a print job's own page format is paged by that format
					PageFormat wide = new PageFormat();
					wide.setOrientation(PageFormat.LANDSCAPE);
					all.clear();
					List s;
					for (int i = 0; (s = pageStrings(report, wide, i)) != null; i++) all.addAll(s);
					assertAllRowsInOrder(all);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	@Test
	public void previewInFormPagesZoomsAndPrintsOnePagePerPreviewedPage() throws Exception {
		final ByteArrayOutputStream ps = new ByteArrayOutputStream();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					BLPrintPreview preview = new BLPrintPreview("preview", report());
					show(preview, 700, 800);
					PrintBook book = (PrintBook)preview.getComponent("printBook");
					assertTrue(book.isShowing());
					// The preview opens on page 0, where Previous is disabled; Last disables Next.
					assertEquals(0, book.currentPage.getPageIndex());
					assertFalse(book.bPrevious.isEnabled());
					book.bNext.doClick();
					assertEquals(1, book.currentPage.getPageIndex());
					book.bLast.doClick();
					int last = book.pages.size() - 1;
					assertEquals(last, book.currentPage.getPageIndex());
					assertFalse(book.bNext.isEnabled());
					book.bPrevious.doClick();
					assertEquals(last - 1, book.currentPage.getPageIndex());
					book.bFirst.doClick();
					assertEquals(0, book.currentPage.getPageIndex());

					Dimension d = book.currentPage.getPreferredSize();
					book.bZoomIn.doClick();
					// One zoom in from the starting page gives 125, and two zoom outs give 75, so
					// each step moves by 25 here. One more zoom out disables the button, and
					// zooming in enables it again.
					assertEquals(125, book.currentPage.getFactor());
					assertTrue(book.currentPage.getPreferredSize().width > d.width);
					book.bZoomOut.doClick();
					book.bZoomOut.doClick();
					assertEquals(75, book.currentPage.getFactor());
					assertEquals("75%", book.cZoom.getSelectedItem());
					book.bZoomOut.doClick();
					assertFalse(book.bZoomOut.isEnabled());
					book.bZoomIn.doClick();
					assertTrue(book.bZoomOut.isEnabled());
					book.bNext.doClick();
					// The zoom factor is kept when moving to another page.
					assertEquals(75, book.currentPage.getFactor());
					frame.validate();

					// print through the preview's own job, sent to a PostScript stream
					StreamPrintServiceFactory[] f = PrinterJob.lookupStreamPrintServices("application/postscript");
					book.printerJob.setPrintService(f[0].getPrintService(ps));
					book.bPrint.doClick();
					String out = ps.toString("ISO-8859-1");
					int pages = 0;
					// Counts the "%%Page:" markers, one per printed page, which must match the
					// number of previewed pages.
					for (int i = out.indexOf("%%Page:"); i >= 0; i = out.indexOf("%%Page:", i + 1)) pages++;
					assertEquals(book.pages.size(), pages);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}
}
