/*
 * Formatter for numeric codes of a fixed digit count. While editing, inserts are accepted only if
 * the trimmed text is at most numberOfDigits long and is either empty or numeric by
 * AndarUtilities.isNumeric; removals only need to lie within the text. Each accepted edit goes
 * through the document's doInsert or doRemove and then parseToDB, which writes through
 * formatForDB. Outside edit mode formatForDB pads the value with leading zeros; inside edit mode
 * it keeps the text as typed. Read-only fields take edits unchecked and leave the record alone.
 */
package Andar;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARLeadingZerosFormatter extends ANDARFormatter
{
  private static boolean debug = false;
  /**
   * The fixed width: it caps the typed length and is the padding target in getLeadingZeros.
   */
  private int numberOfDigits;

  public ANDARLeadingZerosFormatter(int numberOfDigits)
  {
    this.numberOfDigits = numberOfDigits;
  }

  public boolean processInsert(String        currentString,
                               int           offs,
                               String        str,
                               AttributeSet  a,
                               ANDARDBRecord record,
                               int           fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    if (!editable)
    {
      try {
        d.doInsert(offs,str,a);
        return true;
      } catch (BadLocationException ex) {
        System.out.println("ANDARLeadingZerosFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

    String sLeft            = currentString.substring(0,offs);
    String sRight           = currentString.substring(offs,currentString.length());
    String sAllData         = sLeft+str+sRight;
    String sProposedResult  = sAllData.trim();

    if (debug)
    {
      System.out.println("processInsert:sProposedResult>>"+sProposedResult+"<<");
    }

    // Example: numberOfDigits 4, current "123", inserting "45" gives "12345" of length 5, so it
    // beeps and is refused; an empty result passes the numeric test so the field can be cleared.
    if (sProposedResult.length() > numberOfDigits)
    {
      if (debug)
      {
        System.out.println("ANDARLeadingZerosFormatter: size error");
      }
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    else if (!sProposedResult.isEmpty() && !AndarUtilities.isNumeric(sProposedResult))
    {
      Toolkit.getDefaultToolkit().beep();
      if (debug)
      {
        System.out.println("ANDARLeadingZerosFormatter: not numeric" + sProposedResult);
      }
      return false;
    }
    try {
      d.doInsert(offs,str,a);
    } catch (BadLocationException ex) {
      System.out.println("ANDARLeadingZerosFormatter: insert exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    if (record != null)
    {
      // The trimmed text is stored, not the raw document text.
      parseToDB(null, record, fieldNumber, sProposedResult);
    }
    return true;
  }

  public boolean processRemove(String     currentString,
                               int        offs,
                               int        len,
                               ANDARDBRecord   rec,
                               int     fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    if (debug)
    {
      System.out.println("processRemove:CurrentText="+String.valueOf(currentString)+
                         " offset="+String.valueOf(offs)+" len="+String.valueOf(len));
    }

    // Checked before the editable test, so out-of-range removals are refused even for read-only
    // fields.
    if ((offs+len) > currentString.length())
    {
      Toolkit.getDefaultToolkit().beep();
      if (debug)
      {
        System.out.println("processRemove error: out of bounds");
      }
      return false;
    }

    if (!editable)
    {
      try {
        d.doRemove(offs,len);
        return true;
      } catch (BadLocationException   ex) {
        System.out.println("ANDARLeadingZerosFormatter: remove exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }

    }

    String sLeft          = currentString.substring(0,offs);
    String sRight         = currentString.substring(offs+len,currentString.length());
    String sResult        = sLeft + sRight;
    String sProposedResult= sResult.trim();

    if (debug)
    {
      System.out.println("processRemove:sProposedResult="+String.valueOf(sProposedResult));
    }

    // The remaining text is not re-checked as numeric, and deleting never makes it longer.
    try {
      d.doRemove(offs,len);
    } catch (BadLocationException ex) {
      System.out.println("ANDARWholeNumberFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    if (rec != null)
    {
      parseToDB(null, rec, fieldNumber, sProposedResult);
    }
    return true;
  }

  public String formatForDisplay(Object obj)
  {
    if (obj != null)
    {
      return obj.toString().trim();
    }
    return "";
  }

  public String formatForDisplay(Vector       rowData,
                                 ANDARDBRecord     rec,
                                 int        iField)
  {
    // The record's own value is shown trimmed, with no padding added here.
    return formatForDisplay(rec.getFieldObject(iField));
  }

  public String formatForDB(String currentString, ANDARDBRecord rec)
  {
	  // The document only calls processInsert and processRemove in edit mode, so values typed
	  // there are stored as entered; padding applies when parseToDB is called outside edit mode.
	  if (! isEditMode()) return getLeadingZeros(currentString);
	  return currentString;
  }

  /**
   * Formats a string with leading zeros if it is numeric.
   * If it is not numeric an empty string is returned.
   * @param fieldString
   * @return
   */
  public String getLeadingZeros(String fieldString)
  {
	 String s = "";
	 if (! fieldString.isEmpty() && AndarUtilities.isNumeric(fieldString))
	 {
		 // Text already numberOfDigits long is returned unchanged, without parsing.
		 if (fieldString.length() == numberOfDigits) return fieldString;
		 
		 // Example: numberOfDigits 5 and "42" hands 42 and 5 to
		 // AndarUtilities.getNumberWithLeadingZeros; a non-numeric or empty input returns "".
		 int        i = Integer.parseInt(fieldString);
		 s = AndarUtilities.getNumberWithLeadingZeros(i, numberOfDigits);
	 }
	 return s;
  }
  
  public boolean parseToDB(Vector       rowData,
                           ANDARDBRecord     rec,
                           int        iField,
                           String     currentString)
  {
    String formattedString = formatForDB(currentString,rec);
    // Compared against the record's trimmed value, so the record is written and true returned only
    // when the formatted value differs.
    if (! formattedString.equals(rec.getFieldString(iField).trim()))
    {
      rec.setField(iField,formattedString);
      return true;
    }
    return false;
  }


}
