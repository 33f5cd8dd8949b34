package Andar;

import Andar.Util.AndarUtils;
import Andar.Util.DateUtils;

import java.util.Date;

/**
 * Helpers for text, numbers and the stored forms of dates (yyyyMMdd) and times (HHmmss).
 */
public class AndarUtilities {

	/** A count of bytes as bytes, KB, MB or GB, e.g. 1536 gives "1.5 KB". */
	public static String formatByteCount(int bytes) {
		if (bytes < 1024) {
			return bytes + " bytes";
		}
		String[] units = {"KB", "MB", "GB"};
		double value = bytes / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format("%.1f %s", value, units[unit]);
	}

	public static Date getDateFromString(String date) {
		return DateUtils.getDateFromString(date);
	}

	public static String getDisplayDate(String date) {
		return DateUtils.getDisplayDate(date);
	}

	/** A stored time (HHmmss, or HHmm) for display. */
	public static String getDisplayTime(String time) {
		return DateUtils.getDisplayTime(time, time.trim().length() > 4);
	}

	/** The number with leading zeros to the given number of digits, e.g. (7, 3) gives "007". */
	public static String getNumberWithLeadingZeros(int number, int digits) {
		return String.format("%0" + digits + "d", number);
	}

	/** Whether the text is Swing HTML: it starts with &lt;html&gt;. */
	public static boolean isHTMLText(String text) {
		return text != null && text.trim().toLowerCase().startsWith("<html>");
	}

	public static boolean isNumeric(String text) {
		return AndarUtils.isNumeric(text);
	}

	public static boolean isValidEmailAddress(String address) {
		return address.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	/** The text without its trailing white space. */
	public static String rtrim(String text) {
		return text.stripTrailing();
	}
}
