package Andar;

import Reach.Account;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

/**
 * Shows in a grid the status of the account whose number is in another column of the row.
 */
public class AccountStatusRenderer extends ANDARLabel
{
	private final String accountNumberField;
	/** The status of each account shown so far, so painting asks the database once per account. */
	private final Map<Integer, String> statuses = new HashMap<Integer, String>();

	/**
	 * @param accountNumberField the name of the column holding the account number
	 */
	public AccountStatusRenderer(String accountNumberField)
	{
		this.accountNumberField = accountNumberField;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		ANDARDBRecord record = ((ANDARSFL)table).getRecord(table.convertRowIndexToModel(row));
		int field = record.findField(accountNumberField);
		String status = "";
		if (field > 0)
			status = statuses.computeIfAbsent(record.getFieldInt(field), Account::getAccountStatus);
		return super.getTableCellRendererComponent(table, status, isSelected, hasFocus, row, column);
	}
}
