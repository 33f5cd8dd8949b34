/*
 * Builds one display string from a pair of dates using templates with {from} and {to}
 * placeholders, picking a template by which dates are present. The no-argument constructor uses
 * the label templates, while the two-field constructor lets the "dates.interval.displayType"
 * preference choose among labels, arrows, empty-style or user-defined templates.
 * formatForDisplay(Vector, ...) reads the two configured record fields, converts each with
 * AndarUtilities.getDisplayDate, wraps them in a Pair and hands that to formatForDisplay(Object).
 * Edits and parsing leave the record unchanged, and formatForDB returns an empty string.
 */
package Andar;

import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 * Formatter that outputs a from and to date as one field
 * e.g., From: 10/10/2006 to 10/12/2006
 */

public class ANDARDateIntervalFormatter extends ANDARFormatter {

	/**
	 * Record field indexes read by formatForDisplay(Vector, ...); with the no-argument constructor
	 * they keep Java's default of 0.
	 */
	private int fromDateFieldNumber;
	private int toDateFieldNumber;
	/**
	 * Templates are filled by String.replace, so every occurrence of {from} or {to} in a template
	 * is substituted.
	 */
	private String datesToken;
	private String untilToken;
	private String sinceToken;
	private String sinceTokenFuture;
	/**
	 * Returned as-is when both dates are empty.
	 */
	private String emptyToken;
	
	/**
	 * Sets the label templates without consulting the display-type preference.
	 */
	public ANDARDateIntervalFormatter() {
		setLabelTokens();
	}
	
	public ANDARDateIntervalFormatter(int fromDateFieldNumber, int toDateFieldNumber) {
		this.fromDateFieldNumber = fromDateFieldNumber;
		this.toDateFieldNumber = toDateFieldNumber;		
		// The preference read here decides which template set the two-field formatter starts with.
		setDefaultDisplayType();
	}
	
	public ANDARDateIntervalFormatter setDefaultDisplayType() {
		// For example, a preference of "arrows" gives "{from} -> {to}", while a missing or
		// unrecognised value falls through to the label templates.
		String defaultDisplay = ANDARSettings.getUserOrSystemPreference("dates.interval.displayType", "labels");
		if ("labels".equals(defaultDisplay)) {
			setLabelTokens();
		}
		else if ("arrows".equals(defaultDisplay)) {
			setArrowTokens();
		}
		else if ("empty".equals(defaultDisplay)) {
			setEmptyTokens();
		}
		else if ("user".equals(defaultDisplay)) {
			setUserTokens();
		}
		else 
			setLabelTokens();
		return this;
	}
	
	public ANDARDateIntervalFormatter setUserTokens() {
		// The label templates are loaded first so that each lookup below can fall back to the
		// label value when the user preference is absent.
		setLabelTokens();
		datesToken = ANDARSettings.getUserOrSystemPreference("dates.interval.datesToken", datesToken);
		untilToken = ANDARSettings.getUserOrSystemPreference("dates.interval.untilToken", untilToken);
		sinceToken = ANDARSettings.getUserOrSystemPreference("dates.interval.sinceToken", sinceToken);
		sinceTokenFuture = ANDARSettings.getUserOrSystemPreference("dates.interval.sinceTokenFuture",
				sinceTokenFuture);
		emptyToken = ANDARSettings.getUserOrSystemPreference("dates.interval.emptyToken", emptyToken);
		return this;
	}
	
	public ANDARDateIntervalFormatter setEmptyTokens() {
		datesToken = "{from}  {to}";
		untilToken = "... {to}";
		sinceToken = "{from} ...";
		sinceTokenFuture = "{from} ...";
		emptyToken = "";
		return this;
	}
	
	public ANDARDateIntervalFormatter setLabelTokens() {
		datesToken = "From: {from} to {to}";
		untilToken = "Until: {to}";
		sinceToken = "From: {from}";
		sinceTokenFuture = "From: {from}";
		emptyToken = "";
		return this;
	}
	
