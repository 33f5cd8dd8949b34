/*
 * Runs the sample components of the test schema: the SQL query grid, token parsing, a styled HTML
 * query with andar: links, a bar chart, a thermometer, the API answer and the placeholders. Each
 * test reads a component row by name and gives it to epSetup, with an optional data record. It
 * then calls epGetComponent or opens the component's window. Windows opened by a test are closed
 * after it, so a later test's lookup by title cannot find them.
 */
package Reach.ExecutivePlus;

import static Andar.TestUI.closeWindows;
import static Andar.TestUI.find;
import static Andar.TestUI.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.A3DGraphics.BarChart;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.AndarAppletParam;
import Andar.Pair;
import Andar.TestDB;
import Andar.Util.DateUtils;

import Reach.ANDARWebBrowser;
import Reach.EPComponents;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The sample components of the schema at work, made behind the licence check as the factory would. */
class EPComponentsAtWorkTest {
	@BeforeAll
	static void database() {
		TestDB.use();
	}

	@AfterEach
	void close() throws Exception {
		closeWindows();
	}

	/**
	 * Reads the EPComponents row of that name, as the factory's components are set up from.
	 */
	private static ANDARDBRecord component(String name) {
		return new EPComponents().chain(name);
	}

	@Test
	void sqlQueryGridShowsItsRowsAsItsFieldsSayAndSortsAndFilters() {
		EPiComponentSQLQuery query = new EPiComponentSQLQuery();
		query.epSetup(component("Sample Donors"), null, null);
		// epGetComponent runs the query. The grid and subfile read below hold its rows only after
		// this call.
		query.epGetComponent();
		EPiComponentSQLQuery.EPMaintenance grid = (EPiComponentSQLQuery.EPMaintenance) query.getEPMaintenance();
		ANDARSFL list = grid.getSubfile();
		assertEquals(3, list.getRowCount());
		assertEquals(Arrays.asList("Account", "Donor", "E-mail", "Status", "Given", "Listed", "ListedBy"),
				Arrays.asList(list.getColumnName(0), list.getColumnName(1), list.getColumnName(2), list.getColumnName(3),
						list.getColumnName(4), list.getColumnName(5), list.getColumnName(6)));
		assertEquals(7, list.getColumnCount());
		// Layout fields count from 1 while table columns count from 0, so layout field 2 is the
		// "Donor" column at index 1. Its tooltip is the field description.
		assertEquals("First and last name", grid.getLayout().getField(2).getToolTip());
		ANDARDBRecord jane = list.getRecord(0);
		assertEquals(DateUtils.getCurrentDate(), jane.getString(jane.findField("Listed")));
		assertEquals("TESTER", jane.getString(jane.findField("ListedBy")));
		// Column 4, "Given", shows its value formatted as money.
		assertEquals("$350.00", list.getValueAt(0, 4));
		// Mary's account is inactive: the AccountStatus displayer says so, on the row's colour.
		JLabel status = (JLabel) list.prepareRenderer(list.getCellRenderer(2, 3), 2, 3);
		assertEquals("Inactive", status.getText());
		assertEquals(new Color(0xFFD0D0), status.getBackground());

		// Sorting by Total is ascending: 1002 with $75.50 comes before 1001 with $350.00, and 1003
		// comes last.
		grid.sort("Total");
		assertEquals(Arrays.asList(1002, 1001, 1003), Arrays.asList(list.getRecord(0).getInt(1), list.getRecord(1).getInt(1), list.getRecord(2).getInt(1)));
		ANDARDBRecord layout = grid.getLayout();
		((JTextField) layout.getField(layout.findField("Name")).getFilter().createComponent(e -> { })).setText("Smi");
		grid.loadSubfile();
		assertEquals(1, list.getRowCount());
		assertEquals("John Smith", list.getRecord(0).getString(2));

		assertTrue(ComponentOperationFactory.showComponentWindow(query));
		assertNotNull(shown("Donors"));
	}

