/*
 * Shows a record's date field and time field together as one read-only string, "date time". When
 * both the per-instance flag and the system "SmartDates" preference are on, dates equal to the
 * current day, the day before or the day after are shown as "Today", "Yesterday" or "Tomorrow".
 * Otherwise dates go through AndarUtilities.getDisplayDate. Insert, remove and parseToDB return
 * false, and formatForDB returns null. The CSV constructor reads the date field, then the time
 * field, and leaves smart dates off.
 */
package Andar;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.text.AttributeSet;

public class ANDARDatehhmmFormatter extends ANDARFormatter {
	private int dateFieldNumber;
	private int timeFieldNumber;
	private boolean usingSmartDates = false; // show Today, Yesterday, Tomorrow for nearby dates
	
	/**
	 * Read once per instance, when the object is created; smart dates need both this and
	 * usingSmartDates to be true.
	 */
	private boolean systemAllowsSmartDates = ANDARSettings.getSystemPreferencesBoolean("SmartDates", false);
	
	public ANDARDatehhmmFormatter(int dateFieldNumber, int timeFieldNumber, boolean allowSmartDates) {
		init(dateFieldNumber, timeFieldNumber);
		usingSmartDates = allowSmartDates;
	}
	
	public ANDARDatehhmmFormatter(int dateFieldNumber, int timeFieldNumber) {
		this(dateFieldNumber, timeFieldNumber, false);
	}
	
	private void init(int dateFieldNumber, int timeFieldNumber) {
		this.dateFieldNumber = dateFieldNumber;
		this.timeFieldNumber = timeFieldNumber;
		// For example, fields 3 and 4 give "3,4", the same order the CSV constructor reads them
		// back in.
		parameters = ""+dateFieldNumber + "," + timeFieldNumber;
	}
	
	public ANDARDatehhmmFormatter(CSVDecoder decoder) {
		// Smart dates stay false for formatters built from CSV.
		init(decoder.getNextInt(), decoder.getNextInt());
	}
	
	public boolean processInsert(String fullString,
		int currentPosition,
		String textToInsert,
		AttributeSet atts,
		ANDARDBRecord dbRecord,
		int field,
		ANDARFormattedDocument document,
		boolean notifyViews) {
			// Returning false rejects every typed insert, so the field cannot be edited.
			return false;	
		}
	
	public boolean processRemove(String inpString,
		int currentPosition,
		int nCharsToDelete,
		ANDARDBRecord dbRecord,
		int field,
		ANDARFormattedDocument document,
		boolean notifyViews) {
		return false;	
	}
	
	
	public String formatForDisplay(Object dbObj) {
		if (dbObj == null)
			return "";
		
		// Expecting a pair  with date, time strings
		if (dbObj instanceof Pair) {
			Pair pair = (Pair)dbObj;
			// The left value is taken as the date and the right value as the time; both are cast
			// to String.
			return getDisplayDate((String)pair.getLeft())+ " " + AndarUtilities.getDisplayTime((String)pair.getRight());
		}
		else 
			return null;
	}
	
	public String formatForDisplay(Vector columns, ANDARDBRecord dbRecord, int field) {
		// Blank parts are skipped rather than converted.
		String dbDate = dbRecord.getFieldString(dateFieldNumber).trim();
		String dbTime = dbRecord.getFieldString(timeFieldNumber).trim();
		
		String displayDate="";
		String displayTime="";
		
		if (dbDate.length() > 0)
			displayDate = getDisplayDate(dbDate);
		
		if (dbTime.length() > 0)
			displayTime = AndarUtilities.getDisplayTime(dbTime);
		
		// Trimming removes the separator when one part is missing, so a date with no time gives
		// just the date.
		return (displayDate + " " + displayTime).trim();
	}
	
	private String getDisplayDate(String dbDate) {
		if (usingSmartDates && systemAllowsSmartDates) {
			// A date that cannot be parsed (null) falls through to the plain display date.
			Date date = AndarUtilities.getDateFromString(dbDate);
			if (date != null) {
				Calendar today = Calendar.getInstance();
				Calendar inputDateCal = Calendar.getInstance();
				inputDateCal.setTime(date);
				if (isSameCalendarDate(today, inputDateCal)) {
					return "Today";
				}
				else {
					// The same Calendar is moved back one day and then forward two, so if today is
					// the 5th the checks are the 5th, then the 4th, then the 6th.
					today.add(Calendar.DATE, -1);
					if (isSameCalendarDate(today, inputDateCal)) {
						return "Yesterday";
					}
					else {
						today.add(Calendar.DATE, 2);
						if (isSameCalendarDate(today, inputDateCal)) {
							return "Tomorrow";
						}
					}
				}
			}
		}
		return AndarUtilities.getDisplayDate(dbDate);
	}
	
	private boolean isSameCalendarDate(Calendar day1, Calendar day2) {
		// Only day, month and year are compared, so the time of day does not matter.
		return ((day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH)) &&
		   	    (day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)) &&
		   	    (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)));
	}
	
	public String formatForDB(String inp, ANDARDBRecord dbRecord)
		throws Exception {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#parseToDB(java.util.Vector, Andar.ANDARDBRecord, int, java.lang.String)
	 */
	public boolean parseToDB(Vector columns, ANDARDBRecord dbRecord, int column, String contents) {
		return false;  // changes are not recorded
	}
	
	public int getDateFieldNumber() {
		return dateFieldNumber;
	}
	
	public int getTimeFieldNumber() {
		return timeFieldNumber;
	}
	
	
}
