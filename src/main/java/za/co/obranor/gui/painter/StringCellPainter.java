package za.co.obranor.gui.painter;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.UIManager;
import javax.swing.table.TableModel;

/**
 * CellRenderer that draws text as a single string with a specified alignment.
 */
public class StringCellPainter implements CellPainter, CellFormatter,
		Serializable {

	/**
	 * Date cells are shown as day, abbreviated month name and four-digit year, using the default
	 * locale. This one format instance is shared by every painter.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"dd MMM yyyy");

	/**
	 * ALIGN_DEFAULT is only resolved at paint time. Number values are drawn right-aligned and all
	 * other values left-aligned.
	 */
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_RIGHT = 2;
	public static final int ALIGN_DEFAULT = 3;

	/**
	 * By default values are formatted by this painter's own formatValue. Replacing the formatter
	 * changes what getText and paintCell draw.
	 */
	protected CellFormatter itemFormatter = this;
	/**
	 * The colors are read from UIManager once, when the painter is created. A later look-and-feel
	 * change does not update an existing painter.
	 */
	protected Color colorDisabled = UIManager.getColor("controlShadow");
	protected Color colorSelected = UIManager.getColor("textHighlightText");
	protected Color colorNormal = UIManager.getColor("windowText");
	protected String nullValue = "";
	protected int alignment = ALIGN_LEFT;

	/**
	 * Returns the CellFormatter used to translate objects to Strings. The
	 * default is this CellRenderer.
	 */
	public final CellFormatter getCellFormatter() {
		return itemFormatter;
	}

	/**
	 * Returns the color used to render stringes when the component is disabled.
	 * Defaults to a shadow color.
	 */
	public final Color getColorDisabled() {
		return colorDisabled;
	}

	/**
	 * Returns the color used to render stringes when they are selected.
	 * Defaults to the UI default for "textHighlightText".
	 * <br> <br>
	 */
	public final Color getColorSelected() {
		return colorSelected;
	}

	/**
	 * Returns the color used to render stringes when the component is enabled.
	 * Defaults to the UI default for "windowText". <br> <br>
	 */
	public final Color getColorNormal() {
		return colorNormal;
	}

	/**
	 * Sets the Cell Formatter to use.
	 * @param itemFormatter the CellFormatter to use
	 */
	public void setCellFormatter(CellFormatter itemFormatter) {
		this.itemFormatter = itemFormatter;
	}

	/**
	 * Sets the color to use when the CellRenderer is disabled.
	 * @param colorDisabled the color
	 */
	public void setColorDisabled(Color colorDisabled) {
		this.colorDisabled = colorDisabled;
	}

	/**
	 * Sets the color to use when the CellRenderer is selected.
	 * @param colorSelected the color
	 */
	public void setColorSelected(Color colorSelected) {
		this.colorSelected = colorSelected;
	}

	/**
	 * Sets the color to use when the CellRenderer is normal.
	 * @param colorNormal the color
	 */
	public void setColorNormal(Color colorNormal) {
		this.colorNormal = colorNormal;
	}

	@Override
	public boolean isBackgroundPainter() {
		return false;
	}

	@Override
	public boolean isCursorPainter() {
		return false;
	}

	@Override
	public void paintCell(Component c, Graphics g, TableModel model, int row,
			int col, Object value, int x, int y, int width, int height,
			Insets margin, int textOffset, int lineHeight, boolean enabled,
			boolean focus, boolean selected, boolean cursor, boolean rollover,
			boolean readonly) {
		g.setColor(getTextColor(c, model, row, col, value, enabled, focus,
				selected, cursor));
		String text = getText(value);
		// The default alignment is resolved into a local, so the field keeps ALIGN_DEFAULT.
		int align = this.alignment;
		if (align == ALIGN_DEFAULT) {
			// numbers are right aligned by default
			if (value instanceof Number
					|| (value != null && value.getClass().isPrimitive() && !value.getClass()
							.equals(char.class))) {
				align = ALIGN_RIGHT;
			}
		}
		if (text != null) {
			// Integer division: wrapping starts only when the cell is at least two lines tall. For
			// example, 40 / 18 = 2 wraps, but 30 / 18 = 1 does not. lineHeight must not be zero.
			if (height / lineHeight > 1) {
				// Wrapped text always starts at the left margin, whatever the alignment.
				drawMultilineText(c, g, x + margin.left, y + textOffset, width
						- margin.left - margin.right, height, text);
			} else {
				if (align == ALIGN_RIGHT) {
					int textWidth = g.getFontMetrics().stringWidth(text);
					// The text ends at the right margin. For example, x 10, width 100, text 40
					// wide and right margin 2 gives x = 68.
					g.drawString(text, x + width - textWidth - margin.right, y
							+ textOffset);
				} else {
					g.drawString(text, x + margin.left, y + textOffset);
				}
			}
		}
	}

	/**
	 * Get the text that should be drawn
	 */
	public String getText(Object value) {
		return itemFormatter.formatValue(value);
	}

	protected Color getTextColor(Component c, TableModel model, int row,
			int col, Object value, boolean enabled, boolean focus,
			boolean selected, boolean cursor) {
		if (enabled) {
			if (selected) {
				return colorSelected;
			} else {
				return colorNormal;
			}
		} else {
			return colorDisabled;
		}
	}

	/**
	 * A null value gives nullValue, which is empty by default. Dates use DATE_FORMAT, and anything
	 * else uses toString.
	 */
	public String formatValue(Object value) {
		if (value == null) {
			return nullValue;
		}
		if (value instanceof Date) {
			return DATE_FORMAT.format((Date) value);
		}
		return value.toString();
	}

	/**
	 * Draws a multi-line text with automatic line wraps. New lines are marked
	 * with the newline character ('\n').
	 * Note that lines may get wider than <code>w</code> if a single word is
	 * longer than one line. Also note that tabulators are not supported. The
	 * drawing color must be set outside this method. The line height is given by
	 * the font.
	 */
	protected void drawMultilineText(Component comp, Graphics g, int x, int y,
			int w, int h, String text) {
		// The origin is moved back when the loop ends. Without that, later painting on g would be
		// shifted.
		g.translate(x, y); // translate origin to x,y: text now draws relative
							// to x,y
		g.setFont(comp.getFont());
		FontMetrics fm = g.getFontMetrics();
		// With delimiters returned, each space and each newline comes back as its own
		// one-character token. Runs of spaces therefore advance one space width each.
		StringTokenizer st = new StringTokenizer(text, " \n", true); // include
																		// whitespace
		// as tokens
		int py = 0; // String coordinates relative to x,y
		int px = 0;
		int spaceX = fm.charWidth(' ');
		int spaceY = fm.getHeight();
		// The loop ends only when nextToken runs out. Empty text draws nothing.
		try { // stop on NoSuchElement
			while (true) {
				String s = st.nextToken();
				// Tokens are never empty, so charAt(0) always exists.
				char c = s.charAt(0);
				if (c == '\n') {
					py += spaceY;
					px = 0;
				} else
					if (c == ' ') {
						px += spaceX;
					} else {
						int ww = fm.stringWidth(s);
						int nx = px + ww;
						// A word that would pass w moves to the next line unless it is already
						// first on its line. A word wider than w is still drawn on its own line.
						if (nx > w) {
							if (px > 0) { // newline if not first on line
								py += spaceY;
								px = 0;
							}
							nx = ww;
						}

						// py is a baseline offset from y, which the caller has already moved by
						// textOffset.
						g.drawString(s, px, py);
						px = nx;
					}
			}
		} catch (NoSuchElementException e) { /* done */
			g.translate(-x, -y); // restore the origin
			return;
		}

	}

	public String getNullValue() {
		return nullValue;
	}

	/**
	 * @param nullValue
	 *            The nullValue to set.
	 */
	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}

	public int getAlignment() {
		return alignment;
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

}
