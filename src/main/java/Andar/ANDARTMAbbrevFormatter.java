package Andar;

import Reach.TableMaster;

import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

/**
 * Use for fields that contain the key of a code table; displays the entry's abbreviation.
 */
public class ANDARTMAbbrevFormatter extends ANDARFormatter {

	final static protected boolean debug = false;

	/**
	 * A negative table number means none; display then yields "".
	 */
	protected int tableNumber;

	public ANDARTMAbbrevFormatter(int tableNumber) {
		setTableNumber(tableNumber);
	}
	
	public void setTableNumber(int tableNumber) {
		// Keeps parameters in step with the table number.
		parameters=""+tableNumber;
		this.tableNumber = tableNumber;
	}
	
	/** Parameterless constructor, uses table 7944.
	 */
	public ANDARTMAbbrevFormatter() {
		this(7944);
	}
	
	public ANDARTMAbbrevFormatter(CSVDecoder params) {
		this(params.getNextInt());
	}
	
	@Override
	public String formatForDisplay(Object value) {
		String sReturn="";
		// Returns "" for null values or when no table is set.
		if (value!=null && tableNumber >= 0)
			sReturn = TableMaster.getAbbrevOrEntry(tableNumber, value.toString()).trim();
		return sReturn;
	}
	

	/**
	 * Perform minimal formatting to the value of the field for the passed record.
	 */
	@Override
	public String formatForDisplay(Vector list, ANDARDBRecord rec, int fld) {
		return formatForDisplay(rec.getFieldString(fld));
	}

	/**
	 * Format text for DB
	 */
@Override
	public String formatForDB(String text, ANDARDBRecord rec) {
		// Trimmed and upper-cased so keys compare the same however they were typed.
		return new String(text.toUpperCase().trim());
	}

	/**
	 * Populate the passed record field with formatted data, suppress parseToDB if the formatted
	 * value is equivalent to the value currently in the field.
	 */
	@Override
	public boolean parseToDB(Vector list, ANDARDBRecord rec, int fld, String text) {
		String sInput = formatForDB(text, rec);

		// Compares against the trimmed stored value, so padding alone is not a change.
		if (sInput.compareTo(rec.getFieldString(fld).trim()) == 0)
			return false; // no changes
		rec.setField(fld, sInput);
		return true;
	}


	/** 
	 *  Inserts the text directly unless prevalidated; prevalidated inserts are accepted without change.
	 */
	public boolean processInsert(String currentText,
			int offset, String str, AttributeSet attr,
			ANDARDBRecord rec, int fld, ANDARFormattedDocument doc, boolean preValidated) {
		// A prevalidated insert returns true without touching the document.
		if (!preValidated)
			try {
				doc.doInsert(offset, str, attr);
				return true;
			} catch (BadLocationException e) {
				System.out.println("ANDARUpperCaseFormatter: insert exception");
				Toolkit.getDefaultToolkit().beep(); // signal user
				return false;
			}
		return true;
	}

	@Override
	public boolean processRemove(String currPatternString,
			int offset, int length,
			ANDARDBRecord rec, int fld, ANDARFormattedDocument doc,boolean preValidated) {
		// Always accepts; nothing is removed from the document here.
		return true;
	}

	/**
	 * Return the kind of extra data used by this formatter.
	 */
	public ExtraDataType getExtraDataType() {
			return ExtraDataType.TABLE_NUMBER;
	}

	/** 
	 * Return the table number, or an empty string if none is set.
	 */
	public Object getExtraDataObject() {
		Object dataObject;
		// An empty string stands for "no table".
		if (tableNumber<0)
			dataObject ="";
		else
			dataObject = new Integer(tableNumber);
		return dataObject;
	}

	/**
	 * Set the table number from the passed value.
	 * Return true if the table number was set ok.
	 * Return false if the value is missing or not a number; the table number is then set to -1.
	 */
	public boolean setExtraData(Object obj) {
		// Null or a non-integer leaves the formatter with no table (-1).
		if (obj==null) {
			setTableNumber(-1);
			return false;
		}
		try {
			setTableNumber(Integer.parseInt(obj.toString()));
			return true;
		} catch (Exception x) {
			setTableNumber(-1);
			return false;
		}
	}
}
