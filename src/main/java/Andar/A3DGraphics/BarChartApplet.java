/*
 * Applet that builds a BarChart entirely from applet parameters. init reads the column counts and
 * labels, then one value and one optional colour for every x,z cell, then the title and colour
 * space. It hands these to BarChart.BarChartValues and then to the chart, and sets presentation
 * flags and optional properties on the chart. Finally it adds the chart to the content pane.
 * Without an XColumns parameter, nothing is built.
 */
package Andar.A3DGraphics;

import Andar.AndarApplet;

import java.awt.Color;
import java.awt.Dimension;

/**
 * An example applet that uses the BarChart class.
 */

public
class BarChartApplet extends AndarApplet {
	//-----------------------------------------------------------
	//-- DEBUG
	//-----------------------------------------------------------
    public
    static boolean debug = false;
    
	private	static
	boolean copyrighted = false;

    private
    BarChart barChart;

	private
	int colorSpace = ColorSpace.BRIGHT;

    public
    void init() {
		if (!copyrighted) {
			copyrighted = true;
			displayCopyright("Bar Chart");
		}
        String param = getParameter("XColumns");
        if (param == null)
        	System.out.println("XColumns=x Parameter Missing.");
        else {
       	 	int xColumns = Integer.parseInt(param);
        	String[] xLabels = new String[xColumns];

        	int xOn = 0;
        	// Labels are read from XLabel0 upward and stop at the first missing index, so any
        	// slots after a gap stay null.
        	while ((param = getParameter("XLabel" + xOn)) != null)
        		xLabels[xOn++] = param;

        	// ZColumns sizes the second dimension of the value and colour grids, just as XColumns
        	// sizes the first.
        	int zColumns = Integer.parseInt(getParameter("ZColumns"));
        	String[] zLabels = new String[zColumns];
        	int zOn = 0;
        	while ((param = getParameter("ZLabel" + zOn))!= null)
	        	zLabels[zOn++] = param;

        	String[][] barValues = new String[xColumns][zColumns];
    	    Color[][] barColorOverride = new Color[xColumns][zColumns];
	    
			int totalValues = 0;
			for (int x = 0; x < xColumns; x++) {
				for (int z = 0; z < zColumns; z++) {
					// Each cell needs a number parameter named like Value2.0 for x=2, z=0, as
					// BarChart.getParameters writes it (decimals such as 1250.50 included).
					param = getParameter("Value" + x + "." + z); // Get the value
					barValues[x][z] = param;
        			param = getParameter("Value" + x + "." + z); // Get the value
					barValues[x][z] = param;
   	        		param = getParameter("Color" + x + "." + z); // Get the color
   	        		// A missing or non-numeric Color parameter makes parseInt throw, leaving that
   	        		// cell's override null; a valid one is read as a packed RGB integer.
   	        		try {
						Color color = new Color(Integer.parseInt(param));
						barColorOverride[x][z] = color;
					}catch (Exception e) {
						barColorOverride[x][z] = null;
					}
				}
			}
        	
        	// -- Title
        	String title = getParameter("Title");        	

        	BarChart.BarChartValues barChartValues;
        	
        	// Without the parameter, the field keeps its ColorSpace.BRIGHT default.
        	param = getParameter("ColorSpace");
        	if (param != null)
        		 colorSpace = Integer.parseInt(param);

        	barChartValues = new BarChart.BarChartValues(title, barValues, xLabels, zLabels, xColumns, zColumns, colorSpace);
			barChartValues.setColors(barColorOverride);

        	barChart = new BarChart(barChartValues);
        	// The preferred size matches the applet, so the chart fills the applet.
        	barChart.setPreferredSize(new Dimension(getWidth(), getHeight()));
        	barChart.setAppletMode();
			// The Debug text is passed to the chart unchanged. Its presence alone also installs
			// two listeners that print selected bars and changed property strings to standard
			// output.
			param = getParameter("Debug");
			barChart.setDebug(param);

			if (param != null) {
				System.out.println("Debug on.");
				
				barChart.addBarSelectionListener(
					new A3DBarSelectionListener() {
						public void barSelected(A3DBarSelectionEvent event) {
							A3DPoint pt = event.getPoint();
							System.out.println("BarChart: Selected (x,z) = (" + pt.x + "," +pt.z + ")");
						}
					}
				);

				barChart.addPropertyChangeListener(
					new A3DPropertyChangeListener() {
						public void propertyChanged(String properties) {
							System.out.println("Properties Changed: " + properties);
						}
					}
				);

			}

        	// ShowValues, Show2D and Stretch are presence flags: any value, even an empty one,
        	// turns the feature on, and an absent parameter turns it off.
        	if (getParameter("ShowValues") != null)
        		barChart.enableValueLabels(true);
        	else
        		barChart.enableValueLabels(false);
        		
       		if (getParameter("Show2D") != null)
        		barChart.enable2D(true);
        	else
        		barChart.enable2D(false);

       		if (getParameter("Stretch") != null)
        		barChart.enableStretch(true);
        	else
        		barChart.enableStretch(false);
        		
        	// When present, Properties is passed to setProperties after the three flags have been
        	// applied.
        	param = getParameter("Properties");
        	if (param != null)
        		barChart.setProperties(param);
        	
        	getContentPane().add(barChart);
        }
	}
}
