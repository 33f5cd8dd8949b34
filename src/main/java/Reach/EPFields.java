/*
 * Gives the EPFields columns their headings, descriptions and editors. The constants are the
 * column positions that the constructor and other classes pass to getField and setField, and the
 * constructor labels each column once. Columns chosen from a list get editor factories, so each
 * form builds its own box. Displayer, formatter and filter draw on TableMaster tables through
 * EPComponents.tableChoice, and the audit columns are labelled through EPComponents.describeAudit.
 */
package Reach;

import Andar.ANDARDB;
import Andar.ANDARSettings;
import Andar.AndarComboBox;

/**
 * The EPFields table: how each result column of an Executive Plus component is shown.
 * Key: componentName, fieldName.
 */
public class EPFields extends ANDARDB {
	/**
	 * Positions count from 1, and componentName and fieldName form the key. EPDataStructure.rename
	 * rewrites componentName when an imported component is renamed.
	 */
	public static int componentName = 1;
	public static int fieldName = 2;
	public static int columnHeader = 3;
	public static int displayerComponent = 4;
	public static int hidden = 5;
	public static int dataFormatter = 6;
	public static int sortable = 7;
	public static int findable = 8;
	public static int columnTooltip = 9;
	public static int tableMasterNumber = 10;
	public static int filterName = 11;
	public static int createDate = 12;
	public static int createTime = 13;
	public static int createUser = 14;
	public static int lastChgDate = 15;
	public static int lastChgTime = 16;
	public static int lastChgUser = 17;
	public static int formatterField = 18;

	public EPFields() {
		super("EPFields");
		getField(componentName).set("Component", "The component whose result column this is");
		getField(fieldName).set("Field Name", "The result column");
		// Unlike the other choices, this box is built empty, with no query and no blank entry
		// loaded.
		getField(fieldName).setEditorFactory(AndarComboBox::new);
		getField(columnHeader).set("Column Heading", "The heading of the column");
		getField(displayerComponent).set("Displayer", "What shows the values");
		getField(displayerComponent).setEditorFactory(() -> EPComponents.tableChoice(524));
		getField(hidden).set("Hidden", "The column is not shown");
		getField(dataFormatter).set("Formatter", "What formats the values");
		getField(dataFormatter).setEditorFactory(() -> EPComponents.tableChoice(523));
		getField(sortable).set("Sortable", "The list can be sorted by the column");
		getField(findable).set("Findable", "The list can be filtered by the column");
		getField(columnTooltip).set("Tooltip", "The tooltip of the column");
		getField(tableMasterNumber).set("TableMaster Number", "The table whose descriptions a table list shows");
		getField(filterName).set("Filter", "The filter of the column");
		getField(filterName).setEditorFactory(() -> EPComponents.tableChoice(525));
		// Finds the six audit columns by name, so their positions 12 to 17 here need not match
		// those of EPComponents; the date and time columns get date and time formatters.
		EPComponents.describeAudit(this);
		getField(formatterField).set("Formatter Field", "The column naming the formatter, or holding the account");
		// The form puts the component's name in place of &1.
		getField(formatterField).setEditorFactory(() -> EPComponents.comboBox("SELECT fieldName FROM " + ANDARSettings.getSchema("EPFields")
				+ " WHERE componentName = '&1' ORDER BY fieldName"));
	}
}
