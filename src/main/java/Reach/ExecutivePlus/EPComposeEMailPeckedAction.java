package Reach.ExecutivePlus;

import Andar.ANDARSettings;
import Andar.AndarUtilities;

import Reach.EMails;

import java.awt.event.ActionEvent;

/**
 * Generate an email to send to the address contained in a the field value from
 * { <em>value</em>attributes, referring to a pecked field.
 */
@Deprecated
public class EPComposeEMailPeckedAction extends EPAction {

	@Override
	public void actionPerformed(final ActionEvent e) {
		final String eMail = getEmailAddress();
		if (eMail != null && AndarUtilities.isValidEmailAddress(eMail)) {
			ANDARSettings.composeEmail(eMail);
		}
	}

	/**
	 * Get the email address from EMails, specified by the key contained in the
	 * field value.
	 * 
	 * @return Email address, or <code>null</code> if not found
	 */
	private String getEmailAddress() {
		// The field value is a key into EMails. The result stays null when EPValue is absent or
		// the key is zero.
		String email = null;
		if (getValue("EPValue") != null) {
			final int pecked = getValueInt();
			// A zero key means no address is selected, so no lookup is made.
			if (pecked != 0) {
				email = EMails.getEmailPecked(pecked);
			}
		}
		return email;
	}

}
