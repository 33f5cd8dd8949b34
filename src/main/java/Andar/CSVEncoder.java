package Andar;

/** Encode a input in a CSV compliant encoded string.
 */
public class CSVEncoder {
	private static final char sepDetault = ',';
	private char sep = sepDetault; // sep token
	private StringBuffer stringBuffer;

	/**
	* Creates a new instance of a CSV value encoder.
	*/
	public CSVEncoder() {
		reset();
	} //constructor

	/**
	* Creates a new instance of a CSV value encoder.
	* @param sep_ The field separation char.
	*/
	public CSVEncoder(char sep_) {
		this();
		sep = sep_;
	} //constructor

	/**
	* Creates a new instance of a CSV value encoder emplaced with the given strings.
	* @param elements The strings to put in the string.
	*/
	public CSVEncoder(String[] elements) {
		this(elements, sepDetault);
	}


	/**
	* Creates a new instance of a CSV value encoder emplaced with the given strings.
	* @param elements The strings to put in the string.
	* @param sep_ The field separation char.
	*/
	public CSVEncoder(String[] elements, char sep_) {
		// The separator is set before the elements are added, so they are joined with sep_.
		this(sep_);
		add(elements);
	}


	/** 
	* Reset the csv encoding. 
	* Use this method to clear this buffer and make it ready for reuse. 
	*/
	public CSVEncoder reset() {
		stringBuffer = new StringBuffer();
		return this;
	} //reset()

	/**
	* Get the encoded string.
	* @return The String encapsulated by this CSV encoding.
	*/
	public String getString() {
		return stringBuffer.toString();
	} //getString()

	private void append(String cs) {
		// The separator goes before every field but the first, judged by whether the buffer
		// already holds text.
		if (stringBuffer.length() > 0) 
			stringBuffer.append(sep);
		stringBuffer.append(cs);
	} // append()

	/**
	* Append this string to the buffer.
	*/
	public CSVEncoder add(String cs) {
		return add(cs, "\"");
	} //add()

	/**
	* Append this string to the buffer, enclosed in quoteToUse if one is given,
	* with each quoteToUse inside the string doubled.
	*/
	public CSVEncoder add(String cs, String quoteToUse) {
		// The value is wrapped, so a separator inside it stays text for CSVDecoder, which reads a
		// doubled quote as one.
		if (quoteToUse != null
			&& (! quoteToUse.isEmpty()))
				cs = quoteToUse + cs.replace(quoteToUse, quoteToUse + quoteToUse) + quoteToUse;
		append(cs);
		return this;
	} //add()

	/**
	* Append this string array to the buffer.
	*/
	public CSVEncoder add(String[] cs) {
		if (cs == null)
			return this;
		for (int i = 0; i < cs.length; i++) add(cs[i]);
		return this;
	} //add()

	/**
	 * Append this literal value to the buffer.
	 * @param value to add.
	 */
	public CSVEncoder add(int value) {
		append("" + value);
		return this;
	} // add()

	/**
	 * Append this literal value to the buffer.
	 * @param value to add.
	 */
	public CSVEncoder add(boolean value) {
		// This is written as 1 or 0, which CSVDecoder.getNextBoolean reads back as true or false.
		append(value ? "1" : "0" );
		return this;
	} // add()

	/**
	 * Append this literal value to the buffer.
	 * @param value to add.
	 */
	public CSVEncoder add(java.math.BigDecimal value) {
		append(value.toString());
		return this;
	} // add()
} //CSVEncoder
