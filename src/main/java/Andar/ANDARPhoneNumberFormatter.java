package Andar;

import Reach.NumericalInfoFormatter;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Controller, formatter and entry validator for the US telephone # data type.
 * ANDARFormatter types expect to see the text field as the input but the
 * phone data type uses the ANDARDBRecord as the input, so that the minus sign
 * can be inserted automatically and string data can be converted to and from
 * numerical data.
 *
 */
public class ANDARPhoneNumberFormatter extends ANDARFormatter implements HTMLFormatterIF
{
   /**
    * Enables debug output.
    */
   static public boolean debug = false;

   /**
    * Stores the validity of the current attempted input.
    */
   private      boolean bValid = true;

   public   ANDARPhoneNumberFormatter()
   {
      super();
      bValid = true;
   }

   /**
    * Constructor taking a CSV decoder, which is ignored.
    * @param v 
    */
   public   ANDARPhoneNumberFormatter( CSVDecoder v)
   {
      // The decoder is not used; construction is the same as the no-argument form.
      this();
   }
  
	/**
    * Takes the value from the database field, if it's zero it's simply ignored.
    * Field must be a 7 or 10 digit phone number, otherwise it is shown as is
    * when invalid values are displayed, or blank.
    * 7 digit format: 555-1234; 10 digit format: (801)555-7813.
    * ex:( 8015551234 becomes (801)555-1234)
    * @return Formatted content of the text field for visual display
    */
   public   String  formatForDisplay( Object val )
   {
      validValue = true;

      String sDBString, str;
      String sDisplayValue = "";

      if( val == null) sDBString = "";
      else sDBString = val.toString();
      
      if( debug) System.out.println("Phone formatForDisplay>>"+ sDBString +"<<");

      // Zero is the stored value of an empty phone field, so it is shown as blank rather than as
      // "0".
      if( ( sDBString.length() == 0) || ("0".equals( sDBString))) return "";

      str = NumericalInfoFormatter.removeDecimals(sDBString); // in case of decimals

      // Only 7 or 10 digits can be formatted: 5551234 becomes 555-1234 and 8015551234 becomes
      // (801)555-1234.
      if( str.length() == 7) // convert to 7 digit phone number
         sDisplayValue = str.substring(0, 3)+"-"+ str.substring(3, 7);
      else if( str.length() == 10) // convert to 10 digit phone number
         sDisplayValue = "("+ str.substring(0, 3) +")"+
                          str.substring(3, 6) +"-"+ str.substring(6, 10);
      else
      {
         // ensure invalid field is displayed
         validValue = false;
         if( getDisplayInvalidValue())
            sDisplayValue = str;
         else
         {
            if( debug)
               System.out.println("phone.formatForDisplay: unable to format phone# from record field");
            sDisplayValue = "";
         }
      }
      if( debug) System.out.println("phone.formatForDisplay return="+ sDisplayValue);

      return sDisplayValue;
	}
    
   /**
    * Formats the record field for display.
    * @param field field number to read from the record
    * @return formatted display text of the field
    */
	@Override
   public   String  formatForDisplay(Vector v, ANDARDBRecord rec, int field)
   {
		// Trimming keeps padded record strings from failing the 7- or 10-digit length test.
		return formatForDisplay(rec.getFieldString(field).trim());
	}
 
