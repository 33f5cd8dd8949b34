package Andar;

/**
 * Implementations that only format need not override parse.
 */
public interface DisplayFormatter {
	/**
	Formats the value for display.
	@param value String to be formatted
	@return formatted value
	*/
	String format(String value);
	/**
	Parses a formatted value back.
	By default the value is returned unchanged.
	@param value String to be parsed
	@return the parsed value
	*/
	default String parse(String value) {return value;}
}
