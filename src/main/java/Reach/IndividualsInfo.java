package Reach;

import Andar.AGrid;
import Andar.ANDARDBRecord;
import Andar.ANDARDisplayApp;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * An individual's profile in its own window: a Profile tab with the fields of its row and a
 * Communications tab with its communications.
 */
public class IndividualsInfo extends ANDARDisplayApp
{
	private final int panelType;
	private final ANDARDBRecord record;
	private final String tabName;

	/**
	 * Opens the window.
	 * @param panelType  the AGrid panel type the profile is shown with
	 * @param record     the individual's Individuals row
	 * @param tabName    the profile tab to show first ("Profile" or "Communications"), or null
	 */
	public IndividualsInfo(int panelType, ANDARDBRecord record, String tabName)
	{
		super(Account.getAccountTitle(record.getFieldInt(Individuals.accountNumber), true));
		this.panelType = panelType;
		this.record = record;
		this.tabName = tabName;
		showFrame();
	}

	@Override
	public JPanel getDisplayPanel()
	{
		AGrid grid = new AGrid(panelType);
		for (int i = 1; i <= record.getNumberOfFields(); i++)
		{
			grid.addField(record, i, false);
			grid.nextRow();
		}
		int account = record.getFieldInt(Individuals.accountNumber);
		AttachmentParameters parameters = new AttachmentParameters(account);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Profile", grid.getPanel());
		tabs.addTab("Communications", new CommunicationsMaintenance(parameters, 0, null, account, parameters.fullName, false).getPanel());
		if (tabName != null && tabs.indexOfTab(tabName) >= 0)
			tabs.setSelectedIndex(tabs.indexOfTab(tabName));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(tabs);
		return panel;
	}
}
