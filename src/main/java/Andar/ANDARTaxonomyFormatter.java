package Andar;

import java.awt.Toolkit;
import java.text.ParseException;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 *
 * <b>ANDARTaxonomyFormatter</b> is the formatting module for
 * taxonomy.
 */
public class ANDARTaxonomyFormatter extends ANDARFormatter
{
    private static final boolean debug = false;
    /**
     * Upper bound on the trimmed text, which follows the 13-character pattern LL-NNN.NNN-NN, for
     * example AB-123.456-78.
     */
    private int maxChars = 13;
    
    /**
     * Constructs an <b>ANDARTaxonomyFormatter</b> object.
     */
    public ANDARTaxonomyFormatter()
    {
    }

    
    /**
     * Constructs an <b>ANDARTaxonomyFormatter</b> object using
     * the specified <b>CSVDecoder</b> object.
     *
     * @param decoder the <b>CSVDecoder</b> to use
     */
    public ANDARTaxonomyFormatter(CSVDecoder decoder)
    {
	// The decoder is not read, so maxChars stays at 13.
	this();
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
	String display = o.toString().trim().toUpperCase();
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
     * Returns the String for inserting in the database.
     * Trims the value and drops a single trailing '-' or '.'.
     *
     * @param value the value to process
     * @param rec the record the value belongs to
     * @return the processed string input
     */
    public String formatForDB(String value, ANDARDBRecord rec) throws ParseException
    {
	// Trim first so trailing blanks cannot hide a trailing separator.
	value = value.trim();
	String rval = "";
	String c = null;

	// Only one trailing separator is dropped, so the prefixes the editor builds map back to their
	// bare form: AB- becomes AB, and AB-123. becomes AB-123.
	if (value.length()==0 || value.equals(""))
	    return "";
	else if (value.endsWith("-") || value.endsWith("."))
	    value = value.substring(0, value.length()-1);
	
	return value;
    }
    

    public boolean parseToDB(Vector vect, ANDARDBRecord rec, int index, String val)
    {
	val = val.trim();
	
	if (val.length()==0 || val.equals("")) {
	    rec.setField(index, "");
	    return true;
	}
	
	String toSave;
	try {
	    toSave = formatForDB(val, rec);
	}
	catch (ParseException e) {
	    return false;
	}

        // Only full values or prefixes stripped of an auto-inserted separator are stored: A, AB,
        // AB-123, AB-123.456, AB-123.456-78. Any other length leaves the record unchanged.
        switch (toSave.length()) {
	    case 1:
	    case 2:
	    case 6:
	    case 10:
	    case 13:  
	    //Allow 1, 2, 6 (with period), 10, 13
		    if (rec.getFieldString(index).trim().equals(toSave)) {
			// False also covers an unchanged value, so callers cannot tell a repeat from a
			// rejection.
			return false;
		    }
		rec.setField(index, toSave);
		return true;

	    default:
	    return false;
	}
	    
    }


    public boolean processInsert(String existText, int offset, String str, AttributeSet attr, ANDARDBRecord rec, int index, ANDARFormattedDocument formDoc, boolean checkForValidity)
    {
	// Without validation the text goes in as typed, not uppercased, and the record is not touched.
	if (!checkForValidity) {
	    try {
		formDoc.doInsert(offset, str, attr);
	    } catch (BadLocationException err) {
		System.out.println("ANDARTaxonomyFormatter: insert exception");
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	    return true;
	}

	if (str.length()==0) {
	    try {
		formDoc.doInsert(offset, str, attr);
	    } catch (BadLocationException err) {
		System.out.println("ANDARTaxonomyFormatter: empty insert exception");
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	    return true;
	}

	// This is the field text after the insert, uppercased and trimmed. All length and pattern
	// checks run on it.
	String s = existText.substring(0,offset)+str.toUpperCase()+existText.substring(offset, existText.length());    
	s = s.trim(); 
	if (maxChars>0) {
	    if  (s.length()>maxChars) {
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	}
	else {
	    if (rec!=null && s.length()>rec.getField(index).getMaxWidth()) {
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	}

	//LL-NNN.NNN-NN  length of 13 or less 
	//limit what is actually entered...


	char ch = str.toCharArray()[0];
	// Fast check of only the first inserted character against its position: 0-1 letters, 2 and 10
	// hyphen, 3-5, 7-9 and 11-12 digits, 6 period.
	switch (offset) {
	    case 0:
	    case 1:
	    //Letters for first two
		if (Character.isLetter(ch)) {
		    break;
		}
		else {
		    Toolkit.getDefaultToolkit().beep();
		    return false;
		}
	    case 2:
	    case 10:
	    //Hyphens go third and eleventh
	    if (ch=='-') {
		break;
	    }
	    else {
		Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	    case 3:
	    case 4:
	    case 5:
	    case 7:
	    case 8:
	    case 9:
	    case 11:
	    case 12:
		if (Character.isDigit(ch)) {
		    break;
		}
		else {
		    //Numbers in the rest
		    Toolkit.getDefaultToolkit().beep();
		    return false;
		}
	    case 6:
		if (ch=='.') {
		    break;
		}
		else {
		    //Period after six
		    Toolkit.getDefaultToolkit().beep();
		    return false;
		}
	}

	//Autoinsert - and .
	if ((s.length()==2 || s.length()==10) && offset==existText.length()) {
	    // The separator is added to both the inserted text and the candidate, so typing B after A
	    // leaves AB- in the field.
	    str = str.concat("-");
	    str = str.trim();
	    s = s.concat("-");
	    s = s.trim();
	}
	
	// After three digits the period follows, so AB-123 becomes AB-123.
	if (s.length()==6 && offset==existText.length()) {
	    str = str.concat(".");
	    str = str.trim();
	    s = s.concat(".");
	    s = s.trim();
	}	
 
	//Make sure the rest of the string s passes the constraints...
	char[] charArray = s.toCharArray();
	// Re-check the whole candidate, because an insert in the middle shifts every later character
	// into a new position.
	for (int i=0; i<charArray.length; i++) { 
	switch(i) {
	case 0:
	case 1:
	//Letters for first two
	if (Character.isLetter(charArray[i])) {
	    break;
	}
	else {
	    Toolkit.getDefaultToolkit().beep();
	    return false;
	}
	case 2:
	case 10:
	//Hyphens go third and eleventh
	if (charArray[i]=='-') {
	    break;
	}
	else {
	    Toolkit.getDefaultToolkit().beep();
	    return false;
        }
	case 3:
	case 4:
	case 5:
	case 7:
	case 8:
	case 9:
	case 11:
	case 12:
	    if (Character.isDigit(charArray[i])) {
	    break;
	    }
	    else {
	    //Numbers in the rest
	    Toolkit.getDefaultToolkit().beep();
	    return false;
	    }
	case 6:
	    if (charArray[i]=='.') {
		break;
	    }
	    else {
		//Period after six
		    Toolkit.getDefaultToolkit().beep();
		return false;
	    }
	}//switch
    }//for
		      
	try {
	    formDoc.doInsert(offset, str.toUpperCase(), attr);
	} 
	catch (BadLocationException err)
	{
	   System.out.println("ANDARWholeNumberFormatter: insert exception");
	   Toolkit.getDefaultToolkit().beep();
	   return false;
	}
	// The result is ignored, and the record changes only when s has a storable length once
	// formatForDB strips it.
	if (rec!=null)
	    parseToDB(null, rec, index, s);
	return true;
    }
    
    
    public boolean processRemove(String existText, int offset, int length, ANDARDBRecord rec, int index, ANDARFormattedDocument formDoc, boolean checkForValidity)
    {
	// Reject ranges that run past the current text before touching the document.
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

	// Removal is not checked against the pattern. Removing the last two digits of AB-123.456-78
	// leaves AB-123.456-, which is stored as AB-123.456.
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
