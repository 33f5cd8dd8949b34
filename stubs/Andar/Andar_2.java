package Andar;

/**
 * Stand-in for the licence service, which is not part of this code base. It grants no licence.
 * The web application that hosts the HTML of the components (see stubs/webhost) tells it that
 * the web side is running.
 */
public class Andar_2 {

	private static boolean webInitialized = false;

	public static boolean isExecutivePlusLicensed() {
		return false;
	}

	public static boolean isMIGLicensed() {
		return false;
	}

	/** Whether the program runs inside the web application. */
	public static boolean isWebIntialized() {
		return webInitialized;
	}

	/** Called by the web application host when it starts. */
	public static void setWebIntialized(boolean initialized) {
		webInitialized = initialized;
	}
}
