package za.co.obranor.config;

/**
 * Reads the entries of a line written by {@link DelimList} one by one.
 * Reading past the last entry, or reading a number from an entry that is
 * none, throws an IllegalStateException.
 */
public class DelimListParser {
	protected String[] entries = new String[0];
	protected int pos;

	public DelimListParser() {
	}

	public DelimListParser(String s) {
		setString(s);
	}

	/**
	 * Starts over on a new text; null or "" holds no entries.
	 */
	public void setString(String s) {
		entries = s == null || s.length() == 0 ? new String[0] : s.split(",", -1);
		pos = 0;
	}

	public boolean hasNext() {
		return pos < entries.length;
	}

	public String nextString() {
		if (!hasNext())
			throw new IllegalStateException("No more entries");
		return entries[pos++].trim();
	}

	public int nextInt() {
		String s = nextString();
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException x) {
			throw new IllegalStateException("Not a number: " + s);
		}
	}

	public double nextDouble() {
		String s = nextString();
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException x) {
			throw new IllegalStateException("Not a number: " + s);
		}
	}

	public boolean nextBoolean() {
		return Boolean.valueOf(nextString()).booleanValue();
	}

	/**
	 * The first character of the entry, 0 for an empty one.
	 */
	public char nextChar() {
		String s = nextString();
		return s.length() == 0 ? 0 : s.charAt(0);
	}
}
