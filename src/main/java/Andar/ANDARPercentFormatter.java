package Andar;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Formats a percentage field. The stored value is a fraction (0.125 shows as 12.5%). With
 * adjustBy100 the stored value is the percent number itself (12.5 shows as 12.5%).
 */
public class ANDARPercentFormatter extends ANDARFormatter implements HTMLFormatterIF {

	// this is defined as public static not because you can turn on debugging from other classes,
	// but because we can setDebugging for ALL instances of ANDARFormatters
	public static boolean debug = false;
	private java.text.NumberFormat percentFormat = null;
	private boolean blankForZeroOrEmpty = false;

	// digit limits; the database value keeps two more fraction digits than are displayed
	private int maxIntegerDigits = 0;
	private int maxFractionDigits = 0;
	private int minIntegerDigits = 0;
	private int minFractionDigits = 0;
	private boolean adjustBy100;

	private static final java.math.BigDecimal big100 = new java.math.BigDecimal(100);

	public String toString() {
		return( "max=" + this.maxIntegerDigits + "," + this.maxFractionDigits +
		        " min=" + this.minIntegerDigits + "," + this.minFractionDigits +
		        " adjust=" + this.adjustBy100 );
	}

	public ANDARPercentFormatter()
	{
		this(6,1,1,1,false);
	}

	public ANDARPercentFormatter(int iIntegralDigits )
	{
		this(iIntegralDigits,1,1,1,false);
	}

	public ANDARPercentFormatter(int iIntegralDigits, boolean adjustBy100 )
	{
		this(iIntegralDigits,1,1,1,adjustBy100);
	}

	public ANDARPercentFormatter(int iIntegralDigits, int iFractionalDigits )
	{
		this(iIntegralDigits,iFractionalDigits,0,0,false);
	}

	public ANDARPercentFormatter(int iIntegralDigits, int iFractionalDigits, boolean adjustBy100 )
	{
		this(iIntegralDigits,iFractionalDigits,0,0,adjustBy100);
	}

	public ANDARPercentFormatter(int iIntegralDigits, int iFractionalDigits, int iMinIntegralDigits, int iMinFractionalDigits )
	{
		this(iIntegralDigits,iFractionalDigits,iMinIntegralDigits,iMinFractionalDigits,false);
	}

	public ANDARPercentFormatter(int iIntegralDigits, int iFractionalDigits, int iMinIntegralDigits, int iMinFractionalDigits, boolean adjustBy100 )
	{
		// The minimum fraction digits go through init as text, because the CSVDecoder constructor
		// may supply them as a "<percentdecimals;N>" tag instead of a plain number.
		this.init(iIntegralDigits,iFractionalDigits,iMinIntegralDigits, String.valueOf(iMinFractionalDigits),adjustBy100);
	}

	private void init(int iIntegralDigits, int iFractionalDigits, int iMinIntegralDigits, String sMinFractionalDigits, boolean adjustBy100 )
	{
		// Locale.US fixes '.' as the decimal separator and '%' as the suffix. processInsert checks
		// for '.', so the two must agree.
		this.percentFormat = java.text.NumberFormat.getPercentInstance(java.util.Locale.US);
		this.setMaximumIntegerDigits(iIntegralDigits);
		this.setMaximumFractionDigits(iFractionalDigits);
		this.setMinimumIntegerDigits(iMinIntegralDigits);

		int minFractionalDigits = 1;
		// The tag form is "<percentdecimals;N>". The angle brackets are stripped, next() skips the
		// tag name, and N is read, defaulting to 1. Plain text that fails to parse also leaves 1.
		if (sMinFractionalDigits.toLowerCase().startsWith("<percentdecimals") && sMinFractionalDigits.endsWith(">")) {
			// "<percentdecimals;N>": skip the tag and read the digit count that follows it
			CSVDecoder ctDecoder = new CSVDecoder(sMinFractionalDigits.substring(1, sMinFractionalDigits.length()-1), ';');
			ctDecoder.next();
			minFractionalDigits = ctDecoder.getNextInt(minFractionalDigits);
		} else {
			try{
				minFractionalDigits = Integer.parseInt(sMinFractionalDigits);
			} catch (NumberFormatException ne) {}
		}
		this.setMinimumFractionDigits(minFractionalDigits);
		
		this.adjustBy100 = adjustBy100;
		this.parameters = iIntegralDigits + ","  + iFractionalDigits + "," + iMinIntegralDigits + "," + sMinFractionalDigits + ","  + adjustBy100;
	}

