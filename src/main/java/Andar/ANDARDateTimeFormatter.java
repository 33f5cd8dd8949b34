package Andar;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 * Combines date and time
 * The date field is named on construction.
 * The time field is matched to the date field in a HashMap, the user must
 * ensure that this mapping is properly maintained.
 */


public class ANDARDateTimeFormatter extends ANDARFormatter {

	ANDARDateFormatter dateFormatter;
	ANDARTimeFormatter timeFormatter;
	HashMap columnMap; // maps of date : time
	
	public ANDARDateTimeFormatter(int dateColumn, int timeColumn) {
		init(dateColumn, timeColumn);
	}
	
	private void init(int dateColumn, int timeColumn) {
		columnMap = new HashMap();
		// Only the one date-to-time mapping given at construction is ever stored.
		columnMap.put(new Integer(dateColumn), new Integer(timeColumn));
		dateFormatter = new ANDARDateFormatter();
		timeFormatter = new ANDARTimeFormatter();	
		// Records the two columns, so date column 3 and time column 4 give "3,4".
		parameters = ""+dateColumn + "," + timeColumn;
	}
	
	public ANDARDateTimeFormatter(CSVDecoder decoder) {
		// Java evaluates arguments left to right, so the first number read is the date column and
		// the second the time column.
		init(decoder.getNextInt(), decoder.getNextInt());
	}

	public boolean processInsert(String fullString, int currentPosition, String textToInsert, AttributeSet atts, ANDARDBRecord dbRecord, int column, ANDARFormattedDocument document, boolean notifyViews) {
		return false;
	}

	public boolean processRemove(String oldText, int offset, int numberChars, ANDARDBRecord dbRecord, int columnNumber, ANDARFormattedDocument document, boolean notifyViews) {
		return false;
	}

	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#formatForDisplay(java.lang.Object)
	 */
	public String formatForDisplay(Object dbObj) {
		if (dbObj == null)
			return "";
		if (dbObj instanceof Pair) {
			Pair pair = (Pair)dbObj;
			// The left part of the pair is the date and the right part the time, joined by one
			// space.
			return dateFormatter.formatForDisplay(pair.getLeft())+ " " + timeFormatter.formatForDisplay(pair.getRight());
		}
		else
			return dbObj.toString().trim();
	}

	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#formatForDisplay(java.util.Vector, Andar.ANDARDBRecord, int)
	 */
	public String formatForDisplay(Vector columns, ANDARDBRecord dbRecord, int column) {
		int timePos = 0;
		// Only the date column given at construction has a mapping. Any other column returns null,
		// not an empty string.
		Integer timeC = (Integer)columnMap.get(new Integer(column));
		if (timeC != null) {
			timePos = timeC.intValue();
			return dateFormatter.formatForDisplay(columns, dbRecord, column) + " " + timeFormatter.formatForDisplay(columns, dbRecord, timePos);			
		}
		else
			return null;
	}

	public String formatForDB(String inp, ANDARDBRecord dbRecord) throws Exception {
		return null;
	}

	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#parseToDB(java.util.Vector, Andar.ANDARDBRecord, int, java.lang.String)
	 */
	public boolean parseToDB(Vector previousColumns, ANDARDBRecord dbRecord, int column, String contents) {
		return false;
	}
}
