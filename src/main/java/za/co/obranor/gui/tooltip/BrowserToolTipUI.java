/*
 * A tooltip UI that adds no painting of its own and reports null as the preferred size; each
 * createUI call makes a new instance.
 */
package za.co.obranor.gui.tooltip;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.ToolTipUI;

 public class BrowserToolTipUI extends ToolTipUI {
 	
 	public static ComponentUI createUI(JComponent c) {
 		return new BrowserToolTipUI();
 	} 
 	
 	public Dimension getPreferredSize(JComponent c) {
 		return null;
 	} 
 }
