package Andar.A3DGraphics;

import java.awt.Color;

//*
//*  Store RGB breakdown of colors into tables.
//*  This is used because we can specify colors by number without having to give
//*  the RGB breakdown explicitly, or doing contortions with bit arrays to set the bits.
//*  More importantly, by using a color *space* we make sure that the color we want is always 
//*  accessed by its well defined table index position.
public class ColorSpace {

	//*  Initial color levels.
	public static final int SOFT = 0;
	/**
	 * BRIGHT is index 15, where the block of fuller colors (blue, red, green, ...) begins; SOFT
	 * starts at the first entry.
	 */
	public static final int BRIGHT = 15;
	
	//*  Current position in color space.
	private int currentPosition = 0;
	
	//*  Maximum number of colors in color space.
	private static int maxColors = 27;
	
	//*  Color space array.  Use a consistent index position for a particular color consistently
	//*  and use the same color family so that colors toned for good viewing contrast.
	private static Color[] colors = new Color[maxColors];
	static {
		// Each index must keep its color, since callers pick colors by number. The table size must
		// match maxColors.
		colors[0] = new Color(231,   93,   33); 		//*  orange
		colors[1] = new Color(107,   166,  198); 		//*  soft blue
		colors[2] = new Color(165,   134,  107); 		//*  brownish
		colors[3] = new Color(123,   195,  107); 		//*  soft green
		colors[4] = new Color(49,   77,  107); 			//*  blue grey
		
		colors[5] = new Color(82,   182,  255); 		//*  light blue
		colors[6] = new Color(153,   204,  51); 		//*  light green
		colors[7] = new Color(205, 140, 149);			//*  pink
		colors[8] = new Color(238, 220, 130);			//*  soft yellow
		colors[9] = new Color(238, 130, 98);			//*  orange/tomato
		
		colors[10] = new Color(205, 183, 158);			//*  peach
		colors[11] = new Color(205, 133, 63);			//*  soft brown
		colors[12] = new Color(255, 203, 99);	 		//*  soft brown 2
		colors[13] = new Color(205, 150, 205);			//*  light purple
		colors[14] = new Color(205, 198, 115);			//*  khaki
		
		colors[15] = new Color(0, 128, 192);			//*  blue
		colors[16] = new Color(210, 40, 40);			//*  red
		colors[17] = new Color(40, 150, 40);			//*  green
		colors[18] = new Color(210,120, 0);				//*  orange
		colors[19] = new Color(150, 80, 0);				//*  brown
		
		colors[20] = new Color(200, 200, 0);			//*  yellow
		colors[21] = new Color(0, 198, 198);			//*  cyan
		colors[22] = new Color(128, 0, 128);	  		//*  purple
		colors[23] = new Color(152, 152, 152);	  		//*  grey
		colors[24] = new Color(128, 128, 0);	  		//*  brown
		
		// This entry has the same RGB as index 6, so a rotation passing both shows that green
		// twice.
		colors[25] = new Color(153, 204, 51);	  		//*  light green
		colors[26] = new Color(255, 0, 255);	  		//*  magenta
	}
	
	//*  Constructor.  Start at given position in color space.
	//*  This allows us to easily rotate through a set of colors and
	//*  reset the color space access into the middle of the array.   
	public ColorSpace(int currentPosition) {
		this.currentPosition = currentPosition;
		// A start at or past the end resets to 0 rather than wrapping, so 30 gives 0, not 3.
		if (this.currentPosition >= maxColors) {
			this.currentPosition = 0;
		}
	}
	
	//*  Return maximum colors available in color space.
	public static int getMaxColors() {
		return maxColors;
	}
	
	//*  Return color by index position.
	public static Color getColor(int i) {
		// An out-of-range index yields null, not an exception.
		if (i >= colors.length || i < 0) return null;
		return colors[i];
	}
	
	//*  Return color at current position.
	//*  Keep track of position so that we can keep stepping through color
	//*  space.
	public Color getNextColor() {
		// After the last entry (26, magenta) the position returns to 0, so stepping goes on
		// forever.
		Color c = colors[currentPosition++];
		if (currentPosition >= maxColors) {
			currentPosition = 0;
		}
		return c;
	}
	
	//*  Return array of colors from this point in color space.
	public static Color[] getColorArray(int startAt, int n) {

		// Colors repeat once n goes past the table. For example, startAt 25 and n 4 gives indices
		// 25, 26, 0, 1.
		ColorSpace cs = new ColorSpace(startAt);
		
		Color[] tempc = new Color[n];
		
		for (int i = 0; i < n; i++) {
			tempc[i] = cs.getNextColor();
		}

		return tempc;
	}
}
