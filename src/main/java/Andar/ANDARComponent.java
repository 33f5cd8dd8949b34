package Andar;

import java.util.Collection;

/**
 * A Swing component that edits or displays a field of a record.
 */
public interface ANDARComponent {

	/** The error rows (ErrorList entries) for the value of field fieldNumber of rec; empty when valid. */
	Collection<?> validateValue(ANDARDBRecord rec, int fieldNumber);

	/** A new component like this one. */
	Object clone();
}
