package Reach.ExecutivePlus;

import Andar.ANDARAddApp;
import Andar.ANDARSettings;

import Reach.EPComponents;

import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;

/**	Run the Executive Plus component as a stand-alone window (application)
 * 
 * 	Popup with the EP component in isolation in its own window.
 *
 */
public class EPComponentWindow extends ANDARAddApp
{
	EPComponentOperationIF epComponent;
	
	public EPComponentWindow(EPComponentOperationIF epComponent)
	{
		this.epComponent = epComponent;
		// Placeholder components for missing authorisation or licence get a fixed title.
		if ((epComponent instanceof EPiComponentNotAuthorized) || (epComponent instanceof EPiComponentNoLicense))
		{
			setApplicationTitle("Not Authorized To Component");
		}
		else
		{
			// With no component record there is nothing to title from, so a generic title is used.
			if (epComponent.epGetRecord() == null)
			{
				setApplicationTitle("Executive Plus");
			}
			else
			{
				setApplicationTitle(epComponent.getTitle());
			}
		}
		setAddAllowed(false);
		setMaximizable(true); 
		setMaximize(ANDARSettings.getUserPreference("Andar.MaintenanseApp.MaximizeLists", false));
		setCancelButtonText("Close");
	}
	
	public void showFrame(JMenuBar menuBar)
	{
		if (modal)
		{
			super.showFrame(menuBar);
		}
		else
		{
			FrameApp frame = new FrameApp(this, this, menuBar);
			
			// A component already in error is not shown; the frame just built is disposed.
			if(epComponent.isInError())
			{
				frame.dispose();
			}
			else
			{
				frame.setVisible(true);
				// Ensure frame at least 400 high, even if we resize to smaller to fit on screen
				if(frame.getHeight()<400)
				{
					frame.setSize(frame.getWidth(), 400);
				}
			}
		}
	}
	
	public JPanel getAddPanel() 
	{
		JComponent ep = epComponent.epGetComponent();
		// Checked after epGetComponent so that an error raised while the component is built is
		// also reported.
		if(epComponent.isInError())
		{
			AbstractEPComponent.fireError(epComponent);
			return null;
		}
		// Display settings, when the component has any, are applied before the panel is handed to
		// the frame (empty ones would reset a pie chart); a placeholder without a component record
		// has none.
		if (epComponent.epGetRecord() != null && !epComponent.epGetRecord().getString(EPComponents.displaySettings).isEmpty())
			epComponent.epSetSettings(epComponent.epGetRecord().getString(EPComponents.displaySettings));
		// A query shown as HTML fills its browser only once asked, before the frame is sized.
		if (epComponent instanceof EPiComponentSQLQuery)
			((EPiComponentSQLQuery)epComponent).loadBrowserContent();
		if (ep instanceof JPanel)
		{
			return (JPanel)ep;
		}
		else
		{
			// The add-app frame needs a JPanel, so other component types are wrapped in one.
			JPanel panel = new JPanel();
			panel.add(ep);
			return panel;
		}
	}
	
	/**
	 * Nothing is saved; the window only displays the component.
	 */
	public boolean performAdd()
	{
		return true;
	}
}
