/*
 * Like the button border but flat: nothing is drawn at rest, a raised etch appears on rollover,
 * and a lowered bevel when pressed under rollover. The enabled state is not consulted.
 */
package za.co.obranor.gui.plaf.border;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

public class RoundFlatButtonBorder extends Round3dBorder{

	public void paintBorder(Component c, Graphics g, int x, int y, int w,
			int h) {
		if (c instanceof AbstractButton){
			AbstractButton button = (AbstractButton)c;
			ButtonModel bm = button.getModel();
			boolean isRollover = bm.isRollover();
			boolean isPressed = bm.isPressed();
			etchType = NONE;
			if (isRollover){
				etchType = RAISED_ETCHED;
				if (isPressed){
					etchType = LOWERED_BEVEL;
				}
			}
		}
		super.paintBorder(c, g, x, y, w, h);
	}
}
