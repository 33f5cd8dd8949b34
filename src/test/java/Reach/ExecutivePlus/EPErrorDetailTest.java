/*
 * Tests the error detail panel of an SQL component. It shows the raw and parsed SQL, with the
 * replaced text highlighted, a token list, the query's rows, a preview tab, and the Save / Retry
 * and Edit Component buttons, which depend on the user's authority. Before each test two "Detail"
 * components are inserted, created by another user. component() builds the SQL query directly with
 * account 1001 as its data record. The panel is built on the event thread, and the buttons are
 * added after it.
 */
package Reach.ExecutivePlus;

import static Andar.TestUI.button;
import static Andar.TestUI.find;
import static Andar.TestUI.onEDT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.ANDARSettings;
import Andar.ANDARTabbedPane;
import Andar.TestDB;

import Reach.EPComponents;

import java.awt.Color;
import java.awt.Container;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The error detail of components made behind the licence check (as the factory does after it). */
class EPErrorDetailTest {
	/**
	 * The query has a user token and an account token. LIKE matches both Detail rows, and ORDER BY
	 * 1 puts "Detail Styled" before "Detail Tokens".
	 */
	static final String SQL = "SELECT componentName, '<@UserName>' AS viewer FROM EPComponents"
			+ " WHERE componentName LIKE 'Detail %' AND <ACCOUNTNUMBER> = 1001 ORDER BY 1";
	private final ANDARDB db = new ANDARDB();

	@BeforeEach
	void components() {
		TestDB.use();
		db.executeSQL("DELETE FROM EPComponents WHERE componentName LIKE 'Detail %'");
		// The SQL is bound as a parameter, so its quotes need no escaping in the insert.
		db.executeSQL("INSERT INTO EPComponents (componentName, componentType, componentText, styleName, createUser) VALUES"
				+ " ('Detail Tokens', 'SQLQuery', ?, '', 'SOMEONE'), ('Detail Styled', 'SQLQuery', 'SELECT 1 AS Name', 'Default', 'SOMEONE')", SQL);
	}

	/** The component with the record of account 1001 as its data record. */
	private EPComponentOperationIF component(String name) {
		// A one-row query yields a record whose only field is accountNumber 1001. It is read and
		// the result freed before use.
		db.executeSQLQuery("SELECT 1001 AS accountNumber");
		ANDARDBRecord data = db.read();
		db.free();
		EPiComponentSQLQuery component = new EPiComponentSQLQuery();
		component.epSetup(new EPComponents().chain(name), data, null);
		return component;
	}

	@Test
	void parsedSqlTokensAndRawRows() throws Exception {
		EPErrorDetail detail = new EPErrorDetail(component("Detail Tokens"), "Edit", new EPComponents().chain("Detail Tokens"));
		// Built on the event thread, as the program does: the highlighting follows there.
		JPanel panel = onEDT(detail::getAddPanel);

		// The expected parsed text is the raw SQL with both tokens replaced.
		String parsed = SQL.replace("<@UserName>", "TESTER").replace("<ACCOUNTNUMBER>", "1001");
		assertEquals(SQL, detail.preSQL.getText());
		assertEquals(parsed, detail.posSQL.getText());
		int user = parsed.indexOf("TESTER");
		assertEquals(new Color(255, 255, 170), StyleConstants.getBackground(detail.posSQL.getStyledDocument().getCharacterElement(user).getAttributes()));
		// user - 2 is the blank before the opening quote, outside the replaced text, so it keeps
		// the plain background.
		assertEquals(Color.black, StyleConstants.getBackground(detail.posSQL.getStyledDocument().getCharacterElement(user - 2).getAttributes()));

		List<String> tokens = new ArrayList<String>();
		JList<?> list = find(panel, JList.class).get(0);
		for (int i = 0; i < list.getModel().getSize(); i++)
			tokens.add((String) list.getModel().getElementAt(i));
		assertTrue(tokens.contains("<@UserName> = TESTER"), tokens.toString());
		assertTrue(tokens.contains("<ACCOUNTNUMBER> = 1001"), tokens.toString());
		// Result columns are listed as tokens, with no value.
		assertTrue(tokens.contains("<viewer>"), tokens.toString());

		ANDARTabbedPane tabs = find(panel, ANDARTabbedPane.class).get(0);
		// Tab 1 holds the rows of the parsed SQL: both Detail components, in name order.
		tabs.setSelectedIndex(1);
		ANDARSFL rows = find((Container) tabs.getComponentAt(1), ANDARSFL.class).get(0);
		assertEquals(2, rows.getRowCount());
		assertEquals("Detail Styled", rows.getValueAt(0, 0).toString().trim());
	}

