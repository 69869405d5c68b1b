package za.co.obranor.gui.util;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Covers two icons by offsetting them or putting the one
 * on top of the other. So for example you can put one icon
 * into the bottom of another icon. This icon asks the Icons
 * passed to it at construction time about its sizes and other
 * size specific details. If either of the ones is not set,
 * the result will be an empty icon.
 * 
 * @see Icon
 */
public class DoubleIcon implements Icon {
	/**
	 * Specifies a separate display of the two icons, i.e.
	 * primary first and then secondary.
	 */
	public static final int MODE_SEPARATE = 1;
	/**
	 * Specifies that the two icons are painted on top of each
	 * other.
	 */
	public static final int MODE_MERGE = 2;
	
	/**
	 * Specifies for MODE_SEPARATE where the secondary icon is placed.
	 * Here, the primary icon comes first and then the secondary
	 * icon east of it.
	 * <pre>
	 * +-------------------
	 * |eeeeeeeee  ssssssss
	 * |eeeeeeeee  ssssssss
	 * |eeeeeeeee  ssssssss
	 * |eeeeeeeee  ssssssss
	 * +-------------------
	 * </pre>
	 */
	public static final int ALIGN_EAST = 1;
	/**
	 * Specifies for MODE_SEPARATE where the secondary icon is placed.
	 * Here, the secondary icon is aligned against the bottom.
	 * <pre>
	 * +-------------------
	 * |eeeeeeeee
	 * |eeeeeeeee
	 * |eeeeessss
	 * |ssssssss
	 * +-------------------
	 * </pre>
	 */
	public static final int ALIGN_SOUTH_EAST = 2;
	/**
	 * The alignment of this icon.
	 * 
	 * @see #setAlignment
	 */
	private int alignment;
	/**
	 * The mode of this icon.
	 * 
	 * @see #setMode
	 */
	private int mode;
	/**
	 * The icon painted first.
	 */
	private Icon primary;
	/**
	 * The icon to draw on top or beside.
	 */
	private Icon secondary;
	/**
	 * Width of this Icon.
	 */
	private int width;
	/**
	 * Height of this Icon.
	 */
	private int height;
	/**
	 * Offset of width to paint Icon.
	 * Indicated where secondary is painted.
	 */
	private int widthOffset;
	/**
	 * Offset of height to paint Icon.
	 * Indicated where secondary is painted.
	 */
	private int heightOffset;
	/**
	 * Indicates that both primary and secondary are
	 * set.
	 */
	private boolean ok;
	
	/**
	 * Creates a DoubleIcon with MODE_SEPARATE and ALIGN_EAST.
	 * 
	 * @param primary icon for bottom
	 * @param secondary icon for top
	 */
	public DoubleIcon(Icon primary, Icon secondary) {
		this(primary, secondary, MODE_SEPARATE);
	}
	
	/**
	 * Creates a DoubleIcon with ALIGN_EAST.
	 * 
	 * @param primary icon for bottom
	 * @param secondary icon for top
	 * @param mode the mode to use
	 */
	public DoubleIcon(Icon primary, Icon secondary, int mode) {
		this(primary, secondary, mode, ALIGN_EAST);
	}
	
	/**
	 * Creates a DoubleIcon.
	 * 
	 * @param primary icon for bottom
	 * @param secondary icon for top
	 * @param mode the mode to use
	 * @param alignment the alignment
	 */
	public DoubleIcon(Icon primary, Icon secondary, int mode, int alignment) {
		this.mode = mode;
		this.alignment = alignment;
		this.primary = primary;
		this.secondary = secondary;
		recompute();
	}
	
	/**
	 * Computes the offsets based on the alignment.
	 */
	private void computeOffsetsForSeparate() {
		// An unknown alignment behaves like MODE_MERGE: primary size and zero offsets.
		switch(alignment) {
			case ALIGN_EAST:
				// Example: a 16x16 primary and an 8x8 secondary give 24x16, with the secondary
				// painted at x+16. The height comes only from the primary.
				width = primary.getIconWidth() + secondary.getIconWidth();
				height = primary.getIconHeight();
				widthOffset += primary.getIconWidth();
			break;
			case ALIGN_SOUTH_EAST:
				// The secondary sits in the bottom right corner of the primary.
				width = Math.max(primary.getIconWidth(), secondary.getIconWidth());
				height = Math.max(primary.getIconHeight(), secondary.getIconHeight());
				widthOffset = Math.max(0, primary.getIconWidth() - secondary.getIconWidth());
				heightOffset = Math.max(0, primary.getIconHeight() - secondary.getIconHeight());
			break;
		}
	}
	
	/**
	 * Recomputes size, offsets and ok from the current icons, mode and alignment.
	 */
	private void recompute() {
		width = 0;
		height = 0;
		widthOffset = 0;
		heightOffset = 0;
		// If either icon is null, width and height stay 0 and paintIcon draws nothing.
		ok = (primary != null) && (secondary != null);
		if(ok) {
			// default values
			width = primary.getIconWidth();
			height = primary.getIconHeight();
			// MODE_MERGE keeps the primary's size and zero offsets, so the secondary is painted at
			// the same origin, over the primary.
			if(mode == MODE_SEPARATE && secondary != null) {
				computeOffsetsForSeparate();
			}
		}
	}
	
	/**
	 * @see Icon#paintIcon
	 */
	public void paintIcon(
		Component c, 
		Graphics g, 
		int x, 
		int y)
	{
		if(!ok)
			return;
		// The primary is painted first, so in merge mode the secondary covers it.
		primary.paintIcon(c, g, x, y);
		secondary.paintIcon(c, g, x + widthOffset, y + heightOffset);
	}
	
	/**
	 * @see Icon#getIconWidth
	 */
	public int getIconWidth() {
		return width;
	}
	
	/**
	 * @see Icon#getIconHeight
	 */
	public int getIconHeight() {
		return height;
	}
	
	/**
	 * Sets the alignment.
	 * 
	 * @param alignment one of the alignment fields
	 */
	public void setAlignment(int alignment) {
		// The setters store the value and recompute size, offsets and ok.
		this.alignment = alignment;
		recompute();
	}
	
	/**
	 * Sets the mode of this object.
	 * 
	 * @param mode mode constant
	 */
	public void setMode(int mode) {
		this.mode = mode;
		recompute();
	}
	
	/**
	 * Sets the secondary icon.
	 * 
	 * @param i secondary icon
	 */
	public void setSecondary(Icon i) {
		this.secondary = i;
		recompute();
	}

	/**
	 * Sets the primary icon.
	 * 
	 * @param i primary icon
	 */
	public void setPrimary(Icon i) {
		this.primary = i;
		recompute();
	}
}
