/*
 * Lets only digits be typed into a record field and mirrors each accepted edit into the record. An
 * insert first builds the text as it would be after the edit and rejects it if any character is
 * not a digit or if it is longer than the field's maximum width. Only then does it update the
 * document and store the new text through parseToDB. A removal updates the document and then
 * stores the trimmed remaining text. parseToDB writes to the record only when the value has
 * changed.
 */
package Andar;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

public class ANDARDigitFormatter extends ANDARFormatterAdapter {
	
	public boolean processInsert(String fullString, int currentPosition, String textToInsert,
			AttributeSet atts, ANDARDBRecord dbRecord, int field, ANDARFormattedDocument document,
			 boolean superChange) {

		// For example, inserting "3" at position 1 of "12" gives "132".
		String newString = fullString.substring(0, currentPosition) + textToInsert +
		  fullString.substring(currentPosition, fullString.length());
		// An empty result passes, because allMatch over no characters is true.
		if (!isAllDigits(newString)) 
			return false;
 
		// We cannot allow field to exceed maximum width
		if (newString.length() > dbRecord.getField(field).getMaxWidth())
			return false;
				
		// Otherwise go ahead
		try {
			document.doInsert(currentPosition, textToInsert.toUpperCase(), atts);
		}
		catch (BadLocationException bex) {
			// A failed document insert beeps and returns false before the record is touched.
			System.out.println("ANDARDigitFormatter: insert exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		// Put the new value to dbRecord also
		if (dbRecord != null)
			parseToDB(null, dbRecord, field, newString.toUpperCase());

		return true;
	}

	public boolean processRemove(String inpString, int currentPosition,
			int nCharsToDelete, ANDARDBRecord dbRecord, int field,
			ANDARFormattedDocument document,
			 boolean superChange) {
			
		// Form the new string					
		String newString = inpString.substring(0, currentPosition) + inpString.substring(nCharsToDelete+currentPosition, inpString.length());	
		// Trimming means the stored value can differ from the document text when spaces surround
		// the remaining digits.
		newString = newString.trim();
				
		try {
			document.doRemove(currentPosition, nCharsToDelete);
		}
		catch (BadLocationException bex) {
			System.out.println("ANDARDigitFormatter: remove exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
				
		if (dbRecord != null) 
			parseToDB(null, dbRecord, field, newString);

		return true;
	}
	
	
	public boolean parseToDB(Vector oldColumns, ANDARDBRecord dbRecord, int columnNumber, String contents) {
		String oldContents = dbRecord.getFieldString(columnNumber);
		// The field is set only when the value differs, so unchanged text does not trigger a
		// write.
		if (!oldContents.equals(contents)) 
			dbRecord.setField(columnNumber, contents);
		return true;  
	}
		
	private boolean isAllDigits(String s) {
		// Character.isDigit also accepts Unicode digits outside 0-9, such as Arabic-Indic digits.
		return s.chars().allMatch(c -> Character.isDigit((char) c));
	}

}
