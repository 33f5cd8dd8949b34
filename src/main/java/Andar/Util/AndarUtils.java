package Andar.Util;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers for text and lists.
 */
public class AndarUtils {

	public static boolean contains(String[] values, String value) {
		return Arrays.asList(values).contains(value);
	}

	/** Whether the value equals (as text) one of the values. */
	public static boolean in(String value, Object[] values) {
		return Arrays.stream(values).anyMatch(v -> String.valueOf(v).equals(value));
	}

	public static boolean inIgnoreCase(String value, String[] values) {
		return Arrays.stream(values).anyMatch(v -> v.equalsIgnoreCase(value));
	}

	/** Whether the text is a whole number: digits, with an optional leading minus. */
	public static boolean isNumeric(String text) {
		return text != null && text.matches("-?\\d+");
	}

	/** The text with every occurrence of find replaced; nothing is read as a pattern. */
	public static String replaceAll(String text, String find, String replacement) {
		return text.replace(find, replacement);
	}

	/** A CSS class name from a name: characters other than letters, digits, - and _ become _. */
	public static String getCSSClassName(String name) {
		String s = name.replaceAll("[^A-Za-z0-9_-]", "_");
		return s.isEmpty() || Character.isDigit(s.charAt(0)) ? "_" + s : s;
	}

	/** The name=value pairs of a URL query (a=1&amp;b=2), decoded, in their order. */
	public static Map<String, String> getURLQueryMap(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			if (!pair.isEmpty()) {
				int p = pair.indexOf('=');
				String name = p < 0 ? pair : pair.substring(0, p);
				String value = p < 0 ? "" : pair.substring(p + 1);
				map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}
}
