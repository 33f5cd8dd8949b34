package Andar;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The buttons of a list or component: in a row, or stacked in a column.
 */
public class ANDARMaintButtonPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/** Where the next button goes. */
	private final GridBagConstraints place;

	/**
	 * @param vertical stacks the buttons in a column, else puts them in a row
	 * @param bordered draws an etched border around them
	 * @param gap the space around each button
	 */
	public ANDARMaintButtonPanel(boolean vertical, boolean bordered, int gap)
	{
		// A hidden button takes no room, and a row does not wrap.
		setLayout(new GridBagLayout());
		place = new GridBagConstraints(vertical ? 0 : GridBagConstraints.RELATIVE, vertical ? GridBagConstraints.RELATIVE : 0, 1, 1, 0, 0,
				GridBagConstraints.CENTER, vertical ? GridBagConstraints.HORIZONTAL : GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0);
		if (bordered)
			setBorder(BorderFactory.createEtchedBorder());
	}

	public void addButton(JComponent button)
	{
		add(button, place);
	}

	/**
	 * Puts the buttons in the main panel (a BorderLayout).
	 *
	 * @param side at its right top, else below it at the left
	 */
	public void addToMainPanel(JPanel mainPanel, boolean side)
	{
		JPanel holder = new JPanel(new BorderLayout());
		holder.add(this, side ? BorderLayout.NORTH : BorderLayout.WEST);
		mainPanel.add(holder, side ? BorderLayout.EAST : BorderLayout.SOUTH);
	}

	/**
	 * Puts the header at the top of the main panel (a BorderLayout) and adds a button that shows or
	 * hides it. Whether it shows is kept in the user preference key + ".showHeader".
	 */
	public void addShowHideHeaderButton(String key, JPanel headerPanel, JPanel mainPanel)
	{
		String preference = key + ".showHeader";
		headerPanel.setVisible(ANDARSettings.getUserPreference(preference, true));
		mainPanel.add(headerPanel, BorderLayout.NORTH);
		JToggleButton button = new JToggleButton("Header", headerPanel.isVisible());
		button.addActionListener(e -> {
			headerPanel.setVisible(button.isSelected());
			ANDARSettings.setUserPreference(preference, String.valueOf(button.isSelected()));
			mainPanel.revalidate();
		});
		addButton(button);
	}
}
