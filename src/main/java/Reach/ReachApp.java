package Reach;

import Andar.ANDARFrame;
import Reach.ExecutivePlus.EPComponentsMaintain;
import Reach.ExecutivePlus.EPCreateParameter;

import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * The program's start: loads the settings (the properties file given as the first argument),
 * connects to the database (creating the schema on an empty one) and shows the main window.
 */
public class ReachApp {

	public static void main(String[] args) {
		if (args.length > 0)
			System.setProperty("reach.properties", args[0]);
		new TableMaster(); // connects, and creates the schema on an empty database
		SwingUtilities.invokeLater(ReachApp::showMainWindow);
	}

	private static void showMainWindow() {
		ANDARFrame frame = new ANDARFrame("Reach - Executive Plus");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		JMenu menu = new JMenu("Executive Plus");
		menu.setMnemonic('E');
		JMenuItem components = new JMenuItem("Components");
		components.addActionListener(e -> new EPComponentsMaintain());
		menu.add(components);
		JMenuItem dashboard = new JMenuItem("Profile Dashboard...");
		dashboard.addActionListener(e -> BioTabDashboard.open(frame));
		menu.add(dashboard);
		JMenuItem parameter = new JMenuItem("Create Parameter");
		parameter.addActionListener(e -> new EPCreateParameter());
		menu.add(parameter);
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		frame.setJMenuBar(bar);
		frame.setPreferredSize(new Dimension(640, 400));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
