/*
 * Swing print preview that shows one page of a Pageable at a time in a scroll pane, with a toolbar
 * to print, open the print dialog, move between pages and zoom. setPageable creates a printer job
 * for the pageable and builds one PrintPage per page. setCurrentPage swaps a page into the
 * viewport and applies the selected zoom. Each change ends in updateToolbar, which enables buttons
 * from the page count, the current index and the zoom index.
 */
package za.co.obranor.gui.print.preview;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import za.co.obranor.gui.Icons;
import za.co.obranor.gui.print.PrintUtils;
import za.co.obranor.gui.util.GuiUtils;

public class PrintBook extends JPanel implements ActionListener {
	/**
	 * Percent values; combo index i shows zooms[i], and index 2 (100%) is selected at start.
	 */
	private static final int[] zooms = { 50, 75, 100, 125, 150, 175, 200, 250 };

	Pageable pageable;
	/**
	 * Created by setPageable; print and setup do nothing while it is null.
	 */
	PrinterJob printerJob;

	JScrollPane scrollPane = new JScrollPane();

	JToolBar toolBar = new JToolBar();
	JButton bPrint = new JButton("Print", Icons.getIcon("Print16.gif"));
	JButton bSetup = new JButton("Setup", Icons.getIcon("PageSetup16.gif"));
	JButton bFirst = new JButton(Icons.getIcon("First16.gif"));
	JButton bPrevious = new JButton(Icons.getIcon("Back16.gif"));
	JButton bNext = new JButton(Icons.getIcon("Forward16.gif"));
	JButton bLast = new JButton(Icons.getIcon("Last16.gif"));
	JComboBox cZoom = new JComboBox();
	JButton bZoomIn = new JButton(Icons.getIcon("ZoomIn16.gif"));
	JButton bZoomOut = new JButton(Icons.getIcon("ZoomOut16.gif"));

	/**
	 * PrintPage objects in page order, so each list index equals the page index.
	 */
	ArrayList pages = new ArrayList();
	PrintPage currentPage;

	public PrintBook(Pageable pageable) {
		this();
		setPageable(pageable);
	}
	
