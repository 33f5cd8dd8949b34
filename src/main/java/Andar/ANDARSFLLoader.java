package Andar;

/**
 * Gives a list (ANDARSFL) its rows: loadSubfile calls reset, then read until it returns null.
 */
public interface ANDARSFLLoader
{
	/** Goes back to the first row. */
	public void reset();

	/** @return the next row, or null after the last */
	public ANDARDBRecord read();
}
