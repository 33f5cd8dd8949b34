/*
 * Tests the 3D chart applets as pages show them: AppletHost reads a stub page (or one the test
 * writes), shows its applets in a frame on the event thread, and each chart is taken from its
 * applet's content pane. The chart's built parameters, its properties string and its listener
 * callbacks are then checked. Bars are found by scanning the painted chart with the same hit test
 * a click uses, so the tests do not depend on exact pixel positions. Swing work goes through
 * onEDT, and closeWindows runs after each test. Two tests write a page from a chart's own applet
 * code and show it again to check the round trip.
 */
package Andar.A3DGraphics;

import static Andar.TestUI.clickAt;
import static Andar.TestUI.closeWindows;
import static Andar.TestUI.onEDT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Andar.ANDARRealNumberFormatter;
import Andar.AndarAppletParam;
import Andar.TestDB;

import applethost.AppletHost;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.geometry.Point3D;

import javax.imageio.ImageIO;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The chart applets as the applet host runs them (stubs/applethost), the bar chart's selection and
 * properties, and its full-screen view.
 */
class ChartsTest {
	@BeforeAll
	static void database() {
		// Runs once before any test of the class, ahead of the charts built from the stub pages.
		TestDB.use();
	}

	@AfterEach
	void close() throws Exception {
		// Runs closeWindows after every test, before the next test shows its own frames.
		closeWindows();
	}

	/** The applets of the page, shown as the host shows them. */
	private static List<JApplet> show(File page) throws Exception {
		// One host per applet on the page; the tests index the returned list by position, e.g. the
		// percent bar page's first and second applets.
		List<AppletHost> hosts = AppletHost.read(page);
		JFrame frame = onEDT(() -> AppletHost.show(page.getName(), hosts));
		List<JApplet> applets = new ArrayList<>();
		// Every component of the content pane is cast to JApplet, so any other component there
		// fails with ClassCastException.
		for (Component applet : frame.getContentPane().getComponents())
			applets.add((JApplet) applet);
		return applets;
	}

	private static <T> T chartOf(JApplet applet) {
		// Unchecked cast: the caller's target type decides the class, so a chart of another type
		// fails with ClassCastException where the result is assigned.
		return (T) applet.getContentPane().getComponent(0);
	}

	private static String param(List<AndarAppletParam> params, String name) {
		// Takes the first parameter of that name; findFirst().get() throws NoSuchElementException
		// when the name is absent, which fails the test.
		return params.stream().filter(p -> p.getName().equals(name)).findFirst().get().getValue();
	}

	private static List<String> texts(List<AndarAppletParam> params) {
		// Turns parameters into name=value strings so two lists compare in order with assertEquals
		// and a readable difference.
		return params.stream().map(p -> p.getName() + "=" + p.getValue()).toList();
	}

	/** The chart alone in a frame, shown. */
	private static BarChart inFrame(Callable<BarChart> chart) throws Exception {
		// Returns the same component that was added, read back from the content pane; the 400x300
		// size gives barAt an area to scan.
		return onEDT(() -> {
			JFrame frame = new JFrame();
			frame.add(chart.call());
			frame.setSize(400, 300);
			frame.setVisible(true);
			return (BarChart) frame.getContentPane().getComponent(0);
		});
	}

	/** A point of the bar chart over a bar of the given row, found as a click finds it. */
	private static Point barAt(BarChart chart, int row) throws Exception {
		return onEDT(() -> {
			// The chart is painted synchronously before the scan; each point of a 4-pixel grid
			// goes to getMouseLocation, and the first whose result has x ≥ 0 and y equal to the
			// row is returned.
			chart.paintImmediately(0, 0, chart.getWidth(), chart.getHeight());
			for (int y = 0; y < chart.getHeight(); y += 4)
				for (int x = 0; x < chart.getWidth(); x += 4) {
					Point3D bar = chart.my3D.getMouseLocation(new Point(x, y));
					if (bar.getX() >= 0 && bar.getY() == row)
						return new Point(x, y);
				}
			// Thrown inside onEDT when no grid point hits a bar of that row, which fails the
			// caller.
			throw new AssertionError("no bar drawn");
		});
	}

