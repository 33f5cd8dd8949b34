/*
 * Checks the HTML a bio dashboard tile gives a web request, and the input elements that the date
 * and money formatters write. setUp points the class at the test database, adds a three-row query
 * component and a one-bar chart component, and turns the web flag on; tearDown turns it off again.
 * webTile builds the tile from a BioTab row, with a stub request, web session and user. gridPage
 * builds the SQL component itself, with the paging tokens overridden, so the grid can be read past
 * the factory's licence check.
 */
package Reach.ExecutivePlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDateFormatter;
import Andar.ANDARDollarAmountFormatter;
import Andar.ANDAREncription;
import Andar.ANDARFormatter;
import Andar.ANDARSettings;
import Andar.Andar_2;
import Andar.HTMLComponentDataIF;
import Andar.TestDB;

import Reach.AttachmentParameters;
import Reach.BioTab;
import Reach.EPComponents;

import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import webhost.WebRequest;

/**
 * The web HTML of a dashboard tile, as the web application asks for it, and of the formatters'
 * input elements.
 */
class BioDashboardHTMLTest
{
	/**
	 * Parameters for account 1001, set once in setUp and shared by every tile and component the
	 * tests build.
	 */
	private static AttachmentParameters jane;

	@BeforeAll
	static void setUp()
	{
		TestDB.use();
		jane = new AttachmentParameters(1001);
		// Both rows have context IndividualBio. The first query yields columns rowNo and name over
		// three rows, and the second gives one bar. Doubled single quotes are SQL escapes inside
		// the string literals.
		new ANDARDB().executeSQL("INSERT INTO EPComponents (componentName, componentType, componentContext, componentText) VALUES "
				+ "('Html Web Rows', 'SQLQuery', 'IndividualBio', 'SELECT n AS rowNo, name FROM (VALUES (1, ''first''), (2, ''second''), (3, ''third'')) AS t(n, name)'), "
				+ "('Html Web Bar', 'BarChart', 'IndividualBio', 'SELECT ''a'' AS [X-AXIS], 1 AS [Y-AXIS]')");
		// The flag stays on for every test in the class, and tearDown clears it so it does not
		// carry into other test classes.
		Andar_2.setWebIntialized(true);
	}

	@AfterAll
	static void tearDown()
	{
		Andar_2.setWebIntialized(false);
	}

	/** A tile of the component as the web application builds it for a request of user userID. */
	private static BioDashboardEP webTile(String settings, String userID)
	{
		ANDARDBRecord row = new ANDARDBRecord(new BioTab());
		row.initializeValues();
		// 4711 is the tile key that shows up in the row broadcast links and, encrypted, in the
		// chart image address.
		row.setField(BioTab.keyNumber, 4711);
		row.setField(BioTab.accountNumber, 1001);
		row.setField(BioTab.tabName, "Html Web");
		// The settings string's first quoted field names the component the tile shows. The tests
		// below vary only that name and the numbers after it.
		row.setField(BioTab.parameterString, settings);
		BioDashboardEP tile = new BioDashboardEP(jane, row, null);
		// The stub answers only the user-agent header, with a desktop browser string. Every other
		// header name yields null.
		WebRequest request = name -> "user-agent".equalsIgnoreCase(name) ? "Mozilla/5.0 (X11; Linux x86_64)" : null;
		tile.request = request;
		tile.webSession = () -> 1001;
		// The user decides authorisation: the configured user gets the tile, and "HTMLNOBODY" gets
		// the Not Authorized placeholder.
		tile.userID = userID;
		return tile;
	}

	/**
	 * Page page of the grid of the tile's SQL component, behind the licence check: made as the
	 * factory makes it, and asked as getHTML asks it.
	 */
	private static String gridPage(BioDashboardEP tile, int page)
	{
		EPiComponentSQLQuery component = new EPiComponentSQLQuery();
		component.epSetup(new EPComponents().chain("Html Web Rows"), null, null);
		component.setBioTabNumber(4711);
		component.epSetParameters(jane);
		component.setBioDashboardEP(tile);
		// With 2 rows per page over the 3 rows, page 1 holds rowNo 1 and 2 and page 2 holds rowNo
		// 3.
		component.setOverrideSelectionTokens(Map.of("Paging_CurrentPage", String.valueOf(page), "Paging_RowsPerPage", "2"));
		return component.epGetHTML(tile.getDisplaySettings(), EPComponentOperationIF.WEB_AGENT_OTHER);
	}

