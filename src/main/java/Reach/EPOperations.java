package Reach;

import Andar.ANDARDB;

/**
 * The EPOperations table: the buttons and menu items of an Executive Plus component.
 * Key: componentName, buttonName.
 */
public class EPOperations extends ANDARDB {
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
	}
}
