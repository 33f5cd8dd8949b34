package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The error message catalog: one row per error code with its type (10 information, 20 warning,
 * 30 question, 40 error, 50 fatal) and text, in which &1, &2, ... stand for the error's parameters.
 */
public class ErrorMessages extends ANDARDB {
	public static int errorCode = 1;
	public static int type = 2;
	public static int message = 3;
	public static int connectorWarning = 4;

	/** Rows read so far by code, null for codes not in the catalog. */
	private static final Map<String, ANDARDBRecord> errors = new HashMap<String, ANDARDBRecord>();

	public ErrorMessages() {
		super("ErrorMessages");
	}

	/**
	 * Returns the catalog row of the code, or null when the code is not in the catalog.
	 */
	public static synchronized ANDARDBRecord getError(String code) {
		if (!errors.containsKey(code))
			errors.put(code, new ErrorMessages().chain(code));
		return errors.get(code);
	}
}
