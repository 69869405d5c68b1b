package za.co.obranor.gui.menu;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;

import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.util.GuiUtils;

//plain JMenuItem does not have an exception handler,
//so this one passes exceptions on to the nearest ExceptionListener of its parents
public class FormMenuItem extends JMenuItem implements ExceptionListener {
	/**
	 * Found from the parents the first time the item is added, and kept afterwards.
	 */
	ExceptionListener exceptionListener;

	public FormMenuItem() {
	}

	public FormMenuItem(Icon icon) {
		super(icon);
	}

	public FormMenuItem(String text) {
		super(text);
	}

	public FormMenuItem(Action action) {
		super(action);
	}

	public FormMenuItem(String text, Icon icon) {
		super(text, icon);
	}

	public FormMenuItem(String text, int mnemonic) {
		super(text, mnemonic);
	}

	/**
	 * Returns false when no parent listener was found.
	 */
	public boolean handleException(Object source, Throwable x) {
		if (exceptionListener != null)
			return exceptionListener.handleException(source, x);
		return false;
	}

	public void addNotify() {
		super.addNotify();
		if (exceptionListener == null) {
			exceptionListener = GuiUtils.findExceptionListener(getParent());
		}
	}
}
