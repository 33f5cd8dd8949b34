package Reach.ExecutivePlus;

import Andar.ANDARSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ButtonAction implements ActionListener {

    /**
     * Override this method to add your button action.
     * @param actionEvent - the action event that triggered this button action.
     */
    public abstract void action(ActionEvent actionEvent);


    /**
     * Described by ActionListerner interface. Sets the cursor to the busy
     * position and then calls the user defined action() method.  When the
     * action method completes it sets the cursor back.
     * 
     * @param actionEvent - the action event that triggered this button action.
     */
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // The busy cursor is set and restored only for AWT Component sources. action runs on the
        // calling thread, so the restore follows its return or exception.
        if(actionEvent.getSource() instanceof java.awt.Component)
            ANDARSettings.setCursorBusy((java.awt.Component)actionEvent.getSource(), true);
        try {
            action(actionEvent);
        } finally {
            if(actionEvent.getSource() instanceof java.awt.Component)
                ANDARSettings.setCursorBusy((java.awt.Component)actionEvent.getSource(), false);
        }
    }
}
