package za.co.obranor.gui;

import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import za.co.obranor.gui.form.FormButton;
import za.co.obranor.gui.form.FormToolBar;

/**
 * FlatButton is a specialized button for toolbars and action bars.
 */


public class FlatButton extends FormButton {

	/**
	 * Zero margin so the button hugs its icon or text on a toolbar.
	 */
	protected static final Insets STD_MARGIN = new Insets(0, 0, 0, 0);

	public FlatButton() {
	}

	public FlatButton(Action action) {
		super(action);
		// A button does not bind an Action's ACCELERATOR_KEY itself, so it is registered here;
		// doClick fires the action as if clicked.
		KeyStroke acc = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		if (acc != null) {
			// WHEN_IN_FOCUSED_WINDOW lets the accelerator work wherever focus is in the window,
			// not only on this button.
			registerKeyboardAction(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doClick();
					}
				},
				acc, JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		setRequestFocusEnabled(false);
		setMargin(STD_MARGIN);
		// The name comes from the method name for a MethodAction, otherwise from Action.NAME. It
		// stays null if the action has no NAME, and FormPanel.addImpl rejects unnamed components.
		if (action instanceof MethodAction) {
			setName(((MethodAction) action).getMethodName());
		} else {
			setName((String) action.getValue(Action.NAME));
		}
	}

	/**
	 * Creates a FlatButton for use on a toolbar, keeping its text.
	 *
	 * @param   action	 an Action for the button
	 * @return  a FlatButton for the toolbar
	 */
	public static FlatButton createForToolbarWithText(Action action) {
		return new FlatButton(action);
	}

	/**
	 * Creates a FlatButton for use on a toolbar.  If
	 * the button has an icon, it will be displayed
	 * by icon only.
	 *
	 * @param   action	 an Action for the button
	 * @return  a FlatButton for the toolbar
	 */
	public static FlatButton createForToolbar(Action action) {
		FlatButton b = new FlatButton(action);
		if (b.getIcon() != null) {
			b.setText(""); // remove the text if an icon exists
		}
		return b;
	}

	/**
	 * A null entry in actions becomes a separator, but only on an ActionBar or a JToolBar. On any
	 * other container it is skipped.
	 */
	public static void populateToolbar(Container bar, Action[] actions) {
		boolean tb = bar instanceof JToolBar;
		boolean ab = bar instanceof ActionBar;
		int n = actions.length;
		for (int i = 0; i < n; i++) {
			Action act = actions[i];
			if (act == null) {
				if (ab) {
					((ActionBar) bar).addSeparator();
				} else if (tb) {
					((JToolBar) bar).addSeparator();
				}
			} else {
				bar.add(createForToolbar(act));
			}
		}
	}

	protected void fireActionPerformed(ActionEvent event) {
		super.fireActionPerformed(event);
	}

	public boolean isRequestFocusEnabled() {
		return true;
	}

	// overriding this disables traversal
	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * The show-text setting is copied from a FormToolBar parent each time the button is added.
	 * Later changes on the toolbar are not tracked here.
	 */
	public void addNotify() {
		super.addNotify();
		// update TextVisible if inside a FormToolBar
		Container parent = getParent();
		if (parent != null && parent instanceof FormToolBar) {
			setShowText(((FormToolBar) parent).isShowText());
		}
	}

////////////// client properties support ////////////////////////////////

	public boolean isShowText() {
		Boolean hide = (Boolean) getClientProperty("hideActionText");
		// A missing property counts as showing the text.
		return hide == null || !hide.booleanValue();
	}

	public void setShowText(boolean showText) {
		putClientProperty("hideActionText", new Boolean(!showText));
	}
}
