/*
 * Validates, displays and stores a four-digit year field, both in a Swing document editor and as
 * HTML with generated jQuery script. Construction fixes the warning tolerance, reads the current
 * year from the clock and reads an optional campaign year from system preferences. Edits go
 * through processInsert or processRemove, which change the document and then hand the whole
 * proposed text to parseToDB. parseToDB relies on formatForDB to check a complete year with a
 * non-lenient "yyyy" SimpleDateFormat, and it stores empty or zero text as "0". In edit mode, a
 * year outside the tolerance that is not the campaign year gets one warning per year per instance,
 * and getHTMLString emits script that repeats that check in the browser.
 */
package Andar;

import java.awt.Toolkit;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * The validValue flag and the parameters string set here are inherited, and other code can read
 * validValue after a format or parse call to learn whether the last value was accepted.
 */
public class ANDARYearFormatter extends ANDARFormatter implements HTMLFormatterIF
{
  private static final long serialVersionUID = 20121108142821L;
  /**
   * Static, so switching it on traces every instance to standard output.
   */
  public static boolean debug = false;
  
  /**
   * Shared by the display, parse and insert paths, and made non-lenient in init. formatForDisplay
   * takes formatLock around it because SimpleDateFormat keeps mutable state between calls.
   */
  private final SimpleDateFormat
    format = new SimpleDateFormat("yyyy");
  
  /**
   * Read once at construction, so an instance that lives past New Year keeps comparing against the
   * year it was built in.
   */
  private int iCurrentYear = 0;
  /**
   * Number of years before or after the current year accepted without a warning.
   */
  private int yearsTolerance = 0;
  /**
   * Stays 0 when the preference is absent, unreadable or not an integer; a year equal to this
   * value is never warned about.
   */
  private int iPrefCampaignYear = 0;
  
  // A flag to avoid prompting the user more than once
  // about a given year that is outside of the tolerance range. 
  private Set<Integer> yearSet = null;
  
  private Lock formatLock = new ReentrantLock();

  /**
   * The single operand is the years tolerance; a negative value throws IllegalArgumentException
   * from init.
   */
  public ANDARYearFormatter(int foperands)
    throws IllegalArgumentException
  {
    init(foperands);
  }
    
  /**
   * Sets every field that the checks depend on; both constructors funnel through here, so the two
   * construction paths behave the same.
   */
  private void init( int yearsTolerance ) throws IllegalArgumentException
  {
    if (yearsTolerance < 0)
      throw new IllegalArgumentException();
    
    // The tolerance is also kept as text in the inherited parameters field.
    parameters = ""+yearsTolerance;
    this.yearsTolerance = yearsTolerance;
    Date date = new Date();
    // A separate, throwaway formatter reads the current year, so the shared one is untouched
    // before setLenient runs.
    iCurrentYear = Integer.parseInt(
      (new SimpleDateFormat("yyyy")).format(date));
    format.setLenient(false);
    
    String s = null;
    // Any failure of the preference lookup, even an Error, is swallowed and leaves the campaign
    // year at 0.
    try
    {
      s = ANDARSettings.getSystemPreference("Campaign.Year");
    }
    catch (Throwable t)
    {
    }
    if (s != null)
    {
      try
      {
        // Surrounding spaces are allowed; text that is not a number leaves the campaign year at 0.
        iPrefCampaignYear = Integer.parseInt(s.trim());
      }
      catch (NumberFormatException nfe)
      {
      }
    }
    
  }
    
  public ANDARYearFormatter(CSVDecoder fargs)
  {
    // The tolerance is taken from the decoder's next integer, with the same negative check as the
    // int constructor.
    init(fargs.getNextInt());
  }
    