	/** implements a common parser used with other formatters
		@param ctDecoder a CSVDecoder used to parse the parameters
	*/
	public ANDARPercentFormatter (CSVDecoder ctDecoder) {
		// The decoder fields are read in this order: max integer, max fraction, min integer, min
		// fraction (number or tag), adjustBy100.
		this.init(	ctDecoder.getNextInt(6),
				ctDecoder.getNextInt(1),
				ctDecoder.getNextInt(1),
        ctDecoder.getNextField("1"),
				ctDecoder.getNextBoolean(false) );
	}

	public String formatForDisplay(Vector vRecordsinError, ANDARDBRecord dbRecord, int dbRow)
	{
		// Reset on every call, so getErrors reports on the most recently displayed value.
		validValue = true;
		double dAmount = 0;
		String sAmount = "";
		String sAmounttoShow = "";

		String sCurrentDbField = dbRecord.getString(dbRow);
		if ( debug ) System.out.println( "\nformatForDisplay:"+dbRecord.getFieldString(dbRow)+"\n" );

		// Only empty field text can yield a blank. A stored zero still goes through the percent
		// format, e.g. "0.0%" with one minimum fraction digit.
		if( sCurrentDbField.length() == 0 )
		{
			if ( this.blankForZeroOrEmpty ) {
				return	"";
			}
			return this.percentFormat.format(dAmount);
		} else {
			try
			{
				new BigDecimal(sCurrentDbField);
			} catch (NumberFormatException nfe) {
				validValue = false;
			}

			if (!validValue && getDisplayInvalidValue()) {
				return sCurrentDbField;
			}

			dAmount = dbRecord.getFieldBigDecimal(dbRow).doubleValue();
			if( this.adjustBy100 )
			{
				// Under adjustBy100 the stored 12.5 becomes 0.125 before formatting, giving
				// "12.5%".
				dAmount = dAmount/100;
			}
			if ( debug ) System.out.println("formatForDisplay dAmount="+dAmount);

			if ( debug ) System.out.println("getMinimumFractionDigits="+this.percentFormat.getMinimumFractionDigits());
			if ( debug ) System.out.println("getMaximinFractionDigits="+this.percentFormat.getMaximumFractionDigits());
			sAmounttoShow = this.percentFormat.format(dAmount).trim();
		}
		if ( debug ) System.out.println("formatForDisplay return="+sAmounttoShow);
		return sAmounttoShow;
	}


	// writes the parsed text to the record only if it changes the stored value; returns true if the record was updated
	public boolean parseToDB(Vector vRecordsinError, ANDARDBRecord dbRecord, int dbRow, String sText)
	{
		if ( debug ) System.out.println("\nparseToDB\n");
		String sValue = "";
		String sTexttoParse = sText.trim();
		boolean rc = false;

		if ( debug ) System.out.println("parseToDB() entered, text>>>"+sText+"<<<");
		if ( debug ) System.out.println("parseToDB(), Field's current value>>>"+dbRecord.getFieldString(dbRow)+"<<<");

		// here we will check to see that we don't have any stray, unparseable text
		try {
			// formatForDB throws on text that neither parse accepts. The record is then left
			// untouched and false is returned.
			sValue = this.formatForDB(sTexttoParse, dbRecord);
			//OK, we've got a valid numeric value.  Update the database record
			// only if the field has been updated.
		} catch (Exception e) {
			if (debug) {
				System.out.println("parseToDB rejected text>>"+sTexttoParse+"<<");
			}
			return false;
		}

		try
		{
			String sRecordAmount = dbRecord.getFieldString(dbRow).trim();
			if ( debug ) System.out.println("parseToDB sAmount>>"+sValue+"<<");
			if ( debug ) System.out.println("parseTODB sRecordAmount>>"+sRecordAmount+"<<");
			// This is a plain string comparison, so "0.10" and "0.100" count as a change and are
			// written.
			if( sRecordAmount.compareTo(sValue) == 0 )
			{
				if ( debug ) System.out.println("parseToDB- no DBRecord change");
			}
			else
			{
				if ( debug ) System.out.println("parseToDB updating record with>>>"+sValue+"<<<");
				dbRecord.setField(dbRow, new BigDecimal(sValue));
				if ( debug ) System.out.println("Exiting parseToDB(), wrote>>"+dbRecord.getFieldString( dbRow )+"<<");
				rc = true;
			}
		}
    catch (IllegalArgumentException e)
    {
    	if ( debug ) System.out.println("parseToDB formatting error");
    	// number formatting errors should never happen, but none the less...
	  } // if they enter an corrupted number
	  return rc;
	} // parseToDB



