/*
 * Checks the ColorSpace palette: getNextColor gives its colours in order, getColorArray wraps past
 * the last index to 0, an index past the end gives null, and a BarTable keeps colours per row
 * after its rows are turned.
 */
package Andar.A3DGraphics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class ColorSpaceTest {

	@Test
	void paletteGivesItsColoursInOrderAndWraps() {
		ColorSpace space = new ColorSpace(ColorSpace.BRIGHT);
		assertEquals(new Color(0, 128, 192), space.getNextColor());
		assertEquals(new Color(210, 40, 40), space.getNextColor());
		// getColorArray(25, 4) gives indices 25, 26, 0, 1, so the palette wraps after index 26.
		assertArrayEquals(new Color[] {ColorSpace.getColor(25), ColorSpace.getColor(26),
			ColorSpace.getColor(0), ColorSpace.getColor(1)}, ColorSpace.getColorArray(25, 4));
	}

	@Test
	void outOfRangeIndexGivesNullAndStartPastTheEndResets() {
		assertNull(ColorSpace.getColor(ColorSpace.getMaxColors()));
		// A start of 30, past the end, makes the first colour that of index 0.
		assertEquals(ColorSpace.getColor(0), new ColorSpace(30).getNextColor());
	}

	@Test
	void barTableKeepsOneColourPerRowAfterTheRowsAreTurned() {
		BarTable table = new BarTable("Gifts");
		BarChart.Value[] values = {new BarChart.Value("Ann", "1", "2023"), new BarChart.Value("Ann", "2", "2024"),
			new BarChart.Value("Bob", "3", "2023"), new BarChart.Value("Bob", "4", "2024")};
		for (BarChart.Value value : values)
			table.add(null, value);
		// After rotateZUp, values that shared a Z label (2023 or 2024) must share a colour.
		table.rotateZUp();
		table.setColorSpace(ColorSpace.BRIGHT);
		assertEquals(values[0].color, values[2].color);
		assertEquals(values[1].color, values[3].color);
	}
}
