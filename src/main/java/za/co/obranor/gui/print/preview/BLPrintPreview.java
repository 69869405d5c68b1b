/*
 * Business panel that wraps a PrintBook and forwards the pageable to and from it. Each constructor
 * adds the PrintBook before any pageable is set.
 */
package za.co.obranor.gui.print.preview;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.print.Pageable;

import za.co.obranor.gui.BusinessPanel;

public class BLPrintPreview extends BusinessPanel {
	PrintBook printBook = new PrintBook();

	public BLPrintPreview() {
		printBook.setName("printBook");
		// These constraints give the book full weight and fill in both directions, so it takes all
		// the panel's free space.
		add(printBook, new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public BLPrintPreview(Pageable pageable) {
		// Delegating to the no-argument constructor first means the book is already in place when
		// its pages are built.
		this();
		setPageable(pageable);
	}

	public BLPrintPreview(String name) {
		super(name);
		printBook.setName("printBook");
		add(printBook, new GridBagConstraints(0, 0, 2, 2, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	public BLPrintPreview(String name, Pageable pageable) {
		this(name);
		setPageable(pageable);
	}

	public Pageable getPageable() {
		return printBook.getPageable();
	}

	public void setPageable(Pageable pageable) {
		printBook.setPageable(pageable);
	}
}
