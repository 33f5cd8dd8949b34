package Andar;

import ClientsMgrC.CUtilities;

import Reach.CreditCardEdit;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Base formatter for credit card and ACH numbers. If the user isn't authorized to view the field,
 * notAuthorizedToViewText ("**NATV**" by default) is shown. Otherwise the number is shown masked
 * when masking is forced or required by the system preferences, and in plain text otherwise.
 */
public abstract class ANDARCCACHFormatter extends ANDARFormatterAdapter {	
	
    /**
     * Static, so switching it on traces every instance of every subclass at once.
     */
    public static boolean debug								= false;
	
	protected int unmaskedDigits				= 4;
	protected int unmaskedFrontDigits 	= 0;
	protected boolean forceMasking				= false;
	
	protected boolean checkViewAuthority		= true;		// default is check for view authority		
	protected boolean isAuthorizedToView		= false;	// if the user has view authority
	protected boolean stayUnmaskedAfterEdit	= false;		// default is mask after edit (e.g. grid)
	
	/**
	 * Returned verbatim in place of the number, with no masking applied.
	 */
	protected String notAuthorizedToViewText = new String ("**NATV**");  // default is use old "not authorized to view"
	/**
	 * Set by processInsert and processRemove; nothing in this class clears it.
	 */
	protected boolean isEdited 				= false;	// the record was edited and has not been saved
	
	public ANDARCCACHFormatter () {
		super();
		// isAuthorizedToView() is abstract and runs here, before any subclass constructor body.
		// Overrides must rely only on inherited fields. The result is cached, so later changes to
		// the user's access are not seen until setCheckViewAuthority is called.
		isAuthorizedToView = isAuthorizedToView();
	}

	/**
	 * Constructs a new instance of this formatter
	 * @param bCheckViewAuthority if true authority is checked on view
	 * @param bStayUnmaskedAfterEdit if true the value is not masked immediately after edit (e.g. grid),
	 *				if false it is masked immediately after edit (e.g. person).
	 */
	public ANDARCCACHFormatter (boolean bCheckViewAuthority, boolean bStayUnmaskedAfterEdit){
		super();
		checkViewAuthority = bCheckViewAuthority;
		stayUnmaskedAfterEdit = bStayUnmaskedAfterEdit;
		isAuthorizedToView = isAuthorizedToView();
	}

	/**
	 * Constructs a new instance of this formatter
	 * @param bForceMasking Specifies whether masking is to be enforced
	 */
	public ANDARCCACHFormatter (boolean bForceMasking) {
		super();
		forceMasking = bForceMasking;
	}
	
    public ANDARCCACHFormatter(CSVDecoder csvDecoder) {
        // The single-boolean constructor does not compute view authority, so it is done here after
        // delegating.
        this(csvDecoder.getNextBoolean(true));
        isAuthorizedToView = isAuthorizedToView();
        // Records the flag as text, for example "true".
        parameters = "" + forceMasking;
    }

    
	/**
	 * Specifies whether masking is to be enforced on this instance
	 * @param bForceMasking Specifies whether masking is to be enforced (default is false)
	 */
	public void setForceMasking (boolean bForceMasking) {
		forceMasking = bForceMasking;
	}

	/**
	 * Returns whether masking is to be enforced on this instance
	 * @return whether masking is to be enforced (default is false)
	 */
	public boolean getForceMasking () {
		return forceMasking;
	}
	
	/**
	 * Sets number of unmasked digits
	 * @param nUnmaskedDigits Number of unmasked digits to leave at the end
	 */
	public void setUnMaskedDigits (
			int nUnmaskedDigits) {
		
		unmaskedDigits = nUnmaskedDigits;
	}

	/**
	 * Returns number of unmasked digits
	 * @return the unmasked digits setting
	 */
	public int  getUnMaskedDigits () {
		return unmaskedDigits;
	}
	
	/**
	 * Sets number of unmasked front digits
	 * @param nUnmaskedFrontDigits Number of unmasked front digits
	 */
	public void setUnMaskedFrontDigits (
			int nUnmaskedFrontDigits) {
		
		unmaskedFrontDigits = nUnmaskedFrontDigits;
	}

	/**
	 * Returns number of unmasked front digits
	 * @return the unmasked front digits setting
	 */
	public int  getUnMaskedFrontDigits () {
		return unmaskedFrontDigits;
	}
	
	/**
	 * Sets whether or not view authority is checked
	 * default is true
	 */
	public void setCheckViewAuthority (
			boolean bCheckViewAuthority) {
		
		checkViewAuthority = bCheckViewAuthority;
		// The cached authority depends on checkViewAuthority, so it is recomputed whenever the
		// flag changes.
		isAuthorizedToView = isAuthorizedToView();
	}

