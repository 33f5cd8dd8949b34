package Andar;

/**
 * Points the settings at one in-memory H2 database (SQL Server mode, as design.md gives) before the
 * first connection; every test class calls use() first. The schema and its seed rows are created on
 * the first connection, so tests add rows under names of their own.
 */
public final class TestDB {

	static {
		ANDARSettings.setProperty("db.url", "jdbc:h2:mem:reachtest;MODE=MSSQLServer;"
			+ "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE");
		ANDARSettings.setProperty("ANDAR.user.name", "TESTER");
	}

	private TestDB() {
	}

	public static void use() {
	}
}
