package Andar;

import Andar.Util.AndarUtils;

import Reach.MultiLingualTexts;
import Reach.ReachImporter;
import Reach.Table.TSWebLanguage;
import Reach.Table.TableSpecificTable;
import Reach.TableLabel;
import Reach.TableMaster;

import java.awt.Color;
import java.awt.Component;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.Vector;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.xml.sax.Attributes;

public class ANDARDBRecord implements Iterable<ANDARDBField>
{

	/**
	 * Set to <code>true</code> to display when a clone is done. The clone process is time
	 * intensive.  If you display it in the console as it occurs, it helps to diagnose time
	 * delay problems.
	 */
	public static boolean debugClone = false;

    /**
     * Set to <code>true</code> to display CSV conversion debug information.
     **/
    public static boolean debugCSV = false;

    /**
     * Set to <code>true</code> to display initialization debug information.
     **/
    public static boolean debugInitialize = false;

    /**
     * Set to <code>true</code> to display change listener and change event debug information.
     **/
    public static boolean debugEvent = false;

    /**
     * Set to <code>true</code> to display record instantiations and collections.  Normally you won't want
     * to set this to true.
     **/
    public static boolean debuggc = false;

    /**
     * Set to <code>true</code> to display the setField process.  Normally you won't want
     * to set this to true.
     **/
    public static boolean debugSetField = false;

    /**
     * Set to <code>true</code> to display the getFieldString process.  Normally you won't want
     * to set this to true.
     **/
    public static boolean debugGetFieldString = false;

    /**
     * Set to <code>true</code> to display the setFieldFromString process.  Normally you won't want
     * to set this to true.
     **/
    public static boolean debugSetFieldFromString = false;


    /**
     * Set to <code>true</code> to display the {@link #getCopyMapping(Andar.ANDARDBRecord)}
     * process.  Normally you won't want to set this to true.
     **/
    public static boolean debugGetCopyMapping = false;

    /**
     * Set to <code>true</code> to report when any requests for field zero. Normally you won't want
     * to set this to true.
     **/
    public static boolean debugRequestFieldZero = false;

    /**
     * Set to <code>true</code> to display the fieldsValidation process.
     **/
    public static boolean debugFieldsValidation = false;

    /**
     * Never decremented, so each record gets a distinct instanceNumber.
     */
    private static int newInstanceCounter = 1;
    private int instanceNumber = 0;
    /**
     * Counts live records. It goes down only when finalize() runs.
     */
    private static int instanceCounter = 0;

	/** Containes the actual field data. */
	private Vector fieldValues = null;

	/** Contains the field metadata */
	private Vector fieldDescriptions = null;

	/** Contains the <code>ANDARDatabase</code> descriptions.
	 * <i>Useful for <code>RecordCollections</code> where fields may
	 * come from different tables.</i>
	 */
	private Vector fieldHostDatabase = null;

	/** Stores the number of fields. */
	private int numberoffields = 0;

	/** Stores a reference to the ANDARDB (if any) that created this record. */
	private ANDARDB hostDatabase = null;

	/** Contains the field mapping (only for temporary table records). */
	private int[] fieldMapping;

	/**
	 * Modes for initializeValue() and initializeValues(). DEFAULT_DB has its own handling only in
	 * initializeValues().
	 */
	public static final int DEFAULT		= 0;
	public static final int LOVAL		= 1;
	public static final int HIVAL		= 2;
	public static final int DEFAULT_DB	= 3;

	public static final String CHAR_FIELD_DEFAULT_VALUE = " ";

	/**
	 * The list of change listeners.
	 */
	private Vector changeListeners = null;

	/**
	 * If true, then when a field is modified, a change
	 * event is not fired.  A chain of change events slows things
	 * down and there times when it is necessary to modify multiple
	 * fields before firing the event.
	 * @see #setHoldChangeEvent
	 * @see #isHoldChangeEvent
	 */
	private boolean holdChangeEvent = false;

    /**
     * For use with multi-language databases.
     * When this value is set, {@link #getFieldString(int) getFieldString(fieldNo)}
     * will return the results of a call to {@link #getFieldString(int, String) getFieldString(fieldNo, displayLanguage)}.
     */
    private String displayLanguage = null;

    private ArrayList<Map<String, ANDARDBRecord>> multiLingualMap = null;

	/**
	 * Upper-case names always added to the skip set in fieldsValidation().
	 */
	private static Set<String> additionalSkipFields = new HashSet<>(Arrays.asList(
		"CREATEDATE", "CREATETIME", "LASTCHGDATE", "LASTCHGTIME"));


	protected String toStringNullValue = "-null-";

	/**
	 * Sets the value used for fields that have <code>null</code>
	 * values when {@link #toString}  is called.
	 * @param toStringNullValue
	 * @see #debugCSV
	 * @see #toStringNullValue
	 */
	public void setToStringNullValue(String toStringNullValue) {
		this.toStringNullValue = toStringNullValue;
	}

	/**
	 * Display the active listeners for debugging purposes only.
	 */
	public void showListeners()
	{
		System.out.println("\nListeners for "+getClass().getName()+" "+hashCode());
		if ( changeListeners == null )
		{
			System.out.println("No Listeners");
		}
		else
		{
			for ( int i=0; i<changeListeners.size(); i++ )
			{
				System.out.println("changeListener "+i+" "+changeListeners.elementAt(i));
			}
		}
	}

	/**
	 * Remove all active change listeners.
	 */
	public void removeAllChangeListeners()
	{
		if ( changeListeners != null )
		{
			for ( int i=0; i<changeListeners.size(); i++ )
			{
				changeListeners.get(i);
			}
		}
		changeListeners = new Vector();
	}


	/**
	 * Creates a record containing all fields of the specified database.
	 */
	public ANDARDBRecord(ANDARDB database)
	{
		instanceNumber = newInstanceCounter++;
		instanceCounter++;
		if ( debuggc ) System.out.println("gc: ANDARDBRecord: instantiated ("+instanceNumber+"/"+instanceCounter+").");

		setHostDatabase(database);
	}

	/**
	 * The record takes every field of the table in order, with each field mapped to its own
	 * number.
	 */
	public void setHostDatabase(ANDARDB ad)
	{
		hostDatabase = ad;
		numberoffields = ad.getNumberOfFields();
		resetFieldVectors();

		for ( int i=1; i <= numberoffields; i++ )
		{
			fieldValues.addElement(null);
			fieldHostDatabase.addElement(ad);
			fieldMapping[i] = i;
			fieldDescriptions.addElement(ad.getField(i));
		}
	}


	/**
	 * Field numbers are 1-based. Index 0 of fieldValues, fieldDescriptions and fieldHostDatabase
	 * holds a null placeholder, and fieldMapping[0] is unused, so each vector's size is always
	 * numberoffields + 1.
	 */
	protected void resetFieldVectors()
	{
		fieldValues = new Vector<>(numberoffields + 1);
		fieldDescriptions = new Vector(numberoffields + 1)
		{
			// Only get() is intercepted. Vector.elementAt() is a separate method, which is why the
			// accessors that use elementAt() check for i < 1 themselves.
			@Override
			public Object get(int index)
			{
				if ( index == 0 ) reportRequestFieldZero();
				return super.get(index);
			}
		};
		fieldMapping = new int[numberoffields + 1];
		fieldHostDatabase = new Vector(numberoffields + 1);

		// Start at 1 to account for zero offset
		fieldValues.addElement(null);
		fieldDescriptions.addElement(null);
		fieldHostDatabase.addElement(null);
	}

	// Called by other constructors that need to process the ANDARDB
	protected void createRecord(ANDARDB database)
	{
		hostDatabase = database;
		numberoffields = database.getNumberOfFields();
		resetFieldVectors();

		for ( int i=1; i <= numberoffields; i++ )
		{
			fieldValues.addElement(null);
			fieldHostDatabase.addElement(database);
			fieldMapping[i] = i;
			fieldDescriptions.addElement(database.getField(i));
		}
	}

	/**
	 * Construct and initialize (allocate space) based on the specified
	 * parameters.
	 * @param database
	 * @param fieldnames
	 */
	public ANDARDBRecord(ANDARDB database, String... fieldnames)
	{
		instanceNumber = newInstanceCounter++;
		instanceCounter++;
		if ( debuggc ) System.out.println("gc: ANDARDBRecord: instantiated ("+instanceNumber+"/"+instanceCounter+").");

		createRecord(new ANDARDB[] {database},fieldnames);
	}

	/**
	 * Construct and initialize (allocate space) based on the specified
	 * parameters. This constructor is used to create a ANDARDBRecord
	 * that contains a subset of the original fields.
	 * @param databases
	 * @param fieldnames
	 */
	public ANDARDBRecord(ANDARDB[] databases, String... fieldnames)
	{
		instanceNumber = newInstanceCounter++;
		instanceCounter++;
		if ( debuggc ) System.out.println("gc: ANDARDBRecord: instantiated ("+instanceNumber+"/"+instanceCounter+").");

		createRecord(databases,fieldnames);
	}

	public ANDARDBRecord()
	{
		instanceNumber = newInstanceCounter++;
		instanceCounter++;
		if ( debuggc ) System.out.println("gc: ANDARDBRecord: instantiated ("+instanceNumber+"/"+instanceCounter+").");

		ANDARDB[] databases = new ANDARDB[0];
		String[] f = new String[0];
		createRecord(databases,f);
	}

	@Override
	public void finalize()
	{
		instanceCounter--;
		if ( debuggc ) System.out.println("gc: ANDARDBRecord: collected ("+instanceNumber+"/"+instanceCounter+").");
	}

	public static int getInstanceCount()
	{
		return instanceCounter;
	}


	/**
	 * Initializes this <code>ANDARDBRecord</code> with the specified fields from the passed in
	 * <code>ANDARDB[]</code>.  Useful for creating "virtual" tables or RecordCollections.
	 * @param databases
	 * @param fieldnames
     * @category Constructors
	 */
	protected void createRecord(ANDARDB[] databases,String ... fieldnames)
	{
		// A null hostDatabase marks this as a projected record whose fields can come from several
		// tables.
		hostDatabase = null;
		numberoffields = fieldnames.length;
		resetFieldVectors();

		for ( int i=0; i < numberoffields; i++ )
		{
			ANDARDBField field = null;
			ANDARDB ad = null;
			int idx = 0;

			// For each ANDARDB...see if you can find the selected field name.
			// Stop as soon as you find the first instance.

			for ( int j=0; j < databases.length; j++ )
			{
				// The first table that has the name wins. Later tables are not searched for it.
				idx = databases[j].findField(fieldnames[i], false);
				if ( idx > 0 )
				{
					ad = databases[j];
					// The description is cloned so that changes made through this record do not
					// alter the table's own field.
					field = (ANDARDBField)databases[j].getField(idx).clone(); // Copy field
					break;
				}
			}

			// A name found in no table leaves a null description and a null host at that position,
			// and a mapping of 0.
			if ( ad == null )
			{
				System.out.println("ANDARDBRecord.createRecord() field not find:"+fieldnames[i]);
			}

			fieldValues.addElement(null);
			fieldHostDatabase.addElement(ad);
			fieldDescriptions.addElement(field);
			// Records the field's number in its source table, not in this record.
			fieldMapping[i+1] = idx;
		}
	}

	/**
	 * Returns a copy of this record. The field values and the field
	 * descriptions are shared with this record.
     * @category Miscellaneous
	 */
	@Override
	public Object clone()
	{
		if ( debugClone ) System.out.print("Cloning...");
		return clone(false);
	}

	/**
	 * Returns a copy of this record. The field values are shared with this record.
	 * @param bCloneFields boolean specifying if the field description objects should be cloned.
     * @category Miscellaneous
	 */
	public Object clone(boolean bCloneFields)
	{
		if ( debugClone ) System.out.print("Cloning... bCloneFields="+bCloneFields);
		return new ANDARDBRecord(this,bCloneFields);
	}

