package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

/**
 * The Individuals table: one row per individual account.
 */
public class Individuals extends ANDARDB
{
	public static int accountNumber = 1;
	public static int extAccountNumber = 2;
	public static int firstName = 3;
	public static int lastName = 4;
	public static int eMail = 5;

	public Individuals()
	{
		super("Individuals");
	}

	/**
	 * @return the individual's row, or null
	 */
	public static ANDARDBRecord getRecord(int account)
	{
		return Account.getRow(new Individuals(), account);
	}
}
