package Andar.Util;

import Andar.ANDARSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stored dates are yyyyMMdd and times HHmmss. Dates are shown in the order of the system
 * preference Date.Format (YYYYMMDD, MMDDYYYY or DDMMYYYY).
 */
public class DateUtils {

	/** Today, yyyyMMdd. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** The stored date as a Date, or null when it isn't one. */
	public static Date getDateFromString(String date) {
		return parse(date.trim(), "yyyyMMdd");
	}

	/** The stored date and time (HHmmss, or empty for midnight) as a Date, or null. */
	public static Date getDateFromString(String date, String time) {
		String t = (time.trim() + "000000").substring(0, 6);
		return parse(date.trim() + t, "yyyyMMddHHmmss");
	}

	private static Date parse(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return text.length() == pattern.length() && text.matches("\\d+") ? format.parse(text) : null;
		}
		catch (ParseException e) {
			return null;
		}
	}

	/** The stored date for display; text that is no date is returned as it is. */
	public static String getDisplayDate(String date) {
		Date d = getDateFromString(date);
		if (d == null) {
			return date;
		}
		String order = ANDARSettings.getSystemPreference("Date.Format", "YYYYMMDD");
		String pattern = order.equals("MMDDYYYY") ? "MM/dd/yyyy" : order.equals("DDMMYYYY") ? "dd/MM/yyyy" : "yyyy/MM/dd";
		return new SimpleDateFormat(pattern).format(d);
	}

	/**
	 * A stored time for display, e.g. 02:30:15 PM; withSeconds tells whether it is HHmmss
	 * (else HHmm). Text that is no time is returned as it is.
	 */
	public static String getDisplayTime(String time, boolean withSeconds) {
		String pattern = withSeconds ? "HHmmss" : "HHmm";
		Date d = parse(time.trim(), pattern);
		return d == null ? time : new SimpleDateFormat(withSeconds ? "hh:mm:ss a" : "hh:mm a").format(d);
	}
}
