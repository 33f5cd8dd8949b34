/*
 * Builds the sample Donors grid as an EPiComponentSQLQuery panel and uses its operations through
 * toolbar buttons, the row's popup menu, and single and double clicks. Before each test,
 * System.out is swapped for a buffer, so the printed mail lines can be compared. After each test
 * it is restored, and the open windows are closed. Tests select a row first, because operations
 * that need a record are disabled until then.
 */
package Reach.ExecutivePlus;

import static Andar.TestUI.button;
import static Andar.TestUI.clickAt;
import static Andar.TestUI.closeWindows;
import static Andar.TestUI.find;
import static Andar.TestUI.onEDT;
import static Andar.TestUI.popup;
import static Andar.TestUI.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARSFL;
import Andar.TestDB;

import Reach.EPComponents;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The operations of the sample Donors grid (one of each kind), made behind the licence check: the
 * buttons and menu items of its rows and their actions. A composed e-mail is printed.
 */
class EPOperationsAtWorkTest {
	/**
	 * Collects what is printed during a test; setup points System.out here with autoflush on.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Kept so System.out can be put back after each test.
	 */
	private final PrintStream stdout = System.out;
	private JComponent donors;
	private ANDARSFL list;

	@BeforeEach
	void showDonors() {
		TestDB.use();
		EPiComponentSQLQuery query = new EPiComponentSQLQuery();
		query.epSetup(new EPComponents().chain("Sample Donors"), null, null);
		donors = query.epGetComponent();
		list = query.getEPMaintenance().getSubfile();
		// Redirected only after the grid is built, so only the operations' output is caught.
		System.setOut(new PrintStream(printed, true));
	}

	@AfterEach
	void closeAll() throws Exception {
		System.setOut(stdout);
		// Windows a test opened are closed before the next test looks for its own by title.
		closeWindows();
	}

	private void click(String text) {
		button(donors, text).doClick();
	}

	@Test
	void recordSelectedOperationsComeAliveWithTheRowAndActionsGetItsValues() throws Exception {
		// E-mail needs a selected record, so it stays disabled until row 0 is selected.
		assertFalse(button(donors, "E-mail").isEnabled());
		list.setRowSelectionInterval(0, 0);
		assertTrue(button(donors, "E-mail").isEnabled());

		click("E-mail");
		// A right click on the row, in a window, opens the menu of the rows' operations.
		onEDT(() -> {
			// The grid must be on screen for the right click to open its popup and for isShowing
			// below to be true.
			JFrame frame = new JFrame();
			frame.add(donors);
			frame.setSize(700, 400);
			frame.setVisible(true);
			return null;
		});
		Rectangle cell = onEDT(() -> list.getCellRect(0, 0, true));
		// The BUTTON3 mask makes this a right click, 5 pixels inside the first cell.
		clickAt(list, new Point(cell.x + 5, cell.y + 5), InputEvent.BUTTON3_DOWN_MASK);
		EPMenuItem item = onEDT(() -> find(list.getComponentPopupMenu(), EPMenuItem.class).stream()
				.filter(c -> "E-mail account".equals(c.getText())).findFirst().get());
		assertTrue(onEDT(() -> item.isShowing() && item.isEnabled()));
		onEDT(() -> {
			item.doClick();
			return null;
		});
		// Two lines for row 0: one from the E-mail button, one from the menu item.
		assertEquals("Mail to: jane.doe@example.com\nMail to: jane.doe@example.com\n", printed.toString());

		click("Open communications");
		// The window for row 0 is found by its title; its list holds two communications.
		assertEquals(2, find(shown("Communications of Jane Doe (1001)"), ANDARSFL.class).get(0).getRowCount());
	}

	@Test
	void legacyActionsDoTheirJobWithTheSelectedRowsValue() {
		// Row 1 gives the second donor's values to each old-style action.
		list.setRowSelectionInterval(1, 1);
		click("E-mail (old)");
		click("E-mail account (old)");
		assertEquals("Mail to: john.smith@example.com\nMail to: john.smith@example.com\n", printed.toString());
		click("Communications (old)");
		assertNotNull(shown("Communications of John Smith (1002)"));
	}

	@Test
	void componentOperationOpensTheFactorysPlaceholderWindow() {
		list.setRowSelectionInterval(0, 0);
		// The component operation shows a message, caught by popup, and leaves the placeholder
		// window open.
		popup(() -> click("Communications"));
		assertNotNull(shown("Not Authorized To Component"));
	}

	@Test
	void doubleClickRunsTheDoubleClickOperationsOnly() {
		list.setRowSelectionInterval(0, 0);
		// A click count of 1 runs nothing; the count of 2 below runs only the double-click
		// operation, which opens the placeholder and prints nothing.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertNull(shown("Not Authorized To Component"));
		popup(() -> list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		assertNotNull(shown("Not Authorized To Component"));
		assertEquals("", printed.toString());
		// The placeholder is the only showing frame, so no other operation opened a window.
		assertEquals(1, Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).count());
	}
}
