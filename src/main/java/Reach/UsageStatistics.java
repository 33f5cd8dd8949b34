package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSettings;
import Andar.Util.DateUtils;

/**
 * The UsageStatistics table: how many times each user used a feature on each day.
 */
public class UsageStatistics extends ANDARDB
{
	public static int usageType = 1;
	public static int usageName = 2;
	public static int userName = 3;
	public static int usageDate = 4;
	public static int usageCount = 5;

	public UsageStatistics()
	{
		super("UsageStatistics");
	}

	/**
	 * Counts one use of a feature by the current user today.
	 * @param type the feature's group (11 = Executive Plus)
	 * @param name the feature, e.g. "API"
	 */
	public static void updateUsageStats(int type, String name)
	{
		UsageStatistics table = new UsageStatistics();
		ANDARDBRecord key = table.getUniqueKey();
		key.setField(usageType, type);
		key.setField(usageName, name);
		key.setField(userName, ANDARSettings.getUserName());
		key.setField(usageDate, DateUtils.getCurrentDate());
		ANDARDBRecord row = table.chain(key);
		if (row == null)
		{
			row = new ANDARDBRecord(table);
			row.copyFields(key);
			row.setField(usageCount, 1);
			table.write(row);
		}
		else
		{
			ANDARDBRecord counted = (ANDARDBRecord)row.clone();
			counted.setField(usageCount, row.getFieldInt(usageCount) + 1);
			table.update(row, counted);
		}
	}
}
