/*
 * Formatter that keeps a field to letters and digits in upper case. Inserts are refused silently,
 * without a beep, when the untrimmed result would contain any other character or exceed the
 * field's maximum width. Accepted text is upper-cased both in the document and in the record.
 * Removals are applied unchecked, and the editable flag is ignored.
 */
package Andar;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARLetterDigitFormatter extends ANDARFormatterAdapter
{

  public ANDARLetterDigitFormatter()
  {
    super();
  }

  @Override
  public boolean processInsert(String        currentString,
                               int           offs,
                               String        insertedText,
                               AttributeSet  a,
                               ANDARDBRecord rec,
                               int           fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    String sProposedResult = currentString.substring(0,offs)+insertedText+currentString.substring(offs,currentString.length());
    // Checks the whole proposed text, so a space already in the field blocks any further insert;
    // the width check that follows reads rec, so rec must not be null.
    if (!isAllLetterOrDigits(sProposedResult))
    {
      return false;
    }
    else if (sProposedResult.length() > rec.getField(fieldNumber).getMaxWidth())
    {
      return false;
    }
    try
    {
      // Only the inserted piece is upper-cased in the document, while the record gets the whole
      // proposed text upper-cased: "ab" plus "c1" at offset 2 shows "abC1" and stores "ABC1".
      d.doInsert(offs,insertedText.toUpperCase(),a);
    }
    catch  (BadLocationException  ex)
    {
      System.out.println("ANDARLetterDigitFormatter: insert exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    if (rec != null)
    {
      parseToDB(null, rec, fieldNumber, sProposedResult.toUpperCase());
    }
    return true;
  }

  @Override
  public boolean processRemove(String        currentString,
                               int           offs,
                               int           removedTextSize,
                               ANDARDBRecord rec,
                               int           fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    String sLeft          = currentString.substring(0,offs);
    String sRight         = currentString.substring(offs+removedTextSize,currentString.length());
    String sResult        = sLeft + sRight;
    String sProposedResult= sResult.trim();

    try
    {
      d.doRemove(offs,removedTextSize);
    }
    catch (BadLocationException   ex)
    {
      System.out.println("ANDARLetterDigitFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    if (rec != null)
    {
      // The record gets the trimmed remainder.
      parseToDB(null, rec, fieldNumber, sProposedResult);
    }
    return true;
  }

  @Override
  public boolean parseToDB(Vector rowData, ANDARDBRecord rec, int iField, String currentString)
  {
    // Compared untrimmed; the record is written only on a change, yet true is always returned.
    if (!rec.getFieldString(iField).equals(currentString))
    {
      rec.setField(iField,currentString);
    }
    return true;
  }

  /** Returns true only if the string consists only of Letters and digits */
  private boolean isAllLetterOrDigits(String inString)
  {
    for (int i=0;i<inString.length();i++)
    {
      // An empty string never enters this loop and counts as valid.
      if (!Character.isLetterOrDigit(inString.charAt(i)))
      {
        return false;
      }
    }
    return true;
  }

}
