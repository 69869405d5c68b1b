package za.co.obranor.gui.util;

import java.awt.Insets;

import javax.swing.KeyStroke;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;

/**
 * Collection of all-purpose config utilities.
 */
public class CfgUtils {
	/**
	 * No public constructor.
	 */
	private CfgUtils() {}

	/**
	 * Fetches a property from a Config object and creates a KeyStroke
	 * object for it.
	 * 
	 * @param cfg the Config object
	 * @param property the propety name
	 * @return a KeyStroke object or <code>null</code>
	 */
	public static KeyStroke getKeyStroke(Config cfg, String property) {
		KeyStroke k = null;
		String ks = cfg.getString(property);
		if(ks != null) {
			// Stays null when the property is absent. KeyStroke.getKeyStroke also returns null for
			// a string it cannot parse.
			k = KeyStroke.getKeyStroke(ks);
		}
		return k;
	}
	
	/**
	 * Returns an Insets object from a Config object.
	 * 
	 * @param cfg the Config object
	 * @param property property to fetch
	 * @return an Insets object or <code>null</code> if not found
	 */
	public static Insets getInsets(Config cfg, String property) {
		String s = cfg.getString(property);
		if(s == null)
			return null;
		DelimListParser p = new DelimListParser(s);
		// Java evaluates the arguments left to right, so the four numbers are read in Insets
		// constructor order: top, left, bottom, right.
		return new Insets(p.nextInt(), p.nextInt(), p.nextInt(), p.nextInt());
	}
	
	/**
	 * Fills the <code>&lt;Insets&gt;</code> provided.
	 * 
	 * @param p the list parse in its current state
	 * @param i the insets to store the values to
	 */
	public static void getInsets(DelimListParser p, Insets i) {
		// Reads in the order left, top, bottom, right, the same order that setInsets writes.
		i.left = p.nextInt();
		i.top = p.nextInt();
		i.bottom = p.nextInt();
		i.right = p.nextInt();
	}
	
	/**
	 * Sets the provided list from the insets.
	 * 
	 * @param list list to set with insets
	 * @param i the insets
	 */
	public static void setInsets(DelimList list, Insets i) {
		list.append(i.left);
		list.append(i.top);
		list.append(i.bottom);
		list.append(i.right);
	}
}
