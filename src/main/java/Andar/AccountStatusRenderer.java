package Andar;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows in a grid the status of the account whose number is in another column of the row.
 */
public class AccountStatusRenderer extends ANDARLabel
{
	private final String accountNumberField;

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
		throw new UnsupportedOperationException("not written yet");
	}
}
