package Reach;

import Andar.ANDARDBRecord;

import java.awt.BorderLayout;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * The frame of a Bio Tab tile: a title bar with the tile's actions over the tile's viewer panel.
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

		JToolBar actions = new JToolBar();
		actions.setFloatable(false);
		for (Action action : data.getActionList())
			actions.add(action);
		for (Action action : data.getConfigurationActionList())
			actions.add(action);
		JPanel titleBar = new JPanel(new BorderLayout());
		titleBar.add(title, BorderLayout.CENTER);
		titleBar.add(actions, BorderLayout.EAST);
		add(titleBar, BorderLayout.NORTH);
		refreshPanel();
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
		title.setText(data.getViewTitle());
	}

	/**
	 * Marks the tile as one listening on a channel, with a line over it.
	 */
	public void setTopBorderVisible()
	{
		setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, data.rolloverColor));
	}
}
