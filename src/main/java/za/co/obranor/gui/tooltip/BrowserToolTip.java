/*
 * A tooltip whose look always comes from BrowserToolTipUI.
 */
package za.co.obranor.gui.tooltip;

import javax.swing.JToolTip;

 public class BrowserToolTip extends JToolTip {
 	
 	public void updateUI() {
 		setUI(BrowserToolTipUI.createUI(this));
 	}
 }
