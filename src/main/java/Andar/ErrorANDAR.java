package Andar;

import Reach.ErrorMessages;
import Reach.ErrorStore;

import java.util.List;


/**
 * An error whose text and type come from the ErrorMessages catalog. In the message text, &1, &2,
 * ... stand for the error's parameters (errorParms, CSV). A code missing from the catalog is shown
 * as an error with its code and parameters.
 */
public class ErrorANDAR implements ErrorIF {
	/** The record property that marks an error row as already shown. */
	private static final String alreadyPopupProperty = "ErrorANDAR.alreadyPopup";

	/** The ErrorMessages row of the code, or null. */
	public ANDARDBRecord record;
	protected ANDARDBRecord storeRec;

	public ErrorANDAR(ANDARDBRecord storeRec) {
		this.storeRec = storeRec;
		record = ErrorMessages.getError(getErrorCode());
	}

	public String getErrorCode() {
		return storeRec.getString(ErrorStore.errorCode);
	}

	public int getType() {
		return record == null ? 40 : record.getInt(ErrorMessages.type);
	}

	public String getMessage() {
		List<String> parms = CSVDecoder.asList(storeRec.getString(ErrorStore.errorParms));
		if (record == null)
			return getErrorCode() + " " + String.join(", ", parms);
		String message = record.getString(ErrorMessages.message);
		// From the last parameter down, so &1 does not replace the start of &10.
		for (int i = parms.size(); i > 0; i--)
			message = message.replace("&" + i, parms.get(i - 1));
		return message;
	}

	public boolean getAlreadyPopup() {
		return storeRec.getProperty(alreadyPopupProperty, false);
	}

	/**
	 * Information and warnings always go on; a question goes on when its first button is chosen;
	 * errors and fatal errors stop.
	 */
	public boolean proceed(String title) {
		int choice = popup(title);
		return getType() < 30 || (getType() == 30 && choice == 0);
	}

	/** Shows the message with the buttons of getButtons and returns the index chosen (-1 closed). */
	protected int popup(String title) {
		storeRec.putProperty(alreadyPopupProperty, Boolean.TRUE);
		String[] buttons = getButtons();
		return ANDARMessages.popupOKCancel(getMessage(), title, buttons, buttons[0], ErrorList.getMessageType(getType()));
	}

	protected String[] getButtons() {
		return getType() == 30 ? new String[] {"OK", "Cancel"} : new String[] {"OK"};
	}
}