	@Test
	void accountNameDisplayerAndRecordTokens() {
		ANDARDBRecord account = new ANDARDBRecord();
		// addField returns the index of the new field, which setField then fills with 2001.
		account.setField(account.addField(new ANDARDBField("accountNumber", Types.INTEGER, true, 10)), 2001);
		EPiComponentSQLQuery query = new EPiComponentSQLQuery();
		// The data record is the second argument. Its account number fills the query and the
		// window title.
		query.epSetup(component("Sample Communications"), account, null);
		query.epGetComponent();
		ANDARSFL list = query.getEPMaintenance().getSubfile();
		assertEquals(2, list.getRowCount());
		// Column 0 shows the account's name instead of its number.
		assertEquals("Acme Corporation", list.getValueAt(0, 0));
		assertEquals("Communications of account 2001", query.getTitle());
	}

	@Test
	void tokensAreReplacedQuotedOrDroppedAndUnknownOnesReported() {
		ANDARDBRecord data = new ANDARDBRecord();
		data.setField(data.addField(new ANDARDBField("lastName", Types.VARCHAR, true, 40)), "O'Brien");
		EPiComponentSQLQuery query = new EPiComponentSQLQuery();
		query.epSetup(component("Sample Donors"), data, null);
		// Worked through: the <LASTNAME> token reads lastName from the data record and doubles its
		// quote to O''Brien, <@username> becomes TESTER and <@Today> becomes the current date.
		// Each bracketed clause whose [@Filter] or [@Order] is empty is dropped. The unknown
		// <@Nope> stays as it is, so the three blanks that separated the tokens remain before it.
		String sql = query.getParsedSQL(true, "SELECT 1 FROM Individuals WHERE lastName = '<LASTNAME>' AND '<@username>' = <@Today> <AND [@Filter]> <ORDER BY [@Order]> <@Nope>");
		assertEquals("SELECT 1 FROM Individuals WHERE lastName = 'O''Brien' AND 'TESTER' = " + DateUtils.getCurrentDate() + "   <@Nope>", sql);
		List<String> replaced = new ArrayList<String>();
		// Replacements are listed in order of appearance, each as old>new. An unknown token counts
		// as replaced by itself, and a dropped clause as replaced by nothing.
		for (Reach.TokenReplacer.Replacement r : query.getReplacements())
			replaced.add(r.getOldString() + ">" + r.getNewString());
		assertEquals(Arrays.asList("<LASTNAME>>O''Brien", "<@username>>TESTER", "<@Today>>" + DateUtils.getCurrentDate(), "<AND [@Filter]>>",
				"<ORDER BY [@Order]>>", "<@Nope>><@Nope>"), replaced);
	}

	@Test
	void styledQueryIsHtmlWhoseAndarLinksReachTheBrowserListeners() {
		EPiComponentSQLQuery query = new EPiComponentSQLQuery();
		query.epSetup(component("Sample Donors HTML"), null, null);
		assertTrue(ComponentOperationFactory.showComponentWindow(query));
		// The browser exists once the component's window has been shown.
		ANDARWebBrowser browser = query.getBrowser();
		String html = browser.getHTMLText();
		// Rows alternate the Odd and Even classes, and each name links to an andar:broadcast
		// address carrying its account.
		assertTrue(html.contains("<h2>Donors listed for TESTER</h2><table><tr class=\"Odd\"><td><a href=\"andar:broadcast?account=1001\">Jane Doe</a></td><td>$350.00</td></tr>"
				+ "<tr class=\"Even\"><td><a href=\"andar:broadcast?account=1002\">John Smith</a></td><td>$75.50</td></tr>"), html);
		assertTrue(html.contains("(as of " + DateUtils.getCurrentDate() + ")"), html);

		List<String> links = new ArrayList<String>();
		browser.addBrowserListener(e -> links.add(e.getType() + " " + e.getURLString()));
		JEditorPane page = find(browser, JEditorPane.class).get(0);
		// Activating a link in the page's editor pane reaches the browser's listeners with the URL
		// unchanged.
		page.fireHyperlinkUpdate(new HyperlinkEvent(page, HyperlinkEvent.EventType.ACTIVATED, null, "andar:broadcast?account=1002"));
		assertEquals(Arrays.asList("1 andar:broadcast?account=1002"), links);
	}

