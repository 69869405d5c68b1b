package za.co.obranor.gui.plaf;

import javax.swing.plaf.metal.MetalTabbedPaneUI;

/**
 * TabbedPaneUI implementation for the Obranor Look and Feel.
 */
public class ObranorTabbedPaneUI extends MetalTabbedPaneUI {

	/**
	 * Creates a new instance of ObranorTabbedPaneUI
	 */
	public ObranorTabbedPaneUI() {
	}

}