	/*  Converts text, either in the editable form (plain number) or in the display
	    form (percent format), to the database value as a fraction.
	*/
	public String formatForDB(String sText, ANDARDBRecord dbRecord)  throws Exception
  {
		if ( debug ) System.out.println("\nformatForDB\n");
		String sAmount = "";
		String sTexttoParse = sText.trim();
		Exception exLastException = null;

		// in case we don't have anything to parse, prepare a zero to return (not in percent format)
		BigDecimal bdAmount = new BigDecimal("0");
		// if they have entered nothing, then we will put out a zero for the DB
		if (sTexttoParse.length() == 0 || sTexttoParse.equals("")) {
			if ( debug ) System.out.println("formatForDB- null text, returned>>"+bdAmount.toString().trim()+"<<");
			return bdAmount.toString().trim();
		}

		// first, try the text as a plain number in the 'editable' format

		try
		{
			if ( debug ) System.out.println("try to parse text from 'editable' format to database format (sText="+sTexttoParse+")");

			// Rounds to two more fraction digits than displayed, and divide keeps that scale. With
			// maxFractionDigits 1, "12.345" becomes 12.345 and then 0.123 (scale 3). Under
			// adjustBy100 the number is stored as typed, at the same scale.
			bdAmount = new BigDecimal(sTexttoParse).setScale((this.maxFractionDigits+2),java.math.BigDecimal.ROUND_HALF_UP);
			if( !this.adjustBy100 )
			{
				bdAmount = bdAmount.divide(big100,java.math.BigDecimal.ROUND_HALF_UP);
			}
			// Any zero is returned as "0" rather than, say, "0.000". That way clearing a field
			// compares equal to a stored "0" in parseToDB.
			if ( bdAmount.compareTo(new BigDecimal("0")) == 0 )
			{
				sAmount = new BigDecimal("0").toString().trim();
			}
			else
			{
				sAmount = bdAmount.toString().trim();
			}
		}
		catch( NumberFormatException nfe )
		{
			// apparently not...
			if ( debug ) System.out.println("oops.."+nfe);
			exLastException = nfe;
		}
		// Now, let's check to see that they didn't cut and paste something that looks right except for formatting
		if( exLastException != null )
		{
				if ( debug ) System.out.println("try to parse text from 'display' format to database format (sText="+sTexttoParse+")");
				// first, let's see if we can execute the parse, and not get a
				// parse exception trying to parse stray digits...
				try
				{
					// Only reached when the text is not a plain number, e.g. "12.5%". The percent
					// parse already divides by 100 and yields 0.125, so no further division is
					// done here.
					Number n = this.percentFormat.parse(sTexttoParse);
					if ( debug ) System.out.println("n = "+n);
					String sNumber = n.toString();
					if ( debug ) System.out.println("sNumber = "+sNumber);
					BigDecimal bdNumber = new BigDecimal(sNumber);
					if( this.adjustBy100 )
					{
						// Under adjustBy100 the stored value is the percent number itself
						bdNumber = bdNumber.multiply(big100);
					}
					if ( debug ) System.out.println("bdNumber = "+bdNumber);
					bdAmount = bdNumber.setScale((this.maxFractionDigits+2),java.math.BigDecimal.ROUND_HALF_UP);
					if ( debug ) System.out.println("bdAmount = "+bdAmount);

					// Same zero rule as the plain-number path.
					if ( bdAmount.compareTo(new BigDecimal("0")) == 0 )
					{
						sAmount = new BigDecimal("0").toString().trim();
					}
					else
					{
						sAmount = bdAmount.toString().trim();
					}
					// cool, we parsed it, so don't throw any exceptions
					exLastException = null;
					if ( debug ) System.out.println("sAmount = "+sAmount);
				}
				catch( ParseException pe )
				{
					if ( debug ) System.out.println("oops... Parse Exception"+pe);
					exLastException = pe;
				}
				catch( NumberFormatException nfe )
				{
					if ( debug ) System.out.println("oops... Number Format Exception"+nfe);
					exLastException = nfe;
				}
		}

		if( exLastException != null )
		{
			if ( debug ) System.out.println("formatForDB rejected text>>"+sTexttoParse+"<<");
			throw exLastException;
		}

		if ( debug ) System.out.println("formatForDB sText>>"+sTexttoParse+"<<");
		if ( debug ) System.out.println("formatForDB returned>>"+sAmount+"<<");

		return sAmount;
	}

