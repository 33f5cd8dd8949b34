/*
 * Tests the data layer against the test database set up once by TestDB.use. It covers writing,
 * reading, updating and deleting TableMaster rows by key, stepping through query rows, turning
 * records into CSV and XML and back, copying fields by name between layouts, and preference
 * lookups with defaults. Rows written use table numbers 9901 and 9902, and the 9901 rows are
 * deleted within their tests.
 */
package Andar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Reach.TableMaster;

import java.io.StringReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.xml.sax.InputSource;

/**
 * The data core as the program joins it: table classes, records read and written through ANDARDB,
 * query rows, CSV lines, copies between layouts and settings.
 */
class DataCoreTest {

	@BeforeAll
	static void useDatabase() {
		TestDB.use();
	}

	/** A new TableMaster row of table 9901 written through the table class; its key record. */
	private static ANDARDBRecord writeEntry(TableMaster tm, String entry) {
		// Defaults are set before the three fields, so write gets a full row; the returned
		// unique-key record, filled from the row, serves chain, update and delete.
		ANDARDBRecord rec = new ANDARDBRecord(tm);
		rec.initializeValues(ANDARDBRecord.DEFAULT_DB);
		rec.setField(TableMaster.tableNumber, 9901);
		rec.setField(TableMaster.tableEntry, entry);
		rec.setField(TableMaster.description, "first");
		assertTrue(tm.write(rec));
		ANDARDBRecord key = tm.getUniqueKey();
		key.copyFields(rec);
		return key;
	}

	@Test
	void recordIsWrittenChangedAndFoundAgainByItsKeyWithChangeEvents() {
		TableMaster tm = new TableMaster();
		List<Integer> events = new ArrayList<>();
		// Each event's getFieldNumber carries RECORD_ADDED, RECORD_UPDATED or RECORD_DELETED here,
		// so the list shows the order of the three changes.
		ANDARDBRecordChangeListener listener = e -> events.add(e.getFieldNumber());
		tm.addDBRecordChangeListener(listener);
		ANDARDBRecord key = writeEntry(tm, "Changed");

		ANDARDBRecord found = tm.chain(key);
		found.setField(TableMaster.description, "second");
		// update takes the key and the changed record and returns the number of rows changed, 1
		// here.
		assertEquals(1, tm.update(key, found));
		assertEquals("second", tm.chain(key).getString(TableMaster.description));
		assertEquals(1, tm.delete(key));
		tm.removeDBRecordChangeListener(listener);
		assertEquals(List.of(ANDARDB.RECORD_ADDED, ANDARDB.RECORD_UPDATED, ANDARDB.RECORD_DELETED), events);
	}

	@Test
	void missingKeyIsNotFoundAndNothingIsChangedOrDeleted() {
		TableMaster tm = new TableMaster();
		ANDARDBRecord key = writeEntry(tm, "Missing");
		// chain with the string "9901" finds a row by the table number alone.
		assertEquals(9901, tm.chain("9901").getInt(TableMaster.tableNumber));
		assertEquals(1, tm.delete(key));

		// Once the row is deleted, chain returns null, and update and delete both report 0 rows
		// rather than failing.
		assertNull(tm.chain(key));
		ANDARDBRecord rec = new ANDARDBRecord(tm);
		rec.copyFields(key);
		assertEquals(0, tm.update(key, rec));
		assertEquals(0, tm.delete(key));
	}

	@Test
	void rowsOfAQueryAreReadOneByOne() {
		ANDARDB db = new ANDARDB();
		for (String entry : new String[] {"B", "A", "C"})
			db.executeSQL("INSERT INTO TableMaster (tableNumber, tableEntry, description) VALUES (9902, ?, ?)", entry, "Entry " + entry);
		// Entries are inserted B, A, C, and the ORDER BY makes them read A, B, C; read returns
		// null after the last row, which ends the loop.
		assertTrue(db.executeSQLQuery("SELECT tableEntry, description FROM TableMaster WHERE tableNumber = ? ORDER BY tableEntry", 9902));
		// A record built on the ANDARDB after the query takes its field names from the result's
		// columns.
		assertEquals("tableEntry,description", new ANDARDBRecord(db).getFieldNamesAsCSV());
		List<String> read = new ArrayList<>();
		for (ANDARDBRecord row = db.read(); row != null; row = db.read())
			read.add(row.getString(1) + "=" + row.getString(2));
		db.free();
		assertEquals(List.of("A=Entry A", "B=Entry B", "C=Entry C"), read);
	}

