package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

/**
 * The Account table: every account number with its type, "I" for an individual (a row in
 * Individuals) or "O" for an organization (a row in Organizations); and the lookups across them.
 */
public class Account extends ANDARDB
{
	public static int accountNumber = 1;
	public static int accountType = 2;
	public static int accountStatus = 3;

	public Account()
	{
		super("Account");
	}

	/**
	 * @return "I", "O", or "" for an account that does not exist
	 */
	public static String getAccountType(int account)
	{
		return getAccountField(account, accountType);
	}

	/**
	 * @return the account's status, e.g. "Active", or "" for an account that does not exist
	 */
	public static String getAccountStatus(int account)
	{
		return getAccountField(account, accountStatus);
	}

	private static String getAccountField(int account, int field)
	{
		Account table = new Account();
		ANDARDBRecord key = table.getUniqueKey();
		key.setField(accountNumber, account);
		ANDARDBRecord row = table.chain(key);
		return row == null ? "" : row.getString(field);
	}

	/**
	 * @return the account's Individuals or Organizations row, or null
	 */
	public static ANDARDBRecord getRecord(int account)
	{
		return getRecord(account, getAccountType(account));
	}

	/**
	 * @return the account's row in Individuals (type "I") or Organizations (type "O"), or null
	 */
	public static ANDARDBRecord getRecord(int account, String type)
	{
		if ("I".equals(type))
			return Individuals.getRecord(account);
		if ("O".equals(type))
			return Organizations.getChainRecord(account);
		return null;
	}

	/**
	 * @return the type of the account whose Individuals or Organizations row this is
	 */
	public static String getRecordType(ANDARDBRecord record)
	{
		return getAccountType(record.getFieldInt(Individuals.accountNumber));
	}

	/**
	 * @return the individual's first and last name or the organization's name, followed by the
	 *         account number in brackets when asked; "" for an account that does not exist
	 */
	public static String getAccountTitle(int account, boolean withNumber)
	{
		String type = getAccountType(account);
		ANDARDBRecord record = getRecord(account, type);
		if (record == null)
			return "";

		String title;
		if ("I".equals(type))
			title = (record.getString(Individuals.firstName) + " " + record.getString(Individuals.lastName)).trim();
		else
			title = record.getString(Organizations.organizationName);
		return withNumber ? title + " (" + account + ")" : title;
	}
}
