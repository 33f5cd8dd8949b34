/*
 * Converts dates between an eight-digit stored form (yyyyMMdd) and a display form picked by a
 * format code, and checks each keystroke typed into a date field. Every constructor first calls
 * init for the year tolerance. It then picks the display patterns either from an explicit code
 * (setDateFormat) or from the system Date.Format preference (processDateFormatPreference). Display
 * runs through format, which parses the stored text with format2 and renders it with format0 or
 * the smart formatter; storage runs the other way through parseToDB and formatForDB. processInsert
 * and processRemove edit the document in edit mode and, when given a record, pass the proposed
 * text to parseToDB. The inherited validValue flag carries the outcome of the last format or
 * syntax check to getErrors.
 */
package Andar;

import WebAndar.WebComponents;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Besides the field-editing hooks it overrides, the class supplies the HTML form of the control
 * through getHTMLString and getDataTypeForScript.
 */
public class ANDARDateFormatter extends ANDARFormatter
    implements HTMLFormatterIF
{
  /**
   * Largest distance, in years, between a fully typed year and iCurrentYear that passes without
   * the warning dialog; with 10 and a current year Y, years Y-10 through Y+10 pass.
   */
  private int yearsTolerance = 0;
  /**
   * Set only in init, so it keeps the year in which the formatter was built.
   */
  private int iCurrentYear = 0;
  /**
   * Code that decides which syntax check and slash rule processInsert applies; only setDateFormat
   * can leave it at the long month-name code.
   */
  private String preferredDateFormat;
  /**
   * Main display pattern, also the first pattern tried when display text is parsed back.
   */
  private java.text.SimpleDateFormat format0;
  /**
   * Variant of format0 that takes one-digit month and day.
   */
  private java.text.SimpleDateFormat format1;
  /**
   * Storage pattern, the same for every display code, so a stored value always looks like
   * 19990131.
   */
  private final java.text.SimpleDateFormat format2 =
      new java.text.SimpleDateFormat("yyyyMMdd");
  /**
   * Slash-free pattern tried after format0 fails, so digits typed without separators still parse.
   */
  private java.text.SimpleDateFormat format3;
  /**
   * Month-and-day pattern; stays null for the YYYYMMDD code.
   */
  private java.text.SimpleDateFormat format4;
  /**
   * These three render single pieces of today's date for the "c" shortcut in autoInsert.
   */
  private final java.text.SimpleDateFormat formatMM = new java.text.SimpleDateFormat("MM");
  private final java.text.SimpleDateFormat formatDD = new java.text.SimpleDateFormat("dd");
  private final java.text.SimpleDateFormat formatYYYY = new java.text.SimpleDateFormat("yyyy");

  /**
   * Years the user has already been warned about; a year in this set skips the dialog, so each
   * out-of-range year is reported at most once per formatter. It is created on the first warning.
   */
  private java.util.Set<Integer> yearSet = null;
  /**
   * Display pattern with an abbreviated month name, used outside edit mode when usingSmartDates is
   * true.
   */
  private java.text.DateFormat smartFormatter;
  /**
   * Read once per instance; true only when the SmartDates preference is on and the web side is not
   * initialized.
   */
  private boolean usingSmartDates = (ANDARSettings.getSystemPreferencesBoolean("SmartDates",false) && !Andar_2.isWebIntialized());
  /**
   * Every call to parse() holds this lock while it runs, because SimpleDateFormat keeps mutable
   * state during a parse.
   */
  private java.util.concurrent.locks.Lock parseLock = new java.util.concurrent.locks.ReentrantLock();
  /**
   * Static, so turning it on traces every instance to the console.
   */
  public static boolean debug = false;

  /**
   * Fallback code used when no recognized code is given or configured.
   */
  public static final String DEFAULT_DATE_FORMAT = "YYYYMMDD";
  /**
   * Recognized only by setDateFormat; processDateFormatPreference replaces any other value with
   * the default.
   */
  public static final String LONG_DATE_FORMAT    = "MMMMMddyyyy";

  public ANDARDateFormatter()
  {
    // Uses a ten-year tolerance and takes the format from the system preference.
    this(10);
  }

  public ANDARDateFormatter(int yearTolerance) throws IllegalArgumentException
  {
    // init must come first, because setDateFormat appends to the parameters string that init
    // starts.
    init(yearTolerance);
    processDateFormatPreference();
  }

  public ANDARDateFormatter(int yearTolerance, String dateFormat)
      throws IllegalArgumentException
  {
    init(yearTolerance);
    // The explicit code replaces the preference lookup entirely.
    setDateFormat(dateFormat);
  }

  /**
   * Reads the years tolerance and an optional date format from the decoder
   */
  public ANDARDateFormatter(CSVDecoder decoder)
      throws IllegalArgumentException
  {
    // The first field is the tolerance; getNextInt consumes it before hasNext looks for an
    // optional format field.
    init(decoder.getNextInt());
    if(decoder.hasNext())
      setDateFormat(decoder.getNextField());
    else processDateFormatPreference();
  }

  /**
   * sets up needed initilization and saves parameter for later use
   * @param yearTolerance int
   * @throws IllegalArgumentException
   */
  private void init(int yearTolerance) throws IllegalArgumentException
  {
    if (yearsTolerance < 0)
      throw new IllegalArgumentException();
    // parameters begins as the tolerance alone, e.g. "10"; setDateFormat later appends ",code",
    // giving "10,MMDDYYYY".
    parameters = "" + yearTolerance;
    yearsTolerance = yearTolerance;
    // Takes the year by formatting the current moment with a four-digit yyyy pattern and parsing
    // the digits.
    iCurrentYear = Integer.parseInt(new java.text.SimpleDateFormat("yyyy").
                                    format(new java.util.Date()));

  }

  /**
   * Formats the value for display in a field
   * @return java.lang.String
   */
  @Override
  public String formatForDisplay(Object originalValue)
  {
    // A null value shows as an empty field and never reaches the parser.
    if(originalValue == null)
      return "";
    return format(originalValue.toString().trim());
  }

  /**
   * Returns the date using the preferred date format for the system
   * @param vFields java.util.Vector
   * @param dBRec ANDARDBRecord
   * @param iFieldIndex int
   * @return String
   */
  @Override
  public String formatForDisplay(java.util.Vector vFields,ANDARDBRecord dBRec,int iFieldIndex) {
		if(debug)
		  System.out.println("formatForDisplay:" + dBRec.getFieldString(iFieldIndex));

		// Works from the raw stored string in the record rather than from vFields.
		return format(dBRec.getFieldString(iFieldIndex).trim());
	}

  /**
   * Formats the given String to display in a field
   * @param dateIn String
   * @return String
   */
  public String format(String dateIn)
  {
    String dateStr = null;
    java.util.Date dateTemp = null;

    // Starts as valid; only the failure branches below clear it.
    validValue = true;

    dateStr = dateIn.trim();
    if (dateStr.length() == 0)
      return "";

    // Numeric text that is not eight digits cannot be a stored yyyyMMdd value. For example
    // "1999013" (seven digits) gives "" unless displayInvalidValue is set, in which case the raw
    // text is shown.
    if ((dateStr.length() != 8) && AndarUtilities.isNumeric(dateStr))
    {
      validValue = false;
      return ( displayInvalidValue ? dateIn : "");
    }
    try
    {
    	// format2 is non-lenient, so a stored value such as 19990231 fails here instead of rolling
    	// into March.
    	dateTemp = parse(format2, dateIn);
    }
    catch (java.text.ParseException pe) {
    	// Text that does not parse is shown unchanged and marked invalid, so text already in
    	// display form passes through untouched.
    	validValue = false;
      if ((dateIn.length() == 23) && (dateIn.charAt(19) == '.')) {

      }
      return dateIn;
    }
    catch (NumberFormatException nfe)
    {
      // Handled the same way as a parse failure: raw text returned and the value marked invalid.
      validValue = false;
      return dateIn;
    }

    dateStr = null;
    // The smart pattern is used only outside edit mode, so the text being edited always matches
    // the pattern processInsert checks.
    if (usingSmartDates && !isEditMode())
    	dateStr = smartFormatter.format(dateTemp);
    else
    	dateStr = format0.format(dateTemp);

    if (debug)
        System.out.println("formatForDisplay return = " + dateStr);
    return dateStr;
  }

  /**
   * Internal method to allow for concurrent date format parsing
   * @param format SimpleDateFormat
   * @param text String
   * @return Date
   * @throws ParseException
   */

  private java.util.Date parse(java.text.DateFormat format, String text) throws java.text.ParseException
  	{
  	// Trims the text, then holds parseLock only for the parse itself. The finally block releases
  	// the lock even when parse throws, and the ParseException reaches the caller unchanged.
  	java.util.Date dateTemp = null;
  	try
  		{
  		parseLock.lock();
  		dateTemp = format.parse(text.trim());
  		}// try
  	catch (ParseException pe)
  		{
  		throw pe;
  		}
  	finally
  		{
  		parseLock.unlock();
  		}
    return(dateTemp);
  	}// parse

  @Override
  public boolean parseToDB(Vector vFields,ANDARDBRecord dBRec,int iFieldIndex,String sText) {
    String dateStrForDB = null;


    // Returns true only when the field was cleared or changed to a new value; incomplete,
    // unparsable or unchanged input returns false and leaves the record alone.
    String dateIn = sText.trim();
    if(debug)
    {
	  	System.out.println("parseToDB() entered, text>>>" + sText + "<<<");
	  	System.out.println("parseToDB(), Field's current value>>>" + dBRec.getFieldString(iFieldIndex) + "<<<");
    }

    // Empty input clears the stored field and reports a change, even if the field was already
    // empty.
    if ((dateIn.length() == 0) || dateIn.equals(""))
    {
  		if(debug)
            System.out.println("parseToDB- empty date written");
  		dBRec.setField(iFieldIndex, "");
      return true;
    }
    //check date is complete
    if (dateIn.length() < 10)
    {
  	  // Anything shorter than ten characters, such as the partial 01/31/19 seen while typing, is
  	  // refused without touching the record, so a date is stored only once it is fully typed.
  	  if(debug)
        System.out.println("parseToDB- incomplete date rejected");
      return false;
    }

    try
    {
      // Converts display text to the eight-digit stored form; text that no pattern accepts ends up
      // in the catch below.
      dateStrForDB = formatForDB(dateIn,dBRec);
    }
    catch (java.text.ParseException pe)
    {
  	  if(debug)
  		  System.out.println("parseToDB rejected text>>"+dateIn+"<<");
      return false;
    }

    try {
      String currentValueInRecord = dBRec.getFieldString(iFieldIndex).trim();
      // An unchanged value returns false, so callers can tell that nothing was written.
      if(currentValueInRecord.equals(dateStrForDB)){
    	  if(debug)
    		  System.out.println("parseToDB- no DBRecord change");
    	  return false;
      }
      else{
    	  if(debug)
    		  System.out.println("parseToDB updating record with>>>"+dateStrForDB+"<<<");
    	  dBRec.setField(iFieldIndex, dateStrForDB);
    	  if(debug)
    		  System.out.println("Exiting parseToDB(), wrote:" + dBRec.getFieldString(iFieldIndex));
    	  return true;
      }
    }
    catch (IllegalArgumentException e) {
  	  if(debug)
  		  System.out.println("parseToDB formatting error");
      return false;
    }
  }//parseToDB

  @Override
  public String formatForDB(String dateIn, ANDARDBRecord dBRec)
     throws java.text.ParseException
  {
    String dateStr = null;
    java.util.Date dateTemp = null;
    boolean bSuccess1 = true;
    boolean bSuccess2 = true;
    java.text.ParseException pe = null;

    dateIn = dateIn.trim();
    // Empty input maps to an empty stored value without any parse.
    if ((dateIn.length() == 0) || dateIn.equals(""))
    {
   	  if(debug)
          System.out.println("formatForDB- empty string returned");
    	  return "";
    }

    // Tries the same pattern format() displays with, so a shown value round-trips; with MMDDYYYY,
    // "01/31/1999" parses through format0 and becomes "19990131".
    java.text.DateFormat useFormat = (usingSmartDates && !isEditMode()) ? smartFormatter : format0;
    try
    {
      dateTemp = parse(useFormat,dateIn);
      dateStr = format2.format(dateTemp).trim();
    }
    catch (java.text.ParseException pe1)
    {
      bSuccess1 = false;
      pe = pe1;
    }

    // Second attempt without separators; with MMDDYYYY, "01311999" parses through format3 and
    // becomes "19990131".
    if (bSuccess1 == false)
    {
      try
      {
        dateTemp = parse(format3,dateIn);
        dateStr = format2.format(dateTemp).trim();
      }
      catch (java.text.ParseException pe2)
      {
        bSuccess2 = false;
        pe = pe2;
      }
    }
    // When both attempts fail, the exception thrown is the one from the format3 attempt, because
    // pe was overwritten.
    if ((bSuccess1 == false) && (bSuccess2 == false))
    {
    	if(debug)
    		System.out.println("formatForDB rejected text>>"+dateIn+"<<");
      throw pe;
    }
	  if(debug)
		  System.out.println("formatForDB returned>>"+dateStr+"<<");
    return(dateStr);
  }

  @Override
  public boolean processInsert(String sCurrentText,int j,String str,AttributeSet attributeset,ANDARDBRecord dBRec,int iFieldIndex,ANDARFormattedDocument doc,boolean bEditMode) {
    String sProposedResult = "";
    boolean bSuccess = false;

	  if(debug)
		  System.out.println("processInsert:CurrentText=" + sCurrentText + " str=" + str + " offset="+String.valueOf(j));

    // Outside edit mode no checks run and the record is not written; the text goes straight into
    // the document.
    if (!bEditMode) {
      try
      {
        doc.doInsert(j, str, attributeset);
        return true;
      }
      catch (BadLocationException badlocation)
      {
        System.out.println("ANDARDateFormatter: insert exception");
        java.awt.Toolkit.getDefaultToolkit().beep();
      }
      return false;
    }

    // An empty insertion passes straight through. Later code reads str.charAt(0), so it relies on
    // str being non-empty.
    if (str.length() == 0) {
        try
        {
        	doc.doInsert(j, str, attributeset);
            return true;
        }
        catch (BadLocationException badlocation)
        {
            System.out.println("ANDARDateFormatter: empty insert exception");
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
        return false;
    	}

    // generate proposed result
    sProposedResult = sCurrentText.substring(0, j) + str + sCurrentText.
        substring(j, sCurrentText.length());
    // Trimmed, so leading or trailing spaces do not count toward the length limits below.
    sProposedResult = sProposedResult.trim();
    // The ten-character checks are for the numeric formats; the long format's month names are
    // checked only by parseToDB.
    boolean bNumeric = !preferredDateFormat.equals(LONG_DATE_FORMAT);

	  if(debug)
		  System.out.println("processInsert:sProposedResult>>"+sProposedResult+"<<");
    //proposed result can't be more than 10 characters
    if (bNumeric && sProposedResult.length() > 10) {
      // An eleventh character in a numeric format is refused with a beep.
      java.awt.Toolkit.getDefaultToolkit().beep();
      return false;
    }

    // check for a "t" insert (today)
    if ((sProposedResult.length() == 1) && sProposedResult.equalsIgnoreCase("t")){
      // A lone "t" that makes up the whole trimmed text becomes today in format0. str is replaced
      // as well, so the full date is what gets inserted.
      java.util.Date dateTemp = new java.util.Date();
      sProposedResult=format0.format(dateTemp);
      str = sProposedResult;
    }

    // check for a "y" insert (yesterday)
    if ((sProposedResult.length() == 1) && sProposedResult.equalsIgnoreCase("y")){
      // Calendar.add rolls back one day across month and year boundaries, so "y" always gives the
      // day before today.
      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.DATE, -1);

      sProposedResult=format0.format(cal.getTime());
      str = sProposedResult;
    }


    //if they type a "c"
    if (str.length()==1 && str.equalsIgnoreCase("c")&&sProposedResult.substring(sProposedResult.length()-1).equalsIgnoreCase("c")) {
      // A "c" typed at the start of a month, day or year slot is replaced by today's value for
      // that slot. For example, in MMDDYYYY the text "01/c" has its "c" at index 3 and receives
      // today's two-digit day. When autoInsert returns null the "c" stays and the digit check
      // later refuses it.
      String auto=autoInsert(sProposedResult);
      if (auto!=null) {
        str=auto;
        sProposedResult=sProposedResult.substring(0,sProposedResult.length()-1).concat(str);
      }
    }
    if (((j==6 &&preferredDateFormat.equals("MMDDYYYY")) || (j==0 &&(preferredDateFormat.equals("YYYYMMDD")) ))&& ( str.length()==1 && str.equals("9"))
    && (sProposedResult.substring(sProposedResult.length()-1).equalsIgnoreCase("9"))){
      // A "9" typed at the first year position expands to "199", and a "0" (below) to "200".
      // Position 6 is used for MMDDYYYY and 0 for YYYYMMDD, so "01/31/" plus "9" becomes
      // "01/31/199".
      str="199";
      sProposedResult=sProposedResult.substring(0,sProposedResult.length()-1).concat(str);

    }
    if (((j==6 &&preferredDateFormat.equals("MMDDYYYY")) || (j==0 &&(preferredDateFormat.equals("YYYYMMDD")) ))&& ( str.length()==1 && str.equals("0"))
         && (sProposedResult.substring(sProposedResult.length()-1).equalsIgnoreCase("0"))) {
           str="200";
           sProposedResult=sProposedResult.substring(0,sProposedResult.length()-1).concat(str);
       }
    // At the second year position, a "1" followed by any digit is read as a two-digit year and
    // becomes 20 plus those digits. For example, "01/31/1" plus "5" becomes "01/31/2015". The
    // document is cleared and refilled with insertString, and this path returns without writing to
    // the record.
    if (str.length()==1 && ((j==7 && preferredDateFormat.equals("MMDDYYYY") )||(j==1 && preferredDateFormat.equals("YYYYMMDD")))) {
      char prevCh=sProposedResult.charAt(j - 1);
      if (prevCh=='1' && Character.isDigit(str.charAt(0))){
        int iYearPart=Integer.parseInt("" + prevCh + str);
        if (iYearPart>=10 && iYearPart<=19){
          String sNewYear="20"+iYearPart;
          sProposedResult=sProposedResult.substring(0,sProposedResult.length()-2).concat(sNewYear);
          try
                   {
                     doc.remove(0,doc.getLength());
                    doc.insertString(0, sProposedResult, attributeset);
                    return true;
                   }
                   catch (BadLocationException badlocation)
                   {
                     System.out.println("ANDARDateFormatter: insert exception");
                     java.awt.Toolkit.getDefaultToolkit().beep();
                     return false;
                   }
        }
      }

    }
    //check the entry based on the proper DATE format
    //YYYYMMDD or MMDDYYYY
    /**
      * @todo: Make it
      * internationalization friendly
      */

    if (preferredDateFormat.equals("YYYYMMDD"))
    {
      // Only the two numeric codes have position checks; under the long code neither routine runs.
      bSuccess = checkSyntaxYYYYMMDD(j, str,sProposedResult);
      if(bSuccess == false)
        return false;
    }
    else if (preferredDateFormat.equals("MMDDYYYY"))
    {
      bSuccess = checkSyntaxMMDDYYYY(j, str,sProposedResult);
      if(bSuccess == false) return false;
      // Once a date is complete, February 29 in a year that isLeapYear rejects is replaced by
      // February 28 of that year. The new text goes into the document and, when a record is given,
      // into the record.
      if(sProposedResult.length() == 10 ){
        int iMonth = Integer.parseInt(sProposedResult.substring(0,2));
        int iDay = Integer.parseInt(sProposedResult.substring(3,5));
        if(iMonth == 2  && iDay == 29){
          String sYear = sProposedResult.substring(6,10);
          if(!isLeapYear(Integer.parseInt(sYear))){
            String sNewDate = "02/28/" + sYear;
            try
            {
                 doc.doRemove(0, doc.getLength());
                 doc.doInsert(0, sNewDate, attributeset);
                 if(dBRec != null)
                   parseToDB(null,dBRec,iFieldIndex,sNewDate);
              return true;
            }
            catch (BadLocationException badlocation)
            {
              System.out.println("ANDARDateFormatter: insert exception");
              java.awt.Toolkit.getDefaultToolkit().beep();
              return false;
                 }
          }
        }
      }
    }

    //check parsing for additional validation and save back to DBRecord
    bSuccess = true;
    // Inserted text that is itself ten characters, such as a "t" or "y" expansion or a pasted
    // date, must parse with format3 or, failing that, with format0.
    if(bNumeric && str.trim().length() ==10){
      try
      {
        bSuccess = true;
        parse(format3,str);
      }
      catch (java.text.ParseException pe2)
      {
        bSuccess = false;
      }
      if(bSuccess == false)
      {
        try
        {
          bSuccess = true;
          parse(format0,str);
        }
        catch (java.text.ParseException pe3)
        {
          bSuccess = false;
        }
      }
      if ((bSuccess == false))
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        if(debug)
          System.out.println("processInsert date parsing error:"+str);
        return false;
      }
    }

    // The same two-pattern check is applied to the whole proposed text once it reaches ten
    // characters. Under MMDDYYYY, format3 has no slashes, so a slashed date passes through
    // format0.
    if(bNumeric && sProposedResult.length() == 10)
    {
      bSuccess = true;
      try
      {
        bSuccess = true;
        parse(format3,sProposedResult);
      }
      catch (java.text.ParseException pe2)
      {
        bSuccess = false;
      }
      if(bSuccess == false)
      {
        try
        {
          bSuccess = true;
          parse(format0,sProposedResult);
        }
        catch (java.text.ParseException pe3)
        {
          bSuccess = false;
        }
      }
      if ((bSuccess == false))
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        if(debug)
          System.out.println("processInsert date parsing error:"+sProposedResult);
        return false;
      }

    }

    if(debug)
    	System.out.println("processInsert, insert validated");
    //autoappend a slash
    if (preferredDateFormat.equals("YYYYMMDD"))
    {
      // A slash is added only when typing at the end of the text: "1999" becomes "1999/" and
      // "1999/01" becomes "1999/01/"; under MMDDYYYY, "01" becomes "01/".
      if (j == sCurrentText.length() && autoAppendSlashYYYYMMDD(sProposedResult)) {
        str=str.concat("/").trim();
        sProposedResult=sProposedResult.concat("/").trim();
      }
    }
    else if (preferredDateFormat.equals("MMDDYYYY"))
    {
      if (j == sCurrentText.length() && autoAppendSlashMMDDYYYY(sProposedResult)) {
        str=str.concat("/").trim();
        sProposedResult=sProposedResult.concat("/").trim();
      }
    }

	  if(debug)
		  System.out.println("processInsert edit, str>>"+str+"<<  sProposedResult>>"+sProposedResult+"<<");
    try
    {
      // Inserts str, which may have been expanded above, rather than the single character that was
      // typed.
      doc.doInsert(j, str, attributeset);
    }
    catch (BadLocationException badlocation)
    {
      System.out.println("ANDARDateFormatter: insert exception");
      java.awt.Toolkit.getDefaultToolkit().beep();
      return false;
    }

    // parseToDB stores only texts of ten or more characters that parse, so partial entries leave
    // the record unchanged.
    if(dBRec != null)
      parseToDB(null,dBRec,iFieldIndex,sProposedResult);

    return true;
  }

  /**
   * Removes k characters at offset j from the document. In edit mode the shortened text is then
   * sent to parseToDB when a record is given; outside edit mode only the document changes.
   */
  @Override
  public boolean processRemove(String sCurrentText,int j,int k,ANDARDBRecord dBRec,int iFieldIndex,ANDARFormattedDocument doc,boolean bEditMode)
  {
    String sProposedResult = "";

    if(debug)
    	System.out.println("processRemove:CurrentText="+String.valueOf(sCurrentText)+ " offset="+String.valueOf(j)+" len="+k);
    //protect against bad parameters
    if(j+k > sCurrentText.length() )
    {
      // A range that runs past the end of the current text is refused before the document is
      // touched.
      java.awt.Toolkit.getDefaultToolkit().beep();
      if(debug)
    	  System.out.println("processRemove error: out of bounds");
      return false;
    }

    if (!bEditMode) {
      try
      {
        doc.doRemove(j,k);
        return true;
      }
      catch (BadLocationException badlocation)
      {
        System.out.println("ANDARDateFormatter: remove exception");
        java.awt.Toolkit.getDefaultToolkit().beep();
      }
      return false;
    }
      // generate proposed result
      sProposedResult = sCurrentText.substring(0,j)+sCurrentText.substring((k+j),sCurrentText.length());
      // No syntax check runs on removal; any deletion the document accepts goes through.
      sProposedResult = sProposedResult.trim();
    	if(debug)
    	  System.out.println("processRemove:sProposedResult=" +sProposedResult);

      try
      {
        doc.doRemove(j, k);
      }
      catch (BadLocationException badlocation)
      {
        System.out.println("ANDARDateFormatter: remove exception");
        java.awt.Toolkit.getDefaultToolkit().beep();
        return false;
      }

      // Deleting everything trims to an empty string, which parseToDB stores as a cleared field;
      // any other text shorter than ten characters leaves the record alone.
      if(dBRec != null)
        parseToDB(null,dBRec,iFieldIndex,sProposedResult);

    return true;
  }

  /**
   * Checks if the current insert is syntactically valid on the date's current format
   *
   * The checks in this function are completely international independent
   * The format for the date is numerical:
   *
   * 01234567
   * 19990131
   * 1992/1/31
   * 1993/6/12
   * @param i int  The entry we are trying to make
   * @param s String  The string (characters) being entered
   * @return boolean  True = valid
   *                  False = Invalid
   */
  private boolean checkSyntaxYYYYMMDD(int i, String s,String sProposedResult)
  {

    // Only the inserted characters are filtered, not the whole proposed text; one character that
    // is neither a digit nor '/' refuses the insertion.
    char[] ca = s.toCharArray();
    char[] filteredCharArray = new char[ca.length];
    char c;
    int charArrayIndex = 0;

    //YYYYMMDD
    for (int k = 0; k < filteredCharArray.length; k++) {
      if (Character.isDigit(ca[k]) == true ||  ca[k] == '/' )
        filteredCharArray[charArrayIndex++] = ca[k];
      else {
        java.awt.Toolkit.getDefaultToolkit().beep();
        if(debug)
          System.out.println("processInsert parse error:" + ca[k]);
        if(displayInvalidValue)
          validValue = false;
        return false;
      }
    }

    //positita parity check
    switch (i) {
      // Only the first inserted character is compared with the position: positions 4 and 7 of
      // YYYY/MM/DD must be '/', the others digits.
      case 0:
      case 1:
      case 2:
      case 3:
      case 5:
      case 6:
      case 8:
      case 9:
        // This section is for the digits
        if (!Character.isDigit(filteredCharArray[0])){
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert error: expected digit, not " +filteredCharArray[0] );
          if(displayInvalidValue)
            validValue = false;
          return false;
        }
        break;
      case 4:
      case 7:
        if (filteredCharArray[0] != '/'){
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert error: expected /, not " +filteredCharArray[0] );
          if(displayInvalidValue)
            validValue = false;
          return false;
        }
        break;
    }

    c = s.charAt(0);

    //YYYYMMDD entries (breakout into the different entry spaces
    switch (i) {
      //YYYY
      case 0: // Year first digit
        // A year must start with 1 or 2.
        if (c != '1' && c!= '2') {
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert parse error @ 0: " + c);
          if(displayInvalidValue)
            validValue = false;
          return false;
        }
        break;
      //MM
      case 5: // Month first digit
        // A month starts with 0 or 1.
        if (c != '0' && c != '1') {
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert parse error: @ 5: " + c);
          if(displayInvalidValue)
            validValue = false;
          return false;
        }
        break;
      //DD
      case 8:
        // A day starts with 0, 1 or 2, or with 3 unless the month digits are 02; "1999/02/3" is
        // refused.
        if (c != '0' && c != '1' && c != '2' && (c != '3' || (c == '3' &&
            sProposedResult.charAt(5) == '0' && sProposedResult.charAt(6) == '2'))) {
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert parse error: @ 8: " + c);
          if(displayInvalidValue)
            validValue = false;
          return false;
        }
        break;
    }

    //check for correct year
    String sTemp=null;
    int iTemp0=0,iTemp1=0;
    // With two year digits typed, the prefix is compared with the current century and only beeps,
    // never refuses: if iCurrentYear / 100 is 20, a "17" (three apart) beeps and "19" passes
    // silently.
    if (sProposedResult.length() == 2) {
      sTemp=sProposedResult.substring(0,2);
      iTemp0=Integer.parseInt(sTemp);
      iTemp1 = iCurrentYear / 100;
      if ((iTemp0 - iTemp1 > 1) || (iTemp1 - iTemp0 > 1)) {
        if(debug)
          System.out.println("processInsert parse error: date must be within 1 century of today");
          java.awt.Toolkit.getDefaultToolkit().beep();
      }
    }

    // Likewise, three year digits are compared with the current decade, again with a beep only.
    if (sProposedResult.length() == 3) {
      sTemp=sProposedResult.substring(0,3);
      iTemp0=Integer.parseInt(sTemp);
      iTemp1 = iCurrentYear / 10;
      if ((iTemp0 - iTemp1 > 1) || (iTemp1 - iTemp0 > 1)) {
        if(debug)
          System.out.println("processInsert parse error: date must be within 1 decade of today");
          java.awt.Toolkit.getDefaultToolkit().beep();
      }
    }


    // The year test runs when the proposed text is exactly the four year digits.
    if (sProposedResult.length() == 4) {

      int iCal = 0;

      iTemp1 = Integer.parseInt(sProposedResult);
      if (((iTemp1-iCurrentYear)<=yearsTolerance) && ((iCurrentYear-iTemp1)<=yearsTolerance) )
        iCal = 0;
      else
        iCal = 1;

      boolean bYearOkay = false;
      if (yearSet != null ){
        if (yearSet.contains(iTemp1))
          bYearOkay = true;
      }

      // Out-of-range years not warned about before get a modal warning; the insertion is still
      // accepted.
      if (iCal == 1 && !bYearOkay){
        if(debug)
          System.out.println("processInsert parse error: year not within yearsTolerance years from today");

        boolean bInPast = false;
        int iDiff = iCurrentYear-iTemp1;
        if (iDiff > 0)
          bInPast = true;
        java.awt.Toolkit.getDefaultToolkit().beep();
        //lard up a dialog using JOptionPane - messages tailored for different tolerances
        String sMsg = "";
        if (yearsTolerance == 0) {
          sMsg = "The year entered (" + iTemp1 + ") is not the current year.";
        }
        else if ((yearsTolerance == 1)){
          sMsg = "";
          String sPast = "future";
          if(bInPast)
            sPast = "past";
          sMsg = "The year entered (" + iTemp1 + ") is more than one year in the " + sPast + ".";
        }
        else
        {
          if(bInPast)
            sMsg = "The year entered (" + iTemp1 + ") is more than " + yearsTolerance + " years before the current year.";
          else
            sMsg = "The year entered (" + iTemp1 + ") is more than " + yearsTolerance + " years after the current year.";
        }

        sMsg += "\nCheck that the correct year has been entered.";

        // Shown over the frame reported by ANDARSettings.getFrameInFocus; the wording depends on
        // whether the tolerance is zero, one or larger.
        JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(),sMsg,"Validation Check",JOptionPane.WARNING_MESSAGE);

        if (yearSet==null)
          yearSet = new java.util.HashSet<Integer>(3);
        // Recording the year means a later entry of the same year is accepted without another
        // dialog.
        yearSet.add(iTemp1);

      }

    }

    //check for correct Month
    if (sProposedResult.length() >= 7) {
      // Once both month digits are present (indexes 5 and 6), a value outside 1 to 12 is refused.
      // A month that does not parse marks the value invalid but still lets the insertion through.
      String sMonth=sProposedResult.substring(5,7);
      try {
        if ( Integer.parseInt(sMonth)<1 || Integer.parseInt(sMonth)>12) {
          java.awt.Toolkit.getDefaultToolkit().beep();

          if(displayInvalidValue)
            validValue = false;
          return false;
        }
      }
      catch (NumberFormatException nfe) {
        if(displayInvalidValue)
          validValue = false;
      }
    }

    // validValue is reset to valid only when displayInvalidValue is set, matching the way the
    // failures above clear it.
    if(displayInvalidValue)
      validValue = true;
    return true;
  }

  private boolean checkSyntaxMMDDYYYY(int i, String s,String sProposedResult)
  {
    // Same filtering as the YYYYMMDD check, but this routine never changes validValue.
    char[] ca = s.toCharArray();
    char[] filteredCharArray = new char[ca.length];
    char c;
    int charArrayIndex = 0;

    //MMDDYYYY
    for (int k = 0; k < filteredCharArray.length; k++)
    {
      if (Character.isDigit(ca[k]) == true ||  ca[k] == '/' )
        filteredCharArray[charArrayIndex++] = ca[k];
      else
      {
        java.awt.Toolkit.getDefaultToolkit().beep();
        if(debug)
          System.out.println("processInsert parse error:" + ca[k]);
        return false;
      }
    }

    //positita parity check
     switch (i) {
       // For MM/DD/YYYY the separators sit at positions 2 and 5.
       case 0:
       case 1:
       case 3:
       case 4:
       case 6:
       case 7:
       case 8:
       case 9:
         // This section is for the digits
         if (!Character.isDigit(filteredCharArray[0]))
         {
           java.awt.Toolkit.getDefaultToolkit().beep();
           if(debug)
             System.out.println("processInsert error: expected digit, not " +filteredCharArray[0] );
           return false;
         }
         break;
       case 2:
       case 5:
         if (filteredCharArray[0] != '/')
         {
           java.awt.Toolkit.getDefaultToolkit().beep();
           if(debug)
             System.out.println("processInsert error: expected /, not " +filteredCharArray[0] );
           return false;
         }
         break;
     }

    c = s.charAt(0);

    //MMDDYYYY entries (breakout into the different entry spaces using a switch
    switch (i) {
    //Month
      case 0: // Month first digit
        // A month starts with 0 or 1.
        if (c != '0' && c != '1') {
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert parse error: @ 0 :" + c);
          return false;
        }
        break;
      case 3: // Day first digit
        // A day starts with 0 to 2, or with 3 unless the text starts with "02".
        if ((c != '0') && (c != '1') && (c != '2') && ((c != '3') || (c == '3' && sProposedResult.startsWith("02")))){
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert parse error: @ 3 :" + c);
          return false;
        }
        break;
      case 6: // Year first digit
        // The year starts with 1 or 2.
        if (c != '1' && c!= '2'){
          java.awt.Toolkit.getDefaultToolkit().beep();
          if(debug)
            System.out.println("processInsert parse error @ 6 :" + c);
          return false;
        }
        break;
      }

      //check for correct year
      String sTemp=null;
      int iTemp0=0,iTemp1=0;
      // Eight characters means two year digits at indexes 6 and 7; they are compared with the
      // current century and only beep.
      if (sProposedResult.length() == 8) {
        sTemp=sProposedResult.substring(6,8);
        iTemp0=Integer.parseInt(sTemp);
        iTemp1 = iCurrentYear / 100;
        if ((iTemp0 - iTemp1 > 1) || (iTemp1 - iTemp0 > 1)) {
          if(debug)
            System.out.println("processInsert parse error: date must be within 1 century of today");
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
      }

      // Nine characters gives a three-digit year prefix, compared with the current decade, again
      // with a beep only.
      if (sProposedResult.length() == 9) {
        sTemp=sProposedResult.substring(6,9);
        iTemp0=Integer.parseInt(sTemp);
        iTemp1 = iCurrentYear / 10;
        if ((iTemp0 - iTemp1 > 1) || (iTemp1 - iTemp0 > 1)) {
          if(debug)
            System.out.println("processInsert parse error: date must be within 1 decade of today");
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
      }


      // At ten characters the full year faces the same tolerance, dialog and yearSet handling as
      // in the YYYYMMDD check.
      if (sProposedResult.length() == 10) {

        int iCal = 0;

        sTemp=sProposedResult.substring(6,10);
        iTemp1 = Integer.parseInt(sTemp);
        if (((iTemp1-iCurrentYear)<=yearsTolerance) && ((iCurrentYear-iTemp1)<=yearsTolerance) )
          iCal = 0;
        else
          iCal = 1;


        boolean bYearOkay = false;
        if (yearSet != null ){
          if (yearSet.contains(iTemp1))
            bYearOkay = true;
        }

        if (iCal == 1 && !bYearOkay){
          if(debug)
            System.out.println("processInsert parse error: year not within yearsTolerance years from today");

          boolean bInPast = false;
          int iDiff = iCurrentYear-iTemp1;
          if (iDiff > 0)
            bInPast = true;

          java.awt.Toolkit.getDefaultToolkit().beep();

          //lard up a dialog using JOptionPane - messages tailored for different tolerances
          String sMsg = "";
          if (yearsTolerance == 0) {
            sMsg = "The year entered (" + iTemp1 + ") is not the current year.";
          }
          else if ((yearsTolerance == 1)){
            sMsg = "";
            String sPast = "future";
            if(bInPast)
              sPast = "past";
            sMsg = "The year entered (" + iTemp1 + ") is more than one year in the " + sPast + ".";
          }
          else
          {
            if(bInPast)
              sMsg = "The year entered (" + iTemp1 + ") is more than " + yearsTolerance + " years before the current year.";
            else
              sMsg = "The year entered (" + iTemp1 + ") is more than " + yearsTolerance + " years after the current year.";
          }

          sMsg += "\nCheck that the correct year has been entered.";

          JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(),sMsg,"Validation Check",JOptionPane.WARNING_MESSAGE);

          if (yearSet==null)
            yearSet = new java.util.HashSet<Integer>(3);
          yearSet.add(iTemp1);

        }

      }

      //check for correct Month
      if (sProposedResult.length() >= 2) {
        // Runs for any text of two or more characters, so "13" is refused as soon as it is typed.
        // Text that does not parse, such as "1/", is let through.
        String sMonth=sProposedResult.substring(0,2);
        try {
          if ( Integer.parseInt(sMonth)<1 || Integer.parseInt(sMonth)>12){
            java.awt.Toolkit.getDefaultToolkit().beep();
            return false;
          }
        }
        catch (NumberFormatException nfe) {}
      }
      //check for correct Day
      if (sProposedResult.length() == 5) {
        // The day is checked only at length five, when MM/DD is complete. "04/31" is refused, and
        // February allows 29 in any year, since the leap-year test waits until the full date in
        // processInsert.
        int iMonth;
        int iDay;
        try {
          iMonth = Integer.parseInt(sProposedResult.substring(0,2));
          iDay = Integer.parseInt(sProposedResult.substring(3,5));
        }
        catch (NumberFormatException nfe) {
          // Text that cannot be read as numbers skips the day check and is accepted.
          return true;
        }
        if(iMonth == 2 && (iDay<1 || iDay>29)){
          if(debug)
            System.out.println("processInsert parse error: Invalid day for month");
          java.awt.Toolkit.getDefaultToolkit().beep();
          return false;
          }
        else if( (iMonth == 4 || iMonth == 6 || iMonth ==9 || iMonth == 11) && (iDay<1 || iDay>30)){
          if(debug)
            System.out.println("processInsert parse error: Invalid day for month");
          java.awt.Toolkit.getDefaultToolkit().beep();
          return false;
        }
        else  if( (iDay<1 || iDay>31)){
          if(debug)
            System.out.println("processInsert parse error: Invalid day for month");
          java.awt.Toolkit.getDefaultToolkit().beep();
          return false;
        }

      }
      return true;
  }

  /**
   * Gregorian rule: 2000 is divisible by 400, so it is a leap year; 1900 is divisible by 100 but
   * not 400, so it is not; other years need only be divisible by 4.
   */
  private boolean isLeapYear(int year){
    if ((year % 400) == 0)
      return true;
    else
      return ((year % 4) == 0) && ((year % 100) != 0);
  }

  /**
   * True for four characters with no slash ("1999"), or for seven characters with one slash after
   * index 0 and no second one ("1999/01"). "1999/1/" already holds its second slash and gives
   * false.
   */
  private boolean autoAppendSlashYYYYMMDD(String sString){
    boolean bSuccess=false;
    int iSlashIdx=0;

    if  (sString.length() == 4 ) {

      iSlashIdx=sString.indexOf('/');
      if (iSlashIdx<0) { bSuccess=true; }
    }
    else if  (sString.length() == 7 ) {
      iSlashIdx=sString.indexOf('/');

      if (iSlashIdx>0) {
        iSlashIdx=iSlashIdx+1;
        iSlashIdx=sString.indexOf('/', iSlashIdx);
        if (iSlashIdx<0) { bSuccess=true; }
      }
    }

    return bSuccess;
  }

  /**
   * True for "01" (two characters, no slash) or "01/31" (five characters, one slash), so the next
   * separator is added.
   */
  private boolean autoAppendSlashMMDDYYYY(String sString){
    boolean bSuccess=false;
    int iSlashIdx=0;

    if  (sString.length() == 2 ) {

      iSlashIdx=sString.indexOf('/');
      if (iSlashIdx<0) { bSuccess=true; }
    }
    else if  (sString.length() == 5 ) {
      iSlashIdx=sString.indexOf('/');

      if (iSlashIdx>0) {
        iSlashIdx=iSlashIdx+1;
        iSlashIdx=sString.indexOf('/', iSlashIdx);
        if (iSlashIdx<0) { bSuccess=true; }
      }
    }

    return bSuccess;
  }
  /**
   * Returns today's day when the entry is at the day position, otherwise null
   * @return
   */

  private String autoInsertDay(String sString) {
      String retString=null;
      java.util.Date dateTemp = new java.util.Date();
       // iSLength is the index of the last character; the day slot starts at index 3 for MMDDYYYY
       // and 8 for YYYYMMDD. Any other index gives null.
       int iSLength=sString.length()-1;

      //autoInsert Day
      if (((preferredDateFormat.equals("MMDDYYYY") && iSLength==3)) || (preferredDateFormat.equals("YYYYMMDD") && iSLength==8)) {
        retString = formatDD.format(dateTemp);
      }
      return retString;
    }
  private String autoInsertMonth(String sString) {
     String retString=null;
     java.util.Date dateTemp = new java.util.Date();
      // The month slot starts at index 0 for MMDDYYYY and 5 for YYYYMMDD.
      int iSLength=sString.length()-1;

     //autoInsert Month
     if (((preferredDateFormat.equals("MMDDYYYY") && iSLength==0)) || (preferredDateFormat.equals("YYYYMMDD") && iSLength==5)) {
            retString = formatMM.format(dateTemp);
          }
     return retString;
   }
   private String autoInsertYear(String sString) {
     String retString=null;
     java.util.Date dateTemp = new java.util.Date();
      // The year slot starts at index 6 for MMDDYYYY and 0 for YYYYMMDD.
      int iSLength=sString.length()-1;

     //autoInsert Year
     if (((preferredDateFormat.equals("MMDDYYYY") && iSLength==6)) || (preferredDateFormat.equals("YYYYMMDD") && iSLength==0)) {
            retString = formatYYYY.format(dateTemp);
          }
     return retString;
   }


   private String autoInsert(String sString) {
       String retString=null;
       java.util.Date dateTemp = new java.util.Date();
       int iSLength=0;
        // iSLength is the index of the "c" just typed; for MMDDYYYY, "01/31/c" gives 6 and today's
        // four-digit year. The two format tests exclude each other, so at most one switch sets the
        // result, and any other index leaves it null.
        iSLength=sString.length()-1;

       //autoInsert today's month, day or year depending on the position
       if (preferredDateFormat.equals("MMDDYYYY")) {
         switch (iSLength) {
         case 0: {
           retString=formatMM.format(dateTemp);
           break;
         }
         case 3: {
           retString = formatDD.format(dateTemp);
           break;
         }
         case 6: {
           retString = formatYYYY.format(dateTemp);
           break;
         }
         }
    }
       if (preferredDateFormat.equals("YYYYMMDD")) {

         switch (iSLength) {
         case 0: {
           retString=formatYYYY.format(dateTemp);
           break;
         }
         case 5: {
           retString = formatMM.format(dateTemp);
           break;
         }
         case 8: {

           retString = formatDD.format(dateTemp);
           break;
         }

         }
    }
       return retString;
     }


  /**
   * Sets up the date formats from the system's Date.Format preference
   */
  private void processDateFormatPreference()
  {
  	// Any Throwable from the lookup is swallowed, leaving preferredDateFormat unchanged (null on
  	// the first call), and the default is then applied.
  	try
  	{
      preferredDateFormat = ANDARSettings.getSystemPreference("Date.Format");
  	} // try
  	catch (Throwable t)
  	{
  	}// catch
    // No code, or one other than the two below, gives the default.
    if (preferredDateFormat == null || !(preferredDateFormat.equals("YYYYMMDD") || preferredDateFormat.equals("MMDDYYYY")))
    	{
      preferredDateFormat = DEFAULT_DATE_FORMAT;
    	}// if
    if (preferredDateFormat.equals("YYYYMMDD"))
    {
      format0 = new java.text.SimpleDateFormat("yyyy/MM/dd");
      format1 = new java.text.SimpleDateFormat("yyyy/M/d");
      format3 = new java.text.SimpleDateFormat("yyyyMMdd");
      format4 = null;
      // The YYYYMMDD smart pattern keeps the year first but abbreviates the month name.
      smartFormatter = new SimpleDateFormat("yy/MMM dd");
    }
    else if (preferredDateFormat.equals("MMDDYYYY"))
    {
      format0 = new java.text.SimpleDateFormat("MM/dd/yyyy");
      format1 = new java.text.SimpleDateFormat("M/d/yyyy");
      format3 = new java.text.SimpleDateFormat("MMddyyyy");
    	format4 = new java.text.SimpleDateFormat("MM/dd");
    	smartFormatter = new SimpleDateFormat("MMM dd/yy");
    }
    // Non-lenient parsing makes impossible dates such as 02/30 fail rather than roll into the next
    // month. format2 is a final field, but its leniency is set here each time.
    format0.setLenient(false);
    format1.setLenient(false);
    format2.setLenient(false);
    format3.setLenient(false);
    if (format4 != null)
    format4.setLenient(false);
  }// processDateFormatPreference

  /**
   * Sets the date format to use for this ANDARDateFormatter
   * New format is appended to the parameters string
   * @param s String  The code for the date format to use
   *                  Values MMDDYYYY, YYYYMMDD or MMMMMddyyyy; anything else falls back to YYYYMMDD
   */
  private void setDateFormat(String s)
  {
    // The requested code is appended even when it is unrecognized and replaced below, so
    // parameters may read "10,XYZ".
    parameters = parameters+","+s;
    preferredDateFormat = s;

    if (preferredDateFormat.equals("YYYYMMDD"))
    {
      format0 = new java.text.SimpleDateFormat("yyyy/MM/dd");
      format1 = new java.text.SimpleDateFormat("yyyy/M/d");
      format3 = new java.text.SimpleDateFormat("yyyyMMdd");
      format4 = null;
      smartFormatter = new SimpleDateFormat("yy/MMM dd");
    }
    else if (preferredDateFormat.equals("MMDDYYYY"))
    {
      format0 = new java.text.SimpleDateFormat("MM/dd/yyyy");
      format1 = new java.text.SimpleDateFormat("M/d/yyyy");
      format3 = new java.text.SimpleDateFormat("MMddyyyy");
      format4 = new java.text.SimpleDateFormat("MM/dd");
      smartFormatter = new SimpleDateFormat("MMM dd/yy");
    }
    else if (preferredDateFormat.equals(LONG_DATE_FORMAT)){
    	// The long code uses a full month name, an unpadded day, a comma and a four-digit year.
    	// processInsert skips its numeric length and parse checks for this code and leaves
    	// validation to parseToDB.
    	format0 = new java.text.SimpleDateFormat("MMMMM d, yyyy");
        format1 = new java.text.SimpleDateFormat("MMMMM d, yyyy");
        format3 = new java.text.SimpleDateFormat("MMMMM dd, yyyy");
        format4 = new java.text.SimpleDateFormat("MMMMM dd");
        smartFormatter = new SimpleDateFormat("MMMMM d, yyyy");
    }

    else
    {
        // Any other code falls back to the YYYYMMDD patterns.
        preferredDateFormat = DEFAULT_DATE_FORMAT;
        format0 = new java.text.SimpleDateFormat("yyyy/MM/dd");
        format1 = new java.text.SimpleDateFormat("yyyy/M/d");
        format3 = new java.text.SimpleDateFormat("yyyyMMdd");
        format4 = null;
        smartFormatter = new SimpleDateFormat("MMM/dd/yy");
      }
      format0.setLenient(false);
      format1.setLenient(false);
      format2.setLenient(false);
      format3.setLenient(false);
      if (format4 != null)
        format4.setLenient(false);
    }

  /**
  * adds an error to the list if the display string is not a valid date
  */
  @Override
  public void getErrors(ErrorList errors, ANDARDBRecord record ,int index){
    // validValue reflects whichever format or syntax check on this instance last set it.
    if(!validValue)
    {
     String currentFieldDescription = record.getField(index).getFieldName();
     errors.add("Formatter.Date.Invalid", record.getFieldString(index).trim(),currentFieldDescription);
    }
  }

    /**
  * If Smart Dates preference is set, formats the record's stored date with the standard format
  */

  @Override
  public String formatForEditMode(String originalValue,int iDateIndex,ANDARDBRecord dbRec)
  throws Exception
  {
  	 // Without smart dates the base class decides what edit mode shows.
  	 if (!usingSmartDates)
  		 return super.formatForEditMode(originalValue, iDateIndex, dbRec);
  	 // Reads the stored value from the record, not originalValue, and renders it with format0, so
  	 // editing starts from the numeric pattern even when the display used the smart one. Stored
  	 // text that cannot be turned into a date gives an empty field.
  	 String tL = dbRec.getFieldString(iDateIndex).trim();
  	 if (tL.length() > 0)
  	 {
  		 java.util.Date dateTemp = AndarUtilities.getDateFromString(tL);
  		 if (dateTemp != null)
  			 return format0.format(dateTemp);
  		 return "";
  	 } // if
  	 return "";
  }// formatForEditMode

  /** HTMLFormatterIF Implementation **/

  /**
   * Returns HTML representation of a date control
   */
  public String getHTMLString(HTMLComponentDataIF viewData)
  {
    StringBuilder retBuff = new StringBuilder();
    // Going through formatForDisplay also updates validValue for this value.
    String formatValue = formatForDisplay(viewData.getValueString());

    retBuff.append("\n<div class=\"Date " +viewData.getName()+ viewData.editableClass() + "\">");

    if(viewData.isEditable())
    {
      // An editable control without a record emits only the surrounding div.
      if(viewData.getRecord() != null)
        retBuff.append(WebComponents.getInputDate(viewData.getRequest(), viewData.getName(),
                                                   viewData.getField().getFieldName(),viewData.getField().getHeading(),formatValue,
                                                   viewData.getFormName(),true,getDataTypeForScript()));
    }
    else
    {
      // The read-only value is escaped, so a quote in it cannot close the value attribute.
      retBuff.append("<INPUT TYPE=TEXT NAME=\"" + viewData.getName()
                     + "\" size=10 maxlength=10 value=\"" + escapeHtml(formatValue)
                     + "\" READONLY>");
    }

    retBuff.append("\n</div>");
    return retBuff.toString();
  }

  /**
   * Escapes characters that would break out of an HTML attribute value
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return null;
    // The ampersand is replaced first, so the entities added by the later replacements are not
    // escaped again; `<"` becomes `&lt;&quot;`.
    return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /**
   * Returns DataType Code for the Script to know what type of Date Box is required.
   * @return
   */
	public String getDataTypeForScript() {
		String datatype = "";
		
		 // Reads the system preference afresh rather than this instance's preferredDateFormat, so
		 // a formatter built with an explicit code still reports the system code.
		 String preferredDateFormat = ANDARSettings.getSystemPreference("Date.Format");
		    if (preferredDateFormat == null) {
		      preferredDateFormat = DEFAULT_DATE_FORMAT; 
		    }		    
		 // YYYYMMDD maps to "2", MMDDYYYY to "1" and DDMMYYYY to "3"; any other code falls back to
		 // "2".
		 if (preferredDateFormat.equals("YYYYMMDD"))
		    {
			 datatype = "2";
		    }
		    else if (preferredDateFormat.equals("MMDDYYYY"))
		    {
		    	datatype = "1";
		    }
		    else if (preferredDateFormat.equals("DDMMYYYY")){
		    	datatype = "3";
		    		 
		    }
		 if(datatype.equals(""))
			 datatype = "2";
		return datatype;
	}
}
