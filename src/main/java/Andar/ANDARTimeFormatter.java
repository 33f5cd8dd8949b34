/*
 * Converts time-of-day values between the stored six-digit HHmmss form and the 11-character
 * "hh:mm:ss a" display form, and checks typed text keystroke by keystroke. formatForDisplay and
 * format turn stored text into display text through format2 then format0, while formatForDB runs
 * the other way. processInsert and processRemove change the Swing document first, then hand the
 * full resulting text to parseToDB, which writes the record only once the text is complete.
 * getHTMLString renders the same value for the web page. The three DateFormat fields and the
 * inherited validValue flag are shared by all calls on one instance, and SimpleDateFormat is not
 * thread-safe.
 */
package Andar;

import Andar.Util.AndarUtils;
import Andar.Util.DateUtils;

import ClientsMgrC.CUtilities;

import Reach.NumericalInfoFormatter;

import WebAndar.WebComponents;

import java.awt.Toolkit;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Formatter for time.  
 */
public class ANDARTimeFormatter extends ANDARFormatter implements HTMLFormatterIF {
     /**
      * Length of a complete display value such as "01:30:00 PM"; parseToDB treats shorter text as
      * unfinished, and processInsert refuses text longer than this.
      */
     public static final int MAX_FORMATTED_LENGTH = 11;
    /**
     * format0 is the display pattern and format2 the stored pattern; hourFormatter reads 24-hour
     * "hh:mm:ss" text typed in processInsert and is not made strict by the constructor.
     */
    private      final DateFormat format0 = new SimpleDateFormat("hh:mm:ss a");
    private      final DateFormat format2 = new SimpleDateFormat("HHmmss");
    private      final DateFormat hourFormatter = new SimpleDateFormat("HH:mm:ss");
    
    /**
     * Every non-digit character that processInsert accepts; any other character makes the whole
     * insert fail with a beep.
     */
    private static Set<Character> validCharSet = new HashSet<Character>();
    static {
        char[] chs = {':', ' ', 'A', 'a', 'P', 'p', 'M', 'm'};
        for (int idx = 0; idx < chs.length; idx++)
            validCharSet.add(chs[idx]);
    }
    
    private static final boolean debug = false;
    
    public ANDARTimeFormatter() {
        // Strict parsing makes out-of-range parts such as "256100" fail instead of rolling over
        // into the next day.
        format0.setLenient(false);
        format2.setLenient(false);
    }
    
    /**
     * Creates a new instance of ANDARTimeFormatter
     * The CSVDecoder is ignored for this class.
     * @param dec - control information
     */
    public ANDARTimeFormatter(CSVDecoder dec) {
        this();
    }
    
    public synchronized String formatForDisplay(Object obj) {
       // validValue is reset on each call and cleared again on every failure path below.
       validValue = true; 
       if (obj == null) return "";
       String display = obj.toString().trim();
       if (display.length() == 0) return "";
       // Numeric values longer than 6 are flagged invalid and shown only when displayInvalidValue
       // is set; shorter ones are padded below.
       if(display.length() > 6 && AndarUtils.isNumeric(display)) {
           validValue = false;
           // Numeric text longer than six digits cannot be HHmmss.
           return displayInvalidValue ? display : "";
       }
       Date date = null;
       try {
           display = NumericalInfoFormatter.removeDecimals(obj.toString().trim());
           // Left-pads to six digits, so "930" becomes "000930", which format0 shows as "12:09:30
           // AM" because hh prints hour 0 as 12.
           while(display.toString().trim().length() < 6) {
               display = "0" + display;
           }
           date = format2.parse(display);
       }
       catch (ParseException pe) {
          java.awt.Toolkit.getDefaultToolkit().beep();
          validValue = false;
          // On parse failure the raw trimmed text is returned so the user still sees it.
          return obj.toString().trim();
       }
       catch (Exception e) {
          System.out.println("Value = " + obj + "\n" + e.getMessage());
          e.printStackTrace(System.out);
          validValue = false;
          return obj.toString().trim();
       }       
       return( format0.format(date));
   }
    
    /**
     * Returns the formatted object as a string.
     * Assume it is in format2, and convert to format0
     * @param vect a vector of records
     * @param rec a record from the database
     * @param index the index into the record for the field to format
     * @return the formatted field
     */
    
    public String formatForDisplay(Vector vect,ANDARDBRecord rec, int index) {
        String rval = rec.getFieldString(index);
        return(formatForDisplay(rval));
    }
    
