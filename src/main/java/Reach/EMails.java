package Reach;

import Andar.ANDARDBRecord;
import Andar.ANDAREncription;

/**
 * E-mail helpers.
 */
public class EMails {
	/**
	 * The text encrypted as hex, for a parameter of a web address.
	 */
	public static String encryptString(String text) {
		return ANDAREncription.encryptToHex(text);
	}

	/**
	 * The e-mail address chosen for the account (the eMail of its Individuals row), or null.
	 */
	public static String getEmailPecked(int account) {
		ANDARDBRecord individual = Individuals.getRecord(account);
		return individual == null ? null : individual.getString(Individuals.eMail);
	}
}
