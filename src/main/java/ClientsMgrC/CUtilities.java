package ClientsMgrC;

/**
 * Debug output helpers; each line starts with the simple class name of the calling object.
 */
public class CUtilities {
	public static void System_out_println(Object caller, String message) {
		System.out.println(caller.getClass().getSimpleName() + ": " + message);
	}

	public static void System_err_println(Object caller, String message, Exception e) {
		System.err.println(caller.getClass().getSimpleName() + ": " + message);
		if (e != null)
			e.printStackTrace();
	}
}
