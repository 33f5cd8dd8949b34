package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARMaintenanceApp;
import Andar.ANDARSettings;

/**
 * The list of an account's communications (table Communications), newest first.
 */
public class CommunicationsMaintenance extends ANDARMaintenanceApp {
	private final int account;

	/**
	 * The list for the organization account, or for the individual account when the
	 * organization account is 0; shown in a window of its own when showList is set, else placed
	 * by the caller (getPanel).
	 */
	public CommunicationsMaintenance(AttachmentParameters parameters, int orgAccount, String orgName,
			int indAccount, String indName, boolean showList) {
		account = orgAccount != 0 ? orgAccount : indAccount;
		setApplicationTitle("Communications of " + (orgAccount != 0 ? orgName : indName) + " (" + account + ")");
		if (showList) {
			embedded = false;
			showFrame();
		}
	}

	@Override
	public ANDARDBRecord getLayout() {
		return new ANDARDB("Communications").getRecordFromFields();
	}

	public void reset() {
		getDatabaseLoader().executeSQLQuery("SELECT * FROM " + ANDARSettings.getSchema() + "Communications WHERE accountNumber = ? ORDER BY commDate DESC", account);
	}

	public ANDARDBRecord read() {
		return getDatabaseLoader().read();
	}
}
