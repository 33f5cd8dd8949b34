/*
 * Blanks credit card numbers: both display methods return an empty string while the PCICompliance
 * system preference is true, and otherwise fall through to ANDARCCFormatter's authority check and
 * masking.
 */
package Andar;

import java.util.Vector;

/**
 * Hides credit card numbers entirely when the PCICompliance
 * system preference is on.
 */
public class ANDARCCRepFormatter extends ANDARCCFormatter {	
	
	public ANDARCCRepFormatter () {
		super();
	}

	public ANDARCCRepFormatter(CSVDecoder csvDecoder) {
	    super (csvDecoder);
    }
	
	public ANDARCCRepFormatter(boolean bCheckViewAuthority, boolean bStayUnmaskedAfterEdit){
		super(bCheckViewAuthority, bStayUnmaskedAfterEdit);
	}


	/**
	 * Formatting
	 */

	public String formatForDisplay (
			Vector vRecords, 
			ANDARDBRecord r, 
			int nFieldNumber) {
		
		// The preference is read on every call, so changing it affects the next display without
		// rebuilding the formatter; false is passed as the default value.
		if (ANDARSettings.getSystemPreferencesBoolean ("PCICompliance", false))
			return "";
		else 
			return super.formatForDisplay(vRecords, r, nFieldNumber);
		}

	public String formatForDisplay (Object oValue) {

		// Same check as the record-based overload, because callers may use either display entry
		// point.
		if (ANDARSettings.getSystemPreferencesBoolean ("PCICompliance", false))
			return "";
		else 
			return super.formatForDisplay(oValue);
		
		
	}
	
}
