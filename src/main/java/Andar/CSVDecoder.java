package Andar;

import java.util.Arrays;

/** Decode a string of fields split by a separator char, defaulting
 * to the comma ','.
 * A field may be enclosed in '"'; inside such a field a doubled '"'
 * stands for a single '"' and the separator char is kept as text.
 * Surrounding whitespace of the whole string is trimmed.
 */
@SuppressWarnings("unchecked")
public class CSVDecoder
	implements
	java.util.Iterator<String> {

	private char sep = ','; // sep token
	private String CSVString;
	protected char[] buffer;
	protected int cursor = 0;
	private java.util.ArrayList<String> fieldList;
	private int tokens;

	/**
	* Returns the original string that was decoded by this CSVDecoder class.
	* @return The original raw decoded CSV string.
	*/
	public String getCSVString() {
		return CSVString;
	} //getCSVString()

	/**
	* Creates an Iterator over the string.
	* Returns CSV values according to the default sep char
	* which is the ',' char.
	* @param echain The string to be processed.
	*/
	public CSVDecoder(String echain) {
		this(echain, ',');
	} //CSVDecoder()

	/**
	* Creates an Iterator over the string.
	* @param echain The string to be processed.
	* @param sep_ The field separation char.
	*/
	public CSVDecoder(String echain, char sep_) {
		CSVString = echain;
		sep = sep_;
		// Only the buffer is trimmed; CSVString keeps the text exactly as passed.
		buffer = echain.trim().toCharArray(); // already init'd
	}// CSVDecoder()

	/**
	* Set the string to decode and restart at its beginning.
	*/
	public void setString(String str) { // called to init
		CSVString = str;
		buffer = str.trim().toCharArray(); // already init'd
		cursor = 0;
	} //setString()

	/** 
	* reset this CSVDecoder string.
	*/
	public void reset() {
		cursor = 0;
	} //reset()

	/**
	* Get the next String value if it is an int. This routine reads the next string
	* value and converts it to an int. If the string can not be converted the return
	* value is 0 and the next field is skipped.
	* @return The integer value of the next available element in the CSVDecoder.
	*/
	public int getNextInt() {
		return getNextInt(0);
	} // getNextInt()

	/**
	* Get the next String value if it is an int. This routine reads the next string
	* value and converts it to an int. If the string can not be converted the
	* default value is returned and the field is skipped.
	* @return The integer value of the next available element in the CSVDecoder.
	*/
	public int getNextInt(int defaultValue) {
		int nextValue = defaultValue;
		// A field that does not parse is still consumed. The default comes back either for such a
		// field or when no field is left.
		String fieldS = getNextField();
		try {
			if (fieldS != null) 
				nextValue = Integer.parseInt(fieldS.trim());
		} catch (java.lang.NumberFormatException nfe) {}
		return 	nextValue;
	} // getNextInt()

	/**
	* Get the next String value if it is an long. This routine reads the next string
	* value and converts it to a long. If the string can not be converted the return
	* value is 0 and the next field is skipped.
	* @return The long value of the next available element in the CSVDecoder.
	*/
	public long getNextLong() {
		return getNextLong(0);
	} // getNextLong()

	/**
	* Get the next String value if it is an long. This routine reads the next string
	* value and converts it to an long. If the string can not be converted the
	* default value is returned and the field is skipped.
	* @return The long value of the next available element in the CSVDecoder.
	*/
	public long getNextLong(long defaultValue) {
		long nextValue = defaultValue;
		String fieldS = getNextField();
		try {
			if (fieldS != null) 
				nextValue = Long.parseLong(fieldS.trim());
		} catch (java.lang.NumberFormatException nfe) {}
		return 	nextValue;
	} // getNextLong()

	/**
	* Get the next String value if it is a double. This routine reads the next string
	* value and converts it to a double. If the string can not be converted the return
	* value is 0.0 and the next field is skipped.
	* @return The double value of the next available element in the CSVDecoder.
	*/
	public double getNextDouble() {
		return getNextDouble(0.0);
	} // getNextDouble()

	/**
	* Get the next String value if it is a double. This routine reads the next string
	* value and converts it to a double. If the string can not be converted the
	* default value is returned and the field is skipped.
	* @return The double value of the next available element in the CSVDecoder.
	*/
	public double getNextDouble(double defaultValue) {
		double nextValue = defaultValue;
		String fieldS = getNextField();
		try {
			if (fieldS != null) 
				nextValue = Double.parseDouble(fieldS.trim());
		} catch (java.lang.NumberFormatException nfe) {}
		return 	nextValue;
	} // getNextDouble()

	/**
	* Get the next String value if it is a boolean. This routine reads the next string
	* value and converts it to a boolean.
	* TRUE is defined as 1, T, Y or TRUE. Everything else is false.
	* If there is no next field the default value is returned.
	* @return The boolean value of the next available element in the CSVDecoder.
	*/
	private static String trueTokens = " _1_ _T_ _Y_ _TRUE_";
	public boolean getNextBoolean()  {
		return getNextBoolean(false);
	} // getNextBoolean()

	public boolean getNextBoolean(boolean defaultValue)  {
		String fieldS = getNextField();
		if (fieldS == null) 
			return defaultValue;
		// trueTokens starts with a space so every match sits past index 0; without it, 1 would
		// read as false. An empty field gives __, which never matches.
		return trueTokens.indexOf("_" + fieldS.trim().toUpperCase() + "_") > 0;
	} // getNextBoolean()

	/** 
	* Get the remaining string of the CSVDecoder.
	* @return The remaining string of the CSVDecoder.
	*/
	public String getRemainingString() {
		String fieldS = "";
		if (cursor < buffer.length){
			fieldS =  CSVString.trim().substring(cursor);
		} //if
		return 	fieldS;
	} //getRemainingString()

	/** 
	* Get the remaining fields of the CSVDecoder.
	* @return The remaining fields of the CSVDecoder.
	*/
	public String getRemainingFields() {
		return getRemainingFields(' ');
	} //getRemainingFields()

	/** 
	* Get the remaining fields of the CSVDecoder, each enclosed in quoteToAdd
	* unless quoteToAdd is ' '.
	* @return The remaining fields of the CSVDecoder.
	*/
	public String getRemainingFields(char quoteToAdd) {
		String remainingFields = "";
		for ( 	String fieldS = getNextField(quoteToAdd);
				fieldS != null;
				fieldS = getNextField(quoteToAdd)) {
			remainingFields += (remainingFields.length() == 0 ? fieldS : sep + fieldS);
		} //for
		return 	remainingFields;
	} //getRemainingFields()

	/**
	* @return The next count fields, trimmed and joined by the separator.
	* @param count How many fields to keep in one string.
	*/
	public String getNextField(int count) {
		return getNextField(count, ' ');
	} //getNextField()

	/**
	* @return The next count fields, trimmed, each enclosed in quoteToAdd
	* unless quoteToAdd is ' ', and joined by the separator.
	* @param count How many fields to keep in one string.
	*/
	public String getNextField(int count, char quoteToAdd) {
		String bundledFields = "";
		for(int i = 0; i < count; i++) {
			String nextS = getNextField();
			// Missing fields become empty, so the result always holds count fields. Example: count
			// 3 on a gives a,,.
			nextS = (nextS == null ? "" : nextS.trim()); // trim always
			if (quoteToAdd != ' ')
				nextS = "" + quoteToAdd + nextS + quoteToAdd;
			bundledFields += (i == 0 ? nextS : sep + nextS);
		} // for
		return bundledFields;
	} // getNextField()

	/**
	* Return the next string field, enclosed in quoteToAdd
	* unless quoteToAdd is ' ' or the field is null.
	*/
	public String getNextField(char quoteToAdd) {
		String fieldS = getNextField();
		if (fieldS != null && quoteToAdd != ' ') 
			fieldS = "" + quoteToAdd + fieldS + quoteToAdd;
		return fieldS;
	} //getNextField()

	@Override
	public boolean hasNext() {
		// This stops before the trailing empty field that getNextField would still return.
		// Example: toList on a,b, gives [a, b], and on an empty string gives no elements.
		return cursor < buffer.length;
	} //hasNext()

	/**
	* Get the next value of the CSV string and assign it to the serializer.
	* @param serializer of the field to initialize from String.
	* @param defaultToken value used when no field is left.
	*/
	public StringSerializer getNextValue(
		StringSerializer serializer, 
		String defaultToken) {
		serializer.setValue(getNextField(defaultToken));
		return serializer;
	} //getNextValue()

	public String getNextField() { 
		return getNextField(null);
	} //getNextField()

	/**
	* Get the next value of the CSV string and return it.
	* @param defaultToken returned when no field is left.
	*/
	public String getNextField(	String defaultToken) { 
		StringBuilder fieldValue = new StringBuilder();
		// A string ending in the separator yields one last empty field here. Example: a,b, gives
		// a, b, "", then null, while a,b gives a, b, then null. An empty string gives one empty
		// field.
		if ( cursor == buffer.length) {
			cursor++; // past the end, so the next call returns defaultToken
			return "";
		} else if (cursor > buffer.length)	 {
			return defaultToken; // no happy string here!
		} //if
		// Inside quotes a doubled quote gives one quote and the separator is kept as text. The
		// field ends at a quote followed by the separator or by the end of the buffer, and a lone
		// quote elsewhere is dropped. Example: "a,""b""",c gives a,"b" then c.
		if (buffer[cursor] == '\"')	{ //enclosed CSV 
			
			cursor++;
			if (cursor >= buffer.length) {
				return returnField(fieldValue); 
			} 
			char cC = buffer[cursor]; // get the next char after the '"'
			char fwd = getNextChar(cursor); //is the next char the sep or a quote?
			while (true) {
				if (	cC == '\"' 
						&& (fwd == sep)) 
					break; /* field is closed by a ",  */ 
				else if (cC == '\"') {
					if (fwd == '\"') { // check if "" is an escaped " and if so add ONE " only
						cursor++;
						fieldValue.append('\"');
					} //if more in the string
				} //if char is "
				else
					fieldValue.append(cC);
				cursor++; // always increment cursor to get the char
				if (cursor >= buffer.length) 
					return returnField(fieldValue); 
				cC = buffer[cursor];
				fwd = getNextChar(cursor);
			} //infinite while - break gets out
			// This steps past the closing quote; the step below then passes the separator.
			cursor++;
		} //if quoted
		else {
			while (cursor < buffer.length && buffer[cursor] != sep)
				fieldValue.append(buffer[cursor++] );
		}
		// This skips the separator. After the last field it moves past the end, so the next call
		// returns defaultToken.
		cursor++;
		tokens++;
		return returnField(fieldValue);

	} //getNextField()

	private String returnField(StringBuilder fieldValue) {
		if (fieldList == null) {
			fieldList = new java.util.ArrayList<String>();
		} //if null init
		fieldList.add(fieldValue.toString());
		return fieldValue.toString();
	} // returnField

	private char getNextChar(int cursor){
		if ( (cursor + 1) >= buffer.length)
			return sep; // the end of the string counts as a sep char
		return buffer[cursor + 1];
	} //getNextChar()

	/** 
	* Get the field count in a String in CSV format
	* assuming an default field seperator token.
	* @param csvString the string to decode.
	* @return The number of fields.
	*/
	public static int getFieldCount(String csvString) {
		int fieldCount = 0;
		// The trailing empty field is counted too, so a,b, counts 3. A null or empty string counts
		// 0, and a string of only spaces counts 1.
		if (csvString != null && ! csvString.isEmpty()) {
            CSVDecoder codec = new CSVDecoder (csvString);
            while (codec.getNextField() != null)
            	fieldCount ++;
		} //if
		return fieldCount;
	}//getFieldCount()

	/**
	* Get the not yet decoded rest of the string.
	* @return The remaining chars, or null if nothing is left.
	*/
	public String getCSVStringRemaining() {
		String nextValue = null;
		if ( cursor < buffer.length ){
			// Unlike getRemainingString, this reads the trimmed buffer and returns null, not an
			// empty string, when nothing is left.
			nextValue = new StringBuilder().append(Arrays.copyOfRange(buffer, cursor, buffer.length)).toString();
		}//if
		return nextValue; // if there was not more string
	}//getCSVStringRemaining()

	/**
	 * Returns the next object in the iteration.
	 * @return the next object in the iteration.
	 * @throws NoSuchElementException iteration has no more elements.
	 */
	@Override
	public String next() {
		if (!hasNext())
			throw new java.util.NoSuchElementException();
		return getNextField();
	} //next()

	/**
	 * Removing is not supported; always throws an UnsupportedOperationException.
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	} //remove()

	/**
	 * @return an array of the CSV fields.
	 */
	public String[] toArray() {
		return toList().toArray(new String[0]);
	}//toArray()

	/**
	 * @return a List of the CSV fields.
	 */
	public java.util.List<String> toList() {
		java.util.List<String> elements = new java.util.ArrayList<String>();
		// Fields are trimmed here, unlike getNextField, which keeps the whitespace of unquoted
		// fields.
		while (hasNext())
			elements.add(next().trim());
		return elements;
	} //toList()

	public static java.util.List<String> asList(String value) {
		CSVDecoder csvCodec = new CSVDecoder(value);
		return csvCodec.toList();
	}//asList()
} //CSVDecoder
