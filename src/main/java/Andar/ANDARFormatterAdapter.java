/*
 * Pass-through formatter that applies every insert and removal to the document unchecked and
 * copies the resulting text into the record field as is. Display and edit-mode text come from the
 * record's trimmed field string, and formatForDB returns its input unchanged. The editable flag is
 * not consulted.
 */
package Andar;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARFormatterAdapter extends ANDARFormatter
{

  public  ANDARFormatterAdapter()
  {
    super();
  }

  /**
   * Applies the insert to d and writes the proposed text to the record. rec must not be null.
   */
  public boolean processInsert(String currentString,
                               int       offs,
                               String    str,
                               AttributeSet a,
                               ANDARDBRecord  rec,
                               int    fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    String proposedString = currentString.substring(0,offs)+str+currentString.substring(offs);
    try
    {
      d.doInsert(offs,str,a);
    }
    catch (BadLocationException ex)
    {
      // If the document rejects the location, the record is left unchanged and false is returned.
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    // proposedString is built from currentString, which the document passes in before the change,
    // so it matches the text after doInsert.
    parseToDB(null, rec, fieldNumber, proposedString);
    return true;
  }


  /**
   * Like processInsert: the removal is applied to d and the remaining text written to the record.
   */
  public boolean processRemove(String currentString,
                               int       offs,
                               int       len,
                               ANDARDBRecord  rec,
                               int    fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    String proposedString = currentString.substring(0,offs)+currentString.substring(offs+len);
    try
    {
      d.doRemove(offs,len);
    }
    catch (BadLocationException ex)
    {
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    parseToDB(null, rec, fieldNumber, proposedString);
    return true;
  }


  /** Edit mode starts from the record's own value, not from the display text. */
  public String formatForEditMode(String fieldString, int fieldNumber, ANDARDBRecord rec) throws Exception
  {
    return rec.getFieldString(fieldNumber).trim();
  }

  public String formatForDisplay(Object obj)
  {
    // Null renders as an empty string; other values are trimmed.
    if (obj == null) return "";
    return obj.toString().trim();
  }

  public String formatForDisplay(Vector rowData, ANDARDBRecord rec, int iField)
  {
    return rec.getFieldString(iField).trim();
  }

  public String formatForDB(String currentString, ANDARDBRecord  rec) throws Exception
  {
	return currentString;
  }


  /**
   * Stores the string untrimmed and always reports success.
   */
  public boolean parseToDB(Vector rowData, ANDARDBRecord rec, int iField, String currentString)
  {
	rec.setField(iField,currentString);
	return true;
  }

}
