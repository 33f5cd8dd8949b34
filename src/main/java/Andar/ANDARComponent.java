package Andar;

import java.util.Collection;

/**
 * A Swing component that edits or displays a field of a record.
 */
public interface ANDARComponent {

	/** The error rows (ErrorList entries) for the value of field fieldNumber of rec; empty when valid. */
	Collection<?> validateValue(ANDARDBRecord rec, int fieldNumber);

	/**
	 * Makes the component show field fieldNumber of the record, follow its changes and, as an
	 * editor, write what the user enters; a component that only renders values ignores it.
	 */
	default void setRecordLink(ANDARDBRecord record, int fieldNumber) {
	}

	/** A new component like this one. */
	Object clone();
}
