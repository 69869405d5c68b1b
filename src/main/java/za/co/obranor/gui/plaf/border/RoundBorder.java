/*
 * Base for rounded borders, giving fixed insets, opaque painting and a shared default arc size
 * that subclasses report through getCurve.
 */
package za.co.obranor.gui.plaf.border;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.border.Border;

public abstract class RoundBorder implements Border{

	static int CURVE = 8;
	
	public Insets getBorderInsets(Component c){
		return new Insets(2, 3, 2, 2);
	}
	
	public boolean isBorderOpaque(){
		return true;
	}
	
	public abstract int getCurve();
}
