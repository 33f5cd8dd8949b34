package Reach;

import Andar.ANDARDBRecord;

/**
 * The account a profile, dashboard or component is opened for.
 */
public class AttachmentParameters
{
	public int accountNumber;
	/** "I" (individual), "O" (organization), or "" when there is no such account */
	public String accountType;
	public String fullName;
	/** the account's Individuals or Organizations row, or null */
	public ANDARDBRecord record;

	public AttachmentParameters(int accountNumber)
	{
		this.accountNumber = accountNumber;
		accountType = Account.getAccountType(accountNumber);
		record = Account.getRecord(accountNumber, accountType);
		fullName = record == null ? "" : Account.getTitle(accountType, record);
	}
}