	@Test
	void typedValuesGoOutAsACsvLineAndAsXmlAndComeBack() throws Exception {
		ANDARDB db = new ANDARDB();
		// One row with six typed columns; its toString is the CSV line, where numbers are bare
		// (DECIMAL(9,2) gives 12.50), characters are quoted, and the VARBINARY is B followed by
		// its signed bytes split by |, so 0x41, 0xFF, 0x80 become 65, -1, -128.
		db.executeSQLQuery("SELECT CAST(7 AS INT) AS n, CAST(12.5 AS DECIMAL(9,2)) AS amount, CAST('1' AS CHAR(1)) AS flag, "
				+ "CAST('20250314' AS CHAR(8)) AS visitDate, CAST(X'41FF80' AS VARBINARY(3)) AS data, 'say \"hi\", twice' AS text");
		ANDARDBRecord row = db.read();
		db.free();
		String line = row.toString();
		assertEquals("n,amount,flag,visitDate,data,text", row.getFieldNamesAsCSV());
		assertEquals("7,12.50,\"1\",\"20250314\",B|65|-1|-128,\"say \"\"hi\"\", twice\"", line);

		// initializeFromCSVString returns null when every field parsed; 12.5 is compared with
		// compareTo, as the value comes back with scale 2.
		ANDARDBRecord back = db.getRecordFromFields();
		assertNull(back.initializeFromCSVString(line));
		assertEquals(7, back.getInt(1));
		assertEquals(0, new BigDecimal("12.5").compareTo(back.getFieldBigDecimal(2)));
		assertTrue(back.getFieldBoolean(3));
		assertEquals("20250314", back.getString(4));
		assertArrayEquals(new byte[] {65, -1, -128}, back.getFieldBytes(5));
		assertEquals("say \"hi\", twice", back.getString(6));

		// The record's XML, read back as an import reads it.
		StringBuilder xml = new StringBuilder();
		// exportXML writes the record, and XMLANDARDBRecordImporter fills the empty record from
		// the SAX events; the bytes and the quoted text must survive.
		row.exportXML(xml, false);
		ANDARDBRecord fromXml = db.getRecordFromFields();
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml.toString())), new XMLANDARDBRecordImporter(null, fromXml));
		assertArrayEquals(new byte[] {65, -1, -128}, fromXml.getFieldBytes(5));
		assertEquals("say \"hi\", twice", fromXml.getString(6));

		// A BIGINT beyond the int range comes back too.
		db.executeSQLQuery("SELECT CAST(0 AS BIGINT) AS phone");
		ANDARDBRecord phone = db.read();
		db.free();
		assertNull(phone.initializeFromCSVString("18015551234"));
		assertEquals(18015551234L, phone.getFieldObject(1));
	}

	@Test
	void badValueInACsvLineGivesItsFieldsMessageAndKeepsTheValue() {
		ANDARDB db = new ANDARDB();
		db.executeSQLQuery("SELECT 'a' AS name, CAST(3 AS INT) AS count");
		ANDARDBRecord rec = db.read();
		db.free();
		// The second field, three, is not a number: the single message names the field as
		// "count:", the bad field keeps its earlier 3, and the first field still becomes b.
		String[] errors = rec.initializeFromCSVString("\"b\",three");
		assertEquals(1, errors.length);
		assertTrue(errors[0].startsWith("count:"), errors[0]);
		assertEquals("b", rec.getString(1));
		assertEquals(3, rec.getInt(2));
	}

	@Test
	void fieldsAreCopiedByNameBetweenTwoLayouts() {
		ANDARDBRecord entry = new ANDARDBRecord(new TableMaster());
		entry.initializeValues();
		entry.setFields(9903, "Copied", "Cp", "Copied entry", "data");
		ANDARDB db = new ANDARDB();
		// WHERE 1 = 0 returns no rows but still gives the column layout for getRecordFromFields.
		db.executeSQLQuery("SELECT description, CAST('' AS VARCHAR(10)) AS other, tableEntry FROM TableMaster WHERE 1 = 0");
		ANDARDBRecord target = db.getRecordFromFields();

		// For each target field the mapping holds the source field of the same name; position 0
		// and the unmatched other column hold 0.
		assertArrayEquals(new int[] {0, TableMaster.description, 0, TableMaster.tableEntry}, target.getCopyMapping(entry));
		target.copyFields(entry);
		assertEquals("Copied entry", target.getString(1));
		assertEquals("", target.getString(2));
		assertEquals("Copied", target.getString(3));
	}

	@Test
	void preferencesFallBackToTheCallsDefaultWhenTheKeyIsAbsent() {
		// Properties are set directly under system. and user. prefixes: the system getter reads
		// 12, getUserOrSystemPreference prefers the user's 15, and an absent key gives each
		// getter's own default, typed as asked.
		ANDARSettings.setProperty("system.Core.rows", "12");
		ANDARSettings.setProperty("user.Core.rows", "15");
		assertEquals(12, ANDARSettings.getSystemPreferenceInt("Core.rows", 5));
		assertEquals("15", ANDARSettings.getUserOrSystemPreference("Core.rows", "5"));
		assertEquals(5, ANDARSettings.getSystemPreferenceInt("Core.absent", 5));
		assertEquals("5", ANDARSettings.getUserOrSystemPreference("Core.absent", "5"));
		assertTrue(ANDARSettings.getSystemPreferencesBoolean("Core.absent", true));
		assertFalse(ANDARSettings.getUserPreference("Core.absent", false));
	}
}
