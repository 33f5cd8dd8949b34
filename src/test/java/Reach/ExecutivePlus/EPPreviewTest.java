/*
 * Opens EPPreview for two chart components, with the chart component built by the test and handed
 * in through BehindCheck. Setup replaces the Preview components with a bar chart query and a pie
 * chart query, both in Dashboard context. preview() looks up the record, runs epSetup on the made
 * component and builds the window on the event thread. A configure value of true shows the chart's
 * properties for editing. The tests check the chart's shown size, that changed properties are
 * saved into displaySettings and applied to a fresh component, and the pie's property fields after
 * key presses.
 */
package Reach.ExecutivePlus;

import static Andar.TestUI.find;
import static Andar.TestUI.onEDT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.A3DGraphics.BarChart;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.TestDB;

import Reach.EPComponents;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Preview and chart configuration of components made behind the licence check. */
class EPPreviewTest {
	private final ANDARDB db = new ANDARDB();

	/** EPPreview showing a component made behind the check instead of the factory's. */
	static class BehindCheck extends EPPreview {
		/**
		 * Static so preview() can set it before the window is built; each call to preview()
		 * replaces it.
		 */
		static EPComponentOperationIF made;

		BehindCheck(ANDARDBRecord record, boolean configure) {
			super(record, configure);
		}

		@Override
		public JPanel getAddPanel() {
			// Fills comp only when the preview holds none, so a component already in place is
			// kept.
			if (comp == null)
				comp = made;
			return super.getAddPanel();
		}
	}

	@BeforeEach
	void components() {
		TestDB.use();
		db.executeSQL("DELETE FROM EPComponents WHERE componentName LIKE 'Preview %'");
		// The bar query returns two rows with X-AXIS, Y-AXIS and Z-AXIS columns; the pie query
		// returns three rows with Label and Value.
		db.executeSQL("INSERT INTO EPComponents (componentName, componentType, componentContext, componentText) VALUES"
				+ " ('Preview Bar', 'BarChart', 'Dashboard', 'SELECT ''A'' AS \"X-AXIS\", 10 AS \"Y-AXIS\", ''Z'' AS \"Z-AXIS\" UNION SELECT ''B'', 20, ''Z'''),"
				+ " ('Preview Pie', 'PieGraph', 'Dashboard', 'SELECT ''A'' AS Label, 10 AS \"Value\" UNION SELECT ''B'', 20 UNION SELECT ''C'', 30')");
	}

	private BehindCheck preview(EPComponentOperationIF made, String name, boolean configure) throws Exception {
		ANDARDBRecord record = new EPComponents().chain(name);
		BehindCheck.made = made;
		// epSetup gives the component its record before the preview asks for its panel.
		BehindCheck.made.epSetup(record, null, null);
		// Built on the event thread because the preview creates Swing components.
		return onEDT(() -> new BehindCheck(record, configure));
	}

	@Test
	void previewShowsTheChartAtLeastTileSize() throws Exception {
		BehindCheck preview = preview(new EPiComponentBarChart(), "Preview Bar", false);
		Component shown = find(preview.getFrame(), BarChart.class).get(0);
		// The chart shown is the very component handed in.
		assertEquals(BehindCheck.made.getChart(), shown);
		// Climbs the parents until one has a preferred size set explicitly; that holder's size is
		// checked.
		while (!((JComponent) shown).isPreferredSizeSet())
			shown = shown.getParent();
		Dimension size = shown.getPreferredSize();
		// The holder must be at least 600 wide and 400 high.
		assertTrue(size.width >= 600 && size.height >= 400, size.toString());
		preview.dispose();
	}

	@Test
	void configuredPropertiesAreSavedAndReadBackByTheComponent() throws Exception {
		BehindCheck preview = preview(new EPiComponentBarChart(), "Preview Bar", true);
		BarChart chart = (BarChart) BehindCheck.made.getChart();
		// Value labels start off, so turning them on is a change the save must keep.
		assertFalse(chart.isEnabledValueLabels());
		chart.enableValueLabels(true);
		assertTrue(preview.performAdd());
		preview.dispose();

		ANDARDBRecord saved = new EPComponents().chain("Preview Bar");
		// The chart's property string is stored unchanged in displaySettings.
		assertEquals(chart.getProperties(), saved.getString(EPComponents.displaySettings));
		EPiComponentBarChart next = new EPiComponentBarChart();
		next.epSetup(saved, null, null);
		// Building the add panel of a new window is what gives the next chart its stored settings.
		new EPComponentWindow(next).getAddPanel();
		assertTrue(((BarChart) next.getChart()).isEnabledValueLabels());
	}

	/** The text of the field labelled label. */
	private static String shown(Container frame, String label) {
		// The field is the component that follows the label with this exact text in the same
		// parent.
		JLabel heading = find(frame, JLabel.class).stream().filter(l -> label.equals(l.getText())).findFirst().get();
		Container grid = heading.getParent();
		return ((JTextComponent) grid.getComponent(Arrays.asList(grid.getComponents()).indexOf(heading) + 1)).getText();
	}

	/** No stored settings: the pie keeps its own; the slice and colour space come from its keys. */
	@Test
	void pieChartPropertiesShowTheChartsOwnAndTheSliceAndColourSpaceChosenOnIt() throws Exception {
		BehindCheck preview = preview(new EPiComponentPieChart(), "Preview Pie", true);
		Component pie = (Component) BehindCheck.made.getChart();
		// Two Down presses, then Alt+C, each sent on the event thread and waited for before the
		// next.
		for (int[] key : new int[][] {{KeyEvent.VK_DOWN, 0}, {KeyEvent.VK_DOWN, 0}, {KeyEvent.VK_C, KeyEvent.ALT_MASK}})
			SwingUtilities.invokeAndWait(() -> pie.dispatchEvent(new KeyEvent(pie, KeyEvent.KEY_PRESSED, 0, key[1], key[0], KeyEvent.CHAR_UNDEFINED)));
		// After those keys the fields show an X rotation of -18, slice 1 and colour space 1.
		assertEquals("-18", shown(preview.getFrame(), "X Rotation"));
		assertEquals("1", shown(preview.getFrame(), "Selected Slice"));
		assertEquals("1", shown(preview.getFrame(), "Color Space"));
		preview.dispose();
	}
}
