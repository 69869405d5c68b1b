package za.co.obranor.gui.editor;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

import za.co.obranor.gui.Icons;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.IconPainter;

/**
* ValueEditor to display and edit {@link java.awt.Color}s.
*<br>
* This editor is displayed at the edit site as just a button with a "..."
* on it.
*/
public class ColorValueEditor implements ValueEditor, ActionListener, WindowListener {
	/** Default {@link za.co.obranor.gui.painter.CellPainter} for this {@link ValueEditor}. */
	public static final CellPainter DEFAULT_PAINTER =
	  	new IconPainter(
		   	Icons.getIcon("DotDotDot.gif"), 4);



	/**
	 * Set on each startEditing. Every callback below reports to this site, so none of them may run
	 * before the first edit.
	 */
	protected ValueEditSite site;

	/** The {@link JColorChooser} component used to choose the {@link Color}. */
	protected JColorChooser colorChooser = new JColorChooser();



	/**
	* When option panes are opened it loses focus.
	* We do not want to end editing when this happens so we set to true 
	* and then check. Wrap calls to colorChooser with increment and decrement
	*/
	protected int ignorePopupEvents;


	/** Do we have an OK - Editing should stop. */
	protected boolean stopEditing;


	/**
	* {@link CellPainter} used to display a button to launch the
	* color chooser dialog.
	***/
	protected CellPainter cellPainter = DEFAULT_PAINTER;


	/**
	* Dialog box used to display JColorChooser.
	*/
	protected JDialog dlg;
	



	public ColorValueEditor() {
		colorChooser.setName("colorChooser");
		}



	/**
	* @see ValueEditor#startEditing(ValueEditSite, int, int, int, int, InputEvent)
	**/
	public void startEditing (	ValueEditSite s,
								int x, 
								int y,
								int width,
								int height, 
								InputEvent e)
									throws Exception {
		site = s;
		stopEditing = false;


		// The dialog is built once and reused. This editor is both the OK and the Cancel listener,
		// so both buttons arrive in actionPerformed.
		if (dlg == null) {
			dlg = JColorChooser.createDialog(s.getEditContainer(),
										 "Select color",
										 true,
										 colorChooser,
										 this,
										 this);

			// Closing from the title bar disposes the dialog. That fires windowClosed, which ends
			// the edit without saving.
			dlg.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dlg.addWindowListener(this);
			dlg.setResizable(false);
			}


		// The edit value must be a Color or null; any other type throws ClassCastException here.
		Color c = (Color) s.getEditValue();

		colorChooser.setColor(c);

		// The dialog is modal, so this call returns only after the dialog has been hidden or
		// disposed.
		dlg.setVisible(true);
		dlg.requestFocus();
		colorChooser.requestFocus();
		}



	/** @see ValueEditor#isOkToStopEditing() **/
	public boolean isOkToStopEditing() throws Exception {
		// dlg exists only after startEditing. This returns false until stopEditing has run, which
		// keeps the site editing while the chooser is open.
		dlg.requestFocus();
		colorChooser.requestFocus();
		return stopEditing;
		}



	/**
	* @see za.co.obranor.gui.editor.ValueEditor#isAutoSaveChanges()
	**/
	public boolean isAutoSaveChanges()
	{
		// Always true, so focusLost saves the chosen color.
		dlg.requestFocus();
		colorChooser.requestFocus();
		return true ;
	}



	/**
	* @see ValueEditor#stopEditing(boolean)
	**/
	public void stopEditing (boolean saveChanges)
			throws Exception {

		stopEditing = true;

		try {
			ignorePopupEvents++;
			}
		finally 
		{
			ignorePopupEvents--;
			}


		if (saveChanges) 
		{
			Color c = colorChooser.getColor();


			// The set is vetoable so this call must be last 
			// so the flag casuse the editor to stay open
			// must be set to true.
			site.setEditValue(c);
		}
	}



	/**
	* @see za.co.obranor.gui.editor.ValueEditor#setCellPainter(za.co.obranor.gui.painter.CellPainter)
	**/
	public void setCellPainter(CellPainter cp) {
		cellPainter = cp;
		}



	/**
	* @see za.co.obranor.gui.editor.ValueEditor#getCellPainter()
	**/
	public CellPainter getCellPainter() { return cellPainter; }



