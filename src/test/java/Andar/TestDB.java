package Andar;

/**
 * Points the settings at one in-memory H2 database (SQL Server mode) before the
 * first connection; every test class calls use() first. The schema and its seed rows are created on
 * the first connection, so tests add rows under names of their own.
 */
public final class TestDB {

	static {
		ANDARSettings.setProperty("db.url", "jdbc:h2:mem:reachtest;MODE=MSSQLServer;"
			+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE");
		ANDARSettings.setProperty("ANDAR.user.name", "TESTER");
		// The desktop browser and mail calls (ANDARSettings.iNetAccess, composeEmail) load GTK; the
		// same version JavaFX loads keeps the JavaFX panels working whichever test runs first.
		System.setProperty("jdk.gtk.version", "3");
	}

	private TestDB() {
	}

	public static void use() {
	}

	/** The number the query counts, e.g. SELECT COUNT(*) ..., with the values for its parameters. */
	public static int count(String sql, Object... values) {
		ANDARDB db = new ANDARDB();
		db.executeSQLQuery(sql, values);
		int n = db.read().getInt(1);
		db.free();
		return n;
	}
}
