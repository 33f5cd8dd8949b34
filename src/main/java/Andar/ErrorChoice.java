package Andar;

/**
 * The error the system factory chooses for an ErrorStore row (ErrorANDAR or ErrorGUI), for callers
 * that build an ErrorIF directly from a row.
 */
public class ErrorChoice implements ErrorIF {
	private final ErrorIF error;

	public ErrorChoice(ANDARDBRecord storeRec) {
		error = ErrorFactory.getSystemErrorFactory().getError(storeRec);
	}

	public String getErrorCode() {
		return error.getErrorCode();
	}

	public String getMessage() {
		return error.getMessage();
	}

	public int getType() {
		return error.getType();
	}

	public boolean getAlreadyPopup() {
		return error.getAlreadyPopup();
	}

	public boolean proceed(String title) {
		return error.proceed(title);
	}
}
