package Andar;

import java.awt.FocusTraversalPolicy;

import javax.swing.JPanel;

/**
 * Base of the update applications: an add application whose panel is the subclass's update panel
 * (getUpdatePanel) and whose update button calls performUpdate (true closes the window). The
 * subclass's record listeners are added once the panel is built and removed when the window closes.
 */
public abstract class ANDARUpdateApp extends ANDARAddApp
{
	public ANDARUpdateApp(String applicationTitle)
	{
		super(applicationTitle);
		setUpdateButtonText("Update");
		setUpdateButtonMnemonic('u');
	}

	/**
	 * @return the panel of the fields to change
	 */
	public abstract JPanel getUpdatePanel();

	/**
	 * Checks and writes the changes.
	 *
	 * @return true to close the window
	 */
	public abstract boolean performUpdate();

	@Override
	public JPanel getAddPanel()
	{
		JPanel panel = getUpdatePanel();
		addDBListeners();
		return panel;
	}

	@Override
	public boolean performAdd()
	{
		return performUpdate();
	}

	@Override
	public void closed()
	{
		removeDBListeners();
	}

	public void addDBListeners()
	{
	}

	public void removeDBListeners()
	{
	}

	public void setUpdateButtonText(String text)
	{
		setAddButtonText(text);
	}

	public void setUpdateButtonMnemonic(char mnemonic)
	{
		setAddButtonMnemonic(mnemonic);
	}

	public void setUpdatePanelScrollable(boolean scrollable)
	{
		setAddPanelScrollable(scrollable);
	}

	public void setFocusTraversalPolicy(FocusTraversalPolicy policy)
	{
		window.setFocusTraversalPolicy(policy);
	}

	public void saveBounds(String key)
	{
		if (getFrame() != null)
		{
			getFrame().saveBounds(key);
		}
	}

	public void restoreBounds(String key)
	{
		if (getFrame() != null)
		{
			getFrame().restoreBounds(key);
		}
	}
}
