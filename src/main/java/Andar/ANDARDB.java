package Andar;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The database layer: plain JDBC on the connection the settings name (db.url, db.user,
 * db.password), shared by every instance. On an empty database the script /Reach/schema.sql is
 * run first.
 * <p>
 * A plain instance (<code>new ANDARDB()</code>) runs the SQL it is given and describes the columns
 * of its last query. A table class extends it, names its table (<code>super("TableName")</code>)
 * and keeps the table's columns as its fields, numbered from 1; its key is the table's PRIMARY KEY.
 * New SQL built here takes its values as parameters.
 */
public class ANDARDB {

	/** Event field numbers of the change events sent after a write, update or delete. */
	public static final int RECORD_ADDED = -1;
	public static final int RECORD_UPDATED = -2;
	public static final int RECORD_DELETED = -3;

	/** When true, a query is run for its columns only: its rows are not kept for read(). */
	public boolean notContinuous = false;

	private static Connection connection;
	/** Columns, key and defaults of each table, read once; instances take copies of the fields. */
	private static final Map<String, ANDARDB> tables = new HashMap<>();
	private static final Map<String, List<ANDARDBRecordChangeListener>> listeners = new ConcurrentHashMap<>();

	private String dbName = "";
	private final boolean isTable;
	/** Field descriptions; index 0 holds null so that field numbers start at 1. */
	private Vector<ANDARDBField> fields = new Vector<>();
	private String[] keyNames = new String[0];
	private Object[] defaults;
	/** Describes the rows of the current query. */
	private ANDARDB layout = this;
	private Statement statement;
	private ResultSet resultSet;
	private int maxRows = 0;
	private int scrollType = ResultSet.TYPE_FORWARD_ONLY;
	private int concurrency = ResultSet.CONCUR_READ_ONLY;
	private final Map<String, Object> clientProperties = new HashMap<>();

	public ANDARDB() {
		isTable = false;
		fields.add(null);
	}

	public ANDARDB(String tableName) {
		isTable = true;
		dbName = tableName;
		ANDARDB table = getTable(tableName);
		fields.add(null);
		if (table != null) {
			for (int i = 1; i < table.fields.size(); i++) {
				fields.add((ANDARDBField)table.fields.get(i).clone());
			}
			keyNames = table.keyNames;
			defaults = table.defaults;
		}
	}

	private static synchronized ANDARDB getTable(String tableName) {
		ANDARDB table = tables.get(tableName.toUpperCase());
		if (table == null) {
			String sql = "SELECT * FROM " + ANDARSettings.getSchema(tableName) + " WHERE 1 = 0";
			try (Statement s = getConnection().createStatement(); ResultSet rs = s.executeQuery(sql)) {
				ResultSetMetaData md = rs.getMetaData();
				table = new ANDARDB();
				table.fields = getFields(md);
				table.keyNames = getKeyNames(md.getSchemaName(1), md.getTableName(1));
				table.defaults = getDefaults(md.getSchemaName(1), md.getTableName(1), table.fields);
				tables.put(tableName.toUpperCase(), table);
			}
			catch (SQLException e) {
				printQuery(e.getMessage(), sql);
			}
		}
		return table;
	}

	/** The PRIMARY KEY columns in key order. */
	private static String[] getKeyNames(String schema, String table) throws SQLException {
		Map<Integer, String> key = new TreeMap<>();
		try (ResultSet pk = connection.getMetaData().getPrimaryKeys(null, schema, table)) {
			while (pk.next()) {
				key.put(pk.getInt("KEY_SEQ"), pk.getString("COLUMN_NAME"));
			}
		}
		return key.values().toArray(new String[0]);
	}

