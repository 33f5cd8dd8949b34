package Reach;

import Andar.ANDARDB;

/**
 * The EPFields table: how each result column of an Executive Plus component is shown.
 * Key: componentName, fieldName.
 */
public class EPFields extends ANDARDB {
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
	}
}