    /**
     * This is like formatForDisplay, but with a string input.
     * Assume it comes from the database.
     */
    public String format(String val) {
        // Unlike formatForDisplay, no padding is done and validValue is untouched; unparseable
        // text comes back untrimmed. For example, "133000" gives "01:30:00 PM".
        if (val.trim().length()==0)
            return "";
        
        Date date = null;
        try {
            date = format2.parse(val.trim());
        }
        catch (ParseException pe) {
            return(val);
        }
        return( format0.format(date));
    }
    
    
    /**
     * Returns true only when the record changes: empty input clears the field, input shorter than
     * MAX_FORMATTED_LENGTH leaves the field alone, and a value equal to the stored one, a parse
     * failure or a rejected setField gives false.
     */
    public boolean parseToDB(Vector vect,ANDARDBRecord rec, int index, String val) {
        Date date=null;
        val = val.trim();
        
        if (val.length()==0 || val.equals("")) {
            rec.setField(index, "");
            return true;
        }
        if (val.length()<MAX_FORMATTED_LENGTH)
            return false;  // Not complete
        String toSave;
        try {
            toSave = formatForDB(val, rec);
        }
        catch (ParseException e) {
            return false;
        }
        try {
            if (rec.getFieldString(index).trim().equals(toSave)) {
                return false;
            }
            rec.setField(index, toSave);
            return true;
        }
        catch (IllegalArgumentException e) {
            return false;
        }
    }
    
    public String formatForDB(String value,ANDARDBRecord rec)
    throws ParseException {
        String rval = "";
        Date date;
        value = value.trim();
        if (value.length()==0 || value.equals(""))
            return "";
        
        try {
            // Strict format0 parse, so "01:30:00 PM" becomes "133000" and "13:30:00 PM" throws.
            date = this.format0.parse(value);
        }
        catch (ParseException e) {
            throw e;
        }
        return format2.format(date).trim();
    }
    
