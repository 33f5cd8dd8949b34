package Reach;

import Andar.ANDARDBRecord;

/**
 * An organization's profile in its own window, laid out as an individual's.
 */
public class OrganizationsInfo extends IndividualsInfo
{
	/**
	 * Opens the window.
	 * @param panelType  the AGrid panel type the profile is shown with
	 * @param record     the organization's Organizations row
	 * @param tabName    the profile tab to show first ("Profile" or "Communications"), or null
	 */
	public OrganizationsInfo(int panelType, ANDARDBRecord record, String tabName)
	{
		super(panelType, record, tabName);
	}
}
