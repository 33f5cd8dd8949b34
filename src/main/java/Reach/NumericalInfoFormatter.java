package Reach;

/**
 * Helpers for numbers kept in text form.
 */
public class NumericalInfoFormatter {
	/**
	 * Drops a decimal part: "8015551234.0" gives "8015551234"; text without '.' is returned as is.
	 */
	public static String removeDecimals(String number) {
		int point = number.indexOf('.');
		return point < 0 ? number : number.substring(0, point);
	}
}
