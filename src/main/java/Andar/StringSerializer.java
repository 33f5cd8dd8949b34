package Andar;

/**
 * A value that can be set from its text form, as CSVDecoder.getNextValue does.
 */
public interface StringSerializer {
	void setValue(String value);
}