	public PrintBook() {
		toolBar.add(bPrint);
		toolBar.add(bSetup);
		toolBar.addSeparator();
		toolBar.add(bFirst);
		toolBar.add(bPrevious);
		toolBar.add(bNext);
		toolBar.add(bLast);
		toolBar.addSeparator();
		toolBar.add(cZoom);
		toolBar.add(bZoomIn);
		toolBar.add(bZoomOut);

		bPrint.addActionListener(this);
		bSetup.addActionListener(this);
		bFirst.addActionListener(this);
		bPrevious.addActionListener(this);
		bNext.addActionListener(this);
		bLast.addActionListener(this);
		cZoom.addActionListener(this);
		bZoomIn.addActionListener(this);
		bZoomOut.addActionListener(this);

		cZoom.setMaximumSize(new Dimension(80, 60));
		for (int i = 0; i < zooms.length; i++) {
			cZoom.addItem(new StringBuffer().append(zooms[i]).append("%")
					.toString());
		}
		cZoom.setSelectedIndex(2);

		setLayout(new BorderLayout());
		add(toolBar, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Throws away and rebuilds every preview page, which also drops their cached images. If there
	 * are pages, page 0 becomes current; if there are none, the shown page is removed and the
	 * toolbar is refreshed.
	 */
	private void createPages() {
		pages.clear();
		int count = pageable.getNumberOfPages();
		for (int x = 0; x < count; x++) {
			pages.add(new PrintPage(pageable.getPrintable(x), pageable
					.getPageFormat(x), x));
		}
		if (count > 0) {
			setCurrentPage(0);
		} else {
			if (currentPage != null) {
				scrollPane.getViewport().remove(currentPage);
				currentPage = null;
				scrollPane.repaint();
			}
			updateToolbar();
		}
	}

	/**
	 * The viewport holds one view, so the old page is removed before the new one is added.
	 */
	private void setCurrentPage(PrintPage currentPage) {
		if (this.currentPage != null) {
			scrollPane.getViewport().remove(this.currentPage);
		}
		this.currentPage = currentPage;
		scrollPane.getViewport().add(currentPage);
		updateToolbar();
	}

	private void setCurrentPage(int index) {
		int pageCount = pages.size();
		// Out-of-range indexes are ignored, which makes next on the last page and previous on the
		// first do nothing. With 3 pages at index 2, next asks for 3 and returns here.
		if (pageCount <= index || index < 0) {
			return;
		}
		setCurrentPage((PrintPage) pages.get(index));
		// Each page that becomes current gets the zoom currently selected in the combo box.
		zoom();
	}

	private int getCurrentPage() {
		// Page index of the shown page, or 0 when no page is shown.
		return currentPage != null ? currentPage.getPageIndex() : 0;
	}

	private void updateToolbar() {
		int pageCount = pages.size();
		boolean canPrint = pageCount > 0;
		boolean canZoom = currentPage != null;
		boolean canNavigate = pages.size() > 1;
		int currentIndex = canZoom ? currentPage.getPageIndex() : 0;
		// Example: with 3 pages at index 0, next and last are enabled but first and previous are
		// not. A single page disables all four.
		boolean canLast = canNavigate && currentIndex < (pageCount - 1);
		boolean canFirst = canNavigate && currentIndex > 0;

		bPrint.setEnabled(canPrint);
		bFirst.setEnabled(canFirst);
		bPrevious.setEnabled(canFirst);
		bNext.setEnabled(canLast);
		bLast.setEnabled(canLast);
		cZoom.setEnabled(canZoom);
		bZoomOut.setEnabled(canZoom && cZoom.getSelectedIndex() > 0);
		bZoomIn.setEnabled(canZoom && cZoom.getSelectedIndex() < zooms.length - 1);
	}

	private void zoomPage(int index) {
		if (index < 0 || index >= zooms.length) {
			return;
		}

		if (currentPage != null) {
			currentPage.setFactor(zooms[index]);
			// setFactor drops the page's cached image, and removing and re-adding the page makes
			// the viewport take its new preferred size.
			scrollPane.getViewport().remove(currentPage);
			scrollPane.getViewport().add(currentPage);
		}

		cZoom.setSelectedIndex(index);
		updateToolbar();

		doLayout();
		validate();
		repaint();
	}

	private void zoom() {
		zoomPage(cZoom.getSelectedIndex());
	}

	private void zoomIn() {
		zoomPage(cZoom.getSelectedIndex() + 1);
	}

	private void zoomOut() {
		zoomPage(cZoom.getSelectedIndex() - 1);
	}

	private void print() {
		if (printerJob == null) {
			return;
		}
		try {
			printerJob.print();
		} catch (PrinterException e) {
			GuiUtils.dispatchException(this, e);
		}
	}

	private void setup() {
		if (printerJob == null) {
			return;
		}
		// Opens the print dialog rather than a page dialog. On confirm the pages are rebuilt from
		// the pageable and page 0 is shown again.
		boolean doPrint = PrintUtils.getInstance().printDialog(printerJob);
		if (doPrint) {
			createPages();
		}
	}

	private void first() {
		setCurrentPage(0);
	}

	private void last() {
		setCurrentPage(pages.size() - 1);
	}

	private void next() {
		setCurrentPage(getCurrentPage() + 1);
	}

	private void previous() {
		setCurrentPage(getCurrentPage() - 1);
	}

	/**
	 * Routes each toolbar event to its action by comparing the event source with each control.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == bPrint) {
			print();
		} else if (source == bSetup) {
			setup();
		} else if (source == bFirst) {
			first();
		} else if (source == bPrevious) {
			previous();
		} else if (source == bNext) {
			next();
		} else if (source == bLast) {
			last();
		} else if (source == cZoom) {
			zoom();
		} else if (source == bZoomIn) {
			zoomIn();
		} else if (source == bZoomOut) {
			zoomOut();
		}
	}

	public Pageable getPageable() {
		return pageable;
	}

	public void setPageable(Pageable pageable) {
		this.pageable = pageable;
		// A new printer job is obtained for every pageable before its pages are rebuilt.
		printerJob = PrinterJob.getPrinterJob();
		printerJob.setPageable(pageable);
		createPages();
	}
}
