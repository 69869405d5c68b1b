/*
 * Edits an ImageIcon value through a resizable dialog that wraps an IconBrowser. startEditing
 * keeps the edit site, builds the dialog once, loads the site's icon into the browser and shows
 * it. The Ok and Cancel commands, closing or deactivating the window and focus loss all end in
 * site.stopEditing. stopEditing(boolean) marks the edit finished and, when saving, writes the
 * browser's current icon to the site. The same dialog and browser are reused for each edit.
 */
package za.co.obranor.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

import za.co.obranor.gui.Icons;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.IconPainter;
import za.co.obranor.gui.util.IconBrowser;

public class IconValueEditor implements ValueEditor,ActionListener,WindowListener {
	public static final CellPainter DEFAULT_PAINTER =
			new IconPainter(Icons.getIcon("DotDotDot.gif"), 4);

	protected ValueEditSite site;
	protected int ignorePopupEvents;
	protected boolean stopEditing;
	protected CellPainter cellPainter= DEFAULT_PAINTER;
	protected JDialog dlg;
	/**
	 * One browser per editor, kept between edits, so it is also where the chosen icon is read
	 * from.
	 */
	protected IconBrowser iconBrowser= new IconBrowser();

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#startEditing(za.co.obranor.gui.editor.ValueEditSite, int, int, int, int, java.awt.event.InputEvent)
	 */
	public void startEditing(ValueEditSite x_site, int x, int y, int width,
			int height, InputEvent e) throws Exception {
		site= x_site;
		stopEditing= false;
		// Built on first use at 400 by 400 pixels; this editor listens to both its actions and its
		// window events.
		if (dlg == null) {
			dlg= IconBrowser.createDialog(site.getEditContainer(),
					"Icon Browser", true, iconBrowser, this, this);
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.addWindowListener(this);
			dlg.setSize(400, 400);
			dlg.setResizable(true);
		}
		// The site's value must be an ImageIcon or null, or the cast throws ClassCastException.
		iconBrowser.setImageIcon((ImageIcon)site.getEditValue());
		dlg.setVisible(true);
		dlg.requestFocus();
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#isOkToStopEditing()
	 */
	public boolean isOkToStopEditing() throws Exception {
		dlg.requestFocus();
		// False from startEditing until stopEditing has run.
		return stopEditing;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#stopEditing(boolean)
	 */
	public void stopEditing(boolean saveChanges) throws Exception {
		stopEditing= true;
		try {
			ignorePopupEvents++;
		} finally {
			ignorePopupEvents--;
		}
		if (saveChanges) {
			// When saving, whatever the browser holds is written, a null icon included.
			ImageIcon icon= iconBrowser.getImageIcon();
			site.setEditValue(icon);
		}
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#isAutoSaveChanges()
	 */
	public boolean isAutoSaveChanges() {
		dlg.requestFocus();
		return true;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#getCellPainter(java.lang.Object)
	 */
	public CellPainter getCellPainter(Object value) {
		return cellPainter;
	}

	public void focusLost(FocusEvent e) {
		// Acts only on permanent focus loss while the dialog is hidden, and always saves because
		// isAutoSaveChanges returns true.
		if (!e.isTemporary() && !dlg.isVisible())
			site.stopEditing(this.isAutoSaveChanges());
	}

	public void ok(ActionEvent e, Object param) {
		ImageIcon icon= iconBrowser.getImageIcon();
		// A null icon cancels the edit instead of saving.
		if (icon != null)
			site.stopEditing(true);
		else
			site.stopEditing(false);
	}

	public void cancel(ActionEvent e, Object param) {
		site.stopEditing(false);
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#addKeyListener(java.awt.event.KeyListener)
	 */
	public void addKeyListener(KeyListener l) {

	}

	public void removeKeyListener(KeyListener l) {

	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#isQuickEditor()
	 */
	public boolean isQuickEditor() {
		return true;
	}

	public static final String ACTION_CMD_OK= "OK";
	/**
	 * Compared against the dialog's action commands; here cancel is "Cancel" with a capital
	 * letter.
	 */
	public static final String ACTION_CMD_CANCEL= "Cancel";

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(ACTION_CMD_OK)) {
			// Unlike ok, this path saves without checking the browser's icon for null.
			site.stopEditing(true);
			dlg.dispose();
		} else if (e.getActionCommand().equals(ACTION_CMD_CANCEL)) {
			site.stopEditing(false);
			dlg.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent)
	 */
	public void windowActivated(WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	public void windowClosed(WindowEvent e) {
		// Reached after the dialog is disposed, by the close box or by the dispose calls in this
		// class, and cancels the edit.
		site.stopEditing(false);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent)
	 */
	public void windowDeactivated(WindowEvent e) {
		// Only disposes; the disposal then fires windowClosed, which cancels through the site.
		dlg.dispose();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent)
	 */
	public void windowDeiconified(WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent)
	 */
	public void windowIconified(WindowEvent e) {

	}

	/* (non-Javadoc)
	 * @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent)
	 */
	public void windowOpened(WindowEvent e) {

	}

}
