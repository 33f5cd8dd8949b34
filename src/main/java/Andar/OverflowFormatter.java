/*
 * Wraps another ANDARFormatter and limits the length of its display text. Storage, parsing and
 * editing calls go straight to the wrapped formatter. Only formatForDisplay replaces text longer
 * than maxChars with the overflow token. The parameters string records the limit, the token and
 * the wrapped formatter's class and parameters, so the CSV constructor can rebuild the same chain.
 */
package Andar;

import java.util.Vector;

import javax.swing.text.AttributeSet;

/**
 * Formatter that delegates to another formatter and shows an overflow token
 * when the displayed text is longer than the allowed number of characters.<p>
 */

public class OverflowFormatter  extends  ANDARFormatter {

	private
	ANDARFormatter formatter;
	
	/**
	 * Longest trimmed display text, in characters, that is shown unchanged.
	 */
	private
	int maxChars = 8;

	private
	String overflowToken;
	
	public
	OverflowFormatter(ANDARFormatter formatter) {
		// Defaults to a limit of 8 characters, with "+++++" shown on overflow.
		this(8, "+++++", formatter);
	}
	
    public
    OverflowFormatter(int maxChars, String overflowToken, ANDARFormatter formatter) {
    	this.maxChars = maxChars;
    	this.overflowToken = overflowToken;
    	this.formatter = formatter;
    	// Lists maxChars, the token, the wrapped formatter's class name and its own parameters, in
    	// the order the CSVDecoder constructor reads them back.
    	parameters = maxChars + "," + overflowToken + "," +  formatter.getClass().getName() + "," + formatter.getParameters();
    }
    
    public
    OverflowFormatter(CSVDecoder csv) {
    	maxChars = csv.getNextInt();
    	overflowToken = csv.getNextField();
    	// Everything after the token is handed to ANDARFormatter.formatterFactory, which builds
    	// the wrapped formatter.
    	formatter = ANDARFormatter.formatterFactory(csv.getRemainingString());
    	parameters = maxChars + "," + overflowToken + "," +  formatter.getClass().getName() + "," + formatter.getParameters();
    }
    
    public
    String getStoreString() {
    	// The stored form is the class name followed by the parameters, quoted with double quotes
    	// so that their commas stay one field.
    	String temp = getClass().getName();
    	if (parameters != null)
    		temp += "," + ANDARSettings.getQuotedString(parameters,'"');
    	return temp;
    }
    
    public
    String getParameters() {
    	return maxChars + "," + overflowToken + "," +  formatter.getClass().getName() + "," + formatter.getParameters();
    }

    public
    String formatForDB(String inStr, ANDARDBRecord rec) throws Exception {
    	// Storage formatting ignores the length limit and passes the input unchanged to the
    	// wrapped formatter.
    	return formatter.formatForDB(inStr, rec);
    }
    
	public	
	String formatForDisplay(Object in) {
		if (in == null)
		   return "";
	   if (formatter == null)
		   return in.toString();
	   
		String temp = formatter.formatForDisplay(in);
		// Length is checked after trimming: with maxChars 8, "12345678" is returned trimmed, while
		// "123456789" becomes the overflow token.
		if (temp.trim().length() > maxChars)
	      return overflowToken;
		
		return temp.trim();
	}
	
	public	
	String formatForDisplay(Vector nameKeys, ANDARDBRecord rec, int fld) {
		// Only an index greater than the field count yields "???"; any other index is looked up in
		// the record and formatted as a single value.
		if (fld > rec.getNumberOfFields()) {
			return "???";
		}
		return formatForDisplay(rec.getFieldObject(fld));
	}

	public
	boolean parseToDB(Vector nameKeys, ANDARDBRecord rec, int fld, String inStr) {
	   return formatter.parseToDB(nameKeys, rec, fld, inStr);
	}
	   
   public
	boolean processInsert(String valueToBeChanged, int position, String newValue, AttributeSet attr, ANDARDBRecord rec, int fld, ANDARFormattedDocument doc, boolean isUpperCase) {
	   	
		return formatter.processInsert(valueToBeChanged, position, newValue, attr, rec, fld, doc, isUpperCase);
	}
		
	public 
	boolean processRemove(String valueToBeChanged, int position, int length, ANDARDBRecord rec, int fld, ANDARFormattedDocument doc, boolean isUpperCase) {
		return formatter.processRemove(valueToBeChanged, position, length, rec, fld, doc, isUpperCase);				
	}
}
