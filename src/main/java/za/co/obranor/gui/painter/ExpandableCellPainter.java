package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.ExpandableList;

/**
 * Paints the rows of an ExpandableList as a tree: each row is indented 9
 * pixels per parent, with a 9x9 box showing "+" for a row that can expand
 * and "-" for one that can collapse, the tree lines to its parent and
 * siblings, and then its text. The box is placed where ExpandableEditor
 * looks for the click. For a model that is not expandable the value is
 * painted as plain text.
 */
public class ExpandableCellPainter extends StringCellPainter implements AlternateCellPainter {

	/** Width and height of the expand box, and the indent per parent level */
	protected static final int BOX = 9;

	protected Color colorLines = UIManager.getColor("controlDkShadow");

	public ExpandableCellPainter() {
	}

	public String getName() {
		return "Expandable";
	}

	public String getForType() {
		return "Any";
	}

	public void paintCell(Component c, Graphics g, TableModel model, int row,
			int col, Object value, int x, int y, int width, int height,
			Insets margin, int textOffset, int lineHeight, boolean enabled,
			boolean focus, boolean selected, boolean cursor, boolean rollover,
			boolean readonly) {
		ExpandableList list = null;
		if (model instanceof ExpTableModel && ((ExpTableModel)model).getList() instanceof ExpandableList)
			list = (ExpandableList)((ExpTableModel)model).getList();
		if (list == null || row < 0) {
			super.paintCell(c, g, model, row, col, value, x, y, width, height,
					margin, textOffset, lineHeight, enabled, focus, selected,
					cursor, rollover, readonly);
			return;
		}
		int depth = list.getParentCount(row);
		int lines = list.getTreeLine(row);
		// The box sits as ExpandableEditor expects it: 2 pixels in, one box width per parent,
		// centred vertically.
		int bx = x + 2 + depth * BOX;
		int by = y + (height - BOX) / 2;
		int cy = by + BOX / 2;
		int bottom = y + height - 1;
		boolean canExpand = list.canExpand(row);
		boolean canCollapse = list.canCollapse(row);

		g.setColor(colorLines);
		// Lines of the ancestors that still have a later sibling pass through this row. The line
		// of depth d hangs below the box of its parent at depth d-1.
		for (int d = 1; d < depth; d++) {
			if ((lines & (1 << d)) != 0) {
				int lx = x + 2 + (d - 1) * BOX + BOX / 2;
				g.drawLine(lx, y, lx, bottom);
			}
		}
		if (depth > 0) {
			// The row's own line comes down from its parent and carries on when a sibling follows.
			int lx = x + 2 + (depth - 1) * BOX + BOX / 2;
			g.drawLine(lx, y, lx, (lines & (1 << depth)) != 0 ? bottom : cy);
			g.drawLine(lx, cy, (canExpand || canCollapse) ? bx - 1 : bx + BOX - 1, cy);
		}
		if (canCollapse) {
			// An expanded row leads down to its children.
			g.drawLine(bx + BOX / 2, by + BOX, bx + BOX / 2, bottom);
		}
		if (canExpand || canCollapse) {
			g.setColor(getTextColor(c, model, row, col, value, enabled, focus, selected, cursor));
			g.drawRect(bx, by, BOX - 1, BOX - 1);
			g.drawLine(bx + 2, cy, bx + BOX - 3, cy);
			if (canExpand)
				g.drawLine(bx + BOX / 2, by + 2, bx + BOX / 2, by + BOX - 3);
		}
		int indent = 2 + (depth + 1) * BOX;
		super.paintCell(c, g, model, row, col, value, x + indent, y, width - indent, height,
				margin, textOffset, lineHeight, enabled, focus, selected,
				cursor, rollover, readonly);
	}
}
