package Reach;

import Andar.ANDARDBRecord;

/**
 * An organization's profile in its own window.
 */
public class OrganizationsInfo
{
	/**
	 * Opens the window.
	 * @param panelType  the AGrid panel type the profile is shown with (3 = display)
	 * @param record     the organization's Organizations row
	 * @param tabName    the profile tab to show first, or null
	 */
	public OrganizationsInfo(int panelType, ANDARDBRecord record, String tabName)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
