package za.co.obranor.gui.painter;

/**
 * Will not display any characters entered into the text, rather 
 * it will display the number of characters entered for example
 * **********. Default char is '*' but can be changed to any 
 * value.
 */
public class PasswordCellPainter extends StringCellPainter {
	protected char echoChar = '*';
	
	public String getText(Object value) {
		// Only the length of the text survives: "abc" paints as "***" with the default echo char.
		String s = super.getText(value);
		int n = s.length();
		char[] c = new char[n];
		char ec = echoChar;
		for (; --n >= 0;)
			c[n] = ec;
		return new String(c);
	}

    /**
     * Sets the echo character for this painter.
     *
     * @param c The echo character
     */
	public void setEchoChar(char c) {
		echoChar = c;
	}
	
    /**
     * 
     * Returns the echo character for this painter.
     */
	public char getEchoChar() {
		return echoChar;
	}
	
}
