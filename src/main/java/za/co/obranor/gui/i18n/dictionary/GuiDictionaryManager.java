/*
 * Static holder for the process-wide GuiDictionary, which starts as a DefaultDictionary and can be
 * replaced through setDictionary.
 */
package za.co.obranor.gui.i18n.dictionary;

public class GuiDictionaryManager {

	private static GuiDictionary dictionary = new DefaultDictionary();

	private GuiDictionaryManager() {

	}

	public static GuiDictionary getDictionary() {
		return dictionary;
	}

	/**
	 * @param dictionary
	 *            The dictionary to set.
	 */
	public static void setDictionary(GuiDictionary dictionary) {
		GuiDictionaryManager.dictionary = dictionary;
	}
}
