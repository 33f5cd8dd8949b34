/*
 * Swing text document bound to one field of an ANDARDBRecord, which checks every insert, remove
 * and replace before the text changes and keeps the record's field in step with the displayed
 * text. When the field has a formatter in edit mode, the change is passed to the formatter's
 * processInsert or processRemove, which apply it back through doInsert or doRemove. Otherwise the
 * document applies the change itself. Without a formatter, inserts are limited to the field's
 * maximum width, and accepted edits reach the record only when the document was created editable.
 */
package Andar;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ANDARFormattedDocument extends PlainDocument
{
  private static final long serialVersionUID = -8519503858575195316L;

  /**
   * Shared by every instance; when true, each insert and remove prints its proposed text to
   * standard output.
   */
  public  static boolean debug = false;

  private int fieldNumber = 0;
  private int fieldLength = 0;
  private boolean editable;
  private ANDARDBRecord record;
  private ANDARDBField field;

  private ANDARFormatter format  = null;

  /**
   * rec must not be null, since the field, its formatter and its maximum width are read from it
   * here; the formatter can later be swapped with setFormatter.
   */
  public ANDARFormattedDocument(ANDARDBRecord rec, int fieldNum, boolean bEditable)
  {
    super();
    record = rec;
    fieldNumber = fieldNum;
    editable = bEditable;
    
    field         = rec.getField(fieldNum);
    format        = field.getFormatter();
    fieldLength   = field.getMaxWidth();
  }

  /**
   * Calls the PlainDocument insert directly, so formatters can change the text without re-entering
   * the checking insertString below.
   */
  public void doInsert(int offset, String  str, AttributeSet a) throws BadLocationException
  {
    super.insertString(offset, str, a);
  }

  public void doRemove(int offs, int len) throws BadLocationException
  {
    super.remove(offs,len);
  }


  public void insertString(int offs, String str, AttributeSet a)
                   throws BadLocationException
  {
    // The proposed result is the whole text with the insert applied, e.g. "abc" with "X" at offset
    // 1 gives "aXbc".
    String currentString  = getText(0,getLength());
    String sLeft          = currentString.substring(0,offs);
    String sRight         = currentString.substring(offs,currentString.length());
    String sProposedResult= sLeft+str+sRight;

    if (debug)
    {
      System.out.println("ANDARFormattedDocument:insertString().proposedResult>" +sProposedResult+"<");
    }

    if (format != null)
    {
      if (debug)
      {
      System.out.println("ANDARFormattedDocument:insertString isEditMode="+format.isEditMode());
      }

      if (format.isEditMode())
      {
        format.processInsert(currentString,offs,str,a,record,fieldNumber,this, editable);
      }
      else
      {
        // Outside edit mode the formatter sees nothing: the text is inserted as typed and the
        // record is left untouched.
        doInsert(offs,str,a);
      }
    }
    else
    {
      if (debug)
      {
        System.out.println("ANDARFormattedDocument:Default insert");
      }

      // Width is measured after trimming, so spaces at either end don't count; with fieldLength 5,
      // inserting "ef" into "abcd" gives 6 characters and is refused with a beep.
      if (sProposedResult.trim().length()>fieldLength)
      {
        Toolkit.getDefaultToolkit().beep();
      }
      else
      {
        super.insertString(offs, str, a);

        if (record != null)
        {
          // The record receives the full, untrimmed proposed text.
          if (editable) record.setFieldFromString(fieldNumber, sProposedResult);
        }
        if (debug)
        {
          System.out.println("ANDARFormattedDocument:proposedResult=\""+sProposedResult+"\"");
        }
      }
    }
  }

  public void remove(int offs, int len)
              throws BadLocationException
  {
    String currentString  = getText(0,getLength());
    String sLeft          = currentString.substring(0,offs);
    // An offset or length past the end makes substring throw before anything is removed.
    String sRight         = currentString.substring(offs+len,currentString.length());
    String sProposedResult= sLeft+sRight;

    if (debug)
    {
      System.out.println("ANDARFormattedDocument:removeString().proposedResult>" +sProposedResult+"<");
    }


    if (format != null)
    {
      if (debug)
      {
        System.out.println("ANDARFormattedDocument:removeString isEditMode="+format.isEditMode());
      }

      if   (format.isEditMode()) format.processRemove(currentString,offs,len,record, fieldNumber,this,editable);
      else                       doRemove(offs,len);
    }
    else
    {
      if (debug)
      {
        System.out.println("ANDARFormattedDocument:Default remove");
      }
      // Removals are not length-checked; each accepted removal is written to the record when the
      // document is editable.
      super.remove(offs, len);

      if (record != null)
      {
        if (editable)
        {
          // During a replace whose insert follows, the change event from this removal is held so
          // listeners are not told about the intermediate value. A hold the caller set is kept, and
          // its state is restored afterwards.
          boolean holdChangeEvent = record.isHoldChangeEvent();
          record.setHoldChangeEvent(isaReplace || holdChangeEvent);
          record.setFieldFromString(fieldNumber,   sProposedResult  );
          record.setHoldChangeEvent(holdChangeEvent);
        }
      }

      if (debug)
      {
        System.out.println("ANDARFormattedDocument:proposedResult=\""+sProposedResult+"\"");
      }
    }
  }

  /**
   * A null formatter switches this document to the default width-checked path.
   */
  public void setFormatter(ANDARFormatter   f)
  {
    format = f;
  }
  // Indicates Remove was called during a replace.
  boolean isaReplace = false;
  public void replace(int offs, int len, String str, AttributeSet a)
    throws BadLocationException
  {
    // super.replace calls remove and then insertString, and remove reads this flag while it is
    // set.
    // Without a formatter the flag is set only when the insert that follows will be accepted.
    String current  = getText(0,getLength());
    String proposed = current.substring(0,offs)+(str==null?"":str)+current.substring(offs+len);
    isaReplace = format != null || (str != null && str.length() > 0 && proposed.trim().length() <= fieldLength);
    super.replace(offs, len, str, a);
    // Cleared so a later standalone remove fires its change event.
    isaReplace = false;
  }
}