	/** The column defaults of the table, evaluated once; null where a column has none. */
	private static Object[] getDefaults(String schema, String table, Vector<ANDARDBField> fields) throws SQLException {
		Object[] values = new Object[fields.size()];
		List<Integer> numbers = new ArrayList<>();
		StringJoiner select = new StringJoiner(", ", "SELECT ", "");
		try (ResultSet cols = connection.getMetaData().getColumns(null, schema, table, null)) {
			while (cols.next()) {
				if (cols.getString("COLUMN_DEF") != null) {
					numbers.add(cols.getInt("ORDINAL_POSITION"));
					select.add(cols.getString("COLUMN_DEF"));
				}
			}
		}
		if (!numbers.isEmpty()) {
			try (Statement s = connection.createStatement(); ResultSet rs = s.executeQuery(select.toString())) {
				rs.next();
				for (int i = 0; i < numbers.size(); i++) {
					int n = numbers.get(i);
					values[n] = getValue(rs, i + 1, fields.get(n).getDataType());
				}
			}
		}
		return values;
	}

	/** The shared connection; on an empty database the schema script is run first. */
	private static synchronized Connection getConnection() throws SQLException {
		if (connection == null || connection.isClosed()) {
			Connection c = DriverManager.getConnection(ANDARSettings.getProperty("db.url"),
					ANDARSettings.getProperty("db.user"), ANDARSettings.getProperty("db.password"));
			try (Statement s = c.createStatement();
					ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA <> 'INFORMATION_SCHEMA'")) {
				rs.next();
				if (rs.getInt(1) == 0) {
					s.execute("RUNSCRIPT FROM 'classpath:/Reach/schema.sql' CHARSET 'UTF-8'");
					// The user who starts on the empty database gets the rights of group ADMIN.
					try (PreparedStatement ps = c.prepareStatement("INSERT INTO SSUserToGroup (groupName, username) VALUES ('ADMIN', ?)")) {
						ps.setString(1, ANDARSettings.getUserName().trim().toUpperCase());
						ps.executeUpdate();
					}
				}
			}
			catch (SQLException e) {
				// Not kept, so that the next use tries again and reports the fault again.
				c.close();
				throw e;
			}
			connection = c;
		}
		return connection;
	}

	private static Vector<ANDARDBField> getFields(ResultSetMetaData md) throws SQLException {
		Vector<ANDARDBField> v = new Vector<>();
		v.add(null);
		for (int i = 1; i <= md.getColumnCount(); i++) {
			v.add(new ANDARDBField(md.getColumnLabel(i), getDataType(md.getColumnType(i)),
					md.isNullable(i) != ResultSetMetaData.columnNoNulls, md.getColumnDisplaySize(i)));
		}
		return v;
	}

	/** Folds the JDBC types into those ANDARDBRecord handles. */
	private static int getDataType(int type) {
		switch (type) {
		case Types.NCHAR: return Types.CHAR;
		case Types.NVARCHAR: return Types.VARCHAR;
		case Types.CLOB: case Types.NCLOB: case Types.LONGNVARCHAR: return Types.LONGVARCHAR;
		case Types.BINARY: case Types.VARBINARY: case Types.BLOB: return Types.LONGVARBINARY;
		case Types.NUMERIC: return Types.DECIMAL;
		case Types.FLOAT: case Types.REAL: return Types.DOUBLE;
		default: return type;
		}
	}

