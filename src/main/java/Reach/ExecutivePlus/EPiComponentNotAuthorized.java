package Reach.ExecutivePlus;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EPiComponentNotAuthorized extends AbstractEPComponent
{
    /**
     * The component name, shown in the panel, title and HTML text.
     */
    String label;

	public EPiComponentNotAuthorized(String componentName)
	{
		this.label = componentName;
	}


   	/**
     * Create the visual component.
     *
     * @return container with component's visual representation
     */
    @Override
    public JComponent epGetComponent()
    {
        JPanel panel = new JPanel();

        panel.add(new JLabel("You are not authorized to view the Executive Plus component: " + label));

        return panel;
    }


    /**
     * Get the text to use for title of component.
     *
     * @return component text
     */
    @Override
    public String getTitle()
    {
        String title = label;
        return title;
    }


    @Override
    public String epGetHTML(String settings, String agent)
    {
        // The component name is appended after the colon.
        String html = "Not Authorized to Executive Plus component: ";

        html += label;

        return html;
    }
}
