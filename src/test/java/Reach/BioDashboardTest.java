/*
 * Tests dashboard tiles, each a BioTab row for account 1001, against the shared in-memory
 * database. newTile builds such a row, writtenTile also writes it, and addObserver links a tile to
 * a channel, with subject 1 for a tile that broadcasts and 0 for one that listens. The tests save
 * a tile's settings and read them back by key. They check which EPComponents rows a tile offers
 * for each kind of profile. They follow a selection from a sender to a listener, and into
 * BioTabComm, through direct calls and through andar: links.
 */
package Reach;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARSettings;
import Andar.TestDB;

import Reach.ExecutivePlus.BioDashboardEP;
import Reach.ExecutivePlus.EPiComponentSQLQuery;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A profile's dashboard tiles: their settings in the BioTab row, the components they offer, and
 * the selections passed between them on channels.
 */
class BioDashboardTest
{
	/**
	 * The profile that every tile here belongs to.
	 */
	private static AttachmentParameters jane;

	@BeforeAll
	static void setUp()
	{
		TestDB.use();
		jane = new AttachmentParameters(1001);
		// Two extra components, each expected to be left out of the tiles tested below: a
		// Foundation organization query and a profile popup.
		new ANDARDB().executeSQL("INSERT INTO EPComponents (componentName, componentType, componentContext, componentAttribute, componentText) VALUES "
				+ "('Dash Foundation Tile', 'SQLQuery', 'OrganizationBio', 'Foundation', 'SELECT 1'), ('Dash Popup', 'ProfilePopup', 'IndividualBio', '', '')");
	}

	/** A tile of account 1001 (not yet written), with a new key. */
	private static ANDARDBRecord newTile()
	{
		ANDARDBRecord row = new ANDARDBRecord(new BioTab());
		row.initializeValues();
		// The database is shared by all tests, so each tile takes a fresh key and never collides
		// with another tile's rows.
		row.setField(BioTab.keyNumber, BioTabSpecificData.nextKeyNumber("BioTab"));
		row.setField(BioTab.userID, ANDARSettings.getUserName());
		row.setField(BioTab.accountNumber, 1001);
		row.setField(BioTab.tabName, "Dash Tab");
		row.setField(BioTab.dataItem, "BioDashEP");
		return row;
	}

	/** A tile of account 1001, written. */
	private static ANDARDBRecord writtenTile()
	{
		ANDARDBRecord row = newTile();
		new BioTab().write(row);
		return row;
	}

	private static void addObserver(ANDARDBRecord tile, int subject, String channel)
	{
		// bioTabKey ties the observer row to the tile's key, and dashboard matches the tile's
		// tabName.
		new ANDARDB().executeSQL("INSERT INTO BioTabObservers (keyNumber, bioTabKey, subject, channel, dashboard) VALUES (?, ?, ?, ?, 'Dash Tab')",
				BioTabSpecificData.nextKeyNumber("BioTabObservers"), tile.getFieldInt(BioTab.keyNumber), subject, channel);
	}

	@Test
	void settingsAreKeptInTheTilesRowAndReadBack()
	{
		ANDARDBRecord row = newTile();
		BioDashboardEP tile = new BioDashboardEP(jane, row, null);
		ANDARDBRecord settings = tile.parameterStringRecord;
		// The settings record is filled from the row before the fields below change it.
		tile.initializeValues(row, settings);
		settings.setField(1, "Profile Gifts");
		settings.setField(tile.getHeightField(), 7);
		settings.setField(BioDashboardEP.parameterField, "spring, 2025");
		settings.setField(BioDashboardEP.userAgentField, "Firefox");
		addObserver(row, 1, "dashgifts");
		// Called after addObserver, so the grid holds that channel row when saveSettings writes it
		// back.
		tile.getChannelGrid();
		((BioTabSpecificData)tile).saveSettings(true);

		// No row is given this time, only the key, so the settings must come from what was saved.
		BioDashboardEP again = new BioDashboardEP(jane, null, row.getFieldInt(BioTab.keyNumber));
		ANDARDBRecord read = again.parameterStringRecord;
		assertEquals("Profile Gifts", read.getString(1));
		assertEquals(7, read.getFieldInt(again.getHeightField()));
		assertEquals("spring, 2025", read.getString(BioDashboardEP.parameterField));
		assertEquals("Firefox", read.getString(BioDashboardEP.userAgentField));
		// showButtons was never set, so this checks its value after the save.
		assertTrue(read.getFieldBoolean(again.getShowButtonsField()));
		assertTrue(again.getBioTabRecord().getFieldBoolean(BioTab.showButtons));
		// the channel settings shown in the grid are written back as they were
		ANDARDB observers = new ANDARDB();
		observers.executeSQLQuery("SELECT subject, channel FROM BioTabObservers WHERE bioTabKey = ?", row.getFieldInt(BioTab.keyNumber));
		ANDARDBRecord observer = observers.read();
		observers.free();
		assertEquals(1, observer.getFieldInt(1));
		assertEquals("dashgifts", observer.getString(2));
	}

	private static List<String> componentsOffered(int account)
	{
		// The tile is not written; getSql alone gives the query whose first column names the
		// offered components.
		BioDashboardEP tile = new BioDashboardEP(new AttachmentParameters(account), newTile(), null);
		List<String> names = new ArrayList<String>();
		ANDARDB db = new ANDARDB();
		db.executeSQLQuery(tile.getSql());
		for (ANDARDBRecord r = db.read(); r != null; r = db.read())
			names.add(r.getString(1));
		db.free();
		return names;
	}

