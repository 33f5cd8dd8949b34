package Andar.A3DGraphics;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.util.Map;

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

	@BeforeAll
	static void show() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame();
			frame.setLayout(new FlowLayout());
			funnel = new FunnelChartPanel();
			funnel.setup();
			funnel.setFunnelSize(new Dimension(300, 300));
			funnel.setupFromParameters(Map.of("count", "2", "label0", "Prospects", "value0", "120", "backgroundcolor0", "" + 0x00B000,
				"label1", "Won", "value1", "30", "labelfontstyle1", "1"));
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
		Color top = new Color(image.getRGB(image.getWidth() / 2, image.getHeight() / 4));
		assertTrue(top.getGreen() > 150 && top.getRed() < 100, top.toString());
	}

	@Test
	void stoplightImageShowsItsLightAndText() {
		BufferedImage image = stoplight.getChartAsImage();
		// The image begins at the top left of the light, the text stands right of it.
		Color light = new Color(image.getRGB(50, 50));
		assertTrue(light.getRed() > 200 && light.getGreen() < 150, light.toString());
		boolean text = false;
		for (int x = 105; x < image.getWidth(); x++)
			for (int y = 0; y < 20; y++)
				text |= new Color(image.getRGB(x, y)).getRed() < 100;
		assertTrue(text, "the text is drawn");
	}
}
