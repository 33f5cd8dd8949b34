package Andar;

import Reach.ErrorStore;

/**
 * The system error factory: a row with buttons (ErrorList.useButtons) becomes an ErrorGUI, any
 * other row an ErrorANDAR.
 */
public class ErrorFactory implements ErrorFactoryIF {
	private static final ErrorFactory systemErrorFactory = new ErrorFactory();

	public static ErrorFactoryIF getSystemErrorFactory() {
		return systemErrorFactory;
	}

	public ErrorIF getError(ANDARDBRecord storeRec) {
		if (storeRec.getString(ErrorStore.buttons).isEmpty())
			return new ErrorANDAR(storeRec);
		return new ErrorGUI(storeRec);
	}
}
