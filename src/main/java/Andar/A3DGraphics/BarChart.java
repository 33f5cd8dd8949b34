package Andar.A3DGraphics;
import Andar.ANDARFormatter;
import Andar.ANDARHelpInfo;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.geometry.Point3D;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JSlider;

public class BarChart extends AbstractChart implements ANDARHelpInfo ,
                                                        ClipboardOwner {
  private static final class PrevTop {
    A3DPoint a;
    A3DPoint b;
    int barX;
    int barZ;
    Color color;

    /**
     * Makes new A3DPoint objects from a and b instead of sharing the references. The color is
     * shared.
     */
    public PrevTop(PrevTop prevTop) {
      a= new A3DPoint(prevTop.a);
      b= new A3DPoint(prevTop.b);
      barX= prevTop.barX;
      barZ= prevTop.barZ;
      color= prevTop.color;
    }

    public PrevTop() {
      super();
    }
  }
  
  public interface ExecutorIF {
    boolean execute(BarChart instance);
  }
  
  public static boolean debugView= false;
  public static boolean debugBarPoints= false;
  public static boolean debugDimensions= false; 
  public static boolean debugFit= false;
  public static boolean debugRepaint= false;
  public static boolean debugAngles= false;
  public static boolean debugNormals= false;
  private boolean oldLineDrawing= true;
  private static final int SIZE_THRESHHOLD= 500;

  public static boolean debugValues= false;

  private static final boolean wideAsBar= true; 
  
  private String debug= null;

  public static final int MODE_3D= 1;
  public static final int MODE_2D= 2;

  private boolean appletMode= false;
  int mode2d3d= MODE_3D;
  private boolean enableValueLabels= false;
  private boolean enableFloatingDots= true;
  private boolean floorOpaque;
  private boolean viewPerspective;
  private Point lastMousePoint;
  private boolean reversedZ;

  private enum BarStyle {
    Default, Bar, BarStacked, Ribbon, Dot, BarRectangular
  };

  private boolean fillGoal= false;
  private BarStyle barStyle= BarStyle.Default;

  private JMenuItem itemView;
  private JMenuItem itemSelect;
  private JMenuItem itemMode;
  private JMenuItem itemGradient;
  private JCheckBoxMenuItem itemFloor;
  private JMenuItem itemFullScreen;
  private JMenuItem itemStyle;
  private JMenuItem itemSortAscend;
  private JMenuItem itemSortDescend;
  private JCheckBoxMenuItem itemParallel;
  private JMenuItem itemReload;
  private JCheckBoxMenuItem itemStyleDefault;
  private JCheckBoxMenuItem itemStyleBar;
  private JCheckBoxMenuItem itemStyleBarRectangular;
  private JCheckBoxMenuItem itemStyleBarStacked;
  private JCheckBoxMenuItem itemStyleRibon;
  private JCheckBoxMenuItem itemStyleDot;
  private JCheckBoxMenuItem itemLabelsZInAxis;
  private JCheckBoxMenuItem itemLabelsZOnRight;
  private JCheckBoxMenuItem itemFloatingDots;
  private Glass glassBar;
  private Glass glassFloor;
  private Glass glassWalls;
  private JSlider parallelSlider;

  private int style= 1;

  private static final String STYLE= "STYLE=\"padding: 5px 5px 5px 5px;\"";

  public static int LABEL_MODE_Z_IN_AXIS= 0;
  public static int LABEL_MODE_Z_RIGHT= 1;
  private static int LABEL_MODE_X_SHOW_ALL= 0;
  private static int LABEL_MODE_X_NO_OVERLAP= 1;
  private int labelModeZ= LABEL_MODE_Z_IN_AXIS;
  private int labelModeX= LABEL_MODE_X_SHOW_ALL;
  protected ANDARFormatter xFormatter;
  protected ANDARFormatter yFormatter;
  protected ANDARFormatter zFormatter;
  private int orientation;
  private String titleToolTip;
  private Font font;
  private FontMetrics metrics;
  private int fontHeight;
  private int halfFontHeight;
  private static final int fontBaseSize= 150;
  private int[][] secondValues;
  private boolean hasSelectionListeners= false;
  private A3DPoint selectedBar= new A3DPoint(-1.0,-1.0,-1.0);
  private int[] styles;
  private String[][][] toolTips;
  private String[] zToolTips;
  private int colorSpace;

  private Color textColor= Color.black;
  private Color gridColor= Color.gray;
  private Color floorColor= Color.lightGray;
  private Color floorColor2= Color.black;
  private Color wallsColor= floorColor;
  private Color wallsColor2= floorColor2;
  private Color backgroundColor= Color.white;

  private String firstType;
  private String secondType;
  private boolean skew= false;
  private float scale= 10;
  private int maxLabelWidth= 0;
  private int barSpacing= 10;
  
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
   * With no data sets, this returns Double.MAX_VALUE.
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

  private double getMaxZValue() {
    double max= Double.MIN_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.maxZValue > max) {
        max= values.maxZValue;
      }
    }
    return max;
  }

  private double getMaxXValue() {
    double max= Double.MIN_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.maxXValue > max) {
        max= values.maxXValue;
      }
    }
    return max;
  }

  /**
   * The result is rounded to two decimals, so 12.347 becomes 12.35.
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
   * Takes the largest step over all data sets. Only if no step exceeds the starting value does it
   * fall back to the smallest step. Either result is rounded to two decimals.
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
    double minStep= Double.MAX_VALUE;
    for (LimitValues values: limitValues ) {
      if (values.yStep < minStep) {
        minStep= values.yStep;
      }
    }
    minStep= Math.round(minStep * 100) / 100.0;
    return minStep;
  }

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
   * The index must lie within limitValues. Only a null entry yields 0.
   */
  private int getDataSetOffset(int dataSet) {
    LimitValues limitValues2= limitValues.get(dataSet);
    if (limitValues2 != null) {
      return limitValues2.dataSetOffSet;
    }
    return 0;
  }
  
  /**
   * Holds the axis limits, y step and size scale for one data set, along with state carried
   * between bars of that set.
   */
  private final class LimitValues {
    private double maxXValue= 0;
    private double minXValue= 0;
    private double maxYValue= 0;
    private double minYValue= 0;
    private double maxZValue= 0;
    private double minZValue= 0;

    private double maxSize;
    private double sizeScale;

    private double yStep;

    PrevTop prevTop;
    PrevTop prevGoal;
    double prevYPos;
    double prevYNeg;
    double prevYValue;
    Map<Integer, PrevTop> prevTops= new HashMap<Integer, PrevTop>();
    Map<Integer, PrevTop> prevGoals= new HashMap<Integer, PrevTop>();
    Map<Integer, A3DSpace.ChartEntryIF> dotsForRibbon= new HashMap<Integer, A3DSpace.ChartEntryIF>();
    Map<Integer, A3DSpace.ChartEntryIF> dotsForRibbonGoal= new HashMap<Integer, A3DSpace.ChartEntryIF>();
    int dataSetOffSet= 0;

    public void setup(int dataSet) {
      Value value;

      // The limits start at the opposite extremes so that the first counted value replaces them.
      minXValue= Long.MAX_VALUE;
      maxXValue= Long.MIN_VALUE;
      minYValue= Long.MAX_VALUE;
      maxYValue= Long.MIN_VALUE;
      minZValue= Long.MAX_VALUE;
      maxZValue= Long.MIN_VALUE;
      
      maxSize= Long.MIN_VALUE;

      double maxV= 0;
      double minV= 0;
      Value lastValue= null;
      boolean hasPercent= false;
      boolean hasValue= false;

      for ( Iterator iterator= barChartValues.getAllValues(); iterator.hasNext(); ) {
        value= (Value) iterator.next();
        if (value.dataSet == dataSet) { 
          dataSetOffSet= value.dataSetOffset;
          // The stack sums reset whenever valueX changes. All values of one column must therefore
          // come one after another from getAllValues, or their stack is split.
          if (lastValue != null && !value.valueX.equals(lastValue.valueX)) {
            maxV= 0;
            minV= 0;
          }
          double x= value.getX(barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX());
          double y;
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

          // A y equal to Long.MIN_VALUE or Integer.MIN_VALUE is left out of every limit and does
          // not become lastValue.
          if (y != Long.MIN_VALUE && y != Integer.MIN_VALUE) {
            // Stacked bars sum their positive and negative parts separately. For y values 3, -2
            // and 5 in one column, the range reaches 8 at the top and -2 at the bottom.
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
          if (value.isPercentGoal) {
            y= 100;
            hasPercent= true;
          } else {
            y= value.getGoal(true);
            hasValue= true;
          }
          if (y != Long.MIN_VALUE && y != Integer.MIN_VALUE) {
            // In stacked mode the goal is added onto the same running sums as the bar values, so
            // it raises the stack height used for the limits.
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
      // This scan covers the values of every data set, not only the one being set up. A valueY
      // that does not parse counts as 0.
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
        // This captures the top before any percent scaling. Percent bars are plotted against it,
        // not against the widened range.
        double yValueForPercent= this.maxYValue;
        // With a largest percent of 150 and a top of 100, the new top is 100 * 150 * 1.05 / 100 =
        // 157.5.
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
      
      // This pads each side by 1% of the span, so 0..10 becomes -0.1..10.1. If all x are equal,
      // the span is zero and nothing is padded.
      double deltaX= (maxXValue - minXValue) / 100.0d;
      minXValue-= deltaX;
      maxXValue+= deltaX;

      double deltaZ= (maxZValue - minZValue) / 100.0d;
      minZValue-= deltaZ;
      maxZValue+= deltaZ;

      // The y axis starts at zero and has five steps. If roundUp turns a top of 87 into 100, the
      // step is 20, and a bottom of -30 is walked down 0, -20, -40 to -40.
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
      
      // If the largest relative size is 50, sizeScale is 2.0, so that size maps to 100.
      sizeScale= 1.0 / (maxSize / 100.0);
      // These flags live on the chart, not on one data set. Each setup call overwrites them, so
      // the data set set up last decides them.
      mixed= (this.maxYValue * minYValue) < 0;
      allNegative= (this.maxYValue <= 0);
      allPositive= (minYValue >= 0);
    }
  };

  boolean allPositive= true;
  boolean allNegative= true;
  boolean mixed = true;

  List<LimitValues> limitValues= new ArrayList<LimitValues>();
  Map<Integer, Color> colorMapForDataSet= new HashMap<Integer, Color>(); 
  private boolean useLight= true;
  private static int instanceCounter= 0;
  private int startX;
  private int startY;
  private int startDX;
  private int startDY;

  private boolean dragging= false;
  private int draggingRatio;
  private int mouseX;
  private int mouseY;
  private int currentBarX;
  private int currentBarZ;
  private Point3D cursor;
  ExecutorIF executor;
  private int degreeX= -18;
  private int degreeY= 26;
  private final double bottomMargin= 0.1d;
  private final double leftMargin= 0.1d;
  private final double rightMargin= 0.1d;
  private final double topMargin= 0.1d;
  private final double frontMargin= 0.1d;
  private double backMargin= 0.1d;
  A3DPoint margins[]= new A3DPoint[7];
  private double barWidth;
  private double barDepth;
  private double barWidth2D;
  private double barXSpacer;
  private double barZSpacer;
  private double bar2DSpacer;
  private Image offScreenImage;
  private Graphics offScreenGraphC;
  private int offScreenWidth;
  private int offScreenHeight;
  private float originalFontSize;
  private String htmlHelpText= "Click and drag to rotate chart,<BR>Click bar to bring it forward.";
  private int baseFontSize;
  private boolean nonOverlapYLabels= true;
  private boolean nonOverlapZLabels= true;
  private float fontScaleFactor= 1;
  private boolean mouseDown;
  private boolean alreadyPaintedAfterMouseUp;
  private double floorThichnessDefault= 0.03d;
  private double floorThichness= floorThichnessDefault;
  int parallel;
  private boolean fineControl;
  JMenuItem itemAnimate;
  int tryPaintPass;
  
  public BarChartValuesIF barChartValues;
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
   * This returns the angle after it is brought into range, not the raw sum.
   */
  public int addDegreeX(int delta) {
    setDegreeX(degreeX + delta);
    return degreeX;
  }
  
  /**
   * The angle is kept within 0..359, so -18 becomes 342 and 370 becomes 10. The initial -18 in the
   * field bypasses this until a setter runs.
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

  public static class BarChartValues extends BarTable {
    /**
     * values is indexed [x][y] and must cover at least firstDimension.length by
     * secondDimension.length. Each cell becomes one Value, with its number turned into text.
     */
    public BarChartValues(String title, int[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth, int colorSpace) {
      super(title);
      for (int x= 0; x < firstDimension.length; x++) {
        for (int y= 0; y < secondDimension.length; y++) {
          add(null, new Value(firstDimension[x], "" + values[x][y], secondDimension[y]));
        }
      }
      setColorSpace(colorSpace);
    }
  }

  public BarChart(String title, int[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth) {
    this(title, values, firstDimension, secondDimension, xLabelWidth, yLabelWidth, 15);
  }

  public BarChart() {
    super();
    my3D= new A3DSpace(this);
    my3D.setStyle(style);
  }

  public BarChart(String title, int[][] values, String[] firstDimension, String[] secondDimension, int xLabelWidth, int yLabelWidth, int colorSpace) {
    this(new BarChartValues(title, values, firstDimension, secondDimension, xLabelWidth, yLabelWidth, colorSpace));
  }

  /**
   * Creates the 3D space and sets the mode before any data set is set up.
   */
  public BarChart(BarChartValuesIF barChartValues) {
    super();
    this.barChartValues= barChartValues;
    my3D= new A3DSpace(this);
    my3D.setStyle(style);
    if (debugValues) {
      barChartValues.dumpValues();
    }

    setOpaque(true);
    instanceCounter++;
    colorSpace= barChartValues.getColorSpace();
    setFocusable(true);
    mode2d3d= MODE_3D;
    setMode(mode2d3d);
    // setup runs once for every index from 0 up to the highest dataSet found, so gaps in the
    // numbering are visited too.
    int maxDataSet= 0;
    for (Iterator iterator= barChartValues.getAllValues(); iterator.hasNext();) {
      Value value= (Value) iterator.next();
      if (value.dataSet > maxDataSet) {
        maxDataSet= value.dataSet;
      }
    }
    for (int i= 0; i <= maxDataSet; i++) {
      setup(barChartValues, i);
    }
  }
}
