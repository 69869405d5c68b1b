package za.co.obranor.gui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.UIManager;

import za.co.obranor.gui.FieldControl;

/**
 * An icon for <code>JCheckBox</code>.
 * <p>
 * The following properties are supported:
 * <ul>
 * <li><code>size</code>
 * <li><code>value</code>
 * <li><code>check</code>
 * <li><code>shadow</code>
 * <li><code>highlight</code>
 * <li><code>control</code>
 * </ul>
 */
public class CheckBoxIcon implements Icon, Serializable {
	/**
	 * Size of this icon.
	 */
	protected int size = 13;
	/**
	 * Value of check-box.
	 */
	protected boolean value;
	/**
	 * A new icon starts enabled, but neither focused nor selected, so it paints with the
	 * normal background.
	 */
	protected boolean enabled = true;
	protected boolean focused = false;
	protected boolean selected = false;
	/**
	 * Color to paint shadow of border.
	 */
	protected Color shadow = UIManager.getColor("controlDkShadow");
	/**
	 * Color for highlight/light border.
	 */
	protected Color highlight = UIManager.getColor("controlHighlight");
	/**
	 * Color that fills the inside of the check-box.
	 */
	protected Color control = UIManager.getColor("control");
	/**
	 * Color to use for painting the check.
	 */
	protected Color check = UIManager.getColor("controlText");
	/**
	 * Background color when neither selected nor focused.
	 */
	protected Color text = UIManager.getColor("text");
	/**
	 * Background color when selected or focused.
	 */
	protected Color colorFocus = UIManager.getColor("textHighlight");

	/**
	 * Returns the size of the icon.
	 *
	 * @return Size in pixels.
	 */
	public final int getSize() {
		return size;
	}
	/**
	 * Returns the value.
	 *
	 * @return Value.
	 */
	public final boolean isValue() {
		return value;
	}
	/**
	 * Returns the enabled state.
	 *
	 * @return Enabled state.
	 */
	public final boolean isEnabled() {
		return enabled;
	}
	/**
	 * Returns the shadow color
	 * 
	 * @return the color
	 */
	public final Color getShadow() {
		return shadow;
	}

	/**
	 * Returns the highlight color
	 * 
	 * @return the color
	 */
	public final Color getHighlight() {
		return highlight;
	}

	/**
	 * Returns the control color (inside of check-box).
	 * 
	 * @return the color
	 */
	public final Color getControl() {
		return control;
	}

	/**
	 * Returns the color for the check.
	 * 
	 * @return the color
	 */
	public final Color getCheck() {
		return check;
	}

	/**
	 * Sets the size of the icon.
	 * 
	 * @param size pixels
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value <code>true</code> to draw the check
	 */
	public void setValue(boolean value) {
		this.value = value;
	}

	/**
	 * Returns whether this button is selected.
	 *
	 * @return <code>true</code> for selection/rollover highlight.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * Sets selection/rollover highlight.
	 *
	 * @param selected New selected state.
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Sets the enabled status of this icon.
	 * 
	 * @param enabled <code>true</code> if this is enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return true if icon shall be drawn focused.
	 */
	public boolean isFocused() {
		return focused;
	}

	/**
	 * Sets whether the icon shall be drawn in focus-mode.
	 * @param focused pass true for focus, false for no focus.
	 */
	public void setFocused(boolean focused) {
		this.focused = focused;
	}

	/**
	 * Sets the shadow color.
	 * 
	 * @param shadow color
	 */
	public void setShadow(Color shadow) {
		this.shadow = shadow;
	}

	/**
	 * Sets the hightlight color.
	 * 
	 * @param highlight new color
	 */
	public void setHighlight(Color highlight) {
		this.highlight = highlight;
	}

	/**
	 * Sets the control color.
	 * 
	 * @param control new color
	 */
	public void setControl(Color control) {
		this.control = control;
	}

	/**
	 * Sets the color for the check.
	 * 
	 * @param check the color
	 */
	public void setCheck(Color check) {
		this.check = check;
	}

	/**
	 * @see Icon#paintIcon
	 */
	public void paintIcon(Component c, 
	                      Graphics g, 
	                      int x, 
	                      int y)
	{
		int sz = size;
		if(enabled) {
			// Focus alone gives the highlight only when the icon is painted for a FieldControl.
			// Selection gives it for any component.
			if(selected || (focused && c instanceof FieldControl))
				g.setColor(colorFocus);
			else
				g.setColor(text);
			g.fillRect(x, y, sz, sz);
			// The border is drawn after the fill so it stays on top of the background.
			GuiUtils.drawFlush3DBorder(g, x, y, sz, sz, shadow, highlight, control);
		}
		else {
			// A disabled icon gets only an outline and no fill. The size minus 1 makes the outline
			// cover exactly sz by sz pixels.
			g.setColor(shadow);
			g.drawRect(x, y, sz - 1, sz - 1);
		}

		// The check is drawn last, over background and border, whether the icon is enabled or not.
		if(value) {
			g.setColor(check);
			drawCheck(c, g, x, y, sz);
		}
	}

	/**
	 * Draws the check.
	 * 
	 * @param c the component to paint to
	 * @param g graphics
	 * @param x starting x
	 * @param y starting y
	 * @param sz size
	 */
	protected void drawCheck(Component c, Graphics g, int x, int y, int sz) {
		// For size 13: a bar 2 wide and 5 tall at (x+3,y+5), then two parallel lines from
		// (x+9,y+3) to (x+5,y+7) and from (x+9,y+4) to (x+5,y+8). Together they form a stroke two
		// pixels thick. Below size 9 the bar has no height.
		g.fillRect(x + 3, y + 5, 2, sz - 8);
		g.drawLine(x + (sz - 4), y + 3, x + 5, y + (sz - 6));
		g.drawLine(x + (sz - 4), y + 4, x + 5, y + (sz - 5));
	}

	/**
	 * @see Icon#getIconWidth
	 */
	public int getIconWidth() {
		// The icon is always square: width and height are both size.
		return size;
	}

	/**
	 * @see Icon#getIconHeight
	 */
	public int getIconHeight() {
		return size;
	}
}
