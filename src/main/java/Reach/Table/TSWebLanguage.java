package Reach.Table;

import Andar.ANDARSettings;

/**
 * The languages of the program: the system preference Web.Languages lists them, comma
 * separated (e.g. en,fr).
 */
public class TSWebLanguage {

	/** Whether more than one language is set up, so that values are shown translated. */
	public static boolean isMultiLanguageSetup() {
		return ANDARSettings.getSystemPreference("Web.Languages", "").split(",").length > 1;
	}
}
