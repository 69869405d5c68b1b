package za.co.obranor.gui.painter;

/**
 * Paints the name of a Class value.
 */
public class ClassCellPainter extends StringCellPainter {

	/** Prints full name of class (true) or only short name (false). */
	private boolean showFullName = true;

	public ClassCellPainter() {}

	public String formatValue(Object objValue) {
		if (objValue == null) return "";
		if (objValue instanceof Class) {
			String name = ((Class)objValue).getName();
			if (showFullName) return name;
			// Keeps the text after the last dot, so "java.lang.String" gives "String". With no
			// dot, lastIndexOf is -1 and the whole name is kept.
			return name.substring(name.lastIndexOf('.')+1);
		}
		// A non-null value that is not a Class shows this literal text.
		return "Not a Class";
	}

	/**
	 * @return the showFullName
	 */
	public boolean isShowFullName() {
		return showFullName;
	}
	/**
	 * @param showFullName the showFullName to set
	 */
	public void setShowFullName(boolean showFullName) {
		this.showFullName = showFullName;
	}
}
