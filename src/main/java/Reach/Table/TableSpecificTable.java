package Reach.Table;

/**
 * What is particular to the tables of TableMaster.
 */
public class TableSpecificTable {

	/** Whether the field of the entries of the table is translated: the texts shown, abbrev and description. */
	public static boolean isMultiLingualField(int tableNumber, String fieldName) {
		return fieldName.equalsIgnoreCase("abbrev") || fieldName.equalsIgnoreCase("description");
	}
}
