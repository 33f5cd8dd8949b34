/*
 * Tests the JavaFX funnel chart and stoplight panels set up from Swing. One frame holding both
 * panels is built once on the Swing thread before all tests and disposed after them, so every test
 * works on that frame and the shared clicks list. Image tests read pixels of getChartAsImage.
 * Funnel data, style and selection changes run on the JavaFX thread through onFX, which waits so
 * later assertions see their result. Clicks are recorded by an anonymous funnel subclass that
 * turns click handling on.
 */
package Andar.A3DGraphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.A3DGraphics.FunnelChart.Data;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.shape.Polygon;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JavaFX funnel chart and stoplight panels, set up from Swing as their users do, drawn in a
 * frame and taken as images.
 */
class FXChartsTest {
	private static JFrame frame;
	private static FunnelChartPanel funnel;
	private static StoplightPanel stoplight;
	/**
	 * Shared by all tests; only funnelClicksReachTheItemOrLegendEntryClicked clicks, so its
	 * assertion on the whole list holds while no other test adds to it.
	 */
	private static final List<String> clicks = new ArrayList<>();

	@BeforeAll
	static void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.setLayout(new FlowLayout());
			// Click handling is turned on, and each handler records its bin number as "item n" or
			// "bucket n".
			funnel = new FunnelChartPanel() {
				@Override
				protected boolean allowMouseClickHandling() {
					return true;
				}

				@Override
				protected void handleMouseClick(int binNum, int clickCount) {
					clicks.add("item " + binNum);
				}

				@Override
				protected void handleBucketMouseClick(int binNum, int clickCount) {
					clicks.add("bucket " + binNum);
				}
			};
			funnel.setup();
			funnel.setFunnelSize(new Dimension(300, 300));
			// Two items and one bucket; item 0's background colour, given as the decimal string of
			// 0x00B000, is what the image test looks for near the top.
			funnel.setupFromParameters(Map.of("count", "2", "label0", "Prospects", "value0", "120", "backgroundcolor0", "" + 0x00B000,
				"label1", "Won", "value1", "30", "labelfontstyle1", "1", "bucketcount", "1", "bucketlabel0", "Open"));
			stoplight = new StoplightPanel();
			stoplight.setup();
			stoplight.setLightColor(StoplightPanel.LightColor.RED);
			stoplight.setText("Behind plan");
			frame.add(funnel);
			frame.add(stoplight);
			frame.pack();
			frame.setVisible(true);
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void funnelImageShowsTheColoursOfItsParameters() {
		BufferedImage image = funnel.getChartAsImage();
		// The point at half width and a quarter height lies in the top funnel item, so it must be
		// mostly green: green above 150, red below 100.
		Color top = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 4));
		assertTrue(top.getGreen() > 150 && top.getRed() < 100, top.toString());
	}

	/** Runs the task on the JavaFX thread, after what is queued there, and waits for it. */
	private static <T> T onFX(Callable<T> task) throws Exception {
		// Platform.runLater queues the task behind earlier JavaFX work; future.get blocks until it
		// has run and rethrows its failure wrapped in ExecutionException.
		FutureTask<T> future = new FutureTask<>(task);
		Platform.runLater(future);
		return future.get();
	}

	private static void click(Node node) {
		// A synthetic primary-button single click at (0, 0), fired straight at the node, so no
		// real mouse or hit test is involved.
		node.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false, true,
			false, false, false, false, false, null));
	}

	@Test
	void funnelClicksReachTheItemOrLegendEntryClicked() throws Exception {
		onFX(() -> {
			// Item 1's node and bucket 0's label are clicked, and the handlers must record exactly
			// these two, in this order.
			click(funnel.getFunnelChart().getData().get(1).getNode());
			click(funnel.getFunnelChart().getBucketData().get(0).getLabel());
			return null;
		});
		assertEquals(List.of("item 1", "bucket 0"), clicks);
	}

	@Test
	void funnelChartTakesChangesToItsStyleDataAndSelection() throws Exception {
		// Three items with values 3, 2, 1; after the TRIANGLE style and a layout, A's node must be
		// a Polygon.
		Data a = new Data("A", 3), b = new Data("B", 2), c = new Data("C", 1);
		FunnelChart chart = onFX(() -> new FunnelChart(FXCollections.observableArrayList(a, b, c)));
		onFX(() -> {
			chart.resize(300, 300);
			chart.layout();
			chart.setChartStyle(FunnelChart.ChartStyle.TRIANGLE);
			chart.layout();
			return null;
		});
		assertTrue(a.getNode() instanceof Polygon);

		// The selected last item is removed, then the selection cleared; the legend was never set.
		onFX(() -> {
			chart.setSelectedIndex(2);
			chart.getData().remove(c);
			chart.clearSelection();
			chart.clearBucketSelection();
			return null;
		});

		// Contents replaced by a set that keeps an item: the kept item still reaches the chart.
		onFX(() -> chart.getData().setAll(a, b));
		onFX(() -> {
			// The name is changed in a later JavaFX task than setAll, and the kept item's label
			// must follow it.
			a.setName("First");
			return null;
		});
		assertEquals("First", a.getLabel().getText());

		onFX(() -> {
			// setData(null) followed by layout must not throw; there is no assertion, so the test
			// passes by finishing.
			chart.setData(null);
			chart.layout();
			return null;
		});
	}

	@Test
	void stoplightImageShowsItsLightAndText() {
		BufferedImage image = stoplight.getChartAsImage();
		// The image begins at the top left of the light, the text stands right of it.
		Color light = new Color(image.getRGB(50, 50));
		// The light was set to RED in setup, so the pixel at (50, 50) must be strongly red.
		assertTrue(light.getRed() > 200 && light.getGreen() < 150, light.toString());
		boolean text = false;
		// Any pixel with red below 100 in the band x ≥ 105, y < 20 counts as drawn text; the red
		// light cannot count.
		for (int x = 105; x < image.getWidth(); x++)
			for (int y = 0; y < 20; y++)
				text |= new Color(image.getRGB(x, y)).getRed() < 100;
		assertTrue(text, "the text is drawn");
	}
}
