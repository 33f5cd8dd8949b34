/*
 * Round-trips a small tree of Executive Plus components through the export file and the import
 * review window, using the test database. Each test starts from the same rows: a parent and a
 * child whose operations open each other, two fields of the parent, and one style sheet, with TEXT
 * in several text columns. export() writes the file as the Export button would. rows() takes a
 * snapshot of every Xep row, leaving out audit columns. review() reads a file into the review
 * window on the event thread. The tests check three things: a delete followed by a reimport
 * restores the rows, names changed in the review carry through to fields, operations and style,
 * and malformed files are refused with a message.
 */
package Reach.ExecutivePlus;

import static Andar.TestUI.find;
import static Andar.TestUI.onEDT;
import static Andar.TestUI.popup;
import static Andar.TestUI.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.TestDB;

import Reach.EPComponents;
import Reach.EPFields;
import Reach.EPOperations;
import Reach.StyleSheets;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EPExportImportTest {
	/**
	 * Mixes XML-special characters, both quote kinds, a percent and a plus sign, non-ASCII
	 * letters, a newline and a tab, so the export must escape each one and the import must restore
	 * it; it is stored in a header, a component comment, a column tooltip and an operation
	 * tooltip.
	 */
	static final String TEXT = "x < y & \"z\" 'q' 100% +1 é €\nline 2\ttab";

	/**
	 * JUnit gives each test a fresh temporary folder, so exported files of different tests never
	 * meet.
	 */
	@TempDir
	Path dir;
	private final ANDARDB db = new ANDARDB();

	@BeforeEach
	void components() {
		TestDB.use();
		// Clears Xep rows left by an earlier run, so the inserts below don't meet keys that are
		// already taken.
		delete();
		db.executeSQL("INSERT INTO StyleSheets (styleName, header, footer) VALUES ('Xep Style', ?, '</table>')", TEXT);
		// The child has an empty comment and an empty style name, so the export carries empty
		// values as well as TEXT.
		db.executeSQL("INSERT INTO EPComponents (componentName, componentType, componentText, componentComment, styleName)"
				+ " VALUES ('Xep Parent', 'SQL', 'SELECT 1', ?, 'Xep Style'), ('Xep Child', 'SQL', 'SELECT 2', '', '')", TEXT);
		// Field a carries TEXT, markup in its header and a table master number; field b has only
		// empty and zero values, so both kinds make the round trip.
		db.executeSQL("INSERT INTO EPFields (componentName, fieldName, columnHeader, columnTooltip, tableMasterNumber)"
				+ " VALUES ('Xep Parent', 'a', 'A & <b>', ?, 523), ('Xep Parent', 'b', 'B', '', 0)", TEXT);
		// The child opens its parent again: the export gathers each component once.
		db.executeSQL("INSERT INTO EPOperations (componentName, buttonName, tooltip, operationComponent, doubleClick)"
				+ " VALUES ('Xep Parent', 'Open', ?, 'Xep Child', '1'), ('Xep Child', 'Back', '', 'Xep Parent', '0')", TEXT);
	}

	/**
	 * The LIKE pattern limits the delete to the Xep rows of the three component tables and the
	 * style sheets; the first test also calls this to empty them before the import.
	 */
	private void delete() {
		for (String table : new String[] {"EPComponents", "EPFields", "EPOperations"}) {
			db.executeSQL("DELETE FROM " + table + " WHERE componentName LIKE 'Xep %'");
		}
		db.executeSQL("DELETE FROM StyleSheets WHERE styleName LIKE 'Xep %'");
	}

	/** Exports the parent with its children and style sheets as the Export button does. */
	private Path export() {
		Path file = dir.resolve("parent.xep");
		// The exporter starts from the parent's record; its option record then gets the file name
		// and both include flags, so the child and the style sheet are written too.
		EPExporterAdd add = new EPExporterAdd(new EPComponents().chain("Xep Parent"));
		ANDARDBRecord options = add.getExportRec();
		options.setField(EPExporter.fFileName, file.toString());
		options.setField(EPExporter.fIncludeChildren, true);
		options.setField(EPExporter.fIncludeStyle, true);
		// doExport returning false fails the test here, before any file is read.
		assertTrue(add.doExport(options));
		add.dispose();
		return file;
	}

	/** Every row of the Xep components, style sheets, fields and operations, key order. */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Each query orders by its key columns, so two snapshots taken at different times list
		// their rows in the same order and compare as equal lists.
		for (String sql : new String[] {"SELECT * FROM EPComponents WHERE componentName LIKE 'Xep %' ORDER BY 1",
				"SELECT * FROM StyleSheets WHERE styleName LIKE 'Xep %' ORDER BY 1",
				"SELECT * FROM EPFields WHERE componentName LIKE 'Xep %' ORDER BY 1, 2",
				"SELECT * FROM EPOperations WHERE componentName LIKE 'Xep %' ORDER BY 1, 2"}) {
			db.executeSQLQuery(sql);
			for (ANDARDBRecord r = db.read(); r != null; r = db.read()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= r.getNumberOfFields(); i++) {
					// Audit fields are left out, so only the data columns take part in the
					// before/after comparison.
					if (!r.getField(i).isAuditField()) {
						// Each row becomes name=value| pairs, e.g. "componentName=Xep
						// Child|componentType=SQL|…", so equal lists mean equal values in every
						// compared column.
						row.append(r.getField(i).getFieldName()).append('=').append(r.getFieldObject(i)).append('|');
					}
				}
				rows.add(row.toString());
			}
		}
		return rows;
	}

	/** Reads the file into the review window. */
	private static EPImporterMaint review(Path file) throws Exception {
		EPImporter importer = new EPImporter();
		// importXML opens the review window, so it runs on the event thread; true means the file
		// was read.
		assertTrue(onEDT(() -> importer.importXML(file.toString())));
		return importer.importerMaint;
	}

	/** The component an operation opens. */
	private static String operation(String componentName, String buttonName) {
		EPOperations operations = new EPOperations();
		ANDARDBRecord key = operations.getUniqueKey();
		// The unique key is component name in position 1 and button name in position 2.
		key.setField(1, componentName);
		key.setField(2, buttonName);
		return operations.chain(key).getString(EPOperations.operationComponent);
	}

	@Test
	void exportedDeletedAndImportedComesBackFieldForField() throws Exception {
		List<String> before = rows();
		// Read as UTF-8, the encoding the non-ASCII characters of TEXT are compared in.
		String xml = new String(Files.readAllBytes(export()), "UTF-8");
		// The file must begin with the bare XML declaration, followed by the tree element whose
		// first attribute is md5.
		assertTrue(xml.startsWith("<?xml version=\"1.0\"?>\n<ExecutivePlusTree md5=\""), xml);
		// Splitting on the element yields one more piece than it has occurrences: two components
		// give three pieces, so the parent reached back from the child is not written twice.
		assertEquals(2, xml.split("<ExecutivePlus>").length - 1, "each component once");
		// With every Xep row gone, the import has to create them all again.
		delete();

		EPImporterMaint review = review(dir.resolve("parent.xep"));
		// doImport writes the reviewed rows; like the window's own action, it runs on the event
		// thread.
		assertTrue(onEDT(review::doImport));
		review.dispose();
		// The whole snapshot, TEXT columns included, must match the one taken before export.
		assertEquals(before, rows());
	}

	@Test
	void renamedInTheReviewItsFieldsOperationsAndStyleFollow() throws Exception {
		Path file = export();
		// Changed after the export, so finding 'kept' below shows the import left the original
		// rows alone.
		db.executeSQL("UPDATE EPComponents SET componentText = 'kept' WHERE componentName LIKE 'Xep %'");
		EPImporterMaint review = review(file);
		ANDARSFL list = find(review.getWindow(), ANDARSFL.class).get(0);
		onEDT(() -> {
			// In the review list, column 1 holds the component name and column 6 the style name;
			// row 0 is the parent and row 1 the child.
			list.setValueAt("Xep Copy", 0, 1);
			list.setValueAt("Xep Child Copy", 1, 1);
			list.setValueAt("Xep Style Copy", 0, 6);
			assertEquals("Xep Copy", list.getValueAt(0, 1).toString().trim(), "the list shows the new name");
			return review.doImport();
		});
		review.dispose();

		ANDARDBRecord copy = new EPComponents().chain("Xep Copy");
		// The copy carries the exported text, not the 'kept' written after the export.
		assertEquals("SELECT 1", copy.getString(EPComponents.componentText));
		assertEquals("Xep Style Copy", copy.getString(EPComponents.styleName));
		assertEquals(TEXT, new StyleSheets().chain("Xep Style Copy").getString(StyleSheets.header));
		db.executeSQLQuery("SELECT fieldName FROM EPFields WHERE componentName = 'Xep Copy' ORDER BY 1");
		assertEquals("a", db.read().getString(1));
		assertEquals("b", db.read().getString(1));
		// Operation targets follow the renames both ways: the parent's Open reaches the renamed
		// child, and the child's Back reaches the renamed parent.
		assertEquals("Xep Child Copy", operation("Xep Copy", "Open"), "the opened component's new name");
		assertEquals("Xep Copy", operation("Xep Child Copy", "Back"));
		assertEquals("kept", new EPComponents().chain("Xep Parent").getString(EPComponents.componentText), "the original stays");
	}

	@Test
	void fileThatIsNoExecutivePlusTreeIsRefusedWithItsMessage() throws Exception {
		// The first file has another root element; the second has the right root but an encoding
		// and no md5, unlike the exported header; the third leaves an ExecutivePlus element
		// unclosed.
		String[] files = {"<?xml version=\"1.0\"?>\n<Other version=\"1.0\">\n</Other>",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ExecutivePlusTree version=\"1.0\">\n</ExecutivePlusTree>",
				"<?xml version=\"1.0\"?>\n<ExecutivePlusTree version=\"1.0\">\n<ExecutivePlus>\n</ExecutivePlusTree>"};
		String[] messages = {"is not an Executive Plus App import file", "is not an Executive Plus App import file",
				"Invalid XML format"};
		for (int i = 0; i < files.length; i++) {
			Path file = Files.write(dir.resolve("bad" + i + ".xep"), files[i].getBytes("UTF-8"));
			EPImporter importer = new EPImporter();
			// popup returns the text of the message dialog shown while importXML returns false.
			String message = onEDT(() -> popup(() -> assertFalse(importer.importXML(file.toString()))));
			assertTrue(message.endsWith(messages[i]), message);
			// After a refusal no review window may stay open.
			assertNull(shown("Import Executive Plus App"), "no review window is left");
		}
	}
}
