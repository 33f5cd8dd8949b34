package Andar;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormatSymbols;
import java.util.EventObject;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * The settings of the program, read from one properties file: the file the system property
 * reach.properties names, else reach.properties in the working folder, else built-in defaults.
 * <p>
 * Keys: db.url, db.user, db.password (the database), db.schema (the schema written before table
 * names, empty for the default one), ANDAR.user.name (the user, default the OS user name),
 * web.address (the web application), encryption.key; system preferences as system.&lt;name&gt; and
 * user preferences as user.&lt;name&gt; (e.g. system.Date.Format, user.Communications.userAccount).
 */
public class ANDARSettings {

	private static final Properties settings = load();

	private static Properties load() {
		Properties defaults = new Properties();
		defaults.setProperty("db.url", "jdbc:h2:./data/reach;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE");
		defaults.setProperty("db.user", "sa");
		defaults.setProperty("db.password", "");
		defaults.setProperty("db.schema", "");
		defaults.setProperty("ANDAR.user.name", System.getProperty("user.name"));
		defaults.setProperty("web.address", "http://localhost:8080/");
		defaults.setProperty("encryption.key", "Reach Executive Plus");
		Properties p = new Properties(defaults);
		File file = new File(System.getProperty("reach.properties", "reach.properties"));
		if (file.isFile()) {
			try (Reader r = new FileReader(file, StandardCharsets.UTF_8)) {
				p.load(r);
			}
			catch (IOException e) {
				ALog.err("ANDARSettings: " + file + ": " + e.getMessage());
			}
		}
		return p;
	}

	public static String getProperty(String key) {
		return settings.getProperty(key);
	}

	/** Sets a setting for this run, e.g. db.url before the first connection. */
	public static void setProperty(String key, String value) {
		settings.setProperty(key, value);
	}

	/** Test mode lets code past the licence checks: it is never on. */
	public static boolean isAndarTest() {
		return false;
	}

	public static String getUserName() {
		return getProperty("ANDAR.user.name");
	}

	/** The user the database work is done for. */
	public static String getJobUser() {
		return getUserName();
	}

	/** Whether the user is the database user that owns the schema. */
	public static boolean isSchemaUser() {
		return getUserName().equalsIgnoreCase(getProperty("db.user"));
	}

	/** The schema name, e.g. dbo, or empty. */
	public static String getRawSchema() {
		return getProperty("db.schema");
	}

	/** The prefix written before table names: the schema and a dot, or empty. */
	public static String getSchema() {
		String schema = getRawSchema();
		return schema.isEmpty() ? "" : schema + ".";
	}

	/** The text (a table name, an aliased table or a join) with the schema prefix before it. */
	public static String getSchema(String text) {
		return getSchema() + text;
	}

	/** The text with each quote character doubled, for use between two of them. */
	public static String getQuotedString(String text, char quote) {
		return text.replace(String.valueOf(quote), String.valueOf(quote) + quote);
	}

	/** The text with each ' doubled, for use inside '...' in SQL. */
	public static String getQuotedString(String text) {
		return getQuotedString(text, '\'');
	}

	public static String getWebApplicationAddress() {
		return getProperty("web.address");
	}

	public static char getNumberGroupSeparator() {
		return DecimalFormatSymbols.getInstance().getGroupingSeparator();
	}

	/** A system preference, or null when it is not set. */
	public static String getSystemPreference(String key) {
		return getProperty("system." + key);
	}

	public static String getSystemPreference(String key, String defaultValue) {
		return settings.getProperty("system." + key, defaultValue);
	}

	public static int getSystemPreferenceInt(String key, int defaultValue) {
		try {
			return Integer.parseInt(getSystemPreference(key, "" + defaultValue).trim());
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean getSystemPreferencesBoolean(String key, boolean defaultValue) {
		return toBoolean(getSystemPreference(key), defaultValue);
	}

	public static String getUserPreference(String key, String defaultValue) {
		return settings.getProperty("user." + key, defaultValue);
	}

	public static boolean getUserPreference(String key, boolean defaultValue) {
		return toBoolean(getProperty("user." + key), defaultValue);
	}

	/** Sets a user preference for this run. */
	public static void setUserPreference(String key, String value) {
		setProperty("user." + key, value);
	}

	/** The user preference, else the system preference, else the default. */
	public static String getUserOrSystemPreference(String key, String defaultValue) {
		return getUserPreference(key, getSystemPreference(key, defaultValue));
	}

	public static boolean getUserOrSystemPreference(String key, boolean defaultValue) {
		return getUserPreference(key, getSystemPreferencesBoolean(key, defaultValue));
	}

	/** 1, Y, T, Yes or True (any case) are true; null gives the default. */
	private static boolean toBoolean(String value, boolean defaultValue) {
		return value == null ? defaultValue : value.trim().matches("(?i)1|y|t|yes|true");
	}

	/** The icon at that path of the class path, or null. */
	public static ImageIcon getIcon(String path) {
		URL url = ANDARSettings.class.getResource(path.startsWith("/") ? path : "/" + path);
		return url == null ? null : new ImageIcon(url);
	}

	/** The image at that path of the class path, or null. */
	public static Image getImage(String path) {
		ImageIcon icon = getIcon(path);
		return icon == null ? null : icon.getImage();
	}

	/** The frame of the active window, or null. */
	public static Frame getFrameInFocus() {
		Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		while (w != null && !(w instanceof Frame)) {
			w = w.getOwner();
		}
		return (Frame)w;
	}

	/** Shows the wait cursor (or the normal one) on the window of a component or of an event's source. */
	public static void setCursorBusy(Object source, boolean busy) {
		if (source instanceof EventObject) {
			source = ((EventObject)source).getSource();
		}
		if (source instanceof Component) {
			Window w = SwingUtilities.getWindowAncestor((Component)source);
			Component c = w != null ? w : (Component)source;
			c.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
		}
	}

	/** Opens the address in the desktop's web browser, else prints it. */
	public static void iNetAccess(String address) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(address));
				return;
			}
		}
		catch (Exception e) {
			ALog.err("ANDARSettings.iNetAccess: " + e.getMessage());
		}
		System.out.println("Browse: " + address);
	}

	/** Opens a new mail to the address in the desktop's mail program, else prints it. */
	public static void composeEmail(String address) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				Desktop.getDesktop().mail(new URI("mailto", address, null));
				return;
			}
		}
		catch (Exception e) {
			ALog.err("ANDARSettings.composeEmail: " + e.getMessage());
		}
		System.out.println("Mail to: " + address);
	}
}