	/**
	 * Copy constructor invoked from clone().
	 * @param rec
	 */
	protected ANDARDBRecord(ANDARDBRecord rec,boolean bCloneFields)
	{
		instanceNumber = newInstanceCounter++;
		instanceCounter++;
		if ( debuggc ) System.out.println("gc: ANDARDBRecord: instantiated/cloned ("+instanceNumber+"/"+instanceCounter+").");

		// Values are shared by reference, and descriptions are shared unless bCloneFields is set.
		// Listeners, display language, translations and properties are not copied.
		numberoffields = rec.getNumberOfFields();
		hostDatabase = rec.getHostDatabase(0);
		fieldValues = new Vector(numberoffields + 1);
		fieldDescriptions = new Vector(numberoffields + 1);
		fieldHostDatabase = new Vector(numberoffields + 1);
		fieldMapping = new int[numberoffields + 1];

		// Start at 1 to account for zero offset
		fieldValues.addElement(null);
		fieldDescriptions.addElement(null);
		fieldHostDatabase.addElement(null);

		for ( int i=1; i <= numberoffields; i++ )
		{
			if ( debugClone ) System.out.println("Cloning field "+i);
			// Replacing a value with setField() in either record does not affect the other.
			// Changing a mutable value in place, such as a byte[], shows in both.
			fieldValues.addElement(rec.getFieldObject(i));
			fieldHostDatabase.addElement(rec.getHostDatabase(i));

			if ( bCloneFields ) {
				fieldDescriptions.addElement(rec.getField(i).clone());
			}
			else {
				fieldDescriptions.addElement(rec.getField(i));
			}
			fieldMapping[i] = rec.getFieldMapping(i);
		}

		if ( debugClone ) System.out.println("Cloned.");
	}

	/**
	 * Returns the number of fields.
     * @category Field Access
	 */
	public int getNumberOfFields()
	{
		return numberoffields;
	}

	/**
	 * Returns the number of fields.
     * @category Important Methods
	 */
	public int size()
	{
		return numberoffields;
	}

	/**
	 * Returns the field mapping for the current field.
	 * @param i current field number.
	 */
	private int getFieldMapping(int i)
	{
		return fieldMapping[i];
	}

	/**
	 * Returns the host database for the current field.
	 * @param i current field number.
	 */
	public ANDARDB getFieldHostDatabase(int i)
	{
		return (ANDARDB)fieldHostDatabase.elementAt(i);
	}

	/**
	 * If the field name is found, then the fieldDescription is
	 * replaced with the passed in ANDARDBField.
     * @category Miscellaneous
	 **/
	public void setFieldDescription(String fieldName,ANDARDBField fldDesc)
	{
		int pos = findField(fieldName);
		if ( pos > 0 )
			fieldDescriptions.setElementAt(fldDesc,pos);
	}

	/**
	 * If the field number is valid, then the fieldDescription is
	 * replaced with the passed in ANDARDBField.
     * @category Miscellaneous
	 **/
	public void setFieldDescription(int fieldNumber,ANDARDBField fldDesc)
	{
		if ( ( fieldNumber > 0 ) && ( fieldNumber <= getNumberOfFields() ) )
			fieldDescriptions.setElementAt(fldDesc,fieldNumber);
		else
			System.out.println("ANDARDBRecord: setFieldDescription() Invalid field number= "+fieldNumber);
	}

	/**
	 * Dynamically adds a field to a ANDARDBRecord (usually only temporary record) and the value
	 * is set.
     * @category Field Editing
	 */
	public int addField(ANDARDBField fd,String value, String heading)
	{
		int pos = addField(fd);
		fd.set(value,heading);
		return pos;
	}

	/**
	 * Dynamically adds a field to a ANDARDBRecord (usually only temporary record).
	 * If the position is zero, then the field is added at the end.  If the position
	 * is positive, then the field is inserted at the position specified.
	 * Be sure to set the field value.
     * @category Field Editing
	 */
	public int addField(ANDARDBField field, int position)
	{
		// Insert at end if position value is zero.
		if ( position == 0 )
		{
			// The size includes the placeholder, so it equals numberoffields + 1, which is the
			// number of the next field to append.
			position = fieldDescriptions.size();
		}

		numberoffields++;

		// Must use ".size()" rather than ".capacity()" since insertElement() is oriented towards size not allocation.
		fieldValues.insertElementAt(null,position);
		fieldHostDatabase.insertElementAt(null,position);
		fieldDescriptions.insertElementAt(field,position);

		// Rebuilds the mapping so that each field keeps its source column number after the insert.
		// For example, with 3 fields mapped [_,1,2,3], inserting at position 2 gives [_,1,0,2,3].
		int [] m = new int[numberoffields+1];

		int prev;

		for ( int j=1; j <= numberoffields; j++ )
		{
			// Index of this field before the insertion
			prev = j-1;

			if ( j < position )
			{
				// Null host entries take the record's host table while it is still set, since
				// hostDatabase is cleared below. When hostDatabase is already null they stay null,
				// and dump() shows them as [user].
				if ( fieldHostDatabase.elementAt(j) == null ) fieldHostDatabase.setElementAt(hostDatabase,j);
				if ( fieldMapping != null )
				 	m[j] = fieldMapping[j];
				else
					m[j] = j;
			}
			else if ( j == position )
			{
				if ( fieldHostDatabase.elementAt(j) == null ) fieldHostDatabase.setElementAt(hostDatabase,j);
				// The new field has no source column, so its mapping is 0, the same "no mapping"
				// value used by getCopyMapping().
				m[j] = 0;
			}
			else
			{
				if ( fieldHostDatabase.elementAt(j) == null ) fieldHostDatabase.setElementAt(hostDatabase,j);
				if ( fieldMapping != null )
					m[j] = fieldMapping[prev];
				else
					m[j] = j;
			}
		}
		fieldMapping = m;
		// After an insert the record no longer matches a whole table. From here on
		// getHostDatabase(0) returns null, initializeValues(DEFAULT_DB) skips the table defaults
		// and exportXML() writes no table attribute.
		hostDatabase = null;

		// This is the new field count. It equals the new field's number only when the field was
		// appended (position 0).
		return numberoffields;
	}

	/**
	 * Dynamically adds a field to a ANDARDBRecord (usually only temporary record).
	 * The field is added at the end, after the last position.  Be sure to set the field value.
     * @category Field Editing
	 */
	public int addField(ANDARDBField fd)
	{
		return addField(fd,0);
	}

	/**
	 * Appends every field in rec, with its value, to this ANDARDBRecord.
     * @category Miscellaneous
	 */
	public void join(ANDARDBRecord rec)
	{
		int pos;
		for ( int i=1; i <= rec.numberoffields; i++ )
		{
			// Appended fields share their description objects with rec.
			pos = addField(rec.getField(i));
			this.setField(pos,rec.getFieldObject(i));
		}
	}

	/**
	 * Returns the database to which the field belongs.  For field zero the database
	 * of the whole record is returned, which is null for merged records.
     * @category Miscellaneous
	 */
	public ANDARDB getHostDatabase(int i)
	{
		// Field 0 means the whole record. That value is null for projected records and for records
		// that have had a field added.
		if ( i == 0 )
			return hostDatabase;
		else
			return (ANDARDB)fieldHostDatabase.elementAt(i);
	}

	/**
	 * Find a field with the passed in name. Returns the position (an integer)
	 * of field if found, otherwise returns zero.
     * @category Finding Records/Fields
	 */
	public int findField(String fieldName)
	{
		return findField(fieldName,1);
	}

	/**
	 * Find a field with the passed in name, from the specified "from" field.
	 * Returns the position (an integer) of field if found, otherwise returns zero.
     * @category Finding Records/Fields
	 */
	public int findField(String fieldName,int from)
	{
		String fN = fieldName.toUpperCase();
		// from must be at least 1, since position 0 holds no field. The comparison ignores case
		// and returns the first match.
		for ( int i=from; i <= numberoffields; i++ )
		{
			if ( getField(i).getUpperCasedFieldName().equals(fN) ) return i;
		}
		return 0;
	}

	/**
	 * Find a field within this ANDARDBRecord.  Returns the position (an integer)
	 * of field if found, otherwise returns zero.
     * @category Finding Records/Fields
	 */
	public int findField(ANDARDBField fld)
	{
		String fldUCFN = fld.getUpperCasedFieldName();
		for ( int i=1; i <= numberoffields; i++ )
		{
			if ( getField(i).getUpperCasedFieldName().equals(fldUCFN) ) return i;
		}
		return 0;
	}

	/**
	 * Returns the field name associated with the specified heading.
     * @category Field Access
	 */
	public String getFieldName(String heading)
	{
		String hd = null;

		if ( (heading == null) || (heading.length() == 0) ) return hd;
		// The given heading is trimmed but the stored headings are not. The first match wins, and
		// null is returned when nothing matches.
		heading = heading.toUpperCase().trim();

		for ( int i=1; i <= numberoffields; i++ )
		{
			if ( getField(i).getHeading().toUpperCase().compareTo(heading) == 0 )
			{
				hd = getField(i).getFieldName();
				break;
			}
		}

		return hd;
	}

    /**
     * Copy the specified <code>ANDARDBRecord</code> to this record, starting
     * at the specified field.
     * @category Miscellaneous
     **/
	public void copyFields(ANDARDBRecord rec,int startField)
	{
		copyFields(rec,getCopyMapping(rec,startField));
	}

	/**
	 * Copy the specified <code>ANDARDBRecord</code> to this record using
     * {@link #getCopyMapping(Andar.ANDARDBRecord)}.
     * Fields that do not exist in both records will not be copied.
	 * As a general guide, it is always better to use the same definition file for both
     * records.
     * @category Miscellaneous
     **/
	public void copyFields(ANDARDBRecord rec)
    {
		copyFields(rec,getCopyMapping(rec));
	}

	/**
	 * Copy the specified <code>ANDARDBRecord</code> to this record using
     * the specified copy mapping.  See also {@link #getCopyMapping(Andar.ANDARDBRecord)}.
	 * You have more control over what get's copied using this method to copy.
     * @category Miscellaneous
     **/
	public void copyFields(ANDARDBRecord rec,int[] mapping)
	{
		copyFields(rec,mapping,true);
	}

	/**
	 * Copy the specified <code>ANDARDBRecord</code> to this record using
     * the specified copy mapping.  See also {@link #getCopyMapping(Andar.ANDARDBRecord)}.
	 * You have more control over what get's copied using this method to copy.
	 * @param rec
	 * @param mapping
	 * @param fireEvent - call fireChangeEvent when a field value changes (a previously null value always fires)
     * @category Miscellaneous
	 **/
	public void copyFields(ANDARDBRecord rec,int[] mapping, boolean fireEvent)
	{
		Object oldVal;
		Object newVal;
		boolean multiLingual = TSWebLanguage.isMultiLanguageSetup();

		// Start at 1 to account for zero offset
		for ( int i=1; i < mapping.length; i++ )
		{
			int rNoF = rec.getNumberOfFields();
			// mapping is indexed by this record's field number, and each entry holds the field
			// number in rec. A 0 entry, or one beyond either record's field count, is skipped.
			if ( (mapping[i] != 0) && (i < fieldValues.size()) && (mapping[i] <= rNoF) )
			{
				oldVal = fieldValues.get(i);
				// Values are copied rather than shared, so later edits of mutable values such as
				// byte[] or Timestamp in rec do not reach this record. A value of unsupported type
				// comes back null.
				newVal = rec.cloneValue(mapping[i]);
				fieldValues.setElementAt(newVal,i);

				// A null to non-null change always fires, even when fireEvent is false. A non-null
				// value replaced by null fires only when fireEvent is true.
				if ( oldVal == null )
				{
					if ( newVal != null ) fireChangeEvent(i);
				}
				else if ( !oldVal.equals(newVal) && fireEvent)
				{
					fireChangeEvent(i);
				}

				// Translations follow the copied value only when multi-language is set up and rec
				// has built its maps.
				if ( multiLingual && (rec.multiLingualMap != null) )
				{
					setMultiLingualMap(i,rec.getMultiLingualMap(mapping[i]));
				}
			}
		}
	}

	/**
	 * Same as copyFields except when there is a numeric field the value set
	 * in this record is added to the value in rec.
     * @category Miscellaneous
	 **/
	public void addFields(ANDARDBRecord rec,int[] mapping)
	{
		int i,fieldNo,val;
		Object rObj;
		BigDecimal bd;

		// Here the mapping holds field numbers used in both records, unlike copyFields().
		for ( i=0; i < mapping.length; i++ )
		{
			fieldNo = mapping[i];

			if ( fieldNo != 0 )
			{
				rObj = rec.cloneValue(fieldNo);
				if ( rObj instanceof Integer )
				{
					// Only Integer and BigDecimal values are summed. Other values are left as they
					// are, but the event below still fires.
					val = rec.getFieldInt(fieldNo) + getFieldInt(fieldNo);
					fieldValues.setElementAt(new Integer(val),fieldNo);
				}
				else if ( rObj instanceof BigDecimal  )
				{
					bd = ((BigDecimal)rObj).add(getFieldBigDecimal(fieldNo));
					fieldValues.setElementAt(bd,fieldNo);
				}

				fireChangeEvent(fieldNo);
			}
		}
	}