	/**
	 * Returns whether or not view authority is checked
	 */
	public boolean getCheckViewAuthority () {
		return checkViewAuthority;
	}

	/**
	 * Sets string to display if use is not authorized to view the value
	 */
	public void setNotAuthorizedToViewText (
			String sNotAuthorizedToViewText) {
		
		notAuthorizedToViewText = sNotAuthorizedToViewText;
	}

	/**
	 * Gets string to display if use is not authorized to view the value
	 */
	public String setNotAuthorizedToViewText () {
		return notAuthorizedToViewText;
	}

	/**
	 * Sets whether to leave value unmasked after edit 
	 * default is false
	 */
	public void setStayUnmaskedAfterEdit (
			boolean bStayUnmaskedAfterEdit) {
		
		stayUnmaskedAfterEdit = bStayUnmaskedAfterEdit;
	}
	
	/**
	 * Returns whether are not to leave value unmasked after edit 
	 */
	public boolean getStayUnmaskedAfterEdit () {
		return stayUnmaskedAfterEdit;
	}
		
	/**
	 * Returns true if the current user is authorized to view 
	 * the credit card or ACH number.
	 * @return true if authorized to view, false otherwise
	 */
	public abstract boolean isAuthorizedToView ();
	
	/**
	 *  Formatting
	 */

	public String formatForDisplay (
			Vector vRecords, 
			ANDARDBRecord r, 
			int nFieldNumber) {
		
		if (debug) CUtilities.System_out_println(this, "formatForDisplay() ==  Record, fieldNumber =" + r.getString(nFieldNumber));
		return formatForDisplay (r.getString(nFieldNumber));
	}

	public String formatForDisplay (Object oValue) {

		if (debug) CUtilities.System_out_println (this, "formatForDisplay() == value =" + oValue);

		// Both null and "" display as the superclass's rendering of an empty string.
		if (oValue == null) {
			return super.formatForDisplay("");
		}

		if (oValue.equals("")) {
			return super.formatForDisplay("");
		}

		String sValue = oValue.toString();
		
		// A trailing ">" marks the value as encrypted. If decryption returns null, the raw text is
		// kept and shown.
		if (sValue.endsWith(">")) {						// the value appears to be crypted
			sValue = ANDAREncription.decrypt (sValue);
			if (sValue == null) {
				sValue = oValue.toString();
			}
		}
		// This check takes precedence over the authority and masking checks below. It shows oValue
		// as given, not the decrypted text.
		if (stayUnmaskedAfterEdit == true && isEdited == true){
			return super.formatForDisplay (oValue);		// remain unmasked until DBRecord is saved or refreshed.
		}
		
		if (isAuthorizedToView == false) {		
			return notAuthorizedToViewText;	// feed back the old string (for now)
		}
		
		else if (forceMasking == true || ANDARSettings.getSystemPreferencesBoolean("MaskCcAchNumberOnDisplay", false)) {
			return getMaskedNumber(sValue);
		} 
		
		else {
			return super.formatForDisplay (sValue);		// turn into normal string
		}
	}
	
	/**
	 * Returns the number masked by CreditCardEdit, leaving unmaskedFrontDigits
	 * at the front and unmaskedDigits at the end unmasked
	 * @param sNumber the string to be masked
	 * @return the masked string
	 */
	public String getMaskedNumber (String sNumber) {
		// With the defaults of 4 and 0, a 16-digit number keeps only its last 4 digits unmasked.
		return CreditCardEdit.getMaskedCcAchNumber (sNumber, unmaskedDigits, unmaskedFrontDigits);
	}
	