	@Test
	void aGridTileGivesItsRowsAPageAtATime()
	{
		BioDashboardEP tile = webTile("\"Html Web Rows\",2,1,0,1,,,", ANDARSettings.getUserName());
		// getHTML goes through the factory, which answers the licence placeholder here. That is
		// why the grid pages are made by gridPage instead.
		assertTrue(tile.getHTML().contains("not licensed"), "through the factory: the licence placeholder");

		String first = gridPage(tile, 1);
		assertTrue(first.contains("<td>first</td>") && first.contains("<td>second</td>"), first);
		assertFalse(first.contains("third"), first);
		// Three rows at two per page leave a second page, so page 1 links to it.
		assertTrue(first.contains("<a href=\"?page=2\">2</a>"), first);
		// A row's link carries the tile key, the account and each column of that row, with
		// ampersands escaped as &amp; in the HTML.
		assertTrue(first.contains("?broadcast=4711&amp;account=1001&amp;rowNo=1&amp;name=first"), "a row sends its selection: " + first);

		String second = gridPage(tile, 2);
		assertTrue(second.contains("<td>third</td>"), second);
		assertFalse(second.contains("first"), second);
	}

	@Test
	void aChartTileWithStaticImagesGivesItsImageAddress()
	{
		String html = webTile("\"Html Web Bar\",10,1,1,1,,,", ANDARSettings.getUserName()).getHTML();
		// The address is the web application address plus the servlet path. The component name,
		// tile key and account are each encrypted to hex as the parm, id and a parameters.
		assertTrue(html.contains("<img src=\"" + ANDARSettings.getWebApplicationAddress() + "servlet/eAndar.WebEPComp?parm="
				+ ANDAREncription.encryptToHex("Html Web Bar") + "&amp;id=" + ANDAREncription.encryptToHex("4711")
				+ "&amp;a=" + ANDAREncription.encryptToHex("1001") + "\""), html);
	}

	@Test
	void aUserWithoutWebRightsGetsThePlaceholder()
	{
		String html = webTile("\"Html Web Rows\",2,1,0,1,,,", "HTMLNOBODY").getHTML();
		// The whole HTML must equal the placeholder, so nothing of the grid leaks out for an
		// unauthorised user.
		assertEquals("<div class=\"NotAuthorized\">Html Web Rows: (Not Authorized)</div>", html);
	}

	/** A field of a record, editable, as a web form writes it. */
	private static HTMLComponentDataIF field(ANDARDBRecord record, ANDARFormatter formatter)
	{
		// Every getter looks at field 1 of the record, so a record passed in must hold its field
		// of interest first. Width and maximum size are both 12.
		return new HTMLComponentDataIF()
		{
			public String getName() { return record.getField(1).getFieldName(); }
			public String getFormName() { return "giftForm"; }
			public ANDARDBRecord getRecord() { return record; }
			public ANDARDBField getField() { return record.getField(1); }
			public int getFieldNumber() { return 1; }
			public ANDARFormatter getFormatter() { return formatter; }
			public Object getValue() { return record.getFieldObject(1); }
			public String getValueString() { return record.getString(1); }
			public int getFieldWidth() { return 12; }
			public int getSizeMax() { return 12; }
			public boolean isEditable() { return true; }
			public String editableClass() { return " Editable"; }
			public String editableReadOnlyClass() { return ""; }
			public WebRequest getRequest() { return null; }
		};
	}

	@Test
	void dateAndMoneyFormattersWriteTheirInputs()
	{
		ANDARDBRecord gift = new ANDARDBRecord();
		gift.addField(ANDARDBField.createDateField("giftDate", "Date of the gift", ""));
		gift.addField(ANDARDBField.createField("amount", "Amount", "", 12));
		// The date is stored as yyyyMMdd text. The assertion below takes its display form from
		// formatForDisplay, so it holds whatever the display format is.
		gift.setField(1, "20250105");
		gift.setField(2, "250");

		ANDARDateFormatter date = new ANDARDateFormatter();
		String dateInput = date.getHTMLString(field(gift, date));
		assertTrue(dateInput.contains("<input type=\"text\" name=\"giftDate\" id=\"giftDate\" value=\"" + date.formatForDisplay("20250105") + "\""), dateInput);
		assertTrue(dateInput.contains("title=\"Date of the gift\" data-field=\"giftDate\" data-form=\"giftForm\""), dateInput);

		ANDARDBRecord amount = new ANDARDBRecord();
		// The amount field is moved into a record of its own because field() always reads field 1.
		amount.addField(gift.getField(2));
		amount.setField(1, "250");
		ANDARDollarAmountFormatter money = new ANDARDollarAmountFormatter();
		String moneyInput = money.getHTMLString(field(amount, money));
		// The expected value is the trimmed display form, so the input's value attribute carries
		// no surrounding blanks. The maxlength and size both come from the 12 that field()
		// reports.
		assertTrue(moneyInput.contains("name=\"amount\" maxlength=12 size=12 value=\"" + money.formatForDisplay("250").trim() + "\""), moneyInput);
		assertTrue(moneyInput.contains("onblur=\"formatAmount(this)\""), moneyInput);
	}
}
