/*
 * Builds the tooltip for a component. Tip text starting with "http" is loaded into the shared
 * BrowserPane, which is placed and shown at once, and an empty BrowserToolTip is returned. Any
 * other text gets a plain JToolTip bound to the component. findBesTipPosition computes the popup's
 * offset from the component.
 */
package za.co.obranor.gui.tooltip;

import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.JToolTip;

import za.co.obranor.gui.util.GuiUtils;

 /**	Creates the kind of tooltip that fits the tip text; texts starting with "http" are shown in a BrowserPane.
  */
 public class ToolTipUtils {
 	
 	public static final int X_POSITION = 0;
 	public static final int Y_POSITION = 1;
 	
 	public static JToolTip createToolTip(JComponent component, String tipText) {
 		if((tipText != null) && tipText.startsWith("http")) {
 			BrowserPane browserPane = BrowserPane.getInstance();
 			try {
 				browserPane.setEditable(false);
 				browserPane.setPage(tipText);
 			} catch(IOException ioe) {
 				GuiUtils.dispatchException(component, ioe);
 			}
 			int position[] = findBesTipPosition(component, browserPane.getPreferredSize());
 			browserPane.show(component, position[X_POSITION], position[Y_POSITION]);
 			return new BrowserToolTip();	
 		} else {
 			JToolTip toolTip = new JToolTip();
 			toolTip.setComponent(component);
 			return toolTip;
 		}
 	}
 	
 	
 	public static int[] findBesTipPosition(JComponent component, Dimension tipSize) {
 		// Starts just below the component, since X_POSITION is 0.
 		int xy[] = new int[]{X_POSITION,component.getHeight()};
 			
 		java.awt.Point compLocation = javax.swing.SwingUtilities.convertPoint(component, 0, 0, component.getRootPane());
 		int compX = compLocation.x;
 		int compY = compLocation.y;
 		
 		double dW = tipSize.getWidth();
 		double dH = tipSize.getHeight();
 		
 		JRootPane rootPane = component.getRootPane();
 		if(rootPane != null) {		
 			int rootW = rootPane.getWidth(); 			
 			int rootH = rootPane.getHeight();
 			
 			// Shifts left by the overflow: compX 300, width 400 and root width 600 give x = -100.
 			if(compX + dW > rootW)
 				xy[X_POSITION] -= (int)(dW + compX - rootW);
	
 			if(compY + dH > rootH)
 				if(compY > dH)
 					xy[Y_POSITION] = (int)-dH;
 				else
 					xy[Y_POSITION] -= (int)(dH + (compY += component.getHeight()) - rootH);
		}
 		
 		return xy;
	}
 }
