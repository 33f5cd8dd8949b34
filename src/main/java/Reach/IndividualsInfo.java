package Reach;

import Andar.ANDARDBRecord;

/**
 * An individual's profile in its own window.
 */
public class IndividualsInfo
{
	/**
	 * Opens the window.
	 * @param panelType  the AGrid panel type the profile is shown with (3 = display)
	 * @param record     the individual's Individuals row
	 * @param tabName    the profile tab to show first, or null
	 */
	public IndividualsInfo(int panelType, ANDARDBRecord record, String tabName)
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
