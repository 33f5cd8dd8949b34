package Andar;

import java.awt.Toolkit;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
* ANDARDurationFormatter deals with the format of a database integer of minutes
* and the display of it as a person looks at it. The class formats the integer
* number of minutes in days, hours and minutes. The minutes are only displayed
* if the flag showMinutes is true.
* We make the assumption that every day is exactly 24 hours long.
*
*  Sample strings:
*       123         // = 123 m
*       1h 23       // = 60+23
*       2h 1        // = 121
*       3d          // = 3*24*60
*       3d 1h 2     // = 24*60*3+60+2
*       3d 1h       // = 24*60*3+60
*       3d 2        // = 24*60*3+2
*
* p will cause perpetual duration.
*/public class ANDARDurationFormatter extends ANDARFormatter {
    boolean showMinutes = true;
    boolean oneDayHoursToDays = false;
    private String NOT_AVAILABLE = "";
    /**
     * Because NOT_NUMBER equals RETURN_SELF, text that is not an integer is shown as typed rather
     * than replaced.
     */
    private String NOT_NUMBER = "{self}";
        public static final int NO_END = 14400000; // durations from here on are perpetual
        private static final String RETURN_SELF = "{self}";

/**
* Constuctors.
*/

    /**
    * a constructor that shows minutes as default.
    */
    public ANDARDurationFormatter() {
    }

    /**
    * a constructor that lets us know if we should show minutes, and if 7 to 9 hours
    *   should be counted as a full day
    */
    public ANDARDurationFormatter(boolean showMinutes, boolean oneDayHoursToDays) {
        this.showMinutes = showMinutes;
        this.oneDayHoursToDays = oneDayHoursToDays;
    }

    /**
     * The document is to be updated by inserting str at the position of offset.
    * Check for acceptable character keystrokes. Set the db field to the full formatted field.
    * @param curText The current Text in the display.
    * @param str The new string to be inserted.
    * @param offset The offset in the document where the characters are to be inserted.
     @return true if insert done, false if "alarm" should trigger. 
     */
    @Override
    public boolean processInsert(String curText, int offset, String str, AttributeSet attr, ANDARDBRecord dbrecord, int fieldIndex, ANDARFormattedDocument doc, boolean validate) {

        // Every character is checked before the document changes, so a single bad character
        // rejects the whole insert.
        for (int i=0; i < str.length(); i++) {
                char ch = str.charAt(i);
                if (!( Character.isDigit(ch)
                        || ch == 'd'        
                        || ch == 'h'        
                        || ch == 'm'        
                        || ch == 'D'        
                        || ch == 'H'        
                        || ch == 'M'        
                        || ((ch == 'p' || ch == 'P') && curText.length() == 0)       // perpetual only as the first character
                        || (Character.isSpaceChar(ch))
                        )) {
                        // Nothing is inserted and the dbrecord is untouched; the caller raises the
                        // alarm on false.
                        return false;
                }
        }

        //Do the insertion into display & dbrecord:
        try {
                doc.doInsert(offset, str, attr);
        } catch (BadLocationException ble) {
                System.out.println("ANDARDateFormatter: insert exception");
            Toolkit.getDefaultToolkit().beep();
                return false;
        }
        // The record is parsed from curText with the insertion applied, and its result does not
        // change the return value.
        parseToDB(null, dbrecord, fieldIndex, curText.substring(0, offset) + str + curText.substring(offset));
        return true;
    }


    /**
    * The document is to be updated by removing length characters from the position of offset.
    * Set the db field to the full formatted field.
    *
    * @param curText The current Text in the display.
    * @param offset The offset in the document where the characters are to be removed.
    * @param length  the number of chars to be removed.
        @return true if remove done, false if "alarm" should trigger. 
    */
    @Override
    public boolean processRemove(String curText, int offset, int length, ANDARDBRecord dbrecord, int fieldIndex, ANDARFormattedDocument doc, boolean validate) {

        //Do the remove & update DB record:
        try {
                doc.doRemove(offset, length);
        } catch (BadLocationException ble) {
                System.out.println("ANDARDateFormatter: remove exception");
            Toolkit.getDefaultToolkit().beep();
                return false;
        }
        // The record is rebuilt from curText minus the removed range, which matches what the
        // document now holds.
        parseToDB(null, dbrecord, fieldIndex, curText.substring(0, offset) + curText.substring(offset+length));
        return true;
    }

    /**
     * Format a number of minutes as days, hours and minutes.
     */
    @Override
    public String formatForDisplay(Object o) {
        // A null value displays as NOT_AVAILABLE.
        if (o==null) { return NOT_AVAILABLE; }

        int totalTime = 0;
        String durationReturnString = "";
        try
        {
            // Only whole integers are accepted; text such as "1.5" goes to the non-number branch.
            totalTime = Integer.parseInt(o.toString());
        } catch (NumberFormatException nfe) {
                if (RETURN_SELF.equals(NOT_NUMBER))   { return o.toString(); }
                else return NOT_NUMBER;
        }

        // Days take whole blocks of 1440 minutes, hours come from the remainder, and minutes are
        // the value mod 60. For example, 1563 gives 1 day, (1563 - 1440) / 60 = 2 hours and 3
        // minutes, shown as "1d 02h 03m".
        int numDays = totalTime / 1440;
        int numHours = (totalTime - numDays * 24 * 60) / 60;
        int numMinutes = totalTime % 60;

        // count 7 to 9 hours as a full day

        if (oneDayHoursToDays && (numHours >= 7 && numHours <= 9))
        {
                // A 7 to 9 hour remainder becomes one more day and its minutes are dropped. For
                // example, 2d 8h 30 shows as "3d 00h 00m".
                numHours = 0;
                numDays++;
                numMinutes = 0;
        }
        if (numDays > 0) {
                durationReturnString = durationReturnString + String.valueOf( numDays ) + "d ";
                // Hours are padded to two digits only when a day count comes before them.
                if (numHours < 10)  {    // pad up to 0:00 range
                        durationReturnString = durationReturnString + "0" + String.valueOf( numHours ) + "h ";
                } else
                        durationReturnString = durationReturnString + String.valueOf( numHours ) + "h ";
        } else {
                // With minutes hidden and no days, hours are shown even when zero, as "0h".
                if (!showMinutes)
                        durationReturnString = String.valueOf( numHours ) + "h";
                else if (numHours > 0)
                        durationReturnString = String.valueOf( numHours ) + "h ";
        }

        if (showMinutes) {
                // Under an hour, the value is shown as bare minutes with no padding, for example
                // "45m".
                if (numDays <= 0 && numHours <= 0)
                        durationReturnString = String.valueOf( numMinutes ) + "m";
                else if (numMinutes < 10)  // pad minutes to two digits
                        durationReturnString = durationReturnString + "0" + String.valueOf( numMinutes ) + "m";
                else
                        durationReturnString = durationReturnString + String.valueOf( numMinutes ) + "m";
        }

        // The trim removes the trailing space left after "h " when minutes are not appended.
        return durationReturnString.trim();
    }

    /**
     * Format the dbrecord field as the string displayed in the text field.
     * Values of NO_END or more are shown as "Perpetual".
     */
    @Override
    public String formatForDisplay(Vector input, ANDARDBRecord dbrecord, int fieldIndex) {

        String durationReturnString = "";
                // Stored values at or above NO_END bypass the day and hour breakdown entirely.
                if (dbrecord.getInt(fieldIndex) >= NO_END) {
                        durationReturnString = "Perpetual";
                } else {
                        durationReturnString = formatForDisplay(dbrecord.getString(fieldIndex));
                }
        return durationReturnString;
    }

    /**
     * Unpack display into days,hours,minutes and return the total minutes.
     * We only deal with whole values.
     * @param valString The value to be inserted into the dbrecord
     */
    @Override
    public String formatForDB(String valString, ANDARDBRecord dbrecord) throws Exception 
    {
        // null gets an empty string.
        if (valString == null) { return ""; }
        // A lone "p" or "P" stores NO_END, which formatForDisplay(Vector, ...) then shows as
        // "Perpetual".
        if ("P".equalsIgnoreCase(valString)) { return String.valueOf(NO_END); }

                // A piece ends at its suffix or at spaces, so "1h30m" is read as "1h 30m". Runs of
                // spaces between pieces produce no empty tokens.
                StringTokenizer tokenString = new StringTokenizer(valString.trim().replaceAll("([dhmDHM])", "$1 ")," ");
                long valDurationMinutes = 0L;
                boolean errorring = false;
                String curPiece = "";
                do
                {
                        // The loop ends only when the tokens run out. Empty or all-space text
                        // therefore yields "0".
                        if (errorring || !tokenString.hasMoreTokens()) { break; }
                        curPiece = tokenString.nextToken().toLowerCase();
                        if (curPiece.endsWith("d")) {
                                valDurationMinutes += getSuffixedLong(curPiece) * 24 * 60;
                        } else if (curPiece.endsWith("h")) {
                                valDurationMinutes += (getSuffixedLong(curPiece) * 60);
                        } else if (curPiece.endsWith("m")) {
                                // Tokens may come in any order and may repeat, and every one adds
                                // to the sum. For example, "3d 1h 2" gives 4320 + 60 + 2 = 4382,
                                // and "1h 1h" gives 120.
                                valDurationMinutes += getSuffixedLong(curPiece);
                        } else 
                        {
                                // Assume minutes.
                                valDurationMinutes += getSuffixedLong(curPiece + "m");
                        }
                } while (true);

                if (errorring){ return ""; }

                        return String.valueOf(valDurationMinutes);
    }


    /**
     * Validate & Clean suffixed digits. When parsing display value, if user did not put in suffix,
     * it defaults to "m". Hence, this will only get called with a long value.
     *
     * @param valString The value to be inserted into the dbrecord
     * @exceptions for any parsing exception, return 0 for now.
     */
    private long getSuffixedLong(String valString)
    {
        if (valString == null) { return 0; }
        // A bare suffix such as "h" has no digits and counts as 0.
        if (valString.length() < 2) { return 0; }

        long retValue = 0L;
        try
        {
            // Only the last character is cut off as the suffix. Digits that still fail to parse
            // count as 0 instead of raising an error.
            retValue = Long.parseLong(valString.substring(0, valString.length() - 1));
        } catch (NumberFormatException nfe) {
            // unparseable values count as 0
	    }

        return retValue;
    }

    /**
     * Format the text for the db and store it in the dbrecord field.
      */
    @Override
    public boolean parseToDB(Vector input, ANDARDBRecord dbrecord, int fieldIndex, String valString) {

        String formattedString;
        try
        {
            formattedString = formatForDB(valString, dbrecord);
        } catch (Exception exception) {
            // On failure, the record keeps its previous value.
            exception.printStackTrace();
            return false;
        }

        dbrecord.setField(fieldIndex, formattedString);
        return true;
    }

        /**
    Helper method, creates a field with a duration formatter attached, using
    default name, title and description.
    @return field a completed and populated field
    */
    public static ANDARDBField createDurationField() { 
        return createDurationField("duration", "Duration", "Duration in days, hours and minutes");
    } // end createDurationField
        
    /**
    Helper method, creates a field with a duration formatter attached.
    @param name name of the new field
    @param title title for display of field
    @param description a one line description of the field
    @return field a completed and populated field
    */
    public static ANDARDBField createDurationField(String name, String title, String description) { 
        // The field is an integer field of width 12 holding total minutes.
        ANDARDBField newField = ANDARDBField.createIntegerField(name, title, description, 12);
        newField.setFormatter(new ANDARDurationFormatter());
        newField.getHorizontalAlignment();
        newField.setFilterable(true); 
        newField.setSortable(true); 
        newField.setFilter( new DurationFilter()); 
        return newField;
    } // end createDurationField

} // end class