	public boolean processInsert (
			String sText,
			int nOffset,
			String sAdd,
			AttributeSet as,
			ANDARDBRecord r,
			int n,
			ANDARFormattedDocument doc,
			boolean bDoUpdateRecord) {
		
		if (debug) CUtilities.System_out_println (this, "processInsert() == CurrentText>>" + sText + "<< str>>"+ sAdd + "<< offset>>" + String.valueOf(nOffset));
    			
		// Only the document changes here. The record is untouched and isEdited stays as it was.
		if (bDoUpdateRecord == false) { 			// we are not going to update the record, e.g. we can't decrypt.
			try {
				doc.doInsert(nOffset, sAdd, as);
				return true;
			}
			catch(BadLocationException ble) {
				System.out.println ("ANDARCCACHFormatter: insert exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}
		
		// An empty insert changes the document but neither writes the record nor marks it edited.
		if (sAdd.length() == 0) {
			try {
				doc.doInsert(nOffset, sAdd, as);
				return true;
			}
			catch(BadLocationException ble) {
				System.out.println ("ANDARCCACHFormatter: empty insert exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}
								
		try {
			doc.doInsert (nOffset, sAdd, as);
			
		} catch(BadLocationException ble) {
			System.out.println ("ANDARCCACHFormatter: insert exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
				
		isEdited = true;
		// Rebuilds the full text after the insert. For example, "1234" with offset 2 and add "9"
		// gives "12934". nOffset must lie within 0..sText.length(), or substring throws.
		parseToDB (null, r, n, (sText.substring(0,nOffset) + sAdd + sText.substring(nOffset)).trim());
		return true;	
	}

	public boolean processRemove (
				String sCurrentText,
				int nOffset,
				int nLength,
				ANDARDBRecord r,
				int nFieldNumber,
				ANDARFormattedDocument doc,
				boolean bDoUpdateRecord) {
		
		if (debug) CUtilities.System_out_println (this, "processRemove() == CurrentText=" + String.valueOf(sCurrentText) + " offset=" + String.valueOf(nOffset) + " len=" + nLength);
	
		// Rejects ranges running past the end. For example, offset 3 with length 2 on "1234" gives
		// 5 > 4. Negative values are not caught here.
		if (nOffset + nLength > sCurrentText.length()) {
			Toolkit.getDefaultToolkit().beep();
			if (debug) System.out.println ("processRemove error: out of bounds");
			return false;
		}
		
		if (bDoUpdateRecord == false) {		// we are not going to update the DBRecord.
			try {
				doc.doRemove(nOffset, nLength);
				return true;
			}
			catch(BadLocationException ble) {
				System.out.println ("ANDARCCACHFormatter: remove exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}
		
		// this means update the record, which has been decripted.
		
		try {
			doc.doRemove(nOffset, nLength);
		}
		catch(BadLocationException ble) {
			System.out.println ("ANDARDollarAmountFormatter: remove exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}		
		
		isEdited = true;
		
		// For example, "12934" with offset 2 and length 1 gives "1234", which is trimmed before it
		// is written.
		String sProposedResult = (sCurrentText.substring(0,nOffset) + sCurrentText.substring(nOffset+nLength)).trim();
		if (debug) System.out.println ("processRemove:sProposedResult=" + sProposedResult);
		parseToDB(null, r, nFieldNumber, sProposedResult);
				
		return true;
	}

	/**
	 * Writes the trimmed text to the DBRecord field if it differs from the
	 * field's current trimmed value.
	 * @return true if the DBRecord was changed, false otherwise
	 */
	public boolean parseToDB (
			 Vector vRecords,
			 ANDARDBRecord r,
			 int nFieldNumber,
			 String sText)  {
		
		try {
			if (debug) CUtilities.System_out_println(this, "parseToDB() ==  record,fieldNumber= " + r.getFieldString(nFieldNumber) + ">>> text=" + sText);
			// Both sides are trimmed before comparing, so a change made only of spaces is not
			// written. A null sText throws before the try can help, since only
			// IllegalArgumentException is caught.
			String sAmount = sText.trim();
			String sRecordAmount = r.getFieldString(nFieldNumber).trim();
	
			if (debug) System.out.println ("parseToDB sAmount>>" + sAmount +  "<<");
			if (debug) System.out.println ("parseTODB sRecordAmount>>" +  sRecordAmount + "<<");
						
			// When the values are equal nothing is written, so an unchanged value never dirties
			// the record.
			if (sRecordAmount.compareTo(sAmount) == 0) {
				if (debug) System.out.println ("parseToDB- no DBRecord change");
				return false;		
			}
			if (debug) System.out.println ("parseToDB updating record with>>>" + sAmount + "<<<");
			if (debug) {
				r.setField(nFieldNumber, sAmount);
				System.out.println ("Exiting parseToDB(), wrote>>" + r.getFieldString(nFieldNumber) + "<<");
			} else {
				r.setField(nFieldNumber, sAmount);
			}
			
			return true;
		}
		catch(IllegalArgumentException iae) {
			// A value that setField rejects is reported as "no change" rather than propagated.
			if (debug) System.out.println("parseToDB formatting error");
			return false;
		}
	}

	
	public String formatForDB (String sText, ANDARDBRecord r)
			  throws Exception {
					
		if (debug) CUtilities.System_out_println(this, "formatForDB() == text=" + sText);
		// Text goes to the database unchanged, with no encryption or stripping here.
		return sText;
	}
	
	public String formatForEditMode (
			String sText, 
			int nFieldNumber,
			ANDARDBRecord r) 
			  throws Exception {
				
	    if (debug) CUtilities.System_out_println (this, "formatForEditMode() == record,fieldNumber= " + r.getFieldString(nFieldNumber) + ">>> text=" + sText);
	    // Edit mode shows the text as passed, unmasked.
	    return sText;
	}
}