	/**
    * Handles parse failures and writes the parsed value into the record.
    * @param rec DBRRecord for value to set.
    * @param newValue ASCII string to be parsed and inserted into DBRecord.
    * @return true, if a new value was written to the record
    */
   public   boolean  parseToDB(Vector v, ANDARDBRecord rec, int field, String newValue)
   {
      String   sDBValue, oldvalue, newvalue;
		final    String 	zeroString= "0";
   	
      newvalue = newValue.trim();
      if( debug)
      {
       System.out.println("parseToDB() entered, text>>>"+ newValue +"<<<");
       System.out.println("parseToDB(), Field's current value>>>"+ rec.getFieldString( field) +"<<<");
      }

      // Empty text or "0" clears the field by storing 0 and counts as a successful write.
      if( (newvalue.length() == 0) || ( newvalue.equals("")) || ( newvalue.compareTo(zeroString) == 0))
      {
         if( debug) System.out.println("parseToDB- zero phone# written");
         rec.setField( field, 0);
			bValid = true;
         return true;
      }

      // Anything shorter than the 8-character dashed form is treated as incomplete and leaves the
      // record unchanged, so a bare 7-digit entry is rejected here even though formatForDB would
      // accept it.
      if( newvalue.length() < 8)
      {
         if( debug) System.out.println("parseToDB- incomplete phone# rejected");
			bValid = false;
         return false;      	
      }

      try
      {
         sDBValue = formatForDB( newvalue, rec);
      }
      catch( IndexOutOfBoundsException err)
      {
      	if( debug) System.out.println("parseToDB rejected text>>"+ newvalue +"<<");
			bValid = false;
         return false;      	
      }
      catch( NumberFormatException err)
      {
      	if( debug) System.out.println("parseToDB rejected text>>"+ newvalue +"<<");
			bValid = false;
         return false;      	
      }

      try
      {
         oldvalue = rec.getFieldString( field).trim();
         // An unchanged value returns false but still counts as valid, so callers cannot treat
         // false alone as a rejection.
         if( sDBValue.compareTo( oldvalue) == 0) // are strings different
         {
	         if( debug) System.out.println("parseToDB- no DBRecord change");
			   bValid = true;
            return false;
         }

         rec.setField(field, Long.valueOf( sDBValue));
         if( debug)
            System.out.println("ANDARPhoneNumberFormatter.parseToDB(), wrote:"+ rec.getFieldString(field));
			bValid = true;
         return true;
      }
      catch( IllegalArgumentException exc)
      {
         if( debug)  System.out.println("parseToDB formatting error");
			bValid = false;
      }

      return false;
   }

   /**
    * This method formats the input 'phone' data to put the number in the form of xxxxxxx or xxxxxxxxxx
    * in anticipation of storing the string in the database
    * @param newValue
    * @param rec
    * @return the string to store in the database
    * @throws IndexOutOfBoundsException 
    */
	public String  formatForDB( String newValue, ANDARDBRecord rec) throws IndexOutOfBoundsException, NumberFormatException
	{
		String  sDBValue;
		final String  zeroString= "0";

      sDBValue = newValue.trim();
      if( (sDBValue.length() == 0) || ( sDBValue.equals("")) || ( sDBValue.compareTo(zeroString) == 0))
      {
         if( debug) System.out.println("formatForDB- zero phone# returned");
         return zeroString;
      }
   	
      try
      {
         sDBValue = sDBValue.replace(" ", "");
         // Only spaces are stripped; the dash of the 8-character form must sit at position 3, the
         // other punctuation positions are dropped without checking which characters sit there;
         // Long.parseLong below catches anything left over.
         // "(801)555-7813" keeps 1-4, 5-8 and 9-13, giving "8015557813", and "555-1234" gives
         // "5551234".
         if( sDBValue.length() == 13) // has () and -
            sDBValue = sDBValue.substring(1, 4)+ sDBValue.substring( 5, 8)+
                     sDBValue.substring(9, 13);
         else if(( sDBValue.length() == 8) && ( sDBValue.charAt(3) == '-')) // just has -
            sDBValue = sDBValue.substring(0, 3)+ sDBValue.substring( 4, 8);
         else if(( sDBValue.length() == 7) || ( sDBValue.length() == 10)) // full complement of digits
            ;
         else
            throw new IndexOutOfBoundsException();
      }
      catch( IndexOutOfBoundsException err)
      {
      	if( debug) System.out.println("formatForDB rejected text>>"+ sDBValue +"<<");
         throw err;
      }

      try
      {
         Long.parseLong(sDBValue);
      }
      catch( NumberFormatException err)
      {
      	if( debug) System.out.println("formatForDB rejected text>>"+ sDBValue +"<<");
        throw err;
      }
      
      if( debug) System.out.println("formatForDB returned>>"+ sDBValue +"<<");
      
      return sDBValue;
	}