    public boolean processInsert(String existText, int offset,String str, AttributeSet attr,
    ANDARDBRecord rec, int index,
    ANDARFormattedDocument formDoc, boolean checkForValidity) {
        String timezone = "";
        String ampm = "";

        if (!checkForValidity) {
            try {
                formDoc.doInsert(offset, str, attr);
            } catch (BadLocationException err) {
                System.out.println("ANDARTimeFormatter: insert exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
            return true;
        }

        if (str.length()==0) {
            try {
                formDoc.doInsert(offset, str, attr);
            } catch (BadLocationException err) {
                System.out.println("ANDARTimeFormatter: empty insert exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
            return true;
        }
        
        //A or P typed into a complete time sets AM or PM
        if (existText.length()==MAX_FORMATTED_LENGTH && (str.toUpperCase().equals("A") ||
                str.toUpperCase().equals("P"))) {
            try {
                // Keeps "hh:mm:ss " and replaces the AM/PM letter; if the replace fails, the
                // insert falls through to the normal checks below.
                String tmp = existText.substring(0,9) + str.toUpperCase() + "M";
                formDoc.replace(0, formDoc.getLength(), tmp, null);
                return true;
            }
            catch (BadLocationException err) {
            }
        }
        //Beginning and T is pressed, insert current time
        if (existText.length()==0 && str.toUpperCase().equals("T")) {
            try {
                String tmp = format0.format(new Date());
                formDoc.replace(0, formDoc.getLength(), tmp, null);
                return true;
            }
            catch (BadLocationException err) {
            }
        } 

        // A leading digit above 2 can only be a single-digit hour
        if (existText.length()==0 && str.length()==1 && offset==0 && 
        Character.isDigit(str.charAt(0)) &&
        Integer.parseInt(str)>2)
            str = '0'+str;
        
        // The whole text as it would read after this insert; the checks below test it rather than
        // the document.
        String email = existText.substring(0,offset)+str+existText.substring(offset, existText.length());
        if (email.length() > MAX_FORMATTED_LENGTH) { // hh:mm:ss a Pm
            java.awt.Toolkit.getDefaultToolkit().beep();
            return false;
        }
        char firstChars[] = new char[str.length()];
        int index2 = 0;
        for (int j = 0; j < firstChars.length; j++) {
            if (Character.isDigit(str.charAt(j)) || validCharSet.contains(str.charAt(j)))
                firstChars[index2++] = str.charAt(j);
            else {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        
        // Only the first inserted character is checked against its slot in the "hh:mm:ss AM"
        // layout: colons at 2 and 5, a space at 8, A/P at 9, M at 10, digits elsewhere.
        switch(offset) {
            case 2:
            case 5:
                if(firstChars[0] == ':') break;
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;

            case 8:
                if(firstChars[0] == ' ') break;
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;

            case 9:
                if (firstChars[0] == 'A' || firstChars[0] == 'a' 
                    || firstChars[0] == 'P' || firstChars[0] == 'p') break;
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;

            case 10:
                if (firstChars[0] == 'M' || firstChars[0] == 'm') break;
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;

            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
                if(Character.isDigit(firstChars[0]))
                    break;
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;
        }

        firstChars = str.toCharArray();
        // Tens-digit limits: the hour starts with 0 to 2, and minutes and seconds start with 0 to
        // 5.
        switch(offset) {
            case 0:
                 if(firstChars[0] != '0' && firstChars[0] != '1' && firstChars[0] != '2') {
                     java.awt.Toolkit.getDefaultToolkit().beep();
                     return false;
                 }
                 break;
            case 3:
            case 6:
                 if(firstChars[0] != '0' &&
                    firstChars[0] != '1' &&
                    firstChars[0] != '2' &&
                    firstChars[0] != '3' &&
                    firstChars[0] != '4' &&
                    firstChars[0] != '5') {
                     java.awt.Toolkit.getDefaultToolkit().beep();
                     return false;
                 }
                 break;
         }
        // Once two characters exist, the hour must be 00 to 23, so "29" is refused; non-numeric
        // text skips this check.
        if (email.length()==2) {
            try {
                int hrs = Integer.parseInt(email.substring(0,2));
                if (hrs < 0 || hrs >23) {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    return false;
                }
            }
            catch (NumberFormatException e) {
            }
        }
        if (email.length()>=5) {
            String min = email.substring(3,5);
            try {
                // A NumberFormatException, as in "1:3:", is ignored and the text is allowed
                // through.
                if (Integer.parseInt(min) <0 || Integer.parseInt(min) >59) {
                    java.awt.Toolkit.getDefaultToolkit().beep();
                    return false;
                }
            }
            catch (NumberFormatException e) {
            }
        }
        // A complete 11-character paste, or a complete result, must parse strictly with format0.
        if (str.trim().length()==MAX_FORMATTED_LENGTH) {
            try {
                this.format0.parse(str);
            }
            catch (ParseException e) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        if (email.length()==MAX_FORMATTED_LENGTH) {
            try {
                this.format0.parse(email);
            }
            catch (ParseException e) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return false;
            }
        }
        // Auto-inserts the first colon: typing "3" at the start becomes "03", then "03:".
        if (email.length()==2 && email.indexOf(':')<0) {
            str = str.concat(":");
            str = str.trim();
            email = email.concat(":");
            email = email.trim();
        }
        // Adds the second colon after "hh:mm" only if the text holds exactly one colon.
        if (email.length()==5) {
            int end = email.indexOf(':');
            if (end>0) {
                if (email.indexOf(':', end+1)<0) {
                    str = str.concat(":");
                    str = str.trim();
                    email = email.concat(":");
                    email = email.trim();
                }
            }
        }
        // At "hh:mm:ss" the text is rewritten in full and the method returns early. Hours 00 and
        // 13 to 23 are read as 24-hour, so "14:05:00" becomes "02:05:00 PM". Hours 01 to 12 go
        // through getWorkTime, so "06:00:00" becomes "06:00:00 PM", "07:00:00" becomes "07:00:00
        // AM", and "12:00:00" becomes "12:00:00 PM".
        if (email.length()==8) {
            if (is24HourTime(email)) {
                try {
                    email = format0.format(hourFormatter.parse(email));
                    formDoc.replace(0, formDoc.getLength(), email, null);
                    return true;
                }
               catch (Exception be) {
               }
            } else if (is12HourTime(email)) {
                try {
                    String workTime = getWorkTime(email);
                    email = format0.format(hourFormatter.parse(workTime));
                    formDoc.replace(0, formDoc.getLength(), email, null);
                    return true;
                }
                 catch (Exception be) {
                 }
            }
            else {
                // If neither form matches, a space is appended ahead of the AM/PM slot.
                if (email.indexOf(' ')<0) {
                    str = str.concat(" ");
                    email = email.concat(" ");
                }
            }
        }
        // Completes the suffix, so "02:05:00 P" becomes "02:05:00 PM".
        if (email.length()==10 && email.indexOf('M')<0 && email.indexOf('m')<0) {
            str = str.concat("M");
            email = email.concat("M");
        }
        String str2 = str.toUpperCase();
        try {
            formDoc.doInsert(offset, str2, attr);
        } catch (BadLocationException err) {
            System.out.println("ANDARTimeFormatter: insert exception");
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        // parseToDB gets the full text, so the record updates only when this insert completes an
        // 11-character time.
        if (rec!=null)
            parseToDB(null, rec, index, email);
        return true;
    }
    
    private boolean is12HourTime(String timeString) {
        // Text whose first two characters are not both digits, such as 1:30:00, is neither.
        if (timeString.length() < 2 || !Character.isDigit(timeString.charAt(0)) || !Character.isDigit(timeString.charAt(1))) return false;
        int hour = Integer.parseInt(timeString.substring(0, 2));
        if (hour >= 1 && hour <= 12) return true;
        return false;
    }
    private boolean is24HourTime(String timeString) {
        if (timeString.length() < 2 || !Character.isDigit(timeString.charAt(0)) || !Character.isDigit(timeString.charAt(1))) return false;
        int hour = Integer.parseInt(timeString.substring(0, 2));
        // Hour 12 is left to is12HourTime, and 24 or more matches neither.
        if (hour == 0 || (hour > 12 && hour < 24)) return true;
        return false;
    }
    /**
     * Moves hours below 07 into the afternoon: "06:30:00" becomes "18:30:00". Hours 07 to 12 are
     * returned unchanged, and hourFormatter then reads them as HH.
     */
    private String getWorkTime(String timeString) {
        int hour = Integer.parseInt(timeString.substring(0, 2));
        if (hour >= 7) return timeString;
        hour += 12;
        return ("" + hour) + timeString.substring(2);
    }
    
    public boolean processRemove(String existText, int offset, int length,
    ANDARDBRecord rec, int index, ANDARFormattedDocument formDoc,
    boolean checkForValidity) {
        if (offset+length>existText.length()) {
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        
        if (!checkForValidity) {
            try {
                formDoc.doRemove(offset, length);
            } catch (BadLocationException err) {
                System.out.println("ANDARTimeFormatter: remove exception");
                Toolkit.getDefaultToolkit().beep();
                return false;
            }
            return true;
        }
        // The trimmed remainder after deletion is what parseToDB sees. Clearing all text empties
        // the field; a partial time leaves the record unchanged.
        String min = existText.substring(0,offset)+existText.substring(length+offset, existText.length());
        min = min.trim();
        try {
            formDoc.doRemove(offset, length);
        } catch (BadLocationException err) {
            System.out.println("ANDARTimeFormatter: remove exception");
            Toolkit.getDefaultToolkit().beep();
            return false;
        }
        if (rec!=null)
            parseToDB(null, rec, index, min);
        return true;
    }
    
/**
 * Format the value from the component data class so that it will display
 * nicely on the web page.  The formatter knows the type of information
 * being displayed and can format to meet the needs of the application.
 */
 public String getHTMLString(HTMLComponentDataIF dataInterface) {
     StringBuilder sb = new StringBuilder();
     String val = dataInterface.getValueString();
     // small kludge to handle the time field being stored in different formats
     if (val.indexOf('.')>0) {
         val = NumericalInfoFormatter.removeDecimals(val);
         while(val.toString().trim().length() < 6) {
             val = "0" + val;
         }	
     }
     sb.append("\n<div class=\"Time " + dataInterface.getName() + dataInterface.editableClass() + "\">");
         // An editable field with no record produces only the empty div.
         if (dataInterface.isEditable()) {
                 if (dataInterface.getRecord() != null) {
                     sb.append(WebComponents.getHMSTimeComponent(dataInterface.getName(), val,dataInterface.getRequest(), false, dataInterface.isEditable()));
            }
        
		} else {
                String readonlyinfo = "";
                if (val.trim().length() > 0) {
                    try {
                        // If DateUtils fails, the error is logged and the read-only box is left
                        // blank.
                        readonlyinfo = DateUtils.getDisplayTime(val,true);
                    } catch(Exception eee) {
                        CUtilities.System_err_println(this,val,eee);
                    }
                }
                sb.append("<INPUT TYPE=TEXT NAME=\"" + dataInterface.getName() + "\" size=10 maxlength=10 value=\"" + readonlyinfo + "\" READONLY>");
			
		}
       
        sb.append("\n</div>");
        return sb.toString();

    }
}
