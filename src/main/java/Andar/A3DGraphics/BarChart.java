package Andar.A3DGraphics;
import Andar.ANDARColorSelectionPanel;
import Andar.ANDARFormatter;
import Andar.ANDARHelpInfo;
import Andar.ANDARHelpItem;
import Andar.ANDARNoOperationFormatter;
import Andar.ANDARPercentFormatter;
import Andar.ANDARRealNumberFormatter;
import Andar.ANDARSettings;
import Andar.AndarApplet;
import Andar.AndarAppletParam;
import Andar.CSVDecoder;
import Andar.SubstitutionVariables;
import Reach.ExecutivePlus.ComponentOperationFactory;
import Reach.TokenReplacer;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Point2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javafx.geometry.Point3D;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A chart to draw histograms.
 *
 * Chart component that serializes its state two ways: as applet parameters from getParameters and
 * as a comma-joined property string from getProperties/setProperties.
 *
 * Bar chart whose bars, ribbons and dots are queued as entries into my3D; per-value size, goal and
 * bar type are read from Value.
 *
 * Draws chart entries in an A3DSpace: ribbons joining bar tops, dots and octagonal bars. The debug
 * flags below are static, so each one switches every chart at once.
 */
public class BarChart extends AbstractChart implements ANDARHelpInfo ,
                                                        ClipboardOwner {
  /**
   * End edge of the last ribbon segment in one z row. The copy constructor makes new points but
   * shares the color.
   * Holds the two top corners and the bar index of the last ribbon segment, used as the start of
   * the next one.
   */
  private static final class PrevTop {
    /**
     * Top-edge corners of the segment: a new ChartRibon takes b as its fourth corner and a as the
     * start of its next edge, so neighbouring segments share an edge.
     */
    A3DPoint a;
    A3DPoint b;
    /**
     * Column and row of the bar that produced this segment; ChartRibon passes them to fillRibon
     * and fillRect as the previous bar's indexes.
     */
    int barX;
    int barZ;
    Color color;

    /**
     * queueBar reuses one PrevTop per row and overwrites its fields right after it constructs each
     * ChartRibon, so the ribbon keeps this copy to hold the values it was built with.
     */
    public PrevTop(PrevTop prevTop) {
      a= new A3DPoint(prevTop.a);
      b= new A3DPoint(prevTop.b);
      barX= prevTop.barX;
      barZ= prevTop.barZ;
      color= prevTop.color;
    }

    /**
     * Fields stay null or zero; queueBar treats a PrevTop whose b is null as a row that has no
     * earlier segment.
     */
    public PrevTop() {
      super();
    }
  }
  
  /**
   * Hook run from setup when the test conditions there hold; it receives this chart, and its
   * boolean result is ignored.
   */
  public interface ExecutorIF {
    boolean execute(BarChart instance);
  }
  
  //////////////////////////////////////////////////////////////////////////////
  // DEBUG
  /**
   * IF something went wrong enable on and off
   */
  public static boolean debugView= false;
  /**show bar points as black labels
   */
  public static boolean debugBarPoints = false; //for debugging
  /**
   * Prints the graphics and the calc flag at each tryPaint call.
   */
  public static boolean debugDimensions= false; 
  /**
   * Draws the rectangle from my3D's last measured bounds after each tryPaint.
   */
  public static boolean debugFit= false;
  /**
   * Logs each repaint overload as it is called.
   */
  public static boolean debugRepaint= false;
  /**
   * Draws the current rotation angles, shifted into 0..359, near the top left corner.
   */
  public static boolean debugAngles= false;
  /**
   * draw bar normal
   */
  public static boolean debugNormals= false;
  //////////////////////////////////////////////////////////////////////////////
  private boolean oldLineDrawing= true;
  private static final int SIZE_THRESHHOLD= 500;

  /**
   * When set, the BarChartValuesIF constructor dumps all values at creation; setDebug also
   * switches it on.
   */
  public static boolean debugValues= false;

  private static final boolean wideAsBar= true; 
  
  /**
   * Any non-null string given to setDebug, even an empty one, switches the static debug flags on.
   */
  private String debug= null;

  /**
   * setMode, calcBackMargin and most tests compare mode2d3d with the literals 1 and 2, so these
   * values must stay as they are.
   */
  public static final int MODE_3D= 1;
  public static final int MODE_2D= 2;

  /**
   * Set by setAppletMode; the Full Screen action then opens an AppletFullScreen instead of a
   * FullScreen window.
   */
  private boolean appletMode= false;
  int mode2d3d= MODE_3D;
  /**
   * When true, queueBar attaches a value label to each queued entry; toggled from the popup and
   * stored in the properties.
   */
  private boolean enableValueLabels= false;
  /**
   * Draws the floating head marker on bars through addFloatingHead; its menu item exists only when
   * the values carry a second color.
   */
  private boolean enableFloatingDots= true;
  /**
   * Stored and serialized; it changes only through setFloorOpaque, which needs itemFloor to be
   * non-null.
   */
  private boolean floorOpaque;
  private boolean viewPerspective;
  /**
   * Pointer location that tryPaint and the click handler turn into the bar under the mouse through
   * my3D.getMouseLocation.
   */
  private Point lastMousePoint;
  /**
   * Reverses the Z placement only when Z values are fractional numbers; for other Z data the sort
   * menu reorders the rows instead.
   */
  private boolean reversedZ;

  /**
   * The bar style that can be assigned
   * oldSetProperties picks a style by ordinal, and the versioned format by name, so reordering
   * shifts the meaning of older strings and renaming breaks newer ones.
   */
  private enum BarStyle {
    Default, Bar, BarStacked, Ribbon, Dot, BarRectangular
  };

  /**
   * When false, goal outlines are drawn without a fill, and ChartBarSquare fills the goal
   * rectangle at zero opacity so that it can still be clicked.
   */
  private boolean fillGoal= false;
  /**
   * With Default each Value's own barType picks its style in queueBar; any other style applies to
   * every bar.
   */
  private BarStyle barStyle= BarStyle.Default;

  /**
   * These items are created by the popup builders; setPopupMenuItemsState and several setters use
   * them without a null check, so the popup must be built first.
   */
  private JMenuItem itemView;
  private JMenuItem itemSelect;
  private JMenuItem itemMode;
  private JMenuItem itemGradient;
  /**
   * setFloorOpaque and setViewPerspective act only while this item is non-null.
   */
  private JCheckBoxMenuItem itemFloor;
  private JMenuItem itemFullScreen;
  private JMenuItem itemStyle;
  private JMenuItem itemSortAscend;
  private JMenuItem itemSortDescend;
  private JCheckBoxMenuItem itemParallel;
  private JMenuItem itemReload; // Refresh
  private JCheckBoxMenuItem itemStyleDefault;
  private JCheckBoxMenuItem itemStyleBar;
  private JCheckBoxMenuItem itemStyleBarRectangular;
  private JCheckBoxMenuItem itemStyleBarStacked;
  private JCheckBoxMenuItem itemStyleRibon;
  private JCheckBoxMenuItem itemStyleDot;
  private JCheckBoxMenuItem itemLabelsZInAxis;
  private JCheckBoxMenuItem itemLabelsZOnRight;
  /**
   * Created only when barChartValues.hasColor1() is true at menu build time, so it may stay null.
   */
  private JCheckBoxMenuItem itemFloatingDots;
  /**
   * The glass effect around the bars, it changes
   * the transparency of the bars.
   */
  private Glass glassBar;
  /**
   * Floor and wall transparency controls, created on first use by getGlassFloor and getGlassWalls.
   */
  private Glass glassFloor;
  private Glass glassWalls;
  /**
   * Created only by getParallelMenu; the serializers check it for null.
   */
  private JSlider parallelSlider;

  /**
   * Either STYLE_SQUARE or STYLE_STRETCH; the style menu item flips between the two and passes the
   * value to my3D.setStyle.
   */
  private int style= A3DSpace.STYLE_SQUARE;

  private static final String STYLE= "STYLE=\"padding: 5px 5px 5px 5px;\"";

  /**
   * Z label placement: in axis draws each row label at the floor's right edge, right draws a
   * colored legend beside the chart.
   */
  public static int LABEL_MODE_Z_IN_AXIS= 0;
  public static int LABEL_MODE_Z_RIGHT= 1;
  /**
   * X label modes, kept in labelModeX and read back from stored properties.
   */
  private static int LABEL_MODE_X_SHOW_ALL= 0;
  private static int LABEL_MODE_X_NO_OVERLAP= 1;
  private int labelModeZ= LABEL_MODE_Z_IN_AXIS;
  private int labelModeX= LABEL_MODE_X_SHOW_ALL;
  /**
   * Null until the getter creates a default; the setters replace them without repainting.
   */
  protected ANDARFormatter xFormatter;
  protected ANDARFormatter yFormatter;
  protected ANDARFormatter zFormatter;
  private int orientation;
  /**
   * Tooltip shown when the pointer is over neither a bar nor a row; built in setTooltips.
   */
  private String titleToolTip;
  /**
   * Current label font, rescaled by setupPaint on every pass; metrics and both font heights are
   * derived from it there.
   */
  private Font font;
  private FontMetrics metrics;
  private int fontHeight;
  private int halfFontHeight;
  private static final int fontBaseSize= 150;
  private int[][] secondValues;
  /**
   * Set by addBarSelectionListener; bar highlighting and click selection only happen while it is
   * true.
   */
  private boolean hasSelectionListeners= false;
  //Selected bar
  private A3DPoint selectedBar= new A3DPoint(-1.0,-1.0,-1.0);
  /**
   * Sized in setup to the sub column count.
   */
  private int[] styles;
  /**
   * Indexed [mappedPosX][mappedPosZ][data set offset]; allocated in setup, filled by setTooltips,
   * and read in tryPaint for the bar under the pointer.
   */
  private String[][][] toolTips;
  /**
   * Row tooltips indexed by mapped Z position, shown when the pointer is over a row but not over a
   * bar.
   */
  private String[] zToolTips;
  /**
   * Index into ColorSpace, copied from barChartValues at construction and cycled with Alt+O.
   */
  private int colorSpace;

  /**
   * Default paint colors; the setters further down change them without repainting.
   */
  private Color textColor= Color.black;
  private Color gridColor= Color.gray;
  private Color floorColor= Color.lightGray;
  private Color floorColor2= Color.black;
  /**
   * Walls start with the same colours as the floor until acceptColors changes them.
   * These copy the floor colours when the object is created. Later changes to the floor colours
   * do not reach the walls.
   */
  private Color wallsColor= floorColor;
  private Color wallsColor2= floorColor2;
  /**
   * Filled behind the chart only in the drawing pass and only while the component is opaque.
   */
  private Color backgroundColor= Color.white;

  private String firstType;
  private String secondType;
  /**
   * Set by calcBackMargin: true in 2D, where a drag cannot take degreeX below -45 or degreeY above
   * 45.
   */
  private boolean skew= false;
  private float scale= 10;
  private int maxLabelWidth= 0;
  private int barSpacing= 10;
  
  /**
   * Per-data-set bounds go through getLimitValues, which computes a missing LimitValues entry on
   * first use.
   */
  private double getMinZValue(int dataSet) {
    LimitValues limitValues2= getLimitValues(dataSet);
    return limitValues2.minZValue;
  }

  private double getMinXValue(int dataSet) {
    return getLimitValues(dataSet).minXValue;
  }

  private double getMinYValue(int dataSet) {
    LimitValues limitValues2= getLimitValues(dataSet);
    return limitValues2.minYValue;
  }

  private double getMaxZValue(int dataSet) {
    LimitValues limitValues2= getLimitValues(dataSet);
    return limitValues2.maxZValue;
  }

  private double getMaxXValue(int dataSet) {
    LimitValues limitValues2= getLimitValues(dataSet);
    return limitValues2.maxXValue;
  }

  private double getMaxYValue(int dataSet) {
    LimitValues limitValues2= getLimitValues(dataSet);
    return limitValues2.maxYValue;
  }

  private double getYStep(int dataSet) {
    LimitValues limitValues2= getLimitValues(dataSet);
    return limitValues2.yStep;
  }

  /**
   * Smallest Z bound across all data sets; with no data sets it returns Double.MAX_VALUE.
   */
  private double getMinZValue() {
    double min= Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.minZValue < min) {
        min= values.minZValue;
      }
    }
    return min;
  }

  private double getMinXValue() {
    double min= Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.minXValue < min) {
        min= values.minXValue;
      }
    }
    return min;
  }

  private double getMinYValue() {
    double min= Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.minYValue < min) {
        min= values.minYValue;
      }
    }
    return min;
  }

  /**
   * Largest Z bound across all data sets; with no data sets it returns -Double.MAX_VALUE.
   */
  private double getMaxZValue() {
    double max= -Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.maxZValue > max) {
        max= values.maxZValue;
      }
    }
    return max;
  }

  private double getMaxXValue() {
    double max= -Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.maxXValue > max) {
        max= values.maxXValue;
      }
    }
    return max;
  }

  /**
   * Largest Y bound across data sets, rounded to two decimals: 123.456 becomes Math.round(12345.6)
   * / 100.0 = 123.46.
   */
  private double getMaxYValue() {
    double max= Double.MIN_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.maxYValue > max) {
        max= values.maxYValue;
      }
    }
    max= Math.round(max * 100) / 100.0; 
    return max;
  }

  /**
   * Largest Y step across data sets, rounded to two decimals; the all-negative branch of
   * LimitValues.setup gives negative steps, which never beat the Double.MIN_VALUE start.
   */
  private double getYStep() {
    double step= Double.MIN_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.yStep > step) {
        step= values.yStep;
      }
    }
    if (step != Double.MIN_VALUE) {
      step= Math.round(step * 100) / 100.0;
      return step; 
    }
    // Fallback when no step was positive: the smallest step wins, so steps of -20 and -4 give -20.
    double minStep= Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.yStep < minStep) {
        minStep= values.yStep;
      }
    }
    minStep= Math.round(minStep * 100) / 100.0;
    return minStep;
  }

  /**
   * Largest relative size scale across data sets, rounded to two decimals; queueBar multiplies
   * non-absolute sizes by it.
   */
  private double getSizeScale() {
    double max= Double.MIN_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.sizeScale > max) {
        max= values.sizeScale;
      }
    }
    max= Math.round(max * 100) / 100.0; 
    return max;
  }

  /**
   * Reads the list directly without creating entries, so dataSet must be below limitValues.size();
   * drawYAxisGrid passes only such indexes.
   */
  private int getDataSetOffset(int dataSet) {
    LimitValues limitValues2= limitValues.get(dataSet);
    if (limitValues2 != null) {
      return limitValues2.dataSetOffSet;
    }
    return 0;
  }
  
  /**
   * Per-data-set Y, X and Z bounds, Y step and size scale, plus the ribbon and stacking state that
   * queueBar carries from one value to the next during a pass.
   */
  private final class LimitValues {
    private double maxXValue= 0;
    private double minXValue= 0;
    private double maxYValue= 0;
    private double minYValue= 0;
    private double maxZValue= 0;
    private double minZValue= 0;

    /**
     * Largest relative size among the data set's values; sizeScale is derived from it.
     */
    private double maxSize;
    /**
     * 100 / maxSize: with a largest size of 200 it is 0.5, so in queueBar a size-200 value fills
     * the whole bar width and a size-100 value fills half of it.
     */
    private double sizeScale;

    /**
     * One fifth of the rounded Y range; negative when all values are negative.
     */
    private double yStep;

    /**
     * Scratch holders for the ribbon row queueBar is extending; prevTops and prevGoals keep the
     * last top and goal segment of each Z row, keyed by barZ, and tryPaint clears them before each
     * pass.
     */
    PrevTop prevTop;
    PrevTop prevGoal;
    /**
     * Running positive and negative stack tops of the current X column for stacked bars;
     * queueBarsAndXLabels resets them when the column changes.
     */
    double prevYPos;
    double prevYNeg;
    /**
     * Height of the last stacked value; a zero value stacks on the positive side when this is
     * non-negative and on the negative side otherwise.
     */
    double prevYValue;
    Map<Integer, PrevTop> prevTops= new HashMap<Integer, PrevTop>();
    Map<Integer, PrevTop> prevGoals= new HashMap<Integer, PrevTop>();
    /**
     * Dot shown for the first point of a ribbon row; queueBar removes it when a second point joins
     * the row and the ribbon takes over.
     */
    Map<Integer, A3DSpace.ChartEntryIF> dotsForRibbon= new HashMap<Integer, A3DSpace.ChartEntryIF>();
    Map<Integer, A3DSpace.ChartEntryIF> dotsForRibbonGoal= new HashMap<Integer, A3DSpace.ChartEntryIF>();
    /**
     * Offset of the data set's values, taken from the last value scanned.
     */
    int dataSetOffSet= 0;

    /**
     * Scans every value of the given data set for the bounds, then pads X and Z, rounds the Y
     * range to whole steps and sets the chart's sign flags.
     */
    public void setup(int dataSet) {
      Value value;

      // Starts at extreme values so that the first qualifying value sets each bound.
      minXValue= Long.MAX_VALUE;
      maxXValue= Long.MIN_VALUE;
      minYValue= Long.MAX_VALUE;
      maxYValue= Long.MIN_VALUE;
      minZValue= Long.MAX_VALUE;
      maxZValue= Long.MIN_VALUE;
      
      maxSize= Long.MIN_VALUE;

      // Running stack top and bottom for the current X; for non-stacked styles they simply hold
      // the latest y.
      double maxV= 0;
      double minV= 0;
      Value lastValue= null;
      boolean hasPercent= false;
      boolean hasValue= false;

      for ( Iterator iterator= barChartValues.getAllValues(); iterator.hasNext(); ) {
        value= (Value) iterator.next();
        if (value.dataSet == dataSet) { 
          dataSetOffSet= value.dataSetOffset;
          // Resets the stack when X changes, which relies on the iterator giving the values of one
          // X together.
          if (lastValue != null && !value.valueX.equals(lastValue.valueX)) {
            maxV= 0;
            minV= 0;
          }
          // X is taken as its plot value only when all X values are numeric and some are
          // fractional; otherwise the mapped column index is used.
          double x= value.getX(barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX());
          double y;
          // A percent value counts as 100 here; its real height is set afterwards by
          // setPlotYPercent.
          if (value.isPercent) {
            y= 100;
            hasPercent= true;
          } else {
            y= value.getY(true);
            hasValue= true;
          }
          double z= value.getZ(barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ());
          if (!value.sizeIsAbsolute) {
            double size= value.size;
            maxSize= Math.max( maxSize, size);
          }

          // Y values equal to Long.MIN_VALUE or Integer.MIN_VALUE are left out of the bounds.
          if (y != Long.MIN_VALUE && y != Integer.MIN_VALUE) {
            // Stacked: positives add to the top and negatives to the bottom, so values 3, -2 and 4
            // at one X give a top of 7 and a bottom of -2.
            if (BarStyle.BarStacked == barStyle) {
              if (y > 0) {
                maxV+= y;
              } else if (y < 0) {
                minV+= y;
              }
            } else {
              maxV= y;
              minV= y;
            }
            maxXValue= Math.max( maxXValue, x);
            minXValue= Math.min( minXValue, x);
            maxYValue= Math.max( maxYValue, maxV);
            minYValue= Math.min( minYValue, minV);
            maxZValue= Math.max( maxZValue, z);
            minZValue= Math.min( minZValue, z);

            lastValue= value;
          }
          // The goal is treated like a value, so it widens the range and, when stacked, adds to
          // the stack as well.
          if (value.isPercentGoal) {
            y= 100;
            hasPercent= true;
          } else {
            y= value.getGoal(true);
            hasValue= true;
          }
          if (y != Long.MIN_VALUE && y != Integer.MIN_VALUE) {
            if (BarStyle.BarStacked == barStyle) {
              if (y > 0) {
                maxV+= y;
              } else if (y < 0) {
                minV+= y;
              }
            } else {
              maxV= y;
              minV= y;
            }
            maxXValue= Math.max( maxXValue, x);
            minXValue= Math.min( minXValue, x);
            maxYValue= Math.max( maxYValue, maxV);
            minYValue= Math.min( minYValue, minV);
            maxZValue= Math.max( maxZValue, z);
            minZValue= Math.min( minZValue, z);

            lastValue= value;
          }
        }
      }
      // Percent values are scaled against the bound found so far; this scan covers the values of
      // every data set.
      if (hasPercent) {
        double maxPercentValue= 0;
        // collect max percent value
        for ( Iterator iterator2= barChartValues.getAllValues(); iterator2.hasNext(); ) {
          value= (Value) iterator2.next();
          if (value.isPercent) {
            double percent= 0;
            try {
              percent= Double.parseDouble(value.valueY); 
              if (percent > maxPercentValue) {
                maxPercentValue= percent;
              }
            }catch(NumberFormatException shouldNeverHappen) {}
          }
        }
        // Keeps the bound from before stretching: with a bound of 100 and a largest percent of 150
        // the bound becomes 100 * 150 * 1.05 / 100 = 157.5, while each percent value plots at
        // percent * 100 / 100, so 150 plots at 150.
        double yValueForPercent= this.maxYValue;
        if (maxPercentValue > 100 || !hasValue) {
          this.maxYValue= this.maxYValue * maxPercentValue * 1.05 / 100;
        }
        for ( Iterator iterator3= barChartValues.getAllValues(); iterator3.hasNext(); ) {
          value= (Value) iterator3.next();
          if (value.isPercent) {
            value.setPlotYPercent(yValueForPercent);
          }
        }
      }
      
      // Pads X and Z by 1% of their range on each side: X from 0 to 10 becomes -0.1 to 10.1.
      double deltaX= (maxXValue - minXValue) / 100.0d;
      minXValue-= deltaX;
      maxXValue+= deltaX;

      double deltaZ= (maxZValue - minZValue) / 100.0d;
      minZValue-= deltaZ;
      maxZValue+= deltaZ;

      // Positive or all-zero data: a max of 37 and a min of -12 give a rounded max of 40, a step
      // of 8, and a min walked down to -16, the first whole step at or below -12.
      if (maxYValue > 0 || (maxYValue == 0 && minYValue == 0)) {
        this.maxYValue= roundUp( this.maxYValue);
        yStep= this.maxYValue / 5.0d;
        // extend the lower bound to a whole number of steps below zero
        double yValue= 0;
        while (yValue > minYValue) {
          yValue= yValue - yStep;
        }
        minYValue= Math.round(yValue);
      } else {
        minYValue= -roundUp( -minYValue);
        yStep= minYValue / 5.0d;
        // extend the upper bound to a whole number of steps above zero
        double yValue= 0;
        while (yValue < this.maxYValue) {
          yValue= yValue - yStep;
        }
        maxYValue= (long) yValue;
      }
      
      sizeScale= 1.0 / (maxSize / 100.0);
      // These write the enclosing chart's fields, so the data set set up last decides them.
      mixed= (this.maxYValue * minYValue) < 0;
      allNegative= (this.maxYValue <= 0);
      allPositive= (minYValue >= 0);
    }
  };

  /**
   * Sign flags of the Y range; the floor thickness and the floor drawing pick their direction from
   * them.
   */
  boolean allPositive= true;
  boolean allNegative= true;
  boolean mixed = true;

  /**
   * Indexed by data set number; calculateLimitValues appends entries in order so that the index
   * always matches.
   */
  List<LimitValues> limitValues= new ArrayList<LimitValues>();
  /**
   * Color of the last value seen for each data set, used to color the data set name beside its Y
   * grid.
   */
  Map<Integer, Color> colorMapForDataSet= new HashMap<Integer, Color>(); 
  /**
   * Enables gradient paint on bar faces; set from the Bars Gradient menu item and the barGradient
   * property.
   */
  private boolean useLight= true;
  /**
   * Counts live charts: constructors increment it and finalize decrements it, both under the class
   * lock.
   */
  private static int instanceCounter= 0;
  /**
   * Pointer position and angles at mouse press, the base from which mouseDragged computes the new
   * angles.
   */
  private int startX;
  private int startY;
  private int startDX;
  private int startDY;

  private boolean dragging= false;
  /**
   * The smaller of width and height at press; dragging across that many pixels turns the view by
   * 100 degrees.
   */
  private int draggingRatio;
  private int mouseX;
  private int mouseY;
  private int currentBarX;
  private int currentBarZ;
  /**
   * Result of my3D.getMouseLocation: x is the column, y the row and z the data set of the bar
   * under the pointer, negative where there is none.
   */
  private Point3D cursor;
  ExecutorIF executor;
  /**
   * Default view: tilted -18 degrees around X and turned 26 around Y; drawNoData and
   * oldSetProperties fall back to the same angles.
   */
  private int degreeX= -18;
  private int degreeY= 26;
  private final double bottomMargin= 0.1d;
  private final double leftMargin= 0.1d;
  private final double rightMargin= 0.1d;
  private final double topMargin= 0.1d;
  private final double frontMargin= 0.1d;
  /**
   * Only the back margin varies: calcBackMargin sets it so that the floor ends just behind the
   * last row.
   */
  private double backMargin= 0.1d;
  /**
   * Seven corners in unit space: 0 to 3 are the floor corners at height 0.1, 4 to 6 the tops of
   * the left and back walls; drawYAxisGrid moves 4 to 6 to each grid line's height.
   */
  A3DPoint margins[]= new A3DPoint[7];
  /**
   * Bar footprint in unit space, set in setup from the column and row counts; the spacers are 10%
   * of each.
   */
  private double barWidth;
  private double barDepth;
  /**
   * Flat bar size and spacer, set by calcBackMargin when the mode is 2D.
   */
  private double barWidth2D;
  private double barXSpacer;
  private double barZSpacer;
  private double bar2DSpacer;
  /**
   * Off-screen graphics for calculating passes, recreated by setOffscreenGraphics only when the
   * component size changes.
   */
  private Image offScreenImage;
  private Graphics offScreenGraphC;
  private int offScreenWidth;
  private int offScreenHeight;
  /**
   * Font size at the first paint; later sizes are derived from it, so the scaling does not
   * compound from pass to pass.
   */
  private float originalFontSize;
  /**
   * Appended to every tooltip that setTooltips builds.
   */
  private String htmlHelpText= "Click and drag to rotate chart,<BR>Click bar to bring it forward.";
  private int baseFontSize;
  /**
   * When true, Y and Z labels go through drawNonOverLapString instead of drawString.
   */
  private boolean nonOverlapYLabels= true;
  private boolean nonOverlapZLabels= true;
  /**
   * Multiplies the base font size in setupPaint.
   */
  private float fontScaleFactor = 1; //magnification factor 1:1
  private boolean mouseDown;
  private boolean alreadyPaintedAfterMouseUp;
  /**
   * Floor thickness used when the rows have different colors; setup sets floorThichness to it or
   * to 0 and may negate it.
   */
  private double floorThichnessDefault= 0.03d;
  private double floorThichness= floorThichnessDefault;
  /**
   * Position of the Parallel slider; serialized, and passed to my3D by the slider listener.
   */
  int parallel;
  /**
   * True while Ctrl is held during a drag; passed on to my3D.setXRotation.
   */
  private boolean fineControl;
  JMenuItem itemAnimate;
  /**
   * Paint counter, shown only in the debug overlay.
   */
  int tryPaintPass;
  
  public BarChartValuesIF barChartValues;
  /**
   * Indexes into propRec, set while getPropertiesRec builds it; fillPropertiesRec and
   * acceptPropertiesRec reach the fields through them.
   */
  private int fDegreeX;
  private int fDegreeY;
  private int fEnableValueLabels;
  private int fMode;
  private int fBarStyle;
  private int fSubColumns;
  private int fStyle;
  private int fColorSpace;
  private int fMapping;
  private int fLabelModeX;
  private int fLabelModeZ;
  private int fFloorOpaque;
  private int fRibonSize;
  private int fDotSize;
  private int fGlassEffect;
  private int fParallel;
  private int fReversedZ;
  private int fGradientBar;
  private int fGlassEffectFloor;
  private int fFloorColor;
  private int fFloorColor2;
  private int fGlassEffectWalls;
  private int fWallsColor;
  private int fWallsColor2;
  private int fEnableFloatingDots;
  private int ribonSize;
  private int dotSize;
  
  /**
   * Adds to the X angle, normalizes the sum through setDegreeX and returns it.
   */
  public int addDegreeX(int delta) {
    setDegreeX(degreeX + delta);
    return degreeX;
  }
  
  /**
   * Java's % keeps the sign, so -30 stays -30 and is then shifted to 330, while 400 becomes 40;
   * the drag handler writes degreeX directly and may leave it negative.
   */
  public void setDegreeX(int degreeX) {
    this.degreeX= degreeX % 360;
    if (this.degreeX < 0) {
      this.degreeX+= 360;
    }
  }

  public int getDegreeX() {
    return degreeX;
  }
  
  /**
   * Same as addDegreeX, for the Y angle.
   */
  public int addDegreeY(int delta) {
    setDegreeY(degreeY + delta);
    return degreeY;
  }
  
  public void setDegreeY(int degreeY) {
    this.degreeY= degreeY % 360;
    if (this.degreeY < 0) {
      this.degreeY+= 360;
    }
  }
  
  public int getDegreeY() {
    return degreeY;
  }

  /**
   * BarTable built from a grid: cell [x][y] becomes a Value at X label firstDimension[x] and Z
   * label secondDimension[y].
   */
  public static class BarChartValues extends BarTable {
    public BarChartValues(String title, int[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth, int colorSpace) {
      // Turns each int cell into its decimal text so that both constructors share one path; the
      // grid needs firstDimension.length rows of secondDimension.length cells.
      this(title, java.util.Arrays.stream(values).map(row -> java.util.Arrays.stream(row).mapToObj(Integer::toString).toArray(String[]::new)).toArray(String[][]::new),
          firstDimension, secondDimension, xLabelWidth, yLabelWidth, colorSpace);
    }

    /** As above, with each cell's number as text, as the applet's Value parameters hold it. */
    public BarChartValues(String title, String[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth, int colorSpace) {
      super(title);
      for (int x= 0; x < firstDimension.length; x++) {
        for (int y= 0; y < secondDimension.length; y++) {
          add(null, new Value(firstDimension[x], values[x][y], secondDimension[y]));
        }
      }
      setColorSpace(colorSpace);
    }
  }

  /**
   * Uses color space 15.
   */
  public BarChart(String title, int[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth) {
    this(title, values, firstDimension, secondDimension, xLabelWidth, yLabelWidth, 15);
  }

  /**
   * Creates only the 3D space; barChartValues stays null, so setup must be called before the chart
   * is painted.
   */
  public BarChart() {
    super();
    synchronized(BarChart.class) {
      instanceCounter++;
    }
    my3D= new A3DSpace(this);
    my3D.setStyle(style);
  }

  public BarChart(String title, int[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth, int colorSpace) {
    this(new BarChartValues(title, values, firstDimension, secondDimension, xLabelWidth, yLabelWidth, colorSpace));
  }

  /**
   * Builds the chart for the given values; every data set number from 0 up to the highest one
   * found is set up, including numbers that have no values.
   */
  public BarChart(BarChartValuesIF barChartValues) {
    super();
    this.barChartValues= barChartValues;
    my3D= new A3DSpace(this);
    my3D.setStyle(style);
    if (debugValues) {
      barChartValues.dumpValues();
    }

    // Opaque, so setupPaint clears the background in the drawing pass.
    setOpaque(true);
    synchronized(BarChart.class) {
      instanceCounter++;
    }
    colorSpace= barChartValues.getColorSpace();
    setFocusable(true);
    mode2d3d= MODE_3D;
    // Applies the mode's perspective setting to my3D.
    setMode(mode2d3d);
    int maxDataSet= 0;
    for (Iterator iterator= barChartValues.getAllValues(); iterator.hasNext();) {
      Value value= (Value) iterator.next();
      if (value.dataSet > maxDataSet) {
        maxDataSet= value.dataSet;
      }
    }
    // Each setup call appends that data set's LimitValues and rebuilds the tooltips and popup; the
    // listeners are added only on the first call.
    for (int i= 0; i <= maxDataSet; i++) {
      setup(barChartValues, i);
    }
  }
	/**
	 * Spacer fraction: each bar leaves 10% of its slot width and depth free on each side.
	 */
	final static private double DISTANCE = 0.1;
	
	/**
	 * Builds the HTML tooltip of every bar, one tooltip per Z row for the row labels, and the
	 * title tooltip; setup must have allocated the arrays first.
	 */
	private void setTooltips() {
		Value oldValue = null;
		Value value;
		for (Iterator allValues = this.barChartValues.getAllValues(); allValues.hasNext(); oldValue = value) {
			value = (Value) allValues.next();
			String goal = value.getFormattedGoal(getYFormatter());
			boolean showColors = true;
			String h = showColors ? "" : "<hr>";
			String pstyle = "";
			if (showColors) {
				// Fills a missing color from barChartValues, so Value.color is set as a side
				// effect.
				if (value.color == null) {
					value.color = this.barChartValues.getColor(value.posX, value.posZ);
				}
				// getRGB includes the alpha byte; padding and keeping the last six digits leaves
				// RRGGBB, so opaque red gives "ff0000".
				String col = "000000" + Integer.toHexString(value.color.getRGB());
				col = col.substring(col.length() - 6);
				// Pick black or white text depending on the luminance of the bar color
				double luminance = value.color.getRed() * 0.299 + value.color.getGreen() * 0.587
						+ value.color.getBlue() * 0.114;
				// Threshold on the weighted luminance: white (255) gets black text, pure blue
				// (about 29) gets white text.
				String inverted = luminance > 186 ? "000000" : "ffffff";
				pstyle = " style=\"background-color: #" + col + "; color: #" + inverted + "; font-weight:bold; "
							+ "text-align:center; padding:5px; border: 1px solid #000000; \"";
			} else {
				pstyle = " style=\"font-weight:bold;\"";
			}
			// A custom tooltip has its tokens replaced from the EP component's substitution
			// variables when one is attached; otherwise it is used as given.
			if (value.tooltip != null && !value.tooltip.isEmpty()) {
				String tip = value.tooltip;
				if (getEPComponent() != null) {
					SubstitutionVariables vars = getEPComponent().getSubstitutionVariables();
					ComponentOperationFactory.buildParameterTokens(null);
					getEPComponent().getParameterTokens(false);
					getEPComponent().getRecordTokens(false);
					tip = TokenReplacer.replaceTokens(new TokenReplacer.ReplaceMode(), value.tooltip, vars);
				}
				// The third index is the data set offset reported by barChartValues, which must
				// stay below getDataSetCount.
				this.toolTips[value.mappedPosX][value.mappedPosZ][barChartValues.getDataSetOffset(value.dataSet)] = tip;
			} else {
				this.toolTips[value.mappedPosX][value.mappedPosZ][barChartValues.getDataSetOffset(value.dataSet)] = "<HTML>"
					+ "<BODY STYLE=\"padding: 5px 5px 5px 5px;\">"
					+ "<P " + pstyle + ">Value: " + value.getFormattedY(getYFormatter())
						+ (goal==null || goal.isEmpty() ? "" : " / " + goal) + "</P>" + h
					+ getTooltipX(value) // X
					+ "<BR>" + getTooltipZ(value) // Z
					+ "<BR><HR>" + htmlHelpText + "</BODY></HTML>";
			}
			// A row tooltip is built whenever Z differs, ignoring case, from the previous value,
			// so each run of equal Z values fills its row once.
			if (oldValue == null || !value.valueZ.equalsIgnoreCase(oldValue.valueZ)) {
				this.zToolTips[value.mappedPosZ] = "<HTML><BODY STYLE=\"padding: 5px 5px 5px 5px;\">"
						+ "<P " + pstyle + ">" + value.valueZ.replaceAll("\\r?\\n", "<br>")
						+ "<BR><HR></P>" + h + htmlHelpText + "</BODY></HTML>";
			}
		}
		// Title:
		this.titleToolTip = "<HTML><BODY STYLE=\"padding: 5px 5px 5px 5px;\">"
				+ "<B>" + barChartValues.getTitle() + "<BR></B>"
				+ "<HR>" + htmlHelpText + "</BODY></HTML>";
	}

	/**
	 * Explicit X tooltip text when the value carries one, otherwise the raw X text.
	 */
	protected String getTooltipX(Value value) {
		if (value.tooltipX == null) {
			return value.valueX;
		} else {
			return value.tooltipX;
		}
	}

	/**
	 * Explicit Z tooltip text, otherwise the formatted Z with its line breaks turned into HTML
	 * breaks.
	 */
	protected String getTooltipZ(Value value) {
		if (value.tooltipZ == null) {
			return value.getFormattedZ(getZFormatter()).replaceAll("\\r?\\n", "<br>");
		} else {
			return value.tooltipZ;
		}
	}

	/**
	 * Acts only when the menu item exists and the value changes; the graph is reset so the change
	 * shows.
	 */
	public void setFloorOpaque(boolean floorOpaque) {
		if (itemFloor != null && floorOpaque != this.floorOpaque) {
			this.floorOpaque = floorOpaque;
			itemFloor.setSelected(floorOpaque);
			resetGraph();
		}
	}

	public boolean getFloorOpaque() {
		return floorOpaque;
	}

	public void toggleFloorOpaque() {
		setFloorOpaque(!floorOpaque);
	}

	/**
	 * Needs the popup to have been built, since itemGradient is used without a check.
	 */
	public void setUseLight(boolean useLight) {
		if (useLight != this.useLight) {
			this.useLight = useLight;
			itemGradient.setSelected(useLight);
			resetGraph();
		}
	}

	public void toggleUseLight() {
		setUseLight(!useLight);
	}

	public void toggleViewPerspective() {
		setViewPerspective(!viewPerspective);
	}

	/**
	 * Guarded by itemFloor like setFloorOpaque; records the flag and the menu selection, then
	 * resets the graph.
	 */
	public void setViewPerspective(boolean viewPerspective) {
		if (itemFloor != null && viewPerspective != this.viewPerspective) {
			this.viewPerspective = viewPerspective;
			itemView.setSelected(viewPerspective);
			resetGraph();
		}
	}

	public boolean getViewPerspective() {
		return viewPerspective;
	}

	// Drops the cached chart entries and recalculates the limits of every data set
	private void resetGraph() {
		// Dropping the queued entries first keeps bars built with old settings from being drawn
		// again.
		my3D.dropChartEntries();
		int dataSetCount = limitValues.size();
		// The list is emptied but rebuilt to the same length; calcBackMargin recreates each entry
		// through getLimitValues, so the new ranges follow the current bar style.
		limitValues.clear();
		for (int myOffset = 0; myOffset < dataSetCount; myOffset++) {
			calcBackMargin(myOffset);
			calculateLimitValues(myOffset);
		}
		repaint();
		setPopupMenuItemsState();
	}

	/**
	 * Called once per data set: refreshes that data set's limits, derives floor thickness and bar
	 * sizes from all values, allocates and fills the tooltip arrays, rebuilds the popup and, for
	 * data set 0, adds the input listeners.
	 */
	public void setup(BarChartValuesIF barChartValues, int myOffset) {
		this.barChartValues = barChartValues;
		this.calculateLimitValues(myOffset);
		boolean differentColors = false;
		Color color;
		Color prev;
		// First color seen for each Z position; a later value at the same Z with another RGB marks
		// the rows as multi-colored.
		Map map = new HashMap<>();
		colorMapForDataSet.clear();
		for (Iterator<Value> allValues = barChartValues.getAllValues(); allValues.hasNext();) {
			Value value = allValues.next();
			color = value.color;
			prev = (Color) map.get(value.posZ);
			if (prev == null) {
				map.put(value.posZ, color);
			} else if (color.getRGB() != prev.getRGB()) {
				differentColors = true;
			}
			// allNegative is cleared by any value that plots above zero, across every data set.
			if (allNegative && value.plotY > 0) {
				allNegative = false;
			}
			colorMapForDataSet.put(value.dataSet, color);
		}
		// Multi-colored rows get a thick floor whose edge can show the row colors; otherwise the
		// floor is flat.
		if (differentColors) {
			this.floorThichness = floorThichnessDefault;
		} else {
			this.floorThichness = 0;
		}
		// The thickness is negated for all-negative data and again for mixed data viewed from
		// above, so that the floor grows away from the bars.
		if (allNegative) {
			this.floorThichness = -this.floorThichness;
		}
		if (mixed && degreeX > 0) {
			this.floorThichness = -this.floorThichness;
		}
		// 0.8 split over the columns, at most 0.2: 10 columns give 0.08, while 3 columns would
		// give 0.27 and are capped.
		barWidth = 0.8 / barChartValues.getBarColumnsCount(); // Width of individual bar (respecting 0.1 spacers)
		if (barWidth > 0.2) {
			barWidth = 0.2;
		}
		// Uses the back margin from the previous calculation, which starts at 0.1: 4 rows give 0.8
		// / 4 = 0.2.
		barDepth = (0.9 - backMargin) / barChartValues.getBarSubColumnsCount(); // Depth of individual bar (respecting GAP= 0.1)
		if (barDepth > 0.2) {
			barDepth = 0.2;
		}
		// Bars are never deeper than they are wide:
		if (barDepth > barWidth) {
			barDepth = barWidth;
		}
		// With a width of 0.08 the X spacer is 0.008 on each side.
		barXSpacer = barWidth * DISTANCE;
		barZSpacer = barDepth * DISTANCE;
		// Must follow the bar depth, since the back margin is computed from it.
		calcBackMargin(myOffset);
		this.styles = new int[barChartValues.getSubColumnsCount()];
		this.toolTips = new String[barChartValues.getColumnsCount()][barChartValues.getSubColumnsCount()][barChartValues.getDataSetCount()];
		this.zToolTips = new String[barChartValues.getSubColumnsCount()];
		setTooltips();
		// Rebuilds the popup so that its items match the current values.
		setupPopup();
		// The key, mouse and motion listeners are added once, with the first data set: setup runs
		// once per data set, and a second set of listeners would deselect the bar a click selects.
		if (myOffset == 0) {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// Alt+O with no other modifier steps through the color spaces and wraps to 0 after
				// the last one.
				if (keyCode == KeyEvent.VK_O && e.getModifiers() == KeyEvent.ALT_MASK) {
					colorSpace++;
					if (colorSpace>ColorSpace.getMaxColors()) {
						colorSpace = 0;
					}
					barChartValues.setColorSpace(colorSpace);
					firePropertyChangeEvent();
					repaint();
				}
				// Ctrl+C copies the property string to the system clipboard; failures are only
				// printed.
				if (keyCode == KeyEvent.VK_C && e.getModifiers() == KeyEvent.CTRL_MASK) {
				    try { 
				    	String klipboardStr = getProperties();
				    	StringSelection stringSelection = new StringSelection(klipboardStr);
				    	Clipboard klipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
				        klipBoard.setContents(stringSelection, BarChart.this);
				    } catch (Exception e2) {
				    	System.out.println(e2);
				    	System.out.println("Clipboard is not available from Browser Applets.");
				    }
					e.consume();
				}
				// Up and Down work only when Z is not fractional numeric; they move the selection
				// one row with wrap-around and rotate the row order the same way.
				if (keyCode == KeyEvent.VK_UP && (!barChartValues.getAllNumericZ() || barChartValues.getAllIntegerZ())) {
					int z = (int) selectedBar.z + 1;
					if (z >= barChartValues.getSubColumnsCount()) {
						z = 0;
					}
					selectedBar = new A3DPoint(selectedBar.x, 0, z);
					barChartValues.rotateZUp();
					repaint();
					fireBarSelectedEvent(new A3DBarSelectionEvent(BarChart.this, selectedBar, A3DBarSelectionEvent.SINGLE));
					firePropertyChangeEvent();
					e.consume();
				}
				if (keyCode == KeyEvent.VK_DOWN && (!barChartValues.getAllNumericZ() || barChartValues.getAllIntegerZ())) {
					int z = (int) selectedBar.z -1;
					if (z < 0) {
						z = barChartValues.getSubColumnsCount() - 1;
					}
					selectedBar = new A3DPoint(selectedBar.x, 0, z);
					barChartValues.rotateZDown();
					fireBarSelectedEvent(new A3DBarSelectionEvent(BarChart.this, selectedBar, A3DBarSelectionEvent.SINGLE));
					firePropertyChangeEvent();
					repaint();
					e.consume();
				}
				// Left and Right cycle the selected column with -1 (no column) as a stop: with 3
				// columns Left goes 2, 1, 0, -1, 2 and Right goes 2, -1, 0.
				if (keyCode == KeyEvent.VK_LEFT) {
					int x = (int) selectedBar.x -1;
					if (x < -1) {
						x = barChartValues.getColumnsCount() - 1;
					}
					selectedBar = new A3DPoint(x, 0, selectedBar.z);
					fireBarSelectedEvent(new A3DBarSelectionEvent(BarChart.this, selectedBar, A3DBarSelectionEvent.SINGLE));
					firePropertyChangeEvent();
					repaint();
					e.consume();
				}
				if (keyCode == KeyEvent.VK_RIGHT) {
					int x = (int) selectedBar.x + 1;
					if (x >= barChartValues.getColumnsCount()) {
						x = -1;
					}
					selectedBar = new A3DPoint(x, 0, selectedBar.z);
					fireBarSelectedEvent(new A3DBarSelectionEvent(BarChart.this, selectedBar, A3DBarSelectionEvent.SINGLE));
					firePropertyChangeEvent();
					repaint();
					e.consume();
				}
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				// Leaving the component hides the options button.
				optionOpacity = 0.0f;
				repaint();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseDown = true;
				alreadyPaintedAfterMouseUp = false;
				requestFocus();
				// The smaller side sets the drag sensitivity used by mouseDragged.
				draggingRatio = getSize().width;
				if (getSize().height < draggingRatio) {
					draggingRatio = getSize().height;
				}
				startX = e.getX();
				startY = e.getY();
				startDX = degreeX;
				startDY = degreeY;
				if (e.getButton() == MouseEvent.BUTTON1) {
					optionOpacity = 0.5f;
				}
				abortOptionsThread();
				repaint();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				// A finished drag fires one more property change on release, in addition to those
				// sent while dragging.
				mouseDown = false;
				if (dragging) {
					dragging = false;
					lastMousePoint = getMousePosition();
					mouseX = e.getX();
					mouseY = e.getY();
					firePropertyChangeEvent();
				}
				resetOptionsThread();
				// Where the popup trigger comes on release, Full Screen is removed inside a
				// full-screen frame and Refresh when no EP dashboard is attached.
				if (e.isPopupTrigger()) {
					if (ANDARSettings.getFrameInFocus() instanceof FullScreen) {
						itemFullScreen.setEnabled(false);
						popupMenu.remove(itemFullScreen);
					}
					if (epComponent==null || epComponent.getBioDashboardEP() == null) {
						itemReload.setEnabled(false);
						popupMenu.remove(itemReload);
					}
					popupMenu.show((Component) BarChart.this, e.getX(), e.getY());
				}
				repaint();
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// A single click brings the clicked row to the front and, with selection
				// listeners, selects the bar or clears the selection when that bar was already
				// selected.
				if (!e.isPopupTrigger()) {
					int clicks = e.getClickCount();
					if (clicks == 1) {
						lastMousePoint = getMousePosition();
						mouseX = e.getX();
						mouseY = e.getY();
						if (lastMousePoint == null) {
							lastMousePoint = new Point(mouseX, mouseY);
						}
						cursor = my3D.getMouseLocation(lastMousePoint);
						if (cursor != null && cursor.getX() >= 0 && cursor.getY() >= 0) {
							// The clicked row's mapped Z is taken before toFrontZ reorders the sub-columns.
							int clickedZ = barChartValues.getMappedZ((int) cursor.getY());
							barChartValues.toFrontZ((int) cursor.getY());
							firePropertyChangeEvent();
							if (hasSelectionListeners) {
								if (selectedBar.x == cursor.getX() && selectedBar.z == clickedZ) {
									// Toggle
									selectedBar = new A3DPoint(-1, -1, -1);
								} else {
									selectedBar = new A3DPoint(cursor.getX(), 0, clickedZ);
								}
								fireBarSelectedEvent(new A3DBarSelectionEvent(BarChart.this, selectedBar, A3DBarSelectionEvent.SINGLE));
							}
							repaint();
						}
						// A click on the visible options button opens the popup menu at that
						// point.
						if (optionRect != null && optionOpacity > 0) {
							if (optionRect.contains(e.getX(), e.getY())) {
								popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
								optionOpacity = 0.0f;
							}
						}
					} else if (clicks == 2) {
						// A double click reports the current selection as DOUBLE_CLICK without
						// changing it.
						if (hasSelectionListeners && selectedBar != null) {
							fireBarSelectedEvent(new A3DBarSelectionEvent(BarChart.this, selectedBar, A3DBarSelectionEvent.DOUBLE_CLICK));
						}
					}
				}
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public void mouseDragged(MouseEvent e) {
				boolean limitX = true;
				boolean limitY = true;
				lastMousePoint = getMousePosition();
				dragging = true;
				mouseX = e.getX();
				mouseY = e.getY();
				// Angles change by 100 degrees per draggingRatio pixels with integer division: a
				// ratio of 400, a start of -18 and an upward drag of 80 px give -18 + 8000 / 400 =
				// 2.
				degreeX = ((draggingRatio == 0 ? 0 : (startDX + (startY - e.getY()) * 100 / draggingRatio) % 360));
				// X is kept within -90..90, with -45 as the lower limit in 2D.
				if (limitX && degreeX > 90) {
					degreeX = 90;
				}
				if (skew && degreeX < -45) {
					degreeX = -45;
				}
				if (limitX && degreeX < -90) {
					degreeX = -90;
				}
				// Dragging 200 px to the left from 26 with a ratio of 400 gives 26 + 20000 / 400 =
				// 76; Y is then kept within 0..90, with 45 as the upper limit in 2D.
				degreeY = (draggingRatio == 0 ? 0 : (startDY + (startX - e.getX()) * 100 / draggingRatio) % 360);
				if (limitY && degreeY > 90) {
					degreeY = 90;
				}
				if (skew && degreeY > 45) {
					degreeY = 45;
				}
				if (limitY && degreeY < 0) {
					degreeY = 0;
				}
				// Holding Ctrl while dragging switches on fine control for the X rotation.
				if (0 != (e.getModifiers() & InputEvent.CTRL_MASK)) {
					fineControl = true;
				} else {
					fineControl = false;
				}
				BarChart.this.repaint();
				firePropertyChangeEvent();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				lastMousePoint = getMousePosition();
				mouseX = e.getX();
				mouseY = e.getY();
				// paint with no graphics runs only calculating passes, which pick the tooltip for
				// the new pointer position.
				my3D.setMouseLocation(mouseX, mouseY);
				BarChart.this.paint(null);
			}
		});
		}
		this.baseFontSize = UIManager.getFont("Label.font").getSize();
		// Under the test settings and one fixed user name, loads a class by name and, if it
		// implements ExecutorIF, runs it with this chart; any failure is ignored.
		if (hasDatabase()) {
			if (ANDARSettings.isAndarTest() && "testuser".equals(ANDARSettings.getUserName())) {
				try {
					Class<?> clazz = Class.forName("Reach.ExecutivePlus.Executor");
					Object obj;
					try {
						obj = clazz.getConstructor().newInstance();
						if (obj instanceof ExecutorIF) {
							((ExecutorIF) obj).execute(this);
						}
					} catch (Exception e) {
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Required by ClipboardOwner for the Ctrl+C copy; there is nothing to release.
	 */
	@Override
	public void lostOwnership(Clipboard clip, Transferable trans) {
	}

	/**
	 * Rounds a Y bound up to a tidy axis maximum; the percent formatter branch works in fractions,
	 * the other branch in plain numbers.
	 */
	private double roundUp(double value) {
		if (getYFormatter() instanceof ANDARPercentFormatter) {// % span
			// Percent: below 1 becomes 1, above 1 goes up to the next quarter, so 1.3 gives
			// ceil(130 / 25) * 25 / 100 = 1.5.
			if (value < 1) {
				value = (int) (1 + value);
			} else if (value > 1) {
				value = Math.ceil((value * 100) / 25) * 25 / 100;
			}
			return value;
		}
		// Up to 10 becomes 10; below 100 it is the next multiple of 5 at or above the value, so 37
		// gives 40 and 41 gives 45.
		if (value <= 10) {
			value = 10;
		} else if (value < 100) {
			double rounded = (double) ((int) (value / 10)) * 10;
			while (value > rounded) {
				rounded += 5;
			}
			value = rounded;
		} else {
			// From 100 up, the second digit goes up by one: 1234 has exp 4, 1234 / 100 = 12, plus
			// 1 gives 1300; 500 gives 510.
			int exp = (int) (Math.log(value) / Math.log(10)) + 1;
			double add = (double) ((int) (value / (int) Math.pow(10, exp - 2))) + 1;
			value = add * Math.pow(10, exp - 2);
		}
		return value;
	}
	
	/**
	 * Sets backMargin so the floor is just deep enough for the rows; in 2D it also switches on
	 * skew, fixes the view angles and sizes the flat bars.
	 */
	private void calcBackMargin(int myOffset) {
		if (myOffset > limitValues.size()) {
			return;
		}
		LimitValues lv = getLimitValues(myOffset);
		// Fractional Z data span their value range; other data use the row count, no rows count as
		// 5, and stacked bars use a single row.
		int subColsCount = (int) (lv.maxZValue - lv.minZValue +1);
		if (!barChartValues.getAllNumericZ() || barChartValues.getAllIntegerZ()) {
			subColsCount = barChartValues.getSubColumnsCount();
		}
		if (subColsCount == 0) {
			subColsCount = 5;
		}
		if (BarStyle.BarStacked == barStyle) {
			subColsCount = 1;
		}
		if (mode2d3d == 1) {
			// 3D: 4 rows of depth 0.2 give 1 - (0.8 + 0.1) = 0.1, so the back wall sits at z =
			// 0.9.
			backMargin = 1 - (subColsCount * barDepth + 0.1);
			skew = false;
			my3D.setSkew(skew);
		} else{
			// 2D: a bar width of 0.2 over 4 rows gives a flat bar of 0.04 with a spacer of 0.004,
			// and backMargin 1 - 0.048 - 0.1 = 0.852 leaves a thin slab.
			skew = true; my3D.setSkew(skew);
			degreeX = -45;
			degreeY = 45;
			barWidth2D = (barWidth / subColsCount) * 0.8;
			bar2DSpacer = barWidth2D*0.1;
			backMargin = 1 - (barWidth2D + 2*bar2DSpacer) - 0.1;
		}
	}

	/**
	 * Returns the cached entry, or computes it along with any missing entries before it.
	 */
	private LimitValues getLimitValues(int myOffset) {
		if (myOffset<limitValues.size()) {
			return limitValues.get(myOffset);
		} else {
			return calculateLimitValues(myOffset);
		}
	}

	private LimitValues calculateLimitValues(int myOffset) {
		// Appends entries from the current size up to myOffset, so asking for 3 when one entry
		// exists sets up 1, 2 and 3; the local name shadows the field, hence this.limitValues.
		for (int lastOffset=limitValues.size(); limitValues.size()<(myOffset+1); lastOffset++) {
			LimitValues limitValues = new LimitValues();
			limitValues.setup(lastOffset);
			this.limitValues.add(limitValues);
		}
		return this.limitValues.get(myOffset);

	}
    
    //
    // Glass effect
    //
    private class Glass {   
        JSlider slider;
        int glassEffect;
        int maxTransparency;
        
        JPanel itemPanel;
        String title;
                
        Glass(int maxTransparency, int glassEffect, String title){
            this.slider = new JSlider(0, maxTransparency);
            this.maxTransparency = maxTransparency;
            this.slider.setValue(glassEffect);
            this.glassEffect = glassEffect;
            this.title = title;
        }
        
        /**
         * The panel and its listener are built on the first call and reused afterwards.
         */
        public JComponent getPanel(Color bkgnColor){
            if (this.itemPanel == null){
                this.slider.setBackground(bkgnColor);
                itemPanel = new JPanel(new BorderLayout());
                // Pads the percentage to a fixed width: 25 gives "  25%", 5 gives "   5%" and 100
                // gives "100%".
                String sText = "    " + glassEffect + "%";
                sText = sText.substring(sText.length() - (glassEffect == 100 ? 4 : 5));
                final JLabel label = new JLabel(sText);
                itemPanel.setBackground(bkgnColor);
                itemPanel.add(slider, BorderLayout.CENTER);
                itemPanel.add(label, BorderLayout.EAST);
                itemPanel.add(new JLabel("Select the transparency between 0 and " + maxTransparency + "%"), BorderLayout.NORTH);
                itemPanel.add(Box.createRigidArea(new Dimension(7, 7)), BorderLayout.WEST);

                //Event handler of the slider
                slider.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        glassEffect = slider.getValue();

                        String sText = "    " + glassEffect + "%";
                        sText = sText.substring(sText.length() - (glassEffect == 100 ? 4 : 5));
                        label.setText(sText);
                        
                        // setProperties raises inPropertyChange, so slider moves made while
                        // properties are applied do not fire change events back out.
                        if (inPropertyChange == 0){
                            firePropertyChangeEvent();
                        }
                        BarChart.this.repaint();
                    }
                });
            }
            return itemPanel;
        }//public JComponent getPanel(){
    }//class Glass{
    
    /**
     * Glass setting with two color pickers; acceptColors does nothing here, and the subclasses
     * route the colors to the floor or the walls.
     */
    private class GlassColors extends Glass{
        ANDARColorSelectionPanel colorSelection;
        ANDARColorSelectionPanel color2Selection;
        
        GlassColors(int maxTransparency, int glassEffect, String title){
            super(maxTransparency, glassEffect, title);
        }
                
        public void acceptColors(Color color1, Color color2){        }
        
        public ANDARColorSelectionPanel getColorSelectionButton(){
            // The first picker is created once with blue and made opaque; the second has no color.
            if (this.colorSelection == null){
                this.colorSelection = new ANDARColorSelectionPanel(Color.blue);
                this.colorSelection.setOpaque(true);
            }
            return colorSelection;
        }
        
        public ANDARColorSelectionPanel getColor2SelectionButton(){
            if (this.color2Selection == null){
                this.color2Selection = new ANDARColorSelectionPanel();
            }
            return color2Selection;
        }
        
        @Override public JComponent getPanel(Color bkgnColor){
            return super.getPanel(bkgnColor);
        }
    }

    /**
     * The Floor colors
     * @see BarChart.GlassFloor
     */
    private class GlassFloor extends GlassColors{
        /**
         * acceptColors writes the chart's floor colors, and the picker buttons take the current
         * floor colors as their defaults.
         */
        GlassFloor(int maxTransparency, int glassEffect, String title){
            super(maxTransparency, glassEffect, title);
        }
                
        @Override public void acceptColors(Color color1, Color color2){
            
            floorColor = color1;
            floorColor2 = color2;
        }
        
        @Override public ANDARColorSelectionPanel getColorSelectionButton(){
            super.getColorSelectionButton();
            colorSelection.setDefaultColor(floorColor);
            
            return colorSelection;
        }
        
        @Override public ANDARColorSelectionPanel getColor2SelectionButton(){
            super.getColor2SelectionButton();
            color2Selection.setDefaultColor(floorColor2);
            return color2Selection;
        }
    }//class GlassFloor{

    /**
     * The walls colors
     * @see BarChart.GlassWalls
     */
    private class GlassWalls extends GlassColors{
        /**
         * Same as GlassFloor, for the wall colors.
         */
        GlassWalls(int maxTransparency, int glassEffect, String title){
            super(maxTransparency, glassEffect, title);
        }
        
        @Override public void acceptColors(Color color1, Color color2){
            
            wallsColor = color1;
            wallsColor2 = color2;
        }
        
        @Override public ANDARColorSelectionPanel getColorSelectionButton(){
            super.getColorSelectionButton();
            colorSelection.setDefaultColor(wallsColor);
            
            return colorSelection;
        }
        
        @Override public ANDARColorSelectionPanel getColor2SelectionButton(){
            super.getColor2SelectionButton();
            color2Selection.setDefaultColor(wallsColor2);
            return color2Selection;
        }
    }//class GlassWalls{
    
    /**
     * Get the glass around bars
     * @return bar glass
     */
    private Glass getGlassBar(){
        // The bar maximum comes from a system preference when a database is available, else 90;
        // the start value is 25.
        if (glassBar == null){
            glassBar = new Glass(hasDatabase() ? ANDARSettings.getSystemPreferenceInt("charts.transparency.maximum", 90): 90, 25, "Glass Effect"); //$NON-NLS-1$
        }
        return glassBar;
    }
    
    /**
     * Get the glass around floor
     * @return floor glass
     */
    private Glass getGlassFloor(){
        // Starts at 75, which acceptPropertiesRec also uses as its default.
        if (glassFloor == null){
            glassFloor = new GlassColors(100, 75, "Floor Glass Effect"); //$NON-NLS-1$
        }
        return glassFloor;
    }
    
    /**
     * Get the glass around walls
     * @return walls glass
     */
    private Glass getGlassWalls(){
        // Starts at 100, which acceptPropertiesRec also uses as its default.
        if (glassWalls == null){
            glassWalls = new GlassColors(100, 100, "Walls Glass Effect");
        }
        return glassWalls;
    }
    
    /** 
     * Add an object to the Popup menu 
     */
    @Override protected void addFirstPopupMenuItems(){

        // Builds the first part of the popup; setPopupMenuItemsState at the end touches the items
        // created here, so they must exist before it runs.
        itemView = new JMenuItem("Show Values"); //$NON-NLS-1$
        itemView.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // Toggles the labels, then rebuilds the popup so that its texts match.
                enableValueLabels(!isEnabledValueLabels());
                BarChart.this.firePropertyChangeEvent();
                BarChart.this.setupPopup();
                BarChart.this.repaint();
            }
        });
        popupMenu.add(itemView);
        
        //Floating dots are offered only when bar colors are given
        if (barChartValues.hasColor1()){
            itemFloatingDots = new JCheckBoxMenuItem("Show Floating Dots"); //$NON-NLS-1$
            itemFloatingDots.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ie) {
                    enableFloatingDots(!isEnabledFloatingDots());
                    itemFloatingDots.setSelected(enableFloatingDots);
                    BarChart.this.firePropertyChangeEvent();
                    BarChart.this.setupPopup();
                    BarChart.this.repaint();
                }
            });
            popupMenu.add(itemFloatingDots);
        }
        
        itemStyle = new JMenuItem("Square"); //$NON-NLS-1$
        itemStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // style only ever alternates between square and stretch.
                if (style == A3DSpace.STYLE_SQUARE) {
                    style = A3DSpace.STYLE_STRETCH;
                } else {
                    style = A3DSpace.STYLE_SQUARE;
                }
                my3D.setStyle(style);
                setupPopup();
                repaint();
                BarChart.this.firePropertyChangeEvent();
                setPopupMenuItemsState();
            }
        });
        popupMenu.add(itemStyle);
        
        itemMode = new JMenuItem("Mode: 3D"); //$NON-NLS-1$
        itemMode.addActionListener(new ActionListener() {
            // Switching the mode resets the graph, so the back margin, skew and angles follow the
            // new mode.
            public void actionPerformed(ActionEvent ie) {
                    if (mode2d3d == 1){
                        setMode(2);
                        resetGraph();
                        setupPopup();
                    } else {
                        setMode(1);
                        resetGraph();
                        setupPopup();
                    }
                firePropertyChangeEvent();
            }
        });

        popupMenu.add(itemMode);
        
        //
        // Style menu
        //
        popupMenu.add(getStyleMenu());
        
        itemGradient = new JCheckBoxMenuItem("Bars Gradient", useLight); //$NON-NLS-1$
        itemGradient.setSelected(useLight);
        itemGradient.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                toggleUseLight();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        popupMenu.add(itemGradient);

        popupMenu.add(getLabelsMenu());
        popupMenu.add(getGlassEffectBarMenu());
        popupMenu.add(getGlassEffectFloorMenu());
        popupMenu.add(getGlassEffectWallsMenu());
        
        itemSortAscend = new JMenuItem("Sort: Ascending"); //$NON-NLS-1$
        itemSortAscend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // Fractional numeric Z rows have fixed positions, so sorting only flips reversedZ;
                // for other data barChartValues reorders the rows.
                if (barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ()){
                    reversedZ = false;
                } else {
                    barChartValues.sortZUp();
                }
                BarChart.this.repaint();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        popupMenu.add(itemSortAscend);
        
        itemSortDescend = new JMenuItem("Sort: Descending"); //$NON-NLS-1$
        itemSortDescend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                if (barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ()){
                    reversedZ = true;
                } else {
                    barChartValues.sortZDown();
                }
                BarChart.this.repaint();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        popupMenu.add(itemSortDescend);
        
        // The Parallel menu is added only under the test settings and one fixed user name.
        if (hasDatabase() && ANDARSettings.isAndarTest() && "jdoe".equalsIgnoreCase(ANDARSettings.getUserName())){
            popupMenu.add(getParallelMenu());
        }
        
        setPopupMenuItemsState();
        
    }//protected void addFirstPopupMenuItems(){

    /** 
     * Add an object to the Popup menu 
     */
    @Override protected void addLastPopupMenuItems(){
        // Full Screen is disabled when there are no rows or no columns.
        itemFullScreen = new JMenuItem("Full Screen"); //$NON-NLS-1$
        if (barChartValues.getSubColumnsCount() <= 0 || barChartValues.getColumnsCount() <= 0){
            itemFullScreen.setEnabled(false);
        } else {
            itemFullScreen.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ie) {
                    // Create the new chart
                    final BarChart chart = new BarChart(barChartValues);
                    chart.setYFormatter(BarChart.this.getYFormatter());
                    chart.setEPComponent(epComponent);
                    // Settings are copied as a property string, the same path that stored settings
                    // take.
                    chart.setProperties(BarChart.this.getProperties());

                    // Add all parent listeners
                    for (int i=0; i<propertyChangeListeners.size(); i++){
                        chart.addPropertyChangeListener(propertyChangeListeners.get(i));
                    }
                    // This to update properties 
                    chart.addPropertyChangeListener(new A3DPropertyChangeListener() {
                        public void propertyChanged(String properties) {
                            BarChart.this.setProperties(properties);
                        }
                    });

                    // Add all bar listeners
                    final A3DBarSelectionListener []listeners = (listenerList.getListeners(A3DBarSelectionListener.class));
                    for (final A3DBarSelectionListener listener: listeners){
                        chart.addBarSelectionListener(listener);
                    }
                    chart.addBarSelectionListener(new A3DBarSelectionListener() {
                        public void barSelected(A3DBarSelectionEvent event) {
                            // Only single selections are copied into this chart's selectedBar,
                            // followed by a repaint.
                            if (event.getType() == A3DBarSelectionEvent.SINGLE){
                                selectedBar = event.getPoint();
                                repaint();
                            }
                        }
                    });

                    // appletMode decides which window type holds the copy.
                    if (appletMode){
                        new AppletFullScreen(chart, barChartValues.getTitle());
                    } else {
                        new FullScreen(chart, barChartValues.getTitle());
                    }
                }
            });
        }
        popupMenu.add(itemFullScreen);
        
        itemReload = new JMenuItem("Refresh"); //$NON-NLS-1$
        itemReload.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                // Refresh asks the EP component to reload its panel, then recomputes the limits
                // here.
                if (getEPComponent() != null){ // Inform the epComponent to refresh panel
                    getEPComponent().refreshPanel();
                }
                BarChart.this.resetGraph();
            }
        });
        popupMenu.add(itemReload);
    }//protected void addLastPopupMenuItems(){

    /**
     * Store the actual settings to menu items
     */
    private void setPopupMenuItemsState(){
        // The menu text names the style a click switches to: square shows "Stretch" and stretch
        // shows "Square".
        if (style == A3DSpace.STYLE_SQUARE) {
            itemStyle.setText("Stretch"); //$NON-NLS-1$
        } else {
            itemStyle.setText("Square"); //$NON-NLS-1$
        }
        
        // As with the style item, the text names what a click will do.
        if (enableValueLabels){
            itemView.setText("Hide Values"); //$NON-NLS-1$
        } else {
            itemView.setText("Show Values"); //$NON-NLS-1$
        }
        
        if (itemFloatingDots != null){
            itemFloatingDots.setSelected((enableFloatingDots));
        }
        
        // The mode item names the mode a click switches to.
        if (mode2d3d == 2){
            itemMode.setText("Mode: 3D"); //$NON-NLS-1$
        } else {
            itemMode.setText("Mode: 2D"); //$NON-NLS-1$
        }
        
        if (itemFloor != null){
            itemFloor.setSelected(this.floorOpaque);
        }
        
        if (itemGradient != null){
            itemGradient.setSelected(useLight);
        }
        
        // Checks the item of the current style; the ButtonGroup unchecks the others.
        switch (barStyle){
            case Bar: itemStyleBar.setSelected(true); break;
            case BarRectangular: itemStyleBarRectangular.setSelected(true); break;
            case BarStacked: itemStyleBarStacked.setSelected(true); break;
            case Ribbon: itemStyleRibon.setSelected(true); break;
            case Dot: itemStyleDot.setSelected(true); break;
        }//switch (barStyle){
        
        // The label mode items follow labelModeZ.
        itemLabelsZInAxis.setSelected(labelModeZ == LABEL_MODE_Z_IN_AXIS);
        itemLabelsZOnRight.setSelected(labelModeZ == LABEL_MODE_Z_RIGHT);
    }//private void setPopupMenuItemsState(){

    /**
     * Construct and return the Style Menu
     * @return style menu
     */
    private JMenu getStyleMenu(){
        // The ButtonGroup keeps one style checked; each action sets barStyle and resets the graph,
        // since stacking changes the Y range and the back margin.
        JMenu labelMenu = new JMenu("Style"); //$NON-NLS-1$
        ButtonGroup styleGroup = new ButtonGroup();
        
        itemStyleDefault = new JCheckBoxMenuItem("Default"); //$NON-NLS-1$
        itemStyleDefault.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Default;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleDefault);
        styleGroup.add(itemStyleDefault);

        itemStyleBar = new JCheckBoxMenuItem("Bar"); //$NON-NLS-1$
        itemStyleBar.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Bar;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleBar);
        styleGroup.add(itemStyleBar);

        itemStyleBarRectangular = new JCheckBoxMenuItem("Rectangular Bar"); //$NON-NLS-1$
        itemStyleBarRectangular.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.BarRectangular;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleBarRectangular);
        styleGroup.add(itemStyleBarRectangular);

        itemStyleBarStacked = new JCheckBoxMenuItem("Stacked Bar"); //$NON-NLS-1$
        itemStyleBarStacked.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.BarStacked;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleBarStacked);
        styleGroup.add(itemStyleBarStacked);

        itemStyleRibon = new JCheckBoxMenuItem("Ribbon"); //$NON-NLS-1$
        itemStyleRibon.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Ribbon;
                // Ribbon is the only style that turns polygon edges on.
                my3D.setPolygonEdges(true);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleRibon);
        styleGroup.add(itemStyleRibon);

        itemStyleDot = new JCheckBoxMenuItem("Scatter Plot"); //$NON-NLS-1$
        itemStyleDot.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                barStyle = BarStyle.Dot;
                my3D.setPolygonEdges(false);
                resetGraph();
                BarChart.this.firePropertyChangeEvent();
            }
        });
        labelMenu.add(itemStyleDot);
        styleGroup.add(itemStyleDot);

        return labelMenu;
    }//private JMenu getStyleMenu(){
    
    /**
     * Construct and return the Labels Menu
     * @return labels menu
     */
    private JMenu getLabelsMenu(){
        // Z label placement menu; labels are laid out during paint, so a repaint is enough.
        JMenu labelMenu = new JMenu("Labels Style"); //$NON-NLS-1$
        ButtonGroup labelGroup = new ButtonGroup();
        
        itemLabelsZInAxis = new JCheckBoxMenuItem("Z in Axis"); //$NON-NLS-1$
        itemLabelsZInAxis.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                labelModeZ = LABEL_MODE_Z_IN_AXIS;
                BarChart.this.firePropertyChangeEvent();
                BarChart.this.repaint();
            }
        });
        labelMenu.add(itemLabelsZInAxis);
        labelGroup.add(itemLabelsZInAxis);

        itemLabelsZOnRight = new JCheckBoxMenuItem("Z on the right"); //$NON-NLS-1$
        itemLabelsZOnRight.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ie) {
                labelModeZ = LABEL_MODE_Z_RIGHT;
                BarChart.this.firePropertyChangeEvent();
                BarChart.this.repaint();
            }
        });
        labelMenu.add(itemLabelsZOnRight);
        labelGroup.add(itemLabelsZOnRight);

        return labelMenu;
    }//private JMenu getLabelsMenu(){
    
    /**
     * Get the menu to adjust the bar transparency
     * @return the bar glass effect menu
     */
    private JMenu getGlassEffectBarMenu(){
        return getGlassEffectMenu(getGlassBar());
    }
    
    /**
     * Used to adjust the floor transparency
     * @return the floor glass effect menu
     */
    private JMenu getGlassEffectFloorMenu(){
        return getGlassEffectMenu(getGlassFloor());
    }

    /**
     * Used to adjust the walls transparency
     * @return the walls glass effect menu
     */
    private JMenu getGlassEffectWallsMenu(){
        return getGlassEffectMenu(getGlassWalls());
    }
    
    /**
     * Build the menu holding the transparency slider of a glass effect
     * @return a JMenu titled with the glass title
     */
    private JMenu getGlassEffectMenu(Glass glass){
        // The slider panel takes the menu's background so that it blends in.
        JMenu menu = new JMenu(glass.title);
        ButtonGroup buttonGroup = new ButtonGroup();
        menu.add(glass.getPanel(menu.getBackground()));
        return menu;
    }
    /**
     * Perspective slider; the panel is added to the menu only under the same test settings that
     * add the menu itself.
     */
    private JMenu getParallelMenu(){
        final double sqRoot3 = Math.sqrt(3);
        final int maxParallel = (int) my3D.zoParallel;
        JMenu menu = new JMenu("Parallel");
        ButtonGroup buttonGroup = new ButtonGroup();
        // Range 0 to 2 * sqrt(zoParallel + 3); the start position is sqrt(objectZ + 3), and
        // objectZ is then set to that position.
        parallelSlider = new JSlider(0, 2 * (int) Math.sqrt(maxParallel + 3), (int) Math.sqrt(my3D.getObjectZ()));
        parallelSlider.setValue((int) Math.sqrt(my3D.getObjectZ() + 3.0));
        parallel = parallelSlider.getValue();
        my3D.setObjectZ(parallel);
        
        Color bkgnColor = menu.getBackground();
        parallelSlider.setBackground(bkgnColor);
        
        JPanel itemPanel = new JPanel(new BorderLayout());
        // Left-pads the number: below 100 to 4 characters, below 1000 to 5.
        String sText = "    " + parallel;
        if (parallel < 100){
            sText = sText.substring(sText.length() - 4);
        } else if (parallel < 1000){
            sText = sText.substring(sText.length() - 5);
        }
        final JLabel label = new JLabel(sText);
        itemPanel.setBackground(bkgnColor);
        itemPanel.add(parallelSlider, BorderLayout.CENTER);
        itemPanel.add(label, BorderLayout.EAST);
        itemPanel.add(new JLabel("Select perspective between 0 and " + maxParallel), BorderLayout.NORTH);
        itemPanel.add(Box.createRigidArea(new Dimension(7, 7)), BorderLayout.WEST);

        //Event handler of the slider
        parallelSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                parallel = parallelSlider.getValue();

                String sText = "    " + parallel;
                if (parallel < 100){
                    sText = sText.substring(sText.length() - 4);
                } else if (parallel < 1000){
                    sText = sText.substring(sText.length() - 5);
                }
                label.setText(sText);
        
                // Slider position p sets objectZ to (p + sqrt 3)^2 / 2, so p = 4 gives about
                // 5.732^2 / 2 = 16.43.
                double p = parallel + sqRoot3;
                my3D.setObjectZ(p * p / 2.0);
                firePropertyChangeEvent();
                repaint();
            }
        });

        if (hasDatabase() && ANDARSettings.isAndarTest() && "jdoe".equalsIgnoreCase(ANDARSettings.getUserName())){
            menu.add(itemPanel);
        }
        
        return menu;
    }//private JMenu getParallelMenu(){
    
    /**
     * Return the applet code to embed this panel in a web page.
     * @return the applet tag to paste in a web page
     */
    @Override public String getAppletCode(String id,
        String codebase){
        
        // Applet tag for this chart, with getParameters as its parameter list.
        return AndarApplet.getAppletCode(id, codebase, "Andar.A3DGraphics.BarChartApplet.class", (ArrayList) getParameters());
    }

  @Override
  public List<AndarAppletParam> getParameters() {
    // One parameter per label and several per value, keyed by posX.posZ, then the chart settings
    // including the full property string.
    List<AndarAppletParam> parameters = new ArrayList<AndarAppletParam>();
    parameters.add(new AndarAppletParam("XColumns", Integer.toString(barChartValues.getColumnsCount())));
        parameters.add(new AndarAppletParam("ZColumns", Integer.toString(barChartValues.getSubColumnsCount())));
        for (int index = 0; index < barChartValues.getColumnsCount(); index++) {
          parameters.add(new AndarAppletParam("XLabel"+index, barChartValues.getLabel(index)));
        }
        for (int index = 0; index < barChartValues.getSubColumnsCount(); index++) {
          parameters.add(new AndarAppletParam("ZLabel"+index, barChartValues.getSubLabel(index)));
        }
        Iterator iter = barChartValues.getAllValues();
        while (iter.hasNext()) {
          Value val = (Value) iter.next();
          parameters.add(new AndarAppletParam("Value"+val.posX+"."+val.posZ, ""+val.valueY));
          Color color = val.getColor();
          if (color != null) {
            parameters.add(new AndarAppletParam("Color"+val.posX+"."+val.posZ, Integer.toString(color.getRGB())));
          }
          parameters.add(new AndarAppletParam("SizeAbs"+val.posX+"."+val.posZ, val.sizeIsAbsolute ? "1" : "0"));
          parameters.add(new AndarAppletParam("Size"+val.posX+"."+val.posZ, ""+val.size));
          if (val.barType != null) {
            parameters.add(new AndarAppletParam("BarType"+val.posX+"."+val.posZ, ""+val.barType));
          }
          parameters.add(new AndarAppletParam("IsPercent"+val.posX+"."+val.posZ, val.isPercent ? "1" : "0"));
      
      
          parameters.add(new AndarAppletParam("formattedX"+val.posX+"."+val.posZ, val.getFormattedX(getXFormatter())));
          String goal = val.getFormattedGoal(getYFormatter());
          parameters.add(new AndarAppletParam("formattedY"+val.posX+"."+val.posZ, val.getFormattedY(getYFormatter())+((goal == null || goal.isEmpty()) ? "" : (" / "+goal))));
          parameters.add(new AndarAppletParam("formattedZ"+val.posX+"."+val.posZ, val.getFormattedZ(getZFormatter())));
          // A value with a goal adds it: for ribbon and dot types as a second full set under the
          // same Value, Size, BarType and Color names plus IsWireFrame, otherwise as ValueGoal and
          // ColorGoal; the list keeps both entries.
          if (val.getGoal(true) != 0.0) {
            if (val.barType != null && (val.barType.equalsIgnoreCase("ribbon") || val.barType.equalsIgnoreCase("dot"))) {
              parameters.add(new AndarAppletParam("Value"+val.posX+"."+val.posZ, ""+val.valueGoal));
              parameters.add(new AndarAppletParam("SizeAbs"+val.posX+"."+val.posZ, val.sizeIsAbsolute ? "1" : "0"));
              parameters.add(new AndarAppletParam("Size"+val.posX+"."+val.posZ, ""+val.size));
              parameters.add(new AndarAppletParam("BarType"+val.posX+"."+val.posZ, ""+val.barType));
              Color colorGoal = val.getColorGoal();
              if (colorGoal != null) {
                parameters.add(new AndarAppletParam("Color"+val.posX+"."+val.posZ, Integer.toString(colorGoal.getRGB())));
              }
              parameters.add(new AndarAppletParam("SizeAbs"+val.posX+"."+val.posZ, val.sizeIsAbsolute ? "1" : "0"));
              parameters.add(new AndarAppletParam("Size"+val.posX+"."+val.posZ, ""+val.size));
              parameters.add(new AndarAppletParam("BarType"+val.posX+"."+val.posZ, ""+val.barType));
              parameters.add(new AndarAppletParam("IsPercent"+val.posX+"."+val.posZ, val.isPercentGoal ? "1" : "0"));
              parameters.add(new AndarAppletParam("IsWireFrame"+val.posX+"."+val.posZ, "1"));
            } else {
              parameters.add(new AndarAppletParam("ValueGoal"+val.posX+"."+val.posZ, ""+val.valueGoal));
              Color colorGoal = val.getColorGoal();
              if (colorGoal != null) {
                parameters.add(new AndarAppletParam("ColorGoal"+val.posX+"."+val.posZ, Integer.toString(colorGoal.getRGB())));
              }
            }
          }
        }
        parameters.add(new AndarAppletParam("Title", barChartValues.getTitle()));
    // The property string also carries the view settings, so they travel with the applet.
    parameters.add(new AndarAppletParam("Properties", getProperties()));
    parameters.add(new AndarAppletParam("ColorSpace", Integer.toString(colorSpace)));
        if (enableValueLabels) {
          parameters.add(new AndarAppletParam("ShowValues", "true"));
        }
    if (mode2d3d == 2) {
      parameters.add(new AndarAppletParam("Show2D", "true"));
    }
    if (style == A3DSpace.STYLE_STRETCH) {
      parameters.add(new AndarAppletParam("Stretch", "true"));
      }
        parameters.add(new AndarAppletParam("Glass", ""+getGlassBar().slider.getValue()));
        if (parallelSlider != null) {
          parameters.add(new AndarAppletParam("Parallel", ""+parallelSlider.getValue()));
        }
        parameters.add(new AndarAppletParam("Descend", ""+reversedZ));
        parameters.add(new AndarAppletParam("barGradient", useLight ? "1" : "0"));
        parameters.add(new AndarAppletParam("glassEffectFloor", ""+getGlassFloor().slider.getValue()));
        parameters.add(new AndarAppletParam("floorColor", ""+floorColor.getRGB()));
        parameters.add(new AndarAppletParam("floorGradientColor", floorColor2 == null ? "" : ""+floorColor2.getRGB()));
        parameters.add(new AndarAppletParam("glassEffectWalls", ""+getGlassWalls().slider.getValue()));
        parameters.add(new AndarAppletParam("wallsColor", ""+wallsColor.getRGB()));
        parameters.add(new AndarAppletParam("wallsGradientColor", wallsColor2 == null ? "" : ""+wallsColor2.getRGB()));
    parameters.add(new AndarAppletParam("xFormatter", getXFormatter().getStoreString()));
    parameters.add(new AndarAppletParam("yFormatter", getYFormatter().getStoreString()));
    parameters.add(new AndarAppletParam("zFormatter", getZFormatter().getStoreString()));
    return parameters;
  }
  /**
   * Non-null switches three static flags on for every chart; null switches them off.
   */
  public void setDebug(String debug) {
    this.debug = debug;
    if (this.debug == null) {
      debugBarPoints = false;
      debugView = false;
      debugValues = false;
    } else {
      debugBarPoints = true;
      debugView = true;
      debugValues = true;
    }
  }

  /**
   * Until the first listener is added, clicks do not select and no bar is highlighted.
   */
  public void addBarSelectionListener(A3DBarSelectionListener listener) {
    listenerList.add(A3DBarSelectionListener.class, listener);
    hasSelectionListeners = true;
  }

  public void removeBarSelectionListener(A3DBarSelectionListener listener) {
    listenerList.remove(A3DBarSelectionListener.class, listener);
    // Recomputes the flag from the remaining listener count.
    hasSelectionListeners = listenerList.getListenerCount(A3DBarSelectionListener.class) > 0;
  }

  private void fireBarSelectedEvent(A3DBarSelectionEvent event) {
    // Walking from the end calls the most recently added listener first.
    Object[] listeners = this.listenerList.getListenerList();
    // The listener list holds (class, listener) pairs
    for (int i = listeners.length - 2; i >= 0; i -= 2) {
      if (listeners[i] == A3DBarSelectionListener.class) {
        ((A3DBarSelectionListener) listeners[i + 1]).barSelected(event);
      }
    }
  }

  @Override
  public void removeNotify() {
    propertyChangeListeners = null;
    super.removeNotify();
  }
  
  @Override
  public List<RecValue> getPropertiesRec() {
    // Built once; the order of the adds is the field order of the getProperties string, and each
    // f* index records its position.
    if (propRec == null) {
      propRec = new ArrayList<RecValue>();
    propRec.add(new RecValue("version", "version", "Version", 1, 16));
      propRec.add(new RecValue("degreeX", "X Rotation", "", 4, 11));
      fDegreeX = propRec.size()-1;
      propRec.add(new RecValue("degreeY", "Y Rotation", "", 4, 11));
      fDegreeY = propRec.size()-1;
      propRec.add(new RecValue("enableValueLabels", "Show Values", "", 16, 11));
      fEnableValueLabels = propRec.size()-1;
      RecValue modeRec = new RecValue("Mode", "Mode", "Mode", 1, 1);
      modeRec.addDropDownInfo("SELECT 1,'3D mode' UNION SELECT 2,'2D mode'", null, true, 2, 1);
      propRec.add(modeRec);
      fMode = propRec.size()-1;
      propRec.add(new RecValue("barStyle", "Bar Style", "", 1, 25));
      fBarStyle = propRec.size()-1;
      propRec.add(new RecValue("subColumns", "Sub Columns", "", 4, 11));
      fSubColumns = propRec.size()-1;
      RecValue styleRec = new RecValue("style", "Style", "", 4, 11);
      styleRec.addDropDownInfo("SELECT 1,'Square' UNION SELECT 2,'Stretch'", null, true, 2, 1);
      propRec.add(styleRec);
      fStyle = propRec.size()-1;
      propRec.add(new RecValue("colorSpace", "Color Space", "", 4, 11));
      fColorSpace = propRec.size()-1;
      propRec.add(new RecValue("mapping", "Mapping", "", 1, 4096));
      fMapping = propRec.size()-1;
      propRec.add(new RecValue("labelModeX", "Label Mode X", "", 1, 1));
      fLabelModeX = propRec.size()-1;
      RecValue labelModZRec = new RecValue("labelModeZ", "Label Mode Z", "", 1, 1);
      labelModZRec.addDropDownInfo("SELECT 0,'Axis' UNION SELECT 1,'Right'", null, true, 2, 1);
      propRec.add(labelModZRec);
      fLabelModeZ = propRec.size()-1;
      propRec.add(new RecValue("floorOpaque", "Floor Opaque", "", 1, 1));
      fFloorOpaque = propRec.size()-1;
      propRec.add(new RecValue("ribonSize", "Ribon Size", "", 1, 11));
      fRibonSize = propRec.size()-1;
      propRec.add(new RecValue("dotSize", "Dot Size", "", 1, 11));
      fDotSize = propRec.size()-1;
      propRec.add(new RecValue("glassEffect", "Bar Glass Effect", "", 4, 11));
      fGlassEffect = propRec.size()-1;
      propRec.add(new RecValue("parallel", "Parallel", "", 4, 11));
      fParallel = propRec.size()-1;
      propRec.add(new RecValue("reversedZ", "Descend", "", 1, 1));
      fReversedZ = propRec.size()-1;
      propRec.add(new RecValue("barGradient", "Use grandient effect for Bars", "", 1, 1));
      fGradientBar = propRec.size()-1;
      propRec.add(new RecValue("glassEffectFloor", "Floor Glass Effect", "", 4, 11));
      fGlassEffectFloor = propRec.size()-1;
      propRec.add(new RecValue("floorColor", "Floor color", "", 4, 11));
      fFloorColor = propRec.size()-1;
      propRec.add(new RecValue("floorGradientColor", "Floor color gradient", "", 4, 11));
      fFloorColor2 = propRec.size()-1;
      propRec.add(new RecValue("glassEffectWalls", "Walls Glass Effect", "", 4, 11));
      fGlassEffectWalls = propRec.size()-1;
      propRec.add(new RecValue("wallsColor", "Walls color", "", 4, 11));
      fWallsColor = propRec.size()-1;
      propRec.add(new RecValue("wallsGradientColor", "Walls color gradient", "", 4, 11));
      fWallsColor2 = propRec.size()-1;
      propRec.add(new RecValue("enableFloatingDots", "Show Floating Dots", "", 1, 1));
      fEnableFloatingDots = propRec.size()-1;
      // Version, sub column count, mapping, X label mode, floor opacity, ribbon and dot sizes and
      // the four floor and wall colors are marked hidden.
      propRec.get(0).setHidden(true);
      propRec.get(fSubColumns).setHidden(true);
      propRec.get(fMapping).setHidden(true);
      propRec.get(fLabelModeX).setHidden(true);
      propRec.get(fFloorOpaque).setHidden(true);
      propRec.get(fRibonSize).setHidden(true);
      propRec.get(fDotSize).setHidden(true);
      propRec.get(fFloorColor).setHidden(true);
      propRec.get(fFloorColor2).setHidden(true);
      propRec.get(fWallsColor).setHidden(true);
      propRec.get(fWallsColor2).setHidden(true);
      // Fills the values at once; fillPropertiesRec calls back into this method, which now returns
      // straight away because propRec is set.
      fillPropertiesRec();
    }
    return propRec;
  }
  
  @Override
  public void fillPropertiesRec() {
    getPropertiesRec();
    // The version tag that setProperties checks to choose the decoder.
    propRec.get(0).set("v1.1");
    propRec.get(fDegreeX).set(degreeX);
    propRec.get(fDegreeY).set(degreeY);
    propRec.get(fEnableValueLabels).set(enableValueLabels);
    propRec.get(fMode).set(mode2d3d);
    // The bar style is stored by name so that BarStyle.valueOf can read it back.
    propRec.get(fBarStyle).set(barStyle.toString());
    propRec.get(fSubColumns).set(barChartValues.getSubColumnsCount());
    propRec.get(fStyle).set(style);
    propRec.get(fColorSpace).set(colorSpace);
    propRec.get(fLabelModeX).set(labelModeX);
    propRec.get(fLabelModeZ).set(labelModeZ);
    propRec.get(fFloorOpaque).set(floorOpaque);
    propRec.get(fRibonSize).set(ribonSize);
    propRec.get(fDotSize).set(dotSize);
    propRec.get(fGlassEffect).set(getGlassBar().glassEffect);
    propRec.get(fParallel).set(parallel);
    propRec.get(fReversedZ).set(reversedZ);
    propRec.get(fGradientBar).set(useLight);
    propRec.get(fGlassEffectFloor).set(getGlassFloor().glassEffect);
    propRec.get(fFloorColor).set(floorColor.getRGB());
    // A missing second color is stored as an empty field.
    propRec.get(fFloorColor2).set(floorColor2 == null ? "" : Integer.valueOf(floorColor2.getRGB()));
    propRec.get(fGlassEffectWalls).set(getGlassWalls().glassEffect);
    propRec.get(fWallsColor).set(wallsColor.getRGB());
    propRec.get(fWallsColor2).set(wallsColor2 == null ? "" : Integer.valueOf(wallsColor2.getRGB()));
    propRec.get(fEnableFloatingDots).set(enableFloatingDots);
    String cSVMapping = barChartValues.getMappingZCSV();
    // Quoted because the mapping is itself comma separated and getProperties joins the fields with
    // commas.
    propRec.get(fMapping).set("\""+cSVMapping+"\"");
  }

  /**
   * Colors are stored as getRGB integers with alpha, so -16776961 reads back as opaque blue; an
   * empty or unparsable field keeps the fallback.
   */
  private Color readRecColor(RecValue rec, Color fallback) {
    String text = rec.getString();
    if (text == null || text.trim().isEmpty()) {
      return fallback;
    }
    try {
      return new Color(Integer.parseInt(text.trim()), true);
    } catch (NumberFormatException ex) {
      return fallback;
    }
  }

  @Override
  public void acceptPropertiesRec() {
    // Copies every field back; the angles are taken as stored, without normalizing.
    degreeX = propRec.get(fDegreeX).getInt();
    degreeY = propRec.get(fDegreeY).getInt();
      enableValueLabels = propRec.get(fEnableValueLabels).getBoolean();
      mode2d3d = propRec.get(fMode).getInt();
      try {
        // An unknown style name falls back to Bar.
        this.barStyle = BarStyle.valueOf(propRec.get(fBarStyle).getString());
      } catch (Exception ex) {
        this.barStyle = BarStyle.Bar;
      }
      style = propRec.get(fStyle).getInt();
      if (my3D != null)
        my3D.setStyle(style);
      int oldColorSpace = colorSpace;
      colorSpace = propRec.get(fColorSpace).getInt();
      // Only a changed color space is pushed to barChartValues.
      if (colorSpace != oldColorSpace)
        barChartValues.setColorSpace(colorSpace);
      labelModeX = propRec.get(fLabelModeX).getInt();
      labelModeZ = propRec.get(fLabelModeZ).getInt();
      floorOpaque = propRec.get(fFloorOpaque).getBoolean();
      ribonSize = propRec.get(fRibonSize).getInt();
      dotSize = propRec.get(fDotSize).getInt();
      getGlassBar().glassEffect = propRec.get(fGlassEffect).getInt();
      parallel = propRec.get(fParallel).getInt();
      reversedZ = propRec.get(fReversedZ).getBoolean();
      useLight = propRec.get(fGradientBar).getBoolean();
      getGlassFloor().glassEffect = propRec.get(fGlassEffectFloor).getInt(75);
      getGlassWalls().glassEffect = propRec.get(fGlassEffectWalls).getInt(100);
      floorColor = readRecColor(propRec.get(fFloorColor), floorColor);
      floorColor2 = readRecColor(propRec.get(fFloorColor2), floorColor2);
      wallsColor = readRecColor(propRec.get(fWallsColor), wallsColor);
      wallsColor2 = readRecColor(propRec.get(fWallsColor2), wallsColor2);
    // The mapping field holds the Z row order as CSV.
    CSVDecoder decoder = new CSVDecoder(propRec.get(fMapping).getString());
    barChartValues.setMappingZ(decoder);
    
    // Bar opacity and the sliders take the stored values; glass slider listeners skip their change
    // event while setProperties holds inPropertyChange raised.
    if (my3D != null) {
      my3D.setOpacity(getGlassBar().glassEffect);
    }
    if (getGlassBar().slider != null) {
      getGlassBar().slider.setValue(getGlassBar().glassEffect);
    }
    if (getGlassFloor().slider != null) {
      getGlassFloor().slider.setValue(getGlassFloor().glassEffect);
    }
    if (getGlassWalls().slider != null) {
      getGlassWalls().slider.setValue(getGlassWalls().glassEffect);
    }
    if (parallelSlider != null) {
      parallelSlider.setValue(parallel);
    }
    enableFloatingDots = propRec.get(fEnableFloatingDots).getBoolean();
    // Rebuilds the limits with the new style and mode.
    resetGraph();
    }

    @Override
    public String getProperties() {
    // Refreshes the record, then joins the text of each field with commas; only the mapping is
    // quoted.
    fillPropertiesRec();

    StringBuilder sb = new StringBuilder();
    for (RecValue rec : propRec) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(rec.getString());
    }
    return sb.toString();
    }
    
    @Override
    public void setProperties(String properties) {
    // A counter, not a flag, so nested calls keep slider events suppressed until the outer call
    // ends.
    inPropertyChange ++;
    // Versioned property strings start with "v1.1"; anything else is the older positional format
    CSVDecoder decoder = new CSVDecoder(properties);
    String first = decoder.getNextField();
    // A string starting with the version tag is read by field records; anything else is the older
    // positional format, read again from the start.
    if ("v1.1".equalsIgnoreCase(first)) {
      initializeFromCSVString(getPropertiesRec(), properties);
      acceptPropertiesRec();
    } else {
      decoder.reset();
      oldSetProperties(decoder);
    }
    inPropertyChange--;
  }

  /**
   * Older format, in order: X angle, Y angle, show values, mode, bar style ordinal, sub column
   * count, style, color space, up to two LabelMode fields, then the Z mapping; missing fields take
   * the defaults passed to the decoder.
   */
  public void oldSetProperties(CSVDecoder decoder) {
      degreeX = decoder.getNextInt(-18);
      degreeY = decoder.getNextInt(26);
      enableValueLabels = decoder.getNextBoolean(false);
      setMode(decoder.getNextInt(1));
      int bStyle = decoder.getNextInt(BarStyle.Bar.ordinal());
      // Ordinals beyond the enum fall back to Bar.
      if (bStyle < BarStyle.values().length) {
        this.barStyle = BarStyle.values()[bStyle];
      } else {
        this.barStyle = BarStyle.Bar;
      }
      int subColumns = decoder.getNextInt();
      style = decoder.getNextInt(1);
      colorSpace = decoder.getNextInt(15);
      barChartValues.setColorSpace(colorSpace);
      String emptyString = "";
      String nextString = decoder.getNextField(emptyString);
      // Each LabelMode field is optional, so the next field is tested twice before it is taken as
      // the first mapping entry.
      if (nextString.startsWith("LabelMode")) {
        loadLabel(nextString);
        nextString = decoder.getNextField(emptyString);
      }
      if (nextString.startsWith("LabelMode")) {
        loadLabel(nextString);
        nextString = decoder.getNextField(emptyString);
      }
      my3D.setStyle(style);
      
      // The number of columns in the mapping must be the same as in
      // the description; otherwise a property change is fired instead
      if (subColumns != barChartValues.getSubColumnsCount()) {
        firePropertyChangeEvent();
      } else {
        // The field already read is put back in front of the rest so that the mapping decoder sees
        // all its entries.
        CSVDecoder mappingDecoder = new CSVDecoder(nextString+","+decoder.getCSVStringRemaining());
        barChartValues.setMappingZ(mappingDecoder);
      }
    resetGraph();
    setupPopup();
    }
    
    /**
     * Parses "LabelModeZ: n" or "LabelModeX: n"; 12 is the length of either prefix, and a bad
     * number restores the default.
     */
    private void loadLabel(String nextString) {
      if (nextString.startsWith("LabelModeZ: ")) {
        try {
          labelModeZ = Integer.parseInt(nextString.substring(12));
        } catch (Exception ex) {
          labelModeZ = LABEL_MODE_Z_IN_AXIS;
        }
      } else if (nextString.startsWith("LabelModeX: ")) {
        try {
          labelModeX = Integer.parseInt(nextString.substring(12));
        } catch (Exception ex) {
          labelModeX = LABEL_MODE_X_SHOW_ALL;
        }
      }
  }

  public void setAppletMode() {
    appletMode = true;
  }
  /**
   * Needs itemView, so the popup must exist.
   */
  public void enableValueLabels(boolean showValues) {
    enableValueLabels = showValues;
    if (enableValueLabels) {
      itemView.setText("Hide Values");
    } else {
      itemView.setText("Show Values");
    }
  }

  public boolean isEnabledValueLabels() {
    return enableValueLabels;
  }

  /**
   * The floating dots item may be absent, hence the check.
   */
  public void enableFloatingDots(boolean showFloatingDots) {
    enableFloatingDots = showFloatingDots;
    if (itemFloatingDots != null) { 
      itemFloatingDots.setSelected(enableFloatingDots);
    }
  }

  public boolean isEnabledFloatingDots() {
    return enableFloatingDots;
  }

  /**
   * Also changes the menu text, which must exist; the text names the opposite style.
   */
  public void enableStretch(boolean stretch) {
    if (stretch) {
      style = A3DSpace.STYLE_STRETCH;
      itemStyle.setText("Square");
    } else {
      style = A3DSpace.STYLE_SQUARE;
      itemStyle.setText("Stretch");
    }
    my3D.setStyle(style);
  }

    // mode 1 is 3D, mode 2 is 2D
    private void setMode(int mode){
        mode2d3d = mode;
        if (mode == 1){
            // 3D takes perspective from the user or system preference, but only when a database is
            // available; otherwise my3D keeps its setting. 2D always turns perspective off.
            if (my3D != null && hasDatabase()){
                if (hasDatabase()){
                    my3D.setPerspectiveView(ANDARSettings.getUserOrSystemPreference("A3DSapce.perspectiveView", false));
                }
                else{
                    my3D.setPerspectiveView(false);
                }
            }
        }
        else{
            if (my3D != null){
                my3D.setPerspectiveView(false);
            }
        }
    }

    /**
     * Switches the mode and menu text and recalculates the back margins; unlike the menu action it
     * does not reset the graph.
     */
    public void enable2D(boolean enable2D){
        if (enable2D){
            setMode(2);
            itemMode.setText("Mode: 3D");
        }
        else{
            setMode(1);
            itemMode.setText("Mode: 2D");
        }
        
        for (int ii = 0; ii < limitValues.size(); ii++) {
            calcBackMargin(ii);
        }
    }

    public boolean isEnabled2D(){
        return(mode2d3d == 2);
    }

    /**
     * The color setters only store the color; the next paint uses it.
     */
    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    public void setFloorColor(Color floorColor) {
        this.floorColor = floorColor;
    }

    /**
     * Also makes the component opaque so that setupPaint fills the background.
     */
    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        setOpaque(true);
    }

    @Override
    public void repaint(){
        // Resets my3D before the repaint request, so the next paint starts without leftover state.
        if (debugRepaint) System.out.println("BarChart.repaint () ");
        my3D.reset();
        super.repaint();
    }

    @Override
    public void repaint(int x, int y, int width, int height){
        if (debugRepaint) System.out.println("BarChart.repaint (int x, int y, int width, int height) ");
        my3D.reset();
        super.repaint(x, y, width, height);
    }

    @Override
    public void repaint(long tm){
        if (debugRepaint) System.out.println("BarChart.repaint (long tm) ");
        my3D.reset();
        super.repaint(tm);
    }

    @Override
    public void repaint(long tm, int x, int y, int width, int height){
        if (debugRepaint) System.out.println("BarChart.repaint (long tm, int x, int y, int width, int height) " + tm);
        super.repaint(tm, x, y, width, height);
    }

    @Override
    public void repaint(Rectangle r){
        if (debugRepaint) System.out.println("BarChart.repaint (Rectangle r) ");
        my3D.reset();
        super.repaint(r);
    }

    @Override
    public void paint(Graphics graphC) {
        // Each paint runs a calculating pass through tryPaint, which then recurses into the
        // drawing pass with the same graphics.
        tryPaintPass++;
        // Double buffering is switched off on every paint.
        setDoubleBuffered(false);

        if (debugView && graphC != null) System.out.println("\nBarChart.paint (" + hashCode() + ") " + tryPaintPass + " " + graphC);
        my3D.reset();
        tryPaint(graphC, true);
        showPopupButton((Graphics2D) graphC);
        if (debugView && graphC != null) {
            graphC.setColor(Color.black);
            graphC.drawString("In TEST " + tryPaintPass + " size(" + getWidth() + "," + getHeight() + ") rot(" + my3D.degreeX + "," + my3D.degreeY + ")", 10, 10);
        }

        if (graphC != null){
            graphC.setFont(font);
            if (debugAngles){
                // Shows negative angles as their 0..359 equivalents.
                int x = my3D.degreeX;
                if (x < 0){
                    x += 360;
                }
                int y = my3D.degreeY;
                if (y < 0){
                    y += 360;
                }

                graphC.drawString("x = " + x, 120, 20);
                graphC.drawString("y = " + y, 120, 40);
            }
        }
    }

    /**
     * With calc true it only measures; my3D.pack() then decides whether to measure again or to
     * draw, and with calc false it draws. With no graphics and calc true it stays off screen and
     * never reaches a drawing pass.
     */
    public void tryPaint(Graphics graphC, boolean calc) {
        if (debugDimensions) System.out.println("BarChart.tryPaint graphC=" + (graphC != null) + " calc=" + calc);

        if (debugView && !calc) System.out.println("BarChart.tryPaint degrees: " + my3D.degreeX + " " + my3D.degreeY + "  Max: " + my3D.lastMaxX + " " +  my3D.lastMaxY);
        if (debugView && !calc) System.out.println("BarChart.tryPaint zoom " + my3D.zoomAdjust + ", " + my3D.zoomAdjustX + ", " + my3D.zoomAdjustY);

        boolean offscreen;
        boolean repaint = false;
        if (graphC == null && calc) {
            offscreen = true;
        }
        else {
            offscreen = false;
        }

        my3D.setCalculating(calc);

        // Ribbon rows start fresh each pass; stale tops would join the first point of a row to the
        // previous pass's last one.
        for (int ii = 0; ii < limitValues.size(); ii++) {
            getLimitValues(ii).prevTops.clear();
            getLimitValues(ii).prevGoals.clear();
        }

        Graphics gc = graphC;
        setOffscreenGraphics(graphC, calc);
        // Without graphics, a calculating pass uses the off-screen graphics and a drawing pass
        // uses my3D's.
        if (graphC == null) {
            if (calc) {
                repaint = !calc;
                graphC = offScreenGraphC;
            }
            else {
                graphC = my3D.getGC();
            }
        }

        setupPaint(graphC, calc);

        // Bars and X labels are queued only when there are rows and columns.
        if (barChartValues.getSubColumnsCount() > 0 && barChartValues.getColumnsCount() > 0) {
            queueBarsAndXLabels(graphC, false);
            cursor = my3D.getMouseLocation(lastMousePoint);
            if (cursor.getX() >= 0 && cursor.getY() >= 0) {
                String tip = "";

                // Tooltip of the bar under the pointer, found by column, mapped row and data set;
                // if that cell has none, the cell of the previous row is tried.
                if (cursor.getX() < toolTips.length && cursor.getY() < toolTips[(int)cursor.getX()].length && toolTips[(int)cursor.getX()][barChartValues.getMappedZ((int)cursor.getY())].length > cursor.getZ()) {
                    tip = toolTips[(int)cursor.getX()][barChartValues.getMappedZ((int)cursor.getY())][(int)cursor.getZ()];

                    // fall back to the tooltip of the previous z row
                    if (tip == null && toolTips.length > cursor.getX()){
                        if (toolTips[(int)cursor.getX()].length > barChartValues.getMappedZ((int)cursor.getY() -1)){
                            tip = toolTips[(int)cursor.getX()][barChartValues.getMappedZ((int)cursor.getY() -1)][(int)cursor.getZ()];
                            
                        }
                    }
                }
                setToolTipText(tip);
            }
            else if (cursor.getY() >= 0) {
                setToolTipText(zToolTips[barChartValues.getMappedZ((int)cursor.getY())]);
            }
            else {
                setToolTipText(titleToolTip);
            }
        }
        
        // At this point we know what's going to be painted over what, but not which one is nearest us
        paintBackWall(margins);

        // The walls must be drawn before drawYAxisGrid, which moves margins[4] to margins[6] to
        // each grid line's height.
        paintSideWall(margins);

        drawYAxisGrid(graphC, margins);

       // Figure out which side of zero up or down?
        int min = (my3D.degreeY + 360) % 360;
        // viewHigh gives the sign of the floor side facing the viewer; it is inverted while the
        // view is turned between 90 and 270 degrees around Y.
        int minY = my3D.viewHigh(margins[0], margins[1], margins[3]);

        if (min > 90 && min <= 270) {
            minY = -minY;
        }

        if (!calc) {
            my3D.setOpacity(getGlassBar().glassEffect);
        }

        if (!calc) {
            my3D.setOpacity(getGlassBar().glassEffect);
        }

        // Keep floating chart labels above other objects (bars)
        my3D.flushChartEntries(minY);

        // The bar draw methods here draw a bar only when its value is zero or its sign is opposite
        // to the viewHigh they get, so flushing with minY before the floor and with -minY after it
        // puts the floor between the two groups.
        paintFloor(margins);

        // Draw line on floor
        drawLinesOnFloorForZAxis(graphC, margins);

        drawLinesOnFloorForXAxis(graphC, margins);

        paintFloorWall(margins);

        my3D.flushChartEntries(-minY);

        // Labels are drawn only in the drawing pass; the calculating pass discards them.
        if (!my3D.isCalculating()) {
            my3D.setColor(textColor);
            my3D.flushNonOverLapString((Graphics2D) graphC);
        }
        else {
            my3D.dropNonOverLapString();
        }
        // Entries are dropped so the next pass queues them afresh.
        my3D.dropChartEntries();

        drawZLabels(graphC);

        // With no rows or columns the "No Data" message is drawn instead.
        if (barChartValues.getSubColumnsCount() == 0 || barChartValues.getColumnsCount() == 0){
            cursor = my3D.getMouseLocation(lastMousePoint);            
            drawNoData(graphC);
        }

        if (debugFit) {
            graphC.drawRect(my3D.lastMinX, my3D.lastMinY, my3D.lastMaxX - my3D.lastMinX, my3D.lastMaxY - my3D.lastMinY);
        }

        // Calculating pass: measure again while pack reports a change, otherwise draw with the
        // original graphics unless running off screen.
        if (calc) {
            if (my3D.pack() && !repaint) {
                // paint a second time
                tryPaint(gc, true);
            }
            else if (!offscreen) {
                tryPaint(gc, false);
            }
        }
    }

    private void setOffscreenGraphics(Graphics graphC, boolean calc){

        // Rebuilt only when the size changed; without graphics it takes the component's own
        // graphics, otherwise a copy clipped to the component.
        if ((graphC == null || calc) && (offScreenWidth != getWidth() || offScreenHeight != getHeight())){
            offScreenWidth = getWidth();
            offScreenHeight = getHeight();
            if (offScreenGraphC != null)
                offScreenGraphC.dispose();

            if (graphC == null){
                offScreenImage = createImage(offScreenWidth, offScreenHeight); 
                offScreenGraphC = getGraphics();
            }
            else{
                offScreenGraphC = graphC.create(0,0, offScreenWidth, offScreenHeight);
            }
        }

        if (offScreenGraphC != null) {
            offScreenGraphC.setFont(font);
        }

    }

    /**
     * Prepares the font, rotation and the seven margin corners for a pass; the background is
     * filled only in the drawing pass.
     */
    private void setupPaint(Graphics graphC, boolean calc){
        setupFont(graphC);

        if (!calc) {
            ((Graphics2D)graphC).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        }

        // Scales down if window set smaller.
        if (originalFontSize == 0f){ originalFontSize = font.getSize2D(); }
        
        // Below 150 px on the larger side the font shrinks in proportion, so size 12 at 100 px
        // becomes 8; fontScaleFactor then multiplies the result.
        int w = Math.max(getSize().height, getSize().width);

        if (w < 150) {
            float adjustedForWindow = originalFontSize * ((float)w / 150f);

            if (fontScaleFactor != 1f){ adjustedForWindow *= fontScaleFactor;}

            font = font.deriveFont(adjustedForWindow);
        }
        else {
            float constantSize = originalFontSize;

            if (fontScaleFactor != 1f){ constantSize = originalFontSize * fontScaleFactor; }
            font = font.deriveFont(constantSize);
        }

        my3D.setFont(font);
        metrics = my3D.getFontMetrics(font);
        // Height without the descent, used to center labels on their anchor.
        fontHeight = metrics.getHeight() - metrics.getDescent();
        halfFontHeight = fontHeight / 2;

        // clear background
        if (isOpaque() && !calc) {
            my3D.setColor(backgroundColor);
            my3D.fillRect(0, 0, getSize().width, getSize().height);
        }
        
        my3D.setColor(new Color(0x0B, 0x0C, 0x0D ));

        // The angles are handed to my3D on every pass, so drag changes show at the next paint.
        my3D.setYRotation(degreeY);
        my3D.setXRotation(degreeX, fineControl);

        margins[0] = new A3DPoint(0.1d, 0.1d, 0.1d);
        margins[1] = new A3DPoint(0.1d, 0.1d, 1d - backMargin);
        margins[2] = new A3DPoint(0.9d, 0.1d, 1d - backMargin);
        margins[3] = new A3DPoint(0.9d, 0.1d, 0.1d);

        // Without positive values the wall tops drop to floor height, so the walls are flat.
        if (getMaxYValue() > 0) {
            margins[4] = new A3DPoint(0.1d, 0.9d, 0.1d);
            margins[5] = new A3DPoint(0.1d, 0.9d, 1d - backMargin);
            margins[6] = new A3DPoint(0.9d, 0.9d, 1d - backMargin);
        }
        else {
            margins[4] = new A3DPoint(0.1d, 0.1d, 0.1d);
            margins[5] = new A3DPoint(0.1d, 0.1d, 1d - backMargin);
            margins[6] = new A3DPoint(0.9d, 0.1d, 1d - backMargin);
        }
    }

    /**
     * Falls back from the UI label font to my3D's font; my3D.setGraphics binds the pass's
     * graphics.
     */
    private void setupFont(Graphics g) {
        if (font == null) {
            font = UIManager.getFont("Label.font");
        }
        if (font == null) {
            font = my3D.getFont();
        }
        if (font != null) {
            g.setFont(font);
        }
        my3D.setGraphics(g, this);
        if (font == null) {
            font = my3D.getFont();
        }
    }
    
    String noData = "No Data";
    
    public void setNoData(String data){
        noData = data;
    }
    
    /**
     * Resets the angles, draws the message at four times the font size rotated 20 degrees around
     * the center, then restores the rotation and the font.
     */
    private void drawNoData(Graphics g){
        degreeX = -18;
        degreeY = 26;
        if (barChartValues.getNoMessage()){
            setNoData("No Channel Message");
        }
        
        Font fontOriginal = my3D.getFont();
        Font fontNoData = fontOriginal.deriveFont(fontOriginal.getSize() * 4f);
        my3D.setFont(fontNoData);
        metrics = my3D.getFontMetrics(fontNoData);
        
        int textWidth = metrics.stringWidth(noData);
        
        Graphics2D g2 = (Graphics2D) g;
        g2.rotate(Math.toRadians(-20), this.getWidth() / 2, this.getHeight() / 2);
        
        my3D.setColor(Color.red.darker());
        int lastMaxX = my3D.getLastMaxX();
        // Centers the text over the last drawn chart width when it lies within the component, else
        // over the component.
        if (lastMaxX > textWidth && lastMaxX < this.getWidth()){
            my3D.drawString( noData, lastMaxX / 2 - textWidth / 2,  getHeight() / 2);
        }
        else{
            my3D.drawString( noData, getWidth() / 2 - textWidth / 2,  getHeight() / 2);
        }

        g2.rotate(Math.toRadians(20), this.getWidth() / 2, this.getHeight() / 2);
        my3D.setFont(fontOriginal);
    }

    /**
     * Mapped row of a display position; in 2D the order is reversed, so with 4 rows position 0
     * maps through row 3.
     */
    private int getZOrdered(int zPos) {
        return getZOrdered(zPos, (int)barChartValues.getBarSubColumnsCount());
    }

    private int getZOrdered(int zPos, int count) {
        //  Important!!! This is where 2D ordering changes
        if (mode2d3d == 1) {
            return barChartValues.getMappedZ(zPos);
        }
        else {
            return barChartValues.getMappedZ(count - 1 - zPos);
        }
    }

    /**
     * Draws Z labels either along the floor's right edge in 3D axis mode, or as a colored legend
     * to the right of the chart.
     */
    private void drawZLabels(Graphics g) {
        Point screenPoint;

        int leftLabelX;
        int rightLabelX = my3D.getLastMaxX();
        int maxY = barChartValues.getSubColumnsCount();
        int zDraw;
        int zCntr = 0;
        int lineOffset = 0;
        boolean zDiagnostics = false;
        int zPos;
        Iterator<Value> it;

        for (it = barChartValues.getFirstZValues(false); it.hasNext();) {
            Value v = it.next();
            zCntr++;
            zPos = v.mappedPosZ;

            // Axis mode needs 3D and a non-stacked style.
            if (mode2d3d == 1 && labelModeZ == LABEL_MODE_Z_IN_AXIS && barStyle != BarStyle.BarStacked) {
                // Fractional numeric Z is measured from the smallest Z; other data use the value's
                // mapped row.
                zPos = barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() ? (int)(v.getZ(true) - getMinZValue()) : (int)v.getZ(false);

                double zNear;

                // Center of the row: with depth 0.2 and spacer 0.02, row 1 lies at 0.1 + 0.2 + 0.1
                // + 0.02 = 0.42; reversed rows count from the back.
                if (reversedZ) {
                    zNear = (1.0d - backMargin) - (zPos * barDepth) - (barDepth / 2d) - barZSpacer;
                }
                else {
                    zNear = 0.1d + (zPos * barDepth) + (barDepth / 2d) + barZSpacer;
                }
                // x = 0.92 places the label just right of the floor edge at 0.9.
                screenPoint = my3D.onScreen(0.9199999999999999d, 0.1d, zNear);
                
                if (nonOverlapZLabels){
                my3D.drawNonOverLapString(v.getFormattedZ(getZFormatter()), screenPoint.x, screenPoint.y + halfFontHeight);
                }
                else{
                    my3D.drawString(v.getFormattedZ(getZFormatter()), screenPoint.x, screenPoint.y + halfFontHeight);
                }
            }
            else {
                zPos = barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() ? (int)v.getZ(false) : (int)(v.getZ(false) - getMinZValue());

                // Rows are 1.5 font heights apart and centered: height 400, 4 rows and font height
                // 12 put them at 164, 182, 200 and 218, and lineOffset shifts later rows.
                zDraw = zPos;

                // vertical position of the label, centred on the component height
                leftLabelX = getHeight() / 2 - maxY * (fontHeight + halfFontHeight) / 2 + (zDraw + lineOffset) * (fontHeight + halfFontHeight);

                // Skips labels within one line of the top or bottom, or for fractional Z within
                // five lines of the top or three of the bottom.
                if ( barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() && (leftLabelX < 5 * (fontHeight + halfFontHeight) || leftLabelX >= getHeight() - 3 * (fontHeight + halfFontHeight)) || (leftLabelX < 1 * (fontHeight + halfFontHeight) || leftLabelX >= getHeight() - 1 * (fontHeight + halfFontHeight))) {
                    continue;
                }

                // draw box
                
                final int sideSize = fontHeight;
                // Color square one font height wide, placed one font height right of the chart's
                // last drawn edge.
                int[] labelx = {rightLabelX + sideSize, rightLabelX + sideSize, rightLabelX + sideSize + sideSize, rightLabelX + sideSize + sideSize};
                int[] labely = {leftLabelX, leftLabelX - sideSize, leftLabelX - sideSize, leftLabelX};

                // With a colored floor and right or 2D labels the square uses the row's color
                // space color, matching the floor edge; otherwise the value's color brightened.
                Color color = (floorThichness != 0 && (labelModeZ == LABEL_MODE_Z_RIGHT || mode2d3d == 2)) ? ColorSpace.getColor(zDraw % 15) : v.getColor().brighter();
                A3DSpace.Chart2DPolygon polygon = new A3DSpace.Chart2DPolygon(barChartValues, my3D, labelx, labely, color, this.textColor);

                my3D.addChartEntry(polygon);
                  
                // Multi-line labels advance lineOffset, which pushes all later rows down.
                String[] lines = (v.getFormattedZ(getZFormatter()) + (zDiagnostics ? " " + zCntr : "")).split("\\r?\\n");

                for (int ii = 0; ii < lines.length;ii++) {
                    String str = lines[ii];
                    
                    if (nonOverlapZLabels){
                        my3D.drawNonOverLapString(str, rightLabelX + fontHeight * 3, leftLabelX);
                    }
                    else{
                        my3D.drawString(str, rightLabelX + fontHeight * 3, leftLabelX);
                    }

                    if (ii < lines.length - 1) {
                        lineOffset++;
                        leftLabelX = getHeight() / 2 - maxY * (fontHeight + halfFontHeight) / 2 + (zDraw + lineOffset) * (fontHeight + halfFontHeight);
                    }
                }


            }
        }
    }

    /**
     * For each value in iterator order: computes its slot, skips values whose calcY is
     * Integer.MIN_VALUE, and queues the bar and an X label.
     */
    private void queueBarsAndXLabels(Graphics g, boolean shape) {
        Value pv = null;

        Iterator<Value> it;

        for (it = barChartValues.getAllValues(); it.hasNext();) {
            Value v = it.next();

            double poszY;
            double posX;

            // poszY holds the X slot and posX the Z slot: plot values measured from the minimum
            // for fractional numeric data, mapped indexes otherwise.
            poszY = barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX() ? v.getX(true) - getMinXValue() : v.getX(false);
            posX = barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() ? v.getZ(true) - getMinZValue() : v.getZ(false);

            // Column 2 with width 0.08 starts at 0.1 + 0.16 + 0.008 = 0.268.
            double x = 0.1d + poszY * barWidth + barXSpacer;

            // A new X column restarts the stacks.
            if (pv == null || v.posX != pv.posX) {
                getLimitValues(v.dataSet).prevYPos = 0.0d;
                getLimitValues(v.dataSet).prevYNeg = 0.0d;
                getLimitValues(v.dataSet).prevYValue = 0.0d;
            }

            double zExtraX = 0;
            double zdiff = 0;
            double yExtraY = 0;
            double xExtraSize = 0;
            double yExtraSize = 0;
            double zExtraSize = 0;
            double z;
            double w;
            double d;

            // 2D: every bar sits at the front, rows are placed side by side within the column by
            // zdiff, reversed so row 0 is rightmost, and stacked bars share one place.
            if (mode2d3d == 2) {
                double zposCount = barChartValues.getSubColumnsCount() - 1 - posX;
                z = 0.1d + 2d * bar2DSpacer + zExtraX;
                w = barWidth2D - 2d * bar2DSpacer;
                d = barWidth2D - 2d * bar2DSpacer;
                if (barStyle == BarStyle.BarStacked) {
                    zdiff = 0d;
                }
                else {
                    zdiff = zposCount * barWidth2D;
                }
            } else {
                // 3D: rows go back from the front, or forward from the back when reversedZ.
                if (!reversedZ) {
                    z = 0.1d + posX * barDepth + barZSpacer;
                } else {
                    z = (1.0d - backMargin) - posX * barDepth - (barDepth / 2d) - barZSpacer;
                }
                w = barWidth - (barXSpacer * 2d);
                d = barDepth - (barZSpacer * 2d);
            }

            double y;
            if (v.calcY == Integer.MIN_VALUE) {
                continue;
            }
            else {
                y = getCY(v.calcY, v.dataSet);
            }

            Color h = v.getColor();
            Color baseColor = v.getColor1();

            // this simple capability allows for some bars to be highlighted
            if (hasSelectionListeners && selectedBar.x == poszY && selectedBar.z == barChartValues.getMappedZ((int)posX)) {
                h = h.brighter();

                int maskHit = 0;
                
                // brighter leaves channels at 0 and 255 unchanged, so zero channels are raised to
                // 0x80: pure blue (0, 0, 255) becomes (128, 128, 255).
                if (h.getRed() == 0){ maskHit = 0x800000;}
                if (h.getGreen() == 0){ maskHit = maskHit | 0x8000;}
                if (h.getBlue() == 0){ maskHit = maskHit | 0x80;}
                
                if (maskHit > 0){ h = new Color(maskHit | h.getRGB());} 
            }

            // The 0.2 ratios cut the octagon corners at 20% of the bar's width and depth.
            queueBar((Graphics2D) g, my3D, x + zdiff, y, z, w, d, h, baseColor, (int) v.calcY, v.mappedPosX, v.mappedPosZ, 0.2d, 0.2d, null, v);

            Point p;

                // X label below the front edge of the floor at y 0.05, marked as the X label of
                // its column.
                p = my3D.onScreen(x + barXSpacer,  0.05d,  0.1d);
                my3D.setColor(this.textColor);

                A3DSpace.StringLabel stringLabel = my3D.drawNonOverLapString(v.getFormattedX(getXFormatter()), p.x, p.y);
                stringLabel.xLabel = true;
                stringLabel.barChart = this;
                stringLabel.xPos = v.mappedPosX;

            pv = v;
        }
    }

   /**
    * Scales a value to a height in unit space: its share of the larger of |max| and |min|, times
    * 0.8 when the max is positive and 1 otherwise; max 40, min -16 and value 20 give 0.5 * 0.8 =
    * 0.4 above the base at 0.1.
    */
   private double getCY(double v, int dataset) {
        double per = v / Math.max(Math.abs(getMaxYValue(dataset)), Math.abs(getMinYValue(dataset)));
        double p;

        p = (1.0d - (getMaxYValue(dataset) > 0 ? 0.1d : 0d)  - (getMaxYValue(dataset)> 0 ? 0.1d : 0d)) * per; 
        return p;
    }

    /**
     * Draws X grid lines across the floor, or only the zero line for fractional numeric X, and in
     * 2D colors the front edge of a thick floor.
     */
    private void drawLinesOnFloorForXAxis(Graphics gc, A3DPoint[] bottom) {
        A3DPoint a = new A3DPoint(0.1, 0.1, 0.0);
        A3DPoint b = new A3DPoint(0.9, 0.1, 0.0);

        double barThick = 0.0;
        double barThickLine = 0.0;

        // Offsets below the floor for the edge strip and for the grid line, chosen by the sign of
        // the data and the tilt.
        if (needsFloorColors()) {
            if (mixed) {
                if (degreeX > 0) {
                    barThick = -floorThichness;
                }
                else {
                    barThick = floorThichness;
                }
            }
            else {
                if (allNegative) {
                    if (degreeX > 0) {
                        barThick = floorThichness;
                    }
                    else {
                        barThick = floorThichness;
                        barThickLine = floorThichness;
                    }
                }
                else {
                    if (degreeX > 0) {
                        barThick = floorThichness;
                        barThickLine = floorThichness;
                    }
                    else {
                        barThick = floorThichness;
                    }
                }
            }
        }

        // Fractional numeric X: only the zero line, when the range crosses zero and X is sorted;
        // its x is -minX * barWidth + 0.1, so a min of -3 and a width of 0.08 give 0.34.
        if (barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX()) {
            if (getMinXValue() < 0 && getMaxXValue() > 0) {
                if (barChartValues.isSortedX() != 0) {
                    double z = -getMinXValue() * barWidth + 0.1;

                    A3DPoint c = new A3DPoint(z, 0.1, 0.1);
                    A3DPoint d = new A3DPoint(z, 0.1, 1.0 - backMargin);

                    if (oldLineDrawing) {
                        my3D.drawLine(c, d);
                    }
                    else {
                        my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, c, d, Color.blue));
                    }
                }
            }

            return;
        }

        int columnCount = (int) barChartValues.getBarColumnsCount();

        // No columns draw as 5.
        if (columnCount == 0) {
            columnCount = 5;
        }

        my3D.setColor(gridColor);

        // At least four positions are looped, and lines past the column count are skipped.
        for (int i = 0; i < Math.max(columnCount, 4); i++) {
            double x = 0.1 + i * barWidth;

            A3DPoint a2 = new A3DPoint(x, 0.1 - barThick, 0.1);
            A3DPoint b2 = new A3DPoint(x, 0.1 - barThick, 1.0 - backMargin);

            A3DPoint c2 = new A3DPoint(x, 0.1 - barThickLine, 0.1);
            A3DPoint d2 = new A3DPoint(x, 0.1 - barThickLine, 1.0 - backMargin);

            if (oldLineDrawing) {

                if (i <= columnCount) {
                    my3D.drawLine(c2, d2);
                }

                // 2D thick floor: each column's front edge is split into strips, one per row in
                // that row's color, light gray at or past the column count, and at least one strip
                // is drawn.
                if (2 == mode2d3d && floorThichness != 0) {
                    Color oldColor2 = my3D.getGC().getColor();

                    double x2 = x;

                    double barWidth = this.barWidth / barChartValues.getBarSubColumnsCount();

                    // paints the front edge of the floor in the colours of the sub columns
                    for (int j = 1; j <= barChartValues.getBarSubColumnsCount() || j <= 1; j++) {
                        int col = j - 1;

                        A3DPoint APoint = new A3DPoint(x2, 0.1, 0.1);
                        A3DPoint BPoint = new A3DPoint(x2, 0.1 - barThick, 0.1);

                        x2 += barWidth;

                        A3DPoint CPoint = new A3DPoint(x2, 0.1, 0.1);
                        A3DPoint DPoint = new A3DPoint(x2, 0.1 - barThick, 0.1);

                        Color color = barChartValues.getColor(0, getZOrdered(col));

                        if (color == null) {
                            color = ColorSpace.getColor(col % 15);
                        }

                        if (i >= columnCount) {
                            color = Color.lightGray;
                        }

                        int zOrder = getZOrdered(col);

                        my3D.setColor(color);

                        my3D.fillRect(APoint, CPoint, DPoint, BPoint, i, col - 1, 0);
                    }

                    my3D.setColor(oldColor2);
                }

            }
            else {
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, a2, b2, Color.blue));
            }
        }
    }

    /**
     * Draws Z grid lines between rows in 3D and, with right labels, colors the right edge of a
     * thick floor row by row; for fractional numeric X only the Z zero line is drawn.
     */
    private void drawLinesOnFloorForZAxis(Graphics gc, A3DPoint[] bottom) {
        A3DPoint a = new A3DPoint(0.1, 0.1, 0.0);
        A3DPoint b = new A3DPoint(0.9, 0.1, 0.0);

        double barThick = 0.0;

        Point p1 = my3D.onScreen(bottom[1]);
        Point p2 = my3D.onScreen(bottom[3]);

        // The thickness applies only when the back-left corner appears lower on screen than the
        // front-right one.
        if (p1.y > p2.y) {
            barThick = floorThichness;
        }

        if (barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX()) {
            if (2 != mode2d3d && BarStyle.BarStacked != barStyle) {
                if (getMinZValue() < 0 && getMaxZValue() > 0) {
                    if (barChartValues.isSortedZ() != 0) {

                        double z;

                        if (reversedZ) {
                            z = 1.0 + getMinZValue() * barDepth - backMargin;
                        }
                        else {
                            z = -getMinZValue() * barDepth + 0.1;
                        }

                        A3DPoint c = new A3DPoint(0.1, 0.1, z);
                        A3DPoint d = new A3DPoint(0.9, 0.1, z);

                        if (oldLineDrawing) {
                            my3D.drawLine(c, d);
                        }
                        else {
                            my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, c, d, Color.blue));
                        }
                    }
                }
            }

            return;
        }

        double barThickRight = 0.0;

        my3D.setColor(gridColor);

        if (mode2d3d == 1) {
            int col = barChartValues.getSubColumnsCount();

            if (col == 0) {
                col = 5;
            }

            boolean needsColor = needsFloorColors();

            // The line for row i lies behind it at 0.1 + (i + 1) * barDepth; the last one is
            // skipped because the back edge is there.
            for (int i = 0; i < col; i++) {
                double z2 = 0.1 + i * barDepth + barDepth;

                if (needsColor) {
                    if (mixed && degreeX > 0) {
                        if (labelModeZ == LABEL_MODE_Z_RIGHT) {
                            barThick = -floorThichness;
                        }
                    }
                    else if (allNegative) {
                        if (labelModeZ == LABEL_MODE_Z_RIGHT) {
                            barThick = floorThichness;
                        }
                    }
                    else {
                        if (degreeX > 0) {
                            barThick = floorThichness;
                            barThickRight = floorThichness;
                        }
                        else {
                            barThick = floorThichness;
                            barThickRight = 0;
                        }
                    }
                }

                A3DPoint a2 = new A3DPoint(0.1, 0.1 - barThickRight, z2);
                A3DPoint b2 = new A3DPoint(0.9, 0.1 - barThickRight, z2);

                A3DPoint c2 = new A3DPoint(0.1, 0.1 - barThick, z2);
                A3DPoint d2 = new A3DPoint(0.9, 0.1 - barThick, z2);

                A3DPoint a3 = new A3DPoint(0.1, 0.0 - barThick, z2);
                A3DPoint b3 = new A3DPoint(0.9, 0.0 - barThick, z2);

                if (oldLineDrawing) {
                    if (i < col - 1) {
                        my3D.drawLine(a2, b2);
                    }

                    // Strip from the previous row boundary to this one on the right edge, in the
                    // row's color.
                    if (mode2d3d == 1 && floorThichness != 0 && labelModeZ == LABEL_MODE_Z_RIGHT) {
                        Color oldColor2 = my3D.getGC().getColor();

                        double barWidth = this.barWidth / barChartValues.getBarSubColumnsCount();

                        double z3 = 0.1 + (i - 1) * barDepth + barDepth;

                        // paints the right edge of the floor in the colour of the row
                        A3DPoint APoint = new A3DPoint(0.9, 0.1, z2);
                        A3DPoint BPoint = new A3DPoint(0.9, 0.1 - barThick, z2);

                        A3DPoint CPoint = new A3DPoint(0.9, 0.1, z3);
                        A3DPoint DPoint = new A3DPoint(0.9, 0.1 - barThick, z3);

                        int zOrder = getZOrdered(i, (int) barChartValues.getBarSubColumnsCount());

                        Color color = ColorSpace.getColor(getZOrdered(i, (int) barChartValues.getBarSubColumnsCount()) % 15);

                        color = barChartValues.getColor(0, zOrder);

                        my3D.setColor(color);

                        my3D.fillRect(APoint, CPoint, DPoint, BPoint, (int) barChartValues.getBarColumnsCount(), (int) z2, 0);

                        my3D.setColor(oldColor2);
                    }

                }
                else {
                    if (i < col - 1) {
                        my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, c2, d2, gridColor));
                    }
                }

                // Stacked bars have a single row, so one pass is enough.
                if (BarStyle.BarStacked == barStyle) {
                    break;
                }
            }
        }
    }

    /**
     * One grid per data set; each grid's labels are shifted right by the width the earlier grids'
     * labels took.
     */
    private void drawYAxisGrid(Graphics gc, A3DPoint[] bottom) {
        int addXOffset = 0;

        for (int ds = 0; ds < limitValues.size(); ds++) {
            int dsOff = getDataSetOffset(ds);

            int addXOffset2 = this.drawYAxisGrid(gc, bottom, addXOffset, ds, dsOff);

            addXOffset += addXOffset2;
        }
    }

    /**
     * Draws one data set's horizontal grid lines and value labels, the vertical wall edges and the
     * data set name, and returns the horizontal space used.
     */
    private int drawYAxisGrid(Graphics gc, A3DPoint[] bottom, int addXOffset, int ds, int dsOff) {
        long down, up;
        double step;

        if (getMinYValue() >= 0) {
            down = 1;
            up = 5;
            step = 0.8 / up;
        }
        else {
            double MaxYValue = Math.round(100 * getMaxYValue()) / 100.;
            double MinYValue = Math.round(100 * getMinYValue()) / 100.;

            // Mixed data: l counts the steps in the range, so max 40, min -16 and step 8 give l =
            // 7, lines from -2 to 5, and both halves labelled 8 * i.
            long l = (int) ((MaxYValue - MinYValue) /
                    (Math.round(100 * getYStep()) / 100.));

            if (l > 10) {
                l = 10;
            }
            else if (l < -10) {
                l = -10;
            }

            if (MaxYValue > 0 || MaxYValue == 0 && MinYValue == 0) {
                up = 5;
                down = up - Math.abs(l);
            }
            else {
                down = -5;
                up = -l + down;
            }

            // With a range topping out at zero one more step is added below.
            if (down < 0 && up == 0) {
                down--;
            }

            step = 0.16;
        }

        A3DPoint _A = null;
        A3DPoint _B = null;
        A3DPoint _C = null;
        A3DPoint _D = null;

        A3DPoint A_ = null;
        A3DPoint B_ = null;
        A3DPoint C_ = null;
        A3DPoint D_ = null;

        A3DPoint AISA = new A3DPoint(0, 0, 0);

        int alfa = my3D.degreeY + 360;
        alfa = alfa % 360;

        int endX = 0, endY = 0;
        int maxStringWidth = 0;
        int beginX = 0, beginY = 0;
        int pos = -1;

        for (double i = down; i <= up; i++) {
            pos++;
            double y = 0.1 + step * i;

            // At the top line the top corners of the four vertical wall edges are set, once the
            // bottom corners exist.
            if (i == up) {
                // top corners of the vertical edges
                if (_A != null) {
                    A_ = new A3DPoint(0.1, y, 0.1);
                    B_ = new A3DPoint(0.1, y, 1.0 - backMargin);
                    C_ = new A3DPoint(0.9, y, 1.0 - backMargin);
                    D_ = new A3DPoint(0.9, y, 0.1);

                }
            }

            // bottom is the shared margins array, so these calls leave margins[4] to margins[6] at
            // the last line's height.
            bottom[4].set(0.1, y, 0.1);
            bottom[5].set(0.1, y, 1.0 - backMargin);
            bottom[6].set(0.9, y, 1.0 - backMargin);

            AISA.set(0.9, y, 0.1);

            // Bottom corners at the first line, at floor height when all lines are above zero.
            if (_A == null) {
                double yStart = 0.1 + step * i;

                if (down > 0 && up > 0) {
                    yStart = 0.1;
                }

                _A = new A3DPoint(0.1, yStart, 0.1);
                _B = new A3DPoint(0.1, yStart, 1.0 - backMargin);
                _C = new A3DPoint(0.9, yStart, 1.0 - backMargin);
                _D = new A3DPoint(0.9, yStart, 0.1);
            }

            if (oldLineDrawing) {
                my3D.setColor(gridColor);

                // Which two grid lines are visible depends on the Y rotation quadrant.
                if (alfa < 90) {
                    my3D.drawLine(bottom[4], bottom[5]);
                    my3D.drawLine(bottom[5], bottom[6]);
                }
                else if (alfa < 180) {
                    my3D.drawLine(bottom[4], bottom[5]);
                    my3D.drawLine(AISA, bottom[4]);
                }
                else if (alfa <= 270) {
                    my3D.drawLine(AISA, bottom[4]);
                    my3D.drawLine(bottom[6], AISA);
                }
                else {
                    my3D.drawLine(bottom[6], AISA);
                    my3D.drawLine(bottom[5], bottom[6]);
                }
            }
            else {
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, bottom[4], bottom[5], gridColor));
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, bottom[5], bottom[6], gridColor));
            }

            // Label just right of the back-right edge, at the back depth.
            Point point = my3D.onScreen(0.9199999999999999, y, 1 - backMargin);

            Color color = textColor;

            my3D.setColor(color);

            double val;

            // Lines at or above zero count in steps of max / up, lines below zero in steps of min
            // / down, after subtracting the data set offset.
            if (i >= 0) {
                if (up == 0) {
                    val = 0;
                }
                else {
                    val = ((getMaxYValue(ds) - dsOff)) / up * i;// zamik za graf
                }

            }
            else {
                if (down == 0) {
                    val = 0.0;
                }
                else {
                    val = ((getMinYValue(ds) - dsOff)) / down * i;// zamik za graf
                }
            }

            String s = getFormattedValue(
                    getYFormatter(), val);

            if (nonOverlapYLabels) {
                my3D.drawNonOverLapString(s, point.x + addXOffset, point.y + halfFontHeight);
            }
            else {
                my3D.drawString(s, point.x + addXOffset, point.y + halfFontHeight);
            }

            if (i == down) {
                beginY = point.y;
                beginX = point.x;
            }

            // The widest label sets the returned width and the position of the data set name.
            int cw = my3D.getGC().getFontMetrics().charsWidth(s.toCharArray(), 0, s.length());

            if (cw > maxStringWidth) {
                maxStringWidth = cw;
            }
        }

        if (_A != null && A_ != null) {

            if (oldLineDrawing) {
                my3D.setColor(gridColor);

                // Three of the four vertical edges, chosen by quadrant, leaving the hidden one
                // out.
                if (alfa < 90) {
                    my3D.drawLine(_A, A_);
                    my3D.drawLine(_B, B_);
                    my3D.drawLine(_C, C_);
                }
                else if (alfa < 180) {
                    my3D.drawLine(_A, A_);
                    my3D.drawLine(_B, B_);
                    my3D.drawLine(_D, D_);
                }
                else if (alfa <= 270) {
                    my3D.drawLine(_A, A_);
                    my3D.drawLine(_D, D_);
                    my3D.drawLine(_C, C_);
                }
                else {
                    my3D.drawLine(_B, B_);
                    my3D.drawLine(_C, C_);
                    my3D.drawLine(_D, D_);
                }

                // The name runs along the back-right vertical edge, from its bottom to its top
                // point on screen.
                Point point = my3D.onScreen(_C);

                beginY = point.y;

                beginX = point.x;

                point = my3D.onScreen(C_);

                endY = point.y;

                endX = point.x;

            }
            else {
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, _A, A_, gridColor));
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, _B, B_, gridColor));
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, _C, C_, gridColor));
                my3D.addChartEntry(new A3DSpace.ChartLine(barChartValues, my3D, _D, D_, gridColor));

            }
        }

        String yDataSetName = barChartValues.getDataSetName(ds);

        int ret = halfFontHeight;

        // A named data set gets its name at 1.5 times the font size, rotated along that edge right
        // of its labels, in the data set's color, with a line along the edge.
        if (!yDataSetName.isEmpty()) {
            Font hi_dpi_font2 = font.deriveFont(font.getSize() * 1.5f);

            beginX += addXOffset + maxStringWidth + 1 + hi_dpi_font2.getSize();
            endX += addXOffset + maxStringWidth + 1 + hi_dpi_font2.getSize();

            // the data set name is rotated along the back edge of the grid
            double rotAng2 = Math.toDegrees(Math.atan2(endY + 0.01 - beginY, (double) endX - beginX));

            A3DSpace.StringLabel drawNonOverLapString2 = my3D.drawNonOverLapString(yDataSetName, beginX, beginY, false, (int) rotAng2);

            drawNonOverLapString2.setFont(hi_dpi_font2);

            Color color = colorMapForDataSet.get(ds);

            if (color == null) {
                color = Color.blue;
            }

            my3D.setColor(color);

            my3D.drawLine(beginX, beginY, endX, endY);

            drawNonOverLapString2.setColor(color);

            ret = hi_dpi_font2.getSize();
        }

        // 13 px of extra gap between neighbouring grids.
        return maxStringWidth + ret + 13;
    }

    /**
     * A thick floor shows row colors on its edge only in 2D or with Z labels on the right.
     */
    private boolean needsFloorColors() {
        boolean procesed = false;

        if (floorThichness != 0) {
            if (mode2d3d == 2) {
                procesed = true;
            }
            else if (labelModeZ == LABEL_MODE_Z_RIGHT) {
                procesed = true;
            }
        }

        return procesed;
    }

    /**
     * Fills the floor at the floor transparency, with a gradient when a second color exists, and
     * outlines it; with row colors and the floor facing the viewer it is drawn lowered by its
     * thickness.
     */
    private void paintFloor(
            final A3DPoint[] baseFloor) {

        // opacityPush and opacityPop keep the floor transparency from reaching later drawing.
        my3D.opacityPush();

        my3D.setOpacity(getGlassFloor().glassEffect);

        if (floorColor2 != null) {
            setGradiendForFloor(baseFloor, floorColor, floorColor2);
        }
        else {
            my3D.setColor(floorColor);
        }

        if (!needsFloorColors()) {
            my3D.fillRect(baseFloor[0], baseFloor[1], baseFloor[2], baseFloor[3], -1, -1, 0);

            my3D.opacityPop();

            my3D.setColor(gridColor);

            A3DPoint baseFloor0 = baseFloor[0];
            A3DPoint baseFloor1 = baseFloor[1];
            A3DPoint baseFloor2 = baseFloor[2];
            A3DPoint baseFloor3 = baseFloor[3];

            my3D.drawLine(baseFloor0, baseFloor1);
            my3D.drawLine(baseFloor1, baseFloor2);
            my3D.drawLine(baseFloor2, baseFloor3);
            my3D.drawLine(baseFloor3, baseFloor0);
        }
        else {
            if (needsFloorColors() && (allNegative && my3D.onScreen(baseFloor[1]).y < my3D.onScreen(baseFloor[3]).y || !allNegative && my3D.onScreen(baseFloor[1]).y > my3D.onScreen(baseFloor[3]).y)) {
                A3DPoint baseFloor0 = new A3DPoint(baseFloor[0]);
                A3DPoint baseFloor1 = new A3DPoint(baseFloor[1]);
                A3DPoint baseFloor2 = new A3DPoint(baseFloor[2]);
                A3DPoint baseFloor3 = new A3DPoint(baseFloor[3]);

                double floor = floorThichness;

                // Mixed data seen from above keeps the floor in place.
                if (mixed) {
                    if (degreeX <= 0) {
                        baseFloor0.y -= floor;
                        baseFloor1.y -= floor;
                        baseFloor2.y -= floor;
                        baseFloor3.y -= floor;
                    }
                }
                else {
                    if (allNegative) {
                        baseFloor0.y -= floor;
                        baseFloor1.y -= floor;
                        baseFloor2.y -= floor;
                        baseFloor3.y -= floor;
                    }
                    else {
                        baseFloor0.y -= floor;
                        baseFloor1.y -= floor;
                        baseFloor2.y -= floor;
                        baseFloor3.y -= floor;
                    }
                }

                my3D.fillRect(baseFloor0, baseFloor1, baseFloor2, baseFloor3, -1, -1, 0);

                my3D.opacityPop();

                my3D.setColor(gridColor);

                my3D.drawLine(baseFloor0, baseFloor1);
                my3D.drawLine(baseFloor1, baseFloor2);
                my3D.drawLine(baseFloor2, baseFloor3);
                my3D.drawLine(baseFloor3, baseFloor0);
            }
            else {
                my3D.fillRect(baseFloor[0], baseFloor[1], baseFloor[2], baseFloor[3], -1, -1, 0);

                my3D.opacityPop();

                my3D.setColor(gridColor);
            }
        }
    }

    /**
     * Side face of a thick floor: in 2D under the x = 0.9 edge, with right labels under the front
     * edge, raised or lowered by the thickness.
     */
    private void paintFloorWall(final A3DPoint[] baseFloor) {
        if (floorThichness != 0) {
            if (mode2d3d == 2) {
                A3DPoint a = new A3DPoint(baseFloor[2]);
                A3DPoint b = new A3DPoint(baseFloor[3]);

                A3DPoint a1 = new A3DPoint(b);
                A3DPoint b1 = new A3DPoint(a);

                double barThick = floorThichness;

                if (mixed && degreeX > 0) {
                    b1.y += barThick;
                    b.y += barThick;
                }
                else {
                    if (allNegative) {
                        b1.y -= barThick;
                        b.y -= barThick;
                    }
                    else {
                        b1.y -= barThick;
                        b.y -= barThick;
                    }
                }

                my3D.setColor(floorColor2 == null ? floorColor : floorColor);

                my3D.fillRect(a1, a, b1, b, -1, -1, 0);
            }
            else if (labelModeZ == LABEL_MODE_Z_RIGHT) {
                A3DPoint a = new A3DPoint(baseFloor[0]);
                A3DPoint b = new A3DPoint(baseFloor[3]);

                A3DPoint a1 = new A3DPoint(b);
                A3DPoint b1 = new A3DPoint(a);

                double barThick = floorThichness;

                if (mixed && degreeX > 0) {
                    b1.y += barThick;
                    b.y += barThick;
                }
                else {
                    if (allNegative) {
                        b1.y -= barThick;
                        b.y -= barThick;
                    }
                    else {
                        b1.y -= barThick;
                        b.y -= barThick;
                    }
                }

                my3D.setColor(floorColor2 == null ? floorColor : floorColor);

                my3D.fillRect(a1, a, b1, b, -1, -1, 0);
            }
        }
    }

    /**
     * Left wall at x = 0.1, from the floor to the wall top, at the wall transparency.
     */
    private void paintSideWall(final A3DPoint[] baseWalls) {

        my3D.opacityPush();

        my3D.setOpacity(getGlassWalls().glassEffect);

        if (wallsColor2 != null) {
            setGradiendForSideWall(baseWalls, wallsColor, wallsColor2);
        }
        else {
            my3D.setColor(wallsColor);
        }

        my3D.fillRect(baseWalls[0], baseWalls[1], baseWalls[5], baseWalls[4], -1, -1, 0);

        my3D.opacityPop();
    }

    /**
     * Back wall at z = 1 - backMargin, at the wall transparency.
     */
    private void paintBackWall(final A3DPoint[] baseWalld) {

        my3D.opacityPush();

        my3D.setOpacity(getGlassWalls().glassEffect);

        if (wallsColor2 != null) {
            setGradiendForBackWall(baseWalld, wallsColor, wallsColor2);
        }
        else {
            my3D.setColor(wallsColor);
        }

        my3D.fillRect(baseWalld[1], baseWalld[2], baseWalld[6], baseWalld[5], -1, -1, 0);

        my3D.opacityPop();
    }

    /**
     * Gradient from the front-right floor corner to the back-left one.
     */
    private void setGradiendForFloor(A3DPoint[] baseFloor, Color c1, Color c2) {
        Point p1 = my3D.onScreen(baseFloor[3]);
        Point p2 = my3D.onScreen(baseFloor[1]);

        my3D.setGradientPaint(c1, c2, p1, p2);
    }

    /**
     * Side wall gradient from the top front corner to the floor's back-left corner.
     */
    private void setGradiendForSideWall(A3DPoint[] baseFloor, Color c1, Color c2) {
        Point p1 = my3D.onScreen(baseFloor[4]);
        Point p2 = my3D.onScreen(baseFloor[1]);

        my3D.setGradientPaint(c1, c2, p1, p2);
    }

    /**
     * Back wall gradient from the top back-right corner to the floor's back-left corner.
     */
    private void setGradiendForBackWall(A3DPoint[] baseFloor, Color c1, Color c2) {
        Point p1 = my3D.onScreen(baseFloor[6]);
        Point p2 = my3D.onScreen(baseFloor[1]);

        my3D.setGradientPaint(c1, c2, p1, p2);
    }

	public void setXFormatter(ANDARFormatter xFormatter) {
		this.xFormatter = xFormatter;
	}

	/**
	 * Default formatter created on first use.
	 */
	protected ANDARFormatter getXFormatter() {
		if (xFormatter == null)
			xFormatter = new ANDARNoOperationFormatter();
		return xFormatter;
	}

	public void setYFormatter(ANDARFormatter yFormatter) {
		this.yFormatter = yFormatter;
	}

	/**
	 * Default real number formatter created on first use.
	 */
	protected ANDARFormatter getYFormatter() {
		if (yFormatter == null)
			yFormatter = new ANDARRealNumberFormatter(19, 0, true,
					true, ANDARRealNumberFormatter.FractionDisplay.HIDE);
		return yFormatter;
	}

	public void setZFormatter(ANDARFormatter zFormatter) {
		this.zFormatter = zFormatter;
	}

	protected ANDARFormatter getZFormatter() {
		if (zFormatter == null)
			zFormatter = new ANDARNoOperationFormatter();
		return zFormatter;
	}

	/**
	 * Formats and trims the text for grid labels.
	 */
	protected String getFormattedValue(ANDARFormatter formater, double x) {
		java.lang.String aa = formater.formatForDisplay(x);
		return aa.trim();
	}

	/**
	 * Pass-through to ChartBarOcto; the yStack overloads carry the running stack top.
	 * Octagonal bar with no added behavior; the constructors only forward their arguments.
	 */
	private final class ChartBar extends ChartBarOcto {

		public ChartBar(A3DSpace space, A3DPoint[] p, Color color, int barX,
				int barZ, int dataSetCursor, double y) {
			super(space, p, color, barX, barZ, dataSetCursor, y);
		}

		public ChartBar(A3DSpace space, A3DPoint[] p, Color color, int barX,
				int barZ, int dataSetCursor, double y, double yStack) {
			super(space, p, color, barX, barZ, dataSetCursor, y, yStack);
		}

		public ChartBar(A3DSpace space, A3DPoint[] p, Color fillColor,
				Color strokeColor, int barX, int barZ, int dataSetCursor,
				double y) {
			super(space, p, fillColor, strokeColor, barX, barZ,
					dataSetCursor, y);
		}

		public ChartBar(A3DSpace space, A3DPoint[] p, Color fillColor,
				Color strokeColor, int barX, int barZ, int dataSetCursor,
				double y, double yStack) {
			super(space, p, fillColor, strokeColor, barX, barZ, dataSetCursor,
					y, yStack);
		}
	}

	/**
	 * Builds the 48-point geometry of one value at base x oX, height prevYValue, z zchart, width
	 * xStride and depth yStride, and queues the entry for its effective style, with an optional
	 * value label.
	 */
	private void queueBar(Graphics2D g, A3DSpace space, double oX, double prevYValue,
		double zchart, double xStride, double yStride, Color color, Color colorLine,
		int indexX, int barX, int barZ, double xSpacerRatio, double zSpacerRatio, String linkedAs, Value value) {

		final double xStrideSource = xStride;
		final double yStrideSource = yStride;

		// calculating size ;-)
		if (value.sizeIsAbsolute) {
			// Absolute sizes are a percentage of the slot, so width 0.072 at size 50 becomes
			// 0.036; relative sizes are first multiplied by the size scale.
			xStride = xStride * (value.calcSize / 100);
			yStride = yStride * (value.calcSize / 100);
		} else {
			xStride = xStride * (value.calcSize * getSizeScale() / 100);
			yStride = yStride * (value.calcSize * getSizeScale() / 100);
		}

		// moving again
		oX = oX + (xStrideSource - xStride) / 2;
		zchart = zchart + (yStrideSource - yStride) / 2;
		// Octagon corner cuts along X and along Z.
		final double zSpacerDiff = xStride * xSpacerRatio;
		final double zSpacer = yStride * zSpacerRatio;
		// Goal height on the same scale as the bars.
		final double topHeight = getCY(value.calcGoal, value.dataSet);


		// Slot layout: 1 to 6, 13 and 14 the top octagon; 7 to 12, 15 and 16 the bottom octagon at
		// 0.1; 0 the base at y 0; 20 to 23 the base and 30 to 33 the top rectangle; 35 to 38 the
		// goal rectangle; 40 to 47 the goal octagon; the other slots stay null.
		A3DPoint p[] = new A3DPoint[48];

		p[0] = new A3DPoint((oX), 0, (zchart));
		p[1] = new A3DPoint((oX), 0.1
			+ prevYValue, (zchart + zSpacer));
		p[2] = new A3DPoint((oX + zSpacerDiff),
			0.1 + prevYValue, (zchart));
		p[3] = new A3DPoint(((oX + xStride)
			- zSpacerDiff), 0.1
			+ prevYValue, (zchart));
		p[4] = new A3DPoint(((oX + xStride)),
			0.1 + prevYValue, (zchart + zSpacer));
		p[5] = new A3DPoint(((oX + xStride)),
			0.1 + prevYValue,
			(zchart + yStride) - zSpacer);
		p[6] = new A3DPoint(((oX + xStride)
			- zSpacerDiff), 0.1
			+ prevYValue, (zchart + yStride));
		p[13] = new A3DPoint((oX + zSpacerDiff),
			0.1 + prevYValue,
			(zchart + yStride));
		p[14] = new A3DPoint((oX),
			0.1 + prevYValue,
			((zchart + yStride) - zSpacer));

		p[7] = new A3DPoint((oX), (0.1),
			(zchart + zSpacer));
		p[8] = new A3DPoint((oX + zSpacerDiff), (0.1),
			(zchart));
		p[9] = new A3DPoint(((oX + xStride) - zSpacerDiff),
			(0.1), (zchart));
		p[10] = new A3DPoint(((oX + xStride)), (0.1),
			(zchart + zSpacer));
		p[11] = new A3DPoint(((oX + xStride)), (0.1),
			(zchart + yStride) - zSpacer);
		p[12] = new A3DPoint(((oX + xStride)
			- zSpacerDiff), (0.1), (zchart + yStride));
		p[15] = new A3DPoint((oX + zSpacerDiff),
			(0.1), (zchart + yStride));
		p[16] = new A3DPoint((oX), (0.1), ((zchart + yStride)
			- zSpacer));
		// filling side for goal
		p[35] = new A3DPoint(oX, 0.1 + topHeight, zchart);
		p[36] = new A3DPoint((oX + xStride), 0.1 + topHeight, zchart);
		p[37] = new A3DPoint((oX + xStride), 0.1 + topHeight, zchart + yStride);
		p[38] = new A3DPoint(oX, 0.1 + topHeight, zchart + yStride);

		p[40] = new A3DPoint((oX), 0.1 + topHeight, (zchart + zSpacer));
		p[41] = new A3DPoint((oX + zSpacerDiff), 0.1 + topHeight, (zchart));
		p[42] = new A3DPoint(((oX + xStride) - zSpacerDiff), 0.1 + topHeight, (zchart));
		p[43] = new A3DPoint(((oX + xStride)), 0.1 + topHeight, (zchart + zSpacer));
		p[44] = new A3DPoint(((oX + xStride)), 0.1 + topHeight, (zchart + yStride) - zSpacer);
		p[45] = new A3DPoint(((oX + xStride) - zSpacerDiff), 0.1 + topHeight, (zchart + yStride));
		p[46] = new A3DPoint((oX + zSpacerDiff), 0.1 + topHeight, (zchart + yStride));
		p[47] = new A3DPoint((oX), 0.1 + topHeight, ((zchart + yStride) - zSpacer));

		// filling side for single bar
		p[30] = new A3DPoint((oX),
			0.1 + prevYValue, (zchart));
		p[31] = new A3DPoint((oX + xStride),
			0.1 + prevYValue, (zchart));
		p[32] = new A3DPoint((oX + xStride),
			0.1 + prevYValue, (zchart + yStride));
		p[33] = new A3DPoint((oX),
			0.1 + prevYValue, (zchart + yStride));

		p[20] = new A3DPoint(oX, 0.1, zchart);
		p[21] = new A3DPoint((oX + xStride), 0.1, zchart);
		p[22] = new A3DPoint((oX + xStride), 0.1, zchart + yStride);
		p[23] = new A3DPoint(oX, 0.1, zchart + yStride);

		A3DSpace.ChartEntryIF ce = null;

		BarStyle style = barStyle;
		// Default lets the value's barType name a style, matched case-sensitively; an unknown name
		// clears barType, so later passes skip it.
		if (barStyle == BarStyle.Default) {
			if (value.barType != null && value.barType.length() > 0 && BarStyle.BarStacked
				!= barStyle) {
				try {
					BarStyle bs = BarStyle.valueOf(value.barType);
					if (bs != null)
						style = bs;
				} catch (Exception e) {
					value.barType = null;
				}
			}
		}

		double tScr = prevYValue;
		boolean needNewRibbonTop = false;
		boolean needNewRibbonGoal = false;
		A3DSpace.ChartEntryIF dot = null;
		switch (style) {
			// Octagonal bar with its goal and floating head.
			case Bar:
				ce = new ChartBar(space, p, color, colorLine, barX, barZ, value.dataSet,
						prevYValue);
				ce.setGoal(topHeight, value.getColorGoal());
				((ChartBar) ce).setFloatingHead(true);
				my3D.addChartEntry(ce);
				break;
			case BarStacked:
				// Positive values, or zero after a non-negative one, stack on the positive top:
				// every point is lifted by that top and moved to the front row so all rows of a
				// column share one pillar; heights 3 then 5 put the second bar from 3 up to 8.
				if (prevYValue > 0 || prevYValue == 0 && getLimitValues(value.dataSet).prevYValue >= 0) {
					if (p != null) {
						for (A3DPoint p1 : p) {
							if (p1 != null) {
								p1.add(0, getLimitValues(value.dataSet).prevYPos, -zchart + 0.1 + barZSpacer + ((yStrideSource - yStride) / 2));
							}
						}
					}
					getLimitValues(value.dataSet).prevYPos += prevYValue;
					tScr = getLimitValues(value.dataSet).prevYPos;
				} else if (prevYValue < 0 || prevYValue == 0 && getLimitValues(value.dataSet).prevYValue < 0) {
					for (A3DPoint p1 : p) {
						if (p1 != null) {
							p1.add(0, getLimitValues(value.dataSet).prevYNeg, -zchart + 0.1 + barZSpacer + ((yStrideSource - yStride) / 2));
						}
					}

					getLimitValues(value.dataSet).prevYNeg += prevYValue;
					tScr = getLimitValues(value.dataSet).prevYNeg;
				}
				ce = new ChartBar(space, p, color, colorLine, barX, barZ, value.dataSet, prevYValue, tScr);
				my3D.addChartEntry(ce);
				getLimitValues(value.dataSet).prevYValue = prevYValue;
				ce.setGoal(topHeight, value.getColorGoal());
				break;
			case Ribbon:
				// Ribbon top edge: the bar's center line, at a quarter and three quarters of its
				// depth.
				p[4] = new A3DPoint((((oX + xStride / 2))),
					0.1 + prevYValue, zchart + (yStride / 4 * 1));
				p[5] = new A3DPoint(((oX + xStride / 2)),
					0.1 + prevYValue, zchart + (yStride / 4 * 3));

				space.setPolygonEdges(true);
				getLimitValues(value.dataSet).prevTop = getLimitValues(value.dataSet).prevTops.get(barZ);
				// No earlier top in this row: a new holder is started and the ribbon is queued
				// without a previous edge, so it has no segment to draw.
				if (getLimitValues(value.dataSet).prevTop == null || getLimitValues(value.dataSet).prevTop.b == null) {
					getLimitValues(value.dataSet).prevTop = new PrevTop();
					my3D.setColor(color.brighter());
					ce = new ChartRibon(space, p[0], p[4], p[5], null,
									barX, barZ, value.dataSet, color, colorLine);
					my3D.addChartEntry(ce);
				} else {
					ce = new ChartRibon(space, p[0], p[4], p[5],
									getLimitValues(value.dataSet).prevTop, barX, barZ,
									value.dataSet, color, colorLine, value.thickness);
					my3D.addChartEntry(ce);
				}
				getLimitValues(value.dataSet).prevTop.a = p[4];
				getLimitValues(value.dataSet).prevTop.b = p[5];
				getLimitValues(value.dataSet).prevTop.barX = barX;
				getLimitValues(value.dataSet).prevTop.barZ = barZ;
				getLimitValues(value.dataSet).prevTop.color = color;

				// Read before the put below, so it is true only for the first point of a row; that
				// case falls through to Dot and shows a dot until a second point arrives and
				// removes it.
				needNewRibbonTop = getLimitValues(value.dataSet).prevTops.get(Integer.valueOf(barZ)) == null;
				if (!needNewRibbonTop) {
					A3DSpace.ChartEntryIF prevDot = getLimitValues(value.dataSet).dotsForRibbon.get(barZ);
					if (prevDot != null) {
						my3D.removeChartEntry(prevDot);
						getLimitValues(value.dataSet).dotsForRibbon.remove(Integer.valueOf(barZ));
					}
				}
				getLimitValues(value.dataSet).prevTops.put(barZ, getLimitValues(value.dataSet).prevTop);
				// A goal gets its own wire-frame ribbon, tracked in prevGoals and
				// dotsForRibbonGoal in the same way.
				if (topHeight != 0) {
					p[0].y = topHeight;
					p[4] = new A3DPoint((((oX + xStride / 2))),
						0.1 + topHeight, zchart + (yStride / 4 * 1));
					p[5] = new A3DPoint(((oX + xStride / 2)),
						0.1 + topHeight, zchart + (yStride / 4 * 3));
					getLimitValues(value.dataSet).prevGoal = getLimitValues(value.dataSet).prevGoals.get(barZ);
					if (getLimitValues(value.dataSet).prevGoal == null || getLimitValues(value.dataSet).prevGoal.b == null) {
						getLimitValues(value.dataSet).prevGoal = new PrevTop();
						my3D.setColor(color.brighter());
						ce = new ChartRibon(space, p[0], p[4], p[5],
										null, barX, barZ, value.dataSet, color, colorLine);
						((ChartRibon) ce).setWireFrame(true);
						my3D.addChartEntry(ce);
					} else {
						ce = new ChartRibon(space, p[0], p[4], p[5],
										getLimitValues(value.dataSet).prevGoal, barX, barZ,
										value.dataSet, color, colorLine, value.thickness);
						((ChartRibon) ce).setWireFrame(true);
						my3D.addChartEntry(ce);
					}

					getLimitValues(value.dataSet).prevGoal.a = p[4];
					getLimitValues(value.dataSet).prevGoal.b = p[5];
					getLimitValues(value.dataSet).prevGoal.barX = barX;
					getLimitValues(value.dataSet).prevGoal.barZ = barZ;
					getLimitValues(value.dataSet).prevGoal.color = color;

					needNewRibbonGoal = getLimitValues(value.dataSet).prevGoals.get(Integer.valueOf(barZ)) == null;
					if (!needNewRibbonGoal) {
						A3DSpace.ChartEntryIF prevDot = getLimitValues(value.dataSet).dotsForRibbonGoal.get(barZ);
						if (prevDot != null) {
							my3D.removeChartEntry(prevDot);
							getLimitValues(value.dataSet).dotsForRibbonGoal.remove(Integer.valueOf(barZ));
						}
					}
					getLimitValues(value.dataSet).prevGoals.put(barZ, getLimitValues(value.dataSet).prevGoal);
				}

				// Rows that already have a segment end here; otherwise the code falls through to
				// add the single-point dots.
				if (!needNewRibbonTop && !needNewRibbonGoal) {
					break;
				}
			case Dot:
				// The dot radius is half the depth, at least 0.02.
				p[4] = new A3DPoint((((oX + xStride / 2))),
					0.1 + prevYValue, zchart + zSpacer);
				p[5] = new A3DPoint(((oX + xStride / 2)),
					0.1 + prevYValue, (zchart + yStride) - zSpacer);

				p[0].y = prevYValue;
				dot = new ChartDot(my3D, prevYValue, p[0], p[4], p[5],
					Math.max((yStride / 4 * 2), 0.02), barX, barZ, value.dataSet, color,
					colorLine);
				dot.setSize(value.calcSize);
				((ChartDot) dot).setGoal(value.calcGoal, value.calcColor);
				// In the ribbon fall-through the dot is remembered for removal; in Dot style it
				// becomes the entry ce.
				if (needNewRibbonTop) {
					getLimitValues(value.dataSet).dotsForRibbon.put(barZ, dot);
					my3D.addChartEntry(dot);
				} else if (!needNewRibbonGoal) {
					ce = dot;
					dot = null;
					my3D.addChartEntry(ce);
				}

				// The goal dot is a wire frame at goal height, handled the same way.
				if (topHeight != 0) {
					p[4] = new A3DPoint((((oX + xStride / 2))),
						0.1 + topHeight, zchart + zSpacer);
					p[5] = new A3DPoint(((oX + xStride / 2)),
						0.1 + topHeight, (zchart + yStride) - zSpacer);

					p[0].y = topHeight;
					dot = new ChartDot(my3D, topHeight, p[0], p[4], p[5],
						Math.max((yStride / 4 * 2), 0.02), barX, barZ, value.dataSet,
						color,
						colorLine);
					dot.setWireFrame(true);
					dot.setSize(value.calcSize);
					((ChartDot) dot).setGoal(value.calcGoal, value.calcColor);

					if (needNewRibbonGoal) {
						getLimitValues(value.dataSet).dotsForRibbonGoal.put(barZ, dot);
						my3D.addChartEntry(dot);
					} else if (!needNewRibbonTop) {
						ce = dot;
						dot = null;
						my3D.addChartEntry(ce);
					}
				}
				break;
			// Default and BarRectangular get the square bar.
			default:
				ce = new ChartBarSquare(space, p, color, colorLine, barX, barZ, value.dataSet, prevYValue);
				ce.setGoal(topHeight, value.getColorGoal());
				((ChartBarSquare) ce).setFloatingHead(true);
				my3D.addChartEntry(ce);
		}


		// The label is the formatted value, or linkedAs when given, plus " / goal" when there is a
		// goal.
		if (enableValueLabels && ce != null) {
			String toView = "";
			if (linkedAs != null) {
				toView = linkedAs;
			} else {
				toView = value.getFormattedY(getYFormatter());
			}
			String viewGoal = "";
			if (value.getGoal(true) != 0) {
				viewGoal = value.getFormattedGoal(getYFormatter());
				if (viewGoal != null && !viewGoal.isEmpty())
					toView = toView + " / " + viewGoal;
			}


			g.setColor(color.brighter().brighter());
			int fh = metrics.getHeight();
			int fontWidth = (int) metrics.getStringBounds(toView, g).getWidth();
			// 2D: the label box is rotated 90 degrees above the bar, and stacked labels sit at the
			// running top.
			if (mode2d3d == 2) {
				Point pp;
				if (barStyle == BarStyle.BarStacked) {
					final double sign = Math.signum(getMaxYValue());
					pp = space.onScreen(new A3DPoint((oX + xStride / 2),
							0.1 + tScr - zSpacerDiff, sign != Math.signum(getMinYValue()) && getMaxYValue() != 0 && getMinYValue() != 0 ? 0 : 0));
				} else {
					pp = space.onScreen(new A3DPoint(oX,
							0.1 + prevYValue + zSpacerDiff, zchart));
					if (prevYValue < 0)
						pp.y += fh;
				}
				int[] x = new int[]{pp.x + fh, pp.x, pp.x, pp.x + fh};
				int[] y = new int[]{pp.y - fh, pp.y - fh, pp.y - fontWidth - fh * 2, pp.y - fontWidth - fh * 2};
				A3DSpace.ChartValue lbl = my3D.new ChartValue(my3D, toView, pp, x, y, textColor, fontHeight, 90.0);
				ce.setChartValue(lbl);
				if (dot != null)
					dot.setChartValue(lbl);
			} else {
				// the effective style of this bar decides the label layout here
				if (style == BarStyle.BarStacked) {
					// Stacked labels sit at the stack top.
					final double sign = Math.signum(getMaxYValue());
					Point pp = space.onScreen(new A3DPoint((oX + xStride / 2),
							0.1 + tScr - zSpacerDiff, sign != Math.signum(getMinYValue()) && getMaxYValue() != 0 && getMinYValue() != 0 ? 0.1 : 0.1));
					int[] x = new int[]{pp.x - 2, pp.x - 2, pp.x + fontWidth + 2, pp.x + fontWidth + 2};
					int[] y = new int[]{pp.y + 2, pp.y - fh, pp.y - fh, pp.y + 2};
					A3DSpace.ChartValue lbl = my3D.new ChartValue(my3D, toView, pp, x, y, gridColor, textColor, fontWidth);
					ce.setChartValue(lbl);
					if (dot != null)
						dot.setChartValue(lbl);
				} else {
					// Label box centered on the bar top in 3D.
					Point pp = space.onScreen(new A3DPoint((oX + xStride / 2),
							0.1 + prevYValue + zSpacerDiff, zchart));
					int[] x = new int[]{pp.x - 2, pp.x - 2, pp.x + fontWidth + 2, pp.x + fontWidth + 2};
					int[] y = new int[]{pp.y + 2, pp.y - fh, pp.y - fh, pp.y + 2};
					A3DSpace.ChartValue lbl = my3D.new ChartValue(my3D, toView, pp, x, y, gridColor, textColor, fontWidth);
					ce.setChartValue(lbl);
					if (dot != null)
						dot.setChartValue(lbl);
				}
			}
		}
	}

  /**
   * more complex fillRibon
   */
  private final class ChartRibon
      extends
      A3DSpace.ChartEntry
  {
    /**
     * point0 is the base, point1 and point2 the current top edge, point3 and next_point0 the
     * previous segment's b and a.
     */
    A3DPoint point0, point1, point2, point3;
    int barX, barZ;
    int prevBarX, prevBarZ;
    PrevTop prevTop;
    Color prevColor;
    double lineThickness;

    /**
     * Connecting prevTop and the current top
     * @param pt prevTop or null ...will find a prevTop on draw
     * @param baridx my x index
     * @param baridz my z index
     * @param dsidx my dataset index
     * @param c top color
     * @param c2 base color
     */
    public ChartRibon(A3DSpace a3d, A3DPoint p1, A3DPoint p2, A3DPoint p3,
                      PrevTop pt,
                      int baridx, int baridz,
                      int dsidx,
                      Color c, Color c2)
    {
      this(a3d, p1, p2, p3, pt, baridx, baridz, dsidx, c, c2, 100);
    }

    /**
     * Connecting prevTop and the current top
     * @param pt prevTop or null ...will find a prevTop on draw
     * @param baridx my x index
     * @param baridz my z index
     * @param dsidx my dataset index
     * @param c top color
     * @param c2 base color
     * @param lineThick %of 1 (Default 100)
     */
    public ChartRibon(A3DSpace a3d, A3DPoint p1, A3DPoint p2, A3DPoint p3,
                      PrevTop pt,
                      int baridx, int baridz,
                      int dsidx,
                      Color c, Color c2, double lineThick)
    {
      super(barChartValues, dsidx);
      a3DSpace = a3d;
      point0 = p1;
      point1 = p2;
      point2 = p3;

      if (pt == null)
      { //match the previous tag when drawn
        // At construction prevTop is still null, so a ribbon without pt gets no previous edge.
        pt = prevTop;
      }
      else
      { //dup the prev top
        prevTop = new PrevTop(pt);
      }
      if (pt != null)
      {
        point3 = pt.b;
        next_point0 = pt.a;
        prevBarX = pt.barX;
        prevBarZ = pt.barZ;
      }
      barX = baridx;
      barZ = baridz;
      color = c;
      color1 = c2;
      lineThickness = lineThick;
    }

    A3DPoint next_point0;

    public double getZ()
    {
      A3DPoint p = a3DSpace.viewTransform(point0);
      return p.z;
    }

    public double getX()
    {
      A3DPoint p = a3DSpace.viewTransform(point0);
      return p.x;
    }

    //heights are measured from the base level 0.1
    public double getY()
    {
      // Height above the base averaged over both edges, with edges on opposite sides counted as 0:
      // heights 0.3 and 0.1 give 0.2, heights 0.3 and -0.1 give 0.
      if (point3 == null)
      {
        return point2.y - 0.1;
      }
      else
      {
        if ( (point2.y - 0.1) *
            (point3.y - 0.1) < 0)
        { //treat as equals
          return 0;
        }
      }
      return ( (point2.y - 0.1) + (point3.y - 0.1)) / 2;
    }

    //intersection of the line through a and b with the base level y = 0.1
    private A3DPoint getPointAt0Y(A3DPoint a, A3DPoint b)
    {
      A3DPoint p;
      if (b.y - a.y == 0)
      { //zero slope!
        p = new A3DPoint(b.x, 0.1, a.z);
      }
      else
      {
        // Solves y = a.y + m(x - a.x) for y = 0.1: a = (0.2, 0.3) and b = (0.4, -0.1) give m = -2
        // and x = 0.3.
        double y = b.y - a.y;
        double x = (b.x - a.x);
        double m;

        if (x != 0)
        {
          m = y / x;
        }
        else
        {
          m = 0;
        }
        y = -(a.y - 0.1 - m * (a.x));
        x = y / m;
        p = new A3DPoint(x, 0.1, a.z);
      }
      return p;
    }

    /**
     * For a segment crossing the base, returns the quad on the side given by sign: -1 for the part
     * next to the previous bar, 1 for the part next to this one.
     */
    private int getSplitedRibon(A3DPoint[] rr, int sign)
    {
      if (sign < 0)
      { //think of the facing side, all points are upside down
        if (point1.y - 0.1 < 0)
        {
          rr[0] = getPointAt0Y(point1, next_point0);
          rr[1] = getPointAt0Y(point2, point3);
          rr[2] = point3;
          rr[3] = next_point0;
          return -1;
        }

        rr[0] = point1;
        rr[1] = point2;
        rr[2] = getPointAt0Y(point2, point3);
        rr[3] = getPointAt0Y(point1, next_point0);
        return 1;
      }

      if (point1.y - 0.1 > 0)
      {
        rr[0] = getPointAt0Y(point1, next_point0);
        rr[1] = getPointAt0Y(point2, point3);
        rr[2] = point3;
        rr[3] = next_point0;
        return -1;
      }

      rr[0]
          = point1;
      rr[1]
          = point2;
      rr[2]
          = getPointAt0Y(point2, point3);
      rr[3]
          = getPointAt0Y(point1, next_point0);
      return 1;
    }

    public void draw(int viewHigh)
    {
      if (barX == 0)
      { //first point is in the center
        return;
      }

      // Zero means the segment crosses the base and must be split.
      double dy = getY();

      int splitBar = 0;
      A3DPoint p0, p1, p2, p3; //everychance to change them

      if (dy == 0)
      { //split
        A3DPoint[] r = new A3DPoint[4];
        splitBar = getSplitedRibon(r, viewHigh);
        p0 = r[0];
        p1 = r[1];
        p2 = r[2];
        p3 = r[3];
      }
      else
      {
        p0 = point1;
        p1 = point2;
        p2 = point3;
        p3 = next_point0;
      }
      // Drawn only in the flush whose side matches, as with bars, and only when a previous edge
      // exists.
      if ( ( (dy == 0) || (viewHigh == 0) ||
            (dy < 0 && viewHigh > 0) ||
            (dy > 0 && viewHigh < 0)
            ) && (p2 != null)
          )
      { //axis or ontheface
        double dy2 = 0;
        if (prevTop != null)
        {
        }

        if (color == null)
        {
          color = Color.red;
        }
        Color topColor = color.brighter();
        a3DSpace.setColor(topColor);
        if (useLight)
        {
          a3DSpace.setGradientPaint(topColor);
        }

        if (debugView)
        {
          if (dy2 > 0)
          {
            a3DSpace.setColor(Color.gray);
          }
        }

        // lineThickness is a percentage of one pixel, so the default 100 gives 1.0.
        float thickness = (float) (lineThickness / 100);
        Stroke oldStroke = ( (Graphics2D) a3DSpace.getGC()).getStroke();
        if (thickness > 0)
        {
          ( (Graphics2D) a3DSpace.getGC()).setStroke(new BasicStroke(thickness,
              BasicStroke.CAP_ROUND,
              BasicStroke.JOIN_BEVEL));
        }

        // Unsplit segments span both bars' indexes; each split half carries the indexes of the bar
        // it touches.
        if (splitBar == 0)
        {
          a3DSpace.fillRibon(p0, p1, p2, p3, barX, barZ, dataSet,
                             prevBarX, prevBarZ,
                             !wireFrame);
          if (!wireFrame)
          {
            a3DSpace.drawLine(p1, p2); //draw a line on top edge
          }
        }
        else if (splitBar < 0)
        {
          a3DSpace.fillRect(p0, p1, p2, p3, prevBarX, prevBarZ, dataSet,
                            -1, -1,
                            !wireFrame //fill hidden face
                            );
          if (!wireFrame)
          {
            a3DSpace.drawLine(p1, p2); //draw a line on top edge
          }
        }
        else
        {

          a3DSpace.fillRect(p0, p1, p2, p3, barX, barZ, dataSet,
                            -1, -1,
                            !wireFrame
                            );
          if (!wireFrame)
          {
            a3DSpace.drawLine(p1, p2); //draw a line on top edge
          }
        }

        ( (Graphics2D) a3DSpace.getGC()).setStroke(oldStroke);

        prevTop = new PrevTop();
        prevTop.a = p0;
        prevTop.b = p1;
        prevTop.barX = barX;
        prevTop.barZ = barZ;
      }
    }

  }

  private final class ChartDot
      extends A3DSpace.ChartEntry
  {
    A3DPoint point0; //center
    A3DPoint point1; //edge p1
    A3DPoint point2; //edge p2
    double y;
    double radius;
    int barX, barZ;
    A3DPoint goal0; //goal center
    A3DPoint goal1; //edge p1
    A3DPoint goal2; //edge p2

    /**
     * Convenience constructor without a face color.
     */
    public ChartDot(A3DSpace a3d, double y, A3DPoint p1, A3DPoint p2, A3DPoint p3,
                    double rad,
                    int baridx, int baridz,
                    int dsidx,
                    Color c)
    {
      this(a3d, y, p1, p2, p3, rad, baridx, baridz, dsidx, c, null);
    }

    public ChartDot(A3DSpace a3d, double y, A3DPoint p1, A3DPoint p2, A3DPoint p3,
                    double rad,
                    int baridx, int baridz,
                    int dsidx,
                    Color c, Color face)
    {
      super(barChartValues, dsidx);
      a3DSpace = a3d;
      point0 = p1;
      point1 = p2;
      point2 = p3;
      this.y = y;
      radius = rad;
      barX = baridx;
      barZ = baridz;
      color = c;
      color1 = face;
      // Goal points default to the dot's own points until setGoal replaces them.
      goal0 = point0;
      goal1 = point1;
      goal2 = point2;

    }

    public void setGoal(A3DPoint g0, A3DPoint g1, A3DPoint g2)
    {
      goal0 = g0;
      goal1 = g1;
      goal2 = g2;
    }

    public double getZ()
    {
      A3DPoint p = a3DSpace.viewTransform(point0);
      return p.z;
    }

    public double getY()
    {
      return y;
    }

    public double getX()
    {
      A3DPoint p = a3DSpace.viewTransform(point0);
      return p.x;
    }

    public void draw(int viewHigh)
    {
      // Same side rule as the bars; a wire frame dot uses the goal color.
      if ( (y == 0) || (viewHigh == 0) ||
          (y > 0 && viewHigh < 0) ||
          (y < 0 && viewHigh > 0))
      {
        if (wireFrame)
        {
          a3DSpace.setColor(goalColor);
          a3DSpace.fillDot(point1, point2, radius, barX, barZ, dataSet,
                           false,false);
        }
        else
        {
          a3DSpace.setColor(color);
          a3DSpace.fillDot(point1, point2, radius, barX, barZ, dataSet,
                           false);

        }

      }
    }
  }

  /**
   * Octagonal bar drawn from queueBar's point array: eight side faces, top or bottom, the goal
   * octagon and the floating head.
   */
  private class ChartBarOcto
      extends A3DSpace.ChartEntry
  {
    protected double y; //top
    protected double prevY;
    protected A3DPoint[] points;

    protected int barX, barZ;

    public ChartBarOcto(A3DSpace a3d, A3DPoint[] pts, Color c, int baridx
                           , int baridz, int dsidx,
                           double val)
    {
      this(a3d, pts, c, (Color) null, baridx, baridz, dsidx, val);
    }

    public ChartBarOcto(A3DSpace a3d, A3DPoint[] pts, Color c,
                           Color c2, int baridx, int baridz,
                           int dsidx, double val)
    {
      this(a3d, pts, c, c2, baridx, baridz, dsidx, val, 0);
    }

    public ChartBarOcto(A3DSpace a3d, A3DPoint[] pts, Color c,
                           int baridx, int baridz, int dsidx, double val,
                           double preval)
    {
      this(a3d, pts, c, null, baridx, baridz, dsidx, val,preval);
    }

    public ChartBarOcto(A3DSpace a3d, A3DPoint[] pts, Color c,
                           Color c2,
                           int baridx, int baridz,
                           int dsidx, double val, double preval)
    {
      super(barChartValues, dsidx);
      a3DSpace = a3d;
      // clone copies the array but not the points it holds.
      points = pts.
          clone();
      color = c;
      color1 = c2;
      barX = baridx;
      barZ = baridz;
      y = val;
      prevY = preval;
    }

    public double getZ()
    {
      A3DPoint p = a3DSpace.viewTransform(points[0]);
      return p.z;
    }

    public double getY()
    {
      return y;
    }

    public double getX()
    {
      A3DPoint p = a3DSpace.viewTransform(points[2]);
      return p.x;
    }

    /**
     * Debug text with the screen positions of two top and two bottom corners.
     */
    public String toString()
    {
      Point p2 = a3DSpace.onScreen(points[2]);
      Point p3 = a3DSpace.onScreen(points[3]);
      Point p8 = a3DSpace.onScreen(points[8]);
      Point p9 = a3DSpace.onScreen(points[9]);

      return "ChartBar (" + barX + "," + barZ + "=" + y + ")"
          + " r2[" + p2.x + "," + p2.y + "]"
          + " r3[" + p3.x + "," + p3.y + "]"
          + " r8[" + p8.x + "," + p8.y + "]"
          + " r9[" + p9.x + "," + p9.y + "]"
          + " color(" + color.getRed()
          + "," + color.getGreen()
          + "," + color.getBlue()
          + ") "
          + super.
          toString();
    }

    public void draw(int viewHigh)
    {
      Paint p = ( (Graphics2D) a3DSpace.getGC()).getPaint();

      // Draws only in the flush whose side matches its value's sign.
      if ( (y == 0) || (viewHigh == 0) ||
          (y > 0 && viewHigh < 0) ||
          (y < 0 && viewHigh > 0)
          )
      {

        Point r2 = a3DSpace.onScreen(points[
                                     2]);
        Point r3 = a3DSpace.onScreen(points[
                                     3]);
        Point r8 = a3DSpace.onScreen(points[
                                     8]);
        Point r9 = a3DSpace.onScreen(points[
                                     9]);

        DecimalFormat df4 = new DecimalFormat(" 0.0000;-0.0000");
        DecimalFormat df2 = new DecimalFormat("00");

        a3DSpace.setPolygonEdges(false);

        float hsb[] = new float[3];
        Color c = color;
        if (c == null)
        {
          c = color;
        }

        Color.RGBtoHSB(c.getRed(), c.getGreen(),
                       c.getBlue(), hsb);

        int degree = a3DSpace.degreeY;
        if (degree < 0)
        {
          degree += 360;
        }
        // Shading per face, darkest at index 0, with the top brighter.
        Color colors[] = new Color[6];
        colors[0] = c.darker().darker().darker();
        colors[1] = c.darker();
        colors[2] = c;
        colors[3] = c.darker();
        colors[4] = c.darker().darker();
        colors[5] = c.brighter();

        // The floating head is added before the bar when seen from above and after it otherwise,
        // so it overlaps the bar the right way.
        if (enableFloatingDots && BarChart.this.degreeX > 0)
        {
          //target center under the ribbon if visable
          addFloatingHead(points[32], points[30],
                          barX, getZOrdered(barZ), dataSet,
                          y == 0);
        }

        // The goal octagon is drawn before and again after the bar, so it shows both behind and
        // over it.
        if (hasGoal)
        {
          if (fillGoal)
          {
            a3DSpace.setColor(goalColor);
            a3DSpace.fillOcto(points[40],
                              points[41],
                              points[42],
                              points[43],
                              points[44],
                              points[45],

                              points[46],
                              points[47],

                              barX, barZ, dataSet);
          }
          a3DSpace.setColor(goalColor);
          a3DSpace.drawOcto(points[40],
                            points[41],
                            points[42],
                            points[43],
                            points[44],
                            points[45],

                            points[46],
                            points[47],

                            barX, barZ, dataSet);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[0]);
          // Each face is filled only when the Y angle turns it toward the viewer; the face
          // 5-6-12-11 from 45 up to 210 degrees.
          drawFace(degree >= 45 && degree < 210,
                   null, points[5], points[6], points[12],
                   points[11], barX, barZ);
        }
        else
        {
          drawFace(degree >= 45 && degree < 210,
                   colors[0], points[5], points[6], points[12],
                   points[11], barX, barZ);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[1]);
          drawFace(!
                   (degree > 45 && degree <= 215),
                   null, points[1], points[2], points[8],
                   points[7], barX, barZ);
        }
        else
        {
          drawFace(!
                   (degree > 45 && degree <= 215),
                   colors[1], points[1], points[2], points[8],
                   points[7], barX, barZ);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[2]);
          drawFace(!
                   (degree > 90 && degree < 270),
                   null, points[2], points[3], points[9],
                   points[8], barX, barZ);
        }
        else
        {
          drawFace(!
                   (degree > 90 && degree < 270),
                   c, points[2], points[3], points[9],
                   points[8], barX, barZ);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[3]);
          drawFace(!
                   (degree < 315 && degree > 125),
                   null, points[3], points[4], points[10],
                   points[9], barX, barZ);
        }
        else
        {
          drawFace(!
                   (degree < 315 && degree > 125),
                   colors[3], points[3], points[4], points[10],
                   points[9], barX, barZ);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[4]);
          drawFace(!
                   (degree > 180),
                   null, points[4], points[5], points[11],
                   points[10], barX, barZ);
        }
        else
        {
          drawFace(!
                   (degree > 180),
                   colors[4], points[4], points[5], points[11],
                   points[10], barX, barZ);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[4]);
          drawFace(degree >= 180,
                   null, points[14], points[1], points[7],
                   points[16], barX, barZ);
        }
        else
        {
          drawFace(degree >= 180,
                   colors[4], points[14], points[1], points[7],
                   points[16], barX, barZ);
        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[3]);
          drawFace(degree >= 125 && degree <= 315,
                   null, points[13], points[14], points[16],
                   points[15], barX, barZ);
        }
        else
        {
          drawFace(degree >= 125 && degree <= 315,
                   colors[3], points[13], points[14], points[16],
                   points[15], barX, barZ);

        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[2]);
          drawFace(degree >= 90 && degree <= 270,
                   null, points[6], points[13], points[15],
                   points[12], barX, barZ);
        }
        else
        {
          drawFace(degree >= 90 && degree <= 270,
                   c, points[6], points[13], points[15],
                   points[12], barX, barZ);

        }

        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[5]);
        }
        else
        {
          a3DSpace.setColor(colors[5]);
        }
        // viewHigh tells which side of the top is seen; the value's sign is inverted between 90
        // and 270 degrees so that top or bottom is picked the same way for negative bars.
        int d45 = a3DSpace.viewHigh();
        int d = 0;
        double yy = y;
        if (degree > 90 && degree <= 270)
        {
          yy = -y;
        }
        if (yy > 0)
        {
          if (d45 >= d)
          {
            paintTop();
          }
          if (yy >= 0 && d45 < d)
          {
            paintBottom();
          }
        }
        else if (yy < 0)
        {
          if (d45 >= d)
          {
            paintBottom();
          }
          if (d45 < d)
          {
            paintTop();
          }
        }
        else if (yy == 0)
        { //split into top or bottom
          if (d45 > 0 && prevY >= 0)
          { //just top
            paintTop();
          }
          else if (d45 < 0 && prevY < 0)
          {
            paintBottom();
          }
        }

        if (debugBarPoints)
        {
          a3DSpace.setColor(Color.black);
          for (int idx = 0; idx < points.length; idx++)
          {
            if (points[idx] != null) // unused slots stay null
            a3DSpace.drawString("r" + idx, points[idx]);
          }
        }
        if (hasGoal)
        {
          if (fillGoal)
          {
            a3DSpace.setColor(goalColor);
            if ( (y >= 0 && goal >= y && viewHigh != d45)
                || (y <= 0 && goal <= y && viewHigh != d45))
            {
              a3DSpace.setColor(goalColor);
              a3DSpace.fillOcto(points[40],
                                points[41],
                                points[42],
                                points[43],
                                points[44],
                                points[45],

                                points[46],
                                points[47],

                                barX, barZ, dataSet);
            }
          }
          a3DSpace.setColor(goalColor);
          a3DSpace.drawOcto(points[40],
                            points[41],
                            points[42],
                            points[43],
                            points[44],
                            points[45],

                            points[46],
                            points[47],

                            barX, barZ, dataSet);
        }

        if (enableFloatingDots && BarChart.this.degreeX <= 0)
        {
          //target center under the ribbon if visable
          addFloatingHead(points[32], points[30],
                          barX, getZOrdered(barZ), dataSet,
                          y == 0);
        }

      }
      ( (Graphics2D) a3DSpace.getGC()).setPaint(p);
    }

    /**
     * Fills the face only when front is true; debugNormals also draws its normal.
     */
    protected boolean drawFace(boolean front, Color c,
                               A3DPoint p0, A3DPoint p1, A3DPoint p2,
                               A3DPoint p3, int ix, int iz)
    {
      boolean split = false;

      A3DPoint normal = a3DSpace.normal(p0, p2, p1);
      new A3DPoint(normal);
      a3DSpace.viewTransform(normal);
      A3DPoint p6 = a3DSpace.viewTransform(p0);

      A3DPoint p7 = new A3DPoint(0.5, 0.5, 0);
      a3DSpace.viewTransform(p7);

      if (front)
      {
        if (c != null)
        {
          a3DSpace.setColor(c);
        }
//fill visable
        a3DSpace.fillRect(p0, p1, p2, p3, ix, iz, dataSet);
      }

      if (debugNormals)
      {
        a3DSpace.setColor(Color.green);

        a3DSpace.normalize(normal);
        a3DSpace.drawLine(p0,
                          p0.dup().add(normal.mul(.05)));
        a3DSpace.setColor(Color.red);

        double dx = a3DSpace.degreeX;
        double dy = a3DSpace.degreeY;
        double ca = Math.cos(Math.toRadians( -dx));
        double sa = Math.sin(Math.toRadians( -dx));
        double cb = Math.cos(Math.toRadians( -dy));
        double sb = Math.sin(Math.toRadians( -dy));
        Point pp = a3DSpace.perspectiveTransform(p6, true);
        Point pp1 = a3DSpace.perspectiveTransform(p7, true);
        a3DSpace.drawLine(pp.x, pp.y,
                          pp1.x, pp1.y);
      }

      return split;

    }

    /**
     * Top octagon at the bar's height.
     */
    protected void paintTop()
    {
//fill visable
      a3DSpace.fillOcto(
          points[1],
          points[2], points[3], points[4], points[5],
          points[6], points[13], points[14],
          barX, barZ, dataSet);
    }

    /**
     * Bottom octagon at the base.
     */
    protected void paintBottom()
    {
//fill visable
      a3DSpace.fillOcto(
          points[7],
          points[8], points[9], points[10], points[11],
          points[12], points[15], points[16],
          barX, barZ, dataSet);
    }
  }

    /**
     * Bar with a square footprint, using the rectangle slots of the same point array.
     */
    private class ChartBarSquare extends ChartBarOcto {
        public ChartBarSquare(A3DSpace my3D, A3DPoint[] r,
                Color color, int ix, int iz, int dataSet, double y) {
            this(my3D, r, color, null, ix, iz, dataSet, y);
        }

        public ChartBarSquare(A3DSpace my3D, A3DPoint[] r,
                Color color, Color color1, int ix, int iz, int dataSet, double y) {
            super(my3D, r, color, color1, ix, iz, dataSet, y);
        }

        public ChartBarSquare(A3DSpace my3D, A3DPoint[] r,
                Color color, int ix, int iz, int dataSet, double y, double goal) {
            this(my3D, r, color, null, ix, iz, dataSet, y, goal);
        }

        public ChartBarSquare(A3DSpace my3D, A3DPoint[] r,
                Color color, Color color1, int ix, int iz, int dataSet, double y, double goal) {
            super(my3D, r, color, color1, ix, iz, dataSet, y, goal);
        }

        @Override
        public void draw(int direction) {
            A3DPoint[] r = points; int ix = barX, iz = barZ;
            Paint painterSav = ((Graphics2D) a3DSpace.getGC()).getPaint();

            // only draw when the direction matches the sign of the value
            if (y == 0 || direction == 0 || y > 0 && direction < 0 || y < 0 && direction > 0) {
                a3DSpace.setPolygonEdges(false);
                float hsb[] = new float[3];
                Color colorTmp = color;
                // A bar without a color takes the chart color of its row, mapped for the current
                // mode.
                if (colorTmp == null) {
                    colorTmp = BarChart.this.barChartValues.getColor(0, BarChart.this.mode2d3d == 1
                            ? BarChart.this.getZOrdered(iz) : BarChart.this.barChartValues.getMappedZ(iz));
                }
                if (colorTmp == null) {
                    colorTmp = color;
                }
                Color.RGBtoHSB(colorTmp.getRed(), colorTmp.getGreen(), colorTmp.getBlue(), hsb);
                int degreeY = a3DSpace.degreeY;

                if (degreeY < 0) {
                    degreeY += 360;
                }
                Color colors[] = {
                    colorTmp.darker().darker().darker(),
                    colorTmp.darker(),
                    colorTmp,
                    colorTmp.darker(),
                    colorTmp.darker().darker(),
                    colorTmp.brighter() //color on top
                };
                if (BarChart.this.enableFloatingDots && BarChart.this.degreeX > 0) { // floating head drawn before the bar
                    if (BarChart.this.mode2d3d == 1) {
                        // floating head top
                        addFloatingHead(r[32], r[30], ix, BarChart.this.getZOrdered(iz), dataSet, y == 0);
                    } else {
                        int mIz = BarChart.this.barChartValues.getMappedZ(iz);
                        // floating head top
                        addFloatingHead(r[32], r[30], ix, mIz, dataSet, y == 0);
                    }
                }
                // Goal rectangle: its far edges are drawn before the bar and its near edges after
                // it.
                if (hasGoal) {
                    if (BarChart.this.fillGoal) {
                        a3DSpace.setColor(goalColor);
                        a3DSpace.fillRect(r[38], r[37], r[36], r[35],
                                ix, iz, dataSet);
                    }
                    a3DSpace.setColor(goalColor);
                    a3DSpace.drawLine(r[37], r[38]);
                    a3DSpace.drawLine(r[38], r[35]);
                    if (!BarChart.this.fillGoal) {
                        // make filled polygon transparent (better: NOT filling it) to be able to click on it
                        float opacitySav = a3DSpace.opacity;
                        a3DSpace.opacity = 0f;
                        a3DSpace.fillRect(r[38], r[37], r[36], r[35],
                                ix, iz, dataSet);
                        a3DSpace.opacity = opacitySav;
                    }
                }

                if (BarChart.this.useLight) {
                    a3DSpace.setGradientPaint(colors[2]);
                    // Front, right, left and back faces in turn, each drawn only when the Y angle
                    // turns it toward the viewer.
                    drawFace(degreeY <= 90 || degreeY >= 270, null, r[20], r[21], r[31], r[30], ix, iz);
                } else {
                    drawFace(degreeY <= 90 || degreeY >= 270, colorTmp, r[20], r[21], r[31], r[30], ix, iz);
                }

                if (BarChart.this.useLight) {
                    a3DSpace.setGradientPaint(colors[4]);
                    drawFace(degreeY <= 180, null, r[21], r[22], r[32], r[31], ix, iz);
                } else {
                    drawFace(degreeY <= 180, colors[4], r[21], r[22], r[32], r[31], ix, iz);
                }

                if (BarChart.this.useLight) {
                    a3DSpace.setGradientPaint(colors[4]);
                    drawFace(degreeY >= 180, null, r[23], r[20], r[30], r[33], ix, iz);
                } else {
                    drawFace(degreeY >= 180, colors[4], r[23], r[20], r[30], r[33], ix, iz);
                }

                if (BarChart.this.useLight) {
                    a3DSpace.setGradientPaint(colors[2]);
                    drawFace(degreeY >= 90 && degreeY <= 270, null, r[22], r[23], r[33], r[32], ix, iz);
                } else {
                    drawFace(degreeY >= 90 && degreeY <= 270, colorTmp, r[22], r[23], r[33], r[32], ix, iz);
                }

                if (BarChart.this.useLight) {
                    // The top gradient spans the screen box from the top corners' smallest to the
                    // base corners' largest coordinates.
                    float maxY = Float.MIN_VALUE;
                    float minY = Float.MAX_VALUE;
                    float maxX = Float.MIN_VALUE;
                    float minX = Float.MAX_VALUE;

                    for (int i = 0; i < 4; i++) {
                        Point p;
                        p = a3DSpace.onScreen(r[20 + i]);
                        if (p.x > maxX) {
                            maxX = p.x;
                        }
                        if (p.y > maxY) {
                            maxY = p.y;
                        }
                        p = a3DSpace.onScreen(r[30 + i]);
                        if (p.x < minX) {
                            minX = p.x;
                        }
                        if (p.y < minY) {
                            minY = p.y;
                        }
                    }
                    if (y < 0) {
                        a3DSpace.setGradientPaint(
                                A3DSpace.brighter(colors[5], 3),
                                colors[5],
                                new Point2D.Float(minX, minY),
                                new Point2D.Float(maxX, maxY)
                        );
                    } else {
                        a3DSpace.setGradientPaint(
                                A3DSpace.brighter(colors[5], 3),
                                colors[5],
                                new Point2D.Float(minX, minY),
                                new Point2D.Float(maxX, maxY)
                        );
                    }
                } else {
                    a3DSpace.setColor(colors[5]);
                }
                // Same top-or-bottom choice as ChartBarOcto.
                int top = a3DSpace.viewHigh(); // determines top side
                double topCalc = y;
                // flips top when rotated past 90 degrees
                if (degreeY > 90 && degreeY <= 270) {
                    topCalc =  -y;
                }
                if (topCalc > 0) { // positive value

                    if (top >= 0) {
                        paintTop();
                    }
                    if (topCalc >= 0 && top < 0) {
                        paintBottom();
                    }
                } else if (topCalc < 0) { // negative value

                    if (top >= 0) {
                        paintBottom();
                    }
                    if (top < 0) {
                        paintTop();
                    }
                } else if(topCalc == 0) {
                    if (top > 0 && prevY >= 0) {
                        paintTop();
                    } else if (top < 0 && prevY < 0) {
                        paintBottom();
                    }
                }
if(debugBarPoints){
                a3DSpace.setColor(Color.black);
                for (int i = 0; i<r.length; i++) {
                    if (r[i] != null) // unused slots stay null
                    a3DSpace.drawString("r"+i, r[i]);
                }
}
                if (hasGoal) {
                    if (BarChart.this.fillGoal) {
                        a3DSpace.setColor(goalColor);
                        if ((y >= 0 && goal >= y && direction != top) || (y <= 0 && goal <= y && direction != top)) {
                            a3DSpace.fillRect(r[38], r[37], r[36], r[35],
                                    ix, iz, dataSet);
                        }
                    }
                    a3DSpace.setColor(goalColor);
                    a3DSpace.drawLine(r[35], r[36]);
                    a3DSpace.drawLine(r[36], r[37]);
                }
                if (BarChart.this.enableFloatingDots) {
                    if (BarChart.this.degreeX <= 0) { // floating head drawn after the bar
                        if (BarChart.this.mode2d3d == 1) {
                            // floating head top
                            addFloatingHead(r[32], r[30], ix, BarChart.this.getZOrdered(iz), dataSet, y == 0);
                        } else {
                            int mIz = BarChart.this.barChartValues.getMappedZ(iz);
                            // floating head top
                            addFloatingHead(r[32], r[30], ix, mIz, dataSet, y == 0);
                        }
                    }
                }
            }
            ((Graphics2D) a3DSpace.getGC()).setPaint(painterSav);
        }

        @Override
        protected void paintTop() {
            A3DPoint[] r = points; int ix = barX, iz = barZ;
            a3DSpace.fillRect(r[33], r[32], r[31], r[30],
                    ix, iz, dataSet);
        }

        @Override
        protected void paintBottom() {
            A3DPoint[] r = points; int ix = barX, iz = barZ;
            a3DSpace.fillRect(r[20], r[21], r[22], r[23],
                    ix, iz, dataSet);
        }
    }

    /*
     * Returns A3DSpace
     */
    public A3DSpace getA3DSpace() {
        return my3D;
    }

    /**
     * Needs the label menu items, so the popup must exist.
     */
    public void setZLabelMode(int labelModeZ) {
        this.labelModeZ = labelModeZ;
        itemLabelsZInAxis.setSelected(this.labelModeZ == LABEL_MODE_Z_IN_AXIS);
        itemLabelsZOnRight.setSelected(this.labelModeZ == LABEL_MODE_Z_RIGHT);
    }

    /**
     * Decrements the live-instance count when the chart is finalized.
     */
    @Override
    public void finalize() { 
        synchronized(BarChart.class) {
            instanceCounter--;
        }
    }

    /**
     * Live charts as counted by the constructors and finalize.
     */
    public static int getInstanceCount() {
        return instanceCounter;
    }

    /**
     * Help lists a single item pointing to BarChart.html.
     */
    @Override
    public Vector getHelpInfo(Point point) {
        Object o = null;
        Vector vector = new Vector<>();
        vector.addElement(new ANDARHelpItem("About \"BarChart\"", "BarChart.html"));
        return vector;
    }

    /**
     * One data point: raw X, Y, Z and goal text, their parsed plot values, mapped positions,
     * cached formatted strings and display attributes; the calc values start as copies of the plot
     * values.
     */
    public static class Value {
        public String tooltipX;
        public String tooltipZ;
        public String sort;
        public String valueX;
        public String valueY;
        public String valueZ;
        public String valueGoal;
        public double plotX;
        public double plotZ;
        public double plotY;
        public double plotGoal;
        public int posX;
        public int posY;
        public int posZ;
        /**
         * numeric means the text parsed as a double, integer that it had no fraction.
         */
        boolean numericX;
        boolean numericY;
        boolean numericZ;
        private boolean numericGoal;
        boolean integerX;
        boolean integerY;
        boolean integerZ;
        private boolean integerGoal;
        /**
         * Positions after mapping, used as grid indexes for tooltips and for the row order.
         */
        public int mappedPosX;
        public int mappedPosY;
        public int mappedPosZ;
        private int mappedPosGoal;
        /**
         * Formatted strings are cached on first use, so a formatter passed later is not applied.
         */
        public String formattedX;
        public String formattedY;
        public String formattedZ;
        private String formattedGoal;
        public Comparable sortZ = null;
        public Color color;
        public Color color1;
        public Color colorGoal;
        public String tooltip;
        public double size;
        public float transparency;
        public double thickness;
        boolean isNull;
        public boolean sizeIsAbsolute;
        public String barType;
        public String barData;
        public String barMeta;
        /**
         * Values actually drawn; percent scaling writes calcY.
         */
        public double calcX;
        public double calcY;
        public double calcZ;
        public double calcGoal;
        public Color calcColor;
        public double calcSize;
        public float calcTransparency;
        public boolean isPercent;
        public boolean isPercentGoal;

        public Color getColor1() {
            return color1;
        }

        public Color setColor1(Color color1) {
            this.color1 = color1;
            return color1;
        }

        public ANDARPercentFormatter percentFormatter = new ANDARPercentFormatter();
        public int dataSet;
        public int dataSetOffset;
        /**
         * Shared placeholder returned by getNullValue and flagged isNull.
         */
        static Value nullValue = new Value("", "" + new Double(-9.223372036854776E18), "");

        static {
            nullValue.isNull = true;
        }

        public Value(String valueX, String valueY, String valueZ) {
            this(valueX, valueY, valueZ, Color.red, 100.0, 0.0F);
        }

        public Value(String valueX, String valueY, String valueZ, Color color) {
            this(valueX, valueY, valueZ, color, 100.0, 0.0F);
        }

        public Value(String valueX, String valueY, String valueZ, Color color, double size) {
            this(valueX, valueY, valueZ, color, size, 0.0F);
        }

        public Value(String valueX, String valueY, String valueZ, Color color, double size, float transparency) {
            this(valueX, valueY, valueZ, color, size, transparency, 100.0);
        }

        public Value(String valueX, String valueY, String valueZ, Color color, double size, float transparency,
                double thickness) {
            this(valueX, valueY, valueZ, color, size, transparency, thickness, 0);
        }

        /**
         * A trailing "%" in Y marks the value as percent: "45%" stores "45".
         */
        public Value(String valueX, String valueY, String valueZ, Color color, double size, float transparency,
                double thickness, int dataSetOffset) {
            this.valueX = valueX;
            // a trailing "%" marks a percentage value
            if (valueY.endsWith("%")) {
                this.valueY = valueY.substring(0, valueY.length() - 1);
                isPercent = true;
            } else {
                this.valueY = valueY;
            }
            this.valueZ = valueZ;
            this.color = color;
            this.size = size;
            this.transparency = transparency;
            this.thickness = thickness;
            this.dataSetOffset = dataSetOffset;
            // Parses at once, so the calc values start equal to the plot values.
            setPlotValues();
            calcX = plotX;
            calcY = plotY;
            calcZ = plotZ;
            calcColor = color;
            calcSize = size;
            calcTransparency = transparency;
        }

        /**
         * Percent of a total: "45" with a total of 200 plots at 90, and unparsable text plots at
         * 0.
         */
        public void setPlotYPercent(double total) {
            String valueY = this.valueY;
            try {
                plotY = Double.parseDouble(valueY) * total / 100.0;
            } catch (NumberFormatException e) {
                plotY = 0.0;
            }
            calcY = plotY;
        }

        public void setPlotGoalPercent(double total) {
            String valueGoal = this.valueGoal;
            try {
                plotGoal = Double.parseDouble(valueGoal) * total / 100.0;
            } catch (NumberFormatException e) {
                plotGoal = 0.0;
            }
            calcGoal = plotGoal;
        }

        /**
         * Non-numeric text plots at 0 and stays non-numeric; Y always includes the data set
         * offset, so "3.5" with offset 10 plots at 13.5 and is not integer.
         */
        public void setPlotValues() {
            try {
                plotX = Double.parseDouble(valueX);
                numericX = true;
                integerX = plotX == (int) plotX;
            } catch (NumberFormatException e) {
                plotX = 0.0;
            }
            try {
                plotY = Double.parseDouble(valueY) + dataSetOffset;
                numericY = true;
                integerY = plotY == (int) plotY;
            } catch (NumberFormatException e) {
                plotY = 0.0 + dataSetOffset;
            }
            try {
                plotZ = Double.parseDouble(valueZ);
                numericZ = true;
                integerZ = plotZ == (int) plotZ;
            } catch (NumberFormatException e) {
                plotZ = 0.0;
            }
        }

        /**
         * Null stores "0", a trailing "%" marks a percent goal, and unparsable text gives 0.
         */
        public void setGoal(String valueGoal) {
            if (valueGoal == null) {
                this.valueGoal = "0";
            } else if (valueGoal.endsWith("%")) {
                this.valueGoal = valueGoal.substring(0, valueGoal.length() - 1);
                isPercentGoal = true;
            } else {
                this.valueGoal = valueGoal;
            }
            try {
                plotGoal = Double.parseDouble(this.valueGoal);
                numericGoal = true;
                integerGoal = plotGoal == (int) plotGoal;
            } catch (NumberFormatException e) {
                plotGoal = 0.0;
            }
            calcGoal = plotGoal;
        }

        public void setGoalValues(String valueGoal, Color colorGoal) {
            this.colorGoal = colorGoal;
            setGoal(valueGoal);
        }

        public static Value getNullValue() {
            return nullValue;
        }

        public Integer getInteger() {
            return (int) calcY;
        }

        /**
         * A missing color is set to the color space color of the row, posZ % 15.
         */
        public Color getColor() {
            if (color == null) {
                color = ColorSpace.getColor(posZ % 15);
            }
            return color;
        }

        /**
         * A missing goal color is the bar color darkened twice, or yellow when there is no bar
         * color.
         */
        public Color getColorGoal() {
            if (colorGoal == null) {
                if (color != null) {
                    colorGoal = color.darker().darker();
                } else {
                    colorGoal = Color.YELLOW;
                }
            }
            return colorGoal;
        }

        @Override
        public String toString() {
            return super.toString() + " " + valueX + " " + valueY + " " + valueZ + " " + sort;
        }

        public boolean isNull() {
            return isNull;
        }

        public Object getMainValue() {
            return valueX;
        }

        /**
         * plotValue true gives the parsed value, false the mapped position.
         */
        public double getX(boolean plotValue) {
            return plotValue ? plotX : mappedPosX;
        }

        /**
         * Y gives calcY, which includes any percent scaling.
         */
        public double getY(boolean plotValue) {
            return plotValue ? calcY : mappedPosY;
        }

        public double getGoal(boolean plotValue) {
            return plotValue ? calcGoal : mappedPosGoal;
        }

        public double getZ(boolean plotValue) {
            return plotValue ? plotZ : mappedPosZ;
        }

        public String getFormattedX(ANDARFormatter formatter) {
            if (formattedX == null) {
                if (numericX && !integerX) {
                    formattedX = formatter.formatForDisplay(Double.valueOf(plotX)).trim();
                } else {
                    formattedX = formatter.formatForDisplay(valueX).trim();
                }
            }
            return formattedX;
        }

        /**
         * Percent values go through the percent formatter as fractions: "45" is passed as 0.45.
         */
        public String getFormattedY(ANDARFormatter formatter) {
            if (formattedY == null) {
                if (isPercent) {
                    try {
                        double parseDouble = Double.parseDouble(valueY);
                        formattedY = percentFormatter.formatForDisplay(Double.valueOf(parseDouble / 100.0)).trim();
                    } catch (NumberFormatException e) {
                        formattedY = formatter.formatForDisplay(Double.valueOf(calcY)).trim();
                    }
                } else {
                    formattedY = formatter.formatForDisplay(Double.valueOf(calcY)).trim();
                }
            }
            return formattedY;
        }

        /**
         * Zero goals show as empty text, which callers treat as no goal.
         */
        public String getFormattedGoal(ANDARFormatter formatter) {
            if (formattedGoal == null) {
                if (isPercentGoal) {
                    try {
                        double parseDouble = Double.parseDouble(valueGoal);
                        if (parseDouble == 0.0) {
                            formattedGoal = "";
                        } else {
                            formattedGoal = percentFormatter.formatForDisplay(Double.valueOf(parseDouble / 100.0))
                                    .trim();
                        }
                    } catch (NumberFormatException e) {
                        formattedGoal = formatter.formatForDisplay(Double.valueOf(calcGoal)).trim();
                    }
                } else if (calcGoal == 0.0) {
                    formattedGoal = "";
                } else {
                    formattedGoal = formatter.formatForDisplay(Double.valueOf(calcGoal)).trim();
                }
            }
            return formattedGoal;
        }

        public String getFormattedZ(ANDARFormatter formatter) {
            if (formattedZ == null) {
                if (numericZ && !integerZ) {
                    formattedZ = formatter.formatForDisplay(Double.valueOf(plotZ)).trim();
                } else {
                    formattedZ = formatter.formatForDisplay(valueZ).trim();
                }
            }
            return formattedZ;
        }
    }

    /**
     * Takes effect at the next setupPaint.
     */
    @Override
    public void setFontScaleFactor(float fontScaleFactor) {
        this.fontScaleFactor = fontScaleFactor;
    }

    /**
     * Source of chart values: labels, counts, colors, the value iterators and the Z row mapping
     * that selection, sorting and rotation change.
     */
    public interface BarChartValuesIF {
        String getTitle();

        @Deprecated
        int[][] getValues();

        @Deprecated
        String[] getLabels();

        @Deprecated
        String[] getSubLabels();

        @Deprecated
        int getColorSpace();

        int getColumnsCount();

        int getSubColumnsCount();

        int getDataSetCount();

        Value getValue(int ix, int iz);

        int getValueInt(int ix, int iz);

        Color getColor(int index);

        Color getColor(int ix, int iz);

        String getLabel(int index);

        String getSubLabel(int index);

        void setColors(Color[][] colors);

        void setSizes(double[][] sizes);

        void setTransparencies(double[][] transparencies);

        void dumpValues();

        void setColorSpace(int colorSpace);

        Iterator<Value> getAllValues();

        Iterator<Value> getFirstZValues(boolean flag);

        Iterator<Value> getFirstXValues(boolean flag);

        void rotateZUp();

        void rotateZDown();

        void sortZUp();

        void sortZDown();

        void setMappingZ(CSVDecoder decoder);

        String getMappingZCSV();

        /**
         * Brings a row to the front; the click handler reads getMappedZ before calling it.
         */
        void toFrontZ(int iz);

        void rotateXDown();

        void rotateXUp();

        /**
         * Maps a display row to its value row; the chart uses it for selection, tooltips and
         * colors.
         */
        int getMappedZ(int iz);

        boolean getAllNumericX();

        boolean getAllNumericY();

        boolean getAllNumericZ();

        boolean getAllIntegerX();

        boolean getAllIntegerY();

        boolean getAllIntegerZ();

        /**
         * Column and row counts as doubles, used to size bars and floor strips.
         */
        double getBarColumnsCount();

        double getBarSubColumnsCount();

        /**
         * The zero-line drawing reads a non-zero result as sorted.
         */
        int isSortedX();

        int isSortedZ();

        void setNoMessage(boolean noMessage);

        boolean getNoMessage();

        int getDataSetNumber(String name);

        String getDataSetName(int dataSet);

        /**
         * Offset used as the third tooltip index of a data set.
         */
        int getDataSetOffset(int dataSet);

        void hasColor1(boolean hasColor1);

        /**
         * Decides whether the Show Floating Dots item is offered.
         */
        boolean hasColor1();
    }
}//public class BarChart{