   /**
    * Allows only digits and dash in new field proposal. Inserts dash after
    * the first 3 digits. All 0's in phone exchange is prohibited for US phone
    * numbers.
    * @param currentText existing text field to insert into.
    * @param destPos position to insert string.
    * @param str string to insert into rec field.
    * @param attr Document Attribute set for inserted text.
    * @param rec DBRRecord to insert into.
    * @return true if string is inserted and saved into record.
    * @return false if string is rejected or failed to insert into record.
    */
   public boolean processInsert(    String               currentText,
                                    int                  destPos,
                                    String               str,
                                    AttributeSet         attr,
                                    ANDARDBRecord        rec,
                                    int                  field,
                                    ANDARFormattedDocument   doc,
                                    boolean              bValidate )
   {
      int         iNumDigits;
      int         i, j;
      char        chInputArray[], chArray[];
      String      sNewDBValue;
      boolean     bAddDash = false;
        
      if( debug)
         System.out.println("processInsert:CurrentText="+ currentText +" str="+ str + " offset="+ destPos);
        
      // With validation off, text goes into the document unchecked and the record is not touched.
      if( !bValidate) // disabled validation
      {
         try
         {
            doc.doInsert(destPos, str, attr);
         }
         catch( BadLocationException exc)
         {
            System.out.println("ANDARPhoneNumberFormatter: insert exception");
            Toolkit.getDefaultToolkit().beep();
            return false;
         }
          
         return true;
      }
        
      // An empty paste is still passed to the document but skips all digit checks and the record
      // write.
      if( str.length() == 0) // paste of empty text
      {
         try { doc.doInsert(destPos, str, attr);} // insert blank string
         catch( BadLocationException err)
         {
            System.out.println("ANDARPhoneNumberFormatter: empty insert exception");
				Toolkit.getDefaultToolkit().beep();
            return false;
         }
         return true;
      }
        
      // This builds the text the field would hold after the insert, so the length and zero checks
      // apply to the whole result and not just the new characters.
      sNewDBValue = currentText.substring( 0, destPos); // substring before inserted chars
      sNewDBValue += str;                              // new char(s)
      sNewDBValue += currentText.substring(destPos, currentText.length()); // rest of phone #
      sNewDBValue = sNewDBValue.trim(); // just to be safe
      if( debug) System.out.println("processInsert:sProposedResult>>"+ sNewDBValue +"<<");

      iNumDigits = 0;
      if( sNewDBValue != null)             // something being added to empty field
         iNumDigits = sNewDBValue.length();
      // The limit of 8 characters fits the dashed 7-digit form "555-1234", so 10-digit numbers
      // cannot be typed into this field.
      if( iNumDigits > 8) // restrict field size
      {
         Toolkit.getDefaultToolkit().beep();
         return false;
      }

      chInputArray = str.toCharArray();
      chArray = new char[ chInputArray.length];
      for( i= 0, j=0; i < chArray.length; i++)
      {
         if( Character.isDigit( chInputArray[i]) || ( chInputArray[i] == '-'))
            chArray[j++] = chInputArray[i];
         else
         {
            Toolkit.getDefaultToolkit().beep();
            if( debug) System.out.println("processInsert parse error:"+ chInputArray[i]);
            return false;
         }
      }

      // Only the first inserted character is checked against the position; the loop above has
      // already limited every character to digits and '-'. Position 3, the dash slot, accepts
      // either, and chArray[0] exists because empty inserts returned earlier.
      switch( destPos )
      {
      case 7:
      case 6:
      case 5:
      case 4:
      case 2:
      case 1:
      case 0:
         if( ! Character.isDigit( chArray[0]))
         {
            Toolkit.getDefaultToolkit().beep();
            if( debug) System.out.println("processInsert error: expected digit, not "+chArray[0]);
            return false;
         }
         break;
      case 3: // dash inserted
         if(( chArray[0] == '-') || ( Character.isDigit( chArray[0])))
            ;
         else
         {
            Toolkit.getDefaultToolkit().beep();
            if( debug) System.out.println("processInsert error: expected digit or '-' char, not "+chArray[0]);
            return false;
         }
         break;
      }
      
      // An exchange of "000" is refused as soon as its third digit is typed, before the dash is
      // added.
      if(( sNewDBValue.length() == 3)
       &&( sNewDBValue.compareTo("000") == 0))
      {
         System.out.println("processInsert parse error: phone exchange cannot be 000");
         Toolkit.getDefaultToolkit().beep();
         return false;
      }
      
      // The all-zero 7-digit number is refused once the dashed form is complete.
      if(( sNewDBValue.length() == 8)
       &&( sNewDBValue.compareTo("000-0000") == 0))
      {
         System.out.println("processInsert parse error: phone number cannot be 000-0000");
         Toolkit.getDefaultToolkit().beep();
         return false;
      }
      
      // Reaching exactly 3 characters adds the dash at once: typing the third digit of "555"
      // inserts "5" and then a dash at position 3, leaving "555-".
      if( sNewDBValue.length() == 3) // new 3 phone exchange chars, need "-"
      {
         bAddDash = true; // add dash at position 3 for new display and database value.
         sNewDBValue = sNewDBValue.concat( "-");
         sNewDBValue = sNewDBValue.trim();
         if( debug) System.out.println("processInsert edit, str>>"+ str +"<<  sProposedResult>>"+
            sNewDBValue +"<<");
      }
      
      // A dash is added when the text is longer than 3 characters but has none. Inserting "1" at 3
      // into "555" inserts "1" and then a dash at position 3 of the document, and the proposed text
      // becomes "555-1", so document and record stay in step.
      if(( sNewDBValue.length() > 3)
       &&( sNewDBValue.indexOf('-') < 0)) // more than 3 chars, but no "-" exists
      {
         bAddDash = true; // add dash at position 3 for new display and database value.
         sNewDBValue = sNewDBValue.substring(0, 3)+"-"+sNewDBValue.substring(3);
         sNewDBValue = sNewDBValue.trim();
         if( debug) System.out.println("processInsert edit, str>>"+ str +"<<  sProposedResult>>"+
            sNewDBValue +"<<");
      }
      
      if( debug) System.out.println("processInsert, insert validated");
       
      try
      {
         doc.doInsert( destPos, str, attr);
         if( bAddDash) doc.doInsert( 3, "-", attr);
      }
      catch( BadLocationException err)
      {
         System.out.println("ANDARPhoneNumberFormatter: insert exception");
			Toolkit.getDefaultToolkit().beep();
         return false;
      }
 
      // The record is written only after the document insert succeeds. parseToDB's result is
      // ignored, so a partial number still shows in the field while the record keeps its old
      // value.
      if( rec != null) parseToDB( null, rec, field, sNewDBValue);

      return true;
   }

