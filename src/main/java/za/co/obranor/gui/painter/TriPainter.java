/*
 * Chains up to three cell painters, calling pre, then mid, then post with identical arguments, so
 * each later painter draws over what the earlier ones left. It reports itself as both a background
 * and a cursor painter, so TriCellPainterBroker.createPainter returns an existing TriPainter as is
 * instead of wrapping it again. Any slot may be left null.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;

import javax.swing.table.TableModel;

/**
 * A TriPainter combines three Painters, launching them in sequence.
 *<br> <br>
 */
public class TriPainter implements CellPainter, Serializable {

	protected CellPainter pre;

	protected CellPainter mid;

	protected CellPainter post;

	public TriPainter() {
	}

	public TriPainter(CellPainter pre, CellPainter mid, CellPainter post) {
		this.pre = pre;
		this.mid = mid;
		this.post = post;
	}

	public final CellPainter getPre() {
		return pre;
	}

	public final CellPainter getMid() {
		return mid;
	}

	public final CellPainter getPost() {
		return post;
	}

	public void setPre(CellPainter pre) {
		this.pre = pre;
	}

	public void setMid(CellPainter mid) {
		this.mid = mid;
	}

	public void setPost(CellPainter post) {
		this.post = post;
	}

	/**
	 * Claiming both roles stops a broker from adding its own background or cursor painter around
	 * this one; any background or cursor drawing must come from the pre and post slots.
	 */
	@Override
	public boolean isBackgroundPainter() {
		return true;
	}

	@Override
	public boolean isCursorPainter() {
		return true;
	}

	@Override
	public void paintCell(Component c, Graphics g, TableModel model, int row,
			int col, Object value, int x, int y, int width, int height,
			Insets margin, int textOffset, int lineHeight, boolean enabled,
			boolean focus, boolean selected, boolean cursor, boolean rollover,
			boolean readonly) {
		// Pre draws the background first, mid draws the content over it, and post draws last on
		// top; a null slot is skipped, so an empty TriPainter paints nothing.
		if (pre != null) {
			pre.paintCell(c, g, model, row, col, value, x, y, width, height,
					margin, textOffset, lineHeight, enabled, focus, selected,
					cursor, rollover, readonly);
		}
		if (mid != null) {
			mid.paintCell(c, g, model, row, col, value, x, y, width, height,
					margin, textOffset, lineHeight, enabled, focus, selected,
					cursor, rollover, readonly);
		}
		if (post != null) {
			post.paintCell(c, g, model, row, col, value, x, y, width, height,
					margin, textOffset, lineHeight, enabled, focus, selected,
					cursor, rollover, readonly);
		}
	}

}
