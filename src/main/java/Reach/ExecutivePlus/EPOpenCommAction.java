/*
 * Opens communications maintenance for the non-zero id held in the action's EPValue. For accounts
 * of type I, the id and full name go in the constructor's second pair of slots; for other accounts
 * they go in the first pair.
 */
package Reach.ExecutivePlus;

import Reach.AttachmentParameters;
import Reach.CommunicationsMaintenance;

import java.awt.event.ActionEvent;

/**
 * Action to open the communication maintenance
 */
@Deprecated
public class EPOpenCommAction extends EPAction {

	public void actionPerformed(ActionEvent e) {
		
		if (getValue("EPValue") != null) {
			int uid = getValueInt();
			if (uid != 0) {
				AttachmentParameters params = new AttachmentParameters(uid);
				
				if (params.accountType.equals("I")) {
					new CommunicationsMaintenance(params, 0, null, uid, params.fullName, true);
				}
				else {
					new CommunicationsMaintenance(params, uid, params.fullName, 0, null, true);  	
				}
			}
		}
	}
}