	@Test
	void aTileOffersTheComponentsOfItsProfilesKind()
	{
		List<String> individual = componentsOffered(1001);
		assertTrue(individual.contains("Profile Gifts"));
		assertFalse(individual.contains("Dash Popup"), "a profile popup is no tile");
		assertFalse(individual.contains("Corporate Gifts"));
		assertFalse(individual.contains("All Gifts"));

		// Account 2001 is expected to be a corporation, so it is offered the organization
		// components but not the Foundation one.
		List<String> corporation = componentsOffered(2001);
		assertTrue(corporation.contains("Corporate Gifts"));
		assertFalse(corporation.contains("Dash Foundation Tile"), "the attribute of another kind of organization");
		assertFalse(corporation.contains("Profile Gifts"));

		// Account 0, no profile, is offered the general dashboard components.
		List<String> dashboard = componentsOffered(0);
		assertTrue(dashboard.contains("All Gifts"));
		assertFalse(dashboard.contains("Profile Gifts"));
	}

	/** Two tiles of account 1001 (written): one broadcasting on the channel, one listening to it. */
	private static BioDashboardEP[] senderAndListener(String channel)
	{
		ANDARDBRecord senderRow = writtenTile();
		addObserver(senderRow, 1, channel);
		ANDARDBRecord listenerRow = writtenTile();
		addObserver(listenerRow, 0, channel);
		BioDashboardEP sender = new BioDashboardEP(jane, senderRow, null);
		BioDashboardEP listener = new BioDashboardEP(jane, listenerRow, null);
		// The listener is loaded before any broadcast, so it is already subscribed when the sender
		// fires.
		sender.getCommObjectChannels().loadCommSubject(senderRow, 1001, null);
		listener.getCommObjectChannels().loadCommObserver(listenerRow, 1001);
		return new BioDashboardEP[] {sender, listener};
	}

	@Test
	void aBroadcastRecordReachesTheListeningTilesSelectionTokens()
	{
		BioDashboardEP[] tiles = senderAndListener("dashdonor");
		BioDashboardEP sender = tiles[0], listener = tiles[1];

		ANDARDBRecord selected = new ANDARDBRecord();
		selected.addField(ANDARDBField.createIntegerField("accountNumber", "Account", ""));
		selected.setField(1, 1002);
		// The selected record's field 1 holds account 1002, and the sender's key identifies the
		// tile that broadcast it.
		sender.getCommObjectChannels().getCommSubject().fireFullEvents(sender, 1001, selected, List.of(1), sender.getBioTabRecord().getFieldInt(BioTab.keyNumber));

		// behind the licence check: the listening tile's component itself
		EPiComponentSQLQuery component = new EPiComponentSQLQuery();
		component.epSetup(new EPComponents().chain("Profile Selected Communications"), null, null);
		// Tying the component to the listener makes its selection tokens come from what that tile
		// heard.
		component.setBioDashboardEP(listener);
		assertEquals("1002", component.getSelectionTokens(true).get("<@SelectedInd>"));
		// On failure, the message shows the SQL with its tokens unreplaced.
		assertTrue(component.getParsedSQL(true).contains("accountNumber = 1002"), component.getParsedSQL(false));

		// the message is kept in BioTabComm
		ANDARDB comm = new ANDARDB();
		// The brackets quote the column named value.
		comm.executeSQLQuery("SELECT [value] FROM BioTabComm WHERE channel = 'dashdonor' AND type = 'ind'");
		assertEquals("1002", comm.read().getString(1));
		comm.free();
	}

	@Test
	void theLastMessageKeptInBioTabCommIsHeardAfterARestart()
	{
		// as a run before this one left it
		new ANDARDB().executeSQL("INSERT INTO BioTabComm (channel, userID, dashboard, scope, profileAccount, type, [value], lastChgDate, lastChgTime) "
				+ "VALUES ('dashkept', ?, 'Dash Tab', 'local', 1001, 'ind', '1003', '20250101', '101500')", ANDARSettings.getUserName());
		ANDARDBRecord row = writtenTile();
		addObserver(row, 0, "dashkept");
		BioDashboardEP tile = new BioDashboardEP(jane, row, null);
		// Loading the observer reads the message kept earlier, so 1003 is heard without any new
		// broadcast.
		tile.getCommObjectChannels().loadCommObserver(row, 1001);
		assertEquals(1003, tile.getCommObjectChannels().getCommObserver().getIndAccount());
	}

	@Test
	void andarLinksBroadcastAndOpen() throws Exception
	{
		BioDashboardEP[] tiles = senderAndListener("dashlinks");
		BioDashboardEP sender = tiles[0], listener = tiles[1];
		// the tile's handler of the links of its HTML page
		Constructor<?> handler = Class.forName("Reach.ExecutivePlus.BioDashboardEP$BrowserHandler").getDeclaredConstructor(BioDashboardEP.class);
		handler.setAccessible(true);
		BrowserListener links = (BrowserListener)handler.newInstance(sender);
		ANDARWebBrowser browser = new ANDARWebBrowser();

		// The link's query parameters become a record broadcast to the listener, with
		// accountNumber 1003 and a note field holding "thanks".
		links.browserActionPerformed(new BrowserEvent(browser, BrowserEvent.LINK_ACTIVATED, "andar:broadcast?accountNumber=1003&note=thanks"));
		assertEquals(1003, listener.getCommObjectChannels().getCommObserver().getIndAccount());
		ANDARDBRecord heard = listener.getCommObjectChannels().getCommObserver().getRecord();
		assertEquals("thanks", heard.getString(heard.findField("note")));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The open link is expected to print its URL, so standard output is captured; the finally
		// block restores it whatever happens.
		System.setOut(new PrintStream(printed, true));
		try
		{
			links.browserActionPerformed(new BrowserEvent(browser, BrowserEvent.LINK_ACTIVATED, "andar:open?url=example.org/gala"));
		}
		finally
		{
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("http://example.org/gala"), printed.toString());
	}
}
