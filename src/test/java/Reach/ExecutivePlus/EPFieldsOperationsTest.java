/*
 * Drives the add, update and delete windows of a component's fields and operations, and the
 * authority maintenance, for the single component NAME. Setup clears the rows of NAME from the
 * three component tables and its authority rows. It then inserts a SQL query component whose text
 * yields the columns one and eMail. Tests call performAdd, performUpdate and performDelete
 * directly and read the results back from the maintain lists or by SQL. popup captures the message
 * of a refused save.
 */
package Reach.ExecutivePlus;

import static Andar.TestDB.count;
import static Andar.TestUI.button;
import static Andar.TestUI.find;
import static Andar.TestUI.popup;
import static Andar.TestUI.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.AndarComboBox;
import Andar.TestDB;

import Reach.EPComponents;
import Reach.EPFields;
import Reach.EPOperations;
import Reach.Security.SSAuthorityMaintenance;
import Reach.Security.SSSetCategory;

import java.awt.Window;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** A component's fields, operations and authority, kept from the components list's buttons. */
class EPFieldsOperationsTest {
	/**
	 * Every test uses this one name; setup deletes its rows first, so the tests don't depend on
	 * their order.
	 */
	private static final String NAME = "Comp Parts";
	private final ANDARDB db = new ANDARDB();

	@BeforeEach
	void component() {
		TestDB.use();
		for (String table : new String[] {"EPComponents", "EPFields", "EPOperations"})
			db.executeSQL("DELETE FROM " + table + " WHERE componentName = ?", NAME);
		// Authority rows name the component in categoryKey1, so this resets the rights test.
		db.executeSQL("DELETE FROM SSAuthority WHERE categoryKey1 = ?", NAME);
		// The eMail column of this query gives the action test a field to choose.
		db.executeSQL("INSERT INTO EPComponents (componentName, componentType, componentContext, componentText) VALUES"
				+ " (?, 'SQLQuery', 'Window', 'SELECT 1 AS one, ''a@b.org'' AS eMail')", NAME);
	}

	@Test
	void fieldIsAddedChangedAndDeleted() {
		// Opened before the add; its row count reaching 1 shows that the list picks up a row added
		// from another window.
		EPFieldsMaintain fields = new EPFieldsMaintain(new EPComponents().chain(NAME), null);
		EPFieldsAdd add = new EPFieldsAdd(NAME);
		add.getRecord().setField(EPFields.fieldName, "eMail");
		add.getRecord().setField(EPFields.dataFormatter, "UpperCase");
		assertTrue(add.performAdd());
		add.dispose();
		assertEquals(1, fields.getRowCount());

		// The update window edits the list's first record, the field just added.
		EPFieldsUpdate update = new EPFieldsUpdate(fields.getSubfile().getRecord(0));
		update.getRecord().setField(EPFields.columnHeader, "Mail");
		assertTrue(update.performUpdate());
		update.dispose();
		// Counted by SQL, so the new header is checked in the table, not only in the window.
		assertEquals(1, count("SELECT COUNT(*) FROM EPFields WHERE componentName = ? AND columnHeader = 'Mail'", NAME));

		// performDelete returns the number of rows it removed.
		assertEquals(1, fields.performDelete(fields.getSubfile().getRecord(0)));
		assertEquals(0, fields.getRowCount());
		fields.getWindow().dispose();
	}

	@Test
	void operationOpeningAComponentIsAddedChangedAndDeleted() {
		EPOperationsMaintain operations = new EPOperationsMaintain(new EPComponents().chain(NAME));
		EPOperationsAdd add = new EPOperationsAdd(NAME);
		// Saving checks the button name first and the target component second; each refusal
		// returns false with its own message.
		assertEquals("A name must be entered.", popup(() -> assertFalse(add.performAdd())));
		add.getRecord().setField(EPOperations.buttonName, "Open");
		assertEquals("A component must be selected.", popup(() -> assertFalse(add.performAdd())));
		// An existing sample component, which also serves as the target in the other tests.
		add.getRecord().setField(EPOperations.operationComponent, "Sample Donors");
		assertTrue(add.performAdd());
		add.dispose();
		assertEquals(1, operations.getRowCount());

		EPOperationsUpdate update = new EPOperationsUpdate(operations.getSubfile().getRecord(0));
		update.getRecord().setField(EPOperations.tooltip, "Opens the donors");
		assertTrue(update.performUpdate());
		update.dispose();
		assertEquals("Opens the donors", operations.getSubfile().getRecord(0).getString(EPOperations.tooltip));

		assertEquals(1, operations.performDelete(operations.getSubfile().getRecord(0)));
		assertEquals(0, operations.getRowCount());
		operations.getWindow().dispose();
	}

