/*
 * Draws an interactive 3D pie chart of a fixed set of values on a Swing component, through an
 * A3DSpace model that projects model points to the screen and keeps the bounds of what was drawn.
 * The constructor chain ends in init, which turns the values into percentages and start/end
 * angles, builds tooltips and the popup, and installs key and mouse handlers that change the
 * shared rotation (degreeX, degreeY), selection and label layout before repainting. Painting runs
 * tryPaint in calculating passes into an off-screen graphics while my3D.pack() returns true, then
 * a final pass onto the real graphics; each pass draws slice walls and tops with drawPie and then
 * the labels. View state is serialised as a comma list by getProperties/setProperties and as an
 * indexed record list by the propertiesRec methods, and changes are announced to property and
 * slice-selection listeners.
 */
package Andar.A3DGraphics;

import Andar.ANDARFormatter;
import Andar.ANDARHelpInfo;
import Andar.ANDARHelpItem;
import Andar.ANDARPercentFormatter;
import Andar.ANDARRealNumberFormatter;
import Andar.ANDARSettings;
import Andar.AndarApplet;
import Andar.AndarAppletParam;
import Andar.CSVDecoder;
import Andar.SubstitutionVariables;

import Reach.TokenReplacer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;

//! Create and display a pie chart.
/*!
 * <p>The &quot;pie chart&quot; is used to display proportional values or percentage distribution among different values of the same unit.
 */
public class PieChart extends AbstractChart implements  ANDARHelpInfo , ClipboardOwner
{
	private static final long serialVersionUID = 1L;
	/**
	 * Chart constant to hide slice values.
	 */
	public static final int LABELS_NO = 0;
	/**
	 * Chart constant to show values on chart
	 */
	public static final int LABELS_ON_PIE = 1;
	/**
	 * Chart constant to show values above pie chart.
	 */
	public static final int LABELS_ABOVE_PIE = 2;
	/**
	 * Chart constant to show values list on right side of pie chart.
	 */
	public static final int LABELS_ON_RIGHT = 3;
	private String debug = null;
	/**
	 * When set, the inner drawPie prints every sweep it draws.
	 */
	public static boolean debugPie    = false;
	/**
	 * When set, the constructor dumps labels and values and the main drawPie prints each slice's
	 * raw and shifted angles.
	 */
	public static boolean debugValues = false;
	/**
	 * Chooses AppletFullScreen over FullScreen for the Full Screen item; set only by
	 * setAppletMode.
	 */
	private boolean appletMode = false;
	/**
	 * Whether labels are shown at all; printLabels draws nothing while it is false, whatever
	 * labelsType holds.
	 */
	private boolean enableValueLabels = false;
	/**
	 * Emitted as the fourth field of getProperties; setProperties uses that field only as a
	 * fallback when no labelsType field follows.
	 */
	private boolean showValuesOnPie = false;
	/**
	 * One of the LABELS_ constants; it selects the layout in printLabels, the right margin in
	 * drawPie and which layout menu items are disabled.
	 */
	private int labelsType=LABELS_NO;
	/**
	 * Fraction digits of formatted percents, 0 to 4 from the menu; whoever changes it must null
	 * formatPercent so getFormatPercent rebuilds the formatter.
	 */
	private int decimalsOnPercent = 4;
	private JMenuItem itemHideValues;
	private JMenuItem itemViewOnPie;
	private JMenuItem itemViewAbovePie;
	private JMenuItem itemViewRightOfPie;
	private JMenuItem itemUseGradientColors;
	private JMenuItem itemFullScreen;
	private static final String STYLE = "STYLE=\"padding: 5px 5px 5px 5px;\"";

	protected ANDARFormatter valueFormatter = null;
	/**
	 * Built lazily by getFormatPercent for the current decimalsOnPercent; null means it must be
	 * rebuilt.
	 */
	ANDARPercentFormatter formatPercent;

	private String title,titleToolTip;
	private Font   font;
	private FontMetrics metrics;
	/**
	 * Below this smaller side in pixels the font shrinks in proportion, so a 75 px component gets
	 * half the original size.
	 */
	private static final int fontBaseSize = 150;
	/**
	 * At or above this height the font grows by one point per 100 px of the smaller side beyond
	 * it.
	 */
	private static final int SIZE_THRESHHOLD = 500;   // if height< y then TINY size fonts
	/**
	 * Pie thickness in model units: each bottom and rim point lies this far below its top point.
	 */
	private double thick  = 0.05;
	/**
	 * Lift of a pulled-out slice and of on-pie label anchors, 0.04 with the default thickness.
	 */
	private double pullHeight = thick*0.8;
	// setting the following to anything but -1 will pull out automatically on paint
	private int selectedSlice        = -1;
	private Vector<A3DSliceSelectionListener>  sliceSelectionListeners = new Vector<A3DSliceSelectionListener>();
	/**
	 * Centre used for the selected slice, recomputed by pullOutSlice each time that slice is
	 * drawn.
	 */
	private A3DPoint selectionOffset = null;
	/**
	 * Mid-angle including degreeY of the slice last pulled out, kept below 360; the main drawPie
	 * reads it right after pullOutSlice to choose a start angle.
	 */
	private double   midPull         = 0;
	/**
	 * How far a selected slice moves outward along its mid-angle; it is also added to that slice's
	 * label radius.
	 */
	private double   pullAmount      = 0.15;
	/**
	 * Palette index for ColorSpace.getColorArray; Alt+C steps it from 0 up to
	 * ColorSpace.getMaxColors() and back to 0.
	 */
	private int colorSpace;
	private Color[]  colors;
	private String[] labels;
	private String[] toolTips;
	private Color    textColor = Color.black;
	private Color    backgroundColor = Color.white;
	/**
	 * Caller tooltips, rewritten in place by init with the <percent> token replaced; a non-empty
	 * entry replaces the built tooltip of its slice.
	 */
	private String[] tooltipsUser;
	/**
	 * The same array the caller passed in, since the constructor stores the reference; init raises
	 * non-positive entries in it to 0.001.
	 */
	private double[] values;
	/**
	 * Share of the total in percent per slice, together about 100.
	 */
	private double[] percents;
	/**
	 * Start and end angle of each slice in 0..360, and the same angles plus degreeY minus 90,
	 * wrapped, refreshed on each drawPie.
	 */
	private double[] fromDegrees,toDegrees,fromShift,toShift;
	private int numberSlices;
	/**
	 * Pie centre in the model cube; radius uses the same units.
	 */
	private A3DPoint origin = new A3DPoint(0.5,0.5,0.5);
	private double radius = 0.25; 
	/**
	 * Count of live instances, raised in the constructor and lowered in finalize, both under the
	 * class lock.
	 */
	private static int instanceCounter=0;
	// keep track of previous rotations
	// remembering where the user left off
	private int startX,startY,startDX,startDY; // point pressed and value at press time
	private boolean dragging   = false;
	private int draggingRatio; // formula used to convert a pixel move to a rotation move.
	/**
	 * Last pointer position, handed to my3D so the next paint can report which slice lies under
	 * it.
	 */
	private int mouseX,mouseY;
	/**
	 * Result of my3D.getMouseLocation after a paint; x is the slice index under the pointer,
	 * negative for none, and mouseClicked selects that index.
	 */
	private Point cursor = new Point();
	/**
	 * Tilt, clamped to -90..0 by dragging, and spin, kept in 0..360, in degrees; -18 is the
	 * starting tilt.
	 */
	private int degreeX=-18,degreeY=0;
	/**
	 * Screen position of origin from the last paint; mouseDragged compares the pointer with its y
	 * to choose the spin direction.
	 */
	private Point center = new Point();
	/**
	 * Buffer for calculating passes, recreated whenever the component size differs from
	 * offScreenWidth and offScreenHeight.
	 */
	private Graphics offScreenGraphics;
	private int offScreenWidth  = 0;
	private int offScreenHeight = 0;
	/**
	 * Font size seen on the first paint; all shrinking is relative to it, so repeated paints do
	 * not compound.
	 */
	private float originalFontSize = 0f;
	private String htmlHelpText =
		"Click and drag to rotate chart,<BR>"+
		"Click to select then Up/Down for next/previous.";
	private Vector<A3DPropertyChangeListener>  propertyChangeListeners = new Vector<A3DPropertyChangeListener>();
	/**
	 * Size of the look-and-feel Label.font, the base for large-component and scaled fonts.
	 */
	private int baseFontSize;
	int tryPaintPass;
	/**
	 * Stored in properties and applet parameters; here they are only set, read and serialised,
	 * with 500 as the setProperties fallback.
	 */
	private int imgWidth  = 500;
	private int imgHeight = 500;
	/**
	 * Optional RGB overrides per slice, applied cyclically by setColors; null entries keep the
	 * palette colour.
	 */
	Integer dataColors[];
	/**
	 * Per-slice flags; a true entry blanks the value part of that slice's labels and tooltip but
	 * keeps its percent.
	 */
	Boolean hideValues[];
	JCheckBoxMenuItem itemPercentDigits0;
	JCheckBoxMenuItem itemPercentDigits1;
	JCheckBoxMenuItem itemPercentDigits2;
	JCheckBoxMenuItem itemPercentDigits3;
	JCheckBoxMenuItem itemPercentDigits4;
	

