package Reach.Security;

/**
 * The screen listing and editing which users and groups have which rights (SSAuthority) on one
 * object.
 */
public class SSAuthorityMaintenance
{
	/**
	 * Opens the screen.
	 *
	 * @param panelType 3 = maintenance
	 * @param category the object's category, such as SSSetCategory.executivePlusCategory
	 * @param objectName the object's name as shown
	 */
	public SSAuthorityMaintenance(int panelType, String category, String objectName, String categoryKey1, String categoryKey2, String categoryKey3)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
