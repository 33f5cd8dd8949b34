/*
 * Converts integer record fields between stored values and display text, and checks each edit made
 * to a formatted text document. For display, it picks one of these in order: the zero string, a
 * special value, or the number with optional thousands grouping and zero padding. For input,
 * processInsert and processRemove compute the text as it would look after the edit, check it,
 * apply it to the document, and then hand it to parseToDB. parseToDB normalises the text through
 * formatForDB and writes the record only when the value changed. formatForDisplay also sets the
 * inherited validValue flag, which getErrors reads straight after calling it.
 */
package Andar;

import WebAndar.WebComponents;

import java.awt.Toolkit;
import java.security.InvalidParameterException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARWholeNumberFormatter extends ANDARFormatter implements HTMLFormatterIF {

  public static boolean debug = false;
  private NumberFormat integerFormatter;
  private int maxDigits;
  private int minDigits;
  /**
   * Keys are the decimal text of the integer, for example "-1". The map is created on the first
   * setSpecialValue call and stays null until then.
   */
  private Map specialValues;
  private String zeroString;
  private boolean allowNegative;
  /**
   * Static and shared by all instances. The "#,###" pattern uses the default locale's symbols, so
   * 1234567 becomes "1,234,567" under a US locale.
   */
  private static DecimalFormat commaFormatter = new DecimalFormat("#,###");
  public boolean allowConvertDecimals; //allow to convert from decimal figures (ex: 1.25 ->1)
  public boolean commas;

  //accepts numbers (including negative sign, prepends zeros until the specified minimum size is reached, any other character is a parse error
  public ANDARWholeNumberFormatter(int maxDigits, String zeroString) {
    this(maxDigits, -1, zeroString);
  }

  public ANDARWholeNumberFormatter(String zeroString) {
    this(-1, zeroString);
  }

  public ANDARWholeNumberFormatter(int maxDigits) {
    this(maxDigits, String.valueOf(0));
  }

  /**Can be configured to allow negative numbers.*/
  public ANDARWholeNumberFormatter(int maxDigits, boolean allowNegative) {
    this(maxDigits, -1, String.valueOf(0), allowNegative);
  }

  public ANDARWholeNumberFormatter() {
    this(-1);
  }

  public ANDARWholeNumberFormatter(int maxDigits, int minDigits) throws InvalidParameterException {
    this(maxDigits, minDigits, String.valueOf(0));
  }

  /**Can be configured to allow negative numbers.*/
  public ANDARWholeNumberFormatter(int maxDigits, int minDigits, String zeroString, boolean allowNegative) throws InvalidParameterException {
    init(maxDigits, minDigits, zeroString, allowNegative);
  }

  private void init(int maxDigits, int minDigits, String zeroString, boolean allowNegative) throws InvalidParameterException {
    init(maxDigits, minDigits, zeroString, allowNegative, false, false);
  }

  /**
   * minDigits must not exceed maxDigits, so the defaults of -1 and -1 pass, but maxDigits -1 with
   * minDigits 3 throws. minDigits above 10 also throws. The parameters string records only the
   * first four settings.
   */
  private void init(int maxDigits, int minDigits, String zeroString, boolean allowNegative, boolean allowConvertDecimals, boolean commas) throws InvalidParameterException {
    if (minDigits > maxDigits) {
      throw new InvalidParameterException();
    }
    if ((minDigits <= 10)) { //sanity limit to 10 places...
      this.parameters = "" + maxDigits + "," + minDigits + "," + zeroString + "," + allowNegative;
      this.maxDigits = maxDigits;
      this.minDigits = minDigits;
      this.allowNegative = allowNegative;
      this.allowConvertDecimals = allowConvertDecimals;
      this.commas = commas;
      setZeroString(zeroString);
      integerFormatter = NumberFormat.getNumberInstance(Locale.US);
      integerFormatter.setParseIntegerOnly(true);
      validValue = true;
    } else {
      throw new InvalidParameterException();
    }
  }

  /**Configurable max. digits, min. digits, zero string, negative numbers, decimal conversion and commas.*/
  public ANDARWholeNumberFormatter(CSVDecoder d) {
    // Reads six fields in order. Missing fields default to -1, -1, "0", true, false, false, so
    // negatives are allowed by default here, unlike the integer constructors.
    init(d.getNextInt(-1), d.getNextInt(-1), d.getNextField("0"), d.getNextBoolean(true), d.getNextBoolean(false), d.getNextBoolean(false));
  }

  /**Configurable zero string and min. digits.*/
  public ANDARWholeNumberFormatter(int maxDigits, int minDigits, String zeroString) throws InvalidParameterException {
    this(maxDigits, minDigits, zeroString, false);
  }

  public ANDARWholeNumberFormatter(boolean allowNegative) {
    this(-1, -1, String.valueOf(0), allowNegative);
  }

  public void setZeroString(String s) {
    if(s == null){
      s = "0";
    }
    // The value is trimmed because formatForDB compares trimmed input against it.
    zeroString = s.trim();
  }

  public String getZeroString() {
    return zeroString;
  }

  public void setSpecialValue(int aValue, String aSpecialValue) {
    if (specialValues == null) {
      specialValues = new Hashtable();
    }
    specialValues.put("" + aValue, aSpecialValue.trim());
  }

  public String getSpecialValue(int aValue) {
    return (String) specialValues.get("" + aValue);
  }

  /**To support wrapper formatters we accept any type of argument for this method.*/
  public String formatForDisplay(Object o) {
    if (debug) {
      System.out.println("formatForDisplay:" + o);
    }
    if (o == null) {
      return getZeroString();
    }
    validValue = true;
    // When invalid values are to be shown, the raw text is test-parsed as an Integer, or as a
    // Double when decimals may be converted. Text that fails is returned unchanged and marks the
    // value invalid, except the "<BLANK>" marker. Empty text counts as valid.
    if (getDisplayInvalidValue()) {
      try {
        if (o.toString().trim().length() > 0) { //throws NumberFormatException before returning
          if(allowConvertDecimals){
            Double d = new Double(o.toString().trim());
          } else {
            Integer i = new Integer(o.toString().trim());
          }
        }
        validValue = true;
      } catch (java.lang.NumberFormatException nfe) {  //accomodate things like 1,000, (- signed numbers will improperly be marked invalid though) etc.
        if (!"<BLANK>".equals(o)) {
          validValue = false;
        }
        return o.toString();
      } catch (Exception ex) {
        validValue = false;
        return o.toString();
      }
    }
    int value = getInteger(o).intValue();
    // Zero is checked before special values, so a special value registered for 0 is never shown.
    if (value == 0) {
      return getZeroString();
    }
    if (specialValues != null) {
      String special = getSpecialValue(value);
      if (special != null) {
        return special;
      }
    }
    String s;
    if(commas){
      s = formatWithComas(value);
    }
    else{
      s = "" + value;
    }
    // Padding goes after any minus sign. With minDigits 5, -42 gives "-00042". Commas count
    // towards the length, so 1234 with commas and minDigits 6 gives "01,234".
    if (minDigits > 0) {
      StringBuffer sb = new StringBuffer(s);
      //now insert zeros to meet size, after any minus sign
      int start = value < 0 ? 1 : 0;
      while (sb.length() - start < minDigits) {
        sb.insert(start, 0);
      }
      return sb.toString();
    } else {
      return s;
    }
  }

  /**
   * Strings are parsed as doubles and rounded with Math.round, so "2.5" gives 3 and "-2.5" gives
   * -2. Strings that are not numbers, and other types, go to the superclass conversion.
   */
  public static Integer getInteger(Object o){
   if(o instanceof String){
     try{
       return new Integer((int)Math.round(Double.parseDouble(o.toString())));
     } catch (java.lang.NumberFormatException nfe){
       return ANDARFormatter.getInteger(o);
     }
   }else{
     return ANDARFormatter.getInteger(o);
   }
 }

  public String formatForDisplay(Vector vFormatterArgs, ANDARDBRecord r, int fieldNum) {
    return formatForDisplay(r.getFieldObject(fieldNum));
  }

  public static String formatWithComas(int n){
    return commaFormatter.format(n);
  }

  /**
   * Returns normalised integer text: "007" gives "7" and "1,234" gives "1234". Empty text, a lone
   * "-" when negatives are allowed, and the zero string all map to "0". Anything Integer.parseInt
   * rejects, decimals included, throws NumberFormatException.
   */
  public String formatForDB(String s, ANDARDBRecord r) throws NumberFormatException {
    s = s.trim();
    if (debug) {
      System.out.println("formatForDB entered,sText>" + s + "<<");
    }
    if ( (s.length() == 0) || s.equals("")) {
      if (debug) {
        System.out.println("formatForDB- empty text, returned 0");
      }
      return String.valueOf(0);
    }
    if (allowNegative && s.length() == 1 && s.equals("-")) {
      return String.valueOf(0);
    }
    if (s.equals(getZeroString())) {
      return String.valueOf(0);
    }
    s = removeCommaSeparator(s); 
    return new String(String.valueOf(Integer.parseInt(s)));
  }
  
  /**
   * Scans from right to left with a position counter that starts at 1. Positions 4, 8 and so on
   * may hold the group separator, which is deleted. Deleting while moving backwards leaves the
   * indexes still to be visited unchanged. For "1,234,567", the commas sit at positions 4 and 8,
   * giving "1234567". Any non-digit at another position, a minus sign included, returns the input
   * untouched.
   */
  public static String removeCommaSeparator(String s){
    char chGroupSep = ANDARSettings.getNumberGroupSeparator();
    StringBuilder sb = new StringBuilder(s);
    int pos = 1;
    boolean error = false;
    for(int i=s.length()-1; !error && i>=0; i--){
      char ch = s.charAt(i);
      if(pos%4==0){ //every 4th position may be a group separator
        if(ch==chGroupSep){  //drop the group separator
          sb.delete(i,i+1);
        }
      } else {
        if(!Character.isDigit(ch)){
          error = true;
        }
      }
      pos++;
    }
    if(!error){
      s = sb.toString();
    }
    return s;    
  }

  /**
   * Returns true only when the record was written. It returns false when formatForDB rejects the
   * text, or when the normalised value equals the trimmed current field string.
   */
  public boolean parseToDB(Vector vFormatterArgs, ANDARDBRecord r, int fieldNum, String sText) {
    if (debug) {
      System.out.println("parseToDB() entered, text>>>" + sText + "<<<");
      System.out.println("parseToDB(), Field's current value>>>" + r.getFieldString(fieldNum) + "<<<");
    }
    String s = "";
    sText = sText.trim();
    try {
      s = formatForDB(sText, r);
    } catch (Exception ex) {
      if (debug) {
        System.out.println("parseToDB rejected text>>" + sText + "<<");
      }
      return false;
    }
    try {
      if (s.compareTo(r.getFieldString(fieldNum).trim()) == 0) {
        if (debug) {
          System.out.println("parseToDB- no DBRecord change");
        }
        return false;
      }
      if (debug) {
        System.out.println("parseToDB updating record with>>>" + s + "<<<");
      }
      r.setField(fieldNum, Integer.parseInt(s));
      if (debug) {
        System.out.println("Exiting parseToDB(), wrote:" + String.valueOf(r.getFieldInt(fieldNum)));
      }
    } catch (java.lang.NumberFormatException nfe) {
      if (debug) {
        System.out.println("parseToDB formatting error");
      }
      return false;
    }
    if (debug) {
      System.out.println("Exiting parseToDB()");
    }
    return true;
  }

  public boolean parser(ANDARDBRecord r, int iField, boolean bDB, String sProposedResult) {
    if (debug) {
      System.out.println("parser() proposedResult>>" + sProposedResult + "<<");
    }
    sProposedResult = sProposedResult.trim();
    // A positive maxDigits limits the length; otherwise the record field's maximum width is used.
    if (maxDigits > 0) { //take formatter limit as priority if one has been set
      if (exceedsMaxLength(sProposedResult, null, 0)) {
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    } else if (r != null) {
      if (exceedsMaxLength(sProposedResult, r, iField)) {
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    // Every character must be a digit, so a minus sign fails here. Empty text passes.
    char[] chars = sProposedResult.toCharArray();
    for (int i = 0; i < sProposedResult.length(); i++) {
      if (!Character.isDigit(chars[i])) {
        Toolkit.getDefaultToolkit().beep();
        if (debug) {
          System.out.println("WholeNumber.parser validation error: " + chars[i]);
        }
        return false;
      }
    }
    return true;
  }

  public boolean processInsert(String sCurrentText, int offset, String str,
                               AttributeSet a, ANDARDBRecord dbRec, int iField,
                               ANDARFormattedDocument doc, boolean validate) {
    if (debug) {
      System.out.println("processInsert:CurrentText>>" + sCurrentText + "<< str>>" + str + "<< offset>>" + String.valueOf(offset));
    }
    // Without validation the text is inserted as is, and the record is left untouched.
    if (!validate) {
      try {
        doc.doInsert(offset, str, a);
        return true;
      } catch (BadLocationException ble) {
        System.out.println("ANDARWholeNumberFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    // Builds the text as it would read after the insert, so the checks apply to the whole result
    // and not only to the typed fragment.
    String sProposedResult = sCurrentText.substring(0, offset) +
        str + sCurrentText.substring(offset, sCurrentText.length());
    sProposedResult = sProposedResult.trim();
    if (debug) {
      System.out.println("processInsert:sProposedResult>>" + sProposedResult + "<<");
    }
    if (maxDigits > 0) { //take formatter limit as priority if one has been set
      if (exceedsMaxLength(sProposedResult, null, 0)) {
        if (debug) {
          System.out.println("ANDARWholeNumberFormatter: size error");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    } else if (dbRec != null) {
      if (exceedsMaxLength(sProposedResult, dbRec, iField)) {
        if (debug) {
          System.out.println("ANDARWholeNumberFormatter: size error");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    for (int i = 0; i < sProposedResult.length(); i++) {
      char c = sProposedResult.charAt(i);
      // A minus sign is allowed only as the first character and only when negatives are enabled.
      if (!((allowNegative && i == 0 && c == '-') || Character.isDigit(c))) {
        Toolkit.getDefaultToolkit().beep();
        if (debug) {
          System.out.println("processInsert parse error:" + c);
        }
        return false;
      }
    }
    //a lone minus sign is accepted as the start of a negative number
    if (!(allowNegative && sProposedResult.equals("-"))) {
      try {
        // Catches text that fits the digit limit but overflows int, for example "9999999999" when
        // no limit applies.
        Integer.parseInt(sProposedResult);
      } catch (NumberFormatException nfe) {
        System.out.println("ANDARWholeNumberFormatter.java: processInsert:" + nfe.getMessage());
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    // The document is updated before the record. The result of parseToDB is ignored, so text it
    // rejects still stays in the document.
    try {
      doc.doInsert(offset, str, a);
    } catch (BadLocationException ble) {
      System.out.println("ANDARWholeNumberFormatter: insert exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    if (dbRec != null) {
      parseToDB(null, dbRec, iField, sProposedResult);
    }

    return true;
  }

  /**
   * When dbRec is given, the field's maximum width replaces maxDigits. A leading minus is not
   * counted when negatives are allowed: with a limit of 3, "-123" passes and "1234" exceeds it.
   */
  private boolean exceedsMaxLength(String sProposedResult, ANDARDBRecord dbRec, int iField) {
    int maximumDigits;
    maximumDigits = maxDigits;
    if (dbRec != null) {
      maximumDigits = dbRec.getField(iField).getMaxWidth();
    }
    if (allowNegative && sProposedResult.startsWith("-")) {
      if (sProposedResult.length() > maximumDigits + 1) {
        return true;
      }
    } else if (sProposedResult.length() > maximumDigits) {
      return true;
    }
    return false;
  }

  public boolean processRemove(String sCurrentText, int offset, int len, ANDARDBRecord dbRec, int iField, ANDARFormattedDocument doc, boolean validate) {
    if (debug) {
      System.out.println("processRemove:CurrentText=" + String.valueOf(sCurrentText) + " offset=" + String.valueOf(offset) + " len=" + len);
    }
    // Rejects a range that runs past the end of the current text.
    if (offset + len > sCurrentText.length()) {
      Toolkit.getDefaultToolkit().beep();
      if (debug) {
        System.out.println("processRemove error: out of bounds");
      }
      return false;
    }
    if (!validate) {
      try {
        //remove it!
        doc.doRemove(offset, len);
        return true;
      } catch (BadLocationException ble) {
        System.out.println("ANDARWholeNumberFormatter: remove exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    // Removals are not checked for content. The remaining text is only passed to parseToDB, which
    // leaves the record unchanged if it cannot parse it.
    String sProposedResult = sCurrentText.substring(0, offset) + sCurrentText.substring(len + offset, sCurrentText.length());
    sProposedResult = sProposedResult.trim();
    if (debug) {
      System.out.println("processRemove:sProposedResult=" + sProposedResult);
    }
    //remove it!
    try {
      doc.doRemove(offset, len);
    } catch (BadLocationException ble) {
      System.out.println("ANDARWholeNumberFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    if (dbRec != null) {
      parseToDB(null, dbRec, iField, sProposedResult);
    }
    return true;
  }

  public void getErrors(ErrorList el, ANDARDBRecord r, int iField) {
    // Reformats the record's value only to refresh validValue, since that flag reflects the most
    // recent formatForDisplay call.
    formatForDisplay(new Vector(), r, iField);
    if (!validValue) {
      ANDARDBField fld = r.getField(iField);
      String sFldVal = r.getString(iField);
      String sName = fld.getFieldName();
      String sHeading = fld.getHeading();
      el.add("Formatter.WholeNumber.Invalid", new String[] {sFldVal, sName, sHeading}, sName, 0);
    }
  }

  public String getHTMLString(HTMLComponentDataIF cdif) {
    StringBuilder str = new StringBuilder();
    // Formats through the component's own formatter, which may wrap this one. The input is
    // rendered read-only when the component is not editable.
    String sFormatted = cdif.getFormatter().formatForDisplay(null, cdif.getRecord(), cdif.getFieldNumber());
    str.append("\n<div class=\"ANDARWholeNumberFormatter " +
               cdif.getName() + cdif.editableClass() + "\">").
        append(WebComponents.getInputInteger(cdif.getName(), sFormatted, cdif.getFieldWidth(), cdif.getSizeMax(), "",
        !cdif.isEditable())).
        append("\n</div>");
    return str.toString();
  }

}