	public ANDARDateIntervalFormatter setArrowTokens() {
		datesToken = "{from} -> {to}";
		untilToken = "... -> {to}";
		sinceToken = "{from} -> ...";
		sinceTokenFuture = "{from} -> ...";
		emptyToken = "";
		return this;
	}
	
	/**
	 * Despite its name, this replaces the both-dates template, not the from-only template.
	 */
	public ANDARDateIntervalFormatter setFromToken(String token) {
		datesToken = token;
		return this;
	}
	
	public ANDARDateIntervalFormatter setUntilToken(String token){
		untilToken = token;
		return this;
	}
	
	public ANDARDateIntervalFormatter setSinceToken(String token) {
		sinceToken = token;
		return this;
	}
	
	public ANDARDateIntervalFormatter setEmptyToken(String token) {
		emptyToken = token;
		return this;
	}
	
	public String formatForDB(String sourceField, ANDARDBRecord dbRecord)
		throws Exception {
		// Nothing is written back to the database, so an empty string is returned.
		return "";
	}

	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#formatForDisplay(java.lang.Object)
	 */
	public String formatForDisplay(Object dbObj) {
		if (dbObj == null) 
			return "";
		
		// Anything other than a Pair is shown by its toString with no template applied.
		if(!(dbObj instanceof Pair))
			return dbObj.toString();
		
		Pair pair = (Pair)dbObj;
		Object from = pair.getLeft();
		Object to = pair.getRight();
		
		// Null sides become empty strings so that the length tests below treat null and blank
		// alike.
		if (from == null) from = "";
		if (to == null) to = "";
		
		String result;
		// For example, with label templates, from "" and to "10/12/2006" give "Until: 10/12/2006".
		if (from.toString().length() == 0) {  // no from date  (until date)
			if (to.toString().length() == 0) {  // no to date
				result = emptyToken;
			}
			else { // has to date
				result = untilToken.replace("{to}", to.toString());
			}
		}
		else { // has from date  has value for from
			if (to.toString().length() == 0) {  // no to date
				if (from.toString().length() == 0) {
					result = this.emptyToken;
				}
				else {
					// For example, from "10/10/2006" with no to date gives "From: 10/10/2006"
					// under the label templates.
					result = sinceToken.replace("{from}", from.toString());
				}
			}
			else { // has both dates
				// Both dates present: {from} is filled first and {to} second, giving "From:
				// 10/10/2006 to 10/12/2006" with labels.
				result = datesToken.replace("{from}", from.toString()).replace("{to}", to.toString());
			}		
		}
		return result;
	}

	
	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#formatForDisplay(java.util.Vector, Andar.ANDARDBRecord, int)
	 */
	
	public String formatForDisplay(Vector columns, ANDARDBRecord dbRecord, int fieldNumber) {
		// Only the two configured fields are read; the fieldNumber argument does not affect the
		// result.
		String from = dbRecord.getString(fromDateFieldNumber);
		String to = dbRecord.getString(toDateFieldNumber);		
		
		// Stored dates are converted to display form before they are placed in the template.
		from = AndarUtilities.getDisplayDate(from);
		to = AndarUtilities.getDisplayDate(to);
		
		Pair pair = new Pair(from, to);
		return formatForDisplay(pair);
	}

	/* (non-Javadoc)
	 * @see Andar.ANDARFormatter#parseToDB(java.util.Vector, Andar.ANDARDBRecord, int, java.lang.String)
	 */
	public boolean parseToDB(
		Vector columns,
		ANDARDBRecord dbRecord,
		int fieldNumber,
		String value) {
		// Reports success without changing the record.
		return true;
	}

	public boolean processInsert(
		String fullText,
		int currentPosition,
		String textToInsert,
		AttributeSet attributes,
		ANDARDBRecord dbRecord,
		int columnNumber,
		ANDARFormattedDocument document,
		boolean notifyViews) {
		// Accepts the insert without changing the document or the record.
		return true;
	}

	public boolean processRemove(
		String fullText,
		int currentPosition,
		int nCharsToDelete,
		ANDARDBRecord dbRecord,
		int columnNumber,
		ANDARFormattedDocument document,
		boolean notifyViews) {
		// Accepts the removal without changing the document or the record.
		return true;
	}
}