	/**
	 * Creates a field mapping when using RecordCollections or for updating columns/fields that are
	 * not physically ordered the same way in different
	 * database definition file (.ndx files).  The mapping created
	 * is always between the fields in two different records.
	   * This method is suitable for records from different files or different records from the same file.
	 * @param rec Record used to determine the mapping. By default the field names must be the same (not case sensative) to get a mapping.
     * @category Miscellaneous
	 **/
	public int[] getCopyMapping(ANDARDBRecord rec)
	{
		return getCopyMapping(rec,1);
	}

	/**
	 * Creates a field mapping when using RecordCollections or for updating columns/fields that are
	 * not physically ordered the same way in different
	 * database definition file (.ndx files).  The mapping created
	 * is always between the fields in two different records.
	   * This method is suitable for records from different files or different records from the same file.
	 * @param rec 
     * @param startField Field to start mapping from. Previous fields will be not have a mapping created
     * @category Miscellaneous
	 **/
	public int[] getCopyMapping(ANDARDBRecord rec, int startField)
	{
		int i,fieldNo;
		// The mapping is always indexed by this record's field number, whichever record is
		// iterated. With no rec every entry stays 0.
		int[] mapping = new int[numberoffields+1];
		
		if (rec == null) {
			return mapping;
		}

		// Start at 1 to account for zero offset
		// Set all mappings to "NO Mapping"
		for ( i=0; i <= numberoffields; i++ ) mapping[i] = 0;

		if ( debugGetCopyMapping )
		{
			System.out.println("ANDARDBRecord.getCopyMapping: numberoffields="+numberoffields);
			System.out.println("ANDARDBRecord.getCopyMapping: record.numberoffields="+rec.numberoffields);
			System.out.print("ANDARDBRecord.getCopyMapping: record="); rec.dump();
		}

		// Iterates the record with fewer fields and searches the other one. startField therefore
		// bounds the search in this record when it has more fields, and in rec otherwise. For
		// example, this = A,B,C and rec = C,A gives [0,2,0,1].
		if ( numberoffields > rec.numberoffields )
		{
			for ( i=1; i <= rec.numberoffields; i++ )
			{
				ANDARDBField field = rec.getField(i);
				// Search for each fields name from rec in fieldValues
				fieldNo = findField(field.getUpperCasedFieldName(),startField);
				// When rec holds two fields whose names find the same field here, the later one
				// wins.
				if ( fieldNo > 0 ) mapping[fieldNo] = i;
			}
		}
		else
		{
			for ( i=1; i <= numberoffields; i++ )
			{
				if ( debugGetCopyMapping )
				{
					System.out.print("ANDARDBRecord.getCopyMapping: i="+i+", getField(i)="); getField(i).dump();
				}
				// Search for each fields name from this ANDARDBRecord in rec
				fieldNo = rec.findField(getField(i).getUpperCasedFieldName(),startField);
				if ( fieldNo > 0 ) mapping[i] = fieldNo;
			}
		}
		return mapping;
	}


	/**
	 * Returns a copy of the current field's object.
     * @category Field Access
	 */
	private Object cloneValue(int i)
	{
		Object rObj = null;
		Object val = getFieldObject(i);

		if ( val == null )
		{
			return null;
		}
		else if ( val instanceof Integer )
		{
			rObj = new Integer(((Integer)val).intValue());
		}
		else if ( val instanceof String )
		{
			rObj = new String((String)val);
		}
		else if ( val instanceof Boolean )
		{
			rObj = new Boolean(((Boolean)val).booleanValue());
		}
		else if ( ( val instanceof BigDecimal  ) )
		{
			// Negating twice yields a new BigDecimal with the same value and scale.
			rObj = ((BigDecimal)val).negate().negate(); // Return a copy
		}
		else if ( val instanceof Timestamp )
		{
			rObj = new Timestamp(((Timestamp)val).getTime());
		}
		else if ( val instanceof byte[] )
		{
			byte[] w = (byte[])val;
			byte[] o = new byte[w.length];
			for ( int j=0; j < w.length; j++ )
			{
				o[j] = w[j];
			}
			rObj = o;
		}
		else if ( val instanceof Double  )
		{
			rObj = new Double(((Double)val).doubleValue());
		}
		else if ( val instanceof Long  )
		{
			rObj = new Long(((Long)val).longValue());
		}

		else if ( val instanceof ANDARLabel.IconText  )
		{
			rObj = ((ANDARLabel.IconText)val).clone();
		}

		else
			System.out.println("ANDARDBRecord: cloneValue(): Unsupported field type "+val.getClass().getName()+" at position "+i);

		// Unsupported types leave rObj null, so copyFields() stores null for them.
		return rObj;
	}

	/**
	 * Method to set DBRecordChangeListeners for this class.
	 * This method is used to track changes to the ANDARDBRecord.  A
	 * ANDARLabel, for instance may want to know when it field has changed
	 * to update itself.
	 * @param listener the Listener
     * @category Event Handling
	 */
	public void addDBRecordChangeListener(ANDARDBRecordChangeListener listener)
	{
		if ( debugEvent ) System.out.println("ANDARDBRecord: addDBRecordChangeListener("+listener.getClass().getName()+")");

		if ( changeListeners == null ) changeListeners = new Vector();
		changeListeners.addElement(listener);
	}

	/**
	 * Method to remove DBRecordChangeListeners for this class.
	 * @param listener the Listener
     * @category Event Handling
	 */
	public void removeDBRecordChangeListener(ANDARDBRecordChangeListener listener)
	{
		if ( debugEvent ) System.out.println("ANDARDBRecord: removeDBRecordChangeListener("+listener.getClass().getName()+")");
		if ( changeListeners != null ) changeListeners.removeElement(listener);
	}


	/**
	 * Returns <code>true</code> if a change event will not be fired
	 * when a field value is set.  If <code>false</code>, the
	 * normal change event will be triggered.
	 * @return Whether the change event should be suppressed.
	 * @see #fireChangeEvent(int)
	 */
	public boolean isHoldChangeEvent()
	{
		return holdChangeEvent;
	}

	/**
	 * If true, then the <code>ANDARDBRecordChangeEvent</code>
	 * will not be triggered.  A chain of events could slows things
	 * down and there are times when it is necessary to modify multiple
	 * fields before firing the event.  If false, the normal change event
	 * will be triggered.
	 * @param newHoldChangeEvent
	 */
	public void setHoldChangeEvent(boolean newHoldChangeEvent)
	{
		holdChangeEvent = newHoldChangeEvent;
	}

	/**
	 * If there is a change listener, then the event is fired.
     * @category Event Handling
	 */
	private void fireChangeEvent(int field)
	{
		if ( changeListeners != null )
		{
			// Held events are dropped, not queued. Clearing the hold later does not replay them.
			if ( !isHoldChangeEvent() )
			{
				// No event while the field's formatter is processing a focus event
				ANDARFormatter formatter = getField(field).getFormatter();
				// No event is fired while the field's formatter is handling a focus event.
				if ( ( formatter != null ) && formatter.isProcessingFocusEvent() )
				{
					return;
				}

				if ( debugEvent ) System.out.println("ANDARDBRecord: fireChangeEvent(field#("+field+") Name("+getField(field).getFieldName()+") Value("+getFieldString(field)+"))");
				ANDARDBRecordChangeEvent event = new ANDARDBRecordChangeEvent(this,this,field);
				ANDARDBRecordChangeListener listener;
				// Listeners are called in registration order, and null entries are skipped.
				for ( int i=0; i<changeListeners.size(); i++ )
				{
					listener = (ANDARDBRecordChangeListener)changeListeners.get(i);
					if ( listener != null ) listener.recordChanged(event);
				}
			}
		}
	}

	/**
	 * If there is a change listener, then the event is fired.  if the change
	 * event if controlled (suppressed), then the normal change event will not be
	 * fired.
     * @category Event Handling
	 */
	public void fireChangeEvent(ANDARDBRecordChangeEvent event)
	{
		if ( changeListeners != null )
		{
			if ( !isHoldChangeEvent() )
			{
				if ( debugEvent ) System.out.println("ANDARDBRecord: fireChangeEvent(event)");
				ANDARDBRecordChangeListener listener;
				for ( int i=0; i<changeListeners.size(); i++ )
				{
					listener = (ANDARDBRecordChangeListener)changeListeners.get(i);
					if ( listener != null ) listener.recordChanged(event);
				}
			}
		}
	}

	/**
	 * Default Values for all the fields in the ANDARDBRecord.
     * @category Field Editing
	 **/
	public void initializeValues(int hiOrLoValue)
	{
		initializeValues(hiOrLoValue, true);
	}

	/**
	 * Default Values for all the fields in the ANDARDBRecord.
     * @category Field Editing
	 **/
	public void initializeValues(int hiOrLoValue, boolean fireEvent)
	{
		// Type defaults are set first and the host table's defaults applied after, so the table's
		// values win. Records without a host table get only the type defaults.
		if ( hiOrLoValue == DEFAULT_DB )
		{
			for ( int i=1; i <= numberoffields; i++ )
			{
				initializeValue(i,DEFAULT,fireEvent);
			}
			if ( hostDatabase != null )
			{
				hostDatabase.setDefaultValues(this);
			}
		}
		else
		{
			for ( int i=1; i <= numberoffields; i++ )
			{
				initializeValue(i,hiOrLoValue,fireEvent);
			}
		}
	}

	/**
	 * Default Values for all the fields in the ANDARDBRecord.
     * @category Field Editing
	 **/
	public void initializeValues()
	{
		initializeValues(DEFAULT);
	}

	/**
	 * Default Values for all the fields in the ANDARDBRecord.
     * @category Field Editing
	 **/
	public void initializeValue(int i, int hiOrLoValue)
	{
		initializeValue( i, hiOrLoValue, true);
	}

	/**
	 * Default Value for the general or a specific ANDARDBField
	 * @param i Field number
	 * @param hiOrLoValue DEFAULT, LOVAL, HIVAL, DEFAULT_DB
	 * @param fireEvent Whether to fire event
     * @category Field Editing
	 */
	public void initializeValue(int i, int hiOrLoValue, boolean fireEvent)
	{
		Object initVal = null;

		switch ( hiOrLoValue )
		{
		case LOVAL:
			initVal = getField(i).getLoValues();
			break;

		case HIVAL:
			initVal = getField(i).getHiValues();
			break;

		// Any mode other than LOVAL or HIVAL, DEFAULT_DB included, gets the type default.
		case DEFAULT: default:
			switch ( getField(i).getDataType() )
			{
				case Types.INTEGER:
				case Types.SMALLINT:
				case Types.TINYINT:
				// BIGINT also gets an Integer here, not a Long.
				case Types.BIGINT:
					initVal = new Integer(0);
					break;

				case Types.DECIMAL:
				case Types.NUMERIC:
					initVal = new BigDecimal(0);
					break;

				case Types.DOUBLE:
					initVal = new Double(0);
					break;

				case Types.CHAR:
					initVal = new String("");
					break;

				// VARCHAR defaults to a single space, while CHAR and LONGVARCHAR default to an
				// empty string.
				case Types.VARCHAR:
					initVal = CHAR_FIELD_DEFAULT_VALUE;
					break;

				case Types.LONGVARCHAR:
					initVal = new String("");
					break;

				case Types.LONGVARBINARY:
					initVal = new String("").getBytes();
					break;

				// An unknown type is set to null, and the event still fires.
				default:
					System.out.println("ANDARDBRecord: initializeValue("+i+","+hiOrLoValue+") unknown Datatype="+getField(i).getDataType());
					initVal = null;
			}
		}

		fieldValues.setElementAt(initVal,i);
		if ( fireEvent ) fireChangeEvent(i);
	}

	protected boolean removeLF = true;
	public String[] initializeFromCSVString(String line) {
		return initializeFromCSVString(line, removeLF);
	}

