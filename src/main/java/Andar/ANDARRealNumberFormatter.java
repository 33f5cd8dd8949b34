package Andar;

import WebAndar.WebComponents;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/** Provides support for floating point numbers. Numbers are always
 *  rounded to specified decimal places.
 *  This aspect cannot be modified by the user.
 */
public class ANDARRealNumberFormatter extends ANDARFormatter
	implements HTMLFormatterIF
{
	/**
	 * When true, the steps of display, parsing and editing are traced to the console.
	 */
	public static boolean debug=false;

	public static final boolean NORMAL_SIGN_DECIMAL=true;
	public static final boolean NO_SIGN_DECIMAL=false;
	public static final boolean COMMA_SEPARATED=true;
	public static final boolean NO_COMMA_SEPARATED=false;
	
	@Deprecated  
	public static final boolean NO_DECIMALS=true;
	@Deprecated  
	public static final boolean WITH_DECIMALS=false;
	/**
	 * Chooses the fraction part of the pattern built in init.
	 */
	public static enum FractionDisplay {
		HIDE, // never show the fraction
		SHOW, // always show fraction even when the fraction is zero
		TRIM  // show the fraction without trailing zeros
		};
	public static final int DEFAULT_MAX_CHARS=20;
	public static final int DEFAULT_MAX_DECIMALS=2;
	public static final boolean DEFAULT_WITH_SIGN=true;
	public static final boolean DEFAULT_COMMA_SEPARATED=true;
	public static final FractionDisplay DEFAULT_FRACTION_DISPLAY; 
	
	static {
		DEFAULT_FRACTION_DISPLAY = FractionDisplay.SHOW;
	}
	
	private static final BigDecimal bigDecimalZero = new BigDecimal(0);
	private String zeroString = "";				// String to use in place of zero
	
	private NumberFormat formatter = null;
	private int maxDecimals;					// number of decimals that are displayable
	private int maxChars = 0;		 		    // max characters to use when formatting
	private boolean withSignDecimal;			// true if a minus sign is allowed

	public ANDARRealNumberFormatter()   
	{
		this(DEFAULT_MAX_CHARS);
	}
	
	public ANDARRealNumberFormatter(int maxChars)
	{
		this(maxChars, DEFAULT_MAX_DECIMALS);
	}
	public ANDARRealNumberFormatter(int maxChars, int maxDecimals)
	{
		this(maxChars, maxDecimals, DEFAULT_WITH_SIGN);
	}
	public ANDARRealNumberFormatter(int maxChars, int maxDigits, boolean withSignDecimal)
	{
		this(maxChars, maxDigits, withSignDecimal, DEFAULT_COMMA_SEPARATED);
	}
	
	public ANDARRealNumberFormatter(int maxChars, int maxDecimals, boolean withSignDecimal, boolean commaSeparated)
	{
		this(maxChars, maxDecimals, withSignDecimal, commaSeparated,DEFAULT_FRACTION_DISPLAY);
	}
	
	@Deprecated  // use the version with fraction display
	public ANDARRealNumberFormatter(int maxChars, int maxDecimals, boolean withSignDecimal, boolean commaSeparated, boolean hideFraction)
	{
		this(maxChars, maxDecimals, withSignDecimal, commaSeparated, hideFraction?FractionDisplay.HIDE:FractionDisplay.SHOW);
	}
	
	public ANDARRealNumberFormatter(FractionDisplay fractionDisplay)
	{
		this(DEFAULT_MAX_CHARS, DEFAULT_MAX_DECIMALS, DEFAULT_WITH_SIGN,DEFAULT_COMMA_SEPARATED,fractionDisplay);
	}
	
	public ANDARRealNumberFormatter(int maxChars, int maxDecimals, boolean withSignDecimal, boolean commaSeparated, FractionDisplay fractionDisplay)
	{
		init(maxChars, maxDecimals, withSignDecimal, commaSeparated,fractionDisplay);
	}
	/**
	 * Builds the DecimalFormat pattern. With 2 decimals, SHOW, commas and sign it is
	 * "#,##0.00;-#"; with TRIM it is "#,##0.##;-#"; with HIDE it is "#,##0;-#".
	 */
	private void init(int maxChars, int maxDecimals, boolean withSignDecimal, boolean commaSeparated, FractionDisplay fractionDisplay)
	{
		// Kept in constructor order so the CSVDecoder constructor reads the same fields back.
		parameters  = maxChars + "," + maxDecimals + "," + withSignDecimal + "," + commaSeparated + ","+fractionDisplay.name();
		this.maxChars = maxChars;
		this.maxDecimals = maxDecimals;
		this.withSignDecimal = withSignDecimal;
		StringBuilder builder = new StringBuilder(14);
		builder.append("0");  // make sure leading zero included
		int filler='#';
		// SHOW deliberately falls through into TRIM after switching the filler to '0'. HIDE
		// matches no case and adds no fraction part.
		switch(fractionDisplay) {
		case SHOW:
			filler='0';
		case TRIM:
			builder.append('.');
			for (int i =0;i<maxDecimals;++i)
				builder.append((char)filler);
			break;
		}
		if (commaSeparated)
			builder.insert(0, "#,##");
		if (withSignDecimal)
			builder.append(";-#");
		formatter=new DecimalFormat(builder.toString());
		// With the default SHOW and 2 decimals the zero string is "0.00".
		zeroString=formatter.format(0);
}
	public ANDARRealNumberFormatter(CSVDecoder decoder)
	{
		// Fields are read in the order written by init. The fallback for maxChars here is 25, not
		// DEFAULT_MAX_CHARS.
		int maxC=decoder.getNextInt(25);
		int maxD=decoder.getNextInt(DEFAULT_MAX_DECIMALS);
		boolean withSign=decoder.getNextBoolean(DEFAULT_WITH_SIGN);
		boolean withComma=decoder.getNextBoolean(DEFAULT_COMMA_SEPARATED);
		String fractionDisplay = decoder.getNextField(DEFAULT_FRACTION_DISPLAY.name());
		FractionDisplay display;
		try {
		 display = FractionDisplay.valueOf(fractionDisplay);
		}
		catch(IllegalArgumentException e) { // if we failed to match the name
			boolean hide = (new CSVDecoder(fractionDisplay).getNextBoolean());
			display= hide?FractionDisplay.HIDE:FractionDisplay.SHOW;
		}
		init(maxC,maxD,withSign, withComma,display);
	}

	/** Defines a String to be displayed when the number is zero
	 */
	public void setZeroString(String zeroString)
	{
		// Trimmed because formatForDB compares trimmed input against it. A null argument throws
		// NullPointerException.
		this.zeroString=zeroString.trim();
	}
	
	/** Get the String that will be used in place of zero
	 */
	public String getZeroString()
	{
		return zeroString;
	}
	
	/** Formats for display, with optional separator (default is comma) 
	 *  and optional decimal points
	 */
	public String formatForDisplay(Vector list, ANDARDBRecord rec, int fld)
	{
		// validValue is read by getErrors after this call.
		validValue = true;
		String text = rec.getString(fld);
		String sReturn="";

		if (debug)
			System.out.println("ANDARRealNumberFormatter.formatForDisplay:"+text);

		// Empty text is shown as the zero string
		if (text.length()==0) 
			return getZeroString();
		
		// Leave alone any value that's not numeric, if they want
		if (getDisplayInvalidValue()) {
			// Only runs when invalid values are to be shown. A non-numeric value is then returned
			// unchanged and validValue is cleared.
			try {
				BigDecimal bigDecimal = new BigDecimal(text);
				validValue=true;
			}
			catch(NumberFormatException x) {
				validValue=false;
				return text;
			}
			catch(Exception x) {
				validValue=false;
				return text;
			}
		}
		
		BigDecimal bigDecimal = rec.getFieldBigDecimal(fld);
		// compareTo, not equals, so "0.00" also counts as zero regardless of scale.
		if (bigDecimal.compareTo(bigDecimalZero)==0)
			return getZeroString();
		// Formatting uses the exact decimal, so no digits are lost to double precision.
		sReturn = formatter.format(bigDecimal);
		if (debug)
			System.out.println("ANDARRealNumberFormatter.formatForDisplay return="+sReturn);
		return sReturn;
	}
	
	public String formatForDisplay(Object obj)
	{
		return formatForDisplay(getBigDecimal(obj));
	}
	public String formatForDisplay(BigDecimal value)
	{
		return formatForDisplay(value,true);
	}
	public String formatForDisplay(BigDecimal value,boolean justify)
	{
		String sFmt=formatter.format(value);
		
		//	Right justify within maxChars if asked
		if (justify && sFmt.length() < maxChars) {
			sFmt = new String(new char[maxChars - sFmt.length()]).replace('\0', ' ') + sFmt;
		}
		
		return sFmt;
	}
	
	
	/** Formats for db
	 */
	public boolean parseToDB(Vector list, ANDARDBRecord rec, int fld, String text) 
	{
		String sAmount="";

		if (debug) {
			System.out.println("ANDARRealNumberFormatter.parseToDB() entered, text>>>" + text + "<<<");
			System.out.println("ANDARRealNumberFormatter.parseToDB(), Field's current value>>>" +
								rec.getFieldString(fld) + "<<<");
		}
		text = text.trim();
		
		// Get formatted value
		try {
			sAmount = formatForDB(text,rec);
		}
		catch(Exception ef) {
			if (debug)
				System.out.println("ANDARRealNumberFormatter.parseToDB rejected text>>" + text + "<<");
			return false;
		}
		
		// Store the value if it changed
		try {
			String recordAmount = rec.getFieldString(fld).trim(); 
			
			if (debug) {
				System.out.println("ANDARRealNumberFormatter.parseToDB sAmount>>" + sAmount + "<<");
				System.out.println("ANDARRealNumberFormatter.parseTODB sRecordAmount>>" + recordAmount + "<<");
			}
				
			// Quietly exit if nothing has changed
			if (recordAmount.compareTo(sAmount)==0) {
				if (debug) 
					System.out.println("ANDARRealNumberFormatter.parseToDB- no DBRecord change");
				return false;
			}
			
			if (debug) 
				System.out.println("ANDARRealNumberFormatter.parseToDB updating record with>>>" + sAmount + "<<<");
			rec.setField(fld, new BigDecimal(sAmount));
			
			if (debug)
				System.out.println("ANDARRealNumberFormatter: Exiting parseToDB(), wrote>>" + rec.getFieldString(fld) + "<<");
		}
		
		catch(IllegalArgumentException x) {
			if (debug)
				System.out.println("ANDARRealNumberFormatter.parseToDB formatting error");
			return false;
		}
		return true;
	}
	
	/** Format passed value for storage in DB
	 *  - if passed value is not valid an exception will be thrown - simpler to just let the
	 *    underlying formatter thrown an Exception, since it knows how to interpret decimal strings
	 */
	public String formatForDB(String amount, ANDARDBRecord rec) throws Exception
	{
		String sAmount="";
		amount = amount.trim();
		
		if (debug)
			System.out.println("ANDARRealNumberFormatter.formatForDB received text>>" + amount + "<<");

		// Treat null string as 0 value- trim before we store
		Exception ThrowExcept = null;
		String sReturn = "";
		BigDecimal zero = new BigDecimal("0");
		if (amount.length()==0 || amount.equals("")) {
			
			if (debug)
				System.out.println("ANDARRealNumberFormatter.formatForDB- null text, returned>>" +
										zero.toString().trim() + "<<");
			return zero.toString().trim();
		}
		
		// We may receive zero string
		if (amount.equals(getZeroString())) {
			if (debug)
				System.out.println("ANDARRealNumberFormatter.formatForDB- zeroString text, returned>>" +
										zero.toString().trim() + "<<");
			return zero.toString().trim();
		}
		
		// Determine well-formed value
		try {
			BigDecimal value = new BigDecimal(amount);	// if we succeed, we got a valid database format
																	// otherwise, they may have wanted to use a number format (e.g. le numero francaise)
			value = value.setScale(maxDecimals,BigDecimal.ROUND_HALF_UP);

			// Strip extraneous characters 
			if (value.compareTo(zero)==0)
				sAmount=zero.toString().trim();
			else
				sAmount=value.toString().trim();
		} catch( NumberFormatException e) {
			ThrowExcept = e;
		}
		// If database format did not work, try the specified decimal format
		if (ThrowExcept != null) {
			try {
				String temp;
				// parse returns a Long or Double, whose toString BigDecimal can read.
				temp = formatter.parse(amount).toString();
				BigDecimal value = new BigDecimal(temp);	
				value = value.setScale(maxDecimals,BigDecimal.ROUND_HALF_UP);

				// Strip extraneous characters 
				if (value.compareTo(zero)==0)
					sAmount=zero.toString().trim();
				else
					sAmount=value.toString().trim();
					
				ThrowExcept = null;
			} catch (ParseException e) {
				ThrowExcept = e;
			} catch (NumberFormatException e) {
				ThrowExcept = e;
			}
		}
		
		// Check whether next step was successful
		if (ThrowExcept != null) {
			if (debug)
				System.out.println("ANDARRealNumberFormatter.formatForDB rejected text>>" + amount + "<<");
			throw(ThrowExcept);
		}
		
		sReturn=sAmount; 
		if (debug)
			System.out.println("ANDARRealNumberFormatter.formatForDB returned>>" + sReturn + "<<");
		return sReturn;
	}
	
		
	public String formatForEditMode(String text, int index, ANDARDBRecord rec) throws Exception
	{
		// Use same format as for DB
		return(formatForDB(text, rec));
	}
		
	/** Validates the insertion, and reformats result
	 */
	public boolean processInsert(String currentText,
								int offset, String str, AttributeSet attr,
								ANDARDBRecord rec, int fld, ANDARFormattedDocument doc, boolean preValidated)
	{
		int iRemove = 0;
		
		// Without prevalidation the text is inserted unchecked
		if (debug)
			System.out.println("ANDARRealNumberFormatter.processInsert:CurrentText>>" + currentText + "<< " +
								"str>>" + str + "<< offset>>" + String.valueOf(offset));

		if (!preValidated) 
			try {
				doc.doInsert(offset, str, attr);
				return true;
			}
			catch (BadLocationException e) {
				System.out.println("ANDARRealNumberFormatter: insert exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		
		// An empty insert goes straight to the document
		if (str.length()==0) {
			try {
				doc.doInsert(offset, str, attr);
				return true;
			}
			catch (BadLocationException e) {
				System.out.println("ANDARRealNumberFormatter: empty insert exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}	
		
		// Convenient for processing inserted text to include previous contents on left
		String sProposedResult= currentText.substring(0,offset) + str + currentText.substring(offset,currentText.length()).trim();
		if (debug)
			System.out.println("ANDARRealNumberFormatter.processInsert:sProposedResult>>" + sProposedResult + "<<");

		// Reject insert if result is too long
		if (maxChars >=0) {
			int decimalAdjustment=0;
			if (withSignDecimal) decimalAdjustment=1;
			int periodPos = sProposedResult.lastIndexOf('.');
			if (periodPos==-1 && sProposedResult.length()+decimalAdjustment > maxChars || 
				(periodPos>-1 && periodPos + decimalAdjustment > maxChars))
					{
					if (debug)
						System.out.println("ANDARRealNumberFormatter: size error");
					Toolkit.getDefaultToolkit().beep();
					return false;
					}
		}
		else if (rec != null)
		{
			if (sProposedResult.length() > rec.getField(fld).getMaxWidth())
				{
				if (debug)
					System.out.println("ANDARRealNumberFormatter: size error");
				Toolkit.getDefaultToolkit().beep();
				return false;
				}
		}

		// This routine is called on document initialization, mysteriously
		if (str.equals(sProposedResult) && str.length() > 1) {
			try {
				str = formatForDB(str,rec);
				sProposedResult = formatForDB(sProposedResult,rec);
				if (debug)
					System.out.println("ANDARRealNumberFormatter, initialize insert, str>>" + str + "<<");
			}
			catch(Exception e) {
			};
		}
		
		// Insert valid characters into field
		
		char[] strAry = str.toCharArray();
		char[] strAryValid = new char[strAry.length];
		int numValid = 0;
		// Grouping commas are not accepted, so edited text must be plain digits. One bad character
		// rejects the whole insert.
		for (int i = 0; i < strAryValid.length; i++) {
			if ( !Character.isDigit(strAry[i]) && !(strAry[i]=='-' && withSignDecimal) && strAry[i] != '.') {
				Toolkit.getDefaultToolkit().beep();		// signal user
				if (debug)
					System.err.println("ANDARRealNumberFormatter.processInsert parse error:" + strAry[i]);
				return false;
				  }
			else
				strAryValid[numValid++] = strAry[i];
		}
		
		// Do not allow more than 1 decimal separator
		int iLoc = sProposedResult.indexOf('.');
		if (iLoc >= 0) {
			// Rejects a second '.' anywhere after the first.
			if (sProposedResult.length()>1 && sProposedResult.indexOf('.', iLoc + 1) > 0) {
				Toolkit.getDefaultToolkit().beep();		// signal user
				if (debug)
					System.err.println("ANDARRealNumberFormatter.processInsert parse error: 2nd decimal separator rejected");
				return false;
			}
			
			
			// Limit the number of decimals on screen
			if (sProposedResult.length() - sProposedResult.indexOf('.') - 1 > maxDecimals) {
				Toolkit.getDefaultToolkit().beep();		// signal user
				if (debug)
					System.err.println("ANDARRealNumberFormatter.processInsert parse error: disallow more than max decimal digits");
				return false;
			}
		}
	
		
		// Do not allow the minus sign anywhere but first position
		iLoc=sProposedResult.indexOf('-');
		if (iLoc>0)
		{
			Toolkit.getDefaultToolkit().beep();		// signal user
			if (debug)
				System.err.println("ANDARRealNumberFormatter.processInsert parse error: minus sign only allowed in first position");
			return false;
		}
		else if (sProposedResult.length()>1 && sProposedResult.indexOf('-',iLoc+1)>0)
		{
			Toolkit.getDefaultToolkit().beep();		// signal user
			if (debug)
				System.err.println("ANDARRealNumberFormatter.processInsert parse error: only one minus sign permitted");
			return false;
		}

		// If we have reached this point, an insert is to take place
		try {
			doc.doInsert(offset, str, attr);
		}
		catch (BadLocationException e) {
			System.err.println("ANDARRealNumberFormatter: insert exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		// The result is ignored. Partial text such as "-" or "." fails to parse and leaves the
		// record as it was.
		if (rec != null)
			parseToDB(null,rec,fld,sProposedResult);
		return true;
	} 	// end processInsert
	
	/** 
	 *  Validates the deletion, which also includes the delete or backspace key
	 *  whenever possible. 
	 */
	public boolean processRemove(String currentText,
								int offset, int length,
								ANDARDBRecord rec, int fld, ANDARFormattedDocument doc, boolean preValidated)
	{
		if (debug)
			System.out.println("ANDARRealNumberFormatter.processRemove:CurrentText=" + String.valueOf(currentText) + " offset=" +
								String.valueOf(offset) + " len=" + length);
	
		// extract characters
		if (offset+length > currentText.length()) {
			Toolkit.getDefaultToolkit().beep();					// signal user
			if (debug)
				System.out.println("ANDARRealNumberFormatter.processRemove error: out of bounds");
			return false;
		}

		// without prevalidation the text is removed unchecked
		if (!preValidated) 
			try {	
				doc.doRemove(offset, length);
				return true;
			}
			catch (BadLocationException e) {
				System.out.println("ANDARRealNumberFormatter: remove exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}		
		
		// Get current amount
		String sProposedResult= currentText.substring(0,offset) + currentText.substring(offset+length,currentText.length());
		sProposedResult = sProposedResult.trim();	
		
		if (debug)
			System.out.println("ANDARRealNumberFormatter.processRemove:sProposedResult=" + sProposedResult);
		
		// Record if possible	
		try {
			doc.doRemove(offset, length);
		}
		catch (BadLocationException e) {
			System.out.println("ANDARRealNumberFormatter: remove exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		
		if (rec != null)
			parseToDB(null,rec,fld,sProposedResult);
			
		return true;
	} 	// end processRemove

	/** Determines if the current value is correctly formed
	 */
	public void getErrors(ErrorList errorList, ANDARDBRecord fields, int fldSequence)
	{
		// check the raw value, invalid ones included
		boolean original=getDisplayInvalidValue(); 
		setDisplayInvalidValue(true);
		formatForDisplay(new Vector(), fields, fldSequence);  // will set validValue flag
	    setDisplayInvalidValue(original); 
		if (!validValue)
		{
			errorList.add("Formatter.RealNumber.Invalid", fields.getString(fldSequence), fields.getField(fldSequence).getFieldName());
		}
	}

	public String getHTMLString(HTMLComponentDataIF component) {
		String name = component.getName();
		String value = component.getValueString();
		int maxlength = component.getSizeMax();
		int size = component.getFieldWidth();
		// No unit is shown for real numbers.
		String unit="";
		boolean readonly = !component.isEditable();
		StringBuilder builder = new StringBuilder( );
		builder.append("\n<div class=\"ANDARRealNumberFormatter ").append(component.getName()).append(component.editableClass()).
		append("\">").
		append("\n"+WebComponents.getInputAmount(name,value,maxlength,size,unit,readonly)).
		append("\n</div>");
		return builder.toString();
		}

} // end class ANDARRealNumberFormatter
