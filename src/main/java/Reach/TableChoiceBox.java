package Reach;

import Andar.ANDARDBRecord;
import Andar.ANDARSettings;
import Andar.AndarComboBox;

/**
 * A combo box of the entries of one TableMaster table; the value of an item is its tableEntry.
 */
public class TableChoiceBox extends AndarComboBox {
	private static final long serialVersionUID = 1L;

	private int tableNumber;
	private boolean showEntry;

	public int getTableNumber() {
		return tableNumber;
	}

	/**
	 * Loads the entries of the table, ordered by entry; showEntry shows the entries themselves,
	 * else their descriptions.
	 */
	public void setTable(int tableNumber, boolean showEntry) {
		this.tableNumber = tableNumber;
		this.showEntry = showEntry;
		setUseComboBoxRecord(true);
		setValueColumn(TableMaster.tableEntry);
		setDisplayColumn(showEntry ? TableMaster.tableEntry : TableMaster.description);
		reload("SELECT * FROM " + ANDARSettings.getSchema() + "TableMaster WHERE tableNumber = ? ORDER BY tableEntry", tableNumber);
	}

	/** The TableMaster row of item index. */
	public ANDARDBRecord getRecordAt(int index) {
		return getItemRecord(index);
	}

	/** Removes the item of the entry, if there is one. */
	public void removeEntry(String entry) {
		for (int i = getItemCount() - 1; i >= 0; i--)
			if (getItemValue(i).equals(entry))
				removeItemAt(i);
	}

	public Object clone() {
		TableChoiceBox box = new TableChoiceBox();
		box.extraEntries = extraEntries;
		box.setTable(tableNumber, showEntry);
		return box;
	}
}
