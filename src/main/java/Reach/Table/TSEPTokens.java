package Reach.Table;

import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordCreation;

import Reach.TableMaster;

/**
 * The data of a TableMaster 522 entry (an SQL parameter token): a CSV of four flags telling
 * whether the token is offered in components of the contexts Dashboard, OrganizationBio,
 * IndividualBio and Window, e.g. "1,1,1,0".
 */
public class TSEPTokens {
	private final ANDARDBRecordCreation record = new ANDARDBRecordCreation();

	public TSEPTokens() {
		record.addCheckBoxField("Dashboard", "Dashboard", "Offered in Dashboard components");
		record.addCheckBoxField("OrganizationBio", "Organization Bio", "Offered in OrganizationBio components");
		record.addCheckBoxField("IndividualBio", "Individual Bio", "Offered in IndividualBio components");
		record.addCheckBoxField("Window", "Window", "Offered in Window components");
	}

	/**
	 * The record of the four flags.
	 */
	public ANDARDBRecord getRecord() {
		return record;
	}

	/**
	 * Sets the flags of rec from the data of the 522 entry tmRecord.
	 */
	public void initializeValues(ANDARDBRecord tmRecord, ANDARDBRecord rec) {
		rec.initializeValues();
		rec.initializeFromCSVString(tmRecord.getString(TableMaster.data));
	}
}
