/*
 * Edits a Font value through a dialog that wraps a FontChooser. startEditing keeps the edit site,
 * builds the dialog on first use, seeds the chooser from the site's value (or a size 12 plain
 * default when that value is null) and shows it. The Ok and Cancel actions, the Enter and Escape
 * keys, closing or deactivating the window, and popup and focus events all end in
 * site.stopEditing. stopEditing(boolean) hides the dialog and, when saving, writes the chooser's
 * font back to the site. The stopEditing flag and the ignorePopupEvents counter are shared between
 * these paths.
 */
package za.co.obranor.gui.editor;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.event.PopupMenuEvent;

import za.co.obranor.config.Config;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.IconPainter;

public class FontValueEditor implements ValueEditor,ActionListener,WindowListener {
	/**
	 * One Config shared by every instance and handed to the chooser form.
	 */
	static Config cfg = Config.getInstance(FontValueEditor.class);

	public static final CellPainter DEFAULT_PAINTER =
			new IconPainter(Icons.getIcon("DotDotDot.gif"), 4);
	protected ValueEditSite site;
	protected FormPanel formFontChooser= new FormPanel("formFontChooser");
	/**
	 * The action names match the ok and cancel methods below.
	 */
	protected MethodAction actionOk= new MethodAction("ok", this);
	protected MethodAction actionCancel= new MethodAction("cancel", this);

	protected FontChooser fontChooser;
	protected JDialog dlg;
	/**
	 * Raised while stopEditing hides the dialog, so popup callbacks fired by that hide do not call
	 * site.stopEditing a second time.
	 */
	protected int ignorePopupEvents;
	/**
	 * False from startEditing until stopEditing runs, and returned by isOkToStopEditing.
	 */
	protected boolean stopEditing;
	protected CellPainter cellPainter= DEFAULT_PAINTER;
	/**
	 * A chosen font identical (==) to this object is saved as null.
	 */
	protected Object nullValue;

	public FontValueEditor() {
		// Any exception from building the chooser is swallowed, so the Ok and Cancel actions are
		// still added to the form.
		try {
			fontChooser= new FontChooser();
			formFontChooser.setConfig(cfg);
			formFontChooser.add(fontChooser);
		} catch (Exception x) {
			//ignored
		}

		actionOk.setText("Ok");
		actionCancel.setText("Cancel");
		formFontChooser.add(actionOk);
		formFontChooser.add(actionCancel);
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#startEditing(za.co.obranor.gui.editor.ValueEditSite, int, int, int, int, java.awt.event.InputEvent)
	 */
	public void startEditing(ValueEditSite x_site, int x, int y, int width,
			int height, InputEvent e) throws Exception {
		site= x_site;
		stopEditing= false;
		// The dialog is built once and reused for later edits; this editor listens to both its
		// actions and its window events.
		if (dlg == null) {
			dlg= FontChooser.createDialog(site.getEditContainer(), "Select font", true,
					fontChooser, this, this);
			// Closing the window disposes it, which fires windowClosed and cancels the edit.
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.addWindowListener(this);
			dlg.setResizable(false);
		}
		// The site's value must be a Font or null, or the cast throws ClassCastException.
		Font f= (Font)site.getEditValue();
		if (f == null) {
			// Style 0 is Font.PLAIN.
			fontChooser.setStartFont(null, 12, 0);//default
		}else{
			fontChooser.setStartFont(f, f.getSize(), f.getStyle());
		}
		dlg.setVisible(true);
		dlg.requestFocus();
		fontChooser.requestFocus();
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#isOkToStopEditing()
	 */
	public boolean isOkToStopEditing() throws Exception {
		// True only once stopEditing has run, so the Enter key saves only after that.
		dlg.requestFocus();
		fontChooser.requestFocus();
		return stopEditing;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#isAutoSaveChanges()
	 */
	public boolean isAutoSaveChanges() {
		dlg.requestFocus();
		fontChooser.requestFocus();
		return true;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#stopEditing(boolean)
	 */
	public void stopEditing(boolean saveChanges) throws Exception {
		stopEditing= true;
		// The finally block restores the counter even if hiding throws.
		try {
			ignorePopupEvents++;
			dlg.setVisible(false);
		} finally {
			ignorePopupEvents--;
		}
		if (saveChanges) {
			Font f= fontChooser.getCurrentFont();
			// Compared by identity, not equals, so an equal but distinct font is still saved.
			if (f == nullValue)
				f= null;//the null value is stored as null
			site.setEditValue(f);

		}

	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#setCellPainter(za.co.obranor.gui.painter.CellPainter)
	 */
	public void setCellPainter(CellPainter cp) {
		cellPainter= cp;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#getCellPainter()
	 */
	public CellPainter getCellPainter() {
		return cellPainter;
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.editor.ValueEditor#getCellPainter(java.lang.Object)
	 */
	public CellPainter getCellPainter(Object value) {
		return cellPainter;
	}

	public FontChooser getFontChooser() {
		return fontChooser;
	}

	public void keyTyped(KeyEvent e) {
		char key= e.getKeyChar();
		// Unmodified letters and digits are consumed; keys typed with a modifier and other
		// characters pass through.
		if (e.getModifiers() == 0
				&& Character.isLetterOrDigit(key)) {
			e.consume();
		}
	}

	public void keyPressed(KeyEvent e) {

	}

	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
				e.consume();
				if (e.getID() == KeyEvent.KEY_RELEASED) {

					try {
						if (isOkToStopEditing()) {
							site.stopEditing(true);
						}
					} catch (Exception x) {

						site.handleEditException(x);
					}
					break;
				}
			case KeyEvent.VK_ESCAPE:
				e.consume();
				if (e.getID() == KeyEvent.KEY_RELEASED) {

					site.stopEditing(false);

				}
				break;
			default:
				break;
		}
	}

	public void focusLost(FocusEvent e) {
		// Acts only on permanent focus loss while the dialog is hidden, saving as
		// isAutoSaveChanges says (always true).
		if (!e.isTemporary() && !dlg.isVisible())
			site.stopEditing(this.isAutoSaveChanges());
	}

	public void popupMenuCanceled(PopupMenuEvent e) {
		if (ignorePopupEvents == 0)
			site.stopEditing(false);
	}

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
		if (ignorePopupEvents == 0)
			site.stopEditing(false);
	}
	public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
	}

	public void ok(ActionEvent e, Object param) {
		Font f= fontChooser.getCurrentFont();
		// A null font from the chooser cancels the edit instead of saving null.
		if (f != null)
			site.stopEditing(true);
		else
			site.stopEditing(false);
	}

	public void cancel(ActionEvent e, Object param) {
		site.stopEditing(false);
	}

	public void addKeyListener(KeyListener l) {
		//ignored
	}

	public void removeKeyListener(KeyListener l) {
		//ignored
	}

	public boolean isQuickEditor() {
		return true;
	}

	public void setNullValue(Object nv) {
		nullValue= nv;
	}

	public Object getNullValue() {
		return nullValue;
	}

	public static final String ACTION_CMD_OK= "OK";
	/**
	 * Compared against the dialog's action commands; note the lower-case "cancel".
	 */
	public static final String ACTION_CMD_CANCEL= "cancel";

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(ACTION_CMD_OK)) {
			Font f= fontChooser.getCurrentFont();
			if (f != null) {
				site.stopEditing(true);
			} else {
				site.stopEditing(false);
			}
			// The dialog is disposed after the site has been told, and that disposal also fires
			// windowClosed.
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
		// Moving to another window cancels the edit; dlg is kept, so the next startEditing shows
		// the same dialog again.
		site.stopEditing(false);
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
