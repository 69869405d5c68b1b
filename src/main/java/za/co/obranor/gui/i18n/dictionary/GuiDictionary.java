/*
 * Lookup contract mapping a GUI text key to its displayed string.
 */
package za.co.obranor.gui.i18n.dictionary;

public interface GuiDictionary {
	public String getValue(String key);
}
