/*
 * Turns a six-character HHmmss value into HH:mm:ss for display, and back by stripping colons,
 * keeping the stripped form only when reformatting reproduces the input. Both edit handlers return
 * false, so typed inserts and removals are refused, and the parse step only reports whether input
 * has that shape without storing anything.
 */
package Andar;

import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 * A formatter for hh:mm:ss time formats.
 *
 * @see ANDARFormatter
 * @see ANDARhhmmFormatter
 */
public final class ANDARhhmmssFormatter extends ANDARFormatter {
  public boolean processInsert(String txtBoxData, int caretLoc, String insertData, AttributeSet attr, ANDARDBRecord r, int clmNumber, ANDARFormattedDocument doc, boolean db) {
    return false;
  }

  public boolean processRemove(String txtBoxData, int caretLoc, int toRemove, ANDARDBRecord r, int clmNumber, ANDARFormattedDocument doc, boolean db) {
    return false;
  }

  public String formatForDisplay(Object value) {
    if (value == null) {
      return "";
    }

    String time = value.toString();

    // Any other length, empty included, is returned as is rather than split.
    if (time.length() != 6) {
      return time;
    }

    return time.substring(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
  }

  public String formatForDisplay(Vector uniqueElements, ANDARDBRecord r, int fieldNumber) {
    return formatForDisplay(r.getString(fieldNumber));
  }

  public String formatForDB(String str, ANDARDBRecord r) throws Exception {
    String time = str;

    String numericalTime = time.replace(":", "");

    // For example, "09:30:15" strips to "093015", which reformats to the same text and is
    // returned, while "9:30" strips to "930" and comes back unchanged.
    if (formatForDisplay(numericalTime).equals(time)) {
      return numericalTime;
    }

    return time;
  }

  public boolean parseToDB(Vector uniqueElements, ANDARDBRecord r, int fieldNumber,
                           String fromTBox) {
    String time = fromTBox;

    String numericalTime = time.replace(":", "");

    return formatForDisplay(numericalTime).equals(fromTBox);
  }
}
