package Reach.Security;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSettings;

/**
 * Reads a user's rights on an object from SSAuthority: the rows of the object's category and keys
 * whose profile is the user, a group SSUserToGroup puts the user in, or "*ALL" (every user). The
 * rights are bits (1 display, 2 change, 4 add, 8 delete); the user has those of all the rows.
 * The static checks are for the user of this program, an instance's for the user it is made for.
 */
public class SSCheckAuthority
{
	private final String userID;

	public SSCheckAuthority(String userID)
	{
		this.userID = userID;
	}

	public int getAccessLevelWeb(String category, String categoryKey1)
	{
		return getAccessLevel(userID, category, categoryKey1, null);
	}

	public static byte getAccessLevel(String category, String categoryKey1)
	{
		return getAccessLevel(ANDARSettings.getUserName(), category, categoryKey1, null);
	}

	/**
	 * As getAccessLevel, from the rows of the given second key only.
	 */
	public static int getSpecificAccessLevel(String category, String categoryKey1, String categoryKey2)
	{
		return getAccessLevel(ANDARSettings.getUserName(), category, categoryKey1, categoryKey2);
	}

	/**
	 * @return whether the user may change who has which rights (any right on "Special",
	 *         "Security Admin")
	 */
	public static boolean securityAdmin()
	{
		return getAccessLevel("Special", "Security Admin") >= 1;
	}

	private static byte getAccessLevel(String user, String category, String categoryKey1, String categoryKey2)
	{
		String schema = ANDARSettings.getSchema();
		String name = user.trim().toUpperCase();
		ANDARDB db = new ANDARDB();
		String sql = "SELECT authorityByte FROM " + schema + "SSAuthority WHERE category = ? AND categoryKey1 = ?"
				+ " AND (profileName IN (?, '*ALL') OR profileName IN (SELECT groupName FROM " + schema + "SSUserToGroup WHERE username = ?))";
		if (categoryKey2 == null)
		{
			db.executeSQLQuery(sql, category, categoryKey1, name, name);
		}
		else
		{
			db.executeSQLQuery(sql + " AND categoryKey2 = ?", category, categoryKey1, name, name, categoryKey2);
		}
		byte level = 0;
		for (ANDARDBRecord r = db.read(); r != null; r = db.read())
		{
			level |= r.getInt(1);
		}
		db.free();
		return level;
	}
}