	// formats a value before placing it in the edit mode of a field: a plain number without the %
	public String formatForEditMode(String sText, int iDbField, ANDARDBRecord dbRecord)  throws Exception {
		// Converts whatever text is given to the stored form first, so display and editable text
		// both work.
		String sTexttoParse = this.formatForDB(sText, dbRecord);
		java.math.BigDecimal digit = new java.math.BigDecimal(sTexttoParse);
		String sOneHundred = "100";
		BigDecimal bigHundred = new BigDecimal(sOneHundred); // get a BigDecimal version of 100
		BigDecimal product = this.adjustBy100 ? digit : (digit.multiply(bigHundred)); // and then just convert it to a Percent
		// formatForDB returns at most maxFractionDigits+2 fraction digits. Without adjustBy100,
		// multiplying by 100 leaves two trailing zeros, so the rounding only matters under
		// adjustBy100, where 12.345 becomes 12.3 (without it 0.123 becomes 12.300 and then 12.3).
		return (product.setScale(this.maxFractionDigits, java.math.BigDecimal.ROUND_HALF_UP)).toString();
	}

	public boolean processInsert(String sText, int iOffset, String sTexttoInsert, AttributeSet attrSet, ANDARDBRecord dbRecord, int iDbField, ANDARFormattedDocument thisDoc, boolean checkType )
	{
    boolean bOutcome = false;

		if ( debug ) System.out.println("processInsert:CurrentText>>"+sText+"<< str>>"+sTexttoInsert+"<< offset>>"+iOffset);

		// if we don't want to validate, just do the insert WITHOUT checking for percent sign or minus sign
		if ( !checkType )
		{
			try {
		  	// Unchecked inserts do not update the record.
		  	thisDoc.doInsert(iOffset,sTexttoInsert,attrSet);
		  	bOutcome = true;
		  } catch (BadLocationException e) {
				Toolkit.getDefaultToolkit().beep();
			}
			return bOutcome;
		}

		// validation is allowed, so let's see that we handle this cleanly
		String sProposedResult = "";

		if( sTexttoInsert.length() == 0 )
		{
			try {
		  	thisDoc.doInsert(iOffset,sTexttoInsert,attrSet);
		  	bOutcome = true;
		  } catch (BadLocationException e) {
				Toolkit.getDefaultToolkit().beep();
			}
			return bOutcome;
		}

		sProposedResult = sText.substring(0,iOffset)+sTexttoInsert+sText.substring(iOffset,sText.length());
		sProposedResult = sProposedResult.trim();
		if ( debug ) System.out.println("processInsert:sProposedResult>>"+sProposedResult+"<<");

		// the inserted text makes up the whole result (e.g. an initial value or a paste): accept it unchecked
		if( sTexttoInsert.equals(sProposedResult) && sTexttoInsert.length() > 1 )
		{
			if ( debug ) System.out.println("ANDARPercentFormatter, initialize insert, str>>"+sTexttoInsert+"<<");
			try {
		  	thisDoc.doInsert(iOffset,sTexttoInsert,attrSet);
		  	bOutcome = true;
		  } catch (BadLocationException e) {
				Toolkit.getDefaultToolkit().beep();
			}
			return bOutcome;
		}

		// Typed characters must be digits, '-' or '.'. Any other character, '%' included, is
		// refused with a beep.
		char[] acStrToInsert = sTexttoInsert.toCharArray();
		char[] acText = new char[acStrToInsert.length];
		int iCount = 0;
		for( int i=0;i<acText.length;i++ )
		{
			// see if we have tried to insert an illegal character
			if( !Character.isDigit(acStrToInsert[i]) )
			{
				if( acStrToInsert[ i ]   != '-' &&
				    acStrToInsert[ i ]   != '.' )
				{
					Toolkit.getDefaultToolkit().beep();
					if ( debug ) System.out.println("processInsert parse error:"+acStrToInsert[ i ]);
					return bOutcome;
				}
			}
			acText[iCount++] = acStrToInsert[ i ];
		}

		// now let's look for a decimal point and make sure there is only one
		int iDecimalPos = sProposedResult.indexOf('.');
		if( iDecimalPos >= 0 )
		{
			// A second '.' anywhere in the resulting text is refused.
			if( sProposedResult.length() > 1 && sProposedResult.indexOf('.',iDecimalPos+1) > 0 )
			{
				Toolkit.getDefaultToolkit().beep();
				if ( debug ) System.out.println("processInsert parse error: 2nd decimal separator rejected");
				return bOutcome;
			}
		}

		// let's see that the '-' is only in one place, minus
		int iMinusPos = sProposedResult.indexOf('-');
		// A minus sign is allowed only in the first position.
		if( iMinusPos > 0 )
		{
			Toolkit.getDefaultToolkit().beep();
			if ( debug ) System.out.println("processInsert parse error: minus sign only allowed in first position");
			return bOutcome;
		}

		if( sProposedResult.length() > 1 )
		{
			// iMinusPos is 0 or -1 here. This catches a second minus after a leading one, as in
			// "--5".
			if( sProposedResult.indexOf('-',iMinusPos+1) > 0 )
			{
				Toolkit.getDefaultToolkit().beep();
				if ( debug ) System.out.println("processInsert parse error: only one minus sign permitted");
				return bOutcome;
			}
		}

		try {
		  thisDoc.doInsert(iOffset,sTexttoInsert,attrSet);
		  bOutcome = true;
		}
		catch (BadLocationException e)
		{
  		Toolkit.getDefaultToolkit().beep();
  		return false;
 	  }

		if ( dbRecord != null ) {
			// Partial entries such as "-" or "." stay in the document. parseToDB rejects them, so
			// the record keeps its previous value until the text parses.
			parseToDB(null, dbRecord, iDbField, sProposedResult);
		}
		return bOutcome;
  }


