package Andar;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 *
 * <b>ANDARUpperCaseFormatter</b> is the formatting module for
 * uppercasing the input string.
 */
public class ANDARUpperCaseFormatter extends ANDARFormatter
{
    private static final boolean debug = false;
    /**
     * A value of zero or below means the record field's own max width limits input.
     */
    private int maxChars;
    
    /**
     * Constructs an <b>ANDARUpperCaseFormatter</b> object.
     * @param maxChars the maximum length of the output string
     */
    
    public ANDARUpperCaseFormatter(int maxChars)
    {
	// Stored as text in the inherited parameters field.
	parameters = ""+maxChars;
	this.maxChars = maxChars;
    }
    /**
     * Constructs an <b>ANDARUpperCaseFormatter</b> object.
     */
    public ANDARUpperCaseFormatter()
    {
	this(-1);
    }
    
    /**
     * Constructs an <b>ANDARUpperCaseFormatter</b> object using
     * the specified <b>CSVDecoder</b> object.
     *
     * @param decoder the <b>CSVDecoder</b> to use
     */
    public ANDARUpperCaseFormatter(CSVDecoder decoder)
    {
	// Reads the next integer from the decoder as maxChars.
	this(decoder.getNextInt());
    }
    
    /**
     * Returns the formatted object as an uppercase String.
     *
     * @param o the object to format
     * @return the formatted object
     */
    public String formatForDisplay(Object o)
    {
	if(o == null)
	    return "";
	String display = o.toString().toUpperCase().trim();
	return display;
    }
    
    
    /**
     * Returns the formatted object as an uppercase String.
     *
     * @param vect a vector of records
     * @param rec a record from the database
     * @param index the index into the record for the field to format
     * @return the formatted field
     */
    public String formatForDisplay(Vector vect, ANDARDBRecord rec, int index)
    {
	String remark = rec.getFieldString(index);
	return formatForDisplay(remark);
    }
    
    /**
     * Returns the String for inserting in the database,
     * uppercased and trimmed.
     *
     * @param value the value to process
     * @param rec the record the value belongs to
     * @return the processed string input
     */
    public String formatForDB(String value, ANDARDBRecord rec) 
    {
	// Uppercased before trimming. The result is what parseToDB compares and stores.
	return new String(value.toUpperCase().trim());
    }
    
    /** @todo Truncate the field if too long */
    public boolean parseToDB(Vector vect, ANDARDBRecord rec, int index, String val)
    {
        val = formatForDB(val,rec);
        // Compared against the trimmed stored value, so only a real change is written, and equal
        // text returns false.
        if (val.compareTo(rec.getFieldString(index).trim())==0)
            return false;
        else {
            rec.setField(index, val);
            return true;
        }
    }
    
    
    
    
    public boolean processInsert(String existText, int offset, String str, AttributeSet attr,
    ANDARDBRecord rec, int index,
			ANDARFormattedDocument formDoc, boolean	checkForValidity) {
	// Without validation the text goes in as typed, not uppercased, and the record is not touched.
	if (!checkForValidity) {
	    try {
		formDoc.doInsert(offset, str, attr);
	    } catch (BadLocationException err) {
		System.out.println("ANDARUpperCaseFormatter: insert exception");
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	    return true;
	}
	// Not trimmed, so leading and trailing blanks count toward the length limit.
	String s = existText.substring(0,offset)+str.toUpperCase()+existText.substring(offset, existText.length());
	
	if (maxChars>0) {
	    if  (s.length()>maxChars) {
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	}
	else {
	    // With no record and maxChars at or below zero, the length is not limited.
	    if (rec!=null && s.length()>rec.getField(index).getMaxWidth()) {
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	}
     
	try {
	    formDoc.doInsert(offset, str.toUpperCase(), attr);
	} 
     catch (BadLocationException err)
     {
         System.out.println("ANDARWholeNumberFormatter: insert exception");
         Toolkit.getDefaultToolkit().beep();
         return false;
     }
	if (rec!=null)
	    parseToDB(null, rec, index, s);
	return true;
     }
    
    
    public boolean processRemove(String existText, int offset, int length,
    ANDARDBRecord rec, int index,
			ANDARFormattedDocument formDoc,
    boolean checkForValidity) {
	// Reject ranges that run past the end of the current text.
	if (offset+length>existText.length()) {
	    Toolkit.getDefaultToolkit().beep();
	    return false;
	}
	
	if (!checkForValidity) {
	    try {
		formDoc.doRemove(offset, length);
	    } catch (BadLocationException err) {
		System.out.println("ANDARWholeNumberFormatter: remove exception");
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	    return true;
	}
     
	// Removal is never limited by length, and the remainder is stored uppercased and trimmed.
	String s = existText.substring(0,offset)+existText.substring(length+offset, existText.length());
	try {
         formDoc.doRemove(offset, length);
     } catch (BadLocationException err) {
         System.out.println("ANDARWholeNumberFormatter: remove exception");
         Toolkit.getDefaultToolkit().beep();
         return false;
     }
 
	if (rec!=null)
	    parseToDB(null, rec, index, s);
	return true;
    }
    
}
