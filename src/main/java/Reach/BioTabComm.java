package Reach;

import Andar.ANDARDB;

/**
 * The BioTabComm table: the last message of each kind sent on a channel by a user, so that a tile
 * opened later (or a web page) still gets the selection. type "ind"/"org" carries an account in
 * value, "node" a CSV node record, "record" a serialised record.
 */
public class BioTabComm extends ANDARDB
{
	public static int channel = 1;
	public static int userID = 2;
	public static int dashboard = 3;
	public static int scope = 4;
	public static int profileAccount = 5;
	public static int type = 6;
	public static int value = 7;
	public static int lastChgDate = 8;
	public static int lastChgTime = 9;

	public BioTabComm()
	{
		super("BioTabComm");
	}
}
