package Andar;

import Reach.TableMaster;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

/**
 * Base for field formatters. It decides how typed edits are applied in edit mode and converts
 * between stored values and display text.
 */
public abstract class ANDARFormatter extends PlainDocument
{
  protected String parameters;

  private boolean bEditMode;
  private boolean bProcessingFocusEvent;

  /**
   * Set this to TRUE if the displayed value in a column should display invalid data type
   * and FALSE if the value should be replaced by blank (or 0).
   */
  protected boolean displayInvalidValue;
  protected boolean validValue = true;

  public  ANDARFormatter()
  {
    super();
    bEditMode             = false;
    bProcessingFocusEvent = false;
  }

  public String getParameters()
  {
    return this.parameters;
  }
  public String   getStoreString()
  {
    // Returns the class name of the formatter, and the parameters
    // Formatters should override this if additional info is required
    // in order to save and restore them
    String s=getClass().getName();
    if (parameters != null) s+=","+ANDARSettings.getQuotedString(this.parameters,'"');
    return s;
  }


  /**
   * Called by ANDARFormattedDocument only in edit mode, with the text as it was before the edit.
   * The implementation must apply the edit to d itself, through doInsert. The document ignores the
   * returned value.
   */
  public abstract boolean processInsert(String currentString,
                                    int       offs,
                                    String    str,
                                    AttributeSet a,
                                    ANDARDBRecord  rec,
                                    int    fieldNumber,
                                    ANDARFormattedDocument d,
                                    boolean editable)
          ;

  /**
   * Same contract as processInsert: the implementation must apply the removal through d.doRemove.
   */
  public abstract boolean processRemove(String currentString,
                                    int       offs,
                                    int    len,
                                    ANDARDBRecord  rec,
                                    int fieldNumber,
                                    ANDARFormattedDocument d,
                                    boolean editable)
          ;

  public abstract String formatForDisplay(Object obj);
  public abstract String formatForDisplay(Vector rowData, ANDARDBRecord rec, int iField);

  public abstract String   formatForDB(String currentString, ANDARDBRecord  rec) throws Exception;
  
  /**
   * This method is called when entering Edit Mode for a field.
   * By default the currentString is simply returned.
   * @param fieldString - the current value of the string
   * @param format - the format to apply to it
   * @param record - the original data record
   * @return The string to display when entering Edit Mode.
   * @throws Exception
   */
  public String   formatForEditMode(String fieldString, int format, ANDARDBRecord  record) throws Exception
  {
	return fieldString;
  }
  
  public abstract boolean parseToDB(Vector rowData, ANDARDBRecord  rec, int iField, String currentString);

  /**
   * Decides whether ANDARFormattedDocument hands edits to processInsert and processRemove or
   * applies them directly.
   */
  public boolean isEditMode() { return bEditMode; }
  public void setEditMode(boolean b) { bEditMode=b; }

  public boolean isProcessingFocusEvent() { return bProcessingFocusEvent; }
  protected void setProcessingFocusEvent(boolean b) { this.bProcessingFocusEvent=b; }

  static Map<String,ANDARFormatter> formatterPool = new HashMap<String,ANDARFormatter>();

