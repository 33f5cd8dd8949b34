package Andar.Util;

import java.util.regex.Pattern;

/**
 * Helpers for HTML text.
 */
public class HTMLUtils {

	private static final Pattern VOID_TAG = Pattern.compile("(?i)<(br|hr|img|input|meta|link|col|area|base|param)\\b([^>]*?)\\s*/?>");
	private static final Pattern BARE_AMPERSAND = Pattern.compile("&(?!#?\\w+;)");

	/**
	 * The HTML made fit for an XHTML reader: empty elements closed (&lt;br /&gt;), lone ampersands
	 * escaped and &amp;nbsp; as a character reference.
	 */
	public static String cleanupForXHTML(String html) {
		String s = VOID_TAG.matcher(html).replaceAll("<$1$2 />");
		return BARE_AMPERSAND.matcher(s).replaceAll("&amp;").replace("&nbsp;", "&#160;");
	}

	/** Whether the text holds an element of that tag name (any case). */
	public static boolean hasTag(String text, String tag) {
		return Pattern.compile("(?i)<\\s*" + Pattern.quote(tag) + "[\\s>/]").matcher(text).find();
	}
}