	public String[] initializeFromCSVString(String line, boolean removeLineFeed)
	{
		Vector errors = new Vector();
		int i;
		String fld,errmsg;

		if ( debugCSV ) System.out.println("From CSV: \""+line.trim()+"\"");

		CSVDecoder csvDecoder = new CSVDecoder(line);

		// CSV fields are assigned to fields 1..n in order. Extra CSV fields are ignored.
		for ( i=1; i <= numberoffields; i++)
		{
			fld = csvDecoder.getNextField();

			if ( debugCSV )
			{
				if ( fld == null )
					System.out.println("CSV: Field "+i+" \"null\"");
				else
					System.out.println("CSV: Field "+i+" \""+fld.trim()+"\"");
			}

			// "-null-" is the default toStringNullValue, so a line written by toString() with that
			// default reads nulls back as empty strings.
			if ( ( fld == null ) || ( fld.equals("-null-") ) )
				fld = "";

			// A field that fails to parse keeps its previous value. The error is collected as
			// "FIELDNAME:message".
			errmsg = setFieldFromString(i,fld,removeLineFeed);
			if ( errmsg != null )
			{
				System.out.println("CSV: Error: "+errmsg);
				errors.addElement(getField(i).getFieldName()+":"+errmsg);
			}
		}

		// Returns null when every field converted.
		if ( errors.size() == 0 )
			return null;
		else
		{
			String[] errRet = new String[errors.size()];
			for ( i=0; i < errors.size(); i++ )
			{
				if ( debugCSV )
				{
					System.out.println("CSV: "+errors.elementAt(i));
					try { Thread.sleep(5000); }
					catch(Exception e) {}
				}
				errRet[i] = (String)errors.elementAt(i);
			}
			return errRet;
		}
	}


	/**
	 * Sets the field value no matter the type.
	 * A String longer than the field width is shortened, and a change event
	 * is only fired for a String when the value changes.
	 * @param i
	 * @param fieldObj
     * @category Field Editing
	 */
	public void setField(int i, Object fieldObj)
	{
		boolean change = false;
		Object before = null;

		if ( ( i > 0 && ( i < fieldValues.size() ) ) ) {
			before = fieldValues.get(i);
		}


		// Overloads are chosen by static type. A String passed as an Object comes here and fires
		// only on a change, while setField(int, String) always fires. setFieldFromString() and the
		// encrypted-value restore in fieldsValidation() both land here.
		if ( fieldObj instanceof String )
		{
			String s = fieldObj.toString();
			// An empty string is stored as it is. A non-empty one is cut to the field's maximum
			// width in chars, so a 12-char value in a 10-wide field keeps its first 10 chars.
			if ( s.length() != 0 )
			{
				ANDARDBField f = getField(i);
				if ( s.length() > f.getMaxWidth() )
				{
					String os = s.substring(0,f.getMaxWidth());
					fieldValues.setElementAt(os,i);
				}
				else
				{
					fieldValues.setElementAt(s,i);
				}
			}
			else
			{
				fieldValues.setElementAt(fieldObj,i);
			}

			// Compares the text forms before and after the set. A null on either side always
			// counts as a change.
			Object after = fieldValues.get(i);

			// Only fire an event if the value changes. fireChangeEvent can be
			// triggered a lot by using the setField function.
			if ( ( before == null || after == null ) ||  ( !before.toString().equals(after.toString()) ) )
			{
				change = true;
			}
		}
		else
		{
			// Values that are not Strings always fire, even when equal to the previous value.
			fieldValues.setElementAt(fieldObj,i);
			change = true;
		}

		if ( change ) fireChangeEvent(i);
	}

	/**
	 * Sets the String in the <code>ANDARDBRecord</code> field.  Only sets
	 * the desired field with the new String value.<br>
	 * @param i The field number of the target field.
	 * @param str The String to set as the ANDARDBRecord field.
	 */
	public void setField(int i, String str)
	{
		ANDARDBField f = getField(i);
		if ( f == null )
		{
			ALog.tst("Can't use a null field: "+i+"\n"+this);
			return;
		}

		String s = null;

		// A null String is stored as null. getFieldString() then returns an empty string for it.
		if ( str == null )
		{
			s = null;
		}
		// fieldWidth is the actual width in "chars", not bytes necessarily
		else if ( str.length() > f.getMaxWidth() )
		{
			String os = str.substring(0,f.getMaxWidth());
			s = new String(os);
		}
		else
		{
			s = new String(str);
		}

		// The change event is always fired, even if the value didn't change.
		fieldValues.setElementAt(s,i);
		fireChangeEvent(i);
	}

	/**
	 * Sets the int in the <code>ANDARDBRecord</code> field.  Only sets
	 * the desired field with the new int value.<br>
	 * @param i The field number of the target field.
	 * @param intval The int to set as the ANDARDBRecord field.
     * @category Field Editing
	 */
	public void setField(int i, int intval)
	{
		Integer I = new Integer(intval);
		fieldValues.setElementAt(I,i);
		fireChangeEvent(i);
	}

	/**
	 * Sets the Integer in the <code>ANDARDBRecord</code> field.  Only sets
	 * the desired field with the new Integer value.<br>
	 * @param i The field number of the target field.
	 * @param intval The Integer to set as the ANDARDBRecord field.
     * @category Field Editing
	 */
	public void setField(int i, Integer intval)
	{
		fieldValues.setElementAt(intval,i);
		fireChangeEvent(i);
	}

	/**
	 * Sets the BigDecimal in the <code>ANDARDBRecord</code> field.  Only sets
	 * the desired field with the new BigDecimal value.<br>
	 * @param i The field number of the target field.
	 * @param dblval The BigDecimal to set as the ANDARDBRecord field.
     * @category Field Editing
	 */
	public void setField(int i, BigDecimal dblval)
	{
		fieldValues.setElementAt(dblval,i);
		fireChangeEvent(i);
	}

	public void setField(int i, Boolean bool) {

		// Booleans are stored as the strings "1" and "0", the form getFieldBoolean() reads back.
		if ( bool )
			fieldValues.setElementAt("1",i);
		else
			fieldValues.setElementAt("0",i);
		fireChangeEvent(i);
	}

	public void setField(int i, boolean bool)
	{
		if ( bool )
			fieldValues.setElementAt("1",i);
		else
			fieldValues.setElementAt("0",i);
		fireChangeEvent(i);
	}

	public void setField(int i, byte[] intval)
	{
		fieldValues.setElementAt(intval,i);
		fireChangeEvent(i);
	}


	/**
	 * Sets the String field with the given strVal.
	 * @param name - the field name
	 * @param strVal - the value to go into field
	 * @return boolean - true if set, false if it did not exist
     * @category Field Editing
	 */
	public boolean setField(String name, String strVal) {
		boolean flag = false;
		int fieldNum = findField(name);
		if ( fieldNum > 0 ) {
			// Call setField(int, String )
			setField(fieldNum, strVal);
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the field String.
	 * @param name the fields name
	 * @return the fields String (trimmed) value
     * @category Field Editing
	 */
	public String getField(String name) {
		int fieldNum = findField(name);
		if ( fieldNum > 0 ) {
			// Call the getFieldString(int)
			return getFieldString(fieldNum).trim();
		} else {
			return null;
		}
	}

	/**
	 * Sets the Object field from a String.  The Object is
	 * found by the fieldtype and setField is called with
	 * the value.<br>
	 * @param i Field number.
	 * @param str String containing the field value.
     * @category Field Editing
	 */
	public String setFieldFromString(int i, String str)
	{
		return setFieldFromString(i, str, true);
	}

	/**
	 * Sets the Object field from a String.  The Object is
	 * found by the fieldtype and setField is called with
	 * the value.<br>
	 * @param i Field number.
	 * @param str String containing the field value.
	 * @param removeLineFeed
     * @category Field Editing
	 */
	public String setFieldFromString(int i, String str, boolean removeLineFeed)
	{
		ANDARDBField fd = getField(i);
		// Declare the value type (expecting one of the ANDAR supported types - Integer, Double, String, BigDecimal, byte[])
		Object value = null;
		String errMsg = null;
		int j;

		if ( debugSetFieldFromString || debugSetField ) System.out.println("ANDARDBRecord: setFieldFromString("+i+",\""+str+"\")");

		// Replace all linefeeds with spaces
		if (removeLineFeed && !fd.getDontRemoveLF_EVER()) {
			// Only "\n" is replaced; "\r" is kept. str must not be null. initializeFromCSVString()
			// maps null to an empty string before calling.
			while ( ( j=str.indexOf("\n") ) >= 0 )
			{
				str = str.substring(0,j)+" "+str.substring(j+1);
			}
		}

		if ( debugSetFieldFromString ) System.out.println("ANDARDBRecord.setFieldFromString: fieldType="+fd.getDataType());

		try
		{
			switch ( fd.getDataType() )
			{
			case Types.CHAR:		if ( debugSetFieldFromString ) System.out.println("CHAR");
			// CHAR is cut here. Other String types are still cut to the maximum width by
			// setField(int, Object) below.
			if ( str.length() > fd.getMaxWidth() )
				value = str.substring(0,fd.getMaxWidth());
			else
				value = new String(str);
			break;

			case Types.INTEGER:
			case Types.SMALLINT:
			case Types.TINYINT:
			case Types.BIGINT:
			str = str.trim();
			// A blank value or a lone "." reads as 0 rather than failing.
			if ( str.length() == 0 )									value = new Integer(0);
			else if ( str.equals(".") )							value = new Integer(0);
			else if ( fd.getDataType() == Types.BIGINT )			value = Long.valueOf(str);
			else																		value = new Integer(str);
			break;

			case Types.VARCHAR:		if ( debugSetFieldFromString ) System.out.println("VARCHAR");
			value = new String(str);
			break;

			case Types.LONGVARCHAR:		if ( debugSetFieldFromString ) System.out.println("LONGVARCHAR");
			value = new String(str);
			break;

			case Types.LONGVARBINARY:		if ( debugSetFieldFromString ) System.out.println("LONGVARBINARY");

			// Reads the "B|n|n|..." form written by getFieldToString(). Anything shorter than
			// three chars becomes an empty byte array.
			if ( str.length() < 3 )															value = new String("").getBytes();
			else
			{
				if ( str.substring(0,2).equals("B|") )							// Binary Array
				{
					try
					{
						byte[] rb = new byte[1];
						StringBuffer sb = new StringBuffer();
						String s = str.substring(2);
						int idx = s.indexOf("|");
						// Each number before a '|' is one byte. The last number has no trailing
						// '|' and is appended after the loop. For example, "B|65|66" yields the
						// bytes 65 and 66.
						while ( idx > 0 )
						{
							rb[0] = (byte)Integer.parseInt(s.substring(0,idx));
							sb.append(new String(rb, StandardCharsets.ISO_8859_1));
							s = s.substring(idx+1);
							idx = s.indexOf("|");
						}
						sb.append((char)((byte)Integer.parseInt(s) & 0xFF));
						value = new String(sb).getBytes(StandardCharsets.ISO_8859_1);
					}
					catch ( Throwable t )												// Bad Conversion
					{
						errMsg = "Binary Array - Invalid conversion code";
						t.printStackTrace(System.out);
					}
				}
				else																				// Unknown data field
				{
					System.out.println("Unknown data conversion.");
					errMsg = "Binary Array - unknown data conversion";
				}
			}
			break;

			case Types.DOUBLE:
			str = str.trim();
			if ( str.length() == 0 )					value = new Double(0);
			else if ( str.equals(".") )		value = new Double(0);
			else											value = new Double(str);
			break;

			case Types.DECIMAL:
			case Types.NUMERIC:
			str = str.trim();
			// All decimal input is set to scale 5 with half-up rounding. For example, "1.234567"
			// becomes 1.23457 and "2" becomes 2.00000.
			if(str.length() == 0)						value = new BigDecimal(0).setScale(5,BigDecimal.ROUND_HALF_UP);
			else if ( str.equals(".") )		value = new BigDecimal(0).setScale(5,BigDecimal.ROUND_HALF_UP);
			else												value = new BigDecimal(str).setScale(5,BigDecimal.ROUND_HALF_UP);
			break;

			default:
				errMsg = "unknown data type ("+fd.getDataType()+")";
			value = null;
			break;
			}
		} catch ( NumberFormatException e ) {
			// On a parse error the field keeps its previous value and the message is returned.
			System.out.println("ANDARDBRecord.setFieldFromString: "+fd.getFieldName()+": "+e+" Type="+fd.getDataType());
			value = null;
			errMsg = e.toString();
		}

		// Only a successful conversion is stored, so on any error the old value and listeners are
		// left untouched.
		if ( value != null )
			setField(i,value);

		// Returns null on success, otherwise an error text.
		return errMsg;
	}


	private void reportRequestFieldZero() {
		if ( debugRequestFieldZero )
		{
			System.out.println("ANDARDNRecord: Requested Field Zero");
			Thread.dumpStack();
		}
	}

	/**
	 * Returns the field description.
	 * @param i Field number.
     * @category Field Access
	 */
	public ANDARDBField getField(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}

		// Field 0 returns the null placeholder after the report. A negative number throws.
		return (ANDARDBField)fieldDescriptions.elementAt(i);
	}

	/**
	 * Returnst the field value object.
	 * @param i Field number.
     * @category Field Access
	 */
	public Object getFieldObject(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}
		return fieldValues.elementAt(i);
	}

