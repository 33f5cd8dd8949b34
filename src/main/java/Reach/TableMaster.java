package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

/**
 * The TableMaster table: code tables, each a tableNumber with its entries. Key: tableNumber,
 * tableEntry. The field after lastField (data2) holds further text of an entry.
 */
public class TableMaster extends ANDARDB {
	public static int tableNumber = 1;
	public static int tableEntry = 2;
	public static int abbrev = 3;
	public static int description = 4;
	public static int data = 5;
	public static int lastField = 5;

	public TableMaster() {
		super("TableMaster");
	}

	/** The row of the entry in the table, or null. */
	public static ANDARDBRecord getRecordForEntry(int table, String entry) {
		TableMaster tm = new TableMaster();
		ANDARDBRecord key = tm.getUniqueKey();
		key.setField(1, table);
		key.setField(2, entry);
		return tm.chain(key);
	}

	/** The abbreviation of the entry, or the entry itself when it has none. */
	public static String getAbbrevOrEntry(int table, String entry) {
		return getOrEntry(table, entry, abbrev);
	}

	/** The description of the entry, or the entry itself when it has none. */
	public static String getDescriptionOrEntry(int table, String entry) {
		return getOrEntry(table, entry, description);
	}

	private static String getOrEntry(int table, String entry, int field) {
		ANDARDBRecord rec = getRecordForEntry(table, entry);
		String text = rec == null ? "" : rec.getString(field);
		return text.isEmpty() ? entry : text;
	}
}
