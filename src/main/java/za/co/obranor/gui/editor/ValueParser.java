package za.co.obranor.gui.editor;

/**
 * Parse a String into a value of the correct type.
 */

public interface ValueParser {
	/**
	 * Parse a string into a value.
	 * @exception Exception thsi is thrown to alert the caller the parse failed.
	 */
	Object parseValue(Class type, String text) throws Exception;
}
