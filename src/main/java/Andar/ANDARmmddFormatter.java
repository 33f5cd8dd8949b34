package Andar;

import Reach.NumericalInfoFormatter;

import WebAndar.WebComponents;

//
// mmdd formatter and table row error provider.
// Displays a stored MMdd value as MM/dd, checks every insert and remove
// in the field so that only a possible mmdd date can be typed, and lets
// parseToDB write the resulting MMdd string into the current DB record.
//
public class ANDARmmddFormatter
	extends ANDARFormatter
	implements HTMLFormatterIF {

	private static final boolean debug = false;
	private final java.text.SimpleDateFormat formatMonthDay = new java.text.SimpleDateFormat ("MM/dd");
	private final java.text.SimpleDateFormat formatMonthDayNoPad = new java.text.SimpleDateFormat ("MM/d");
	private final java.text.SimpleDateFormat formatCompact = new java.text.SimpleDateFormat ("MMdd");
	/**
	 * The year patterns are only ever parsed with 2012 appended. 2012 is a leap year, so 02/29 is
	 * accepted.
	 */
	private final java.text.SimpleDateFormat formatMonthDayYear = new java.text.SimpleDateFormat ("MM/dd/yyyy");
	private final java.text.SimpleDateFormat formatMonthDayNoPadYear = new java.text.SimpleDateFormat ("MM/d/yyyy");
	private final java.text.SimpleDateFormat formatCompactYear = new java.text.SimpleDateFormat ("MMddyyyy");

	public ANDARmmddFormatter () {
		// All six patterns are made non-lenient here, so month 13 or a day past the month's end,
		// such as 02/30, fails to parse instead of rolling over into the next month.
		formatMonthDay.setLenient(false);
		formatMonthDayNoPad.setLenient(false);
		formatCompact.setLenient(false);
		formatMonthDayYear.setLenient(false);
		formatMonthDayNoPadYear.setLenient(false);
		formatCompactYear.setLenient(false);
		
	}
	public ANDARmmddFormatter(CSVDecoder csvFormat) {
		this();
	}

	@Override
	public void setDisplayInvalidValue(boolean booleanDisplayOnError){
		// When this is false, no method here touches validValue, so getErrors reports whatever
		// value it last held.
		displayInvalidValue = booleanDisplayOnError;
	}//setDisplayInvalidValue()

	/**
	* Format a value to be displayed from an external table field type to
	* a display string.
	* A value that is not a valid mmdd is returned trimmed but unformatted.
	* @param vObject The value of the field object.
	* @return Returns the display string.
	*/
	@Override
	public String formatForDisplay(java.lang.Object vObject){
		if(vObject==null)
			return "";
		if(vObject.toString().trim().length()==0) 
			return "";
            java.util.Date dCompact;
            try{
            	// Example: a stored 304 becomes 0304, then 03042012, and displays as 03/04. Only
            	// one zero is ever added, so a value of one or two digits does not reach four.
            	String vObjectCompact = NumericalInfoFormatter.removeDecimals(vObject.toString().trim());
				
				if(vObjectCompact.length() < 4){
					vObjectCompact = "0" + vObjectCompact;
				}
				vObjectCompact += "2012";
                dCompact = formatCompactYear.parse(vObjectCompact);
                if(displayInvalidValue)
                	validValue = true;
            } catch (java.text.ParseException peCompact) {
            	if(displayInvalidValue)
            		validValue = false;
            	return vObject.toString().trim();
            }
            return formatMonthDay.format(dCompact);
	}//formatForDisplay (Object)

	/**
	* Format a value (the object to which the value provider is 
	* currently pointing).
	* @param vProvider The value provider which is currently sitting on this
	* this format.
	* @param vRecord The database record to which the value provider is 
	* currently pointing.
	* @param vColumnIndex The column in the current record that is my concern.
	* @return Returns the formatted string to display.
	*/

	@Override
	public String formatForDisplay(java.util.Vector vProvider, ANDARDBRecord vRecord, int vColumnIndex){
		return formatForDisplay(vRecord.getString(vColumnIndex));
	}//formatForDisplay (Vector, int)


	/**
	* Parse display string to the field parameter and return a status
	* to indicate if the field parameter was changed.
	* In the event that the formatter does not accept/parse the string
	* in the displayString parameter, the record will not be changed
	* and this method will return false.
	* @param vProvider The value provider which is currently sitting on this
	* this format.
	* @param vRecord The database record to which the value provider is 
	* currently pointing.
	* @param vColumnIndex The column in the current record that is my concern.
	* @param displayString The string as displayed.
	* @return boolean value which when true, shall signal to the provider to
	* change the field value for which this formatter was fired.
	*/
	@Override
	public boolean parseToDB(java.util.Vector vProvider, ANDARDBRecord vRecord, int vColumnIndex, java.lang.String displayString){
		String stringValue = displayString.trim();
		String stringCompact = "";
		// Clearing the field is always accepted and is written to the record as an empty string.
		if(stringValue.length()==0 || stringValue.equals("") ) {
			vRecord.setField(vColumnIndex, "");
			if(displayInvalidValue)
				validValue = true;
			return true;
		} //if
		// Anything shorter than the five chars of MM/dd is refused, so a partly typed date never
		// reaches the record.
		if(stringValue.length()<5){
			if(displayInvalidValue)
				validValue = false;
			return false;
		}
		try {
			stringCompact = formatForDB(stringValue, vRecord);
			if(displayInvalidValue)
				validValue = true;
		}  catch (java.text.ParseException peCompact) {
			if(displayInvalidValue)
				validValue = false;
			return false;
		}
		try {
			// Writing a value equal to the stored one is skipped and reported as no change.
			if(vRecord.getFieldString(vColumnIndex).trim().equals(stringCompact)) {
				if(displayInvalidValue)
					validValue = true;
				return false; // did not change
			} // if
			vRecord.setField(vColumnIndex, stringCompact);
			if(displayInvalidValue)
				validValue = true;
			return true; // did change
		} catch (java.lang.IllegalArgumentException iae) {
			if(displayInvalidValue)
				validValue = false;
// setField rejected the value
			return false;
		} //try
	} //parseToDB()

	/**
	* Format a date into a string ready for entering into the DB record
	* if it was a mmdd string
	* when the mmdd string is not valid, a ParseException is thrown.
	* Since the incoming string carries no year, we always 
	* assume a leap-year 
	* If the string is empty then return an empty string
	* @param displayString - the string presented in the mmdd format.
	* @exception java.text.ParseException - when the date string is bad, 
	* for example: "bad date", or a month and day that do not exist.
	*/
	@Override	
	public String formatForDB (String displayString, ANDARDBRecord vRecord) throws java.text.ParseException {
		java.util.Date dateMmdd;
		String yyyyMmdd = "";
		String stringValue = displayString.trim();
		java.text.ParseException peMonthDay = null;
		boolean peMonthDayBln = true;
		java.text.ParseException peMonthDayNoPad = null;
		boolean peMonthDayNoPadBln = true;
		java.text.ParseException peCompact = null;
		boolean peCompactBln = true;
		if(stringValue.trim().length()==0)  {
			if(displayInvalidValue)
				validValue = true;
			return "";
		}	
		// The patterns are tried in order MM/dd, MM/d, then MMdd, each with 2012 appended.
		// Example: 03/04 matches the first and 0304 the third; both return 0304, the month and day
		// with no year.
		try {
			dateMmdd = formatMonthDayYear.parse(stringValue + "/2012"); // try #1
			yyyyMmdd = formatCompact.format(dateMmdd).trim();
			if(displayInvalidValue)
				validValue = true;
		} catch (java.text.ParseException peMonthDay1) {
			peMonthDayBln = false;
			peMonthDay = peMonthDay1;
			if(displayInvalidValue)
				validValue = false;
		}
		if(!peMonthDayBln){
			try {
				dateMmdd = formatMonthDayNoPadYear.parse(stringValue + "/2012"); // try #2
				yyyyMmdd = formatCompact.format(dateMmdd).trim();
				if(displayInvalidValue)
					validValue = true;
			   } catch (java.text.ParseException peMonthDayNoPad1) {
				peMonthDayNoPadBln = false;
				peMonthDayNoPad = peMonthDayNoPad1;
				if(displayInvalidValue)
					validValue = false;
			}
		} //if
		// This runs whenever the first pattern failed, even after the second succeeded. Its result
		// replaces the second's only when it parses.
		if(!peMonthDayBln){
			try {
				dateMmdd = formatCompactYear.parse(stringValue + "2012"); // try #3
				yyyyMmdd = formatCompact.format(dateMmdd).trim();
				if(displayInvalidValue)
					validValue = true;
			} catch (java.text.ParseException peCompact1) {
				peCompactBln = false;
				peCompact = peCompact1;
				if(displayInvalidValue)
					validValue = false;
			}
		} //if
		// The exception is thrown only when all three fail, and it is always the one from the MMdd
		// attempt.
		if(!peMonthDayBln && !peMonthDayNoPadBln && !peCompactBln){
			if(displayInvalidValue)
				validValue = false;
			throw peCompact;
		}
		// The result holds no year, so 02/29 is stored as 0229.
		return yyyyMmdd;
	}//formatForDB ()
	
	/**
	* Method to tell the formatter to process the value for insert
	* into the underlaying stringBuffer of the formatter stipulated by
	* the formatted field. The mmdd is a field of length 5 (ex: 03/04)
	* and a partial date is e.g.; 6/, 06/1, 06/13, among other attemps.
	* Position 0 (start counting at 0) of the formatter can be 0-1, position 3
	* can be 0-3, position 2 must be '/', the rest of
	* positions can have any digit ih the range of ASCII 0-9 decimal.
	* @param vRecord the current ANDARDBRecord that is affected.
	* @param vColumnIndex The index of the field in this
	* @param stringBuffer to use for formatting data.
	* @param offset The offset within the buffer 
    * of the start of this insertion. 
	* @param str The string to insert
    * @param a The attributes to attach to the inserted
    *  characters.
	* @param bValidate indicated if the insert needs to be validated
	* or not.
	*/
	@Override	
	public boolean processInsert( 
			String stringBuffer, 
			int offset, 
			String str, 
			javax.swing.text.AttributeSet a,
			ANDARDBRecord vRecord, 
			int vColumnIndex,
			ANDARFormattedDocument anDoc,
			boolean bValidate){
				
			String compactStringToBeInserted = str;
			// With validation off, the text goes in unchecked and the record is not updated.
			if(!bValidate){
				try {
					anDoc.doInsert(offset, str, a);
					return true;
				} catch (javax.swing.text.BadLocationException eBadInsert) {
					System.out.println("ANDARmmddFormatter: insert exception");
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false;
				}
			} else if(compactStringToBeInserted.length()==0) {
				try {
					anDoc.doInsert(offset, str, a);
					return true;
				} catch (javax.swing.text.BadLocationException eBadInsert) {
					System.out.println("ANDARmmddFormatter: empty insert exception");
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false;
				}
			}
			// The checks below work on the whole field as it would read after the insert, trimmed.
			String remainingString = stringBuffer.substring(offset, stringBuffer.length());
			String compactStringAfterInsert = (stringBuffer.substring(0,offset) + str + remainingString).trim();

//
//	no more then 5 total characters
//
			if(compactStringAfterInsert.length()>5){	
				java.awt.Toolkit.getDefaultToolkit().beep();
				return false;
			}
//
//	all inserted chars must be digits or the '/'
//
		char[] strChars = str.toCharArray();
		// goodChars ends up a plain copy of strChars, because any rejected char returns before j
		// moves past i.
		char[] goodChars = new char[strChars.length];
		int j=0;
		for (int i=0; i<goodChars.length; i++) {
			if (!java.lang.Character.isDigit(strChars[i]) && strChars[i] != '/') {
				java.awt.Toolkit.getDefaultToolkit().beep();
				return false;
			} //if
			goodChars[j++] = strChars[i];
		} //for
//
//	an insert at positions 0, 1, 3 and 4 must start with a digit,
//	an insert at position 2 must start with a '/'
//
		switch(offset) {
			default:
				break;

			case 0: case 1: case 3: case 4:
				// Only the first inserted char is tested against its position. Later chars of a
				// multi-char insert are held only to digits and '/', plus the five-char checks
				// below.
				if(!java.lang.Character.isDigit(goodChars[0])){
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false;
				} //if

				break;

			case 2: // must be a '/'
				if(goodChars[0]!='/'){
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false;
				} //if
				break;

		} //switch
//
//	leading char of the 'MM' part can only be 0 or 1
//	leading char of the 'dd' part can only be 0, 1, 2 or 3
//
		char[] cG = str.toCharArray();
		// Example: a first month digit of 2 or a first day digit of 4 is refused at once, since no
		// month or day can start with it.
		switch(offset){
			default:
				break;

			case 0:
				if(cG[0]!='0' 	&& cG[0]!='1')	{
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false; // bad
				} //if
				break;

			case 3:
				if(cG[0]!='0' 	&& cG[0]!='1' && cG[0]!='2' && cG[0]!='3'){
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false; // bad
				} //if
				break;

		} //switch
//
// 1st two digits (the 'MM' part of the 'MMdd') must be from 1 to 12.
//
		if(compactStringAfterInsert.length() >= 2){
			// A '/' among the first two chars, as in 6/, makes parseInt throw. That exception is
			// ignored, so a single-digit month gets through. Example: 13 or 00 is refused.
			String mmS = compactStringAfterInsert.substring(0,2);
			try{
				if(Integer.parseInt(mmS) < 1 || Integer.parseInt(mmS) > 12){
					java.awt.Toolkit.getDefaultToolkit().beep();
					return false; // bad
				} // if
			}
			catch(NumberFormatException nfe){
			} //try
		} //if

//
//	if the inserted string has 5 chars, it must be
//	a valid MMdd or MM/dd by itself
//		
		if(str.trim().length()==5){
			// A pasted five-char string must parse on its own as MMdd or as MM/dd before the whole
			// field is checked.
			boolean mmddOK 		= true;
			boolean mmDdOK 		= true;
			try{
				formatCompactYear.parse(str.trim() + "2012");
		   	} catch (java.text.ParseException peMO) {
				mmddOK = false;
		   	}
			if(!mmddOK){
				try{
					formatMonthDayYear.parse(str.trim() + "/2012");
					mmDdOK = true;
			   	} catch (java.text.ParseException peMMDd) {
					mmDdOK = false;
		      	}
			}// if !mmddOK
			if(!mmddOK && !mmDdOK){
				java.awt.Toolkit.getDefaultToolkit().beep();
				return false; // bad
			}
		} // if length == 5
//
//	a full 5 char result must be a valid date
//
		if(compactStringAfterInsert.trim().length()==5){
			// The compact pattern is tried first. A value holding a '/' fails it and is retried as
			// MM/dd/2012, where the leap year lets 02/29 through.
			boolean yyyyMMddOK 		= true;
			boolean MMddyyyyOK 		= true;
			try{
				formatCompactYear.parse(compactStringAfterInsert + "2012");
			} catch (java.text.ParseException peSeparator) {
				yyyyMMddOK = false;
			}
			if(!yyyyMMddOK){
				try{
					formatMonthDayYear.parse(compactStringAfterInsert + "/2012");
			   	} catch (java.text.ParseException peMonthDayYear) {
					MMddyyyyOK = false;
				}
			}// if !yyyyMMddOK
			if(!yyyyMMddOK && !MMddyyyyOK){
				java.awt.Toolkit.getDefaultToolkit().beep();
				return false; // bad
			}
		} // if length == 5
		
//
//	needs the Separator
//
	if(compactStringAfterInsert.length()==2 && compactStringAfterInsert.indexOf('/')<0 && offset==stringBuffer.length()){
		// After two digits a '/' is added to the inserted text. Example: typing 3 after 0 inserts
		// 3/, so the field reads 03/ and the next digit lands at the day position.
		str = str.concat("/").trim();
		compactStringAfterInsert = compactStringAfterInsert.concat("/").trim();
	} //if
		
		try {
			// The document is changed before the record. If this insert fails, neither one
			// changes.
			anDoc.doInsert(offset , str, a);
		}
		catch (javax.swing.text.BadLocationException eBadInsert) {
			System.out.println("ANDARmmddFormatter: insert exception");
			java.awt.Toolkit.getDefaultToolkit().beep();
			return false;
		}
		if(	vRecord !=null) {
			// The result of parseToDB is ignored. A partial value such as 03/ is refused there and
			// leaves the record as it was, so the record changes only when the field holds five
			// chars that formatForDB accepts.
			parseToDB(null, vRecord, vColumnIndex, compactStringAfterInsert);
		} //if
	return true; // success
	} //processInsert()

	
	/**
	* Method to tell the formatter to process the value for remove
	* from the underlaying stringBuffer of the formatter stipulated by
	* the formatted field. The mmdd is a field of length 5 (ex: 03/04).
	* @param vRecord the current ANDARDBRecord that is affected.
	* @param vColumnIndex The index of the field in this
	* @param stringBuffer to use for formatting data.
	* @param offset The offset within the buffer 
    * of the start of this removal. 
	* @param str_len The length of the string to be removed
	* @param bValidate indicated if the remove needs to be validated
	* or not.
	*/
	@Override	
	public boolean processRemove( 
			String stringBuffer, 
			int offset, 
			int str_len, 
			ANDARDBRecord vRecord, 
			int vColumnIndex,
			ANDARFormattedDocument anDoc,
			boolean bValidate){
		// A range past the end of the buffer is refused before anything changes.
		if((offset + str_len)>stringBuffer.length()){
			java.awt.Toolkit.getDefaultToolkit().beep();
			return false;
		} //if
		if(!bValidate){	
			try {
				anDoc.doRemove(offset, str_len);
				return true;
			} catch (javax.swing.text.BadLocationException eBadRemove) {
				System.out.println("ANDARmmddFormatter: remove exception");
				java.awt.Toolkit.getDefaultToolkit().beep();
				return false;
			}
		} // if !bValidate
		// Removals are never refused for their shape; only the record update below depends on what
		// is left.
		String compactStringAfterRemove = (stringBuffer.substring(0,offset) + stringBuffer.substring(str_len+offset, stringBuffer.length())).trim();
		try {
			anDoc.doRemove(offset, str_len);
		}
		catch (javax.swing.text.BadLocationException eBadRemove) {
			System.out.println("ANDARmmddFormatter: remove exception");
			java.awt.Toolkit.getDefaultToolkit().beep();
			return false;
		}
		if(	vRecord !=null) {
			// Example: deleting the day from 03/04 leaves 03/, which parseToDB refuses, so the
			// record keeps 0304 until a full date is typed again. Removing everything clears the
			// record.
			parseToDB(null, vRecord, vColumnIndex, compactStringAfterRemove);
		} //if
		return true; // success
	} //processRemove()

	@Override
	public void getErrors(ErrorList errorList_, ANDARDBRecord vRecord_, int vColumnIndex_){
		// This reports the stored field value, not the typed text, under the key
		// Formatter.mmdd.Invalid.
		if(!validValue) {
			String strFieldName = vRecord_.getField(vColumnIndex_).getFieldName();
			errorList_.add("Formatter.mmdd.Invalid", vRecord_.getFieldString(vColumnIndex_).trim(), strFieldName);
		} //if
	} //getErrors()

	public String getHTMLString(HTMLComponentDataIF hcdif) { 
        StringBuilder html = new StringBuilder();
        html.append("\n<div class=\"MMDDDate " + hcdif.getName() + hcdif.editableClass() + "\">");
// get date
		String yyyymmDigits = NumericalInfoFormatter.removeDecimals( hcdif.getValueString() );
		int month = 0;
        int day = 0;
        try {
            int yyyymm = Integer.parseInt( yyyymmDigits );
            month = yyyymm / 100;
            day = yyyymm - (month * 100);
        }
		catch( Exception e ){}
// get components
		if (hcdif.getRecord() != null ) 
		html.append( WebComponents.getInputAccountDateComponent(
                hcdif.getRequest(),
                hcdif.getName(),
                0,
				month,
				day,
				"MD",
                hcdif.isEditable(),
				false					) );
		html.append("</div>");
      return html.toString();
	}//getHTMLString()	
}//ANDARmmddFormatter
