package Andar;

/**
 * Told of what the user does in a list (ANDARSFL): a row selected, a row double-clicked, a column
 * header clicked.
 */
public interface ANDARSFLListener
{
	/** The selection changed; the event holds the rows now selected (none after a reload). */
	public void recordSelected(ANDARSFLEvent event);

	public void recordDoubleClicked(ANDARSFLEvent event);

	/**
	 * @param fieldNumber the number, in the list's format record, of the field of the column
	 */
	public void columnHeaderClicked(int fieldNumber);
}
