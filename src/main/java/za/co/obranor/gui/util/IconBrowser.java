package za.co.obranor.gui.util;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.accessibility.Accessible;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;

/**
 * Component holding the ImageIcon to display.
 */
public class IconBrowser extends JComponent implements Accessible {
	/**
	 * The icon is only stored here. This component draws nothing itself.
	 */
	private ImageIcon imageIcon; // to hold the image you want to display
	
	
	/**
	 * Static Method to create a Dialog which shows the ImageIcon.
	 */
	public static JDialog createDialog(Component c, String title, boolean modal, IconBrowser iconBrowser, ActionListener okListener, ActionListener cancelListener) {
		// The listeners are handed to the dialog unchanged. This class keeps no reference to them.
		return new IconBrowserDialog(c, title, modal, iconBrowser, okListener, cancelListener);
	}

	/////////////////////////
	//
	// Constructors
	

	/**
	 * No-parameter constructor. Uses an empty ImageIcon.
	 */
	public IconBrowser () {
		// An empty ImageIcon means getImageIcon never returns null after the default constructor.
		this(new ImageIcon());
	}


	/**
	 * Creates the browser for the given ImageIcon.
	 * 
	 * @param icon the ImageIcon to display
	 */
	public IconBrowser(ImageIcon icon) {
		imageIcon = icon;
	}

	/////////////////////////
	//
	// Property Get-Methods
	
	/**
	 * Returns the ImageIcon which is set. This Icon gets displayed.
	 * @return The Image Icon for this IconBrowser.
	 * @see #setImageIcon
	 */
	public ImageIcon getImageIcon() {
		return imageIcon;
	}

	/////////////////////////
	//
	// Property Set-Methods
	
	/**
	 * Sets which ImageIcon should be displayed. This Icon gets displayed.
	 * @param icon The Image Icon to be displayed.
	 * @see #getImageIcon
	 */
	public void setImageIcon(ImageIcon icon) {
		// Only stored: no repaint or property change event follows.
		imageIcon = icon;
	}

}
