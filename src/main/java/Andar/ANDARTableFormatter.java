package Andar;

import Reach.TableMaster;

import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 *  Serve as a helper to display a field from a remote table outside of the main qualifying
 *  DB table for the current query.
 *  Provides only formatForDisplay functionality.
 */
public class ANDARTableFormatter extends ANDARFormatter {
	
	int tableNumber;
	
	/** 
	 * Provide initialization via parsable String
	 */
	public ANDARTableFormatter(CSVDecoder valueList) {
		// Table 0 is used when the field is missing.
		int t = valueList.getNextInt(0);
		init(t);

	}
		
	public ANDARTableFormatter(int tableNumber) {
		init(tableNumber);
	}

	private void init(int tableNumber) {
		this.tableNumber = tableNumber;
		parameters = "" + tableNumber;
	}

	/**
	 * Don't double process insert event
	 */
	@Override
	public boolean processInsert(String currPatternString,
			int offset, String str, AttributeSet attr,
			ANDARDBRecord rec, int fld, ANDARFormattedDocument doc,boolean preValidated) {
		// Returns false without touching the document, so edits never change these fields.
		return false;
	}

	/**
	 * Don't double process remove event
	 */
	@Override
	public boolean processRemove(String currPatternString,
			int offset, int length,
			ANDARDBRecord rec, int fld, ANDARFormattedDocument doc,boolean preValidated) {
		return false;
	}

	/**
	 * Return the table entry's abbreviation for the passed value.
	 */
	public String formatForDisplay(Object value) {
		if (value==null)
			return "";
		// Unlike ANDARTMAbbrevFormatter, the result is not trimmed and the table number is not
		// range-checked.
		return TableMaster.getAbbrevOrEntry(tableNumber, (value).toString());
	}
	
	/**
	 * Return the value of the field for the passed record.
	 */
	public String formatForDisplay(Vector list, ANDARDBRecord rec, int fld) {
		return formatForDisplay(rec.getString(fld));
	}

	/** 
	 *  Fields that come from tables are not maintained by this component.
	 */
	public String formatForDB(String text, ANDARDBRecord rec) throws Exception {
		// Callers must handle null; there is no stored form.
		return null;
	}

	/**
	 *  Fields that come from tables are not maintained by this component.
	 */
	public boolean parseToDB(Vector list, ANDARDBRecord rec, int fld, String text) {
		// Never writes the record.
		return false;
	}

}
