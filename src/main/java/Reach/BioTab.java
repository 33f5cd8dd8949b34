package Reach;

import Andar.ANDARDB;

/**
 * The BioTab table: the tiles of the Bio Tabs (dashboards) of a profile, one row per tile of a user
 * and account. tabName names the Bio Tab, rowNumber/columnNumber place the tile in it, dataItem
 * names its kind ("BioDashEP" for an Executive Plus tile) and parameterString holds its settings
 * as CSV; displaySettings keeps the component's own settings (sort, chart properties).
 */
public class BioTab extends ANDARDB
{
	public static int keyNumber = 1;
	public static int userID = 2;
	public static int accountNumber = 3;
	public static int tabName = 4;
	public static int rowNumber = 5;
	public static int columnNumber = 6;
	public static int dataItem = 7;
	public static int userTitle = 8;
	public static int showButtons = 9;
	public static int parameterString = 10;
	public static int displaySettings = 11;

	public BioTab()
	{
		super("BioTab");
	}
}
