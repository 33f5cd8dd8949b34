package Reach;

import Andar.ANDARDB;

/**
 * The SSAuthority table: the rights a profile has on an object. The object is a category and up to
 * three keys (blank when unused); the profile a user name, a group name (SSUserToGroup) or "*ALL"
 * (every user), in upper case; authorityByte holds the rights as bits: 1 display, 2 change, 8 delete.
 * Key: category, categoryKey1, categoryKey2, categoryKey3, profileName.
 */
public class SSAuthority extends ANDARDB
{
	public static int category = 1;
	public static int categoryKey1 = 2;
	public static int categoryKey2 = 3;
	public static int categoryKey3 = 4;
	public static int profileName = 5;
	public static int authorityByte = 6;
	public static int createDate = 7;
	public static int createTime = 8;
	public static int createUser = 9;
	public static int lastChgDate = 10;
	public static int lastChgTime = 11;
	public static int lastChgUser = 12;

	public SSAuthority()
	{
		super("SSAuthority");
		getField(profileName).set("User or Group", "The user, group or *ALL (every user) the rights are given to");
		getField(authorityByte).set("Rights", "What the user or group may do");
		EPComponents.describeAudit(this);
	}
}
