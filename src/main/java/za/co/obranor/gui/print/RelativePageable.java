/*
 * Adds to Pageable a page count computed for a given page format.
 */
package za.co.obranor.gui.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;

public interface RelativePageable extends Pageable {
	int getNumberOfPages(PageFormat pf);
}
