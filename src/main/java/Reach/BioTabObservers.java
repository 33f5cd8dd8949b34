package Reach;

import Andar.ANDARDB;

/**
 * The BioTabObservers table: the channels of the tiles. A row with subject 1 makes its tile
 * (bioTabKey) broadcast its selections on the channel; another row makes it listen to them, for
 * the selections of its own Bio Tab (scope "local", dashboard = the tab name) or of any Bio Tab
 * (scope "global"). observerType says what the tile rebuilds on (Record, Account, AccountInd,
 * AccountOrg, Node or Any).
 */
public class BioTabObservers extends ANDARDB
{
	public static int keyNumber = 1;
	public static int bioTabKey = 2;
	public static int subject = 3;
	public static int channel = 4;
	public static int scope = 5;
	public static int dashboard = 6;
	public static int observerType = 7;
	public static int active = 8;

	public BioTabObservers()
	{
		super("BioTabObservers");
	}
}
