package Andar;

import Reach.NumericalInfoFormatter;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Formats a phone number field whose record value is a long of 7, 10 or 11 digits. It displays as
 * "555-1234", "(123) 456-7890" or "1 (123) 456-7890", and while being typed it takes the
 * hyphenated form "1-123-456-7890" or "123-456-7890".
 */
public class ANDARLongPhoneNumberFormatter extends ANDARFormatter implements HTMLFormatterIF
{
	/**
	 * Shared by every instance; when true, each step is traced to standard output.
	 */
	public static boolean debug = false;
	/**
	 * Set by parseToDB: false after a rejected or incomplete number, true after a write, an
	 * unchanged value or a cleared field.
	 */
	private boolean bValid = true;

	public ANDARLongPhoneNumberFormatter()
	{
		bValid = true;
	}

	/**
	 * The decoder argument is ignored.
	 */
	public ANDARLongPhoneNumberFormatter(CSVDecoder csv)
	{
		this();
	}

	/**
	 * processInsert parses the input text and deletes that portion that duplicates what was
	 * previously entered.
	 *
	 * @param sCurrentText is a String containing the previously inserted (and valid) string
	 * @param iOffset is the location CurrentText was set to a document
	 * @param str is a String the user has entered using the keyboard
	 * @param attrib
	 * @param dbr is the parent DBRecord
	 * @param iFieldNum is the field number in the DBRecord that the calling ANDARJTextField is bound to
	 * @param doc is the ANDARFormattedDocument associated with the calling ANDARJTextField
	 * @param validate is true when the field's record is to be updated
	 * @return true if the operation succeded
	 */
	public boolean processInsert(String sCurrentText, int iOffset, String str,
								 AttributeSet attrib, ANDARDBRecord dbr, int iFieldNum, ANDARFormattedDocument doc,
								 boolean validate)
	{
		if (debug)
			System.out.println("processInsert:CurrentText=" + sCurrentText + " str=" + str + " offset=" + String.valueOf(iOffset));

		// Without validation the text goes in exactly as typed, with none of the checks or
		// reformatting below.
		if (!validate)
		{
			try
			{
				doc.doInsert(iOffset, str, attrib);
				return true;
			}
			catch (BadLocationException e)
			{
				System.out.println("ANDARLongPhoneNumberFormatter: insert exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}

// No easy cheat to determine that the field failed to validate, so do it the hard way...
		if (str.length() == 0)
		{
			// An empty insertion leaves the text unchanged, so it is passed through before the
			// digit checks, which read the first digit.
			try
			{
				doc.doInsert(iOffset, str, attrib);
				return true;
			}
			catch (BadLocationException e)
			{
				System.out.println("ANDARLongPhoneNumberFormatter: empty insert exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}

		// This is the text the field would hold after the insertion; e.g. current "555-12", offset
		// 6 and str "3" give "555-123".
		String sProposedResult = (sCurrentText.substring(0, iOffset) + str +
								  sCurrentText.substring(iOffset, sCurrentText.length())).trim();
		if (debug)
			System.out.println("processInsert:sProposedResult>>" + sProposedResult + "<<");

		int iMaxCount;
// Count the number of digits
		String sProposedResultNumber = sProposedResult.replaceAll("[^0-9]", "").trim();
		if (sProposedResultNumber.length() == 0)
		{
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
		// Only digits count toward the limit, so typed hyphens never use up a place; a leading 1
		// allows eleven digits, anything else ten.
		if (sProposedResultNumber.charAt(0) == '1')
		{ // 1-123-456-7890
			iMaxCount = 11;
		}
		else
		{ // (123) 456-7890
			iMaxCount = 10;
		}
		// An overlong entry is refused as a whole and the document keeps its old text.
		if (sProposedResultNumber.length() > iMaxCount)
		{
			Toolkit.getDefaultToolkit().beep();
			return false;
		}

// Is the character being entered a digit or hyphen?
		char[] chars = str.toCharArray();
		// Only the newly typed characters are checked here; a single character other than a digit
		// or hyphen rejects the whole insertion, such as a pasted "(123)".
		char[] fixedChars = new char[chars.length];
		int iFixedCharsCount = 0;

// Verify the proposed input is numeric or "-"

		for (int i = 0; i < fixedChars.length; i++)
		{
			if (Character.isDigit(chars[i]) || chars[i] == '-')
			{
				fixedChars[iFixedCharsCount++] = chars[i];
			}
			else
			{
				Toolkit.getDefaultToolkit().beep();
				if (debug)
					System.out.println("processInsert parse error:" + chars[i]);
				return false;
			}
		}
// Verify that the first char is a digit or "-"
		if (fixedChars[0] != '-')
		{
			if (!Character.isDigit(fixedChars[0]))
			{
				Toolkit.getDefaultToolkit().beep();
				if (debug)
					System.out.println("processInsert error: expected digit or '-' char, not " + fixedChars[0]);
				return false;
			}
		}
		// Verify that the string is not equal to "000" if only "000" is entered
		if (sProposedResultNumber.length() == 3)
		{
			// The all-zero checks fire only when the digit count is exactly 3, 7 or 10, which
			// happens as each group is completed while typing.
			if (sProposedResultNumber.compareTo("000") == 0)
			{
				System.out.println("processInsert parse error: phone exchange cannot be 000");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}
// Verify that the string is not equal to "000-0000" if only "0000000" is entered
		if (sProposedResultNumber.length() == 7)
		{
			if (sProposedResultNumber.compareTo("0000000") == 0)
			{
				System.out.println("processInsert parse error: phone number cannot be 000-0000");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}
// Verify that the string is not equal to "000-000-0000" if only "0000000000" is entered
		if (sProposedResultNumber.length() == 10)
		{
			if (sProposedResultNumber.compareTo("0000000000") == 0)
			{
				System.out.println("processInsert parse error: phone number cannot be 000-000-0000");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}

// Condition output existing string
		boolean area = false;
		// The text is rebuilt from the digits alone, so hyphens the user typed are replaced by
		// ones placed here. With a leading 1, "1123" becomes "1-123" and "11234567890" becomes
		// "1-123-456-7890"; a lone "1" stays as it is.
		if (sProposedResultNumber.charAt(0) == '1') area = true;
		int iResultLength = sProposedResultNumber.length();
		if (area)
		{ // 1-123-456-7890
			if (iResultLength > 1 && iResultLength <= 4)
			{
				sProposedResultNumber = sProposedResultNumber.substring(0, 1) + "-" +
										sProposedResultNumber.substring(1).trim();
				if (debug)
					System.out.println("processInsert edit, str>>" + str + "<<  sProposedResult>>" + sProposedResultNumber + "<<");
			}
			else if (iResultLength > 4 && iResultLength <= 7)
			{
				sProposedResultNumber = sProposedResultNumber.substring(0, 1) + "-" +
										sProposedResultNumber.substring(1, 4) + "-" +
										sProposedResultNumber.substring(4).trim();
				if (debug)
					System.out.println("processInsert edit, str>>" + str + "<<  sProposedResult>>" + sProposedResultNumber + "<<");
			}
			else if (iResultLength > 7)
			{
				sProposedResultNumber = sProposedResultNumber.substring(0, 1) + "-" +
										sProposedResultNumber.substring(1, 4) + "-" +
										sProposedResultNumber.substring(4, 7) + "-" +
										sProposedResultNumber.substring(7).trim();
				if (debug)
					System.out.println("processInsert edit, str>>" + str + "<<  sProposedResult>>" + sProposedResultNumber + "<<");
			}
		}
		else
		{ // 123-456-7890
		  // 123-456-789
      if (iResultLength > 7)
      {

        // Without a leading 1, more than seven digits split 3-3-rest: "12345678" becomes
        // "123-456-78".
        sProposedResultNumber = sProposedResultNumber.substring(0,3) + "-" +
                                sProposedResultNumber.substring(3,6) + "-" +
                                sProposedResultNumber.substring(6).trim();
        if ( debug )
          System.out.println("processInsert edit, str>>" + str + "<<  sProposedResult>>" + sProposedResultNumber + "<<");
      }
      // 123-456-
      // 123-456-7
			else if (iResultLength > 3 && iResultLength <= 7)
			{
				// Four to seven digits split after the third, so "1234567" becomes "123-4567";
				// three or fewer stay bare.
				sProposedResultNumber = sProposedResultNumber.substring(0, 3) + "-" +
										sProposedResultNumber.substring(3).trim();
				if (debug)
					System.out.println("processInsert edit, str>>" + str + "<<  sProposedResult>>" + sProposedResultNumber + "<<");
		}
  }
		if (debug)
			System.out.println("processInsert, insert validated");
// Remove old text in document
		try
		{
			// The whole document is replaced because reformatting can move hyphens anywhere in the
			// text, not only at the insertion point.
			doc.doRemove(0, doc.getLength());
			doc.doInsert(0, sProposedResultNumber, attrib);
		}
		catch (BadLocationException e)
		{
			System.out.println("ANDARLongPhoneNumberFormatter: insert exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}
// Validate and write this value to the DB field
		if (dbr != null)
			parseToDB(null, dbr, iFieldNum, sProposedResultNumber);
		// A partial number stays in the document and the insert succeeds, even though parseToDB
		// rejects it without touching the field; its result is not checked.
		return true;
	}

	/**
	 * processRemove determines if a removal is valid
	 * Called from Document when user deletes char
	 *
	 * @param sCurrentText string to delete chars from
	 * @param iOffset is a starting point for char deletion
	 * @param iLen is the number of characters to be deleted
	 * @param dbr is the DBRecord to update if validation is needed
	 * @param iFieldNum is the field in the DBRecord dbr that represents the bound iField
	 */
	public boolean processRemove(String sCurrentText, int iOffset, int iLen, ANDARDBRecord dbr,
								 int iFieldNum, ANDARFormattedDocument doc, boolean validate)
	{
		if (debug)
			System.out.println("processRemove:CurrentText=" + sCurrentText + " offset=" + String.valueOf(iOffset) + " len=" + iLen);
		// A range running past the end of the text is refused before anything is removed,
		// validating or not.
		if (iOffset + iLen > sCurrentText.length())
		{
			Toolkit.getDefaultToolkit().beep();
			if (debug)
				System.out.println("processRemove error: out of bounds");
			return false;
		}
		if (!validate)
		{
			try
			{
				doc.doRemove(iOffset, iLen);
				return true;
			}
			catch (BadLocationException e)
			{
				System.out.println("ANDARLongPhoneNumberFormatter: remove exception");
				Toolkit.getDefaultToolkit().beep();
				return false;
			}
		}

		// The remaining text keeps its hyphens where they were and is not reformatted; e.g.
		// removing the last character of "123-4567" leaves "123-456". parseToDB writes it only
		// once enough digits remain, and writes 0 when nothing is left.
		String sProposedResult;
// Compute the text that remains after the removal
		sProposedResult = (sCurrentText.substring(0, iOffset) +
						   sCurrentText.substring(iLen + iOffset, sCurrentText.length())).trim();
		if (debug)
			System.out.println("processRemove:sProposedResult=" + sProposedResult);
		try
		{
			doc.doRemove(iOffset, iLen);
		}
		catch (BadLocationException e)
		{
			System.out.println("ANDARLongPhoneNumberFormatter: remove exception");
			Toolkit.getDefaultToolkit().beep();
			return false;
		}

// Validate and write this value to the DB field
		if (dbr != null)
			parseToDB(null, dbr, iFieldNum, sProposedResult);
		return true;
	}

	/**
	 * formatForDisplay converts a field value such as a long int to a phone number display format
	 * (123) 456-7890 or 1 (123) 456-7890
	 *
	 * @param oFieldValue is field value to format
	 * @return a String phone number; an invalid value yields its digits or an empty string
	 */
	public String formatForDisplay(Object oFieldValue)
	{

		String sNumberString = "";
		String sFieldValue;
		// validValue is cleared only below, when the digits fit none of the three layouts.
		validValue = true;

		if (oFieldValue == null)
			sFieldValue = "";
		else sFieldValue = oFieldValue.toString();

		if (debug)
			System.out.println("Phone formatForDisplay>>" + sFieldValue + "<<");

		// Null, empty and "0" all display as an empty field, since parseToDB stores 0 for an empty
		// number.
		if (sFieldValue.length() != 0 && !"0".equals(sFieldValue))
		{
			sNumberString = NumericalInfoFormatter.removeDecimals(sFieldValue);
			sNumberString = sNumberString.replaceAll("[^0-9]", "").trim();
			// Layouts by digit count: 7 gives "555-1234", 10 gives "(123) 456-7890", and 11 with a
			// leading 1 gives "1 (123) 456-7890".
			if (sNumberString.length() == 7)
			{
				sNumberString = sNumberString.substring(0, 3) + "-" +
								sNumberString.substring(3, 7);
			}
			else if (sNumberString.length() == 10)
				sNumberString = "(" + sNumberString.substring(0, 3) + ") " +
								sNumberString.substring(3, 6) + "-" +
								sNumberString.substring(6, 10);
			else if (sNumberString.length() == 11 && sNumberString.charAt(0) == '1')
				sNumberString = sNumberString.substring(0, 1) + " (" +
								sNumberString.substring(1, 4) + ") " +
								sNumberString.substring(4, 7) + "-" +
								sNumberString.substring(7, 11);
			else
			{
				validValue = false;
				// Any other count shows the bare digits when getDisplayInvalidValue() is true and
				// an empty field when it is false.
				if (!getDisplayInvalidValue())
				{
					if (debug)
						System.out.println("phone.formatForDisplay: unable to format phone# from record field");
					sNumberString = "";
				}
			}
			if (debug)
				System.out.println("phone.formatForDisplay return=" + sNumberString);
		}
		return sNumberString;
	}

	/**
	 * formatForDisplay converts a field value such as a long int to a phone number display format
	 * (123) 456-7890 or 1 (123) 456-7890
	 *
	 * @param fields is ANDARFieldVector that holds all the data for a DBRecord
	 * @param dbr is DBRecord associated with ANDARFieldVector
	 * @param iField is internal field number in DBRecord associated with display field
	 * @return a String phone number; an invalid value yields its digits or an empty string
	 */
	public String formatForDisplay(Vector fields, ANDARDBRecord dbr, int iField)
	{
		// The field vector is not used; only the record's trimmed field text is formatted.
		String sFieldValue = dbr.getFieldString(iField).trim();
		return formatForDisplay(sFieldValue);
	}

	/**
	 * formatForDB converts a formatted string such as "(123) 456-7890"
	 * or "1 (123) 456-7890" to "1234567890" or "11234567890"
	 * @param sLongBoxData, a String (123) 456-7890 or 1 (123) 456-7890 to encode to 10 or 11 digits
	 * @param dbr is the DBRecord associated with the field this function is operating on
	 * @return a String raw phone number
	 * @throws IndexOutOfBoundsException for incomplete fields
	 * @throws NumberFormatException catches string parsing errors
	 */
	public String formatForDB(String sLongBoxData, ANDARDBRecord dbr) throws IndexOutOfBoundsException, NumberFormatException
	{
		String sNumberString;
		String sResult;

		sNumberString = sLongBoxData.trim();
		sResult = "0";
		// Empty text and "0" both map to "0".
		if (sNumberString.length() != 0 && !sNumberString.equals("") && sNumberString.compareTo("0") != 0)
		{
			try
			{
				sNumberString = sNumberString.replace(" ", "");
				sNumberString = sNumberString.replaceAll("[^0-9]", "").trim();
				int iLongPhoneNumberStringLength = sNumberString.length();
				// Only these lengths are accepted. Any other count is signalled with
				// IndexOutOfBoundsException, which parseToDB catches as a rejection: "5551234"
				// passes, "12345678" does not.
				if (iLongPhoneNumberStringLength == 7 ||
					iLongPhoneNumberStringLength == 10 ||
					(iLongPhoneNumberStringLength == 11 && sNumberString.charAt(0) == '1'))
				{
					sResult = sNumberString;
					try
					{
						// The parsed value is discarded; a failure is rethrown to the caller.
						long lTest = Long.parseLong(sResult); // Dummy test
					}
					catch (NumberFormatException e)
					{
						if (debug)
							System.out.println("formatForDB rejected text>>" + sNumberString + "<<");
						throw e;
					}
				}
				else
				{
					throw new IndexOutOfBoundsException();
				}
			}
			catch (IndexOutOfBoundsException e)
			{
				if (debug)
					System.out.println("formatForDB rejected text>>" + sNumberString + "<<");
				throw e;
			}
			if (debug)
				System.out.println("formatForDB returned>>" + sResult + "<<");
		}
		else
		{
			if (debug)
				System.out.println("formatForDB- zero phone# returned");
			sResult = "0";
		}
		return sResult;
	}

	/**
	 * parseToDB validates long form data and updates the DBRecord it's associated with
	 *
	 * @param longBoxData is the data to be checked and inserted into a field.
	 * @param dbr is the DBRecord associated with the field this function is operating on
	 * @param iField is the internal field number of the record associated with this field
	 * @return true if successful, false if it fails
	 */
	public boolean parseToDB(Vector fields, ANDARDBRecord dbr, int iField, String longBoxData)
	{
		long lRawNumber;
		String sLongBoxData = longBoxData.trim();
		String sNumberString;

		boolean bChanged;

		String sCurrentText;

		if (debug)
		{
			System.out.println("parseToDB() entered, text>>>" + longBoxData + "<<<");
			System.out.println("parseToDB(), Field's current value>>>" + dbr.getFieldString(iField) + "<<<");
		}

		bChanged = false;
		// Empty text or "0" clears the number; 0 is written and the call reports a change.
		if (sLongBoxData.length() != 0 && !sLongBoxData.equals("") && sLongBoxData.compareTo("0") != 0)
		{

// Count the digits
			sNumberString = sLongBoxData.replaceAll("[^0-9]", "").trim();

			// Digits needed before a write are 11 with a leading 1, 10 when more than seven are
			// present, and otherwise 7. "555-1234" needs 7 and passes; "555-12345" has 8, needs 10
			// and is rejected as incomplete.
			int iDigitsRequired = 7;
			if (sNumberString.length() > 0 && sNumberString.charAt(0) == '1')
			{
				iDigitsRequired = 11;
			}
			else
			{
				if (sNumberString.length() > 7)
				{
					iDigitsRequired = 10;
				}
			}
			// A count above the requirement still reaches formatForDB, which rejects anything but
			// 7, 10 or 11 digits.
			if (sNumberString.length() >= iDigitsRequired)
			{
				try
				{
					sLongBoxData = formatForDB(sNumberString, dbr);
				}
				catch (IndexOutOfBoundsException e)
				{
					if (debug)
						System.out.println("parseToDB rejected text>>" + sNumberString + "<<");
					bValid = false;
					return false;
				}
				catch (NumberFormatException e)
				{
					if (debug)
						System.out.println("parseToDB rejected text>>" + sNumberString + "<<");
					bValid = false;
					return false;
				}
				try
				{
					sCurrentText = dbr.getFieldString(iField).trim();
					// When the digit string matches the stored text, nothing is written and false
					// is returned while bValid stays true.
					if (sLongBoxData.compareTo(sCurrentText) == 0)
					{
						if (debug)
							System.out.println("parseToDB- no DBRecord change");
						bChanged = false;
					}
					else
					{
						lRawNumber = Long.parseLong(sLongBoxData);
						dbr.setField(iField, lRawNumber);
						if (debug)
							System.out.println("ANDARPhoneNumberElevenFormatter.parseToDB(), wrote:" + dbr.getFieldString(iField));
						bChanged = true;
					}
					bValid = true;
					return bChanged;
				}
				catch (IllegalArgumentException e)
				{
					// NumberFormatException is an IllegalArgumentException, so a failed
					// Long.parseLong lands here too, as does any IllegalArgumentException from
					// setField.
					if (debug)
						System.out.println("parseToDB formatting error");
					bValid = false;
					return false;
				}
			}
			else
			{
				if (debug)
					System.out.println("parseToDB- incomplete phone# rejected");
				bValid = false;
				return false;
			}
		}
		else
		{
			if (debug)
				System.out.println("parseToDB- zero phone# written");
			dbr.setField(iField, 0);
			bValid = true;
			return true;
		}
	}

	public String getHTMLString(HTMLComponentDataIF component)
	{
		//
		// Final formatting for HTML
		//
		StringBuilder sbOutput = new StringBuilder(); // sbOutput is the HTML string to return
		String sData;                                 // sData is the field's original value

		// The value is shown in display form, so an invalid value appears as bare digits or as
		// empty, as getDisplayInvalidValue() decides.
		sData = formatForDisplay(component.getValueString());

		//
		// Output HTML for {J}TextField using JavaScript formatPhoneField(),
		// changePhoneField() and checkPhoneField()
		//

		sbOutput.append("\n<div class=\"PhoneNumber " + component.getName() + component.editableClass() + "\">");
		// The input is named after the component because the script handlers below look it up as
		// this.form.<name>.
		sbOutput.append("\n\t<input name=\"" + component.getName() + "\"" + " maxlength=\"" + 16 + "\"" + " size=\"" + 16 + "\" value=\"" + sData + "\"");
		sbOutput.append(" onKeyUp=\"formatPhoneField(this.form." + component.getName() + ")\"");
		sbOutput.append(" onChange = \"changePhoneField(this.form." + component.getName() + ")\"");
		sbOutput.append(" onBlur = \"checkPhoneField(this.form." + component.getName() + ")\"");
		sbOutput.append(component.editableReadOnlyClass() + ">");
		sbOutput.append("\n</div>");
		return sbOutput.toString();
	}
}
