package za.co.obranor.gui.util;

import java.awt.Color;

import javax.swing.Icon;

/**
 * A value made of an icon and a text, such as the marker shown for a column
 * that may not be viewed.  Its string form is its text.
 */
public class IconAndText {
	protected Icon icon;
	protected String text;
	protected int position;
	protected Color color;

	/**
	 * @param position where the icon goes, as GuiUtils.calcX and calcY read it
	 */
	public IconAndText(Icon icon, String text, int position, Color color) {
		this.icon = icon;
		this.text = text;
		this.position = position;
		this.color = color;
	}

	public Icon getIcon() {
		return icon;
	}

	public String getText() {
		return text;
	}

	public int getPosition() {
		return position;
	}

	public Color getColor() {
		return color;
	}

	public String toString() {
		return text;
	}
}