	@Test
	void barChartBarsComeFromItsSqlFormattedByItsFields() {
		EPiComponentBarChart bars = new EPiComponentBarChart();
		bars.epSetup(component("Sample Gifts Bar"), null, null);
		bars.epGetComponent();
		List<String> parameters = new ArrayList<String>();
		for (AndarAppletParam p : ((BarChart) bars.getChart()).getParameters())
			parameters.add(p.getName() + "=" + p.getValue());
		// The five X columns and two Z columns come from the chart's SQL. Each label is the text
		// of its row or series.
		assertTrue(parameters.containsAll(Arrays.asList("XColumns=5", "ZColumns=2", "XLabel0=Acme Corporation", "ZLabel0=Gift")), parameters.toString());
		assertTrue(parameters.stream().anyMatch(p -> p.startsWith("formattedY") && p.endsWith("=$5,000.00")), parameters.toString());
	}

	@Test
	void thermometerWindowGivesTheGaugeTheHeightOfItsRows() {
		EPiComponentThermometer gauge = new EPiComponentThermometer();
		gauge.epSetup(component("Sample Campaign"), null, null);
		assertTrue(ComponentOperationFactory.showComponentWindow(gauge));
		// 15 rows, the count a gauge keeps until a dashboard gives it its own, of 30 pixels each.
		assertEquals(15 * 30, ((JComponent) gauge.getChart()).getHeight());
	}

	@Test
	void apiAnswers200WithCsvOrStyledHtmlAnd406WithTheSqlError() {
		ANDARDBRecord api = component("Sample API");
		// With no data record, the answer is CSV: a header line, then one line per row, with text
		// quoted and numbers not.
		Pair<Integer, String> csv = new EPiComponentAPI().retrieveData(api, (ANDARDBRecord) null);
		assertEquals(200, csv.getLeft());
		assertTrue(csv.getRight().startsWith("accountNumber,firstName,lastName\n1001,\"Jane\",\"Doe\"\n1002,\"John\",\"Smith\"\n"), csv.getRight());

		// The chained record is changed only in memory and passed straight back, so each call
		// below runs the edited SQL.
		api.setField(EPComponents.componentText, "SELECT RTRIM(firstName) AS Name, eMail AS [Value] FROM Individuals WHERE accountNumber = <ACCOUNTNUMBER>");
		api.setField(EPComponents.styleName, "Default");
		// The "name,value" text stands in for a data record, so <ACCOUNTNUMBER> becomes 1002.
		Pair<Integer, String> html = new EPiComponentAPI().retrieveData(api, "accountNumber,1002");
		assertEquals(200, html.getLeft());
		// With a style set, the same call answers an HTML table instead of CSV.
		assertEquals("<table><tr class=\"Odd\"><td>John</td><td>john.smith@example.com</td></tr></table>", html.getRight());

		api.setField(EPComponents.componentText, "SELECT nothing FROM Individuals");
		api.setField(EPComponents.styleName, "");
		// A query the database rejects gives status 406, with the SQL error text as the body.
		Pair<Integer, String> error = new EPiComponentAPI().retrieveData(api, (ANDARDBRecord) null);
		assertEquals(406, error.getLeft());
		assertTrue(error.getRight().startsWith("SQL Error: Column \"nothing\" not found"), error.getRight());
	}

	@Test
	void factoryAnswersTheLicencePlaceholderAndEachPlaceholderShowsInItsWindow() {
		// Here the factory answers the no-licence placeholder, which is why the tests above build
		// components directly.
		assertTrue(ComponentOperationFactory.getComponent("Sample Donors", null, null, 0) instanceof EPiComponentNoLicense);
		assertEquals("Not Authorized to Executive Plus component: Sample Donors", new EPiComponentNotAuthorized("Sample Donors").epGetHTML("", "IE"));

		// The message is appended after "Cannot find Executive Plus component: ", and its own
		// leading blank makes the double space seen in the assertion.
		EPiComponentEmpty empty = new EPiComponentEmpty(null, " component name No Such Component Not Found");
		assertTrue(ComponentOperationFactory.showComponentWindow(empty));
		assertNotNull(shown("Executive Plus"));
		assertEquals("Cannot find Executive Plus component:  component name No Such Component Not Found",
				((JLabel) empty.epGetComponent().getComponent(0)).getText());
	}
}