  public boolean processRemove(String sText, int iOffset, int iCount, ANDARDBRecord dbRecord, int iDbField, ANDARFormattedDocument thisDoc, boolean checkType)
  {
	  boolean bOutcome = false;

		if ( debug ) System.out.println("processRemove:CurrentText="+sText+" offset="+iOffset+" len="+iCount);
		// reject a range that goes past the end of the text
		if( iOffset+iCount > sText.length() )
		{
			Toolkit.getDefaultToolkit().beep();
			if ( debug ) System.out.println("processRemove error: out of bounds");
			return bOutcome;
		}

		// if we don't want to validate, just do the remove without checking formatting or further editing
		if ( !checkType )
		{
			try {
		  	// Unchecked removals do not update the record.
		  	thisDoc.doRemove(iOffset,iCount);
		  	bOutcome = true;
		  } catch (BadLocationException e) {
				Toolkit.getDefaultToolkit().beep();
			}
			return bOutcome;
		}

		// validation is allowed, so let's see that we handle this cleanly
		String sProposedResult = "";

		// Removal never adds characters, so no character or sign checks are repeated. Only the
		// record update follows.
		sProposedResult = sText.substring(0,iOffset)+sText.substring(iOffset+iCount,sText.length());
		sProposedResult = sProposedResult.trim();
		if ( debug ) System.out.println("processRemove:sProposedResult="+sProposedResult);

		try {
		  thisDoc.doRemove(iOffset,iCount);
		  bOutcome = true;
		} catch (BadLocationException e) {
  		Toolkit.getDefaultToolkit().beep();
  		return false;
 	  }

		if ( dbRecord != null ) {
			// Text left unparseable by the removal leaves the record unchanged.
			parseToDB(null, dbRecord, iDbField, sProposedResult);
		}
		return bOutcome;
  } // processRemove