  /**
   * Returns null for null or empty input, and also when no class could be built. Every result,
   * null included, is stored in the pool under the full CSV string, replacing any earlier entry.
   * This method never reads the pool, so each call builds a new instance.
   */
  public static ANDARFormatter formatterFactory(String formatterCSV)
  {
	  // Every created formatter is recorded in the pool.
      ANDARFormatter f                = null;
	  if (formatterCSV == null || formatterCSV.length() == 0) return f;

	  // The first field of the string is loaded as a class name.
	  // If no such class exists, the last $-separated term is dropped
	  // from the class name, put back in front of the remaining
	  // parameters, and the load is tried again.
	  // e.g. $package$classname,$field1name,...,$field 10name$

	  boolean bCreated = false;

	  CSVDecoder        decoder   = new CSVDecoder(formatterCSV);
	  String            className = decoder.getNextField();

	  // Normal and expected case
	  try
	  {
		  // Look for a mapped substitute class name
		  ANDARDBRecord r = TableMaster.getRecordForEntry(523, className);
		  if (r != null)
		  {
			  String substClassName = r.getString(TableMaster.data);
			  
			  if (substClassName != null && !substClassName.isEmpty())
			  {
				  className = substClassName;
			  }
			  
		  }

		  // The class needs a public constructor taking a CSVDecoder. The decoder has already
		  // consumed the class name, so that constructor reads only the parameters.
		  f = (ANDARFormatter) Class.forName(className).getConstructor(new Class[] { CSVDecoder.class }).newInstance(new Object[] { decoder });
		  bCreated = true;
	  }
	  catch (ClassNotFoundException e1)
	  {
		  Object[] myObj = null;

		  // Only a missing class leads here. Any other failure of the first attempt is logged, and
		  // null is returned. Each pass moves the last $ segment to the front of the parameters.
		  // For example, "a.B$x" is tried with "x" prepended. The loop stops at the first success
		  // or when no '$' is left.
		  while (bCreated == false && className.contains("$"))
		  {
			  int p  = className.lastIndexOf('$');
				
			  // Extract the unwanted part
			  String strUnwanted = className.substring(p+1);

			  // Remove the unwanted part from the classname
			  className = className.substring(0,p);
				
			  // Add it back to the remaining parameters
			  decoder.setString(strUnwanted+","+decoder.getRemainingFields());
				
			  // Try again
			  try
			  {
				  f = (ANDARFormatter) Class.forName(className).getConstructor(new Class[]{CSVDecoder.class}).newInstance(new Object[]{decoder});
				  bCreated=true;
			  }
			  catch (Exception e)
			  {
				  System.out.println("FormatterFactory.getFormatter Unable to create = "+formatterCSV);
				  e.printStackTrace();
			  }
			}
	  }
	  catch (Exception e)
	  {
		  System.out.println("FormatterFactory.getFormatter formatterCSV =  "+formatterCSV);
		  e.printStackTrace();
	  }
	  
	  formatterPool.put(formatterCSV, f);
	  return f;
  }

public boolean getDisplayInvalidValue() {
	return displayInvalidValue;
}

public void setDisplayInvalidValue(boolean displayInvalidValue) {
	this.displayInvalidValue = displayInvalidValue;
}

public boolean isValidValue() {
	return validValue;
}

public ErrorList validateValue () { return null; }
/**
 * Add any errors to the error list
 * 
 * @param errorList
 *            - error list to use
 * @param rec
 *            - record
 * @param fieldNumber
 *            - field number
 */
public void getErrors(ErrorList errorList, ANDARDBRecord rec, int fieldNumber)
{
}

/**
 * Never returns null. Null input, text that does not parse, and unsupported types all give 0. A
 * Double is converted from its binary value and rounded half-up to 5 decimals, so 0.1 gives
 * 0.10000. Integer and Long are exact.
 */
static public BigDecimal getBigDecimal(Object in)
{
	if (in == null) return new BigDecimal ( 0 );

	if (in instanceof BigDecimal) return (BigDecimal) in;

	if (in instanceof Integer)    return new BigDecimal(((Integer)in).toString());

	if (in instanceof Long)       return new BigDecimal(((Long   )in).toString());

	if (in instanceof Double)     return new BigDecimal(((Double )in).doubleValue()).setScale(5,BigDecimal.ROUND_HALF_UP);

	if (in instanceof String)
	{
		try
		{
			return new BigDecimal(((String)in).trim());
		}
		catch (NumberFormatException e)
		{
			if (((String)in).trim().length() > 0)
			{
			}
			return new BigDecimal(0);
		}
		catch (StringIndexOutOfBoundsException e)
		{
			System.out.println("ANDARFormatter.getFieldBigDecimal() is blank.");
			return new BigDecimal(0);
		}
	}
	
	System.out.println("ANDARFormatter.getFieldBigDecimal(): Unsupported datatype: "+in.getClass().getName());
	return new BigDecimal(0);
}

/**
 * Never returns null. BigDecimal and Double are truncated toward zero, so 2.9 gives 2 and -2.9
 * gives -2. Strings must be whole numbers after trimming, so "2.5" gives 0. Long is not handled
 * and gives 0.
 */
static public Integer getInteger(Object in)
{
	if (in == null)                   return new Integer(0);
	
	if (in instanceof Integer)    return (Integer)in;
	
	if (in instanceof BigDecimal) return new Integer(((BigDecimal)in).intValue());  
	
	if (in instanceof Double)     return new Integer(((Double)in).intValue());
	if (in instanceof String)
	{
		try
		{
			return new Integer(Integer.parseInt(((String)in).trim()));
		}
		catch (Exception e)
		{
			return new Integer(0);
		}
	}
	System.out.println("ANDARDBRecord: getFieldInt(): unknown data type.");
	
	return new Integer(0);
}

enum ExtraDataType { NONE, TABLE_NUMBER };
/**
 * By default a formatter has no extra data.
 * Formatters that need extra data should
 * override these 3 methods.
 * @return The type of the extra data (if any)
 */
public ExtraDataType getExtraDataType()
{
	return ExtraDataType.NONE;
}

/**
 * A formatter may need to carry extra data.
 * E.g. table number.
 */
public Object getExtraDataObject()
{
	return null;
}

/**
 * Set the extra object
 * @param obj
 * @return true is ok, false if invalid Object
 */
public boolean setExtraData(Object obj)
{
	return true;
}
}
