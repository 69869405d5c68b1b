package za.co.obranor.gui.painter;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * CellPainter that shows an <code>Integer</code> of hundredths of an hour as
 * hours and minutes.
 */
public class TimePainter extends StringCellPainter implements
		AlternateCellPainter {

	/**
	 * Minutes are padded to at least two digits, and negatives get a leading minus.
	 */
	private static final NumberFormat minFormat = new DecimalFormat("##00;-##00");

	public TimePainter() {
		setAlignment(ALIGN_RIGHT);
	}

	/**
	 * The value must be an Integer, and null fails on unboxing. 150 gives 1 and 50*60/100 = 30, so
	 * "1:30". 225 gives "2:15".
	 */
	public static String fomatHours(Object value) {
		float f = ((Integer) value).intValue();
		int hours = (int) f / 100;
		int mins = ((int) ((f % 100) * 60) / 100);
		return Integer.toString(hours) + ":" + minFormat.format(mins);
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.painter.StringCellPainter#getText(java.lang.Object)
	 */
	public String getText(Object value) {
		return fomatHours(value);
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.painter.AlternateCellPainter#getName()
	 */
	public String getName() {
		return "Hour:Min (00:00)";
	}

	/* (non-Javadoc)
	 * @see za.co.obranor.gui.painter.AlternateCellPainter#getForType()
	 */
	public String getForType() {
		return "int";
	}

}
