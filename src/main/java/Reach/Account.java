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
		ANDARDBRecord row = getRow(new Account(), account);
		return row == null ? "" : row.getString(field);
	}

	/**
	 * @return the row of the account in the table (Account, Individuals or Organizations), or null
	 */
	static ANDARDBRecord getRow(ANDARDB table, int account)
	{
		ANDARDBRecord key = table.getUniqueKey();
		key.setField(1, account);
		return table.chain(key);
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
		String title = getTitle(type, record);
		return withNumber ? title + " (" + account + ")" : title;
	}

	/**
	 * @return the first and last name of the individual (type "I") or the name of the organization
	 *         whose row this is
	 */
	static String getTitle(String type, ANDARDBRecord record)
	{
		if ("I".equals(type))
			return (record.getString(Individuals.firstName) + " " + record.getString(Individuals.lastName)).trim();
		return record.getString(Organizations.organizationName);
	}
}