	/**
	* @see za.co.obranor.gui.editor.ValueEditor#getCellPainter(java.lang.Object)
	**/
	public CellPainter getCellPainter(Object obj) { return cellPainter; }



	/** Get the {@link JColorChooser} used to edit the {@link Color}. **/
	public JColorChooser getColorChooser() { return colorChooser; }



	/**
	* @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
	**/
	public void focusLost (FocusEvent e) {
		// Ignore out of focus events while the modal dialog is showing.
		if ((! e.isTemporary ()) && (! dlg.isVisible())) {
			// Only a permanent focus loss counts, and only while the dialog is hidden.
			site.stopEditing (isAutoSaveChanges ()) ;
			}
		}



	/**
	* Stops editing, saving the changes if a color is chosen.
	**/
	public void ok (ActionEvent e, Object param) 
	{
		Color c = colorChooser.getColor ();
		// A null color from the chooser ends the edit without saving.
		if (c != null) {
			site.stopEditing (true) ;
			}
		else {
			site.stopEditing (false) ;
			}
		}



	/**
	* Stops editing without saving the changes.
	**/
	public void cancel (ActionEvent e, Object param) {
		site.stopEditing (false) ;
		}



	/**
	* @see za.co.obranor.gui.editor.ValueEditor#addKeyListener(java.awt.event.KeyListener)
	**/
	public void addKeyListener (KeyListener l) {
		}



	/**
	* @see za.co.obranor.gui.editor.ValueEditor#removeKeyListener(java.awt.event.KeyListener)
	**/
	public void removeKeyListener (KeyListener l) {
		}




	/**
	* Does this editor provides a quick editor that can be 
	* initiated using a single key press.
	*
	* @return  - true if this is a quick editor.
	**/
	public boolean isQuickEditor() { return true; }




	/** Action command used by OK button. **/
	public static final String ACTION_CMD_OK = "OK";

	/** Action command used by Cancel button. **/
	public static final String ACTION_CMD_CANCEL = "cancel";


	/**
	* @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	**/
	public void actionPerformed(ActionEvent e) {
		// The command is compared with the two constants below. Any other command is ignored.
		if( e.getActionCommand().equals(ACTION_CMD_OK) ){
			//click on the "OK" button, save the color changes into colorChooser
			Color c = colorChooser.getColor();

			if (c != null) 
			{
				//color has been changed
				site.stopEditing (true) ;
			} else 
			{
				//no color chosen
				site.stopEditing (false) ;
			}

			//close the dialog
			dlg.dispose();
		}
		else if( e.getActionCommand().equals(ACTION_CMD_CANCEL) ){
			//click on the "cancel" button, ignore the editing color, close the dialog directly
			site.stopEditing(false);
			// Disposing fires windowClosed, which calls site.stopEditing(false) after the stop
			// above. The site therefore sees a second stop.
			dlg.dispose();
		}
	}



	/** @see java.awt.event.WindowListener#windowDeactivated(java.awt.event.WindowEvent) **/
	public void windowDeactivated(WindowEvent e) {
		//If windows is lost focus (dlg is deactivated), 
		//then close the dialog
		dlg.dispose();
	}



	/** @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent) **/
	public void windowClosed(WindowEvent e) {
		//If windows is closed by clicking on the system's close button
		//then ignore the editing color
		site.stopEditing(false);
	}

	/** @see java.awt.event.WindowListener#windowOpened(java.awt.event.WindowEvent) **/
	public void windowOpened(WindowEvent e) {
		//unused
	}

	/** @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent) **/
	public void windowClosing(WindowEvent e) {
		//unused
	}

	/** @see java.awt.event.WindowListener#windowIconified(java.awt.event.WindowEvent) **/
	public void windowIconified(WindowEvent e) {
		//unused
	}

	/** @see java.awt.event.WindowListener#windowDeiconified(java.awt.event.WindowEvent) **/
	public void windowDeiconified(WindowEvent e) {
		//unused
	}

	/** @see java.awt.event.WindowListener#windowActivated(java.awt.event.WindowEvent) **/
	public void windowActivated(WindowEvent e) {
		//unused
	}
}
