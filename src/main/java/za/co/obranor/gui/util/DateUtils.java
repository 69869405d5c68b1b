package za.co.obranor.gui.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic on a Calendar.  The given calendar is not changed.
 */
public class DateUtils {
	/**
	 * No public constructor.
	 */
	private DateUtils() {
	}

	/**
	 * Twelve o'clock on the calendar's day.
	 */
	public static Date midDay(Calendar c) {
		Calendar r = dayOf(c);
		r.set(Calendar.HOUR_OF_DAY, 12);
		return r.getTime();
	}

	/**
	 * The first moment of the calendar's day.
	 */
	public static Date startOfDay(Calendar c) {
		return dayOf(c).getTime();
	}

	/**
	 * The first moment of the calendar's week.
	 */
	public static Date startOfWeek(Calendar c) {
		return weekOf(c).getTime();
	}

	/**
	 * The last moment of the calendar's week.
	 */
	public static Date endOfWeek(Calendar c) {
		Calendar r = weekOf(c);
		r.add(Calendar.WEEK_OF_YEAR, 1);
		return lastMoment(r);
	}

	/**
	 * The first moment of the calendar's month.
	 */
	public static Date startOfMonth(Calendar c) {
		return monthOf(c).getTime();
	}

	/**
	 * The last moment of the calendar's month.
	 */
	public static Date endOfMonth(Calendar c) {
		Calendar r = monthOf(c);
		r.add(Calendar.MONTH, 1);
		return lastMoment(r);
	}

	/**
	 * The first moment of the calendar's year.
	 */
	public static Date startOfYear(Calendar c) {
		return yearOf(c).getTime();
	}

	/**
	 * The last moment of the calendar's year.
	 */
	public static Date endOfYear(Calendar c) {
		Calendar r = yearOf(c);
		r.add(Calendar.YEAR, 1);
		return lastMoment(r);
	}

	static Calendar dayOf(Calendar c) {
		Calendar r = (Calendar) c.clone();
		r.set(Calendar.HOUR_OF_DAY, 0);
		r.set(Calendar.MINUTE, 0);
		r.set(Calendar.SECOND, 0);
		r.set(Calendar.MILLISECOND, 0);
		return r;
	}

	static Calendar weekOf(Calendar c) {
		Calendar r = dayOf(c);
		int back = r.get(Calendar.DAY_OF_WEEK) - r.getFirstDayOfWeek();
		r.add(Calendar.DAY_OF_MONTH, back < 0 ? -back - 7 : -back);
		return r;
	}

	static Calendar monthOf(Calendar c) {
		Calendar r = dayOf(c);
		r.set(Calendar.DAY_OF_MONTH, 1);
		return r;
	}

	static Calendar yearOf(Calendar c) {
		Calendar r = monthOf(c);
		r.set(Calendar.MONTH, Calendar.JANUARY);
		return r;
	}

	/**
	 * The moment before the given one.
	 */
	static Date lastMoment(Calendar next) {
		next.add(Calendar.MILLISECOND, -1);
		return next.getTime();
	}
}