	private static Object getValue(ResultSet rs, int i, int type) throws SQLException {
		switch (type) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: return rs.getString(i);
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return rs.getObject(i, Integer.class);
		case Types.DECIMAL: return rs.getBigDecimal(i);
		case Types.DOUBLE: return rs.getObject(i, Double.class);
		case Types.LONGVARBINARY: return rs.getBytes(i);
		default: return rs.getObject(i);
		}
	}

	/** Sets parameter p from field i of rec, converted to the type of column field f. */
	private static void setParameter(PreparedStatement ps, int p, ANDARDBField f, ANDARDBRecord rec, int i) throws SQLException {
		switch (f.getDataType()) {
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: ps.setString(p, rec.getFieldString(i)); break;
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: ps.setInt(p, rec.getFieldInt(i)); break;
		case Types.DECIMAL: ps.setBigDecimal(p, rec.getFieldBigDecimal(i)); break;
		case Types.DOUBLE: ps.setDouble(p, rec.getDouble(i)); break;
		case Types.LONGVARBINARY: ps.setBytes(p, rec.getFieldBytes(i)); break;
		default: ps.setObject(p, rec.getFieldObject(i));
		}
	}

	private ANDARDBRecord getRecord(ResultSet rs, ANDARDB db) throws SQLException {
		ANDARDBRecord rec = new ANDARDBRecord(db);
		for (int i = 1; i <= db.getNumberOfFields(); i++) {
			rec.setField(i, getValue(rs, i, db.getField(i).getDataType()));
		}
		return rec;
	}

	public String getDBName() {
		return dbName;
	}

	public void setDBName(String dbName) {
		this.dbName = dbName;
	}

	public int getNumberOfFields() {
		return fields.size() - 1;
	}

	public ANDARDBField getField(int i) {
		return fields.get(i);
	}

	/** The field descriptions, read from 1 (index 0 holds null). */
	public List<ANDARDBField> getDBFields() {
		return fields;
	}

	/** The number of the field of that name (case ignored), or 0; a miss is reported when asked. */
	public int findField(String name, boolean report) {
		for (int i = 1; i <= getNumberOfFields(); i++) {
			if (getField(i).getFieldName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		if (report) {
			System.out.println("ANDARDB.findField: " + name + " not in " + dbName);
		}
		return 0;
	}

	/** Sets the column defaults of the table in the fields of rec that have their names. */
	public void setDefaultValues(ANDARDBRecord rec) {
		for (int i = 1; defaults != null && i < defaults.length; i++) {
			int f = rec.findField(getField(i).getFieldName());
			if (defaults[i] != null && f > 0) {
				rec.setField(f, defaults[i]);
			}
		}
	}

	/** A record of the key fields, numbered 1..k in key order. */
	public ANDARDBRecord getUniqueKey() {
		return new ANDARDBRecord(this, keyNames);
	}

	/** A record with the fields of the current query (or of the table), without values. */
	public ANDARDBRecord getRecordFromFields() {
		return new ANDARDBRecord(layout);
	}

	/** Pairs {column number, field number in rec} of the columns rec holds, all or key only. */
	private List<int[]> getPairs(ANDARDBRecord rec, boolean keyOnly) {
		List<int[]> pairs = new ArrayList<>();
		for (int t = 1; t <= getNumberOfFields(); t++) {
			String name = getField(t).getFieldName();
			int r = rec.findField(name);
			if (r > 0 && (!keyOnly || Arrays.stream(keyNames).anyMatch(name::equalsIgnoreCase))) {
				pairs.add(new int[] {t, r});
			}
		}
		return pairs;
	}

	/** The columns that find rec's rows: the key when rec holds all of it, else every column it holds. */
	private List<int[]> getWherePairs(ANDARDBRecord rec) {
		List<int[]> key = getPairs(rec, true);
		return key.size() == keyNames.length && keyNames.length > 0 ? key : getPairs(rec, false);
	}

	private String getColumns(List<int[]> pairs, String separator, String suffix) {
		StringJoiner j = new StringJoiner(separator);
		for (int[] p : pairs) {
			j.add(ANDARDBField.bracketField(getField(p[0]).getFieldName(), false) + suffix);
		}
		return j.toString();
	}

	private int setParameters(PreparedStatement ps, int p, List<int[]> pairs, ANDARDBRecord rec) throws SQLException {
		for (int[] pair : pairs) {
			setParameter(ps, p++, getField(pair[0]), rec, pair[1]);
		}
		return p;
	}

	/** The row whose key (or other columns) equal the fields of key, or null. */
	public ANDARDBRecord chain(ANDARDBRecord key) {
		List<int[]> where = getWherePairs(key);
		if (where.isEmpty()) {
			return null;
		}
		String sql = "SELECT * FROM " + ANDARSettings.getSchema(dbName) + " WHERE " + getColumns(where, " AND ", " = ?");
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			setParameters(ps, 1, where, key);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? getRecord(rs, this) : null;
		}
		catch (SQLException e) {
			printQuery(e.getMessage(), sql);
			return null;
		}
	}

	/** The first row whose first key field equals keyText, or null. */
	public ANDARDBRecord chain(String keyText) {
		ANDARDBRecord key = new ANDARDBRecord(this, keyNames[0]);
		key.setField(1, keyText);
		return chain(key);
	}

	/** Inserts the columns rec holds; false when the row can't be written (e.g. its key exists). */
	public boolean write(ANDARDBRecord rec) {
		List<int[]> cols = getPairs(rec, false);
		String sql = "INSERT INTO " + ANDARSettings.getSchema(dbName) + " (" + getColumns(cols, ", ", "")
				+ ") VALUES (" + String.join(", ", Collections.nCopies(cols.size(), "?")) + ")";
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			setParameters(ps, 1, cols, rec);
			ps.executeUpdate();
		}
		catch (SQLException e) {
			printQuery(e.getMessage(), sql);
			return false;
		}
		fireChange(rec, RECORD_ADDED);
		return true;
	}

	/** Sets the columns rec holds in the rows key finds; returns the number of rows changed. */
	public int update(ANDARDBRecord key, ANDARDBRecord rec) {
		List<int[]> where = getWherePairs(key);
		List<int[]> set = getPairs(rec, false);
		if (where.isEmpty() || set.isEmpty()) {
			return 0;
		}
		String sql = "UPDATE " + ANDARSettings.getSchema(dbName) + " SET " + getColumns(set, ", ", " = ?")
				+ " WHERE " + getColumns(where, " AND ", " = ?");
		return change(sql, set, rec, where, key, rec, RECORD_UPDATED);
	}

	/** Deletes the rows key finds; returns their number. */
	public int delete(ANDARDBRecord key) {
		List<int[]> where = getWherePairs(key);
		if (where.isEmpty()) {
			return 0;
		}
		String sql = "DELETE FROM " + ANDARSettings.getSchema(dbName) + " WHERE " + getColumns(where, " AND ", " = ?");
		return change(sql, new ArrayList<>(), key, where, key, key, RECORD_DELETED);
	}

	private int change(String sql, List<int[]> set, ANDARDBRecord rec, List<int[]> where, ANDARDBRecord key, ANDARDBRecord changed, int kind) {
		int rows;
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			setParameters(ps, setParameters(ps, 1, set, rec), where, key);
			rows = ps.executeUpdate();
		}
		catch (SQLException e) {
			printQuery(e.getMessage(), sql);
			return 0;
		}
		if (rows > 0) {
			fireChange(changed, kind);
		}
		return rows;
	}

	/**
	 * Registers a listener told of every write, update and delete done on this table through any
	 * instance: the event holds the record and RECORD_ADDED, RECORD_UPDATED or RECORD_DELETED as
	 * its field number.
	 */
	public void addDBRecordChangeListener(ANDARDBRecordChangeListener listener) {
		listeners.computeIfAbsent(dbName.toUpperCase(), k -> new CopyOnWriteArrayList<>()).add(listener);
	}

	public void removeDBRecordChangeListener(ANDARDBRecordChangeListener listener) {
		listeners.getOrDefault(dbName.toUpperCase(), new ArrayList<>()).remove(listener);
	}

	private void fireChange(ANDARDBRecord rec, int kind) {
		ANDARDBRecordChangeEvent event = new ANDARDBRecordChangeEvent(rec, rec, kind);
		for (ANDARDBRecordChangeListener l : listeners.getOrDefault(dbName.toUpperCase(), new ArrayList<>())) {
			l.recordChanged(event);
		}
	}

	/**
	 * Runs a query; its rows are then read with read(). Values for the ? of new SQL are given as
	 * parameters.
	 */
	public void tryExecuteSQLQuery(String sql, Object... parameters) throws SQLException {
		free();
		if (parameters.length == 0) {
			statement = getConnection().createStatement(scrollType, concurrency);
			statement.setMaxRows(maxRows);
			resultSet = statement.executeQuery(sql);
		}
		else {
			PreparedStatement ps = getConnection().prepareStatement(sql, scrollType, concurrency);
			statement = ps;
			ps.setMaxRows(maxRows);
			for (int i = 0; i < parameters.length; i++) {
				ps.setObject(i + 1, parameters[i]);
			}
			resultSet = ps.executeQuery();
		}
		Vector<ANDARDBField> columns = getFields(resultSet.getMetaData());
		layout = this;
		if (!isTable) {
			fields = columns;
		}
		else if (!sameNames(columns)) {
			// The rows are not the table's columns: they get a layout of their own.
			layout = new ANDARDB();
			layout.dbName = dbName;
			layout.fields = columns;
		}
		if (notContinuous) {
			free();
		}
	}

	private boolean sameNames(Vector<ANDARDBField> columns) {
		for (int i = 1; i < columns.size(); i++) {
			if (i >= fields.size() || !columns.get(i).getFieldName().equalsIgnoreCase(getField(i).getFieldName())) {
				return false;
			}
		}
		return columns.size() == fields.size();
	}

	/** Runs a query as tryExecuteSQLQuery does; an error is printed and gives false. */
	public boolean executeSQLQuery(String sql, Object... parameters) {
		try {
			tryExecuteSQLQuery(sql, parameters);
			return true;
		}
		catch (SQLException e) {
			printQuery(e.getMessage(), sql);
			return false;
		}
	}

	/** Runs a query; when scrollable is false its result set is forward only. */
	public boolean executeSQLQuery(boolean scrollable, String sql) {
		int type = scrollType;
		if (!scrollable) {
			scrollType = ResultSet.TYPE_FORWARD_ONLY;
		}
		boolean done = executeSQLQuery(sql);
		scrollType = type;
		return done;
	}

	/** Runs an INSERT, UPDATE, DELETE or other statement; returns the row count, or -1 on error. */
	public int executeSQL(String sql, Object... parameters) {
		try (PreparedStatement ps = getConnection().prepareStatement(sql)) {
			for (int i = 0; i < parameters.length; i++) {
				ps.setObject(i + 1, parameters[i]);
			}
			return ps.executeUpdate();
		}
		catch (SQLException e) {
			printQuery(e.getMessage(), sql);
			return -1;
		}
	}

	/** The next row of the current query, or null after the last. */
	public ANDARDBRecord read() {
		if (resultSet == null) {
			return null;
		}
		try {
			return resultSet.next() ? getRecord(resultSet, layout) : null;
		}
		catch (SQLException e) {
			ALog.err("ANDARDB.read: " + e.getMessage());
			return null;
		}
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	/** Closes the current query. */
	public void free() {
		try {
			if (statement != null) {
				statement.close();
			}
		}
		catch (SQLException e) {
			ALog.err("ANDARDB.free: " + e.getMessage());
		}
		statement = null;
		resultSet = null;
	}

	public int getMaxRows() {
		return maxRows;
	}

	/** The most rows later queries return; 0 for all. */
	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	/** The ResultSet type of later queries. */
	public void setScrollType(int scrollType) {
		this.scrollType = scrollType;
	}

	/** The ResultSet concurrency of later queries. */
	public void setConcurrency(int concurrency) {
		this.concurrency = concurrency;
	}

	/** Whether the current result set can go back to its start. */
	public boolean isResetable() {
		try {
			return resultSet != null && resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY;
		}
		catch (SQLException e) {
			return false;
		}
	}

	/** Moves the current result set back before its first row. */
	public void tryReset() throws SQLException {
		resultSet.beforeFirst();
	}

	/**
	 * Makes the current result set readable from this thread. The connection is shared by every
	 * thread, so there is nothing to move.
	 */
	public void putToCurrentThread() {
	}

	public Object getClientProperty(String key) {
		return clientProperties.get(key);
	}

	public void putClientProperty(String key, Object value) {
		clientProperties.put(key, value);
	}

	/** Whether SQL messages go unseen: no one is at a screen. */
	public static boolean isSilent() {
		return java.awt.GraphicsEnvironment.isHeadless() || Andar_2.isWebIntialized();
	}

	/** The SQL with its main clauses on lines of their own ("null" for none). */
	public static String getFormattedQuery(String sql) {
		return String.valueOf(sql).replaceAll("(?i)\\s+(FROM|WHERE|GROUP BY|HAVING|ORDER BY|UNION)\\b", "\n$1");
	}

	public static void printQuery(String title, String sql) {
		System.out.println(title + "\n" + getFormattedQuery(sql));
	}
}
