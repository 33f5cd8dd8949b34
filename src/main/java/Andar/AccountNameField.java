package Andar;

import Reach.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * Marks a column as the name of the account whose number is in another column of the same row.
 */
public class AccountNameField extends FieldType
{
	private final String accountNumberField;
	/** The name of each account shown so far, so painting asks the database once per account. */
	private final Map<Integer, String> names = new HashMap<Integer, String>();

	/**
	 * @param accountNumberField the name of the column holding the account number
	 */
	public AccountNameField(String accountNumberField)
	{
		this.accountNumberField = accountNumberField;
	}

	/**
	 * @return the name of the account whose number the row holds; "" when it holds none
	 */
	public String getAccountName(ANDARDBRecord row)
	{
		int field = row.findField(accountNumberField);
		return field > 0 ? names.computeIfAbsent(row.getFieldInt(field), account -> Account.getAccountTitle(account, false)) : "";
	}
}