	@Test
	void saveAndRetryWritesTheSqlThatTheComponentRunsNext() throws Exception {
		EPErrorDetail detail = new EPErrorDetail(component("Detail Tokens"), "Edit", new EPComponents().chain("Detail Tokens"));
		// The changed SQL matches only "Detail Tokens", so the component built afterwards returns
		// one row.
		String changed = SQL.replace("LIKE 'Detail %'", "= 'Detail Tokens'");
		onEDT(() -> {
			JPanel buttons = new JPanel();
			detail.getAddPanel();
			// The buttons are added after getAddPanel, which sets up the SQL panes they act on.
			detail.addButtons(buttons);
			detail.preSQL.setText(changed);
			button(buttons, "Save / Retry").doClick();
			return null;
		});

		ANDARDBRecord saved = new EPComponents().chain("Detail Tokens");
		assertEquals(changed, saved.getString(EPComponents.componentText));
		assertEquals("TESTER", saved.getString(EPComponents.lastChgUser));
		assertEquals(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE), saved.getString(EPComponents.lastChgDate));
		EPiComponentSQLQuery next = (EPiComponentSQLQuery) component("Detail Tokens");
		next.epGetComponent();
		// A fresh component reads the saved row, so its one result row proves the new SQL is the
		// one it ran.
		assertEquals(1, next.getEPMaintenance().getRowCount());
	}

	@Test
	void aUserWithAuthorityOneCannotEdit() throws Exception {
		// Authority 1 for VIEWER on this component is the level under which the SQL cannot be
		// edited.
		db.executeSQL("DELETE FROM SSAuthority WHERE profileName = 'VIEWER'");
		db.executeSQL("INSERT INTO SSAuthority (category, categoryKey1, categoryKey2, categoryKey3, profileName, authorityByte)"
				+ " VALUES ('EPComponent', 'Detail Tokens', ' ', ' ', 'VIEWER', 1)");
		ANDARSettings.setProperty("ANDAR.user.name", "VIEWER");
		try {
			EPErrorDetail detail = new EPErrorDetail(component("Detail Tokens"), "Edit", new EPComponents().chain("Detail Tokens"));
			JPanel buttons = new JPanel();
			onEDT(detail::getAddPanel);
			detail.addButtons(buttons);
			assertFalse(detail.preSQL.isEditable());
			assertFalse(button(buttons, "Save / Retry").isEnabled());
			assertTrue(button(buttons, "Edit Component").isEnabled());
		}
		finally {
			ANDARSettings.setProperty("ANDAR.user.name", "TESTER");
		}
	}

	/** As fireError's Advanced button opens it: no record from the list; its preview goes through the factory. */
	@Test
	void previewFromTheErrorPopupShowsTheTileThroughTheFactory() throws Exception {
		EPErrorDetail detail = new EPErrorDetail(component("Detail Styled"), "Executive Plus Error Details for: Detail Styled");
		JPanel panel = onEDT(detail::getAddPanel);
		ANDARTabbedPane tabs = find(panel, ANDARTabbedPane.class).get(0);
		onEDT(() -> {
			// Tab 3 is the preview, which is selected on the event thread so that it fills there.
			tabs.setSelectedIndex(3);
			return null;
		});
		String page = find((Container) tabs.getComponentAt(3), JEditorPane.class).get(0).getText();
		assertTrue(page.contains("Detail Styled"), page);
		// The preview goes through the factory, which answers the licence placeholder under the
		// component's name.
		assertTrue(page.contains("not licensed"), page);
	}
}
