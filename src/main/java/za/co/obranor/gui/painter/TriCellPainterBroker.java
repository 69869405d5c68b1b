package za.co.obranor.gui.painter;

/**
 * Broker that wraps each CellPainter in a <code>TriPainter</code> with a
 * background pre-painter and a cursor post-painter.
 *<br> <br>
 */
public class TriCellPainterBroker extends CachingCompositeCellPainterBroker {

	protected CellPainter backgroundPainter;

	protected CellPainter cursorPainter;

	/**
	 * Returns the pre-painting background CellPainter
	 */
	public CellPainter getBackgroundPainter() {
		return backgroundPainter;
	}

	/**
	 * Returns the post-painting cursor CellPainter
	 */
	public CellPainter getCursorPainter() {
		return cursorPainter;
	}

	/**
	 * Sets the pre-painting background CellPainter
	 */
	public void setBackgroundPainter(CellPainter backgroundPainter) {
		this.backgroundPainter = backgroundPainter;
	}

	/**
	 * Sets the post-painting cursor CellPainter
	 */
	public void setCursorPainter(CellPainter cursorPainter) {
		this.cursorPainter = cursorPainter;
	}

	/**
	 * Create a new Painter that will pre-paint the contents of the Registered
	 * background CellPainter, paint the CellPainter and then the contents of the
	 * cursor Painter on top.
	 * @param p the <code>CellPainter</code> to base the actual Painter on.
	 */
	public CellPainter createPainter(CellPainter p) {
		// A painter that draws both layers itself is used as is. TriPainter reports both, so
		// wrappers are never nested.
		if (p.isBackgroundPainter() && p.isCursorPainter()) {
			return p;

		} else {

			// Only the layers p does not draw itself are added. Null background or cursor painters
			// are skipped at paint time.
			TriPainter q = new TriPainter();
			if (!p.isBackgroundPainter()) {
				// The painter reference is taken now. Calling setBackgroundPainter or
				// setCursorPainter later does not change wrappers already created.
				q.setPre(backgroundPainter);
			}
			q.setMid(p);
			if (!p.isCursorPainter()) {
				q.setPost(cursorPainter);
			}
			return q;
		}

	}

}