	/**
	 * Afficher un diaramme circulaire
	 *
	 * @param   title title of chart.
	 * @param   values  List of slice size values.
	 * @param   labels  List of labels for slices.
	 * @param   numberSlices  Number of slices.
	 *
	 * @see ColorSpace
	 */
	public PieChart(String title,double[]values,String[]labels,int numberSlices)
	{
		// Delegates with colour space 0, no colour overrides, hide flags or user tooltips.
		this (title,values,labels,numberSlices,0);
	}
	
	public PieChart(String title,double[]values,String[]labels,int numberSlices,Integer dataColors[],Boolean hideValues[])
	{
		this (title,values,labels,numberSlices,0,dataColors,hideValues);
	}
	
	public PieChart(String title,double[]values,String[]labels,int numberSlices,int colorSpace)
	{
		this(title,values,labels,numberSlices,colorSpace,null,null);
	}

	public PieChart(String title,double[]values,String[]labels,int numberSlices,
			int colorSpace,Integer dataColors[], Boolean hideValues[])
	{
		this(title, values, labels, numberSlices, colorSpace, dataColors, hideValues, null);
	}


	/**
	 * Every other constructor ends here; the arrays are stored as references and init derives the
	 * rest. numberSlices must not exceed the lengths of values and labels.
	 */
	public PieChart(String title,double[]values,String[]labels,int numberSlices,
		int colorSpace,Integer dataColors[], Boolean hideValues[], String[] tooltipsUser)


	{
		if (debugValues) {dumpValues();}
		setOpaque(true);
		// The counter is static, so it is changed under the class lock, as in finalize.
		synchronized(PieChart.class)
		{
			instanceCounter++;
		}
		this.title       = title;
		this.labels  = labels;
		this.values  = values;
		this.numberSlices = numberSlices;
		this.colorSpace = colorSpace;
		this.tooltipsUser = tooltipsUser;
		setFocusable(true); // so keyboard works
		setHideValues(hideValues);
		this.dataColors = dataColors;

		init();
	}
	
	public PieChart(String title, double[] values, String[] labels, int numberSlices, Integer[] dataColors2,
			Boolean[] hideValues2, String[] tooltipsUser) 
	{
		this(title, values, labels, numberSlices, 0, dataColors2, hideValues2, tooltipsUser);
	
	}


	/**
	 * Derived arrays, colours, tooltips and the popup are built only when numberSlices > 0, so an
	 * empty chart keeps them null and paints the no-data view instead.
	 */
	private void init()
	{
		my3D = new A3DSpace(this);
		my3D.minimizeOnGiveUp = true;
		my3D.setStyle(A3DSpace.STYLE_SQUARE);
		titleToolTip = "<HTML><BODY "+STYLE+"><B>"+title+"<BR></B><HR>"+
		htmlHelpText+"</BODY></HTML>";


		percents  = new double[numberSlices];
		if (numberSlices > 0)
		{
			double total = 0;

			for (int i = 0; i < numberSlices; i++)
			{
				// Non-positive values become 0.001 so every slice keeps a positive share and
				// angle; the change lands in the caller's array.
				if(values[i] <= 0) values[i] = 0.001;
				total += values[i];
			}

			if (total == 0)
				total =  1000000000;

			// Example: values 1 and 3 give a total of 4 and percents 25 and 75.
			for (int i = 0; i < numberSlices; i++)
				percents[i] = (values[i] / total*100);

			
			// Each user tooltip gets its <percent> token replaced with that slice's percent; iTip
			// indexes percents, so there must be no more tooltips than slices.
			if (tooltipsUser != null) {
				SubstitutionVariables vars = new SubstitutionVariables();
				Map<String,Object> push = new HashMap<String,Object>();
				for (int iTip = 0; iTip < tooltipsUser.length; iTip++){
					vars.clear();
					push.clear();
					push.put("<percent>", formatPercentage(iTip, false));

					vars.addLevel(push);
					tooltipsUser[iTip] = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, tooltipsUser[iTip],  vars);
				}
			
			}
			
			fromDegrees = new double[numberSlices];
			toDegrees   = new double[numberSlices];
			fromShift   = new double[numberSlices];
			toShift     = new double[numberSlices];

			double runningDegrees = 0;

			// Angles accumulate at 3.6 degrees per percent: percents 25 and 75 give slices 0–90
			// and 90–360.
			for (int i = 0 ; i < numberSlices ; i++)
			{
				fromDegrees[i] = runningDegrees;
				runningDegrees += percents[i]*3.6; // *360 (to degree) /100 (percentage)
				toDegrees[i] = runningDegrees;
			}

			// The last end is forced to 0 instead of about 360; drawing code treats an end below
			// the start as a wrap and adds 360, and a single slice gets equal start and end, which
			// the top pass draws as a full circle.
			toDegrees[numberSlices-1] = 0;

			colors = setColors(colorSpace, numberSlices);

			setToolTips();
			setupPopup();
		}

		addKeyListener(
			new KeyAdapter()
			{
				public void keyPressed(KeyEvent evt)
				{
					int code = evt.getKeyCode();

					// Alt+C steps to the next palette, wrapping after ColorSpace.getMaxColors(),
					// and fires a property change so listeners can store it.
					if(code==KeyEvent.VK_C && evt.getModifiers()==KeyEvent.ALT_MASK)
					{
						if(++colorSpace > ColorSpace.getMaxColors())
							colorSpace = 0;
						colors = setColors(colorSpace, numberSlices);
						firePropertyChangeEvent();
						repaint();
					}

					// Copy to clipboard
					if(code == KeyEvent.VK_C && evt.getModifiers() == KeyEvent.CTRL_MASK)
					{
						try
						{
							// Copies the getProperties string, which setProperties can read back;
							// this chart is passed as clipboard owner.
							StringSelection stringSelection = new StringSelection(getProperties());
							Toolkit.getDefaultToolkit().getSystemClipboard().setContents(stringSelection,PieChart.this);
						}
						catch(Exception ex)
						{
							System.out.println(ex);
							System.out.println("Clipboard is not available from Browser Applets.");
						}
						evt.consume();
					}

					// Down steps the selection through -1 (none), 0 .. numberSlices-1 and back to
					// -1.
					if(code==KeyEvent.VK_DOWN)
					{
						selectedSlice++;
						if(selectedSlice >= numberSlices)
						{
							selectedSlice = -1;
						}
						repaint();
						fireSliceSelectedEvent(selectedSlice);
						firePropertyChangeEvent();
						evt.consume();
					}

					// Up steps the other way; from -1 it wraps to the last slice.
					if(code==KeyEvent.VK_UP)
					{
						selectedSlice--;
						if(selectedSlice < -1)
						{
							selectedSlice = numberSlices - 1;
						}
						firePropertyChangeEvent();
						fireSliceSelectedEvent(selectedSlice);
						repaint();
						evt.consume();
					}

					// Left and right spin by 10 degrees, and the two checks keep degreeY within
					// 0..360.
					if(code==KeyEvent.VK_LEFT)
					{
						degreeY = degreeY + 10;

						if(degreeY > 360) degreeY -= 360;
						if(degreeY < 0)   degreeY += 360;
						firePropertyChangeEvent();
						repaint();
						evt.consume();
					}

					if(code==KeyEvent.VK_RIGHT)
					{
						degreeY = degreeY - 10;

						if(degreeY > 360) degreeY -= 360;
						if(degreeY < 0)   degreeY += 360;
						firePropertyChangeEvent();
						repaint();
						evt.consume();
					}

				}


			}
			);


		addMouseListener(
			new MouseAdapter()
			{
				public void mouseEntered(MouseEvent evt)
				{	
				}

				// Leaving the component clears optionOpacity before repainting.
				public void mouseExited(MouseEvent evt)
				{
					PieChart.this.optionOpacity = 0;
					repaint();
				}

				// Press takes focus for the arrow keys and records the pointer and both angles as
				// the drag origin; the drag ratio comes from the current size.
				public void mousePressed(MouseEvent evt)
				{
					requestFocus();
					calcDraggingRatio();
					startX  = evt.getX();
					startY  = evt.getY();
					startDX = degreeX;
					startDY = degreeY;
					if(evt.getButton() == MouseEvent.BUTTON1)
					{
						PieChart.this.optionOpacity = (float) 0.5;
					}
					abortOptionsThread();
					repaint();
				}

				// The end of a drag fires one property change for the final angles. A popup
				// trigger first syncs the digit items with decimalsOnPercent, which setProperties
				// or acceptPropertiesRec may have changed.
				public void mouseReleased(MouseEvent evt)
				{
					if(dragging)
					{
						dragging = false;
						firePropertyChangeEvent();
					}
					resetOptionsThread();
					if ( evt.isPopupTrigger() )
					{
						itemPercentDigits0.setSelected(decimalsOnPercent == 0);
						itemPercentDigits1.setSelected(decimalsOnPercent == 1);
						itemPercentDigits2.setSelected(decimalsOnPercent == 2);
						itemPercentDigits3.setSelected(decimalsOnPercent == 3);
						itemPercentDigits4.setSelected(decimalsOnPercent == 4);						
						popupMenu.show(PieChart.this, evt.getX(), evt.getY());				
					}
				}

				// A click selects the slice that the last paint found under the pointer; clicking
				// that slice again clears the selection, and clicking off the pie selects -1. A
				// click inside optionRect while optionOpacity is above 0 also opens the popup
				// there.
				public void mouseClicked(MouseEvent evt)
				{
					if(!evt.isPopupTrigger())
					{
						if(selectedSlice == cursor.x)
						{
							selectedSlice = -1;
						}
						else
						{
							selectedSlice = cursor.x;
						}
						fireSliceSelectedEvent(selectedSlice);
						repaint();
						if(optionRect!=null && optionOpacity > 0 && optionRect.contains(evt.getX(), evt.getY()))
						{
							itemPercentDigits0.setSelected(decimalsOnPercent == 0);
							itemPercentDigits1.setSelected(decimalsOnPercent == 1);
							itemPercentDigits2.setSelected(decimalsOnPercent == 2);
							itemPercentDigits3.setSelected(decimalsOnPercent == 3);
							itemPercentDigits4.setSelected(decimalsOnPercent == 4);						
							popupMenu.show((Component) evt.getSource(), evt.getX(), evt.getY());
							PieChart.this.optionOpacity = 0f;
						}
					}

				}
			}
			);