   /**
    * Removes text from the field and writes the remaining text into the record.
    * @param currentText - current text field to remove text from.
    * @param offset - position of the first character to remove from the text field.
    * @param length - number of characters to remove from the text field.
    * @return true if string is removed and saved into record.
    * @return false if string is rejected or failed to remove from record.
    */
   public boolean processRemove(    String sCurrentText,
                                    int    offset,
                                    int    length,
                                    ANDARDBRecord            rec,
                                    int                  field,
                                    ANDARFormattedDocument   doc,
                                    boolean        bValidate)
   {
      String   sProposedResult;
      
      if( debug)
         System.out.println("processRemove:CurrentText="+ sCurrentText
         +" offset="+ offset +" len="+length);

      // The bounds check runs before the validation switch, so an out-of-range removal is refused
      // even when validation is off.
      if( (offset + length) > sCurrentText.length())
      {
         Toolkit.getDefaultToolkit().beep();
         if( debug) System.out.println("processRemove error: out of bounds");
         return false;
      }
      
      if( ! bValidate) // no validation
      {
         try{doc.doRemove( offset, length);} // local setting of text only, ignore ANDARDBRecord
         catch( BadLocationException err)
         {
            System.out.println("ANDARPhoneNumberFormatter: remove exception");
				Toolkit.getDefaultToolkit().beep();
            return false;
         }
          
         return true;
      }
      
      sProposedResult = sCurrentText.substring( 0, offset); // collect remaining characters
      sProposedResult += sCurrentText.substring( offset+length, sCurrentText.length());
      sProposedResult = sProposedResult.trim();
      if( debug) System.out.println("processRemove:sProposedResult="+ sProposedResult);

      try
      {
         doc.doRemove( offset, length);
      }
      catch( BadLocationException err)
      {
         System.out.println("ANDARPhoneNumberFormatter: remove exception");
			Toolkit.getDefaultToolkit().beep();
         return false;
      }

      // Removing every character leaves "", which parseToDB stores as 0. A partial remainder
      // shorter than 8 characters leaves the record unchanged.
      if( rec != null) parseToDB( null, rec, field, sProposedResult);
      
      return true;
   }

   @Override
   public String getHTMLString( HTMLComponentDataIF component)
   {
      StringBuilder  sbResult= new StringBuilder();
      String         sVal= formatForDisplay( component.getValueString());

      sbResult.append("\n<div class=\"PhoneNumber "+ component.getName()+component.editableClass()+"\">");
      // maxlength 8 matches the 8-character limit enforced in processInsert.
      sbResult.append("\n\t<input name=\""+ component.getName() +"\" maxlength=\"8\" size=\"8\" value=\""+ sVal +"\"")
              .append(" onKeyUp=\"formatPhoneField(this.form."+ component.getName()+")\"")
              .append(" onChange = \"changePhoneField(this.form."+ component.getName() +")\"")
              .append(" onBlur = \"checkPhoneField(this.form."+ component.getName() +")\"")
              .append( component.editableReadOnlyClass())
              .append(">");					
      sbResult.append("\n</div>");

      return sbResult.toString();
   }
   
}
