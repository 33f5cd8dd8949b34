package Reach;

import Andar.ANDARDBRecord;

import javax.swing.JPanel;

/**
 * A component shown as an HTML page in a Bio Tab.
 */
public interface BioHTML
{
	public JPanel getPanel();
	public JPanel getErrorPanel();
	/** @param height the number of rows to show */
	public void setHeight(int height);
	public void setSelectedRecord(ANDARDBRecord selectedRecord);
	public void setIndividualAccount(int account);
	public void setOrganizationAccount(int account);
}
