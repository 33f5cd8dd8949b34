package Andar.A3DGraphics;
import Andar.ANDARFormatter;
import Andar.ANDARHelpInfo;
import Andar.ANDARHelpItem;
import Andar.ANDARPercentFormatter;
import Andar.CSVDecoder;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.Vector;
import javax.swing.JCheckBoxMenuItem;

public class BarChart extends AbstractChart implements ANDARHelpInfo, ClipboardOwner {

//////////////////////////////////////////////////////////////////////////////
// DEBUG
    public static boolean debugBarPoints = false; //for debugging
//////////////////////////////////////////////////////////////////////////////

    int mode2d3d = 1;

    private boolean enableFloatingDots = true;

    private boolean fillGoal = false;

    private JCheckBoxMenuItem itemLabelsZInAxis,
            itemLabelsZOnRight;
    public static int LABEL_MODE_Z_IN_AXIS = 0;
    public static int LABEL_MODE_Z_RIGHT = 1;
    private int labelModeZ = LABEL_MODE_Z_IN_AXIS;
    private boolean useLight = true;

    private static int instanceCounter = 0;

    private int degreeX = -18;
    private int degreeY = 26;

    private float fontScaleFactor = 1; //magnification factor 1:1

    public BarChartValuesIF barChartValues;

    /**
     * Box-shaped bar. In r, indices 20-23 are the bottom corners, 30-33 the top corners and 35-38
     * the goal rectangle.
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
            // The faces change the shared paint through setGradientPaint, so the paint is saved
            // here and put back at the end of draw.
            Paint painterSav = ((Graphics2D) a3DSpace.getGC()).getPaint();

            // only draw when the direction matches the sign of the value
            if (y == 0 || direction == 0 || y > 0 && direction < 0 || y < 0 && direction > 0) {
                a3DSpace.setPolygonEdges(false);
                float hsb[] = new float[3];
                Color colorTmp = color;
                if (colorTmp == null) {
                    colorTmp = BarChart.this.barChartValues.getColor(0, BarChart.this.mode2d3d == 1
                            ? BarChart.this.getZOrdered(iz) : BarChart.this.barChartValues.getMappedZ(iz));
                }
                if (colorTmp == null) {
                    colorTmp = color;
                }
                Color.RGBtoHSB(colorTmp.getRed(), colorTmp.getGreen(), colorTmp.getBlue(), hsb);
                // Shadows the field and moves negative angles into the 0..359 range with one +360.
                // For example, -30 becomes 330.
                int degreeY = a3DSpace.degreeY;

                if (degreeY < 0) {
                    degreeY += 360;
                }
                // Index 2 is the base color, index 4 (two steps darker) shades the side faces, and
                // index 5 (brighter) is the cap.
                Color colors[] = {
                    colorTmp.darker().darker().darker(),
                    colorTmp.darker(),
                    colorTmp,
                    colorTmp.darker(),
                    colorTmp.darker().darker(),
                    colorTmp.brighter() //color on top
                };
                // This is the mirror of the degreeX <= 0 branch after the faces, so the floating
                // head is added exactly once per call, either before or after the bar.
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
                // Only the back goal edges (r37-r38, r38-r35) are drawn before the faces. The
                // front edges follow after the faces so that the faces cover the back lines.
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
                    // Each side face gets a visibility flag from the rotation. The faces at 20/21
                    // and 22/23 show within 90 degrees of 0 and 180, and the faces at 21/22 and
                    // 23/20 show in the halves 0..180 and 180..360. At the boundary angles both
                    // faces of a pair are flagged.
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
                    float maxY = Float.MIN_VALUE;
                    float minY = Float.MAX_VALUE;
                    float maxX = Float.MIN_VALUE;
                    float minX = Float.MAX_VALUE;

                    // Bottom corners (r20-r23) only raise the maxima and top corners (r30-r33)
                    // only lower the minima. The cap gradient therefore runs from the top corners'
                    // smallest screen point to the bottom corners' largest.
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
                // Picks the cap to fill. With y = 5 and degreeY = 200, topCalc becomes -5, so a
                // viewHigh() of 1 paints the bottom. A zero value falls back to the sign of prevY,
                // and if viewHigh() is 0 no cap is painted at all.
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
                    a3DSpace.drawString("r"+i, r[i]);
                }
}
                if (hasGoal) {
                    if (BarChart.this.fillGoal) {
                        a3DSpace.setColor(goalColor);
                        // The goal area is refilled in front of the bar only when the goal lies
                        // beyond the value on the same side of zero. For example, y = 3 with goal
                        // = 5 fills it, but y = 3 with goal = 2 does not.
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
            a3DSpace.fillRect(r[33], r[32], r[31], r[30],
                    ix, iz, dataSet);
        }

        @Override
        protected void paintBottom() {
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
     * Both menu items must exist before this is called. The two check boxes are kept exclusive,
     * and a mode matching neither constant clears both.
     */
    public void setZLabelMode(int labelModeZ) {
        this.labelModeZ = labelModeZ;
        itemLabelsZInAxis.setSelected(this.labelModeZ == LABEL_MODE_Z_IN_AXIS);
        itemLabelsZOnRight.setSelected(this.labelModeZ == LABEL_MODE_Z_RIGHT);
    }