	/**
	 * Gets the String field without padding.
	 * @param i the field number.
	 * @return the fields String (trimmed) value
     * @category Field Access
	 */
	public String getString(int i)
	{
		return getFieldString(i).trim();
	}


	/**
	 * Returns the field int.
	 * @param i the field number.
	 * @return the fields int value
     * @category Field Access
	 */
	public int getInt(int i)
	{
		return getFieldInt(i);
	}

	/**
	 * Returns the field boolean.
	 * @param i the field number.
	 * @return the fields boolean value
     * @category Field Access
	 */
	public boolean getBool(int i)
	{
		return getFieldBoolean(i);
	}

	/**
	 * Returns the field boolean.
	 * @param i the field number.
	 * @return the fields boolean value
     * @category Field Access
	 */
	public boolean getBoolean(int i)
	{
		return getFieldBoolean(i);
	}

	/**
	 * Returns the field double.
	 * @param i the field number.
	 * @return the fields double value
     * @category Field Access
	 */
	public double getDouble(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}
		double val = 0;
		Object obj = fieldValues.elementAt(i);
		if ( obj == null ) {
			return val;
		}
		if ( obj instanceof Double  )
		{
			val = ((Double)obj).doubleValue();
		}
		else if ( obj instanceof Integer  )
		{
			val = ((Integer)obj).doubleValue();
		}
		else if ( obj instanceof Long  )
		{
			val = ((Long)obj).doubleValue();
		}
		else if ( obj instanceof Float )
		{
			val = ((Float)obj).doubleValue();
		}
		else if ( obj instanceof BigDecimal  )
		{
			val = ((BigDecimal)obj).doubleValue();
		}
		else if ( obj instanceof String  )
		{
			try
			{
				val = Double.parseDouble(obj.toString().trim());
			}
			catch ( NumberFormatException e )
			{
				if ( ( obj.toString().trim().length() > 0 ) )
					;
				val = (double)0;
			}
			catch ( StringIndexOutOfBoundsException e )
			{
				System.out.println("ANDARDBRecord.getDouble("+i+") is blank.");
				val = (double)0;
			}
		}
		else
		{
			System.out.println("ANDARDBRecord: getDouble("+i+"): Unsupported datatype: "+obj.getClass().getName());
		}
		return val;
	}

	/**
	 * Returns the field float.
	 * @param i the field number.
	 * @return the fields float value
     * @category Field Access
	 */
	public float getFloat(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}
		float val = 0;
		Object obj = fieldValues.elementAt(i);
		if ( obj == null ) {
			return val;
		}

		if ( obj instanceof Float  )
		{
			val = ((Float)obj).floatValue();
		}
		else if ( obj instanceof Integer  )
		{
			val = ((Integer)obj).floatValue();
		}
		else if ( obj instanceof Long  )
		{
			val = ((Long)obj).floatValue();
		}
		else if ( obj instanceof Double  )
		{
			val = ((Double)obj).floatValue();
		}
		else if ( obj instanceof BigDecimal  )
		{
			val = ((BigDecimal)obj).floatValue();
		}
		else if ( obj instanceof String  )
		{
			try
			{
				val = Float.parseFloat(obj.toString().trim());
			}
			catch ( NumberFormatException e )
			{
				if ( ( obj.toString().trim().length() > 0 ) )
					;
				val = (float)0;
			}
			catch ( StringIndexOutOfBoundsException e )
			{
				System.out.println("ANDARDBRecord.getFloat("+i+") is blank.");
				val = (float)0;
			}
		}
		else
		{
			System.out.println("ANDARDBRecord: getFloat("+i+"): Unsupported datatype: "+obj.getClass().getName());
		}
		return val;
	}


	/**
	 * Gets the String field padded with quote character (normally single quote).
	 * @param i the field number.
	 * @param q the quote character.
	 * @return the fields String (trimmed) value with quote characters
	 */
	public String getString(int i, char q)
	{
		return getFieldString(i,q);
	}

	/**
	 * Returns the <code>ANDARDBRecord</code> field as a String padded
	 * with single quotes.<br>
	 * This is used in SQL statements.
	 * @param i The number of the field you want.
     * @see #getStringQuoted
	 */
	@Deprecated /* use ANDARSettings.getQuotedString(getString(i)) */
	public String getStringQ(int i) {
		return getFieldString(i,'\'');
	}

	/**
	 * Returns the <code>ANDARDBRecord</code> field as a String padded
	 * with single quotes.<br>
	 * This is used in SQL statements.
	 * @param i The number of the field you want.
     * @see #getStringQ
	 */
	public String getStringQuoted(int i)
	{
		return getFieldString(i,'\'');
	}

	/**
	 * Returns the field value as a String, or an empty String when it is null.
	 * @param i Field number.
     * @category Field Access
	 */
	public String getFieldString(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}

		if ( fieldValues.elementAt(i) == null )
		{
			if ( debugGetFieldString) System.out.println("DBRecord.getFieldString return=");
			return "";
		}
		else
		{
			if ( debugGetFieldString) System.out.println("DBRecord.getFieldString return="+fieldValues.elementAt(i).toString());
			// With a display language set, values go through the translation lookup. The stored
			// value is still returned when there is no translation.
			if ( displayLanguage != null )
			{
				return getFieldString(i,displayLanguage);
			}
			else
				return fieldValues.elementAt(i).toString();
		}
	}

	/**
	 * Returns the field value as a String in the specified language, if a
	 * translation exists.
     * @param i Field number.
	 * @param displayLanguage String with the language to display
	 * @category Field Access
	 */
	public String getFieldString(int i, String displayLanguage)
	{
		// A null language and "en" always return the stored value. A blank translation also falls
		// back to it.
		if ( ( displayLanguage != null ) && ( !displayLanguage.equals("en") ) && ( multiLingualMap != null ) )
		{
			if ( multiLingualMap.get(i) != null )
			{
				ANDARDBRecord rec = multiLingualMap.get(i).get(displayLanguage);
				if ( rec != null )
				{
					String s = rec.getFieldString(MultiLingualTexts.text).trim();
					if ( !s.equals("") ) return s;
				}
			}
		}
		// Unlike getFieldString(int), this does not check for a null value first.
		return fieldValues.elementAt(i).toString();
	}

	/**
	 * Gets the String field padded with quote character (normally single quote).
	 * @param i the field number.
	 * @param quote the quote character.
	 * @return the fields String (trimmed) value with quote characters
     * @category Field Access
	 */
	public String getFieldString(int i, char quote)
	{
		return ANDARSettings.getQuotedString(getFieldString(i).trim(),quote);
	}

	/**
	 * Returns the field int.
	 * @param i
	 * @return the fields int value
     * @category Field Access
	 */
	public int getFieldInt(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}

		if ( fieldValues.elementAt(i) != null )
		{
			Object obj = fieldValues.elementAt(i);
			if ( obj instanceof Integer  )
			{
				return ((Integer)obj).intValue();
			}
			else if ( obj instanceof Long  )
			{
				return ((Long)obj).intValue();
			}
			else if ( obj instanceof Float  )
			{
				return ((Float)obj).intValue();
			}
			else if ( obj instanceof Double  )
			{
				return ((Double)obj).intValue();
			}
			else if ( obj instanceof BigDecimal  )
			{
				// The fraction is discarded, so 12.9 gives 12. An unparseable String gives 0.
				return ((BigDecimal)obj).intValue();
			}
			else if ( obj instanceof String  )
			{
				try
				{
					return Integer.parseInt(((String)obj).trim());
				}
				catch(Exception e)
				{
					return 0;
				}
			}
			else
			{
				System.out.println("ANDARDBRecord: getFieldInt(): Unsupported datatype: "+obj.getClass().getName());
			}
		}
		return 0;
	}

	/**
	 * Returns the raw field value, or null for an invalid field number.
     * @param fieldno Field number.
     * @category Field Access
	 */
	public Object getValue(int fieldno)
	{
		// Unlike getFieldObject(), an out-of-range number returns null instead of throwing.
		if ( ( fieldno > 0 ) && ( fieldno < fieldValues.size() ) )
			return fieldValues.elementAt(fieldno);
		else
			return null;
	}

	/**
	 * Returns the field BigDecimal.
	 * @param i the field number.
	 * @return the fields BigDecimal value
     * @category Field Access
	 */

	public BigDecimal getBigD( int i) {
		return getFieldBigDecimal(i);
	}

	public BigDecimal getFieldBigDecimal(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}

		Object obj = fieldValues.elementAt(i);
		if ( obj == null ) {
			return new BigDecimal(0);
		}

		if ( obj instanceof BigDecimal  )
		{
			// Returns the stored instance itself, not a copy.
			return (BigDecimal)obj;
		}
		else if ( obj instanceof Integer  )
		{
			// Integers convert exactly through their text, with scale 0.
			BigDecimal bd = new BigDecimal(((Integer)obj).toString());
			return bd;
		}
		else if ( obj instanceof Long  )
		{
			BigDecimal bd = new BigDecimal(((Long)obj).longValue());
			return bd;
		}
		else if ( obj instanceof Float  )
		{
			BigDecimal bd = new BigDecimal(((Float)obj).floatValue());

			// Limit the scale to 5 decimal places
			bd = bd.setScale(5,BigDecimal.ROUND_HALF_UP);

			return bd;
		}
		else if ( obj instanceof Double  )
		{
			// new BigDecimal(double) holds the exact binary value, and the scale of 5 rounds it
			// back. For example, 0.1 gives 0.10000.
			BigDecimal bd = new BigDecimal(((Double)obj).doubleValue());

			// Limit the scale to 5 decimal places (in the same manner as Float, above)
			bd = bd.setScale(5,BigDecimal.ROUND_HALF_UP);

			return bd;
		}
		else if ( obj instanceof String  )
		{
			try
			{
				return new BigDecimal(((String)obj).trim());
			}
			catch ( NumberFormatException e )
			{
				if ( ( obj.toString().trim().length() > 0 ) )
					;
				return new BigDecimal(0);
			}
			catch ( StringIndexOutOfBoundsException e )
			{
				System.out.println("ANDARDBRecord.getFieldBigDecimal("+i+") is blank.");
				return new BigDecimal(0);
			}
		}
		else
		{
			System.out.println("ANDARDBRecord: getFieldBigDecimal("+i+"): Unsupported datatype: "+obj.getClass().getName());
		}
		return new BigDecimal(0);
	}

	/**
	 * Returns the field Integer.
	 * @param i
	 * @return the Integer value
     * @category Field Access
	 */
	public Integer getFieldInteger(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}
		if ( fieldValues.elementAt(i) != null )
		{
			Object obj = fieldValues.elementAt(i);
			if ( obj instanceof Integer  )
			{
				return (Integer)obj;
			}
			else if ( obj instanceof Long  )
			{
				return new Integer(((Long)obj).intValue());
			}
			else if ( obj instanceof Float  )
			{
				return new Integer(((Float)obj).intValue());
			}
			else if ( obj instanceof Double  )
			{
				return new Integer(((Double)obj).intValue());
			}
			else if ( obj instanceof BigDecimal  )
			{
				return new Integer(((BigDecimal)obj).intValue());
			}
			else if ( obj instanceof String  )
			{
				try
				{
					return new Integer(Integer.parseInt(((String)obj).trim()));
				}
				catch(Exception e)
				{
					return new Integer(0);
				}
			}
			else
			{
				System.out.println("ANDARDBRecord: getFieldInt(): Unsupported datatype: "+obj.getClass().getName());
			}
		}
		return new Integer(0);
	}

	/**
	 * Gets the Boolean field.  If the value is "1", "Y" or "T" (or the Integer 1)
	 * then the boolean returned is true, otherwise false.
	 * @param i the field number.
	 * @return the fields boolean value
     * @category Field Access
	 */
	public boolean getFieldBoolean(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}

		Object obj = fieldValues.elementAt(i);

		if ( obj == null ) {
			return false;
		}

		// "1", "Y" and "T" are accepted, trimmed and case-insensitive. Any other String is false.
		if ( obj instanceof String  )
		{
			String val = (String)obj;
			if ( val.trim().equals("1")) {
				return true;
			} else if ( val.trim().equalsIgnoreCase("Y")) {
				return true;
			}
			else if ( val.trim().equalsIgnoreCase("T")) {
				return true;
			}
			else {
				return false;
			}
		}
		else if ( obj instanceof Integer  )
		{
			return ((Integer)obj).equals(new Integer(1));
		}
		// Any other value type, a Boolean object included, reads as false.
		return false;
	}



	/**
	 * Returns the field bytes.
	 * @param i the field number.
	 * @return the fields byte[] value
     * @category Field Access
	 */
	public synchronized byte[] getFieldBytes(int i)
	{
		if ( i < 1 ) {
			reportRequestFieldZero();
		}
		if ( fieldValues.elementAt(i) == null ) {
			return new byte[0];
		}
		Object obj = fieldValues.elementAt(i);
		// Returns the stored array itself, so changes to it change the field.
		if ( obj instanceof byte[] )
			return (byte[])obj;
		else if ( obj instanceof String )
			return convertCharArray ( (String)obj );
		else if ( obj instanceof Blob )
		{
			try
			{
				Blob blob = (Blob)obj;
				// Blob positions start at 1.
				return blob.getBytes(1, (int)blob.length());
			}
			catch ( Exception e ) { System.out.println("ANDARDBRecord: getFieldBytes: "+e); }
			return new byte[0];
		}
		else
		{
			System.out.println("ANDARDBRecord: getFieldBytes: Unsupported datatype: "+obj.getClass().getName());
			return "".getBytes();
		}
	}

	/**
	 * Returns the byte[] from a String of hexadecimal digit pairs.
	 * @param s the hexadecimal String.
	 * @return the byte[] value
	 */
	private byte[] convertCharArray (String s) {
		int pos = 0;
		byte[] b = new byte[s.length() / 2];
		for ( int i=0; i < b.length; i++ )
		{
			try {
				b[i] = (byte)Integer.parseInt(s.substring(pos++,pos++ + 1), 16);
			}
			catch ( Exception e ) { System.out.println("ANDARDBRecord: convertCharArray(): "+e); }
		}
		return b;
	}


	/**
	 * <code>toString()</code> method is used to send the
	 * <code>ANDARDBRecord as a comma delimited String.  This is
	 * particularly useful for writing the String to a file.</code>
     * @category Misc Data Access
     **/
	@Override
	public String toString()
	{
		return toString(',',true);
	}

	/**
	 * <code>toString()</code> method is used to send the
	 * <code>ANDARDBRecord as a comma delimited String.  This is
	 * particularly useful for writing the String to a file.</code>
	 * @param separator separator char, needs to be passed ';' for something else apart from ','.
	 * @return String - delimited
     * @category Misc Data Access
	 */
	public String toString(char separator)
	{
		return toString(separator,true);
	}

	public String toString(char separator,boolean showHiddens)
	{
		final StringBuilder sb = new StringBuilder();
		boolean first = true;
		for ( int i=1; i <= numberoffields; i++ ) {

			// Hidden fields are left out only when showHiddens is false. The separator goes
			// between emitted fields only.
			if (showHiddens || !((ANDARDBField) fieldDescriptions.get(i)).isHidden())
			{
				if ( !first ) {
					sb.append(separator);
				} else {
					first = false;
				}

				sb.append(getFieldToString(i));
			}
		}
		if ( debugCSV ) System.out.println("CSV toString():"+sb.toString().trim());
		return sb.toString();
	}

	public String getFieldToString(int fieldNo)
	{
		final StringBuilder sb = new StringBuilder();

		char[] ca = null;
		Object obj = null;

		obj = getFieldObject(fieldNo);
		// A null value is written as toStringNullValue, which initializeFromCSVString() reads back
		// only when it is "-null-".
		if ( obj == null )
		{
			sb.append(toStringNullValue);
		}
		else if ( obj instanceof String ) {
			sb.append('"');
			// Strings are trimmed and quoted, with embedded quotes doubled. For example, ab"c is
			// written as "ab""c".
			ca = ((String)obj).trim().toCharArray();
			for(int j = 0; j < ca.length;j++)
			{
				// Double embedded quotes so the value can be stored and exported.
				if (ca[j] == '"') {
					sb.append('"');
				}
				sb.append(ca[j]);
			}

			sb.append('"');
		} else if ( obj instanceof byte[] ) {
			// Bytes are written as signed decimals, so {1,-1} becomes B|1|-1. setFieldFromString()
			// reads this form.
			sb.append("B|");
			byte buf_out[] = (byte[])obj;
			final int len = buf_out.length;
			for(int j=0;j<len;j++) {
				final byte b = buf_out[j];
				if ( j > 0 ) {
					sb.append("|");
				}
				sb.append(Integer.toString(b));
			}
		} else {
			sb.append(obj.toString());
		}

		return sb.toString();
	}

	public void dump() {
		System.out.println("ANDARDBRecord:dump: ");

		if ( hostDatabase != null )
			System.out.println("Contains all fields from database "+hostDatabase.getDBName());
		else
			System.out.println("Projected record.");

		for ( int i=1; i <= numberoffields; i++ ) {
			ANDARDBField field = getField(i);
			System.out.print("   Field #"+i+":"+field.getFieldName());

			if ( fieldHostDatabase.elementAt(i) == null )
				System.out.print(" [user]");
			else
				System.out.print(" ["+((ANDARDB)fieldHostDatabase.elementAt(i)).getDBName()+"/"+((fieldMapping==null)?"?":(Object)fieldMapping[i])+"]");

			if ( getFieldObject(i) == null )
				System.out.println(" [Type:"+field.getTypeName()+"/"+field.getDataType()+"/"+"unknown] [Value= null]");
			else
			{
				System.out.print(" [Type:"+field.getTypeName()+"/"+field.getDataType()+"/"+getFieldObject(i).getClass().getName()+"]");
				System.out.println(" [Value:"+getFieldString(i).trim()+"]");
			}
		}
	}


	/**
	 * <code>getColumnNames()</code> method is used to produce a
	 * String of field names that could be used for column headings.
	 * Fields are separated by commas.
	 */
	public String getColumnNames() {
		StringBuffer sb = null;
		for ( int i=1; i <= numberoffields; i++ ) {
			ANDARDBField field = getField(i);
			if ( sb == null ) {
				sb = new StringBuffer();
			} else {
				sb.append(',');
			}
			sb.append(field.getFieldName());
		}
		return sb.toString();
	}

	private Color recordColor = null;

	public void setRecordColor(Color c) { recordColor = c; }

	public Color getRecordColor() { return recordColor; }

	/**
	 * Reorders the fields of this record.
	 * @param fldOrder An array of field numbers; the field at position k of the
	 * reordered record is the current field number fldOrder[k].
	 */
	public void reorderFields(int[] fldOrder) {
		ANDARDBField[] descRec = new ANDARDBField[fldOrder.length];
		Object[] fieldValRec = new Object[fldOrder.length];
		int[] fieldMappingRec = new int[fldOrder.length];
		ANDARDB[] fieldHostDatabaseRec = new ANDARDB[fldOrder.length];
		for (int i = 0; i<descRec.length; i++) {
			descRec[i] = getField(fldOrder[i]);
			fieldValRec[i] = getFieldObject(fldOrder[i]);
			fieldMappingRec[i] = getFieldMapping(fldOrder[i]);
			fieldHostDatabaseRec[i] = getFieldHostDatabase(fldOrder[i]);
		}
		fieldDescriptions.clear();
		fieldValues.clear();
		fieldHostDatabase.clear();
		for (int i = 0; i<descRec.length; i++) {
			fieldDescriptions.add(descRec[i] );
			fieldValues.add(fieldValRec[i] );
			fieldHostDatabase.add(fieldHostDatabaseRec[i] );
		}
		fieldMapping = fieldMappingRec;
	}


	@Override
	public boolean equals(Object ob) {
		boolean flg = true;
		if ( !( ob  instanceof ANDARDBRecord) ) {
			return false;
		}
		ANDARDBRecord otherRec = (ANDARDBRecord)ob;
		if ( this.getNumberOfFields() != otherRec.getNumberOfFields() ) {
			return false;
		}
		/* 	A field x in "this" needs to exist in "otherRec"
  				and be the same.
		 */
		for ( int i=1; i <= this.getNumberOfFields(); i++ ) {
			// The name lookup only checks that the field exists in otherRec. Values are compared
			// trimmed, as strings, at the same field number in both records.
			if ( otherRec.findField(this.getField(i).getFieldName().trim()) > 0 ) {
				if ( !this.getFieldString(i).trim().equals(otherRec.getFieldString(i).trim())  ) {
					return false;
				}
			}
			else {
				return false;
			}
		}
		return flg;
	}

	/**
	 * Check that each field of this record exists in rec with an equal value.
	 *
	 * @param rec  Record to check against.
	 * @param skipBlanks  When false, if the particular (field)data item is blank then the item isn't checked for equality.
	 * When true, each item is checked for equality.
	 *
	 */
	public boolean isEqual(final ANDARDBRecord rec, boolean skipBlanks){
		return isEqual(rec, skipBlanks, (String[]) null);
	}

	public boolean isEqual(final ANDARDBRecord rec, boolean skipBlanks, final String... ignoredFields){
		boolean flg = true;
		String fieldString;
		for ( int i=1; flg && i <= getNumberOfFields(); i++ ) {
			fieldString = getFieldString(i).trim();

			// When skipBlanks is true every field is compared. When false, blank fields of this
			// record are not checked.
			if ( skipBlanks || ( fieldString.length() > 0 ) ) {
				boolean collectDoesntContainAFieldIgnored = false;
				if ( ignoredFields != null ) {
					final String field = getField(i).getFieldName();
					for ( String item : ignoredFields) {
						if ( field.equalsIgnoreCase(item) ) {
							collectDoesntContainAFieldIgnored = true;
							break;
						}
					}
				}
				if ( !collectDoesntContainAFieldIgnored ) {
					// The check is one-way: fields in rec that are missing here are never
					// examined. Comparison stops at the first mismatch.
					int k = rec.findField(getField(i).getFieldName().trim());
					if ( k<= 0 )
						flg = false;
					else
						flg = ( fieldString.equals(rec.getFieldString(k).trim()) );

				}
			}
		}
		return flg;
	}

	/**
	 * Check that a particular (field)data item are equal.
	 *
	 * @param rec  Record to check against.
	 *
	 */
	public boolean isEqual(final ANDARDBRecord rec, final int column){

		return getString(column)
				.equals(rec.getString(column));
	}

	/**
	 * Check that a particular (integer)data item are equal.
	 *
	 * @param rec  Record to check against.
	 *
	 */
	public boolean isEqualInt(final ANDARDBRecord rec, final int column){
		return getInt(column) == rec.getInt(column);
	}

	public String getFieldStringDescription(int i) {
		return getFieldStringDescription(i, TableMaster.description);
	}

	public String getFieldStringDescription(int i,int whichType) {
		String ret = ("");
		ANDARDBField fld = getField(i);
		if (fld.getFormatter() != null) {
			// A formatter takes precedence over the table label and over the plain value.
			ret = fld.getFormatter().formatForDisplay(null, this, i);
		}
		else {
			String val = getFieldString(i);
			if ( fld.isDisplayerTableLabel() ) {
				TableLabel tL = (TableLabel)(Object)fld.getCurrentDisplayerComponent(false);
				if ( whichType == TableMaster.abbrev ) {
					ret = (tL.getAbbrev(val));
				}
				else {
					ret = (tL.getDescription(val));
				}
			}
			else {
				ret = (val.trim());
			}
		}


		return ret;
	}


	/**
	 * Validates the fields of this record with their editor components.
	 * @category Miscellaneous
	 **/
	public ErrorList fieldsValidation(ErrorList errors, Set<String> extraSkipFields, Set<String> blankFields) {
		return fieldsValidation(errors,extraSkipFields,blankFields,false);
	}

	/**
	 * Validates the fields of this record with their editor components.
	 * @category Miscellaneous
	 **/
	public ErrorList fieldsValidation(ErrorList errors, Set<String> extraSkipFields, Set<String> blankFields,boolean dbFailOnBlankEntryIfMandatory ) {

		// Skip names are upper case. The four create/change date and time fields are always
		// skipped.
		final Set<String> skipFields = getAdditionalSkipFields(extraSkipFields);
		final int nofFields = getNumberOfFields();

		for ( int i=1; i <= nofFields; i++ ) {
			final ANDARDBField fld = getField(i);
			final String fieldNameUpper = fld.getFieldName().toUpperCase();

			if ( ( skipFields == null  ) || !skipFields.contains(fieldNameUpper) ) {
				// Validate each field based on the components value displayed
				Component comp = fld.getCurrentEditorComponent(true);
				// Only fields whose editor component is an ANDARComponent are validated.
				if ( comp instanceof ANDARComponent ) {
					if ( debugFieldsValidation ) {
						System.out.println("ANDARDBRecord.validate  "+comp);
						System.out.println("ANDARDBRecord.fieldsValidation getFieldString(i).trim() >"+getFieldString(i).trim()+"<");
						System.out.println("ANDARDBRecord.fieldsValidation blankFields==null "+(blankFields==null));
						if ( blankFields != null )
							System.out.println("ANDARDBRecord.fieldsValidation !blankFields.contains(fieldNameUpper) "+!blankFields.contains(fieldNameUpper));
						System.out.println("ANDARDBRecord.fieldsValidation getFieldString(i).trim().length() "+getFieldString(i).trim().length());
					}

					String value = getString(i);

					// A blank value is validated unless dbFailOnBlankEntryIfMandatory is set or
					// the field is listed in blankFields.
					if ( value.length()  > 0
							|| (
							!dbFailOnBlankEntryIfMandatory && (  ( blankFields == null ) || !blankFields.contains(fieldNameUpper) ) )

					) {

						// A value ending in "~>" is decrypted only for the check, so that length
						// and format rules see the plain text. The original object is restored
						// afterwards. Both sets fire change events unless events are held.
						if (fld.getRequiresEncrypt() && value.endsWith("~>")) {
							Object encryptedValue = getFieldObject(i);
							setField(i, ANDAREncription.decrypt(value)); // set to the decrypted value
							errors.addAll(((ANDARComponent) comp).validateValue(this, i)); // perform check (value length etc.)
							setField(i, encryptedValue); // restore the encrypted value
						}
						else {
							errors.addAll(((ANDARComponent) comp).validateValue(this, i));
						}

					}

				}
			}
		}
		return errors;
	}

	private Set<String> getAdditionalSkipFields(Set<String> extraSkipFields) {
		if ( extraSkipFields == null )
			return additionalSkipFields;
		else {
			// The caller's extraSkipFields set is extended in place with the always-skipped names.
			extraSkipFields.addAll(additionalSkipFields);
			return extraSkipFields;
		}
	}


	public void setHostDatabase(ANDARDB database, int field) {
		if ( fieldHostDatabase == null ) {
			System.out.println("ANDARDBRecord.setHostDatabase: fieldHostDatabase is null");
		} else if ( field >= fieldHostDatabase.size() )
			System.out.println("ANDARDBRecord.setHostDatabase: invalid fieldNumber "+field);
		else {
			fieldHostDatabase.set(field, database);
		}

	}

	public boolean removeField(int field) {
		return removeField(field, false);
	}

	/*
	 * Removes a field.
	 */
	public boolean removeField(int field,boolean generateNewMapping) {
		if ( ( field > 0 ) && ( field < fieldValues.size() ) ) {
			// Removes the field's entry from the mapping. Without generateNewMapping the mapping
			// is set to null, which addField() and dump() handle.
			if (generateNewMapping) {
				int [] m = new int [fieldMapping.length-1];
				int j = 0;
				for (j=0; j<field; j++) {
					m[j] = fieldMapping[j];
				}
				for (j=field+1; j<fieldMapping.length; j++) {
					m[j-1] = fieldMapping[j];
				}
				fieldMapping = m;
			}
			else {
				fieldMapping = null;
			} 
			fieldValues.remove(field);
			fieldDescriptions.remove(field);
			fieldHostDatabase.remove(field);
			numberoffields--;
			return true;
		}
		return false;
	}

	/**
	 * Get the record's fields. Note that no defencive copy is made and so any manipulation of the list
	 * could effect this record.
     * @category Field Access
	 */
	public List<ANDARDBField> getFields() {
		// The live list, including the null placeholder at index 0. Calling get(0) on it triggers
		// the field-zero report.
		return this.fieldDescriptions;
	}

	/**
	 * @return - whether this record contains any filterable fields
     * @category Misc Data Access
	 */
	public boolean isFilterable()
	{
		ANDARDBField fld;
		for ( Enumeration e = fieldDescriptions.elements() ; e.hasMoreElements() ; ) {
			fld = (ANDARDBField)e.nextElement();

			if ( fld != null && fld.isFilterable() )
				return true;
		}
		return false;
	}


	/** Arbitrary properties attached to this record. */
	private Map<Object, Object> properties;

	public Object getProperty(Object key) {
		Object res = null;
		if (properties != null) {
			res = properties.get(key);
		}
		return res;
	}

	public boolean getProperty(Object key, boolean defaultValue) {
		Object tmp = getProperty(key);
		if (tmp == null) {
			return defaultValue;
		}
		if (tmp instanceof Boolean) {
			return (Boolean)tmp;
		}


		return AndarUtils.inIgnoreCase(tmp.toString(), new String[] {"1", "Y", "Yes", "T", "True"});
	}

	public Object getProperty(Object key, Object defaultValue) {
		Object tmp = getProperty(key);
		if (tmp == null) {
			return defaultValue;
		}
		return tmp;
	}

	public void putProperty(Object key, Object value) {
		if (properties == null) {
			properties = new HashMap<Object, Object>();
		}
		properties.put(key, value);
	}

	public void putProperties(Map<Object, Object> props) {
		if (properties == null) {
			properties = new HashMap<Object, Object>();
		}
		properties.putAll(props);
	}

	public Map<Object, Object> getProperties() {
		return properties;
	}

    /**
     * Returns the registered change listeners.
     */
	public Vector<?> getChangeListeners() {
		return this.changeListeners;
	}

	public ANDARDBRecord getDiffRecord(ANDARDBRecord other, boolean blankSame, int[] ignore, boolean minimalFields) {
		// The comparison is a clone reset to type defaults, so blankSame treats values still at
		// their default as unchanged.
		final ANDARDBRecord comparison = (ANDARDBRecord)clone();
		comparison.initializeValues();
		return getDiffRecord(other, blankSame, ignore, minimalFields, comparison);
	}

	public ANDARDBRecord getDiffRecord(ANDARDBRecord other, boolean blankSame, int[] ignore, boolean minimalFields, ANDARDBRecord comparison) {
		ANDARDBRecordCreation nuDiff = null;
		// With minimalFields the result keeps this record's layout and unchanged fields are blank.
		// Otherwise only the differing fields are appended to an empty record.
		if (minimalFields) {
			nuDiff = new ANDARDBRecordCreation(this);
			nuDiff.initializeValues();
		}
		else {
			nuDiff = new ANDARDBRecordCreation();
		}

		// Fields are matched by position, and only up to the shorter record's field count.
		for ( int i=1; ( i <= getNumberOfFields() ) && ( i <= other.getNumberOfFields() ); i++ )
		{
			if ( ignore != null ) {
				boolean skip = false;
				for ( int j=0; !skip && ( j<ignore.length ); j++ ) {
					skip = (i == ignore[j]);
				}
				if (skip) {
					if (minimalFields)
						nuDiff.setField(i, "");
					continue;
				}
			}

			Object obj = null;
			Object othObj = null;
			Object compObj = null;
			obj = getFieldObject(i);
			othObj = other.getFieldObject(i);
			compObj = comparison.getFieldObject(i);


			ANDARDBField fld = getField(i);
			String v = "";
			String o = "";
			String c = "";

			if ( ( " DECIMAL FLOAT DOUBLE " ).contains(fld.getTypeName().toUpperCase()) ) {
				obj = getFieldBigDecimal(i);
				othObj = other.getFieldBigDecimal(i);
				compObj = comparison.getFieldBigDecimal(i);

				// Raising the scale never rounds, so 1.5 and 1.50 both become 1.50 and compare
				// equal.
				int maxScale = Math.max(((BigDecimal)obj).scale(), ((BigDecimal)othObj).scale());
				if ( obj != null ) obj = ((BigDecimal)obj).setScale(maxScale);
				if ( othObj != null ) othObj = ((BigDecimal)othObj).setScale(maxScale);
				if ( compObj != null ) compObj = ((BigDecimal)compObj).setScale(maxScale);
			}
			else {
				obj = getString(i);
				othObj = other.getString(i);
				compObj = comparison.getString(i);
			}
			v = obj.toString().trim();
			o = othObj.toString().trim();
			c = compObj.toString().trim();

			// With blankSame, a value equal to the default is never reported, even when other
			// holds something else.
			if (blankSame && v.equals(c)) {
				if (minimalFields) {
					nuDiff.setField(i, "");
				}
			}
			else if (obj instanceof BigDecimal) {
				if ( !obj.equals(othObj) ) {
					if (!minimalFields) {
						int idx = nuDiff.addField( (ANDARDBField) fld.clone() );
						nuDiff.setField(idx, obj);
					}
					else {
						nuDiff.setField(i, obj);
					}
				}
			}
			else if (!v.equals(o)) {
				if (!minimalFields) {
					int idx = nuDiff.addField( (ANDARDBField) fld.clone() );
					nuDiff.setField(idx, obj);
				}
				else {
					nuDiff.setField(i, obj);
				}
			}

		}
		return nuDiff;
	}

	public ANDARDBRecord getUsedRecord(int[] ignore) {
		return getUsedRecord(ignore, false);
	}

	public ANDARDBRecord getUsedRecord(int[] ignore, boolean minimalFields) {
		// The result holds clones of the fields whose value differs from a freshly defaulted copy
		// of this record.
		final ANDARDBRecordCreation nuUsed = new ANDARDBRecordCreation();
		final ANDARDBRecord blank = (ANDARDBRecord)clone();
		blank.initializeValues();


		for ( int i=1; ( i <= getNumberOfFields() ); i++ ) {
			if ( ignore != null ) {
				boolean skip = false;
				for ( int j=0; !skip && ( j<ignore.length ); j++ ) {
					skip = (i == ignore[j]);
				}
				if (skip)
					continue;
			}

			Object obj = null;
			Object othObj = null;

			ANDARDBField fld = blank.getField(i);

			// Non-importable fields are never included.
			if (!fld.isImportable())
				continue;

			obj = getFieldObject(i);
			othObj = blank.getFieldObject(i);


			String v = "";
			String o = "";

			if ( ( " DECIMAL FLOAT DOUBLE " ).contains(fld.getTypeName().toUpperCase()) ) {
				obj = getFieldBigDecimal(i);
				othObj = blank.getFieldBigDecimal(i);

				int maxScale = Math.max(((BigDecimal)obj).scale(), ((BigDecimal)othObj).scale());

				if ( obj != null ) obj = ((BigDecimal)obj).setScale(maxScale);
				if ( othObj != null ) othObj = ((BigDecimal)othObj).setScale(maxScale);
			}
			else {
				obj = getString(i);
				othObj = blank.getString(i);
			}
			v = obj.toString().trim();
			o = othObj.toString().trim();

			if (!v.equals(o)) {
				if (obj instanceof BigDecimal) {
					if ( !obj.equals(othObj) ) {
						int idx = nuUsed.addField( (ANDARDBField) fld.clone() );
						nuUsed.setField(idx, obj);
					}

				}
				else if (!(v.equals("0") && o.isEmpty() || v.isEmpty() && o.equals("0"))) {
					// A "0" against an empty default, or the reverse, is not counted as used.
					int idx = nuUsed.addField( (ANDARDBField) fld.clone() );
					nuUsed.setField(idx, obj);
				}
			}

		}
		return nuUsed;
	}

	private void constructMultiLingualMap() {
		// Start at 1 to account for zero offset
		multiLingualMap = new ArrayList<>();
		// One null entry per field number plus the placeholder, so set(i, ...) works for fields
		// 1..n.
		for ( int i=0; i <= numberoffields; i++ ) multiLingualMap.add(null);
	}

	/**
	 * Create the multi-lingual maps.
	 *
	 * @param checkAnyways passed on to {@link MultiLingualTexts#getRecordMap}
	 */
	public boolean initializeMultiLingualMaps(boolean checkAnyways) {
		boolean res = false;
		// The maps are rebuilt from scratch, so earlier entries are discarded.
		constructMultiLingualMap();

		MultiLingualTexts multiLingualTexts = null;
		for ( int i=1; i <= getNumberOfFields(); i++ ) {
			ANDARDBField fld = getField(i);


			// A field counts as translatable when it is flagged so, or when it is listed as
			// translatable for TableMaster records.
			if ( fld.isMultiLingual() || ( getHostDatabase(i).getDBName().equals("TableMaster") &&
					TableSpecificTable.isMultiLingualField( getFieldInt(TableMaster.tableNumber), fld.getFieldName() ) ) ) {
				if ( multiLingualTexts == null ) multiLingualTexts = new MultiLingualTexts();

				Map<String, ANDARDBRecord> langRecMap = multiLingualTexts.getRecordMap(this, i, checkAnyways);
				if ( langRecMap != null ) {
					res = true;
					multiLingualMap.set(i, langRecMap);
				}
			}
		}

		// Returns true when at least one field has translations.
		return res;
	}

	/**
	 * Get the multi-lingual map for this field.
	 * This returns map of ANDARDBRecord objects keyed by language name.
	 */
	public Map<String, ANDARDBRecord> getMultiLingualMap(int fieldNo) {
		Map<String, ANDARDBRecord> res = null;
		if ( (multiLingualMap != null) && ( fieldNo < multiLingualMap.size() ) )
			return multiLingualMap.get(fieldNo);
		return res;
	}

	/**
	 * Set the multi-lingual map for this field.
	 */
	public void setMultiLingualMap(int fieldNo, Map<String, ANDARDBRecord> langRecMap) {
		// Creates the list on first use, sized for the current field count.
		if ( multiLingualMap == null ) constructMultiLingualMap();
		multiLingualMap.set(fieldNo, langRecMap);
	}

	/**
	 * Whether this record has any multi-lingual records.
	 */
	public boolean hasMultiLingualValues() {
		if (multiLingualMap != null)
			for ( int i=1; i <= numberoffields; i++ )
				if ( multiLingualMap.get(i) != null )
					return true;

		return false;
	}

	/**
	 * The display language that this record will return values for when calling getFieldString
	 *
	 * @param displayLanguage
	 */
	public void setDisplayLanguage(String displayLanguage) {
		this.displayLanguage = displayLanguage;
	}

	/**
	 * @return - the display language of this record
	 */
	public String getDisplayLanguage() {
		return this.displayLanguage;
	}

    /**
     * This removes any listeners of the specified class
     */
	public void removeListenersOfClass( Class<?> aClass ) {
		// Iterates backwards so that removals do not shift the entries still to be visited. Only
		// exact class matches are removed, not subclasses. changeListeners must be non-null.
		for ( int i=changeListeners.size()-1; i >= 0; i-- )
			if ( changeListeners.get(i).getClass() == aClass )
				changeListeners.remove(i);
	}

	/**
	 * Export this record to an XML formatted string.
	 * The skipAuditFields allows for isEquals comparison tests to be done.
	 * If skipAuditFields is false then all fields are exported.
	 *
	 * @param SB a StringBuilder (if null a new one is created)
	 * @param skipAuditFields
	 * @return the String builder with the XML (null if there was an error)
	 */
	public String exportXML(StringBuilder SB, boolean skipAuditFields) {
		boolean buildSuccess = true;
		if (SB == null) {
			SB = new StringBuilder();
		}
		String tableName = null;
		ANDARDBRecord rec = null;
		// Builds a template record with the table's type defaults. Values equal to the template's
		// text are left out of the export.
		if ( hostDatabase != null ) {
			tableName = hostDatabase.getDBName();
			rec = new ANDARDBRecord(hostDatabase);
			rec.initializeValues();
		}

		SB.append("\n\t<record");
		if ( tableName != null ) {
			SB.append(" table=\""+tableName+"\"");
		}
		SB.append(">");
		SB.append("\n\t\t<fields>");
		Object fld;
		ANDARDBField fieldDesc;
		for ( int i=1; i <= getNumberOfFields(); i++ ) {
			fieldDesc = getField(i);
			fld = getFieldObject(i);

			// If there is an empty template and this field name has a value in the template skip it.
			if ( ( rec != null ) && ( rec.getString(i).equals(fld) ) ) {
				// Only String values can equal the template's text, so values of other types are
				// always exported.
				fld = null;
			}
			// If there is a value and it is not a skippable field then handle it
			if ( ( fld != null )
					&& (!skipAuditFields || !fieldDesc.isAuditField() ) ){
				// Fields without a value, and audit fields when skipAuditFields is set, are
				// skipped.
				try {
					fieldDesc.exportXML(SB, fld);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		SB.append("\n\t\t</fields>");
		SB.append("\n\t</record>");

		if ( !buildSuccess ) {
			return null;
		}
		// Returns the whole builder content, including anything the caller had already appended.
		return SB.toString();
	}

	/**
	 * Create the correct XMLElementImporter for importing a record.
	 *
	 * @param XMLAttributes
	 */
	public static ReachImporter.XMLElementImporter createXMLImporter(Attributes XMLAttributes) {
		return createXMLImporter(XMLAttributes, null);
	}

	/**
	 * Create the correct XMLElementImporter for importing a record.
	 * This populates an existing record thus allowing a partial import of a record.
	 *
	 * @param XMLAttributes
	 */
	public static ReachImporter.XMLElementImporter createXMLImporter(Attributes XMLAttributes, ANDARDBRecord rec) {
		return new XMLANDARDBRecordImporter(XMLAttributes, rec);
	}

	@Override
	public Iterator<ANDARDBField> iterator() {

		return new Iterator<ANDARDBField>() {

			// Field numbers start at 1
			private int i = 1;

			@Override
			public boolean hasNext() {
				return i <= getNumberOfFields();
			}

			@Override
			public ANDARDBField next() {

				try {
					return getField(i);
				} finally {
					// Advances only after getField() has returned, so next() yields fields 1..n in
					// order.
					i++;
				}
			}
		};
	}

	/**
	 * Get a stream of all fields.
	 * @return - a stream containing all the fields
	 */
	public Stream<ANDARDBField> stream() {
		return StreamSupport.stream(spliterator(), false);
	}

	/**
	 * Get a stream of fields defined by the field names.
	 * If the field name doesn't exist then it won't be included in the stream.
	 * @param fieldNames - names of the fields to return in the stream
	 * @return - a stream containing the specified fields
	 */
	public Stream<ANDARDBField> stream(String...fieldNames) {
		// Names that are not found are dropped, and duplicate names give duplicate fields.
		return Stream.of(fieldNames).filter(name -> findField(name.toUpperCase()) > 0).map(name -> getField(findField(name)));
	}

	/**
	 * Get a stream of fields defined by the field numbers.
	 * If the field number is less than 1 or greater than this record's size then it won't be included in the stream.
	 * @param fieldNos - the field numbers of the fields to return in the stream
	 * @return - a stream containing the specified fields
	 */
	public Stream<ANDARDBField> stream(int...fieldNos) {
		return IntStream.of(fieldNos).filter(fieldNo -> fieldNo > 0 && fieldNo <= getNumberOfFields()).mapToObj(i -> getField(i));
	}

	@Override
	public Spliterator<ANDARDBField> spliterator() {
		return Spliterators.spliterator(iterator(), getNumberOfFields(),
				Spliterator.NONNULL | Spliterator.ORDERED | Spliterator.SIZED);
	}

	/**
	 * Get a stream numbers from 1 to the number of fields in the record.
	 * @return - the stream of numbers
	 */
	public Stream<Integer> numberStream(){
		return IntStream.rangeClosed(1, getNumberOfFields()).boxed();
	}

	/**
	 * Get a stream of field numbers defined by the field names.
	 * If the field name doesn't exist then it won't be included in the stream.
	 * @param fieldNames - names of the fields to return in the stream
	 * @return - a stream containing the specified field numbers
	 */
	public Stream<Integer> numberStream(String...fieldNames){
		return Stream.of(fieldNames).filter(name -> findField(name.toUpperCase()) > 0).map(name -> findField(name));
	}

	/**
	 * Get a stream of field numbers defined by the field numbers.
	 * If the field number is less than 1 or greater than this record's size then it won't be included in the stream.
	 * @param fieldNos - the field numbers of the fields to return in the stream
	 * @return - a stream containing the specified field numbers
	 */
	public Stream<Integer> numberStream(int...fieldNos){
		return IntStream.of(fieldNos).filter(fieldNo -> fieldNo > 0 && fieldNo <= getNumberOfFields()).boxed();
	}

	/**
	 * Set the value of the fields by passing in each value in order.
	 * If there are too many values then the values defined after the last field won't be set.
	 * Integers, Strings, Booleans, BigDecimals and byte arrays are all handled.
	 * Other types are ignored.
	 * @param fieldValues - the values to set on the fields
	 */
	public void setFields(Object...fieldValues) {
		if (fieldValues.length > getNumberOfFields()) {
			System.out.println("ANDARDBRecord.setFields: Number of passed in values is greater than the number of fields");
		}
		// Value k goes to field k+1, and values beyond the last field are ignored.
		for (int i = 0; i < fieldValues.length && i + 1 <= getNumberOfFields(); i++) {
			final Object fieldVal = fieldValues[i];
			if (fieldVal instanceof Integer) {
				setField(i + 1, (Integer)fieldVal);
			}
			else if ( fieldVal instanceof String) {
				setField(i + 1, (String)fieldVal);
			}
			else if ( fieldVal instanceof Boolean) {
				setField(i + 1, (Boolean)fieldVal);
			}
			else if (fieldVal instanceof BigDecimal) {
				setField(i + 1, (BigDecimal)fieldVal);
			}
			else if (fieldVal instanceof byte[]) {
				setField(i + 1, (byte[])fieldVal);
			}
			else {
				// Null values and types such as Double, Long or Timestamp are skipped with a log
				// line.
				System.out.println("ANDARDBRecord.setFields: Unknown data type for value "+fieldVal+", value not set");
			}
		}
	}

	private String noDataString = "";

	/**
	 * Set the no data string.
	 *
	 * @param noDataString  The Value to use for null or empty.
	 */
	public void setNoDataString( String noDataString ) {
		if ( noDataString == null )
		{
			// A null is stored as an empty string.
			noDataString = "";
		}
		this.noDataString = noDataString;
	}


	/**
	 * Get the no data string.
	 *
	 * @return String No data value.
	 */
	public String getNoDataString() {
		return noDataString;
	}

	/**
	 * Returns the InputStream of the field.
	 *
	 * @param i - the field number
	 * @return - the inputStream or null if the data type doesn't match
	 */
	public InputStream getInputStream(int i) {
		InputStream in = null;
		if (i < 1) {
			reportRequestFieldZero();
		}
		Object fld = fieldValues.get(i);
		if (fld != null) {
			if (fld instanceof InputStream) {
				in = (InputStream)fld;
			}
			else {
				System.out.println("ANDARDBRecord: getInputStream(): Data type is not InputStream. Type was: "+fld.getClass().getName());
			}
		}
		else {
			System.out.println("ANDARDBRecord: getInputStream(): Data is null.");
		}
		// Null when the value is missing or is not an InputStream.
		return in;
	}

	public String getHash(int...fields) {
		StringBuilder sb = new StringBuilder();
		final int nofFields = getNumberOfFields();
		for(int fld : fields) {
			if(fld > 0 && fld <= nofFields) {
				sb.append(getString(fld)).append(":::");
			}
		}
		final int idx = sb.length();
		if(idx > 0) {
			// Removes the trailing ":::". For example, values A and B give "A:::B". Out-of-range
			// numbers are ignored, and with none valid the result is empty.
			sb.setLength(idx - 3);
		}

		return sb.toString();
	}

	public String getFieldNamesAsCSV() {
		final StringBuilder sb = new StringBuilder();
		for(Object fldOb : fieldDescriptions) {
			// Skips the null placeholder at index 0.
			if(fldOb instanceof ANDARDBField) {
				sb.append(((ANDARDBField)fldOb).getFieldName()).append(",");
			}
		}
		final int idx = sb.length();
		if(idx > 0) {
			sb.setLength(idx - 1);
		}

		return sb.toString();
	}

	public String getFieldHeadersAsCSV() {
		final StringBuilder sb = new StringBuilder();
		for(Object fldOb : fieldDescriptions) {
			if(fldOb instanceof ANDARDBField) {
				sb.append(((ANDARDBField)fldOb).getHeading()).append(",");
			}
		}
		final int idx = sb.length();
		if(idx > 0) {
			sb.setLength(idx - 1);
		}

		return sb.toString();
	}

}
