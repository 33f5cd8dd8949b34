/*
 * Gives the EPOperations columns their headings, descriptions and editors; the constants are
 * column positions, counted from 1. The component to open is picked from every name in
 * EPComponents and the action from TableMaster table 526, each after a blank entry, and the audit
 * columns are labelled through EPComponents.describeAudit.
 */
package Reach;

import Andar.ANDARDB;
import Andar.ANDARSettings;

/**
 * The EPOperations table: the buttons and menu items of an Executive Plus component.
 * Key: componentName, buttonName.
 */
public class EPOperations extends ANDARDB {
	/**
	 * EPDataStructure.rename rewrites componentName, and changeName rewrites operationComponent,
	 * when an imported component gets a new name.
	 */
	public static int componentName = 1;
	public static int buttonName = 2;
	public static int tooltip = 3;
	public static int iconName = 4;
	public static int operationComponent = 5;
	public static int actionType = 6;
	public static int fieldName = 7;
	public static int doubleClick = 8;
	public static int recordSelected = 9;
	public static int createDate = 10;
	public static int createTime = 11;
	public static int createUser = 12;
	public static int lastChgDate = 13;
	public static int lastChgTime = 14;
	public static int lastChgUser = 15;

	public EPOperations() {
		super("EPOperations");
		getField(componentName).set("Component", "The component the button or menu item belongs to");
		getField(buttonName).set("Name", "The text of the button or menu item");
		getField(tooltip).set("Tooltip", "The tooltip of the button");
		getField(iconName).set("Icon", "The icon of the button: a stock icon or an image file");
		getField(operationComponent).set("Open component", "The component opened for the selected row");
		// The query has no WHERE clause, so the list also offers the component the operation
		// belongs to.
		getField(operationComponent).setEditorFactory(() -> EPComponents.comboBox("SELECT componentName FROM "
				+ ANDARSettings.getSchema("EPComponents") + " ORDER BY componentName"));
		getField(actionType).set("Run action", "The action run with the values of the selected row");
		getField(actionType).setEditorFactory(() -> EPComponents.tableChoice(526));
		getField(fieldName).set("Action Fields", "The columns whose values the action takes");
		getField(doubleClick).set("Run on double click", "A double click on a row runs the operation");
		getField(recordSelected).set("Selection of record required", "The operation needs a selected row");
		EPComponents.describeAudit(this);
	}
}
