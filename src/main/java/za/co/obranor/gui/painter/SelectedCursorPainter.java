/*
 * Layers up to three painters over the same cell bounds, in order. pre paints only selected cells,
 * mid paints every cell, and post paints only the cursor cell, with null painters skipped.
 * Reporting itself as both a background and a cursor painter lets SelectedCursorPainterBroker
 * return it unwrapped.
 */
package za.co.obranor.gui.painter;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableModel;

/**
 * Paints the pre painter for selected cells, then the mid painter,
 * then the post painter for the cursor cell.
 */
public class SelectedCursorPainter extends TriPainter {
    public SelectedCursorPainter() {
    }

    public SelectedCursorPainter(CellPainter pre, CellPainter mid, CellPainter post) {
        super(pre, mid, post);
    }

    /**
     * Claims background painting, because pre supplies it for selected cells.
     */
    public boolean isBackgroundPainter() {
        return true;
    }

    public boolean isCursorPainter() {
        return true;
    }

    public void paintCell(Component c, Graphics g, TableModel model, int row, int col, Object value, int x, int y, int width, int height, Insets margin, int textOffset, int lineHeight, boolean enabled, boolean focus, boolean selected, boolean cursor, boolean rollover, boolean readonly) {
        if (selected && pre != null)
            pre.paintCell(c, g, model, row, col, value, x, y, width, height, margin, textOffset, lineHeight, enabled, focus, selected, cursor, rollover, readonly);
        if (mid != null)
            mid.paintCell(c, g, model, row, col, value, x, y, width, height, margin, textOffset, lineHeight, enabled, focus, selected, cursor, rollover, readonly);
        // Runs last, so the cursor decoration is drawn over the cell content.
        if (cursor && post != null)
            post.paintCell(c, g, model, row, col, value, x, y, width, height, margin, textOffset, lineHeight, enabled, focus, selected, cursor, rollover, readonly);
    }
}
