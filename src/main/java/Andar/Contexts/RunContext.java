package Andar.Contexts;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

/**
 * The context the program runs in.
 */
public class RunContext
{
	/**
	 * @return a new record of the table class, holding the table's default values
	 */
	public static ANDARDBRecord getDefaultRecordFor(Class<? extends ANDARDB> tableClass)
	{
		try
		{
			ANDARDBRecord record = new ANDARDBRecord(tableClass.getDeclaredConstructor().newInstance());
			record.initializeValues(ANDARDBRecord.DEFAULT_DB);
			return record;
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalArgumentException(tableClass.getName(), e);
		}
	}
}
