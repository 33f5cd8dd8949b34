/*
 * Drives the component maintenance screens: add, change, copy, delete, the list's header filter
 * and sort, the selection dialog and the rights checks. Before each test, rows named "Comp %" are
 * removed from EPComponents and its child tables, and two fresh components are inserted, so the
 * tests do not depend on each other's order. The add, change and copy screens run on the event
 * thread through onEDT. popup returns the text of the message box that a call shows.
 */
package Reach.ExecutivePlus;

import static Andar.TestDB.count;
import static Andar.TestUI.find;
import static Andar.TestUI.onEDT;
import static Andar.TestUI.popup;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.ANDARSettings;
import Andar.ANDARSyntaxPane;
import Andar.TestDB;

import Reach.EPComponents;

import java.awt.Window;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The components list and its add, change, copy, delete and selection, as the main window opens them.
 * The add, change and copy screens, whose SQL text highlights itself, are used on the event thread.
 */
class EPComponentsMaintainTest {
	/**
	 * Today as yyyyMMdd, the form in which the create and change date columns are compared.
	 */
	static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	private static final ANDARDB db = new ANDARDB();

	@BeforeEach
	void components() {
		TestDB.use();
		for (String table : new String[] {"EPComponents", "EPFields", "EPOperations"})
			db.executeSQL("DELETE FROM " + table + " WHERE componentName LIKE 'Comp %'");
		// Authority rows name their component in categoryKey1 instead of componentName, so they
		// need a delete of their own.
		db.executeSQL("DELETE FROM SSAuthority WHERE categoryKey1 LIKE 'Comp %'");
		// By name "Comp List A" sorts first, but by context the Dashboard one, B, comes first. The
		// header sort test relies on that difference.
		db.executeSQL("INSERT INTO EPComponents (componentName, componentType, componentContext, componentText) VALUES"
				+ " ('Comp List B', 'SQLQuery', 'Dashboard', 'SELECT 1 AS one'), ('Comp List A', 'BarChart', 'Window', 'SELECT 2 AS two')");
	}

	private static AbstractButton shownButton(Window w, String text) {
		// Gives the first visible button with exactly that text, or null. A hidden button
		// therefore counts as absent.
		return find(w, AbstractButton.class).stream().filter(b -> text.equals(b.getText()) && b.isVisible()).findFirst().orElse(null);
	}

	/** Selects the row of the component in the list. */
	private static void select(ANDARSFL list, String name) {
		// Names are compared after trimming. If no row matches, the selection stays as it was, and
		// if several match, the last one is selected.
		for (int i = 0; i < list.getRowCount(); i++)
			if (list.getRecord(i).getFieldString(EPComponents.componentName).trim().equals(name))
				list.setRowSelectionInterval(i, i);
	}

	@Test
	void addedComponentIsCheckedFirstThenWrittenWithItsCreation() throws Exception {
		onEDT(() -> {
			EPComponentsAdd unnamed = new EPComponentsAdd();
			// An add with no name is refused with a message and writes nothing.
			assertEquals("Please enter the Executive Plus name.", popup(() -> assertFalse(unnamed.performAdd())));
			unnamed.dispose();

			EPComponentsAdd add = new EPComponentsAdd();
			ANDARDBRecord r = add.epGrid.getRecord();
			r.setField(EPComponents.componentName, "Comp Added");
			r.setField(EPComponents.componentType, "SQLQuery");
			r.setField(EPComponents.componentContext, "Dashboard");
			// The SQL goes into the syntax pane, not the record. performAdd takes componentText
			// from the pane, as the saved row shows.
			find(add.getFrame(), ANDARSyntaxPane.class).get(0).setText("SELECT 1 AS one");
			assertTrue(add.performAdd());
			add.dispose();
			return null;
		});
		ANDARDBRecord saved = new EPComponents().chain("Comp Added");
		assertEquals("SELECT 1 AS one", saved.getString(EPComponents.componentText));
		// The add stamps today's date and the current user as the creator.
		assertEquals(TODAY, saved.getString(EPComponents.createDate));
		assertEquals("TESTER", saved.getString(EPComponents.createUser));
	}

	@Test
	void changedComponentKeepsItsChangeStampAndOneGoneMeanwhileIsNotChanged() throws Exception {
		onEDT(() -> {
			EPComponentsUpdate update = new EPComponentsUpdate(new EPComponents().chain("Comp List A"));
			update.getRecord().setField(EPComponents.componentHeaderTitle, "Bars");
			assertTrue(update.performUpdate());
			update.dispose();

			EPComponentsUpdate gone = new EPComponentsUpdate(new EPComponents().chain("Comp List B"));
			// The row is deleted after the screen has read it, so the update finds nothing to
			// change and reports that.
			db.executeSQL("DELETE FROM EPComponents WHERE componentName = 'Comp List B'");
			assertEquals("Unable to update entry", popup(() -> assertFalse(gone.performUpdate())));
			gone.dispose();
			return null;
		});
		ANDARDBRecord saved = new EPComponents().chain("Comp List A");
		assertEquals("Bars", saved.getString(EPComponents.componentHeaderTitle));
		// A change stamps today's date and the current user as the last changer.
		assertEquals(TODAY, saved.getString(EPComponents.lastChgDate));
		assertEquals("TESTER", saved.getString(EPComponents.lastChgUser));
	}

