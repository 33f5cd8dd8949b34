package Reach;

/**
 * The list of an account's communications (table Communications).
 */
public class CommunicationsMaintenance {
	/**
	 * The list for the organization account, or for the individual account when the
	 * organization account is 0; shown when showList is set.
	 */
	public CommunicationsMaintenance(AttachmentParameters parameters, int orgAccount, String orgName,
			int indAccount, String indName, boolean showList) {
		throw new UnsupportedOperationException("not written yet");
	}
}
