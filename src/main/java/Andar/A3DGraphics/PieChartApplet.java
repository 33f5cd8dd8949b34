package Andar.A3DGraphics;

import Andar.AndarApplet;

import java.awt.Dimension;

public class PieChartApplet extends AndarApplet {
	
	//*  Add debugging code.  
	public static boolean debug = false;
	
	//*  Store whether we have displayed copyright already.
	private static boolean copyrighted = false;
	
	//*  Reference to current pie chart.
	private PieChart   pieChart;
	
	//*  What color space number we use.
	private int colorSpace = 0;
	
	//*  Initialize applets.
	public void init() {
		
		//*  Display copyright info.
		if(!copyrighted) {
			
			//*  Only do this once.
			copyrighted = true;
			
			displayCopyright("Pie Chart");
		}
                                
                                String count_Txt, title_Txt;
                                int slices;
				
				// Without a Slices parameter no chart is added and the applet stays empty.
				if ((count_Txt = getParameter("Slices")) == null) {
					System.out.println("Slices=x Parameter Missing.");
				} else {
					slices = Integer.parseInt(count_Txt);
					double [] values = new double[slices];
					String [] labels = new String[slices];
					Integer [] sliceColors = new Integer[slices];
					Boolean [] hide = new Boolean[slices];
					
					//*  Default our values.
					for (int i = 0; i < slices; i++) {
						// Slices with no Value or Label parameter show as "unknown" with weight
						// 1.0.
						values[i] = 1.0;
						labels[i] = "unknown";
					}
					
					//*  Get all labels specified.
					String str;
					int i = 0;
					// Indexed parameters are read from 0 upward and stop at the first gap. Indices
					// at or past Slices throw an ArrayIndexOutOfBoundsException.
					while ( (str = getParameter("Label" + i)) != null) {
						labels[i++] = str;
					}
					//*  Get all values specified.
					i = 0;
					while ( (str = getParameter("Value" + i)) != null) {
						values[i++] = Double.parseDouble(str);
					}
                                        //*  Get optional custom colors.
					i = 0;
					while ( (str = getParameter("Color" + i)) != null) {
						// Slices with no Color parameter keep a null entry in sliceColors. The
						// same holds for hide.
						sliceColors[i++] = Integer.parseInt(str);
					}
                    //*  Get optional flags for hide values.
                    i = 0;
					while ( (str = getParameter("HideValue" + i)) != null) {
						hide[i++] = Boolean.parseBoolean(str);
					}
                    
					title_Txt = getParameter("Title");
					String color_Txt;
                                        if ( (color_Txt = getParameter("ColorSpace")) != null) colorSpace = Integer.parseInt(color_Txt);
                                        // sliceColors.length always equals slices, so the count
                                        // passed is the declared slice count.
                                        pieChart = new PieChart(title_Txt, values, labels, sliceColors.length, colorSpace, sliceColors, hide);
					
					//*  Default size is applet size.
					pieChart.setPreferredSize(new Dimension(getWidth(), getHeight()));

                    //*  Set colors to applet mode
					pieChart.setAppletMode();
                                        
                    		//*  If we are to select a particular slice.
			if ( (str = getParameter("SelectSlice")) != null) pieChart.setSelectedSlice(
					Integer.parseInt(str));
					
			//*  Show bottom value labels.
			if ( (str = getParameter("ShowValues")) != null) {
				// Only presence matters, so ShowValues=false still enables the labels.
				pieChart.enableValueLabels(true);
			} else {
				pieChart.enableValueLabels(false);
			}
                        
            //*  Show values above pie.
			if ( (str = getParameter("ShowAbove")) != null) {
				// Presence of ShowAbove, with any value, turns off values on the pie.
				pieChart.showValuesOnPie(false);
			} else {
				pieChart.showValuesOnPie(true);
			}
			
			//*  Set the chart properties, if we have any passed our way.
			if ( (str = getParameter("Properties")) != null) pieChart.setProperties(str);
                        
                        //*  If we are in debug mode then print out "interactive" features.
			String debugFlg = getParameter("Debug");
			// The Debug value is passed even when absent (null). The listeners below are
			// registered only when it is present.
			pieChart.setDebug(debugFlg);
                        if (debugFlg != null) {
                            //*  Register slice selection listener and print out message.
                            pieChart.addSliceSelectionListener(new A3DSliceSelectionListener() {
                                public void sliceSelected(int sliceNum) {
                                    System.out.println("PieChart: Slice " + sliceNum + " selected.");
                                }
                            });
                            
                            //*  Register property change listener.
                            pieChart.addPropertyChangeListener(new A3DPropertyChangeListener()
                            {
                                public void propertyChanged(String newProperties) {
                                    System.out.println("PieChart: Properties changed: " + newProperties);
								}
							});
                        }
					
					//*  Add pie chart to applet.
					getContentPane().add(pieChart);

				}
                                
		 }
	
}
