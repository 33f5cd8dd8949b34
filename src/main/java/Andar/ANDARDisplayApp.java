package Andar;

import javax.swing.JPanel;

/**
 * Base of the display applications: a window around the subclass's read-only display panel
 * (getDisplayPanel) with a Close button.
 */
public abstract class ANDARDisplayApp extends ANDARAddApp
{
	public ANDARDisplayApp(String applicationTitle)
	{
		super(applicationTitle);
		setAddAllowed(false);
		setCancelButtonText("Close");
	}

	/**
	 * @return the panel showing the record
	 */
	public abstract JPanel getDisplayPanel();

	@Override
	public JPanel getAddPanel()
	{
		return getDisplayPanel();
	}

	/**
	 * Never called: a display has no add button.
	 */
	@Override
	public boolean performAdd()
	{
		return true;
	}

	public void setDisplayPanelScrollable(boolean scrollable)
	{
		setAddPanelScrollable(scrollable);
	}
}
