package Andar;

import Reach.Security.SSCheckAuthority;

/**
 * Formatter for credit card numbers; view authority is the
 * "Special" / "Credit Card" access level.
 */
public class ANDARCCFormatter extends ANDARCCACHFormatter {	
	
	public ANDARCCFormatter () {
		super();
	}

	/**
	 * Constructs a new instance of this formatter
	 * @param bCheckViewAuthority if true authority is checked on view
	 * @param bStayUnmaskedAfterEdit if true the value is not masked immediately after edit (e.g. grid),
	 *				if false it is masked immediately after edit (e.g. person).
	 */
	public ANDARCCFormatter (boolean bCheckViewAuthority, boolean bStayUnmaskedAfterEdit){
		super(bCheckViewAuthority, bStayUnmaskedAfterEdit);
	}

	public ANDARCCFormatter(CSVDecoder csvDecoder) {
	    super(csvDecoder);
    }
	
	/**
	 * Returns true if the current user is authorized to view 
	 * the credit card number.
	 * @return true if the use is authorized to view
	 */
	public boolean isAuthorizedToView () {
		if (checkViewAuthority == false) return true;
		// Uses the specific access level for "Special"/"Credit Card", with a single space as the
		// third argument. Level 1 or above allows viewing. This runs from the base constructor, so
		// it may use only inherited fields.
		return (SSCheckAuthority.getSpecificAccessLevel ("Special", "Credit Card", " ") >= 1);
	}
		
}
