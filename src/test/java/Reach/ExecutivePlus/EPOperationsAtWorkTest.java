package Reach.ExecutivePlus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARSFL;
import Andar.TestDB;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Optional;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The operations of the sample Donors grid (one of each kind), made behind the licence check: the
 * buttons and menu items of its rows and their actions. A composed e-mail is printed.
 */
class EPOperationsAtWorkTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final PrintStream stdout = System.out;
	/** Closes the licence message the factory's placeholder pops up. */
	private final Timer closeMessages = new Timer(100, e -> {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing())
				w.dispose();
	});
	private JComponent donors;
	private ANDARSFL list;

	@BeforeEach
	void showDonors() {
		TestDB.use();
		EPiComponentSQLQuery query = new EPiComponentSQLQuery();
		query.epSetup(EPComponentsAtWorkTest.component("Sample Donors"), null, null);
		donors = query.epGetComponent();
		list = query.getEPMaintenance().getSubfile();
		System.setOut(new PrintStream(printed, true));
		closeMessages.start();
	}

	@AfterEach
	void closeAll() {
		closeMessages.stop();
		System.setOut(stdout);
		Arrays.stream(Frame.getFrames()).forEach(Frame::dispose);
	}

	private void click(String button) {
		EPErrorDetailTest.button(donors, button).doClick();
	}

	private Optional<Frame> shown(String title) {
		return Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && title.equals(f.getTitle())).findFirst();
	}

	@Test
	void recordSelectedOperationsComeAliveWithTheRowAndActionsGetItsValues() {
		assertFalse(EPErrorDetailTest.button(donors, "E-mail").isEnabled());
		list.setRowSelectionInterval(0, 0);
		assertTrue(EPErrorDetailTest.button(donors, "E-mail").isEnabled());

		click("E-mail");
		Arrays.stream(list.getPopupMenu().getComponents()).filter(c -> "E-mail account".equals(((EPMenuItem) c).getText()))
				.forEach(c -> ((EPMenuItem) c).doClick());
		assertEquals("Mail to: jane.doe@example.com\nMail to: jane.doe@example.com\n", printed.toString());

		click("Open communications");
		assertEquals(2, EPErrorDetailTest.find(shown("Communications of Jane Doe (1001)").get(), ANDARSFL.class).get(0).getRowCount());
	}

	@Test
	void legacyActionsDoTheirJobWithTheSelectedRowsValue() {
		list.setRowSelectionInterval(1, 1);
		click("E-mail (old)");
		click("E-mail account (old)");
		assertEquals("Mail to: john.smith@example.com\nMail to: john.smith@example.com\n", printed.toString());
		click("Communications (old)");
		assertTrue(shown("Communications of John Smith (1002)").isPresent());
	}

	@Test
	void componentOperationOpensTheFactorysPlaceholderWindow() {
		list.setRowSelectionInterval(0, 0);
		click("Communications");
		assertTrue(shown("Not Authorized To Component").isPresent());
	}

	@Test
	void doubleClickRunsTheDoubleClickOperationsOnly() {
		list.setRowSelectionInterval(0, 0);
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertFalse(shown("Not Authorized To Component").isPresent());
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
		assertTrue(shown("Not Authorized To Component").isPresent());
		assertEquals("", printed.toString());
		assertEquals(1, Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).count());
	}
}
