package Andar;

import Andar.Util.DateUtils;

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
 * A formatter for hh:mm am/pm time formats.
 *
 * @see ANDARFormatter
 * @see ANDARhhmmssFormatter
 */
public class ANDARhhmmFormatter
    extends ANDARFormatter implements HTMLFormatterIF {
  /**
   * Length of the full display form, e.g. "07:05 AM".
   */
  public static final int MAX_FORMATTED_LENGTH = 8;

  private static final boolean debug = false;

  /**
   * format0 is the display form, format2 the stored form, and hourFormatter reads five-character
   * 24-hour input. SimpleDateFormat is not thread-safe, so these per-instance objects must not be
   * used from several threads at once. The AM/PM text comes from the default locale.
   */
  private final DateFormat format0 = new SimpleDateFormat("hh:mm a");
  private final DateFormat format2 = new SimpleDateFormat("HHmm");
  private final DateFormat hourFormatter = new SimpleDateFormat("HH:mm");

  /**
   * A flag for whether this formatter is used for a six-char time (HHmmss).
   */
  private boolean isSixChar;

  /**
   * The set of valid characters that can be a part of a formatted time.
   */
  private static Set<Character> validCharSet;

  // Initialize the static valid characters set.
  static {
    // Non-digit characters that may appear in the display form; digits are checked separately.
    validCharSet = new HashSet<Character>();

    final char[] members = {
        ':', ' ', 'A', 'a', 'P', 'p', 'M', 'm'
    };

    for (int i = 0; i < members.length; i++) {
      validCharSet.add(members[i]);
    }
  }

  /**
   * Constructor for non six-char formatter.
   */
  public ANDARhhmmFormatter() {
    this(false);
  }

  /**
   * Constructor expecting a boolean flag for six char.
   */
  public ANDARhhmmFormatter(boolean isSixChar) {
    // Non-lenient parsing rejects out-of-range values, such as minute 75, instead of rolling them
    // over. hourFormatter stays lenient.
    this.format0.setLenient(false);
    this.format2.setLenient(false);
    this.isSixChar = isSixChar;
    // The flag is also kept in parameters as "1" or "0".
    this.parameters = (isSixChar ? "1" : "0");
  }

  /**
   * Constructor taking a CSVDecoder.
   */
  public ANDARhhmmFormatter(CSVDecoder csv) {
    this.format0.setLenient(false);
    this.format2.setLenient(false);
    this.isSixChar = csv.getNextBoolean();
    this.parameters = (isSixChar ? "1" : "0");
  }

  public String formatForDisplay(Vector uniqueElements, ANDARDBRecord r, int fieldNumber) {
    if (r.getFieldString(fieldNumber).trim().length() == 0) {
      return "";
    }
    return formatForDisplay(r.getFieldString(fieldNumber));
  }

  public String formatForDisplay(Object value) {
    if (value == null) {
      return "";
    }
    return formatForDisplay(value.toString().trim());
  }

  /**
   * Only the first four characters are used, padded with spaces, e.g. "1430" or "143000" gives
   * "02:30 PM". A value that does not parse is returned unchanged.
   */
  public String formatForDisplay(String value) {
    if (value.trim().equals("")) {
      return "";
    }

    Date parseDate;
    try {
      parseDate = format2.parse((value.trim() + "    ").substring(0, 4));
    } catch (java.text.ParseException e) {
      return value;
    }

    return format0.format(parseDate);
  }

  public boolean parseToDB(Vector uniqueElements, ANDARDBRecord r, int fieldNumber,
                           String fromTextBox) {
    String returnVal = null;
    String value = fromTextBox.trim();
    // Empty input clears the field and counts as a change.
    if (value.length() == 0 || value.equals("")) {
      r.setField(fieldNumber, "");
      return true;
    }
    // Anything shorter than "07:05 AM" is an unfinished entry and is not stored.
    if (value.length() < 8) {
      return false;
    }

    try {
      returnVal = formatForDB(value, r);
    } catch (ParseException pe) {
      return false;
    }

    try {
      // If the prospective value to store in the field is the same as the
      // present value, nothing needs to be done.
      if (r.getFieldString(fieldNumber).trim().equals(returnVal)) {
        return false;
      }

      r.setField(fieldNumber, returnVal);
      return true;
    } catch (IllegalArgumentException iae) {
      System.err.println("ANDARhhmmFormatter formatting error");
      return false;
    }
  }

  /**
   * Format the given displayed string to database format.
   */
  public String formatForDB(String str, ANDARDBRecord r) throws ParseException {
    String returnVal  = "";
    String value = str.trim();

    // First, check for empty time.
    if (value.length() == 0 || value.equals("")) {
      return "";
    }

    // Parse the formatted time to a Date object and format it as hhmm.
    Date parseDate = null;
    try {
      // e.g. "02:30 PM" parses and formats to "1430". Text not in "hh:mm a" form throws.
      parseDate = format0.parse(value);
      returnVal = format2.format(parseDate).trim();
    } catch (ParseException pe) {
      if (debug) {
        System.err.println("ANDARhhmmFormatter: Error in paring formatted hh:mm am/pm to date!");
      }
      throw pe;
    }

    // Six-char fields store the seconds as "00", e.g. "02:30 PM" gives "143000".
    if (isSixChar && returnVal.length() == 4) {
      returnVal += "00";
    }

    return returnVal;
  }

  public boolean processInsert(String txtBoxData, int caretLoc, String insertData,
                               AttributeSet attr, ANDARDBRecord r, int clmNumber,
                               ANDARFormattedDocument doc, boolean db) {


    // If not within an update transaction, simply do the insert and not the
    // parse to DB.
    if (!db) {
      try {
        doc.doInsert(caretLoc, insertData, attr);
      }
      catch (BadLocationException ble) {
        System.out.println("ANDARhhmmFormatter: insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
      return true;
    }

    // An empty insert is passed straight through.
    if (insertData.length() == 0) {
      try {
        doc.doInsert(caretLoc, insertData, attr);
        return true;
      } catch (BadLocationException ex) {
        System.out.println("ANDARhhmmFormatter: empty insert exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

    // If the field is full (8 chars), and the user enters an A or P,
    // replace the am/pm label in the field with AM or PM.
    if ((txtBoxData.length() == 8)
        && (insertData.toUpperCase().equals("A") || insertData.toUpperCase().equals("P"))) {
      try {
        // e.g. "09:15 AM" plus "p" gives "09:15 PM". If the replace fails, processing continues as
        // a normal insert.
        String newText = txtBoxData.substring(0, 6) + insertData.toUpperCase() + "M";
        doc.replace(0, doc.getLength(), newText, null);
        // Return here so that no further M is typed in at the end.
        return true;
      } catch (BadLocationException ex) {
      }
    }

    // Typing T into an empty field fills in the current time.
    if ((txtBoxData.length() == 0) && (insertData.toUpperCase().equals("T"))) {
      try {
        // Fills in the current clock time in display form, using the default time zone.
        String newText = format0.format(new Date());
        doc.replace(0, doc.getLength(), newText, null);
        return true;
      } catch (BadLocationException e) {
      }
    }

    // If the user enters a 3-9 as the first digit, it means he MUST have
    // typed 0 in front, because 3-9 is an invalid hour representation. Do
    // the padding.
    if (txtBoxData.length() == 0 && insertData.length() == 1 && caretLoc == 0
        && Character.isDigit(insertData.charAt(0))
        && Integer.parseInt(insertData) > 2) {
      // Must run before the step (3) check below, which would otherwise reject a leading 7; "7"
      // becomes "07".
      insertData = '0' + insertData;
    }

    String toBeParsed = txtBoxData.substring(0, caretLoc) + insertData
        + txtBoxData.substring(caretLoc, txtBoxData.length());

    if (debug) {
      System.out.println("ANDARhhmmFormatter[Insert]: caretLoc = " + caretLoc
          + ", insertData = '" + insertData + "'");
    }

    // DO FORMAT CHECKING UPON INSERT:

    // (0) Check the overall length.
    if (toBeParsed.length() > MAX_FORMATTED_LENGTH) {
      if (debug) {
        System.out.println("Input time length too long!");
      }
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

    // (1) First, if not valid character in insertData, rejected.
    char[] allChars = insertData.toCharArray();
    // Any invalid character returns at once, so refinedChars ends up equal to insertData.
    // insertData is non-empty here, so index 0 exists in the checks below.
    char[] refinedChars = new char[allChars.length];
    int refinedCharsLen = 0;
    for (int i = 0; i < refinedChars.length; i++) {
      if (!Character.isDigit(allChars[i]) && !validCharSet.contains(allChars[i])) {
        if (debug) {
          System.out.println("Invalid characters entered, insert rejected.");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      } else {
        refinedChars[refinedCharsLen++] = allChars[i];
      }
    }

    // (2) Second, check the correctness of the 1st char in insertData with
    // caretLoc position.
    switch (caretLoc) {
      // Only the first inserted character is checked against its slot in "hh:mm AM": digits at 0,
      // 1, 3 and 4, ':' at 2, a space at 5, A or P at 6, and M at 7.
      case 0:
        if (!Character.isDigit(refinedChars[0])) {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 0");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 1:
        if (!Character.isDigit(refinedChars[0])) {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 1");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 2:
        if (refinedChars[0] != ':') {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 2");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 3:
        if (!Character.isDigit(refinedChars[0])) {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 3");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 4:
        if (!Character.isDigit(refinedChars[0])) {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 4");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 5:
        if (refinedChars[0] != ' ') {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 5");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 6:
        if (refinedChars[0] != 'A' && refinedChars[0] != 'a' && refinedChars[0] != 'P' &&
            refinedChars[0] != 'p') {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 6");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 7:
        if (refinedChars[0] != 'M' && refinedChars[0] != 'm') {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 7");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      default:
    }

    // (3) Check the correctness of the first digit of hhmm.
    allChars = insertData.toCharArray();
    switch (caretLoc) {
      // Hours must start with 0-2, and minutes with 0-5.
      case 0:
        if (allChars[0] != '0' && allChars[0] != '1' && allChars[0] != '2') {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 0 (2)");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      case 3:
        if (allChars[0] != '0' && allChars[0] != '1' && allChars[0] != '2'
            && allChars[0] != '3' && allChars[0] != '4' && allChars[0] != '5') {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: rejected at 3 (2)");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
        break;
      default:
    }

    // (n) Do final check.
    // (n.1) Check the 24 hours.
    if (toBeParsed.length() == 2) {
      // Checked only when the text is exactly two characters long, the moment the hour is
      // complete.
      try {
        int hour = Integer.parseInt(toBeParsed.substring(0, 2));
        if (hour > 23 || hour < 0) {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: bad hour number");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
      } catch (NumberFormatException ex) {
      }
    }

    // (.2) Check the 60 minutes of mm.
    if (toBeParsed.length() >= 8) {
      // A non-numeric minute is ignored here; the format parse below rejects it.
      String minutesStr = toBeParsed.substring(3, 5);

      try {
        if (Integer.parseInt(minutesStr) < 0 || Integer.parseInt(minutesStr) > 59) {
          if (debug) {
            System.out.println("ANDARhhmmFormatter: bad minute");
          }
          Toolkit.getDefaultToolkit().beep();
          return false;
        }
      } catch (NumberFormatException ex) {
      }
    }

    // (n.3) Check against the format.
    if (insertData.trim().length() == MAX_FORMATTED_LENGTH) {
      try {
        // A pasted full time must parse on its own.
        format0.parse(insertData);
      } catch (ParseException pe) {
        if (debug) {
          System.out.println("ANDARhhmmFormatter: parse failed");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }
    if (toBeParsed.length() == MAX_FORMATTED_LENGTH) {
      try {
        format0.parse(toBeParsed);
      } catch (ParseException pe) {
        if (debug) {
          System.out.println("ANDARhhmmFormatter: final parse failed");
        }
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
    }

    // FORMATTING IN GENERAL:
    // We handle these cases so that user may be able to type in a format
    // different than the full formatted time string (e.g. 07:05 AM).
    // Instead, he can enter, for example, "0705".
    //

    // (1) Append ':' after the hour is typed.
    // This only applies if no ':' is already present.
    if (toBeParsed.length() == 2 && toBeParsed.indexOf(':') < 0) {
      // e.g. "07" becomes "07:".
      insertData = insertData.concat(":").trim();
      toBeParsed = toBeParsed.concat(":").trim(); // also change actual stuff
    }

    // (2) Append am/pm label (Default is AM).
    // This only applies if no am/pm label is already present.
    if (toBeParsed.length() == 5) {
      // Hours 00 and 13-23 are converted and the whole field is replaced, e.g. "14:30" gives
      // "02:30 PM" and "00:15" gives "12:15 AM". If the conversion throws, the insert continues
      // below.
      if (is24HourTime(toBeParsed)) {
        try {
          toBeParsed = format0.format(hourFormatter.parse(toBeParsed));

          if (debug) {
            System.out.println("ANDARhhmmFormatter: the formatted value after typing " +
                "5 chars is " + toBeParsed);
          }

          doc.replace(0, doc.getLength(), toBeParsed, null);
          // Return here because the complete string is already in place.
          return true;
        } catch (Exception ex) {
        }
      } else if (is12HourTime(toBeParsed)) {
        try {
          // Hours 1-6 are taken as afternoon and 7-11 as morning, while 12 parses as noon, e.g.
          // "03:15" gives "03:15 PM" and "08:00" gives "08:00 AM".
          String workTimeString = getWorkTime(toBeParsed);
          toBeParsed = format0.format(hourFormatter.parse(workTimeString));

          if (debug) {
            System.out.println("ANDARhhmmFormatter: the formatted value after typing " +
                "5 chars is " + toBeParsed);
          }

          doc.replace(0, doc.getLength(), toBeParsed, null);
          // Return here because the complete string is already in place.
          return true;
        } catch (Exception ex) {
        }
      } else if (toBeParsed.indexOf(' ') < 0) {
        // Reached for an hour outside 0-23 or not in digits; then just a space is added.
        insertData = insertData.concat(" ");
        toBeParsed = toBeParsed.concat(" "); // also change actual stuff
      }
    }

    // e.g. "07:05 A" becomes "07:05 AM".
    if (toBeParsed.length() == 7 && toBeParsed.indexOf('M') < 0 && toBeParsed.indexOf('m') < 0) {
      insertData = insertData.concat("M");
      toBeParsed = toBeParsed.concat("M"); // also change actual stuff
    }

    // if you get to here, then the user entered in a valid character for
    // the field.

    String upperInsertData = insertData.toUpperCase();
    try {
      doc.doInsert(caretLoc, upperInsertData, attr);
    }
    catch (BadLocationException ble) {
      System.out.println("ANDARhhmmFormatter: insert exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

    // Do the actual parsing to and update in the database.
    if (r != null) {
      // parseToDB stores the value only once all eight characters are present.
      parseToDB(null, r, clmNumber, toBeParsed);
    }
    return true;
  }

  /**
   * Given a time string whose hour is below 07, return one recreated by adding
   * 12 hours to it. Returns the original string unmodified otherwise. This
   * method is for 12-hour time format only.
   */
  private String getWorkTime(String time) {
    // e.g. "06:45" gives "18:45"; hours of 7 and above are returned as they are.
    int hour = Integer.parseInt(time.substring(0, 2));

    if (hour >= 7) {
      return time;
    }

    hour += 12;

    return Integer.toString(hour) + time.substring(2);
  }

  /**
   * Return a boolean indicating whether the given time is a 12-hour time.
   * That is, a time whose hour part is 1-12.
   */
  private boolean is12HourTime(String time) {
    if (time.length() < 2 || !Character.isDigit(time.charAt(0)) || !Character.isDigit(time.charAt(1))) {
      return false;
    }

    int hour = Integer.parseInt(time.substring(0, 2));

    return (hour >= 1 && hour <= 12);
  }

  /**
   * Return a boolean indicating whether the given time's hour is only valid on
   * a 24-hour clock, that is, 00 or 13-23.
   */
  private boolean is24HourTime(String time) {
    if (time.length() < 2 || !Character.isDigit(time.charAt(0)) || !Character.isDigit(time.charAt(1))) {
      return false;
    }

    int hour = Integer.parseInt(time.substring(0, 2));

    return ((hour == 0) || (hour > 12 && hour < 24));
  }

  public boolean processRemove(String txtBoxData, int caretLoc, int toRemove, ANDARDBRecord r,
                               int clmNumber, ANDARFormattedDocument doc, boolean db) {

    if (debug) {
      System.out.println("ANDARhhmmFormatter[Remove]: caretLoc = " + caretLoc
          + ", toRemove = " + toRemove);
    }

    // Guards the substring below against a range that runs past the end.
    if (caretLoc + toRemove > txtBoxData.length()) {
      if (debug) {
        System.out.println("ANDARhhmmFormatter[Remove]: removing more letters than available");
      }
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

    // If not within an update transaction, simply do the remove and not the
    // parse to DB.
    if (!db) {
      try {
        doc.doRemove(caretLoc, toRemove);
      }
      catch (BadLocationException ble) {
        System.out.println("ANDARhhmmFormatter: remove exception");
        Toolkit.getDefaultToolkit().beep();
        return false;
      }
      return true;
    }

    // Remove the letters that are going to be removed first in order to
    // compare it against the format.
    String toBeParsed = txtBoxData.substring(0, caretLoc)
        + txtBoxData.substring(toRemove + caretLoc, txtBoxData.length());
    // Trimming means a fully cleared field stores "". A remainder shorter than eight characters
    // leaves the record unchanged, because parseToDB ignores it.
    toBeParsed = toBeParsed.trim();

    try {
      doc.doRemove(caretLoc, toRemove);
    }
    catch (BadLocationException ble) {
      System.out.println("ANDARhhmmFormatter: remove exception");
      Toolkit.getDefaultToolkit().beep();
      return false;
    }

    // Do the actual parsing to and update in the database.
    if (r != null) {
      parseToDB(null, r, clmNumber, toBeParsed);
    }
    return true;
  }

  /**
   * Returns true if this {@link ANDARFormatter} is the six-char variety,
   * false otherwise.
   */
  public boolean isSixChar() {
    return isSixChar;
  }

  /**
   * Sets whether this {@link ANDARFormatter} is the six-char variety.
   * <br><br>
   * The use of this method is discouraged in favor of the constructor that can
   * be constructed by passing in a CSVDecoder.
   */
  public void setSixChar(boolean isSixChar) {
    this.isSixChar = isSixChar;
    this.parameters = (isSixChar ? "1" : "0");
  }

  /**
   * Builds the HTML for the time field. Editable fields get the time component,
   * read-only fields show the display time.
   */
  public String getHTMLString(HTMLComponentDataIF hcdi) {
    StringBuilder sb = new StringBuilder();
    String input = hcdi.getValueString();

    // Input containing a '.' has its decimals removed and is then left-padded with zeros to six
    // characters.
    if (input.indexOf('.') > 0) {
      input = NumericalInfoFormatter.removeDecimals(input);
      while (input.toString().trim().length() < 6) {
        input = "0" + input;
      }
    }

    sb.append("\n<div class=\"Time " + hcdi.getName() + hcdi.editableClass() + "\">");
    if (hcdi.isEditable()) {
      // With no record, an editable field renders an empty div.
      if (hcdi.getRecord() != null) {
        sb.append(WebComponents.getHMSTimeComponent(hcdi.getName(), input, hcdi.getRequest(),
            false, hcdi.isEditable()));
      }
    } else {
      String time = "";

      if (input.trim().length() > 0) {
        time = DateUtils.getDisplayTime(input, false);
      }

      sb.append("<INPUT TYPE=TEXT NAME=\"" + hcdi.getName() + "\" " +
          "size=10 maxlength=10 value=\"" + escapeAttributeValue(time) + "\" READONLY>");
    }
    sb.append("\n</div>");
    return sb.toString();
  }

  private static String escapeAttributeValue(String s) {
    if (s == null) {
      return s;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