	@Test
	void fieldOrOperationUnderATakenNameIsNotSaved() {
		// eMail is now a taken field name, and Open and Close are taken buttons, so adding eMail
		// or Open, or renaming Close to Open, meets an existing key.
		db.executeSQL("INSERT INTO EPFields (componentName, fieldName) VALUES (?, 'eMail')", NAME);
		db.executeSQL("INSERT INTO EPOperations (componentName, buttonName, operationComponent) VALUES"
				+ " (?, 'Open', 'Sample Donors'), (?, 'Close', 'Sample Donors')", NAME, NAME);
		EPFieldsAdd field = new EPFieldsAdd(NAME);
		field.getRecord().setField(EPFields.fieldName, "eMail");
		assertEquals("Unable to create new entry", popup(() -> assertFalse(field.performAdd())));
		field.dispose();

		EPOperationsAdd add = new EPOperationsAdd(NAME);
		add.getRecord().setField(EPOperations.buttonName, "Open");
		add.getRecord().setField(EPOperations.operationComponent, "Sample Donors");
		assertEquals("Unable to create new entry", popup(() -> assertFalse(add.performAdd())));
		add.dispose();

		EPOperations table = new EPOperations();
		ANDARDBRecord key = table.getUniqueKey();
		key.setField(EPOperations.componentName, NAME);
		key.setField(EPOperations.buttonName, "Close");
		// Renaming Close to Open would clash with the Open row already there, so the update is
		// refused.
		EPOperationsUpdate update = new EPOperationsUpdate(table.chain(key));
		update.getRecord().setField(EPOperations.buttonName, "Open");
		assertEquals("Unable to update entry", popup(() -> assertFalse(update.performUpdate())));
		update.dispose();
	}

	@Test
	void actionKeepsItsFieldValuesThroughASaveAndAReload() {
		EPOperationsAdd add = new EPOperationsAdd(NAME);
		Window w = add.getFrame();
		add.getRecord().setField(EPOperations.buttonName, "Write");
		// Run action is clicked before an action is chosen; the count then pairs each TableMaster
		// entry of tables 524 and 526 with a later entry of the same table and description, and
		// expects no pair.
		button(w, "Run action").doClick();
		assertEquals(0, count("SELECT COUNT(*) FROM TableMaster a JOIN TableMaster b ON a.tableNumber = b.tableNumber"
				+ " AND a.tableEntry < b.tableEntry AND a.description = b.description WHERE a.tableNumber IN (524, 526)"),
				"each action and displayer is offered under its own description");
		add.getRecord().setField(EPOperations.actionType, "EMail");
		// The editable combo box is the column chooser; choosing eMail sets the field name read
		// back after the save.
		AndarComboBox column = find(w, AndarComboBox.class).stream().filter(AndarComboBox::isEditable).findFirst().get();
		column.setSelectedItem("eMail");
		add.getRecord().setField(EPOperations.recordSelected, false);
		// An action needs a selected record, so saving with recordSelected false is refused.
		assertEquals("'Selection of record required' must be selected when an action is selected.", popup(() -> assertFalse(add.performAdd())));
		add.getRecord().setField(EPOperations.recordSelected, true);
		assertTrue(add.performAdd());
		add.dispose();

		EPOperations table = new EPOperations();
		ANDARDBRecord key = table.getUniqueKey();
		key.setField(EPOperations.componentName, NAME);
		key.setField(EPOperations.buttonName, "Write");
		ANDARDBRecord saved = table.chain(key);
		assertEquals("eMail", saved.getString(EPOperations.fieldName));
		EPOperationsUpdate reload = new EPOperationsUpdate(saved);
		w = reload.getFrame();
		// Reopening the saved operation must select eMail again in the editable combo box.
		assertEquals("eMail", find(w, AndarComboBox.class).stream().filter(AndarComboBox::isEditable).findFirst().get().getSelectedItem());
		reload.dispose();
	}

	@Test
	void grantedRightShowsInTheAuthorityByteAndARevokedOneIsGone() {
		// Reads authority as user COMPUSER; with no authority row, the byte starts at 0.
		EPComponents asUser = new EPComponents("COMPUSER");
		assertEquals(0, asUser.getAuthorityByte(NAME, null));
		// Authority maintenance for NAME in the Executive Plus category; performAdd opens the Add
		// Authority window found below.
		SSAuthorityMaintenance authority = new SSAuthorityMaintenance(3, SSSetCategory.executivePlusCategory, NAME, NAME, " ", " ");
		authority.performAdd();
		Window rights = shown("Add Authority");
		((AndarComboBox) find(rights, AndarComboBox.class).get(0)).setSelectedItem("compuser");
		// Ticks every check box except Delete; the byte then equals 1 | 2, that is 3.
		for (JCheckBox box : find(rights, JCheckBox.class))
			if (!box.getText().equals("Delete"))
				box.doClick();
		button(rights, "Add").doClick();
		assertEquals(1 | 2, asUser.getAuthorityByte(NAME, null));
		assertEquals(1, authority.getRowCount());

		assertEquals(1, authority.performDelete(authority.getSubfile().getRecord(0)));
		// Deleting the only authority row takes the byte back to 0.
		assertEquals(0, asUser.getAuthorityByte(NAME, null));
		authority.getWindow().dispose();
	}
}