    @Override
    public void finalize() { 
        instanceCounter--;
    }

    /**
     * finalize decrements the counter, so its value depends on when garbage collection runs.
     */
    public static int getInstanceCount() {
        return instanceCounter;
    }

    @Override
    public Vector getHelpInfo(Point point) {
        Object o = null;
        Vector vector = new Vector<>();
        vector.addElement(new ANDARHelpItem("About \"BarChart\"", "BarChart.html"));
        return vector;
    }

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
        boolean numericX;
        boolean numericY;
        boolean numericZ;
        private boolean numericGoal;
        boolean integerX;
        boolean integerY;
        boolean integerZ;
        private boolean integerGoal;
        public int mappedPosX;
        public int mappedPosY;
        public int mappedPosZ;
        private int mappedPosGoal;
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
         * A single shared sentinel. Its isNull flag is set in the static block because no
         * constructor sets it, and any change to this instance is seen by every caller.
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
         * A trailing "%" is stripped before parsing, so "50%" is stored as "50" with isPercent
         * set. The calc* fields start as copies of the parsed plot values; calcGoal is set only by
         * setGoal.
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
            setPlotValues();
            calcX = plotX;
            calcY = plotY;
            calcZ = plotZ;
            calcColor = color;
            calcSize = size;
            calcTransparency = transparency;
        }

        /**
         * Percent of total: valueY "25" with total 200 gives plotY 50. Unlike setPlotValues,
         * dataSetOffset is not added here, and calcY is overwritten.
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

        /**
         * valueGoal "10" with total 300 gives plotGoal 30; unparsable text gives 0.
         */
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
         * Unparsable input leaves the numeric flag false and gives 0, except Y, which still
         * receives dataSetOffset. The integer test is done after the offset is added, so "12.5"
         * with offset 0.5 counts as an integer.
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
         * A null goal is stored as "0", and a trailing "%" sets isPercentGoal. calcGoal is reset
         * to the newly parsed value.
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

        /**
         * The cast truncates toward zero, so -2.7 gives -2.
         */
        public Integer getInteger() {
            return (int) calcY;
        }

        /**
         * The default color cycles over 15 color-space entries by posZ and is stored in the field,
         * so later calls return the same color.
         */
        public Color getColor() {
            if (color == null) {
                color = ColorSpace.getColor(posZ % 15);
            }
            return color;
        }

        /**
         * Defaults to two steps darker than the bar color, or yellow when there is none, and the
         * result is stored in the field.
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
         * true returns the parsed value and false the mapped position. For Y and the goal the
         * parsed value is the calc field, which the percent setters can change.
         */
        public double getX(boolean plotValue) {
            return plotValue ? plotX : mappedPosX;
        }

        public double getY(boolean plotValue) {
            return plotValue ? calcY : mappedPosY;
        }

        public double getGoal(boolean plotValue) {
            return plotValue ? calcGoal : mappedPosGoal;
        }

        public double getZ(boolean plotValue) {
            return plotValue ? plotZ : mappedPosZ;
        }

        /**
         * The formatted strings are cached on first use and never cleared, so later value changes
         * do not alter what is shown. Non-integer numbers are formatted from the parsed double;
         * integers and text are formatted from the raw string.
         */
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
         * A percent value is shown as a fraction through percentFormatter, so "25" becomes 0.25.
         * If it cannot be parsed, calcY is formatted instead.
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
         * A goal of zero, plain or percent, formats as an empty string.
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

    @Override
    public void setFontScaleFactor(float fontScaleFactor) {
        this.fontScaleFactor = fontScaleFactor;
    }

    public interface ExecutorIF {
        boolean execute(BarChart barChart);
    }

    /**
     * Data source for the chart. ix indexes columns and iz sub-columns, and getMappedZ gives the
     * mapped position of a sub-column.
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

        void toFrontZ(int iz);

        void rotateXDown();

        void rotateXUp();

        int getMappedZ(int iz);

        boolean getAllNumericX();

        boolean getAllNumericY();

        boolean getAllNumericZ();

        boolean getAllIntegerX();

        boolean getAllIntegerY();

        boolean getAllIntegerZ();

        double getBarColumnsCount();

        double getBarSubColumnsCount();

        int isSortedX();

        int isSortedZ();

        void setNoMessage(boolean noMessage);

        boolean getNoMessage();

        int getDataSetNumber(String name);

        String getDataSetName(int dataSet);

        int getDataSetOffset(int dataSet);

        void hasColor1(boolean hasColor1);

        boolean hasColor1();
    }
}