  // Formats the year for presentation in a form for a displayed field
  @Override
  public String formatForDisplay(Object fvalue)
  {
    // Reset on every call so that a failure from an earlier value does not stick to this one.
    validValue = true;
    if (fvalue == null)
      return "";
    
    if (debug) {System.out.println("ANDARYearFormatter.formatForDisplay:" + fvalue);}
    
    String s = fvalue.toString().trim();
    // Empty text is shown blank. A zero value is also shown blank when it is literally "0" or when
    // invalid values are not displayed; otherwise it falls through to parsing so its raw text can
    // appear.
    if ( s.length() == 0 || (getInteger(fvalue).intValue() == 0 && 
        (getDisplayInvalidValue() == false || "0".equals(s))) )
      return "";

    Date date;
    formatLock.lock();
    try
    {
      // A parse failure returns the raw text with validValue false, so the user still sees what
      // the record holds.
      date = format.parse(s);
    }
    catch (ParseException pe)
    {
      validValue = false;
      if (debug) {System.out.println("ANDARYearFormatter.formatForDisplay: unable to format year from record field " + fvalue.toString());}
      return fvalue.toString();
    }
    catch (NumberFormatException nfe)
    {
      // Display the raw data when the value cannot be parsed.
      validValue = false;
      if (debug) {System.out.println("ANDARYearFormatter.formatForDisplay: unable to format year from record field " + fvalue.toString());}
      return fvalue.toString();
    }
    finally
    { formatLock.unlock(); }
    
    String result = null;
    formatLock.lock();
    try
    { 
      // Parsing and reformatting pads the year to four digits: "99" parses as year 99 and displays
      // as "0099". Result stays null if formatting throws.
      result = format.format(date); 
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    formatLock.unlock();

    if (debug)
    {
      System.out.println("formatForDisplay return=" + result);
    }
    return result;
  }
    
  @Override
  public String formatForDisplay(Vector            fieldTypeVector,
                                 ANDARDBRecord     fdbRecord,
                                 int               field)
  {
    // Shows the record field's stored string with the same rules as the single-value overload.
    return formatForDisplay(fdbRecord.getFieldString(field));
  }
  
  /**
   * @param ftext the year text; empty or zero is stored as "0"
   */
  @Override
  public boolean parseToDB(Vector        ffieldTypeVector, 
                         ANDARDBRecord ffdbRecord, 
                         int           ffield, 
                         String        ftext)
  {
    Object dbvalue = null;
    // Returns true when the record was written and false when the text was rejected or matched
    // what was already stored.
    String s = ftext.trim();
    if (debug)
    { 
      System.out.println("parseToDB() entered, text>>>" + ftext + "<<<");
      System.out.println("parseToDB(), Field's current value>>>" + ffdbRecord.getFieldString(ffield)+"<<<");
    }
      
    // Empty text always writes "0" and reports a change, even when the field already held "0".
    if ( s.length() == 0 || s.equals("") )
    {
      if (debug) { System.out.println("parseToDB- empty year written"); }
      ffdbRecord.setFieldFromString(ffield,"0");
      return true;
    }
    else
    {
      // Text that is not an integer throws NumberFormatException out of this method; any zero form
      // such as "000" is stored as "0".
      if (Integer.parseInt(s.trim()) == 0) 
      {
        if (debug) { System.out.println("parseToDB- zero year written"); }
        ffdbRecord.setFieldFromString(ffield,"0");
        return true;
      } 
      else if (s.length() < 4)
      {
        if (debug) { System.out.println("parseToDB- incomplete year rejected"); }
        // A partial year like "202" is refused without touching the record, which is how typing a
        // year digit by digit avoids storing fragments.
        return false;
      }
      else // a complete year
      {
        try
        {
          // if formatForDB throws an exception then it will not return.
          s = formatForDB(s, ffdbRecord);
        }
        catch (ParseException pe)
        {
          if (debug) {System.out.println("parseToDB rejected text>>" + s + "<<");}
          return false;
        }
        
        try
        {
          // Comparing against the trimmed stored text means re-entering the same year reports no
          // change.
          if (ffdbRecord.getFieldString(ffield).trim().equals(s)) 
          {
            if (debug) { System.out.println("parseToDB- no DBRecord change"); }
            return false; // return "no change"
          }
          else 
          {
            if (debug) { System.out.println("parseToDB updating record with>>>" + s + "<<<"); }
            ffdbRecord.setFieldFromString(ffield,s);
            if (debug) { System.out.println("Exiting parseToDB(), wrote:"+ffdbRecord.getFieldString(ffield)); }
            return true;
          }
        }
        catch (IllegalArgumentException iae)
        {
          if (debug) {System.out.println("parseToDB formatting error");}
          return false;
        }
      }
    }
  }
  
  /**
   * @param s a year as entered
   * @param fdbRecord not currently used
   * @return the year string, or "0" if empty or zero
   * @exception ParseException on formatting error
   */
  @Override
  public String formatForDB(String s, ANDARDBRecord fdbRecord) 
    throws ParseException
  {
    String result = "";
    
    s = s.trim();
    boolean bvalid = true;
    ParseException pea = null;
      
    // Empty and zero inputs short-circuit to "0" before the date parser sees them, so they never
    // change validValue.
    if ( s.length() == 0 || s.equals("") )
    {
      if (debug) { System.out.println("formatForDB- zero string returned"); }
      return "0";
    } 
    else if (Integer.parseInt(s.trim()) == 0) 
    {
      if (debug) { System.out.println("formatForDB - zero year returned"); }
      return "0";
    } 
    
    try
    {
      // Only success or failure of the parse matters; the returned value is the trimmed input
      // itself, not a reformatted date.
      format.parse(s);
      result = s;
    }
    catch (ParseException pe)
    {
      pea = pe;
      bvalid = false;
    }
    
    if (! bvalid)
    {
      if (debug) {System.out.println("formatForDB rejected text>>" + s + "<<");}
      // validValue is set before the exception is rethrown so callers that catch it can still read
      // the outcome.
      validValue = false;
      throw pea;
    }
    
    if (debug) { System.out.println("formatForDB returned>>" + result + "<<"); }
    validValue = true;
    return result;
  }
  
  // Processes requested insertion (typing over highlighted string counts as insert)
  // Document already contains string before insertion
  // If fvalidating true, and insertion is successful, updates database with newly edited text
  // Returns true if insertion was accepted false if insertion was rejected (text parse error/db write error)
  @Override
  public boolean processInsert(String            fcurtext,   // string result before insert
                               int               foffset,    // insertion offset
                               String            fstr,       // text to insert
                               AttributeSet      fattribs,   // attributes
                               ANDARDBRecord     fdbRecord,   // database reference
                               int               ffield,     // field containing value to insert into
                               ANDARFormattedDocument  fdocument,  // document containing fcurtext string
                               boolean           fvalidating )
  {
    if (debug) 
    {
      System.out.println("processInsert:CurrentText="+fcurtext+" str="+fstr+" offset="+String.valueOf(foffset));
    }
    // Without validation the text goes straight into the document and the record is not written.
    if (!fvalidating) // insert without validation
    {
      try 
      {
        fdocument.doInsert(foffset,fstr,fattribs);
      }
      catch (BadLocationException ble) 
      {
        System.out.println("ANDARYearFormatter: insert exception @1");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
      return true;
    }

    // Return immediately, if insertion string empty
    if (fstr.length() == 0)
    {
      try 
      {
        fdocument.doInsert(foffset,fstr,fattribs);
      }
      catch (BadLocationException ble) 
      {
        System.out.println("ANDARYearFormatter: empty insert exception @2");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }      
      return true;
    }
    
    // Validate entered year
    String sProposedResult = fcurtext.substring(0,foffset)
                               + fstr
                               + fcurtext.substring(foffset,fcurtext.length());
    sProposedResult = sProposedResult.trim();  
                        
    if (debug) {System.out.println("processInsert:sProposedResult>>"+sProposedResult+"<<");}
    // The year must be at most four digits long "yyyy".
    if (sProposedResult.length()>4) 
    {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    
    // filter  out non-numeric data 
    char[] chArray = fstr.toCharArray();
    char[] numArray = new char[chArray.length];
    // A single non-digit anywhere in the inserted text rejects the whole insert; pasted text such
    // as "20a4" fails at the 'a'.
    for (int i = 0, j = 0; i < numArray.length; i++)
    {
      if (Character.isDigit(chArray[i])) numArray[j++] = chArray[i]; 
      else
      {
        Toolkit.getDefaultToolkit().beep();
        if (debug) {System.out.println("processInsert parse error:"+chArray[i]);}
        return false;
      }
    }
    // the first digit of the year should be 1 or 2 (warning only)
    chArray = fstr.toCharArray();
    // Only an insert at offset 0 checks the leading digit, and a bad one only beeps; the insert
    // still goes ahead.
    switch (foffset)
    {
      case 0:
        if (chArray[0] != '1')
        {
          if (chArray[0] != '2')
          {
            Toolkit.getDefaultToolkit().beep();
            if (debug) {System.out.println("processInsert parse error @ 0:"+chArray[0]);}
          }
        }
        break;
    }
    // year must be within one century of today
    if (sProposedResult.length() == 2)
    {
      int yearDigits = Integer.parseInt(sProposedResult.substring(0,2));
      int thisCentury = (iCurrentYear / 100);
      if (((yearDigits - thisCentury) > 1) || ((thisCentury - yearDigits) > 1))
      {
        if (debug) {System.out.println("processInsert parse error: year must be within 1 century of today");}
        Toolkit.getDefaultToolkit().beep();
      }
    }
    // year must be within one decade of today
    if (sProposedResult.length() == 3)
    {
      int yearDigits = Integer.parseInt(sProposedResult.substring(0,3));
      int thisDecade = (iCurrentYear / 10);
      if (((yearDigits - thisDecade) > 1) || ((thisDecade - yearDigits) > 1))
      {
        if (debug) {System.out.println("processInsert parse error: year must be within 1 decade of today");}
        Toolkit.getDefaultToolkit().beep();
      }
    }
    // Only a complete year is parsed, and "0" is accepted as is. A failure here is the one year
    // check that rejects the insert.
    if (sProposedResult.length() == 4 || sProposedResult.equals("0"))
    {
      boolean bValid = true;
      
      try
      {
        if (!sProposedResult.equals("0"))
          format.parse(sProposedResult);
      }
      catch (ParseException pe)
      {
        bValid = false;
      }
      
      if (bValid == false)
      {
        Toolkit.getDefaultToolkit().beep();
        if (debug) {System.out.println("processInsert year parsing error:"+sProposedResult);}
        return false;
      }       
    }
    if (debug) {System.out.println("processInsert, insert validated");}
    
    // Perform  doInsert() 
    try 
    {
      // The document changes before the record is written, so the editor shows partial input even
      // though parseToDB will not store it.
      fdocument.doInsert(foffset,fstr,fattribs);
    }
    catch (BadLocationException ble) 
    {
      System.out.println("ANDARYearFormatter: insert exception @3");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    
    // write to db
    if (fdbRecord != null)
    {
      // The result of parseToDB is ignored: partial years are not written, an empty text stores
      // "0" and an unchanged year leaves the record as is.
      parseToDB(null,fdbRecord,ffield,sProposedResult);
    }
    
    // If the year is a valid 4-digit year,
    // and the user is adding or changing a value,
    // and it is outside the tolerance range...
    if (sProposedResult.length() == 4 && isEditMode())
    {
      int nProposedResult = Integer.parseInt(sProposedResult);
      // Example with tolerance 1 in 2024: 2026 differs by 2 and is beyond tolerance, while 2025
      // and 2023 are not.
      boolean beyondYearsTolerance = 
          (((nProposedResult - iCurrentYear) > yearsTolerance) || 
           ((iCurrentYear - nProposedResult) > yearsTolerance));
      boolean alreadyWarned = (yearSet != null && yearSet.contains(nProposedResult));
      if (beyondYearsTolerance && !alreadyWarned)
      {
        // The configured campaign year is exempt even when it falls outside the tolerance.
        if (nProposedResult != iPrefCampaignYear)
        {
          boolean bPast = ((iCurrentYear - nProposedResult) > 0);
          Toolkit.getDefaultToolkit().beep();
          if (debug) {System.out.println("processInsert parse error: year not within yearsTolerance years from today");}
          String s1 = "";
          String s2 = "year";
          // "year" is made plural only for a tolerance above 1, so a tolerance of 0 reads "0
          // year".
          if (yearsTolerance > 1)
            s2 += 's';
          if (bPast)
          {
            s1 = "The year entered (" + nProposedResult + ") is more than " + yearsTolerance + ' ' + s2 + " before the current year.";
          }
          else
          {
            s1 = "The year entered (" + nProposedResult + ") is more than " + yearsTolerance + ' ' + s2 + " after the current year.";
          }
          s1 += "\nCheck that the correct year has been entered.";
          // The dialog is only a warning; the year has already been inserted and written by this
          // point.
          JOptionPane.showMessageDialog(
              ANDARSettings.getFrameInFocus(), 
              s1, "Validation Check", 
              JOptionPane.WARNING_MESSAGE);
          // Remembering the year means retyping it in this formatter shows no second dialog.
          if (yearSet == null)
            yearSet = new HashSet<Integer>(3);
          yearSet.add(nProposedResult);
        }
      }
    }
    
    return true;
  }
  
  // Processes requested deletion from Document
  // fdbRecord not null if database write requested
  // Returns true if deletion was accepted false if deletion was rejected
  @Override
  public boolean processRemove(String            fcurtext,   // string result before removal
                               int               foffset,    // deletion offset
                               int               flen,       // number of characters to delete
                               ANDARDBRecord     fdbRecord,   // database reference
                               int               ffield,     // field containing value
                               ANDARFormattedDocument  fdocument,  // document containing fcurtext string
                               boolean           fvalidating )
  {
    if (debug) 
    {
      System.out.println("processRemove:CurrentText="+String.valueOf(fcurtext)+" offset="+String.valueOf(foffset)+" len="+String.valueOf(flen));
    }
    // Validate deletion
    if (foffset + flen > fcurtext.length())
    {
      Toolkit.getDefaultToolkit().beep();
      if (debug) {System.out.println("processRemove error: out of bounds");}
      return false;
    } 
    
    if (!fvalidating) // remove without validation
    {
      try 
      {
        // Without validation only the document changes; the record is not written.
        fdocument.doRemove(foffset,flen);
      }
      catch (BadLocationException ble) 
      {
        System.out.println("ANDARYearFormatter: remove exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
      return true;
    }
    
    // Builds the text as it would look after removal: "2024" with offset 2 and length 1 gives
    // "204".
    String sProposedResult = fcurtext.substring(0, foffset)
                               + fcurtext.substring(flen+foffset, fcurtext.length());
    sProposedResult = sProposedResult.trim();         
                        
    if (debug) {System.out.println("processRemove:sProposedResult="+sProposedResult);} 

    // Perform  doRemove() 
    try 
    {
      // Removals are never refused on content; unlike inserts there is no digit, range or
      // tolerance check.
      fdocument.doRemove(foffset,flen);
    }
    catch (BadLocationException ble) 
    {
      System.out.println("ANDARYearFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    
    // write to db
    if (fdbRecord != null)
    {
      // Clearing the field stores "0", while a shortened partial year like "204" leaves the record
      // unchanged.
      parseToDB(null,fdbRecord,ffield,sProposedResult);
    }
    
    return true;
  }

  /**
   * These getters supply the values that getHTMLString bakes into the browser script.
   */
  public int getYearsTolerance()
  {
    return yearsTolerance;
  }

  public int getiCurrentYear()
  {
    return iCurrentYear;
  }

  public int getiPrefCampaignYear()
  {
    return iPrefCampaignYear;
  }

  /*
   * HTMLFormatterIF interface methods
   */
  
  public String getHTMLString(HTMLComponentDataIF hcdif)
  {
    StringBuilder sb = new StringBuilder();
    
    // Script is emitted only for editable fields; read-only output is just the input element.
    if (hcdif.isEditable())
    {
      // The values come from the component's own formatter, which the cast requires to be a year
      // formatter, rather than from this instance.
      ANDARYearFormatter yf = (ANDARYearFormatter) hcdif.getFormatter();
      int iCurYear = yf.getiCurrentYear();
      int fyearsTolerance = yf.getYearsTolerance();
      int fPrefYear = yf.getiPrefCampaignYear();
      // One warning set per field name, declared only if not yet defined, so rendering the same
      // field again keeps the years already warned about.
      String setName = "yearSet"+hcdif.getName();
      String outsideTolerance =
          "\n        var outsideTolerance = " +
          "(($(this).val()-"+iCurYear+")>"+fyearsTolerance+") || " +
          "(("+iCurYear+"-$(this).val()+)>"+fyearsTolerance+")";
      // The keypress handler lets through digits (codes 48 to 57) and codes 8 and 0 only. On focus
      // loss a value below 1000 is cleared, and a full year outside the tolerance gets the same
      // message as the Swing dialog, once per year per field.
      sb.append("\n<script type='text/javascript'>")
      .append("\n")
      .append("\nif (typeof "+setName+" == 'undefined')")
      .append("\n{")
      .append("\n  var "+setName+" = new Set();")
      .append("\n}")
      .append("\n")
      .append("\n$(document).ready(function() {")
      .append("\n  $(\"#"+hcdif.getName()+"\").on( {")
      .append("\n    keypress: function(e) {")
      .append("\n      //if the letter is not digit then don't type anything")
      .append("\n      if (e.which != 8 && e.which != 0 && (e.which < 48 || e.which > 57)) {")
      .append("\n        return false;")
      .append("\n      }")
      .append("\n    },")
      .append("\n    focusout: function(e) {")
      .append("\n      var goodYear = $(this).val();")
      .append("\n      if (goodYear < 1000)")
      .append("\n      {")
      .append("\n        $(this).val(\"\")")
      .append("\n      }")
      .append("\n      else")
      .append("\n      {")
      .append("\n        var outsideTolerance = (($(this).val()-"+iCurYear+")>"+fyearsTolerance+") || (("+iCurYear+"-$(this).val())>"+fyearsTolerance+");")
      .append("\n        var hasBeenWarned = "+setName+" != null && "+setName+".has($(this).val());")
      .append("\n        if (outsideTolerance && !hasBeenWarned && $(this).val() != "+fPrefYear+")")
      .append("\n        {")
      .append("\n          var isPast = ("+iCurYear+" - $(this).val() > 0);")
      .append("\n          var errorMsg = '';")
      .append("\n          var yearString = 'year';")
      .append("\n          if ("+fyearsTolerance+" > 1)")
      .append("\n          {")
      .append("\n            yearString = yearString + 's';")
      .append("\n          }")
      .append("\n          if (isPast)")
      .append("\n          {")
      .append("\n            errorMsg = 'The year entered (' + $(this).val() + ') is more than "+fyearsTolerance+" ' + yearString + ' before the current year.';")
      .append("\n          }")
      .append("\n          else")
      .append("\n          {")
      .append("\n            errorMsg = 'The year entered (' + $(this).val() + ') is more than "+fyearsTolerance+" ' + yearString + ' after the current year.';")
      .append("\n          }")
      .append("\n          errorMsg = errorMsg + '\\nCheck that the correct year has been entered.';")
      .append("\n          alert(errorMsg);")
      .append("\n          "+setName+".add($(this).val());")
      .append("\n        }")
      .append("\n      }")
      .append("\n    }")
      .append("\n  });")
      .append("\n});")
      .append("\n</script>")
      ;
    }
    // The displayed value is escaped because it is placed inside a double-quoted attribute.
    String v = escapeHtml(formatForDisplay(hcdif.getValue()));
    
    // maxlength and size of 4 match the four-digit limit that processInsert enforces.
    sb.append("\n<div class=\"ANDARYearFormatter ").append(hcdif.getName()).append(hcdif.editableClass()).append("\">")
    .append("\n  <input name=\"" + hcdif.getName() + "\" maxlength=4 size=4 value=\"" + v + "\"")
    .append("\n  id=\"" + hcdif.getName() + "\"").append(hcdif.editableReadOnlyClass()).append(">")
    .append("\n</div>")
    ;

    return sb.toString();
  }

  // Escapes text for use inside an HTML attribute value
  private static String escapeHtml(String s)
  {
    if (s == null)
      return s;
    // Ampersands are replaced first so that the entities added by the later replacements are not
    // escaped a second time; null is returned as null.
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
            .replace("\"", "&quot;").replace("'", "&#39;");
  }

}