		addMouseMotionListener(
			new MouseMotionAdapter()
			{
				public void mouseDragged(MouseEvent evt)
				{
					// Below the pie centre the same horizontal move spins the other way.
					int direction;
					if(evt.getY() >= center.y)
						direction =-1;
					else
						direction = 1;

					dragging   = true;
					if(draggingRatio == 0)
						calcDraggingRatio();
					// A vertical drag tilts the pie by 90 degrees per draggingRatio pixels,
					// clamped to -90..0. At ratio 300, a 30 px move adds 9 degrees. The arithmetic
					// is integer, so each start point is reset below only once the movement since it
					// amounts to at least one whole degree.
					int deltaX = (evt.getY()-startY)*90/draggingRatio;
					degreeX = startDX + deltaX;
					if(degreeX > 0)   degreeX = 0;
					if(degreeX < -90) degreeX =-90;
					// A full draggingRatio of horizontal movement spins 360 degrees; at ratio 300,
					// moving 50 px left above the centre adds 60 to degreeY.
					int deltaY = direction * ((startX-evt.getX())*360/draggingRatio);
					degreeY = startDY + deltaY;
					if(degreeY > 360) degreeY -= 360;
					if(degreeY < 0)   degreeY += 360;
					if(deltaX != 0)
					{
						startY  = evt.getY();
						startDX = degreeX;
					}
					if(deltaY != 0)
					{
						startX  = evt.getX();
						startDY = degreeY;
					}

					repaint();
				}
				// Hovering repaints with no graphics: tryPaint then draws only into the buffer
				// made from getGraphics, which refreshes cursor and the tooltip for the new
				// position.
				public void mouseMoved(MouseEvent evt)
				{
					mouseX = evt.getX();
					mouseY = evt.getY();
					my3D.setMouseLocation(mouseX, mouseY);
					paint(null);
				}
			}
			);

