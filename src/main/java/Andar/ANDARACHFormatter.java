/*
 * Formats ACH numbers with the shared credit card and ACH logic, leaving the last four digits
 * unmasked and none at the front, but judges view rights by the "ACH Payments" access level.
 */
package Andar;

import Reach.Security.SSCheckAuthority;

/**
 *  similar to CC number formatter, but different permissions (ACH instead of CC)
 */
public class ANDARACHFormatter extends ANDARCCACHFormatter {

	 public ANDARACHFormatter () {
		super();
		unmaskedDigits			= 4;
		unmaskedFrontDigits 	= 0;
	}
	
	public ANDARACHFormatter (boolean bCheckViewAuthority, boolean bStayUnmaskedAfterEdit){
		super(bCheckViewAuthority, bStayUnmaskedAfterEdit);
		unmaskedDigits			= 4;
		unmaskedFrontDigits 	= 0;
	}
	
	public ANDARACHFormatter(CSVDecoder csvDecoder) {
	    super(csvDecoder);
		unmaskedDigits			= 4;
		unmaskedFrontDigits 	= 0;
    }
	
	public  boolean isAuthorizedToView() {
		if (checkViewAuthority == false) return true;
		// Level 1 or higher under "Special"/"ACH Payments" counts as authorized; the parent
		// constructors store this result in isAuthorizedToView.
		return (SSCheckAuthority.getAccessLevel ("Special", "ACH Payments") >= 1);
	}
	
}
