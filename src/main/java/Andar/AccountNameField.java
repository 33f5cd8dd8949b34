package Andar;

import Reach.Account;

/**
 * Marks a column as the name of the account whose number is in another column of the same row.
 */
public class AccountNameField extends FieldType
{
	private final String accountNumberField;

	/**
	 * @param accountNumberField the name of the column holding the account number
	 */
	public AccountNameField(String accountNumberField)
	{
		super("B");
		this.accountNumberField = accountNumberField;
	}

	/**
	 * @return the name of the account whose number the row holds; "" when it holds none
	 */
	public String getAccountName(ANDARDBRecord row)
	{
		int field = row.findField(accountNumberField);
		return field > 0 ? Account.getAccountTitle(row.getFieldInt(field), false) : "";
	}
}
