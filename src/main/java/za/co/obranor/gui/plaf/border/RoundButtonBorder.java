/*
 * Picks the etch type from the button's state before painting: raised etched at rest, raised bevel
 * on rollover, and lowered bevel when pressed under rollover. A disabled button always gets
 * lowered etched, and any other component keeps the last etch type.
 */
package za.co.obranor.gui.plaf.border;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;

public class RoundButtonBorder extends Round3dBorder{

	public void paintBorder(Component c, Graphics g, int x, int y, int w,
			int h) {
		if (c instanceof AbstractButton){
			AbstractButton button = (AbstractButton)c;
			ButtonModel bm = button.getModel();
			boolean isRollover = bm.isRollover();
			boolean isPressed = bm.isPressed();
			etchType = RAISED_ETCHED;
			if (isRollover){
				etchType = RAISED_BEVEL;
				if (isPressed){
					etchType = LOWERED_BEVEL;
				}
			}
			if (!button.isEnabled())
				etchType = LOWERED_ETCHED;
		}
		super.paintBorder(c, g, x, y, w, h);
	}
}