		baseFontSize = UIManager.getFont("Label.font").getSize();
	}




	/**
	 * Builds one HTML tooltip per slice: a non-empty user tooltip wins, otherwise label, formatted
	 * value (left out when hidden), percent with an HTML-escaped "<" and the help text. It reads
	 * the formatters current at call time and is rerun only from setValueFormatter.
	 */
	private void setToolTips()
	{
		toolTips = new String[numberSlices];
		for (int i = 0; i < numberSlices; i++)
		{
			if (tooltipsUser != null && 
					tooltipsUser[i] != null && 
							!tooltipsUser[i].isEmpty()) {
				toolTips[i] = tooltipsUser[i];
				
			}else{
				
			String valueOut=getFormattedYValue(getValueFormatter(), values[i],i);
			if(valueOut.length()>0)
				valueOut = "Value: "+valueOut+"<BR>";
			
				toolTips[i] = "<HTML><BODY " + STYLE + "><B>" + labels[i] + "<BR><HR>"
						+ valueOut + "Percent: " + formatPercentage(i, true)
						+ "</B><BR><HR>" + htmlHelpText + "</BODY></HTML>";
			}			
		}
	}

	/**
	 * The smaller side makes a drag across it a full spin or a quarter tilt; it is 0 before the
	 * component has a size, which mouseDragged checks for.
	 */
	private void calcDraggingRatio()
	{
		draggingRatio = getSize().width;
		if(getSize().height < draggingRatio)
			draggingRatio = getSize().height;
	}

	public String getAppletCode(String id, String codebase)
	{
		return AndarApplet.getAppletCode(id,codebase, "Andar.A3DGraphics.PieChartApplet.class",(ArrayList<AndarAppletParam>)getParameters());
	}

	/**
	 * Lists the chart as named applet parameters: a Label and Value per slice indexed from 0, plus
	 * Color and HideValue where those arrays reach, then title, properties, selection, palette,
	 * flags and the formatter's store string.
	 */
	public List<AndarAppletParam> getParameters()
	{
		ArrayList<AndarAppletParam> out = new ArrayList<AndarAppletParam>();
		out.add(new AndarAppletParam("Slices", Integer.toString(numberSlices)));

		for (int i = 0; i < numberSlices; i++)
		{
			out.add(new AndarAppletParam("Label" + i, labels[i]));
			out.add(new AndarAppletParam("Value" + i, Double.toString(values[i])));
			if(colors != null && colors.length > i)
				out.add(new AndarAppletParam("Color" + i, "" + colors[i].getRGB()));
			if(hideValues != null && hideValues.length > i)
				out.add(new AndarAppletParam("HideValue" + i, "" + hideValues[i]));				
		}
		out.add(new AndarAppletParam("Title", title));
		out.add(new AndarAppletParam("Properties",getProperties()));
		out.add(new AndarAppletParam("SelectSlice",Integer.toString(selectedSlice)));
		out.add(new AndarAppletParam("ColorSpace",Integer.toString(colorSpace)));

		if(enableValueLabels)
		{
			out.add(new AndarAppletParam("ShowValues","true"));
		}
		if(showValuesOnPie)
		{
			out.add(new AndarAppletParam("ShowAbove","true"));
		}

		out.add(new AndarAppletParam("useGradient", useGradient ? "true" : "false"));
		if(valueFormatter!=null)
		{
			out.add(new AndarAppletParam("ValueFormatter", valueFormatter.getStoreString()));
		}
		return out;
	}

	public void setDebug(String debug)
	{
		this.debug=debug;
	}


	/**
	 * Losing clipboard ownership needs no action.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents)
	{
	}



	private void dumpValues()
	{
		System.out.println();
		System.out.println("PieChart.dumpValues title = "+title);
		System.out.println("Number of Slices =  "+numberSlices);
		for (int i = 0; i < numberSlices; i++)
			System.out.println("label["+i+"]="+labels[i]);

		for (int i = 0; i < values.length; i++)
			System.out.println("value["+i+"] = "+values[i]);
	}


	/**
	 * Most slices allowed for the above-pie layout: the chart.pie.labels.maxAboveChart system
	 * preference when a database is present, otherwise 15.
	 */
	private int getMaxLabels() {
		if (hasDatabase()){
			return ANDARSettings.getSystemPreferenceInt("chart.pie.labels.maxAboveChart", 15);
		} else{
			return 15;
		}
	}

	/**
	 * Builds a new popup on each call with four layout items, the gradient toggle, the
	 * percent-digits submenu and Full Screen; each layout action sets labelsType, refreshes item
	 * states, fires a property change and calls setupPopup.
	 */
	protected void addFirstPopupMenuItems()
	{
		popupMenu = new JPopupMenu();
		
		itemHideValues = new JMenuItem("Hide Values");
		itemHideValues.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Hide Values sets LABELS_NO and flips the show flag.
					labelsType = LABELS_NO;
					enableValueLabels(!isEnabledValueLabels());
					firePropertyChangeEvent();
					setupPopup();
					repaint();
				}
			}
			);
		popupMenu.add(itemHideValues);


		itemViewOnPie = new JMenuItem("Values on Pie");
		itemViewOnPie.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					labelsType = LABELS_ON_PIE;
					enableValueLabels(true);
					firePropertyChangeEvent();
					setupPopup();
					repaint();
				}
			}
			);
		popupMenu.add(itemViewOnPie);

		itemViewAbovePie = new JMenuItem("Values Above Pie");
		itemViewAbovePie.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					labelsType = LABELS_ABOVE_PIE;
					enableValueLabels(true);
					firePropertyChangeEvent();
					setupPopup();
					repaint();
				}
			}
			);
		popupMenu.add(itemViewAbovePie);



		itemViewRightOfPie = new JMenuItem("Values Right of Pie");
		itemViewRightOfPie.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					labelsType = LABELS_ON_RIGHT;
					enableValueLabels(true);
					firePropertyChangeEvent();
					setupPopup();
					repaint();
				}
			}
			);
		popupMenu.add(itemViewRightOfPie);



		itemUseGradientColors = new JCheckBoxMenuItem("Use Gradient Colors");
		itemUseGradientColors.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					useGradient = !useGradient;
					itemUseGradientColors.setSelected(useGradient);
					firePropertyChangeEvent();
					setupPopup();
					repaint();
				}
			}
			);
		popupMenu.add(itemUseGradientColors);
		itemUseGradientColors.setSelected(useGradient);

		// enableValueLabels also sets each layout item's enabled state from labelsType, so the
		// item for the current layout starts disabled.
		enableValueLabels(!isEnabledValueLabels());

		popupMenu.add(getPercentDecimalDigitsMenu());

		itemFullScreen = new JMenuItem("Full Screen");
		// With no slices there is nothing to enlarge, so Full Screen stays disabled.
		if(numberSlices > 0)
		{
			itemFullScreen.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// The copy shares the same values, labels, colour and hide arrays and
						// takes this chart's formatter and properties; it gets this chart's
						// listeners plus two that copy its property and selection changes back
						// here.
						PieChart chart = new PieChart(title,values,labels,
							numberSlices,dataColors,hideValues);
						chart.setValueFormatter(getValueFormatter());
						chart.setProperties(getProperties());
						
						for(int i=0; i< propertyChangeListeners.size(); i++){
							chart.addPropertyChangeListener(propertyChangeListeners.get(i));	
						}
						
						chart.addPropertyChangeListener(new A3DPropertyChangeListener()
						{
							public void propertyChanged(String props)
							{
								setProperties(props);
							}
						});

						for(int i=0; i< sliceSelectionListeners.size(); i++){
							chart.addSliceSelectionListener(sliceSelectionListeners.get(i));	
						}

						chart.addSliceSelectionListener(new A3DSliceSelectionListener()
						{
							public void sliceSelected(int sliceIndex)
							{
								selectedSlice = sliceIndex;
								repaint();
							}
						});
						if(appletMode)
						{
							new AppletFullScreen(chart,title);
						}
						else
						{
							new FullScreen(chart,title);						
						}
					}
				}
				);
		}
		else
		{
			itemFullScreen.setEnabled(false);
		}
		popupMenu.add(itemFullScreen);
	}

	/**
	 * Builds the 0–4 digit items as one button group; each action stores the digit count, clears
	 * formatPercent so percents are reformatted, and fires a property change.
	 */
	private JMenu getPercentDecimalDigitsMenu()
	{
		JMenu percentDigitsMenu=new JMenu("Percent Decimal Digits");
		ButtonGroup group=new ButtonGroup();

		itemPercentDigits0=new JCheckBoxMenuItem("0 - No decimal digits");
		itemPercentDigits0.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					decimalsOnPercent = 0;
					formatPercent = null;
					firePropertyChangeEvent();
					repaint();
				}
			}
			);
		percentDigitsMenu.add(itemPercentDigits0);
		group.add(itemPercentDigits0);
						
		itemPercentDigits1=new JCheckBoxMenuItem("1 - One decimal digits");
		itemPercentDigits1.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					decimalsOnPercent = 1;
					formatPercent = null;
					firePropertyChangeEvent();
					repaint();
				}
			}
			);
		percentDigitsMenu.add(itemPercentDigits1);
		group.add(itemPercentDigits1);

		itemPercentDigits2=new JCheckBoxMenuItem("2 - Two decimal digits");
		itemPercentDigits2.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					decimalsOnPercent = 2;
					formatPercent = null;
					firePropertyChangeEvent();
					repaint();
				}
			}
			);
		percentDigitsMenu.add(itemPercentDigits2);
		group.add(itemPercentDigits2);

		itemPercentDigits3=new JCheckBoxMenuItem("3 - Three decimal digits");
		itemPercentDigits3.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					decimalsOnPercent = 3;
					formatPercent = null;
					firePropertyChangeEvent();
					repaint();
				}
			}
			);
		percentDigitsMenu.add(itemPercentDigits3);
		group.add(itemPercentDigits3);

		itemPercentDigits4=new JCheckBoxMenuItem("4 - Four decimal digits");
		itemPercentDigits4.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					decimalsOnPercent = 4;
					formatPercent = null;
					firePropertyChangeEvent();
					repaint();
				}
			}
			);
		percentDigitsMenu.add(itemPercentDigits4);
		group.add(itemPercentDigits4);

		itemPercentDigits0.setSelected(decimalsOnPercent==0);
		itemPercentDigits1.setSelected(decimalsOnPercent==1);
		itemPercentDigits2.setSelected(decimalsOnPercent==2);
		itemPercentDigits3.setSelected(decimalsOnPercent==3);
		itemPercentDigits4.setSelected(decimalsOnPercent==4);			
		return percentDigitsMenu;
	}
	
	public void addSliceSelectionListener(A3DSliceSelectionListener l){
		sliceSelectionListeners.add(l);
	}

	public void removeSliceSelectionListener(A3DSliceSelectionListener l){
		sliceSelectionListeners.remove(l);
	}

	/**
	 * Notifies selection listeners in order, then fires one property change, so each selection
	 * change also reaches property listeners.
	 */
	private void fireSliceSelectedEvent(int index){
		for(int i=0; i< sliceSelectionListeners.size(); i++){
			sliceSelectionListeners.get(i).sliceSelected(index);
		}
		firePropertyChangeEvent();
	}


	/**
	 * Property listeners are dropped on removal from the hierarchy, so a later re-add does not
	 * bring them back.
	 */
	public void removeNotify()
	{
		propertyChangeListeners.clear();
		super.removeNotify();
	}

	/**
	 * Builds the record list once in a fixed order: indexes 0..11 hold tilt, spin, show flag, the
	 * three layout flags, selection, palette, digits, image width, height and gradient, and the
	 * accept and fill methods rely on these positions.
	 */
	public List<RecValue> getPropertiesRec()
	{
		if (propRec == null)
		{
			propRec = new ArrayList<RecValue>();
			propRec.add(new RecValue("degreeX","X Rotation", "", 4, 11));
			propRec.add(new RecValue("degreeY","Y Rotation", "", 4, 11));
			propRec.add(new RecValue("enableValueLabels","Show Values", "", 16, 1));
			propRec.add(new RecValue("showValuesOnPie","Values on Pie", "", 16, 1));
			propRec.add(new RecValue("showValuesAbovePie","Values Above Pie", "", 16, 1));
			propRec.add(new RecValue("showValuesRightOfPie","Values Right of Pie", "", 16, 1));
			propRec.add(new RecValue("selectedSlice","Selected Slice", "", 4, 11));
			propRec.add(new RecValue("colorSpace", "Color Space", "", 4, 11));
			propRec.add(new RecValue("decimalsOnPercent", "Decimal places on percent label", "", 4, 11));
			propRec.add(new RecValue("imgWidth", "Online Image Width", "", 4, 11));
			propRec.add(new RecValue("imgHeight", "Online Image Height", "", 4, 11));
			propRec.add(new RecValue("useGradient", "Use Gradient Colors", "", 1, 1));
		}
		fillPropertiesRec();
		return propRec;
	}

	/**
	 * Index of the gradient record in propRec.
	 */
	int fGradient=11;
	boolean useGradient=true;
	/**
	 * Formatted zero of the current percent formatter, which formatPercentage compares against.
	 */
	String zeroPercent;

	/**
	 * Reads the records back by position; layout flags are tested right, above, then on-pie, so
	 * on-pie wins if several are set and labelsType keeps its value if none is. Colours and the
	 * percent formatter are rebuilt for the new palette and digits.
	 */
	public void acceptPropertiesRec()
	{
		degreeX = propRec.get(0).getInt();
		degreeY = propRec.get(1).getInt();
		enableValueLabels = propRec.get(2).getBoolean();
		if(propRec.get(5).getBoolean())
			labelsType = LABELS_ON_RIGHT;
		if(propRec.get(4).getBoolean())
			labelsType = LABELS_ABOVE_PIE;
		if(propRec.get(3).getBoolean())
			labelsType = LABELS_ON_PIE;			
		selectedSlice = propRec.get(6).getInt();
		colorSpace = propRec.get(7).getInt();
		colors = setColors(colorSpace, numberSlices);
		decimalsOnPercent = propRec.get(8).getInt();
		formatPercent = null;
		imgWidth = propRec.get(9).getInt();
		imgHeight = propRec.get(10).getInt();
		useGradient=propRec.get(fGradient).getBoolean();
		if(itemUseGradientColors!=null)
			itemUseGradientColors.setSelected(useGradient);
	}

	/**
	 * Copies the current state into the records only when a database is present; otherwise they
	 * keep their previous contents.
	 */
	public void fillPropertiesRec()
	{
		if(!hasDatabase())
			return;
		propRec.get(0).set(degreeX);
		propRec.get(1).set(degreeY);
		propRec.get(2).set(labelsType>0);
		propRec.get(3).set(labelsType == LABELS_ON_PIE);
		propRec.get(4).set(labelsType == LABELS_ABOVE_PIE);
		propRec.get(5).set(labelsType == LABELS_ON_RIGHT);		
		propRec.get(6).set(selectedSlice);
		propRec.get(7).set(colorSpace);
		propRec.get(8).set(decimalsOnPercent);
		propRec.get(9).set(imgWidth);
		propRec.get(10).set(imgHeight);
		propRec.get(fGradient).set(useGradient);
	}

	/**
	 * Eleven comma-separated fields in the order setProperties reads them: tilt, spin, show flag,
	 * on-pie flag, selection, palette, labelsType, digits, image width, height, and 1 or 0 for
	 * gradient, for example -18,0,true,false,-1,0,1,4,500,500,1.
	 */
	public String getProperties()
	{
		return degreeX+","+degreeY+","+enableValueLabels+","+showValuesOnPie+","+
			selectedSlice+","+colorSpace+","+labelsType+","+decimalsOnPercent+","+
			imgWidth+","+imgHeight+","+(useGradient?"1":"0");
	}

	/**
	 * Decodes the getProperties order; a string that ends early falls back to labelsType from the
	 * show and on-pie flags, 0 digits and 500 for both image sizes. The selection is announced to
	 * listeners as soon as it is read.
	 */
	public void setProperties(String values)
	{
		CSVDecoder csv = new CSVDecoder(values);
		degreeX = csv.getNextInt();
		degreeY = csv.getNextInt();
		enableValueLabels(csv.getNextBoolean());
		boolean onPie=csv.getNextBoolean();
		selectedSlice = csv.getNextInt();
		fireSliceSelectedEvent(selectedSlice);
		colorSpace = csv.getNextInt();
		colors = setColors(colorSpace, numberSlices);
		if(csv.hasNext())
		{
			labelsType = csv.getNextInt();
		}
		else if(enableValueLabels)
		{
			if(onPie)
			{
				labelsType = LABELS_ON_PIE;
			}
			else
			{
				labelsType = LABELS_ABOVE_PIE;
			}
		}
		else
		{
			labelsType = LABELS_NO;
		}

		if(csv.hasNext())
		{
			decimalsOnPercent  = csv.getNextInt(0);
		}
		else
		{
			decimalsOnPercent = 0;
		}

		// Above-pie labels turn into on-pie labels when there are more slices than getMaxLabels
		// allows.
		if(numberSlices > getMaxLabels() && labelsType == LABELS_ABOVE_PIE)
			labelsType = LABELS_ON_PIE;
		
			
			
		// The show flag and menu states follow the decoded layout, not the decoded flag.
		enableValueLabels(labelsType != LABELS_NO);
		formatPercent = null;

		if(csv.hasNext())
		{
			imgWidth = csv.getNextInt(0);
		}
		else
		{
			imgWidth = 500;
		}

		if(csv.hasNext())
		{
			imgHeight = csv.getNextInt(0);
		}
		else
		{
			imgHeight = 500;
		}
		useGradient = csv.getNextBoolean();
		if(itemUseGradientColors!=null)
			itemUseGradientColors.setSelected(useGradient);

		repaint();
	}

	public void setImgWidth(int width)
	{
		imgWidth = width;
	}

	public void setImgHeight(int height)
	{
		imgHeight = height;
	}

	public int getImgWidth()
	{
		return imgWidth;
	}

	public int getImgHeight()
	{
		return imgHeight;
	}


	/**
	 * Out-of-range indexes are ignored; no event fires and no repaint is requested.
	 */
	public void setSelectedSlice(int selectedSlice)
	{
		if(selectedSlice >= -1 && selectedSlice < numberSlices)
		{
			this.selectedSlice = selectedSlice;
		}
	}

	public void setAppletMode()
	{
		appletMode=true;
	}


	/**
	 * Besides the flag, enables each layout item unless it is the current layout, and above-pie
	 * also needs numberSlices within getMaxLabels; the items are null until the popup exists.
	 */
	public void enableValueLabels(boolean enable)
	{
		enableValueLabels=enable;
		if(itemHideValues!=null)
			itemHideValues.setEnabled(labelsType != LABELS_NO);
		if(itemViewOnPie!=null)
			itemViewOnPie.setEnabled(labelsType != LABELS_ON_PIE);
		if(itemViewAbovePie!=null)
			itemViewAbovePie.setEnabled(labelsType != LABELS_ABOVE_PIE && numberSlices <= getMaxLabels());
		if(itemViewRightOfPie!=null)
			itemViewRightOfPie.setEnabled(labelsType != LABELS_ON_RIGHT);
	}

	public boolean isEnabledValueLabels()
	{
		return enableValueLabels;
	}
	
	/**
	 * Accepts only LABELS_NO..LABELS_ON_RIGHT and only a real change; the show flag follows the
	 * new layout.
	 */
	public void setLabelsLayout(int labelsType){
		if(labelsType>=LABELS_NO && labelsType<=LABELS_ON_RIGHT && labelsType!=this.labelsType){
			this.labelsType=labelsType;
			enableValueLabels(this.labelsType != PieChart.LABELS_NO);
			repaint();
		}
	}

	// should use instead setLabelsLayout(LABELS_ON_PIE)
	@Deprecated
	public void showValuesOnPie(boolean showValuesOnPie)
	{
		// false selects above-pie rather than hiding; the call below only refreshes menu states.
		if(showValuesOnPie)
			labelsType = LABELS_ON_PIE;
		else
			labelsType = LABELS_ABOVE_PIE;
		enableValueLabels(enableValueLabels);
	}

	public boolean isShowValuesOnPie()
	{
		return labelsType == LABELS_ON_PIE;
	}


	public void setTextColor(Color color)
	{
		this.textColor=color;
	}


	/**
	 * An opaque component has this colour filled on the final paint pass.
	 */
	public void setBackgroundColor(Color color)
	{
		this.backgroundColor = color;
		setOpaque(true);
	}


	/**
	 * Resets the model, runs the paint passes, then draws the popup button on the given graphics.
	 */
	public void  paint( Graphics g)
	{
		my3D.reset();
		tryPaint(g, true);
		showPopupButton((Graphics2D) g);
	}

	/**
	 * One pass: with tryPaint true the model is put in calculating mode and the next pass is
	 * chained at the end; the font is recomputed from the component size on every pass.
	 */
	protected void tryPaint(Graphics gParam, boolean tryPaint)
	{
		Graphics originalGraphics = gParam;
		my3D.setCalculating(tryPaint);

		boolean lastTry = false;

		// AbstractChart not use buffer then we create.
		if((gParam==null || tryPaint) && (offScreenWidth != getWidth() || offScreenHeight != getHeight()) )
		{
			offScreenWidth  = getWidth();
			offScreenHeight = getHeight();
			// we need to update the buffer
			if(offScreenGraphics!=null)
				offScreenGraphics.dispose();
			// create moves the origin one component width to the right, so calculating passes draw
			// outside the visible area.
			if(gParam==null)
			{
				Graphics tmpGraphics = getGraphics();
				offScreenGraphics = tmpGraphics.create(offScreenWidth,0,offScreenWidth,offScreenHeight);
				tmpGraphics.dispose();
			}
			else
				offScreenGraphics = gParam.create(offScreenWidth,0,offScreenWidth, offScreenHeight);
		}

		// Calculating passes and any pass without graphics draw into the buffer; only a final pass
		// with real graphics reaches the screen.
		if(gParam==null || tryPaint)
		{
			lastTry = !tryPaint;
			gParam = offScreenGraphics;
		}

		Graphics g = gParam;

		Font lastFont = g.getFont();
		if(originalFontSize==0)
			originalFontSize = lastFont.getSize2D();
		float currentFontSize = originalFontSize;
		// y becomes the smaller side, used for font scaling and the no-data size.
		int y = getSize().height;
		int x = getSize().width;
		if(y>x)
			y=x;
		if(y<fontBaseSize)
		{
			// Example: with a smaller side of 75 px the font becomes half of originalFontSize.
			this.font=lastFont.deriveFont(originalFontSize * (y/(float)fontBaseSize));
			g.setFont(font);
		}
		else
		{
			this.font=lastFont;
		}

		// From 500 px height the size is base plus one point per 100 px of the smaller side beyond
		// 500, so base 12 at 800 px gives 15; a fontScaleFactor other than 1 replaces that with
		// base times the factor at any height.
		if(getSize().height >= SIZE_THRESHHOLD)
		{
			int customSize=baseFontSize+(y-SIZE_THRESHHOLD)/100;
			if (fontScaleFactor != 1) {
				customSize=(int)(baseFontSize*fontScaleFactor);
			}
			if(font.getSize()!=customSize)
			{   				
				font=font.deriveFont((float)customSize);
				g.setFont(font);				
			}
		}
		else if (getSize().height < SIZE_THRESHHOLD && fontScaleFactor != 1)
		{
			int customSize=(int)(baseFontSize*fontScaleFactor);
			if(font.getSize()!=customSize)
			{   				
				font=font.deriveFont((float)customSize);
				g.setFont(font);				
			}			
		}

		metrics = getFontMetrics(font);

		// The background is filled only on the final pass, since calculating passes are
		// off-screen.
		if(isOpaque() && !tryPaint)
		{
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getSize().width, getSize().height);
		}

		if(numberSlices > 0)
		{
			// Spin is applied through the slice angles in drawPie, so only the tilt goes to the
			// model and its Y rotation stays 0.
			my3D.setGraphics(g, this);
			my3D.setYRotation(0);
			my3D.setXRotation(degreeX, true);
			drawPie(g);
			printLabels(g);
			// After drawing, the model reports which slice lies under the stored mouse position,
			// which picks the tooltip.
			cursor = my3D.getMouseLocation();
			if( cursor.x >= 0)
				setToolTipText(toolTips[cursor.x]);
			else
				setToolTipText(titleToolTip);
			center = my3D.onScreen(origin);
			// Repeats calculating passes while my3D.pack() returns true, then ends with one final
			// pass on the original graphics.
			if(tryPaint)
			{

				if(my3D.pack() && !lastTry)
				{
					tryPaint(originalGraphics, true);
				}
				else
				{	
					tryPaint(originalGraphics, false);
				}
			}
		}
		else
		{
			// With no slices there is no calculating pass: background and no-data drawing go
			// straight to the original graphics, and nothing is drawn when it is null.
			if(isOpaque() && originalGraphics!=null)
			{
				originalGraphics.setColor(backgroundColor);
				originalGraphics.fillRect(0, 0, getSize().width, getSize().height);
			}
			drawNoData(originalGraphics,y);			
		}
	}

	/**
	 * Draws an empty cylinder outline and a large red "No data" centred in the component, widening
	 * my3D's last bounds to cover both; y=260 gives a 200 by 66 ellipse with the lower rim 26 px
	 * further down.
	 */
	private void drawNoData(Graphics g, int y){
		if (g==null) return;
		String msg = "No data";
		g.setColor(Color.black);
		int width  = (int) (y/1.3);
		int height = width/3;
		int extra  = (int) (height/2.5);
		int xActual = getSize().width;
		int yActual = getSize().height;
		int startX = (xActual-width)/2;
		int startY = yActual/2;

		g.drawArc(startX, startY, width, height, 0, 360);
		g.drawArc(startX, startY+extra, width, height, 180, 180);
		g.drawLine(startX, startY+height/2, startX, extra+startY+height/2);
		g.drawLine(xActual-startX, startY+height/2, xActual-startX, extra+startY+height/2);

		// update the allowed space allocated for the model
		if(my3D.lastMinX > startX)                my3D.lastMinX = startX;
		if(my3D.lastMaxX < startX+width+1)        my3D.lastMaxX = startX+width+1;
		if(my3D.lastMinY > startY)                my3D.lastMinY = startY;                     
		if(my3D.lastMaxY < (yActual-startY)+extra+height+4) my3D.lastMaxY = (yActual-startY)+extra+height+4;
		int baseSize = font.getSize();
		// Bold at four times the current size.
		Font nowrap = font.deriveFont(Font.BOLD).deriveFont((float)baseSize*4);
		metrics = g.getFontMetrics(nowrap);
		Rectangle2D boundary=metrics.getStringBounds(msg, g);
		int fontWidth = (int)boundary.getWidth();
		g.setFont(nowrap);
		g.setColor(Color.red.darker());
		g.drawString(msg, xActual/2 - fontWidth/2, startY+height/2);
		if(my3D.lastMinX > xActual/2 - fontWidth/2) 
			my3D.lastMinX = xActual/2 - fontWidth/2;
		if(my3D.lastMaxX < xActual/2 - fontWidth/2 + fontWidth) 
			my3D.lastMaxX = xActual/2 - fontWidth/2 + fontWidth;
		if(my3D.lastMinY > startY+height/2) 
			my3D.lastMinY = startY+height/2;
		if(my3D.lastMaxY < startY+height/2 + boundary.getHeight()) 
			my3D.lastMaxY = startY+height/2 + (int)boundary.getHeight();
		g.setFont(font);

	}


	/**
	 * Draws the slice walls in an order worked out from the shifted angles, then every top last so
	 * tops cover the walls. Shifted angles are slice angles plus degreeY minus 90, wrapped into
	 * 0..360, and 90 and 270 serve as cut points where a wall is split.
	 */
	private void drawPie(Graphics g)
	{

		// the left to right layout is a special case, we trick the model
		// into thinking there is an extra wide component on the right side to chop off part
		// of the pie for the labels
		if(labelsType == LABELS_ON_RIGHT)
		{
			// Measures the widest label with the same text printLabels uses and reserves that
			// width plus two label heights and 5 px on the right; printLabels starts right-side
			// labels at getWidth() minus this margin.
			int maxWidth = 0;
			int labelHeight = metrics.getHeight();
			for(int i = numberSlices - 1; i >= 0; i--)
			{
				String valueOut=getFormattedYValue(getValueFormatter(), values[i],i);
				if (valueOut.length() > 0)
					valueOut = "   ["+valueOut+"]   ";
				else
					valueOut = "   ";

				String txt =labels[i]+valueOut+formatPercentage(i, false); 
				Rectangle2D boundary=metrics.getStringBounds(txt, g);
				int fontWidth = (int)boundary.getWidth();
				if(fontWidth > maxWidth)
				{
					maxWidth = fontWidth;
				}
			}
			my3D.componentMarginReservedRight = maxWidth + labelHeight * 2 + 5;
			my3D.modePieLabelOnRight = true;
		}
		else
		{
			my3D.componentMarginReservedRight = 0;
			my3D.modePieLabelOnRight = false;
		}



		// Example: slice 0–90 at degreeY 30 gets fromShift 300 (−60 wrapped) and toShift 30.
		for (int k = 0; k < numberSlices; k++)
		{
			toShift[k]   = toDegrees[k]+degreeY-90;
			if (toShift[k] < 0) toShift[k] = toShift[k] + 360;
			if (toShift[k] > 360) toShift[k] = toShift[k] - 360;
			fromShift[k] = fromDegrees[k]+degreeY-90;
			if (fromShift[k] < 0) fromShift[k] = fromShift[k] + 360;
			if (fromShift[k] > 360) fromShift[k] = fromShift[k] - 360;
			if (debugValues) System.out.println(k+": percents="+percents[k]+" FromD="+fromDegrees[k]+" toD="+toDegrees[k]+" FromS="+fromShift[k]+"toS="+toShift[k]);
		}


		// from describes the first slice that we show.
		// we traverse all slices to find the one with the smallest shifted end angle
		boolean wrapped=false;
		int from = -1,draw = 0;
		double min = 360;
		// from becomes the slice with the smallest shifted end.
		for (int k = 0; k < numberSlices; k++)
		{
			if (toShift[k] < min)
			{
				min  = toShift[k];
				from = k;
			}
		}

		int i;
		// When that end lies in 0..180 the walk starts there: the slice is drawn from 90 to its
		// end, or from its own start when it is selected with a pulled-out mid-angle between 90
		// and 180.
		if(min >= 0 && min <=180)
		{
			if(from == selectedSlice)
			{
				selectionOffset = pullOutSlice(from);
				if(midPull > 90 && midPull < 180)
				{
					drawPie(g, my3D, fromDegrees[from]+degreeY, toDegrees[from]+degreeY, from, true, false);
				}
				else
				{
					drawPie(g, my3D, 90, toDegrees[from]+degreeY, from, true, false);
				}
			}
			else
			{
				drawPie(g, my3D, 90, toDegrees[from]+degreeY, from, true, false);
			}
			// walk the following slices until one wraps past the back
			while(!wrapped && from <= numberSlices)
			{
				// Steps forward with wrap-around, drawing whole slices until one ends past 180
				// shifted or wraps past 0; that one is drawn from its start to 270 and stops the
				// walk, and a single slice stops it after one step.
				from++;
				if(from >= numberSlices)
				{
					from = 0;
				}

				if(toShift[from] > 180 || toShift[from] < fromShift[from])
				{
					drawPie(g, my3D, fromDegrees[from]+degreeY, 270, from, true, false);
					wrapped = true;
				}
				else
				{
					// bottom view
					drawPie(g, my3D, fromDegrees[from]+degreeY, toDegrees[from]+degreeY, from, true, false);

				}
				if(from == 0 && numberSlices == 1)
				{
					wrapped = true;
				}
			}
		}

		// A slice starting at exactly 0 shifted is also drawn up to 270.
		if (fromShift[from] == 0)
		{
			drawPie(g, my3D, fromDegrees[from] + degreeY, 270, from, true,
					false);
		}


		draw = -1;
		// we traverse all slices to draw last rectangle to 270 if from size maxes out below toSize is > 180
		min = 0;
		// draw becomes the slice with the largest shifted start.
		for (int k = 0; k < numberSlices; k++)
		{
			if (fromShift[k] > min)
			{
				min  = fromShift[k];
				draw = k;
			}
		}



		// Without a finished walk that slice is drawn to 270; otherwise up to 90, skipped when it
		// is the selected slice with a mid-angle in 90..180.
		if (!wrapped && toShift[draw] >= 0){
			drawPie(g, my3D, fromDegrees[draw] + degreeY, 270, draw,true, false);
		}else{
			if (draw >= 0){
				if (draw == selectedSlice){
					selectionOffset = pullOutSlice(draw);
					if (!(midPull > 90 && midPull < 180)){
						drawPie(g, my3D, fromDegrees[draw] + degreeY, 90, draw,true, false);
					}
				} else{
					drawPie(g, my3D, fromDegrees[draw] + degreeY, 90, draw, true, false);
				}
			}
		}

		// When that slice starts past 180 shifted, earlier slices are drawn whole going backwards
		// until one starting below 180, or wrapping, is reached; that one is drawn from 270 to its
		// end, or from its start or 90 when selected.
		if (draw >= 0 && fromShift[draw] > 180){
			boolean found = false;
			while (!found){
				draw--;
				if (draw < 0){
					draw = numberSlices - 1;
				}
				if (fromShift[draw] < 180 || fromShift[draw] >= toShift[draw]){
					if (draw == selectedSlice){
						if (fromShift[draw] > 0 && fromShift[draw] < 180){
							drawPie(g, my3D, fromDegrees[draw] + degreeY, toDegrees[draw] + degreeY,
												 draw, true, false);
						}else{
							drawPie(g, my3D, 90, toDegrees[draw] + degreeY, draw, true, false);
						}
					}else{
						drawPie(g, my3D, 270, toDegrees[draw] + degreeY, draw, true, false);
					}
					found = true;
				}else{
						drawPie(g, my3D, fromDegrees[draw] + degreeY, toDegrees[draw] + degreeY, draw,
											 true, false);
				}
			}
		}

		// draw the top of each slice
		for(i = 0 ; i < numberSlices ; i++)
		{
			// Shifted angles are stored back here without wrapping.
			toShift[i]   = toDegrees[i]+degreeY-90;
			fromShift[i] = fromDegrees[i]+degreeY-90;
			double fromD = fromDegrees[i] + degreeY;
			double toD = toDegrees[i] + degreeY;
			// Equal ends mean a full circle, the one-slice case, so the start moves back 360 to
			// cover all of it.
			if (toD == fromD) {	fromD -= 360;
			}
			// rect false and cover true: only the top arc is drawn.
			drawPie(g, my3D,fromD, toD, i, false, true);
		}


	}

	// setter for value formatter
	public void setValueFormatter(ANDARFormatter formatter)
	{
		// Tooltips embed formatted values, so they are rebuilt once they exist.
		valueFormatter=formatter;
		if (toolTips!=null)
			setToolTips(); // ensure tips updates if formatter updated
	}
	// getter for value formatter - ensures default non null.
	public ANDARFormatter getValueFormatter()
	{
		// Built lazily as a real-number formatter, so the getter never returns null.
		if (valueFormatter==null)
		{
			valueFormatter=new ANDARRealNumberFormatter(19, 0, true, 
					true,ANDARRealNumberFormatter.FractionDisplay.HIDE);
		}
		return valueFormatter;
	}
	/**
	 * Returns an empty string for a slice whose hideValues entry is true, and callers then drop
	 * the bracketed value; indexes outside hideValues are formatted normally.
	 */
	protected String getFormattedYValue(ANDARFormatter valueFormatter, double value, int idx){
		if (this.hideValues!= null && 
				this.hideValues.length > idx 
				&& idx>=0 && this.hideValues[idx] != null && this.hideValues[idx]){				
			return "";
		}			
		return getFormattedYValue(valueFormatter, value);		
	}
	protected String getFormattedYValue(ANDARFormatter valueFormatter, double value)
	{
		return valueFormatter.formatForDisplay(value).trim();
	}

	/**
	 * Draws each slice's "label [value] percent" text in the current layout after the pie;
	 * above-pie labels stack upward from the component height minus my3D.getLastMaxY() minus 5,
	 * right-side labels stack downward from the top inside the margin drawPie reserved.
	 */
	private void printLabels(Graphics g)
	{
		int labelHeight;
		int labelWidth;
		int descent;
		int y =  getHeight()-my3D.getLastMaxY()-5;
		// Above-pie labels start a quarter of the width from the left.
		int x    = getWidth()/4;

		switch (labelsType)
		{
		case LABELS_ON_RIGHT:
			y =  0;
			break;
		default:break;

		}

		if(enableValueLabels)
		{

			if(smooth)
				((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

			// for labels on the pie, draw the link lines first
			if(labelsType == LABELS_ON_PIE)
			{
				// Link lines go in a separate first loop so the label boxes of the second loop are
				// painted over them.
				for (int k = numberSlices-1; k >= 0; k--)
				{
					int value=k;
					if (labelsType == LABELS_ON_RIGHT)
						value= numberSlices - k - 1;
					String valueOut=getFormattedYValue(getValueFormatter(), values[value],value);
					if (valueOut.length() > 0)
						valueOut = "   ["+valueOut+"]   ";
					else
						valueOut = "   ";

					String txt = labels[value] +valueOut+formatPercentage(value, false);

					printLabelsOnPie(txt, k, metrics.getHeight(),
						(int)metrics.getStringBounds(txt, g).getWidth(),g,metrics.getAscent(), true);
				}
			}

			// Slices are visited last to first; for the right layout value reverses that, so slice
			// 0 is listed at the top.
			for (int k = numberSlices-1; k >= 0; k--)
			{
				int value=k;
				if (labelsType == LABELS_ON_RIGHT)
					value= numberSlices - k - 1;
				String valueOut=getFormattedYValue(getValueFormatter(), values[value],value);
				if (valueOut.length() > 0)
					valueOut = "   ["+valueOut+"]   ";
				else
					valueOut = "   ";

				String txt = labels[value] +valueOut+formatPercentage(value, false);
				labelHeight = metrics.getHeight();
				labelWidth  = (int)metrics.getStringBounds(txt, g).getWidth();
				descent     = metrics.getAscent();

				// draw labels above pie..
				if(labelsType == LABELS_ABOVE_PIE)
				{
					// Each label sits 4/3 label heights above the previous one, so the last slice
					// is lowest and slice 0 topmost.
					y -= labelHeight+labelHeight /3;

					int[] xsPoly =
					{
						x,x,x+labelHeight,x+labelHeight
					};
					int[] ysPoly =
					{
						y,y+labelHeight,y+labelHeight,y
					};

					g.setColor(colors[k]);
					g.fillPolygon(xsPoly, ysPoly, 4);
					g.setColor(textColor);

					g.drawRect(x, y, labelHeight, labelHeight);
					if(k == selectedSlice)
					{
						// A frame around the text marks the selected slice.
						g.drawRect((int)(x+labelHeight*1.5), y, labelWidth+labelHeight, (int)(labelHeight*1.25));
					}

					my3D.drawString(txt, x+(labelHeight*2), y+labelHeight);

				}
				else if(labelsType == LABELS_ON_RIGHT)
				{
					// Right-side labels start where drawPie's reserved margin begins.
					x = getWidth() - my3D.componentMarginReservedRight;
					y += labelHeight + labelHeight/3;

					int[] xsPoly =
					{
						x,x,x+labelHeight,x+labelHeight
					};
					int[] ysPoly =
					{
						y,y+labelHeight,y+labelHeight,y
					};

					g.setColor(colors[value]);
					g.fillPolygon(xsPoly, ysPoly, 4);
					g.setColor(textColor);

					g.drawRect(x, y, labelHeight, labelHeight);
					if(value == selectedSlice)
					{
						g.drawRect((int)(x+labelHeight*1.5), y, labelWidth+labelHeight, (int)(labelHeight*1.25));
					}
					my3D.drawString(txt, x+(labelHeight*2), y+labelHeight);
				}
				else if(labelsType == LABELS_ON_PIE)
				{
					printLabelsOnPie(txt, k, labelHeight, labelWidth,g,descent, false);
				}
			}
		}
	}


	/**
	 * Anchors the label at the slice's mid-angle plus degreeY, 0.05 beyond the rim and raised by
	 * pullHeight, both pushed out by pullAmount for the selected slice. With drawLink it draws
	 * only the leader: rim point to 15 px left of the anchor, half a label height up, then across;
	 * otherwise a padded box at 70% opacity, a colour swatch and the text.
	 */
	private void printLabelsOnPie(String txt, int k, int labelHeight, int labelWidth, Graphics g, int descent, boolean drawLink)
	{
		double textRadius= radius+0.05;
		double borderRadius= radius;
		double from=fromDegrees[k];
		double to=toDegrees[k];
		// The last slice ends at 0, so its end gets 360 added: 270 to 0 becomes 270–360 with
		// mid-angle 315.
		if (to<from)
			to+=360;
		double textAngle= (to-from)/2+from+degreeY;
		if (textAngle>=360)
			textAngle-=360;
		if(k == selectedSlice)
		{
			borderRadius+= pullAmount;
			textRadius  += pullAmount;
		}
		double radian= Math.toRadians(textAngle);
		double x=textRadius*Math.cos(radian);
		double z=textRadius*Math.sin(radian);
		double xb=borderRadius*Math.cos(radian);
		double zb=borderRadius*Math.sin(radian);
		A3DPoint textPoint=new A3DPoint(origin.x+x,origin.y+pullHeight,origin.z+z);
		Point textPos=my3D.onScreen(textPoint);
		if(drawLink)
		{
			A3DPoint borderPoint=new A3DPoint(origin.x+xb,origin.y,origin.z+zb);
			Point borderPos=my3D.onScreen(borderPoint);			
			Point linkPos=my3D.onScreen(textPoint);
			linkPos.y-=labelHeight/2;
			Point linkPos2=new Point(linkPos.x-15,linkPos.y);
			my3D.setColor(Color.black);
			my3D.drawLine(borderPos.x,borderPos.y,linkPos2.x,linkPos2.y);
			my3D.drawLine(linkPos2.x,linkPos2.y,linkPos.x,linkPos.y);
			// Extends the model's left bound to the leader's bend.
			if(my3D.lastMinX>linkPos2.x) my3D.lastMinX=linkPos2.x;

		}
		else
		{
			int[] xsPoly =
			{
				textPos.x-4,textPos.x-4,textPos.x+labelWidth+4+labelHeight,textPos.x+labelWidth+4+labelHeight
			};
			int[] ysPoly =
			{
				textPos.y+4,textPos.y-labelHeight,textPos.y-labelHeight,textPos.y+4
			};

			my3D.setGradientForValue(xsPoly, ysPoly, false);			
			float lastOpacity=my3D.opacity;
			my3D.opacity=0.70f;
			my3D.setColor(backgroundColor);
			my3D.fillPoly(xsPoly, ysPoly, xsPoly.length);
			my3D.drawValueBorder(xsPoly, ysPoly);

			g.setColor(colors[k]);
			g.fillRect(xsPoly[0]+2,ysPoly[0]-labelHeight-1,labelHeight-2,labelHeight-2);
			my3D.opacity=1f;
			g.setColor(textColor);
			my3D.drawString(txt, textPos.x+labelHeight,textPos.y-labelHeight+descent+2);
			my3D.opacity=lastOpacity;
		}
	}


	/**
	 * Sets a vertical gradient from a twice-brightened to a twice-darkened colour, top to bottom,
	 * or reversed when inverse, on the model's graphics; the inner drawPie uses the normal one for
	 * bottom, rim and side walls and the inverse one for top faces.
	 */
	protected MultipleGradientPaint setGradientPaint(Color color, boolean inverse)
	{
		Graphics2D g2D=(Graphics2D)my3D.getGC();
		int width=getWidth(), height=getHeight();

		float[] dist = {0.01f, 1.0f};
		Color[] colors=new Color[2];
		colors[0]=color.brighter().brighter();
		colors[1]=color.darker().darker();
		Point2D start=new Point2D.Float(width/2f, height/-3f);
		Point2D end=new Point2D.Float(width/2f, height);

		start.setLocation(width/2f, 0.0);
		end.setLocation(width/2f, height);

		if (inverse)
		{
			start.setLocation(width/2f, height);
			end.setLocation(width/2f, 0.0);
		}


		LinearGradientPaint  p=new LinearGradientPaint(start, end, dist, colors,MultipleGradientPaint.CycleMethod.NO_CYCLE);
		g2D.setPaint(p);
		return p;					
	}


	/**
	 * @return the formatPercent
	 */
	private ANDARPercentFormatter getFormatPercent() {
		// Rebuilt after a digit change cleared it; the formatted zero is cached with it.
		if(formatPercent==null)
		{
			formatPercent=new ANDARPercentFormatter(22, 
					decimalsOnPercent, 1, decimalsOnPercent, true);
			zeroPercent=formatPercent.formatForDisplay(BigDecimal.ZERO);
		}
		return formatPercent;
	}

	/**
	 * When a positive share formats as the zero text but reaches 0.1/100^digits, shows "< " plus
	 * the zero text with "0%" turned into "1%", escaped for HTML in tooltips; with 0 digits a
	 * share of 0.3 that formats as zero becomes that "< " form.
	 */
	private String formatPercentage(int idxValue, boolean forToolTip)
	{
		double value=percents[idxValue];		
		String txt=getFormatPercent().formatForDisplay(value);

		if(txt.equals(zeroPercent) && value>=0.1/Math.pow(100, decimalsOnPercent))

		{
			String tmp=zeroPercent.replace("0%", "1%");
			if(forToolTip)
			{
				txt="&lt; "+tmp;				
			}
			else
			{
				txt="< "+tmp;
			}
		}

		return txt;
	}

	/**
	 * Turns on antialiasing and enables the bottom and top arc fills in the inner drawPie.
	 */
	boolean smooth=true;
	/**
	 * Shorthand drawing walls, bottom and top face but no top arc.
	 */
	private void drawPie(Graphics g, A3DSpace _3d, double fromD, double toD, int n)
	{
		drawPie(g, _3d,fromD, toD,n,true,false);
	}

	/**
	 * Draws one slice between fromD and toD around its centre, the pulled-out centre for the
	 * selected slice: with rect the bottom arc, rim rectangles, both radial walls and the top
	 * polygon; with cover the top arc. The rim is sampled once per degree.
	 */
	private void drawPie(Graphics g, A3DSpace _3d, double fromD,
						 double toD, int n, boolean rect, boolean cover)
	{
		if (smooth){
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		}
		Color color = colors[n];
		double originX;
		double originY;
		double originZ;
		if (n == selectedSlice)
		{
			selectionOffset = pullOutSlice(n);
			originX = selectionOffset.x;
			originY = selectionOffset.y;
			originZ = selectionOffset.z;
		} else{
			originX = origin.x;
			originY = origin.y;
			originZ = origin.z;
		}
		// In rect mode both angles are wrapped once into 0..360; an end below the start then gets
		// 360 added.
		if (rect){
			if (fromD > 360){
				fromD = fromD - 360;
			}
			if (fromD < 0){
				fromD = fromD + 360;
			}
			if (toD > 360){
				toD = toD - 360;
			}
			if (toD < 0){
				toD = toD + 360;
			}
		}
		if (fromD>toD){
			toD += 360;
		}
		// Example: 10 to 12.5 gives span 3 and rim points at 10, 11, 12 and 12.5, which with the
		// centre is span+2 points.
		int span = (int) Math.ceil(toD - fromD);
		if(debugPie){
			System.out.println("Draw Pie: from: " + fromD + " to: " + toD
								 + " Span: " + span + " Origin: (" + originX
								 + "," + originY + "," + originZ + ")");
		}

		
		double currentD;
		double cosD;
		double sinD;
		A3DPoint centerTop;
		A3DPoint p1=null;
		A3DPoint p1Bottom=null;
		A3DPoint p0=null;
		A3DPoint p0Bottom=null;
		A3DPoint[] pts=new A3DPoint[span+2];
		int i=0;
		pts[i++]=centerTop = new A3DPoint(originX, originY, originZ);
		A3DPoint centerBottom= new A3DPoint(centerTop.x,centerTop.y-thick, centerTop.z);

		if(useGradient)
			setGradientPaint(color, false);
		else
			g.setColor(color.darker());

		currentD = fromD;
		i=1;
		for (; i <= span+1; i++){
			if(currentD+1>toD) cosD=toD; 
			double r =Math.toRadians(currentD);

			// Do not forget draw top and bottom of pie
			cosD = radius * Math.cos(r);
			sinD = radius * Math.sin(r);

			p0 = p1;
			p0Bottom = p1Bottom;
			p1 = new A3DPoint(originX + cosD, originY, originZ + sinD);
			pts[i]= p1;
			p1Bottom = new A3DPoint(p1.x, p1.y-thick, p1.z);

			// A rim rectangle needs the previous point, which does not exist at the start angle;
			// rectangles are drawn only for sample angles in 180..360.
			if(currentD > fromD && currentD>=180 && currentD <=360){
				// Draw slice sideway rectangle
				_3d.fillRect(p0, p1, p1Bottom, p0Bottom,n,0,0);
			}

			currentD += 1;
			// Clamping puts the final rim point exactly on toD.
			if (currentD > toD){
				currentD = toD;
			}
		}//end for
		
		if(rect){
			if(smooth){
				_3d.fillArc(new A3DPoint(centerBottom.x-radius,centerBottom.y,centerBottom.z+radius)
					,new A3DPoint(centerBottom.x+radius,centerBottom.y,centerBottom.z-radius)
					,fromD,toD);
			}
		}

		// Draw slice sideway rectangle
		A3DPoint pFrom = pts[1];
		// The first and last rim points bound the two radial walls.
		A3DPoint pTo = pts[span+1];

		A3DPoint pFromBottom = new A3DPoint(pFrom.x, pFrom.y-thick, pFrom.z);
		A3DPoint pToBottom= new A3DPoint(pTo.x, pTo.y-thick, pTo.z);

		if (rect){
			// draw in slice sides left and right
			_3d.fillRect(centerTop, centerBottom, pFromBottom, pFrom, n, 0,0);

			_3d.fillRect(centerTop, centerBottom, pToBottom, pTo,n,0,0);

		}
		
		// draw in slice front and back
		if(useGradient)
			setGradientPaint(color, true);
		else
			g.setColor(color);

		if (rect){
			// Fills the top face as a fan from the centre over the rim points.
			_3d.fillPoly(pts, span+2, n, 0, 0);
		}

		if(cover){
			if(smooth){
				_3d.fillArc(new A3DPoint(centerTop.x-radius,centerTop.y,centerTop.z+radius)
									,new A3DPoint(centerTop.x+radius,centerTop.y,centerTop.z-radius)
									,fromD,toD);
			}
		}
    }

	/**
	 * Returns the origin moved pullAmount along the slice's mid-angle plus degreeY and raised by
	 * pullHeight, storing that angle in midPull; slice 0–90 at degreeY 0 gives mid 45 and offsets
	 * of about 0.106 in x and z and 0.04 in y.
	 */
	private A3DPoint pullOutSlice(int index)
	{
		double frm   = fromDegrees[index];
		double to    = toDegrees[index];

		if(to < frm)
			to = to + 360;
		midPull =  frm + ((to-frm)/2) + degreeY;
		if(midPull >= 360)
			midPull -= 360;
		double r = Math.toRadians(midPull);
		double at =  pullAmount * Math.cos(r);
		double al =  pullAmount * Math.sin(r);
		return new A3DPoint(origin.x + at, origin.y + pullHeight, origin.z + al);
	}

	/**
	 * Lowers the live-instance count when the object is finalized.
	 */
	public void finalize()
	{
		synchronized(PieChart.class)
		{
			instanceCounter--;
		}
	}

	public static int getInstanceCount()
	{
		return instanceCounter;
	}

	public Vector<ANDARHelpItem> getHelpInfo(Point apt)
	{
		Vector<ANDARHelpItem> vAHI = new Vector<ANDARHelpItem>();
		vAHI.addElement(new ANDARHelpItem("About \"PieChart\"", "PieChart.html"));
		return vAHI;
	}


	/**
	 * Takes the palette for the slice count, then lays dataColors over it cyclically: with two
	 * overrides and five slices, slices 0..4 take overrides 0,1,0,1,0, and null entries keep the
	 * palette colour.
	 */
	public Color[] setColors(int colorSpace, int numberSlices)
	{
		Color[] ret  = ColorSpace.getColorArray(colorSpace,  numberSlices);

		if(dataColors!=null && dataColors.length>0){
			int pos = 0;
			for(int k = 0; k < numberSlices; k++)
			{
				Integer intVal = dataColors[pos++];	
				if(intVal!=null)
					ret[k]=new Color(intVal);				
				if(pos >= dataColors.length)
					pos = 0;
			}}
		return ret;
	}
	/**
	 * Read by getFormattedYValue and getParameters; tooltips that already exist are not rebuilt
	 * here.
	 */
	public void setHideValues(Boolean hideValues[]){
		this.hideValues = hideValues;
	}
}
