/*
 * Shows an integer field's value as a byte count, using AndarUtilities.formatByteCount.
 */
package Andar;

import java.util.Vector;

public class ANDARByteFormatter extends ANDARFormatterAdapter {

	public ANDARByteFormatter () {
		super();
	}
	
	public String formatForDisplay (Vector v, ANDARDBRecord r, int n) {	
		return (AndarUtilities.formatByteCount (r.getFieldInt(n)));
	}
	
}
