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
		assertArrayEquals(new Color[] {ColorSpace.getColor(25), ColorSpace.getColor(26),
			ColorSpace.getColor(0), ColorSpace.getColor(1)}, ColorSpace.getColorArray(25, 4));
	}

	@Test
	void outOfRangeIndexGivesNullAndStartPastTheEndResets() {
		assertNull(ColorSpace.getColor(ColorSpace.getMaxColors()));
		assertEquals(ColorSpace.getColor(0), new ColorSpace(30).getNextColor());
	}
}
