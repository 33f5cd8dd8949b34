package Andar.A3DGraphics;

import java.awt.Graphics;

public class ColorSpaceApplet extends javax.swing.JApplet {
	
	//*  Add debugging code.  
	public static boolean debug = false;

	//*  Return copyright.
	private static String getCopyright() {
		return "(C) Copyright 2005, Sample Corp. http://www.vendor.example";
	}
	
	//*  Return applet information for display in applet viewer and web page.
	public String getAppletInfo() {        
		return getCopyright();
	}
	
	//*  Initialize applets.
	public void init() {
		System.out.println("");
		System.out.println("ColorSpace Applet");
		System.out.println(getCopyright());
		System.out.println("Must be licensed to use this APPLET.");
		System.out.println("");
	}


	//*  Paint applet.
	public void paint(Graphics g) {
		
		//*  Try test/demo colors.
		for (int i = 0; i < ColorSpace.getMaxColors(); i++) {
			
			//*  Display color number.
			g.setColor(java.awt.Color.black);
			// Each row is 20 pixels high. The number's baseline at 20+i*20 sits at the bottom of
			// the swatch filled from i*20.
			g.drawString( Integer.toString(i), 10, 20+i*20);

			//*  Display color.
			g.setColor(ColorSpace.getColor(i));
			// All 27 rows need 540 pixels of height to be seen.
			g.fillRect(50, 0 +i*20, 200, 20);

		}
    }
}
