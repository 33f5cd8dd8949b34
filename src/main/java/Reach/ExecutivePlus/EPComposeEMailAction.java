package Reach.ExecutivePlus;

import Andar.ANDARSettings;
import Andar.AndarUtilities;

import java.awt.event.ActionEvent;

/**
 * Generate an email to send to the address contained in the field value from
 * { <em>value</em>attributes.
 */
@Deprecated
public class EPComposeEMailAction extends EPAction {

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Nothing is composed when the value is null or not a valid email address.
		final String eMail = getValueString();
		if (eMail != null && AndarUtilities.isValidEmailAddress(eMail)) {
			ANDARSettings.composeEmail(eMail);
		}
	}

}
