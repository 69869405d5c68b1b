/*
 * Paints a check box for a cell's truth value, filling the background first: with the component's
 * own background for an opaque FieldControl, otherwise with a highlight when selected plus a black
 * outline for the cursor. It then sets the inherited CheckBoxIcon's value, enabled, focus,
 * selection and size, and paints it at an offset that GuiUtils computes from position and margin.
 */
package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.util.CheckBoxIcon;
import za.co.obranor.gui.util.GuiUtils;

/**
 * <p>Paints check box icons for booleans. Does not paint string values.</p>
 */
public class BooleanCellPainter extends CheckBoxIcon implements CellPainter {

	/**
	 * Passed to GuiUtils.calcX and calcY to place the icon inside the cell.
	 */
	protected int position = 7;

	protected Color colorFocus = UIManager.getColor("textHighlight");

	public BooleanCellPainter() {  
	}

	/**
	* @param position The position to set.
	*/
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	* @return Returns the position.
	*/
	public int getPosition() {
		return position;
	}

	public boolean isBackgroundPainter() {
		return true;
	}
			
	public boolean isCursorPainter() {
		return true;
	}
	
	public void paintCell(
		Component c,	
		Graphics g,
		TableModel model,
		int row, int col,
		Object value,
		int x, int y, int width, int height,
		Insets margin, int textOffset, int lineHeight,
		boolean enabled, boolean focus, boolean selected, boolean cursor, boolean rollover,
		boolean readonly
	) {
		if (c instanceof FieldControl) {
			if (c.isOpaque()) {
				g.setColor(c.getBackground());
				g.fillRect(x, y, width, height);
			}
		} else {
			if (selected) {
				g.setColor(colorFocus);
				g.fillRect(x, y, width, height);
			}
			if (cursor) {
				g.setColor(Color.black);
				g.drawRect(x, y, width-2, height-1);
			}
		}
		
		setValue(isTrue(value));
		setEnabled(enabled);
		setFocused(focus);
		setSelected(selected);
		// Icon size follows the line height; for example a lineHeight of 16 passes 14.
		setSize(lineHeight-2);
		
		paintIcon(
			c, g,
			x+GuiUtils.calcX(getIconWidth(), width, position, margin),
			y+GuiUtils.calcY(getIconHeight(), height, position, margin)
		);
	}

	/**
	 * Null is false and a Boolean gives its own value; any other non-null value, such as a String,
	 * counts as true.
	 */
	protected boolean isTrue(Object value) {
		return value != null && (!(value instanceof Boolean) || ((Boolean)value).booleanValue());
	}
}
