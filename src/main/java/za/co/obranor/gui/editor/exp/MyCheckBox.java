package za.co.obranor.gui.editor.exp;

import javax.swing.JCheckBox;

class  MyCheckBox extends JCheckBox {
	public MyCheckBox(String s) {
		super(s);
	}

	/**
	 * Never takes focus through traversal, so keyboard focus skips the check box.
	 */
	public boolean isFocusTraversable() {return false;}
}
