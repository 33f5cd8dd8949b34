package Andar;

/**
 * Logging helpers.
 */
public class ALog {

	/** An error message, on standard error. */
	public static void err(String message) {
		System.err.println(message);
	}

	/** A case that should not happen: the message and where it happened, on standard output. */
	public static void tst(String message) {
		System.out.println(message);
		tst();
	}

	/** A case that should not happen: where it happened, on standard output. */
	public static void tst() {
		new Throwable("ALog.tst").printStackTrace(System.out);
	}
}
