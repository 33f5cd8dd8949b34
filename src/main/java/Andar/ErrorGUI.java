package Andar;

import Reach.ErrorStore;

/**
 * An error shown with the buttons stored on its row (ErrorList.useButtons). The index of the
 * button pressed is kept in lastButtonSelection.
 */
public class ErrorGUI extends ErrorANDAR {
	/** Index of the last button pressed; negative when none was. */
	public int lastButtonSelection = -1;

	public ErrorGUI(ANDARDBRecord storeRec) {
		super(storeRec);
	}

	protected int popup(String title) {
		lastButtonSelection = super.popup(title);
		return lastButtonSelection;
	}

	protected String[] getButtons() {
		return new CSVDecoder(storeRec.getString(ErrorStore.buttons)).toArray();
	}
}
