/*
 * Opens a frame for one account's dashboard, built from the user's BioTab rows with dataItem
 * "BioDashEP". Each row becomes a BioDashboardEP inside a BioTabViewPanel, placed on a
 * GridBagLayout grid by its row and column numbers. The Add Tile button builds a new row below the
 * lowest tile and lets the user edit its settings; the tile is shown only if they are accepted.
 * When the frame closes, every tile's collect() is called so it stops listening on its channel.
 */
package Reach;

import Andar.ANDARDBRecord;
import Andar.ANDARFrame;
import Andar.ANDARSettings;

import Reach.ExecutivePlus.BioDashboardEP;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * A profile's dashboard: the Executive Plus tiles (BioTab rows with dataItem "BioDashEP") of an
 * account and the user, each a BioDashboardEP in a BioTabViewPanel placed by its row and column,
 * and a button that adds a tile below them.
 */
public class BioTabDashboard
{
	/** the name of the Bio Tab the tiles of the dashboard are in */
	private static final String TAB_NAME = "Dashboard";

	private final AttachmentParameters parm;
	private final ANDARFrame frame;
	private final JPanel tiles = new JPanel(new GridBagLayout());
	private final List<BioTabSpecificData> tileData = new ArrayList<BioTabSpecificData>();
	/**
	 * The highest rowNumber among the tiles shown so far; it starts at 0, so the first added tile
	 * goes to row 1.
	 */
	private int lastRow;

	/**
	 * Asks an account number and opens the dashboard of its profile.
	 */
	public static void open(Component parent)
	{
		String answer = JOptionPane.showInputDialog(parent, "Account number", "Profile Dashboard", JOptionPane.QUESTION_MESSAGE);
		if (answer == null)
			return;
		// An answer that is not one to nine digits is looked up as account 0; the nine-digit limit
		// keeps parseInt within int range, e.g. 999999999.
		AttachmentParameters parm = new AttachmentParameters(answer.trim().matches("\\d{1,9}") ? Integer.parseInt(answer.trim()) : 0);
		// An empty type means the Account table has no row for that number.
		if (parm.accountType.isEmpty())
			JOptionPane.showMessageDialog(parent, "There is no account " + answer.trim() + ".", "Profile Dashboard", JOptionPane.ERROR_MESSAGE);
		else
			new BioTabDashboard(parm);
	}

	public BioTabDashboard(AttachmentParameters parm)
	{
		this.parm = parm;
		frame = new ANDARFrame("Dashboard - " + Account.getAccountTitle(parm.accountNumber, true));
		JButton add = new JButton("Add Tile");
		add.addActionListener(e -> addTile());
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(add);
		JPanel content = new JPanel(new BorderLayout());
		content.add(toolBar, BorderLayout.NORTH);
		content.add(tiles, BorderLayout.CENTER);
		frame.setContentPane(content);

		BioTab table = new BioTab();
		table.executeSQLQuery("SELECT * FROM " + ANDARSettings.getSchema() + "BioTab WHERE userID = ? AND accountNumber = ? AND dataItem = 'BioDashEP' "
				+ "ORDER BY rowNumber, columnNumber", ANDARSettings.getUserName(), parm.accountNumber);
		// All rows are read and the table is freed before any tile is built from them.
		List<ANDARDBRecord> rows = new ArrayList<ANDARDBRecord>();
		for (ANDARDBRecord row = table.read(); row != null; row = table.read())
			rows.add(row);
		table.free();
		for (ANDARDBRecord row : rows)
			showTile(new BioDashboardEP(parm, row, null));

		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosed(WindowEvent e)
			{
				// windowClosed fires only after the frame is disposed, which the DISPOSE_ON_CLOSE
				// set below does.
				for (BioTabSpecificData data : tileData)
					data.collect();
			}
		});
		frame.setDefaultCloseOperation(ANDARFrame.DISPOSE_ON_CLOSE);
		frame.setPreferredSize(new Dimension(900, 640));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private void showTile(BioTabSpecificData data)
	{
		ANDARDBRecord row = data.getBioTabRecord();
		lastRow = Math.max(lastRow, row.getFieldInt(BioTab.rowNumber));
		// BioTab numbers rows and columns from 1, but GridBag cells start at 0; row 2, column 1
		// goes to gridx 0, gridy 1.
		tiles.add(new BioTabViewPanel(data), new GridBagConstraints(row.getFieldInt(BioTab.columnNumber) - 1, row.getFieldInt(BioTab.rowNumber) - 1,
				1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
		tileData.add(data);
		// A tile added after the frame is visible appears only once the panel is laid out and
		// painted again.
		tiles.revalidate();
		tiles.repaint();
	}

	/**
	 * Adds a tile below the others, once its settings are given.
	 */
	private void addTile()
	{
		ANDARDBRecord row = new ANDARDBRecord(new BioTab());
		row.initializeValues();
		// The key is one more than the highest keyNumber in BioTab, or 1 for an empty table.
		row.setField(BioTab.keyNumber, BioTabSpecificData.nextKeyNumber("BioTab"));
		row.setField(BioTab.userID, ANDARSettings.getUserName());
		row.setField(BioTab.accountNumber, parm.accountNumber);
		row.setField(BioTab.tabName, TAB_NAME);
		row.setField(BioTab.rowNumber, lastRow + 1);
		row.setField(BioTab.columnNumber, 1);
		row.setField(BioTab.dataItem, "BioDashEP");
		BioDashboardEP data = new BioDashboardEP(parm, row, null);
		// Fills the new tile's settings with their initial values before the add panel (type 2)
		// opens.
		data.initializeValues(row, data.parameterStringRecord);
		if (BioTabViewPanel.editSettings(frame, data, 2))
			showTile(data);
	}
}
