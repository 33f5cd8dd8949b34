package Reach;

import Andar.ANDARDBRecord;

import javax.swing.JPanel;

/**
 * The panel in which a kind of Bio Tab tile has its settings edited.
 */
public class BioTabSpecificDataPanel extends JPanel
{
	/** the AGrid panel type (2 = add, 3 = change) */
	protected int panelType;
	/** the settings record being edited */
	protected ANDARDBRecord parameterStringRecord;

	/**
	 * @param bioTabRecord          the tile's BioTab row
	 * @param parameterStringRecord the settings record being edited
	 */
	public BioTabSpecificDataPanel(int panelType, ANDARDBRecord bioTabRecord, ANDARDBRecord parameterStringRecord)
	{
		this.panelType = panelType;
		this.parameterStringRecord = parameterStringRecord;
	}
}