  public void setMaximumIntegerDigits( int iIntegralDigits )
  {
    this.maxIntegerDigits = iIntegralDigits;
		this.percentFormat.setMaximumIntegerDigits(iIntegralDigits);
  }
  public void setMaximumFractionDigits( int iFractionalDigits )
  {
    this.maxFractionDigits = iFractionalDigits;
		this.percentFormat.setMaximumFractionDigits(iFractionalDigits);
  }

  public void setMinimumIntegerDigits( int iMaxIntegralDigits )
  {
    this.minIntegerDigits = iMaxIntegralDigits;
		this.percentFormat.setMinimumIntegerDigits(iMaxIntegralDigits);
  }
  public void setMinimumFractionDigits( int iFractionalDigits )
  {
    this.minFractionDigits = iFractionalDigits;
    /* If requested precision is -1, go only by the system preference */
    switch (iFractionalDigits) {
    // Falls through on purpose. The minFractionDigits field keeps -1, while the format uses 1 or 0
    // depending on the system preference.
    case -1:
    	iFractionalDigits = ANDARSettings.getSystemPreferencesBoolean("Campaign.Report.Monitoring.percent.useOneDecimal", true)?1:0;
    default:
    	;
    }
		this.percentFormat.setMinimumFractionDigits(iFractionalDigits);
  }

	public String formatForDisplay( Object fieldValue )
	{
		BigDecimal bigDecimal = getBigDecimal( fieldValue );
  	return formatForDisplay( bigDecimal );
	} // formatForDisplay(fieldValue)

	public String formatForDisplay( BigDecimal fieldValue )
	{
		if( adjustBy100 )
		{
			// Dividing by 100 always terminates, so divide without a rounding mode cannot throw
			// here.
			fieldValue = fieldValue.divide(new BigDecimal((double)100));
		}

  	return percentFormat.format( fieldValue.doubleValue() );
	} // formatForDisplay(bigDecimal)

  /* method gets the current errors for the formatter.  This really needs to be mapped to problems the user can correct */
	public void getErrors(ErrorList errorList, ANDARDBRecord dbRecord, int iDbField)
	{
		// Reflects the last formatForDisplay call on this instance, not necessarily the field
		// passed in.
		if (!validValue) {
			// I guess we may as well get the field name right here, rather than relying on the caller to do so...
			String fieldName = dbRecord.getField(iDbField).getFieldName();
			// add a message indicating that this value is invalid
			errorList.add("Formatter.Percent.Invalid", dbRecord.getFieldString(iDbField).trim(), fieldName);
		}
	}

	public boolean isAdjustingBy100 () {
	  return this.adjustBy100;
	}


	public void setReturnBlankForZeroOrEmpty (boolean blankForZeroOrEmpty) {
		this.blankForZeroOrEmpty = blankForZeroOrEmpty;
	}

  /**
   * This method provides HTML components for formatted percentages
   * 
   */
  public String getHTMLString(HTMLComponentDataIF component) {
      StringBuilder sb = new StringBuilder();
      String truncated;
      
      sb.append("\n<div class=\"Percent " + component.getName() + component.editableClass() + "\">");

      // Uses the same adjustBy100 handling as formatForDisplay(BigDecimal).
      truncated = formatForDisplay(component.getValueString());
      // handle editable case
      if (component.isEditable()) {
          // An editable component without a record gets no input element, only the empty div.
          if (component.getRecord()!= null) {
              sb.append("<INPUT TYPE=TEXT NAME=\""+component.getName()+"\" size="+component.getFieldWidth()+" maxlength="+component.getSizeMax()+" onBlur='formatAmount(this, true)' onKeyUp='validateNegAmount(this);' value=\"" + truncated + "\" >");
          }
      } else {
          // handle readonly case
          sb.append("<INPUT TYPE=TEXT NAME=\""+component.getName()+"\" size=10 maxlength=10 value=\""+truncated+"\" READONLY>");
          
      }

      sb.append("</div>");
      return sb.toString();
  }
}
