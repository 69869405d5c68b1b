/*
 * Process-wide helper that keeps one print request attribute set and either turns it into a Java
 * 2D page format or hands it to the page dialog. newPageFormat reads orientation, media and
 * printable area from the set. When these are missing it falls back to portrait, A4 and margins
 * derived from the paper size. The attribute classes it looks up are loaded by name once and
 * cached in static fields.
 */
package za.co.obranor.gui.print;

import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

/**
 * Provides helper utilities for printing.
 * 
 * @see java.awt.print
 */
public class PrintUtils {

	private static PrintUtils ourInstance;

	/**
	 * Synchronized so that lazy creation yields a single instance even when first calls race.
	 */
	public static synchronized PrintUtils getInstance() {
		if (ourInstance == null) {
			ourInstance = new PrintUtils();
		}
		return ourInstance;
	}

	/**
	 * Shared by newPageFormat and pageDialog(PrinterJob), so replacing it through setAttributeSet
	 * changes what both use.
	 */
	PrintRequestAttributeSet attributeSet = new HashPrintRequestAttributeSet();

	private PrintUtils() {
	}

	public PrinterJob getPrinterJob() {
		return PrinterJob.getPrinterJob();
	}

	public boolean printDialog(PrinterJob printerJob) {
		// True when the user confirms the dialog, false on cancel.
		return printerJob.printDialog();
	}

	/** Builds a PageFormat from the current print request attributes. */
	public PageFormat newPageFormat() {

		PrintRequestAttributeSet attributes = attributeSet;
		PageFormat pageFormat = new PageFormat();

		// OrientationRequested
		OrientationRequested orientation = (OrientationRequested) attributes
				.get(orientationRequestedClass == null ? (orientationRequestedClass = loadClass("javax.print.attribute.standard.OrientationRequested"))
						: orientationRequestedClass);
		// Portrait unless the set asks for landscape or reverse landscape; any other orientation
		// value also gives portrait.
		byte orientationValue = PageFormat.PORTRAIT;
		if (orientation != null) {
			if (orientation == OrientationRequested.REVERSE_LANDSCAPE)
				orientationValue = PageFormat.REVERSE_LANDSCAPE;
			else if (orientation == OrientationRequested.LANDSCAPE)
				orientationValue = PageFormat.LANDSCAPE;
		}
		pageFormat.setOrientation(orientationValue);

		// MediaSize
		Object mediaName = attributes
				.get(mediaClass == null ? (mediaClass = loadClass("javax.print.attribute.standard.Media"))
						: mediaClass);
		// Media can also be a tray, or a name with no known size; both fall back to A4.
		if (mediaName == null || !(mediaName instanceof MediaSizeName)) {
			mediaName = MediaSizeName.ISO_A4;
		}
		MediaSize mediaSize = MediaSize
				.getMediaSizeForName((MediaSizeName) mediaName);

		if (mediaSize == null) {
			mediaSize = MediaSize.ISO.A4;
		}

		// Paper, measured in micrometres per point (1/72 inch)
		char micros = '\u0160';
		Paper paper = new Paper();
		// The paper size and the printable-area getters all take the micros unit, so every paper
		// value is in that unit and rounded to a whole number.
		float dim[] = mediaSize.getSize(micros);
		double width = Math.rint(dim[0]);
		double height = Math.rint(dim[1]);
		paper.setSize(width, height);

		MediaPrintableArea printableArea = (MediaPrintableArea) attributes
				.get(mediaPrintableAreaClass == null ? (mediaPrintableAreaClass = loadClass("javax.print.attribute.standard.MediaPrintableArea"))
						: mediaPrintableAreaClass);
		double imageableX, imageableY, imageableWidth, imageableHeight;
		if (printableArea != null) {
			imageableX = Math.rint(printableArea.getX(micros));
			imageableY = Math.rint(printableArea.getY(micros));
			imageableWidth = Math.rint(printableArea.getWidth(micros));
			imageableHeight = Math.rint(printableArea.getHeight(micros));
		} else { // 1 inch margins on pages of at least 6 inches
			// Example: a 612 by 792 page gets X and Y of 72 and a 468 by 648 imageable area. A
			// page 300 wide gets X 50 and width 225, one sixth and three quarters of its width.
			imageableX = (width >= 432 ? 72.0 : width / 6);
			imageableY = (height >= 432 ? 72.0 : height / 6);
			imageableWidth = (width >= 432 ? width - 2 * imageableX
					: width * 0.75);
			imageableHeight = (height >= 432 ? height - 2 * imageableY
					: height * 0.75);
		}
		paper.setImageableArea(imageableX, imageableY, imageableWidth,
				imageableHeight);
		pageFormat.setPaper(paper);

		return pageFormat;
	}

	/** Display the page format dialog using the current attributes. */
	public PageFormat pageDialog(PrinterJob printerJob) {
		// Returns null if the user cancels. Otherwise it returns a page format, and the dialog
		// writes the user's choices back into the attribute set.
		return printerJob.pageDialog(attributeSet);
	}
	
	public PageFormat pageDialog(PrinterJob printerJob, PageFormat pageFormat) {
		// Returns the given format unchanged if the user cancels, and a new one otherwise.
		return printerJob.pageDialog(pageFormat);
	}

	public PrintRequestAttributeSet getAttributeSet() {
		return attributeSet;
	}

	public void setAttributeSet(PrintRequestAttributeSet attributeSet) {
		this.attributeSet = attributeSet;
	}

	/**
	 * Filled on first use in newPageFormat, and null until then.
	 */
	static Class orientationRequestedClass;
	static Class mediaClass;
	static Class mediaPrintableAreaClass;

	// Loads a class by name, rethrowing a missing class as
	// NoClassDefFoundError.
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
