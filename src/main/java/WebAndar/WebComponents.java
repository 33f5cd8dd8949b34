package WebAndar;

import webhost.WebRequest;

/**
 * Input elements of the web application's forms.
 */
public class WebComponents
{
	/**
	 * @return a text input of a whole number
	 */
	public static String getInputInteger(String name, String value, int size, int maxLength, String unit, boolean readOnly)
	{
		return getInput(name, value, size, maxLength, readOnly) + unit;
	}

	/**
	 * @return a text input of an amount
	 */
	public static String getInputAmount(String name, String value, int maxLength, int size, String unit, boolean readOnly)
	{
		return getInput(name, value, size, maxLength, readOnly) + unit;
	}

	/**
	 * @return a date input labelled with the heading
	 */
	public static String getInputDate(WebRequest request, String name, String fieldName, String heading, String value, String formName, boolean editable, String dataType)
	{
		return getInput(name, value, 10, 10, !editable).replace(">", " title=\"" + escape(heading) + "\" data-field=\"" + escape(fieldName)
				+ "\" data-form=\"" + escape(formName) + "\" data-datatype=\"" + dataType + "\">");
	}

	/**
	 * @param value the time as HHmmss
	 * @return the inputs of a time of day: hours, minutes (and seconds), named name_HH, name_MM,
	 *         name_SS
	 */
	public static String getHMSTimeComponent(String name, String value, WebRequest request, boolean withSeconds, boolean editable)
	{
		String time = (value.trim() + "000000").substring(0, 6);
		String html = getInput(name + "_HH", time.substring(0, 2), 2, 2, !editable) + ":" + getInput(name + "_MM", time.substring(2, 4), 2, 2, !editable);
		return withSeconds ? html + ":" + getInput(name + "_SS", time.substring(4), 2, 2, !editable) : html;
	}

	/**
	 * @param parts the parts of the date to input, in order: Y year, M month, D day (e.g. "MD")
	 * @return an input for each part, named name_Y, name_M, name_D, between slashes; 0 is shown
	 *         as empty
	 */
	public static String getInputAccountDateComponent(WebRequest request, String name, int year, int month, int day, String parts, boolean editable, boolean required)
	{
		StringBuilder html = new StringBuilder();
		for (char part : parts.toCharArray())
		{
			int value = part == 'Y' ? year : part == 'M' ? month : day;
			int size = part == 'Y' ? 4 : 2;
			if (html.length() > 0)
				html.append('/');
			html.append(getInput(name + "_" + part, value == 0 ? "" : String.valueOf(value), size, size, !editable));
			if (required)
				html.insert(html.length() - 1, " required");
		}
		return html.toString();
	}

	/**
	 * @return the text with the characters that HTML gives a meaning to written as entities
	 */
	public static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String getInput(String name, String value, int size, int maxLength, boolean readOnly)
	{
		return "<input type=\"text\" name=\"" + name + "\" id=\"" + name + "\" value=\"" + escape(value)
				+ "\" size=\"" + size + "\" maxlength=\"" + maxLength + "\"" + (readOnly ? " readonly" : "") + ">";
	}
}
