package za.co.obranor.config;

/**
 * Builds one line of comma separated values.  There is no quoting: a value
 * that holds commas becomes several entries when read back by
 * {@link DelimListParser}.
 */
public class DelimList {
	public static final String SEPARATOR = ", ";

	protected StringBuffer buf;
	protected int count;

	public DelimList() {
		this(64);
	}

	public DelimList(int size) {
		buf = new StringBuffer(size);
	}

	/**
	 * Appends an entry; null appends an empty entry.
	 */
	public DelimList append(String s) {
		if (count++ > 0)
			buf.append(SEPARATOR);
		if (s != null)
			buf.append(s);
		return this;
	}

	public DelimList append(int i) {
		return append(String.valueOf(i));
	}

	public DelimList append(boolean b) {
		return append(String.valueOf(b));
	}

	public DelimList append(char c) {
		return append(String.valueOf(c));
	}

	public DelimList append(double d) {
		return append(String.valueOf(d));
	}

	/**
	 * Empties the list for reuse.
	 */
	public void reset() {
		buf.setLength(0);
		count = 0;
	}

	/**
	 * The number of entries.
	 */
	public int length() {
		return count;
	}

	public String toString() {
		return buf.toString();
	}
}
