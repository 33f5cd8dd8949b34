package Reach;

import Andar.ANDARDB;

/**
 * Stored errors of an ErrorList. The rows of one run share application and applicationSet and are
 * numbered by appSequence; the key is (application, applicationSet, appSequence).
 */
public class ErrorStore extends ANDARDB {
	public static int application = 1;
	public static int applicationSet = 2;
	public static int appSequence = 3;
	public static int appGroup = 4;
	public static int subGroup = 5;
	public static int errorCode = 6;
	public static int errorParms = 7;
	public static int status = 8;
	public static int applicatinData = 9;
	public static int noteSet = 10;
	public static int accountMatchSet = 11;
	public static int buttons = 12;

	public ErrorStore() {
		super("ErrorStore");
	}
}
