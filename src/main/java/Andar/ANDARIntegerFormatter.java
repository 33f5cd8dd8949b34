/*
 * Whole-number formatter that, while editable, accepts an insert only when the trimmed result fits
 * the length limit and every inserted character is a digit. A minus sign is allowed only when
 * inserting at offset 0. Accepted inserts are applied through the document's doInsert, and the
 * trimmed result is passed to parseToDB. Rejected ones beep and return false without changing
 * anything.
 */
package Andar;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARIntegerFormatter extends ANDARWholeNumberFormatter
{
  public  static boolean           debug           = false;

  /**
   * Positive values cap the trimmed length; the no-argument and string constructors pass -1 and
   * the CSVDecoder constructor leaves it 0, so in those cases the cap comes from the record.
   */
  private int      maxDigits;

  public  ANDARIntegerFormatter()
  {
    this(-1);
  }

  public  ANDARIntegerFormatter(String parameters)
  {
    this(-1,parameters);
  }
  public  ANDARIntegerFormatter(int digits)
  {
    super(digits);
    this.maxDigits=digits;
  }
  public  ANDARIntegerFormatter(int digits, String parameters)
  {
    super(digits,parameters);
  	this.maxDigits=digits;
  }
  public  ANDARIntegerFormatter(CSVDecoder decoder)
  {
    super(decoder);
  }

  public boolean processInsert(String currentString,
                               int       offs,
                               String    str,
                               AttributeSet a,
                               ANDARDBRecord  rec,
                               int fieldNumber,
                               ANDARFormattedDocument d,
                               boolean editable)
  {
    if (debug)
    {
      System.out.println("ANDARIntegerFormatter.processInsert:"+
      "CurrentText>>"+currentString+"<< "+
      "str>>"+str+"<< "+
      "offset>>"+String.valueOf(offs));
    }

    // Read-only fields take the text as given, without checks, and the record is not updated.
    if (!editable)
    {
      try
      {
        d.doInsert(offs,str,a);
        return true;
      }
      catch  (BadLocationException  ex)
      {
        System.out.println("ANDARIntegerFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    String sLeft          = currentString.substring(0,offs);
    String sRight         = currentString.substring(offs,currentString.length());
    String sAllData       = sLeft+str+sRight;
    String sProposedResult= sAllData.trim();

    if (debug)
    {
      System.out.println("ANDARInteger.processInsert:sProposedResult>>"+sProposedResult+"<<");
    }

    // Example: maxDigits 3, current "12", inserting "34" gives "1234" of length 4, so it is
    // refused.
    if (maxDigits > 0)
    {
      if (sProposedResult.length() > maxDigits)
      {
        if (debug)
        {
          System.out.println("ANDARIntegerFormatter: size error");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    else if (rec != null)
    {
      // Without a positive maxDigits, the record field's maximum width limits the trimmed text;
      // with rec null there is no length check at all.
      int fieldDataSize = rec.getField(fieldNumber).getMaxWidth();
      if (sProposedResult.length() > fieldDataSize)
      {
        if (debug)
        {
          System.out.println("ANDARIntegerFormatter: size error");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

    char[] sArray   = str.toCharArray();
    char[] sArray2  = new char[sArray.length];

    int    newPos   = 0;
    for (int i=0; i<sArray2.length; i++)
    {
      // offs is the insertion point for the whole string, so every character is tested against the
      // same offset: at offset 0 a '-' anywhere in str passes, elsewhere it fails the digit test.
      switch (offs)
      {
        case 0:
          // A minus sign is only accepted when inserting at the start
          if (sArray[i]=='-')
          {
            break;
          }
        // Characters other than '-' at offset 0 fall through to this digit test.
        default:
          if (!Character.isDigit(sArray[i]))
          {
            Toolkit.getDefaultToolkit().beep();
            if (debug)
            {
              System.out.println("processInsert parse error:" +sArray[i]);
            }
            return false;
          }
          sArray2[newPos++]=sArray[i];
          break;
      }
    }

    try
    {
      d.doInsert(offs,str,a);
    }
    catch  (BadLocationException  ex)
    {
      System.out.println("ANDARIntegerFormatter: insert exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }
    // With rec null the document changes but nothing is stored.
    if (rec != null)
    {
      parseToDB(null, rec, fieldNumber, sProposedResult);
    }
    return true;
  }

	public void getErrors(ErrorList errorList, ANDARDBRecord rec, int fieldNumber)
	{
		// Reports the record's trimmed field text and field name under "Formatter.Integer.Invalid"
		// once validValue has been cleared; otherwise adds nothing.
		if (validValue == false)
		{
			String fieldName = rec.getField(fieldNumber).getFieldName();  
			errorList.add("Formatter.Integer.Invalid", rec.getFieldString(fieldNumber).trim(), fieldName);
		}
	}

}
