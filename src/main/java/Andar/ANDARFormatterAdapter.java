package Andar;

import java.util.Vector;

import javax.swing.text.AttributeSet;

public class ANDARFormatterAdapter extends ANDARFormatter
{

  public  ANDARFormatterAdapter()
  {
    super();
  }

  /**
   * Writes the proposed text to the record but never calls d.doInsert. In edit mode the document
   * text stays unchanged. rec must not be null.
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
    parseToDB(null, rec, fieldNumber, proposedString);
    return true;
  }


  /**
   * Like processInsert: only the record is written, and the document keeps its text.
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
    parseToDB(null, rec, fieldNumber, proposedString);
    return false;
  }


  public String formatForDisplay(Object obj)
  {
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


  public boolean parseToDB(Vector rowData, ANDARDBRecord rec, int iField, String currentString)
  {
	rec.setField(iField,currentString);
	return true;
  }

}
