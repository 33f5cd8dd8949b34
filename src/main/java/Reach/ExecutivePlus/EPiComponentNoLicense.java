package Reach.ExecutivePlus;

import Andar.ANDARMessages;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shown in place of a component when the module is not licensed.
 */
public class EPiComponentNoLicense extends AbstractEPComponent
{
	/**
     * Create the visual component.
     *
     * @return container with component's visual representation
     */
    @Override
    public JComponent epGetComponent()
    {
        JPanel panel = new JPanel();

        String msg = "<HTML>Your system is not licensed for the Executive Plus Module." + "<br>" + "Please contact your administrator.</HTML>";

        // Pops up the message each time the component is built, and returns an empty panel.
        ANDARMessages.popupInformation(msg, "Executive Plus");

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
        String title = "Your system is not licensed for the Executive Plus Module.";
        return title;
    }


    @Override
    public String epGetHTML(String settings, String agent)
    {
        String html = "Your system is not licensed for the Executive Plus Module.<br>" +
                      "Please contact your administrator.";

        return html;
    }
}
