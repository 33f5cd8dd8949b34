package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

/**
 * The Organizations table: one row per organization account. profileAttribute is the table 3
 * attribute that picks the components an organization's dashboard offers.
 */
public class Organizations extends ANDARDB
{
	public static int accountNumber = 1;
	public static int extAccountNumber = 2;
	public static int organizationName = 3;
	public static int profileAttribute = 4;

	public Organizations()
	{
		super("Organizations");
	}

	/**
	 * @return the organization's row, or null
	 */
	public static ANDARDBRecord getChainRecord(int account)
	{
		return Account.getRow(new Organizations(), account);
	}
}
