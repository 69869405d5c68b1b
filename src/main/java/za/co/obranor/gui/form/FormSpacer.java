package za.co.obranor.gui.form;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Non-opaque JPanel used as a spacer.
 */

public class FormSpacer extends JPanel {
	/**
	 * A single FlowLayout instance is shared by every spacer built with the default layout.
	 */
	private static final FlowLayout defaultLayout = new FlowLayout();
	/**
	 * Create panel with default layout.
	 */
	public FormSpacer() {
		this(defaultLayout, true);
                setOpaque(false);
	}

	/**
	 * Create panel with custom layout. The panel will be double buffered.
	 * @param layout layout
	 */
	public FormSpacer(LayoutManager layout) {
		this(layout, true);
                
	}

	/**
	 * Create panel with default layout and custom buffer
	 * @param isDoubleBuffered if true this panel will be double buffered
	 */
	public FormSpacer(boolean isDoubleBuffered) {
		this(defaultLayout, isDoubleBuffered);
  
	}
	
	/**
	 * Create panel with custom layout and buffer
	 * @param layout layout
	 * @param isDoubleBuffered if true this panel will be double buffered
	 */
	public FormSpacer(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
                // Non-opaque, so the parent's background shows through the spacer.
                setOpaque(false);

	}
}