	@Test
	void copyTakesFieldsOperationsAndRightsAndDeleteTakesThemAway() throws Exception {
		db.executeSQL("INSERT INTO EPFields (componentName, fieldName) VALUES ('Comp List B', 'one')");
		db.executeSQL("INSERT INTO EPOperations (componentName, buttonName) VALUES ('Comp List B', 'Open')");
		db.executeSQL("INSERT INTO SSAuthority (category, categoryKey1, categoryKey2, categoryKey3, profileName, authorityByte)"
				+ " VALUES ('EPComponent', 'Comp List B', ' ', ' ', 'COMPUSER', 1)");
		onEDT(() -> {
			EPComponentsUpdate copy = new EPComponentsUpdate(new EPComponents().chain("Comp List B"), EPComponentsGrid.Mode.COPY);
			copy.getRecord().setField(EPComponents.componentName, "Comp List A");
			// A copy whose new name is already taken is refused, and the copy can then be tried
			// again under another name.
			assertEquals("An Executive Plus Component already exists with the same name.", popup(() -> assertFalse(copy.performUpdate())));
			copy.getRecord().setField(EPComponents.componentName, "Comp Copy");
			copy.getRecord().setField(EPComponents.componentContext, "Window");
			assertTrue(copy.performUpdate());
			copy.dispose();
			return null;
		});
		String children = "SELECT (SELECT COUNT(*) FROM EPFields WHERE componentName = ?) + (SELECT COUNT(*) FROM EPOperations"
				+ " WHERE componentName = ?) + (SELECT COUNT(*) FROM SSAuthority WHERE category = 'EPComponent' AND categoryKey1 = ?)";
		// 3 is the one field, one operation and one authority row, all copied under the new name.
		assertEquals(3, count(children, "Comp Copy", "Comp Copy", "Comp Copy"));
		// The copy gets its own creation date, not the source's.
		assertEquals(TODAY, new EPComponents().chain("Comp Copy").getString(EPComponents.createDate));
		assertEquals("Window", new EPComponents().chain("Comp Copy").getString(EPComponents.componentContext));

		EPComponentsMaintain list = new EPComponentsMaintain();
		// performDelete answers 1, the one component row removed.
		assertEquals(1, list.performDelete(new EPComponents().chain("Comp Copy")));
		list.getWindow().dispose();
		assertNull(new EPComponents().chain("Comp Copy"));
		assertEquals(0, count(children, "Comp Copy", "Comp Copy", "Comp Copy"));
		// Deleting the copy removes its child rows and leaves the source's three in place.
		assertEquals(3, count(children, "Comp List B", "Comp List B", "Comp List B"));
	}

	@Test
	void headerFilterAndHeaderSortMakeTheListsQuery() {
		EPComponentsMaintain list = new EPComponentsMaintain();
		((JTextField) list.getFilterComponentForHeader("componentName")).setText("Comp List");
		list.columnHeaderClicked(EPComponents.componentContext);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getRowCount(); i++)
			names.add(list.getSubfile().getRecord(i).getFieldString(EPComponents.componentName).trim());
		list.getWindow().dispose();
		// By the description of the context: Dashboard before Window of its own.
		assertEquals(List.of("Comp List B", "Comp List A"), names);
	}

	@Test
	void selectionModeGivesThePickedComponent() {
		// The selection constructor does not return while its dialog is open, so a timer firing
		// every 100 ms finds the dialog by title, selects the row and presses Select.
		Timer pick = new Timer(100, e -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog && "Executive Plus Component Selection".equals(((JDialog) w).getTitle())) {
					select(find(w, ANDARSFL.class).get(0), "Comp List A");
					shownButton(w, "Select").doClick();
				}
			}
		});
		pick.start();
		EPComponentsMaintain selection = new EPComponentsMaintain(true, 6);
		pick.stop();
		assertEquals("Comp List A", selection.getSelectedEPCRecord().getFieldString(EPComponents.componentName).trim());
	}

	@Test
	void userWithoutRightsGetsNoAddChangeOrDelete() {
		// The doubled quote stores the name as Comp O'Hara.
		db.executeSQL("INSERT INTO EPComponents (componentName, componentType, componentContext, componentText) VALUES"
				+ " ('Comp O''Hara', 'SQLQuery', 'Dashboard', 'SELECT 1 AS one')");
		// Switched to a user with no rights. The finally block restores TESTER, whom the other
		// tests expect.
		ANDARSettings.setProperty("ANDAR.user.name", "NOBODY");
		try {
			EPComponentsMaintain list = new EPComponentsMaintain();
			select(list.getSubfile(), "Comp List A");
			Window w = list.getWindow();
			assertNull(shownButton(w, "Add"));
			assertNull(shownButton(w, "Change"));
			assertNull(shownButton(w, "Delete"));
			assertFalse(list.isUpdateAllowed());
			// A name containing a quote gets no Delete button either.
			select(list.getSubfile(), "Comp O'Hara");
			assertNull(shownButton(w, "Delete"));
			w.dispose();
		}
		finally {
			ANDARSettings.setProperty("ANDAR.user.name", "TESTER");
		}
	}
}
