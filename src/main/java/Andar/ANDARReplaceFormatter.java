package Andar;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** Displays the token mapped to the stored value,
 *  or the default value when there is no mapping
 */
public class ANDARReplaceFormatter extends ANDARFormatterAdapter

{
	// Maintain 2 maps for each direction of the mapping
	protected Map<String,String> tokensForDisplay=new HashMap<String,String>();
	/**
	 * Maps display token back to stored value; tokensForDisplay maps the other way.
	 */
	protected Map<String,String> tokensForDB=new HashMap<String,String>();
	private String defaultValue;
	
	public ANDARReplaceFormatter(String defaultValue, String replacementToken)
	{
		// replacementToken is parsed as the remaining fields. A single token has no partner, so it
		// adds no mapping.
		this(new CSVDecoder(defaultValue+","+replacementToken));  // not ideal because of potential to parse to 3 values.
	}

	public ANDARReplaceFormatter(CSVDecoder valueList)
	{
		// first field is the default value, then value/token pairs
		parameters=valueList.getCSVStringRemaining();
		setDefaultValue(valueList.getNextField());
		while(valueList.hasNext())
		{
			String value = valueList.getNextField();
			// An unpaired trailing field is dropped. A repeated value or token keeps its last
			// pair.
			if (valueList.hasNext())  // ensure even number of tokens
			{
				String token=valueList.getNextField();
				tokensForDisplay.put(value,token);
				tokensForDB.put(token, value);
			}
		}
	}
	
	public String formatForDisplay(Vector list, ANDARDBRecord rec, int fld)
	{
		String s = rec.getString(fld);
		// Lookup uses the upper-cased stored value, so keys must be given in upper case.
		String sFmt = tokensForDisplay.get(s.toUpperCase());
		if (sFmt==null)
			if (defaultValue.compareTo("<=>")==0) 
				sFmt=rec.getString(fld);
			else
				sFmt=getDefaultValue();
			
		return sFmt;
	}
		
	public void setDefaultValue(String defaultValue)
	{
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue()
	{
		return defaultValue;
	}
		
}
