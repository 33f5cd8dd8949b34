package Andar;

import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * A filter on a column holding entries of a TableMaster table: a choice of the table's entries by
 * description (the first, blank, choice keeps every row).
 */
public class TableFieldWithHeaderFilter extends ANDARFieldFilter
{
	private final int tableNumber;
	private DefaultComboBoxModel<Entry> entries;

	public TableFieldWithHeaderFilter(int tableNumber)
	{
		this.tableNumber = tableNumber;
	}

	/** The table's entries, read the first time they are needed. */
	private DefaultComboBoxModel<Entry> getEntries()
	{
		if (entries == null)
		{
			entries = new DefaultComboBoxModel<>();
			entries.addElement(new Entry("", ""));
			ANDARDB db = new ANDARDB();
			db.executeSQLQuery("SELECT tableEntry, description FROM " + ANDARSettings.getSchema()
					+ "TableMaster WHERE tableNumber = ? ORDER BY description", tableNumber);
			for (ANDARDBRecord row = db.read(); row != null; row = db.read())
				entries.addElement(new Entry(row.getFieldString(1).trim(), row.getFieldString(2).trim()));
			db.free();
		}
		return entries;
	}

	public JComponent createComponent(ActionListener apply)
	{
		JComboBox<Entry> box = new JComboBox<>(getEntries());
		box.addActionListener(apply);
		return box;
	}

	public void clear()
	{
		getEntries().setSelectedItem(getEntries().getElementAt(0));
	}

	/** Quotes in the entry are doubled, as the condition is SQL text. */
	public String getWhereClause(String tableAlias)
	{
		Entry entry = (Entry)getEntries().getSelectedItem();
		return entry == null || entry.entry.isEmpty() ? null : tableAlias + fieldName + " = '" + ANDARSettings.getQuotedString(entry.entry) + "'";
	}

	private static class Entry
	{
		final String entry;
		final String description;

		Entry(String entry, String description)
		{
			this.entry = entry;
			this.description = description;
		}

		@Override
		public String toString()
		{
			return description;
		}
	}
}
