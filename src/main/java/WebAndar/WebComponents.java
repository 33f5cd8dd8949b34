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
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @return the inputs of a time of day (hours, minutes, seconds)
	 */
	public static String getHMSTimeComponent(String name, String value, WebRequest request, boolean withSeconds, boolean editable)
	{
		throw new UnsupportedOperationException("not written yet");
	}

	/**
	 * @return the inputs of a date given in parts, such as month and day ("MD")
	 */
	public static String getInputAccountDateComponent(WebRequest request, String name, int year, int month, int day, String parts, boolean editable, boolean required)
	{
		throw new UnsupportedOperationException("not written yet");
	}

	private static String getInput(String name, String value, int size, int maxLength, boolean readOnly)
	{
		return "<input type=\"text\" name=\"" + name + "\" id=\"" + name + "\" value=\"" + value.replace("&", "&amp;").replace("\"", "&quot;")
				+ "\" size=\"" + size + "\" maxlength=\"" + maxLength + "\"" + (readOnly ? " readonly" : "") + ">";
	}
}
