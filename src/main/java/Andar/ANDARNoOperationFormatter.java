/*
 * Passes field values through with no formatting or checking. The edit callbacks return true
 * without changing the document, parseToDB writes nothing to the record, and formatForDB returns
 * its input unchanged.
 */
package Andar;

import java.util.Vector;

import javax.swing.text.AttributeSet;

public class ANDARNoOperationFormatter extends ANDARFormatter
{

  public ANDARNoOperationFormatter()
  {

  }

  public ANDARNoOperationFormatter(CSVDecoder csv)
  {

  }

  public String formatForDB(String sRawData, ANDARDBRecord dbr) throws Exception
  {
    return sRawData;
  }

  public String formatForDisplay(Object oRawData)
  {
    if (oRawData == null)
    {
      return "";
    }
    if ( oRawData instanceof Double )
    {
      Double fieldAsDouble = (Double) oRawData;
      // A Double with no fractional part is shown without decimals, so 42.0 is shown as "42". A
      // value such as 42.5 fails this test and falls through to toString.
      if ( fieldAsDouble.doubleValue() == fieldAsDouble.longValue() )
      {
        return ""+fieldAsDouble.longValue();
      }
    }
    return oRawData.toString().trim();
  }

  public String formatForDisplay(Vector vInputFields, ANDARDBRecord dbr, int field)
  {
    // Unlike the Object overload, this result is not trimmed.
    return dbr.getString(field);
  }

  public boolean parseToDB(Vector vInputFields, ANDARDBRecord dbr, int field, String sDisplayData)
  {
    // Always reports success while leaving the record field untouched.
    return true;
  }

  public boolean processInsert(String sCurrentText,
                               int offset,
                               String str,
                               AttributeSet attrib,
                               ANDARDBRecord dbr,
                               int fieldNum,
                               ANDARFormattedDocument doc,
                               boolean validate)
  {
    return true;
  }

  public boolean processRemove(String sCurrentText,
                               int offset,
                               int len,
                               ANDARDBRecord dbr,
                               int fieldNum,
                               ANDARFormattedDocument doc,
                               boolean validate)
  {
    return true;
  }
}