	@Test
	void barChartAppletBuildsItsBarsAndAClickSelectsOne() throws Exception {
		BarChart chart = chartOf(show(new File("stubs/applethost/barchart.html")).get(0));
		List<AndarAppletParam> built = chart.getParameters();
		assertEquals("3", param(built, "XColumns"));
		assertEquals("West", param(built, "XLabel2"));
		assertEquals("41", param(built, "Value1.1"));
		// Colours are compared as Color.getRGB's integer, so the page's colour number is turned
		// into a Color before comparing.
		assertEquals(Integer.toString(new Color(16744448).getRGB()), param(built, "Color2.1"));
		assertEquals("true", param(built, "ShowValues"));

		List<A3DPoint> selected = new ArrayList<>();
		chart.addBarSelectionListener(event -> selected.add(event.getPoint()));
		// The point comes from the chart's own hit test, so the click lands on a row 1 bar
		// whatever the projection.
		clickAt(chart, barAt(chart, 1), InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(1, selected.size());
		assertEquals(1, selected.get(0).z, "the clicked row, though it is then brought forward");
		assertTrue(chart.getProperties().contains("\"1,0\""), chart.getProperties());
	}

	@Test
	void twoDataSetsStillSelectABarWithOneClick() throws Exception {
		// Four values in two data sets: set s, column x holds 10 + 10x + 5s, giving 10, 20 for set
		// 0 and 15, 25 for set 1; one click must still give exactly one selection with a
		// non-negative x.
		BarTable values = new BarTable("Two data sets");
		for (int set = 0; set < 2; set++) {
			for (int x = 0; x < 2; x++) {
				BarChart.Value value = new BarChart.Value("X" + x, "" + (10 + 10 * x + 5 * set), "Z" + set, Color.blue);
				value.dataSet = set;
				values.add(null, value);
			}
		}
		BarChart chart = inFrame(() -> new BarChart(values));
		List<A3DPoint> selected = new ArrayList<>();
		chart.addBarSelectionListener(event -> selected.add(event.getPoint()));
		clickAt(chart, barAt(chart, 0), InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(1, selected.size());
		assertTrue(selected.get(0).x >= 0);
	}

	@Test
	void olderPropertiesKeepTheirLabelModes() throws Exception {
		// Properties without the "v1.1" prefix and with "LabelModeZ: 1" and "LabelModeX: 1"
		// entries; getProperties must give the versioned form, in which the two label modes follow
		// the quoted "1,0" as plain 1,1.
		BarChart chart = onEDT(() -> new BarChart("T", new int[][] {{1, 2}, {3, 4}}, new String[] {"a", "b"}, new String[] {"p", "q"}, 2, 2));
		chart.setProperties("-10,20,true,1,0,2,1,15,LabelModeZ: 1,LabelModeX: 1,1,0");
		assertTrue(chart.getProperties().startsWith("v1.1,-10,20,true,1,Default,2,1,15,\"1,0\",1,1,"), chart.getProperties());
	}

	@Test
	void stackedStyleFromPropertiesLabelsTheYAxisUpToTheStackedTotal() throws Exception {
		// The larger row total is 30 + 40 = 70, above the largest single bar of 40, so with
		// stacking in force some y-axis label must reach at least 70.
		BarChart chart = inFrame(() -> new BarChart("Sales", new int[][] {{10, 20}, {30, 40}}, new String[] {"North", "South"}, new String[] {"2023", "2024"}, 2, 2));
		List<Double> labels = new ArrayList<>();
		// Records every value the axis hands to the formatter and then formats as usual, so the
		// labels can be checked without reading pixels; a value that is not a Double would throw
		// ClassCastException here.
		chart.setYFormatter(new ANDARRealNumberFormatter() {
			@Override
			public String formatForDisplay(Object value) {
				labels.add((Double) value);
				return super.formatForDisplay(value);
			}
		});
		onEDT(() -> {
			// Applied and painted in one event-thread task, so the labels are recorded from a
			// paint with the BarStacked style in force.
			chart.setProperties("v1.1,-30,40,true,1,BarStacked,2,1,15,\"1,0\",0,0,false,0,0,25,0,false,true,75,-4144960,-16777216,100,-4144960,-16777216,true");
			chart.paintImmediately(0, 0, chart.getWidth(), chart.getHeight());
			return null;
		});
		assertTrue(Collections.max(labels) >= 70, labels.toString());
	}

	@Test
	void storedColourSpaceRecoloursTheBarsButKeepsColoursTheTableSet() throws Exception {
		BarChart chart = onEDT(() -> new BarChart("T", new int[][] {{1, 2}, {3, 4}}, new String[] {"a", "b"}, new String[] {"p", "q"}, 2, 2));
		onEDT(() -> {
			// The 3 in the ninth field, where other tests have 15, must recolour the bars:
			// Color1.1 becomes the second colour of ColorSpace.getColorArray(3, 2).
			chart.setProperties("v1.1,-30,40,true,1,Default,2,1,3,\"0,1\",0,0,false,0,0,25,0,false,true,75,-4144960,-16777216,100,-4144960,-16777216,true");
			return null;
		});
		assertEquals(Integer.toString(ColorSpace.getColorArray(3, 2)[1].getRGB()), param(chart.getParameters(), "Color1.1"));

		BarTable values = new BarTable("Gifts");
		values.add(null, new BarChart.Value("Ann", "10", "Gift", Color.orange));
		values.add(null, new BarChart.Value("Ann", "5", "Pledge", Color.magenta));
		// The Pledge value, second in the Ann column, must still report magenta after
		// setColorSpace(1, false) and a getProperties/setProperties round trip.
		values.setColorSpace(1, false);
		BarChart kept = onEDT(() -> new BarChart(values));
		onEDT(() -> {
			kept.setProperties(kept.getProperties());
			return null;
		});
		assertEquals(Integer.toString(Color.magenta.getRGB()), param(kept.getParameters(), "Color0.1"));
	}

	@Test
	void pageWrittenByGetAppletCodeGivesTheSameBarChartOfDecimalValues(@TempDir Path folder) throws Exception {
		BarTable values = new BarTable("Gifts");
		String[] amounts = {"1250.50", "99.75", "10", "20.25"};
		for (int i = 0; i < amounts.length; i++)
			values.add(null, new BarChart.Value("X" + i / 2, amounts[i], "Z" + i % 2, Color.blue));
		BarChart chart = inFrame(() -> new BarChart(values));
		String properties = "v1.1,-30,40,true,1,Default,2,1,15,\"1,0\",1,1,true,0,0,25,0,false,true,75,-4144960,-16777216,100,-4144960,-16777216,true";
		// On the event thread, as the chart is painted there.
		String code = onEDT(() -> {
			chart.setProperties(properties);
			return chart.getAppletCode(null, ".");
		});
		// The applet code is wrapped in a minimal HTML page in a temporary folder, so the chart
		// shown from it is built only from what getAppletCode wrote.
		File page = folder.resolve("chart.html").toFile();
		Files.writeString(page.toPath(), "<html><body>\n" + code + "</body></html>\n");

		BarChart read = chartOf(show(page).get(0));
		// The properties string and every parameter, in order, must survive the round trip;
		// getters run on the event thread.
		assertEquals(properties, onEDT(read::getProperties));
		assertEquals(texts(onEDT(chart::getParameters)), texts(onEDT(read::getParameters)));
		assertEquals("99.75", param(read.getParameters(), "Value0.1"));
	}

	@Test
	void pieChartAppletBuildsItsSlicesAndAClickPullsOneOut() throws Exception {
		PieChart chart = chartOf(show(new File("stubs/applethost/piechart.html")).get(0));
		List<AndarAppletParam> built = chart.getParameters();
		// The page preselects slice 2, so clicking slice 0 below must report 0 to the listener and
		// move SelectSlice from 2 to 0.
		assertEquals("4", param(built, "Slices"));
		assertEquals("Web", param(built, "Label2"));
		assertEquals("150.0", param(built, "Value2"));
		assertEquals("2", param(built, "SelectSlice"));

		Point slice = onEDT(() -> {
			// Every 10 pixels the mouse location is set and paint(null) is called, and the scan
			// stops where the 3D view reports slice 0 under the pointer; that point is then
			// clicked for real.
			for (int y = 0; y < chart.getHeight(); y += 10)
				for (int x = 0; x < chart.getWidth(); x += 10) {
					chart.my3D.setMouseLocation(x, y);
					chart.paint(null);
					if (chart.my3D.getMouseLocation().x == 0)
						return new Point(x, y);
				}
			throw new AssertionError("no slice drawn");
		});
		List<Integer> selected = new ArrayList<>();
		chart.addSliceSelectionListener(selected::add);
		clickAt(chart, slice, InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(List.of(0), selected);
		assertEquals("0", param(chart.getParameters(), "SelectSlice"));
	}

	@Test
	void thermometerAppletReadsItsPageAndIniFile(@TempDir Path folder) throws Exception {
		// The ini sets Speed=5; the page written with the ini's URI must give an applet whose
		// thermometer has the same parameters and an animation speed of 5.
		Path ini = Files.writeString(folder.resolve("thermometer.ini"), "Speed=5\nPause=100\nGoalColor=CC0000\n");
		Thermometer thermometer = onEDT(() -> new Thermometer(50000, "Goal $50,000", 32500, "Raised $32,500", 0, true, ini.toUri().toString()));
		File page = folder.resolve("thermometer.html").toFile();
		Files.writeString(page.toPath(), thermometer.getAppletCode(null, ".", "FF"));

		ThermometerApplet applet = (ThermometerApplet) show(page).get(0);
		assertEquals(texts(thermometer.getParameters()), texts(applet.thermometer.getParameters()));
		assertEquals(5, applet.thermometer.getAnimationSpeed());
	}

	/** The thermometer painted once, as a frame at its size shows it. */
	private static BufferedImage painted(Thermometer thermometer) throws Exception {
		// Painted straight into an RGB image of the thermometer's current size, so callers set a
		// size first; a zero width or height makes the BufferedImage constructor throw.
		BufferedImage image = new BufferedImage(thermometer.getWidth(), thermometer.getHeight(), BufferedImage.TYPE_INT_RGB);
		onEDT(() -> {
			thermometer.paint(image.getGraphics());
			return null;
		});
		return image;
	}

	@Test
	void thermometerPaintsWithoutACurrentTextAndFromAnIniReadAfterPainting(@TempDir Path folder) throws Exception {
		// A null current text with animation off must paint without throwing; the image is not
		// checked.
		Thermometer noCurrentText = onEDT(() -> new Thermometer(100, "Goal", 50, null, 0, false, null));
		noCurrentText.setAnimated(false);
		noCurrentText.setSize(300, 420);
		painted(noCurrentText);

		// Two solid 40x80 images, green and blue, each with an ini naming it for both Image and
		// ImageRed, so whichever the thermometer draws, the pixel at (20, 10) takes that file's
		// colour.
		for (String name : new String[] { "green", "blue" }) {
			BufferedImage tube = new BufferedImage(40, 80, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = tube.getGraphics();
			graphics.setColor(name.equals("green") ? Color.GREEN : Color.BLUE);
			graphics.fillRect(0, 0, 40, 80);
			ImageIO.write(tube, "png", folder.resolve(name + ".png").toFile());
			Files.writeString(folder.resolve(name + ".ini"), "Image=" + name + ".png\nImageRed=" + name + ".png\n");
		}
		Thermometer thermometer = onEDT(() -> new Thermometer(100, "Goal", 50, "Now", 0, true, folder.resolve("green.ini").toUri().toString()));
		thermometer.setAnimated(false);
		thermometer.setSize(40, 80);
		assertEquals(Color.GREEN, new Color(painted(thermometer).getRGB(20, 10)));
		// readFile after a paint switches to the blue ini, and the next paint must show blue at
		// the same pixel.
		thermometer.readFile(folder.resolve("blue.ini").toUri().toString());
		assertEquals(Color.BLUE, new Color(painted(thermometer).getRGB(20, 10)));
	}

	@Test
	void percentBarAppletsTakeTheirPercentAndColour(@TempDir Path folder) throws Exception {
		List<JApplet> applets = show(new File("stubs/applethost/percentbar.html"));
		assertEquals(65, ((PercentBarApplet) applets.get(0)).percent);
		assertEquals(new Color(0x3C9A3C), ((PercentBarApplet) applets.get(0)).color);
		assertEquals(30, ((PercentBarApplet) applets.get(1)).percent);

		File page = folder.resolve("percent.html").toFile();
		// The second applet's "0.3" gave 30, so rewriting it as "0.57" checks that a fraction
		// becomes the whole percent 57.
		Files.writeString(page.toPath(), Files.readString(Path.of("stubs/applethost/percentbar.html")).replace("\"0.3\"", "\"0.57\""));
		assertEquals(57, ((PercentBarApplet) show(page).get(1)).percent);
	}

	@Test
	void fullScreenChangesFlowBackToTheChart() throws Exception {
		BarChart chart = inFrame(() -> new BarChart("Sales", new int[][] {{10, 20}, {30, 40}}, new String[] {"North", "South"}, new String[] {"2023", "2024"}, 2, 2));
		List<A3DPoint> selected = new ArrayList<>();
		chart.addBarSelectionListener(event -> selected.add(event.getPoint()));
		// The popup's "Full Screen" item is clicked on the event thread, and the first visible
		// FullScreen window found is used.
		FullScreen full = onEDT(() -> {
			for (Component item : chart.popupMenu.getComponents())
				if (item instanceof JMenuItem && "Full Screen".equals(((JMenuItem) item).getText()))
					((JMenuItem) item).doClick();
			for (Window window : Window.getWindows())
				if (window instanceof FullScreen && window.isVisible())
					return (FullScreen) window;
			throw new AssertionError("no full screen window");
		});
		// The chart in the full-screen window is the third component (index 2) of its content
		// pane.
		BarChart fullChart = onEDT(() -> (BarChart) full.getContentPane().getComponent(2));
		String properties = "v1.1,-30,40,true,1,Default,2,1,15,\"1,0\",0,0,false,0,0,25,0,false,true,75,-4144960,-16777216,100,-4144960,-16777216,true";
		onEDT(() -> {
			fullChart.setProperties(properties);
			// Firing the property change after setProperties must carry the full-screen chart's
			// properties back to the chart in the frame, read below.
			fullChart.firePropertyChangeEvent();
			return null;
		});
		assertEquals(properties, chart.getProperties());
		// A bar click in the full-screen chart must reach the listener added to the original
		// chart.
		clickAt(fullChart, barAt(fullChart, 0), InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(1, selected.size());
	}
}
