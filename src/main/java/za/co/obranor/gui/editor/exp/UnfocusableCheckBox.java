/*
 * Check box that reports itself not focus-traversable, so it never takes keyboard focus.
 */
package za.co.obranor.gui.editor.exp;

import javax.swing.JCheckBox;

class  UnfocusableCheckBox extends JCheckBox {
	public UnfocusableCheckBox(String s) {
		super(s);
	}

	public boolean isFocusTraversable() {return false;}
}
