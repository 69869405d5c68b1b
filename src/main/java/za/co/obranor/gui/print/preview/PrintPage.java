/*
 * Swing panel that previews one page of a Printable. It renders the page once into an off-screen
 * image at the current scale, then paints that image centred over a drop shadow inside a black
 * frame. setFactor sets the scale as a percentage and drops the cached image. getPreferredSize
 * uses the same scale, so a scroll pane can size itself around the page.
 */
package za.co.obranor.gui.print.preview;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

import za.co.obranor.gui.util.GuiUtils;

public class PrintPage extends JPanel {
	int pageIndex;
	Printable printable;
	PageFormat pageFormat;
	Insets insets = new Insets(5, 5, 5, 5);
	/**
	 * Cached rendering of the page; null until the first paint and again after each setFactor.
	 */
	Image pageImage;
	/**
	 * Scale applied to page points; 1 means 100 percent.
	 */
	float factor = 1f;

	public PrintPage() {
	}
	
	public PrintPage(Printable printable, PageFormat pageFormat, int pageIndex) {
		this();
		this.pageIndex = pageIndex;
		setPrintable(printable);
		setPageFormat(pageFormat);
	}

	public Printable getPrintable() {
		return printable;
	}

	public void setPrintable(Printable printable) {
		this.printable = printable;
	}

	public PageFormat getPageFormat() {
		return pageFormat;
	}

	public void setPageFormat(PageFormat pageFormat) {
		this.pageFormat = pageFormat;
	}

	public Insets getInsets() {
		return insets;
	}

	public void setInsets(Insets insets) {
		if (insets == null) {
			this.insets = new Insets(0, 0, 0, 0);
		} else {
			this.insets = insets;
		}
	}

	public int getFactor() {
		// Example: a factor of 1.25 reports 125.
		return Math.round(factor * 100);
	}

	public void setFactor(int factor) {
		this.factor = factor / 100f;
		pageImage = null;
	}

	public Dimension getPreferredSize() {
		// Example: a 595 by 842 point page at 50 percent with 5-pixel insets gives a width of 10 +
		// 297.5, truncated to 307, and a height of 10 + 421 = 431.
		int w = (int)(insets.left + insets.right + (pageFormat == null ? 0.0 : pageFormat.getWidth() * factor));
		int h = (int)(insets.top + insets.bottom + (pageFormat == null ? 0.0 : pageFormat.getHeight() * factor));
		return new Dimension(w, h);
	}

	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		int thisW = getWidth();
		int thisH = getHeight();
		g.fillRect(0, 0, thisW, thisH);
		// Needs a page format. The page is centred, then shifted 4 pixels right and down to draw
		// the shadow.
		int w = (int)(pageFormat.getWidth() * factor);
		int h = (int)(pageFormat.getHeight() * factor);
		int x = (thisW - w) / 2 + 4;
		int y = (thisH - h) / 2 + 4;
		
		g.setColor(getBackground().darker());
		g.fillRect(x, y, w, h);
		
		// The frame sits one pixel outside the image on every side, and the image lands back at
		// the centred spot, so the shadow sticks out to the right and below.
		x -= 5;
		y -= 5;
		w++;
		h++;
		g.setColor(Color.black);
		g.drawRect(x, y, w, h);
		
		x++;
		y++;
		w--;
		h--;
		g.drawImage(getPageImage(), x, y, w, h, this);

	}
	
	/**
	 * Renders lazily: the image is sized to the scaled page and filled white, then the printable
	 * draws in page coordinates through a scale transform. Without a printable, the image is left
	 * as created.
	 */
	private Image getPageImage(){
		if (pageImage == null && pageFormat != null){
			int w = (int) (pageFormat.getWidth() * factor);
            int h = (int) (pageFormat.getHeight() * factor);
            pageImage = createImage(w, h);
            if (printable != null) {
                Graphics2D grx = (Graphics2D) pageImage.getGraphics();
                try {
                    grx.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
                    grx.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                    AffineTransform atrans = new AffineTransform();
                    grx.setColor(Color.white);
                    grx.fillRect(0,0,w,h);
                    atrans.scale(factor,factor);
                    grx.transform(atrans);
                	// The clip is set after the transform, so it is in page points and limits
                	// drawing to the imageable area.
                	grx.setClip((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY(), (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight());
                	printable.print(grx,pageFormat,pageIndex);
                } catch (PrinterException e) {
                	// A print error is dispatched, and the partly drawn image stays cached until
                	// the next setFactor.
                	GuiUtils.dispatchException(this, e);
                } finally {
                	grx.dispose();
                }
            }
		}		
		return pageImage;
	}
	
	public int getPageIndex(){
		return pageIndex;
	}
}
