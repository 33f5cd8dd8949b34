/*
 * Formats and checks month/year values as "MM/YY" for a text field bound to a record field. When
 * validate is true, processInsert and processRemove build the text that would result from the
 * edit, test it with checkMMYYFormat as a partial MM/YY entry, apply the edit to the document, and
 * then call parseToDB to store the value. When validate is false, edits go to the document
 * unchecked. format turns stored values of 4, 6 or 7 characters into MM/YY for both display and
 * storage.
 */
package Andar;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARMMYYFormatter extends ANDARFormatter
{

  /**
   * Used only to check that a 5-character value parses as MM/yy; its parsed result is discarded.
   */
  private DateFormat myFormat;


  public ANDARMMYYFormatter() {
    myFormat = new SimpleDateFormat("MM/yy");
  }

  public ANDARMMYYFormatter(CSVDecoder csv) {
    this();
  }

  public boolean processInsert(String sCurrentText, int iOffset, String str, AttributeSet attrib,
                               ANDARDBRecord dbr, int iFieldNum, ANDARFormattedDocument doc, boolean validate)
  {

    if ( !validate ) {
      try {
        doc.doInsert(iOffset, str, attrib);
        return true;
      } catch (BadLocationException e)  {
        System.out.println("ANDARMMYYFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

// No easy cheat to determine that the field failed to validate, so do it the hard way...
    if ( str.length() == 0 ) {
      try {
        doc.doInsert(iOffset, str, attrib);
        return true;
      } catch (BadLocationException e)  {
        System.out.println("ANDARMMYYFormatter: empty insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

    // Only the text after the offset is trimmed, so leading spaces are kept. For example, current
    // text "0" with "5" inserted at offset 1 gives "05", which then passes the month check.
    String sProposedResult = sCurrentText.substring(0, iOffset) + str +
                             sCurrentText.substring(iOffset, sCurrentText.length()).trim();

    // checkMMYYFormat does not limit length, so this cap of 5 ("MM/YY") is what stops extra
    // characters.
    if (sProposedResult.length() > 5) {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

    if (!checkMMYYFormat(sProposedResult)) {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    try {
      // Only str is inserted at the offset. The document is not rewritten, so no slash is added
      // automatically and the user must type it.
      doc.doInsert(iOffset, str, attrib);
      if (dbr != null) {
        parseToDB(null, dbr, iFieldNum, sProposedResult);
      }
    } catch (BadLocationException e)  {
      System.out.println("ANDARMMYYFormatter: insert exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    return true;
  }

  /**
   * Checks a possibly partial MM/YY entry position by position. The first character must be 0 or
   * 1, the month must be 01–12, the third character must be '/', and the fourth and fifth must be
   * digits. For example, "1" and "12/2" pass, while "13" and "00" fail. The caller must pass a
   * non-empty string, because chars[0] is read unguarded.
   */
  private boolean checkMMYYFormat(String str) {
    char[] chars = str.toCharArray();

    if (chars[0] != '0' && chars[0] != '1') {
      return false;
    }

    if (chars.length > 1) {
      try {
        int num = Integer.parseInt(Character.toString(chars[1]));
        if ((num > 2) && (chars[0] == '1')) {
          return false;
        } else if (num == 0 && chars[0] == '0') {
          return false;
        }
      } catch (NumberFormatException e) {
        return false;
      }
    }

    if (chars.length > 2 && chars[2] != '/') {
      return false;
    }

    if (chars.length > 3 && !Character.isDigit(chars[3])) {//If char 4 is not digit
      return false;
    }
    if (chars.length > 4 && !Character.isDigit(chars[4])) {//If char 5 is not digit
      return false;
    }

    return true;
  }

  public boolean processRemove(String sCurrentText, int iOffset, int iLen, ANDARDBRecord dbr,
                               int iFieldNum, ANDARFormattedDocument doc, boolean validate)
  {
    String sProposedResult;

    if (iOffset + iLen > sCurrentText.length()) {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

    if ( !validate )  {
      try
      {
        doc.doRemove(iOffset, iLen);
        return true;
      } catch (BadLocationException e)  {
        System.out.println("ANDARMMYYFormatter: remove exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }


    sProposedResult = sCurrentText.substring(0, iOffset) +
                      sCurrentText.substring(iLen + iOffset, sCurrentText.length()).trim();
    // Leaving the field empty is allowed. Removing the slash from "03/25" leaves "0325", which
    // fails because '2' sits where '/' is required. That removal is refused without a beep.
    if (sProposedResult.length() > 0 && !checkMMYYFormat(sProposedResult)) {
      return false;
    }

    try {
      doc.doRemove(iOffset, iLen);
    } catch (BadLocationException e)  {
      System.out.println("ANDARMMYYFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

// Validate and write this value to the DB field
    if (dbr != null) {
      parseToDB(null, dbr, iFieldNum, sProposedResult);
    }
    return true;
  }

  public String formatForDisplay(Object oFieldValue) {



    if (oFieldValue == null) {
      return "";
    } else {

      return format(oFieldValue.toString().trim());
    }

  }

 public String formatForDisplay(Vector fields, ANDARDBRecord dbr, int iField)
  {

    return format(dbr.getFieldString(iField).trim());

  }

  /**
   * Returns true for an empty string. Its only caller passes exactly 4 characters.
   */
  private boolean isNumber(String strNum)
  {
    boolean allDigits = true;
    for (int i = 0 ; i < strNum.length() ; i++ ) {
      if (!Character.isDigit(strNum.charAt(i))) {
        allDigits = false;
        break;
      }
    }
    return allDigits;
  }

  /**
   * Normalizes a stored value to MM/YY. "0325" becomes "03/25", and other values shorter than 5
   * characters are returned unchanged. On a ParseException the current text is returned as-is.
   */
  private String format(String strDate) {

    String result = strDate.trim();
    if (result.length() == 4 && isNumber(result)) { //MMYY
      return  result.substring(0,2) + "/" + result.substring(2);
    }
    else {
      if (result.length() < 5) {
        return result;
      }
    }

    try {

      if (result.length() ==5) { //MM/YY
        myFormat.parse(result);
      }
      else if (result.length() == 6) {

        try {
          // A leading pair of 13 or more is taken as a year, so the value is read as YYYYMM. For
          // example, "202503" becomes "03/25". Otherwise the value is read as MMYYYY, so "032025"
          // becomes "03/25".
          if (Integer.parseInt(result.substring(0,2)) >= 13) {
            result = result.substring(4) + "/" + result.substring(2,4);
          }
          else {
            try {
              Integer.parseInt(result.substring(2,4));
              result = result.substring(0,2) + "/" + result.substring(4);
            } catch (NumberFormatException e) {
              throw new ParseException("Invalide date format", 2);
            }
          }
        }
        catch (NumberFormatException e) {
          throw new ParseException("Invalide date format", 0);
        }
      }
      else if (result.length() == 7) {
        // "03/2025" becomes "03/25" when the slash is third. "2025/03" becomes "03/25" when the
        // slash is fifth.
        if ('/' == result.charAt(2)) {
          result = result.substring(0,2) + "/" + result.substring(5,7);
        }
        else if ('/' == result.charAt(4)) {
          result = result.substring(5,7) + "/" + result.substring(2,4);
        }
        else {
          throw new ParseException("Invalide date format", 2);
        }
      }
      else {
        throw new ParseException("Invalide date string lengh", 8);
      }
    } catch(ParseException e) {
      System.out.println("MMYY.formatForDisplay: unable to format date from record field (" + result + ")");
      return result;
    }

    return result;
  }

  public String formatForDB(String sLongBoxData, ANDARDBRecord dbr) throws Exception {
    // Uses the same normalization as display, so stored and shown text agree.
    return format(sLongBoxData);

  }

  public boolean parseToDB(Vector fields, ANDARDBRecord dbr, int iField, String sLongBoxData)
  {
    // Four numeric characters get a slash added, so "0325" becomes "03/25". Four non-numeric
    // characters fall through unchanged to the final check.
    if (sLongBoxData.length() == 4) { //Date entered as MMYY

      try
      {
        Integer.parseInt(sLongBoxData);
        sLongBoxData = sLongBoxData.substring(0,2) + "/" + sLongBoxData.substring(2);
      } catch (NumberFormatException e)  {

      }
    }
    if (sLongBoxData.length() == 6 || sLongBoxData.length() == 7) {
      sLongBoxData = format(sLongBoxData);
    }
    // An invalid value clears the record field to "" and returns false. Empty text is stored as ""
    // and counts as success.
    if (sLongBoxData.trim().length() > 0 && !checkMMYYFormat(sLongBoxData.trim())) {
      dbr.setField(iField, "");
      return false;
    } else {
      dbr.setField(iField, sLongBoxData.trim());
    }
    return true;

  }

}
