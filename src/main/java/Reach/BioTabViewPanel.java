package Reach;

import Andar.AGrid;
import Andar.ANDARDBRecord;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The frame of a Bio Tab tile: a title bar with the tile's actions and its Settings over the
 * tile's viewer panel.
 */
public class BioTabViewPanel extends JPanel
{
	private final BioTabSpecificData data;
	private final JLabel title = new JLabel();
	private JPanel viewer;

	public BioTabViewPanel(BioTabSpecificData data)
	{
		super(new BorderLayout());
		this.data = data;
		data.setBioTabViewPanel(this);
		setBorder(BorderFactory.createEtchedBorder());

		JToolBar actions = new JToolBar();
		actions.setFloatable(false);
		for (Action action : data.getActionList())
			actions.add(action);
		for (Action action : data.getConfigurationActionList())
			actions.add(action);
		actions.add(new AbstractAction("Settings")
		{
			public void actionPerformed(ActionEvent event)
			{
				if (editSettings(BioTabViewPanel.this, data, 3))
				{
					refreshPanel();
					revalidate();
					repaint();
				}
			}
		});
		JPanel titleBar = new JPanel(new BorderLayout());
		titleBar.add(title, BorderLayout.CENTER);
		titleBar.add(actions, BorderLayout.EAST);
		add(titleBar, BorderLayout.NORTH);
		refreshPanel();
	}

	/**
	 * Lets the user edit the settings of a tile and its channels (the tile's editor panel and
	 * channel grid) until they are valid or cancelled, and keeps them in the tile's BioTab and
	 * BioTabObservers rows. A change cancelled leaves the settings as they were.
	 * @param type 2 for a new tile (its BioTab row is written), 3 for a tile to change
	 * @return whether the settings were kept
	 */
	static boolean editSettings(Component parent, BioTabSpecificData data, int type)
	{
		ANDARDBRecord bioTabRecord = data.getBioTabRecord();
		String userTitle = bioTabRecord.getString(BioTab.userTitle);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(data.getEditorPanel(type, bioTabRecord, data.parameterStringRecord), BorderLayout.CENTER);
		AGrid channels = data.getChannelGrid();
		if (channels != null)
		{
			channels.setOutBorder("Channels");
			panel.add(channels.getPanel(), BorderLayout.SOUTH);
		}
		while (JOptionPane.showConfirmDialog(parent, panel, data.getTitle() + " - Settings", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION)
		{
			if (data.isValid())
			{
				data.saveSettings(type == 2);
				return true;
			}
		}
		data.parameterStringRecord.initializeFromCSVString(bioTabRecord.getString(BioTab.parameterString));
		bioTabRecord.setField(BioTab.userTitle, userTitle);
		return false;
	}

	public ANDARDBRecord getBioTabRecord()
	{
		return data.getBioTabRecord();
	}

	/**
	 * Builds the tile's viewer panel again.
	 */
	public void refreshPanel()
	{
		if (viewer != null)
			remove(viewer);
		viewer = data.getViewerPanel(data.getBioTabRecord(), data.parameterStringRecord);
		add(viewer, BorderLayout.CENTER);
		refreshTitle();
	}

	public void refreshTitle()
	{
		title.setText(" " + data.getViewTitle());
	}

	/**
	 * Marks the tile as one listening on a channel, with a line over it.
	 */
	public void setTopBorderVisible()
	{
		setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, data.rolloverColor));
	}
}
