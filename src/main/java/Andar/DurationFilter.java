package Andar;

/**
 * A filter on a duration column (minutes): keeps the rows of the duration typed, written as the
 * duration formatter reads it (e.g. "1d 2h 30m").
 */
public class DurationFilter extends TextFieldFilter
{
	public DurationFilter()
	{
		super(10);
	}

	@Override
	public String getWhereClause(String tableAlias)
	{
		String text = getText();
		if (text.isEmpty())
			return null;
		try
		{
			return tableAlias + fieldName + " = " + new ANDARDurationFormatter().formatForDB(text, null);
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
