package Andar.A3DGraphics;
import Andar.ANDARHelpInfo;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarChart extends AbstractChart implements ANDARHelpInfo, ClipboardOwner {

    private enum BarStyle {
        Default, Bar, BarStacked, Ribbon, Dot, BarRectangular
    }

    private BarStyle barStyle = BarStyle.Default;

    public static int LABEL_MODE_Z_RIGHT = 1;

    private int labelModeZ = BarChart.LABEL_MODE_Z_IN_AXIS;

    private Font font;
    private int halfFontHeight;

    private Color textColor = Color.black;
    private Color gridColor = Color.gray;

    private Color floorColor = Color.lightGray;
    private Color floorColor2 = Color.black;

    /**
     * These copy the floor colours when the object is created. Later changes to the floor colours
     * do not reach the walls.
     */
    private Color wallsColor = floorColor;
    private Color wallsColor2 = floorColor2;

    private int degreeX = -18;

    private double backMargin = 0.1;

    private double barWidth;
    private double barDepth;
    private double barXSpacer;
    private boolean reversedZ;

    private boolean nonOverlapYLabels = true;

    private double floorThichness = floorThichnessDefault;

    public BarChartValuesIF barChartValues;

    /**
     * These sign flags decide whether the floor thickness extends up or down.
     */
    boolean allNegative = true;
    boolean mixed = true;

    Map<Integer, Color> colorMapForDataSet = new HashMap<>();

    /**
     * Draws the X grid lines on the floor. When the floor has thickness, they are lowered by it
     * according to the sign flags and the tilt.
     */
    private void drawLinesOnFloorForXAxis(Graphics gc, A3DPoint[] bottom) {
        A3DPoint a = new A3DPoint(0.1, 0.1, 0.0);
        A3DPoint b = new A3DPoint(0.9, 0.1, 0.0);

        double barThick = 0.0;
        double barThickLine = 0.0;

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

        // For numeric, non-integer X only the zero line is drawn, and only when the range spans
        // zero. Example: min X -2, barWidth 0.1 gives x = 0.3.
        if (barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX()) {
            if (getMinXValue() < 0 && getMaxXValue() > 0) {
                if (barChartValues.isSortedX() != 0) {
                    double z = -getMinXValue() * barWidth + 0.1;

                    A3DPoint c = new A3DPoint(z, 0.1, 0.1);
                    A3DPoint d = new A3DPoint(z, 0.1, 1.0 - backMargin);

                    // In immediate mode lines are drawn at once. Otherwise they are queued in my3D
                    // as chart entries.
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

        // An empty chart still gets a 5-column grid, and the loop below always runs at least 4
        // times.
        if (columnCount == 0) {
            columnCount = 5;
        }

        my3D.setColor(gridColor);

        for (int i = 0; i < Math.max(columnCount, 4); i++) {
            double x = 0.1 + i * barWidth;

            A3DPoint a2 = new A3DPoint(x, 0.1 - barThick, 0.1);
            A3DPoint b2 = new A3DPoint(x, 0.1 - barThick, 1.0 - backMargin);

            A3DPoint c2 = new A3DPoint(x, 0.1 - barThickLine, 0.1);
            A3DPoint d2 = new A3DPoint(x, 0.1 - barThickLine, 1.0 - backMargin);

            if (oldLineDrawing) {

                // Lines sit on column boundaries including the far edge. Example: 2 columns gives
                // lines at i = 0, 1, 2, while i = 3 only paints front-edge segments.
                if (i <= columnCount) {
                    my3D.drawLine(c2, d2);
                }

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
                            // The fallback palette cycles through 15 colours.
                            color = ColorSpace.getColor(col % 15);
                        }

                        // Padding columns added to reach 4 are painted light gray.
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
     * Draws the Z grid lines on the floor. In AWT screen y grows downward, so p1.y > p2.y means
     * bottom[1] appears below bottom[3].
     */
    private void drawLinesOnFloorForZAxis(Graphics gc, A3DPoint[] bottom) {
        A3DPoint a = new A3DPoint(0.1, 0.1, 0.0);
        A3DPoint b = new A3DPoint(0.9, 0.1, 0.0);

        double barThick = 0.0;

        Point p1 = my3D.onScreen(bottom[1]);
        Point p2 = my3D.onScreen(bottom[3]);

        if (p1.y > p2.y) {
            barThick = floorThichness;
        }

        if (barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX()) {
            if (2 != mode2d3d && BarStyle.BarStacked != barStyle) {
                if (getMinZValue() < 0 && getMaxZValue() > 0) {
                    if (barChartValues.isSortedZ() != 0) {

                        double z;

                        if (reversedZ) {
                            // Reversed Z measures the zero line from the back. Example: backMargin
                            // 0.1, min Z -2, barDepth 0.1 gives z = 0.7.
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

            for (int i = 0; i < col; i++) {
                // z2 is the far boundary of row i. The last row is skipped when drawing, so the
                // back edge is not drawn twice.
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

                    if (mode2d3d == 1 && floorThichness != 0 && labelModeZ == LABEL_MODE_Z_RIGHT) {
                        Color oldColor2 = my3D.getGC().getColor();

                        double barWidth = this.barWidth / barChartValues.getBarSubColumnsCount();

                        // z3 is the previous row boundary, so the fill covers exactly row i on the
                        // right edge.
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

                // Stacked bars use a single row, so only the first boundary is handled.
                if (BarStyle.BarStacked == barStyle) {
                    break;
                }
            }
        }
    }

    List<LimitValues> limitValues = new ArrayList<LimitValues>();

    private boolean oldLineDrawing = true;

    private void drawYAxisGrid(Graphics gc, A3DPoint[] bottom) {
        int addXOffset = 0;

        // Each data set gets its own label column. The widths returned so far push the next column
        // to the right.
        for (int ds = 0; ds < limitValues.size(); ds++) {
            int dsOff = getDataSetOffset(ds);

            int addXOffset2 = this.drawYAxisGrid(gc, bottom, addXOffset, ds, dsOff);

            addXOffset += addXOffset2;
        }
    }

    /**
     * Draws one data set's horizontal grid levels with value labels, and the vertical grid edges,
     * and returns how many pixels its label column took. If min Y is at least zero, levels 1..5
     * are used with step 0.8 / 5 = 0.16, so they sit at y = 0.26 .. 0.9. Otherwise the level count
     * comes from the range divided by the Y step, both rounded to two decimals.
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

            // The double is truncated toward zero by the int cast. A Y step that rounds to 0 makes
            // the quotient infinite, which casts to Integer.MAX_VALUE and is then clamped to 10
            // below. A range of zero over a step of zero gives NaN, which casts to 0.
            long l = (int) ((MaxYValue - MinYValue) /
                    (Math.round(100 * getYStep()) / 100.));

            if (l > 10) {
                l = 10;
            }
            else if (l < -10) {
                l = -10;
            }

            // Example: max 5, min -5, step 1 gives l = 10, so up = 5 and down = -5. The levels
            // then run from y = 0.1 - 0.8 to 0.9 in steps of 0.16.
            if (MaxYValue > 0 || MaxYValue == 0 && MinYValue == 0) {
                up = 5;
                down = up - Math.abs(l);
            }
            else {
                down = -5;
                up = -l + down;
            }

            // A range that ends exactly at zero gets one extra level below it.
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

        // Adding 360 before the remainder keeps alfa in 0..359 for degreeY down to -360. It picks
        // which two of the four level edges face the viewer.
        int alfa = my3D.degreeY + 360;
        alfa = alfa % 360;

        int endX = 0, endY = 0;
        int maxStringWidth = 0;
        int beginX = 0, beginY = 0;
        int pos = -1;

        for (double i = down; i <= up; i++) {
            pos++;
            double y = 0.1 + step * i;

            // Top corners exist only after an earlier pass has set _A. A single level (down == up)
            // therefore produces no vertical edges.
            if (i == up) {
                // top corners of the vertical edges
                if (_A != null) {
                    A_ = new A3DPoint(0.1, y, 0.1);
                    B_ = new A3DPoint(0.1, y, 1.0 - backMargin);
                    C_ = new A3DPoint(0.9, y, 1.0 - backMargin);
                    D_ = new A3DPoint(0.9, y, 0.1);

                }
            }

            bottom[4].set(0.1, y, 0.1);
            bottom[5].set(0.1, y, 1.0 - backMargin);
            bottom[6].set(0.9, y, 1.0 - backMargin);

            AISA.set(0.9, y, 0.1);

            if (_A == null) {
                // When every level is above zero (down 1), the vertical edges still start at the
                // floor top 0.1 rather than at the first level 0.26.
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

                // bottom[4] is front-left, bottom[5] back-left, bottom[6] back-right and AISA
                // front-right of the current level.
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

            // x = 0.92 puts the labels just outside the right edge at 0.9.
            Point point = my3D.onScreen(0.9199999999999999, y, 1 - backMargin);

            Color color = textColor;

            my3D.setColor(color);

            double val;

            // Positive levels scale the data set's maximum by up, negative levels scale its
            // minimum by down. Example: max 50, dsOff 0, up 5, so level 2 shows 20. Min -30 with
            // down -3 makes level -1 show -10. A zero up or down yields 0 instead of dividing by
            // it.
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

            // This start point from the lowest label is used only when the lines are queued.
            // Immediate drawing replaces it with the screen point of _C.
            if (i == down) {
                beginY = point.y;
                beginX = point.x;
            }

            int cw = my3D.getGC().getFontMetrics().charsWidth(s.toCharArray(), 0, s.length());

            if (cw > maxStringWidth) {
                maxStringWidth = cw;
            }
        }

        if (_A != null && A_ != null) {

            if (oldLineDrawing) {
                my3D.setColor(gridColor);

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

        // The name line is shifted right past this column's widest label plus a font 1.5 times
        // larger. It is rotated to the screen angle of the back-right vertical edge.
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

        // The width is the widest label, plus the name font size (or half the font height when
        // there is no name), plus a 13 px gap.
        return maxStringWidth + ret + 13;
    }

    /**
     * True only for a non-zero floor thickness combined with either mode2d3d 2 or Z labels on the
     * right.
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
     * Every branch pops the opacity pushed here exactly once. The outline is drawn after the pop,
     * so it is not made translucent.
     */
    private void paintFloor(
            final A3DPoint[] baseFloor) {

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
            // The floor is shifted by its thickness only when its visible side matches the sign of
            // the data. Copies are shifted, so the caller's baseFloor points stay unchanged.
            if (needsFloorColors() && (allNegative && my3D.onScreen(baseFloor[1]).y < my3D.onScreen(baseFloor[3]).y || !allNegative && my3D.onScreen(baseFloor[1]).y > my3D.onScreen(baseFloor[3]).y)) {
                A3DPoint baseFloor0 = new A3DPoint(baseFloor[0]);
                A3DPoint baseFloor1 = new A3DPoint(baseFloor[1]);
                A3DPoint baseFloor2 = new A3DPoint(baseFloor[2]);
                A3DPoint baseFloor3 = new A3DPoint(baseFloor[3]);

                double floor = floorThichness;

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
                // In this branch the floor keeps its position and gets no outline.
                my3D.fillRect(baseFloor[0], baseFloor[1], baseFloor[2], baseFloor[3], -1, -1, 0);

                my3D.opacityPop();

                my3D.setColor(gridColor);
            }
        }
    }

    /**
     * Fills the front face of the floor slab. Mode 2 uses edge 2-3 and Z-right labels use edge
     * 0-3. The face grows upward when mixed with degreeX > 0 and downward otherwise.
     */
    private void paintFloorWall(final A3DPoint[] baseFloor) {
        if (floorThichness != 0) {
            if (mode2d3d == 2) {
                // Copies keep the caller's floor points unchanged while the y values are shifted.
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
     * Uses corners 0, 1, 5, 4 for the side wall, with the gradient running from corner 4 to corner
     * 1.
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
     * Uses corners 1, 2, 6, 5 for the back wall, with the gradient running from corner 6 to corner
     * 1.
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
     * The floor gradient runs from corner 3 to corner 1 on screen.
     */
    private void setGradiendForFloor(A3DPoint[] baseFloor, Color c1, Color c2) {
        Point p1 = my3D.onScreen(baseFloor[3]);
        Point p2 = my3D.onScreen(baseFloor[1]);

        my3D.setGradientPaint(c1, c2, p1, p2);
    }

    private void setGradiendForSideWall(A3DPoint[] baseFloor, Color c1, Color c2) {
        Point p1 = my3D.onScreen(baseFloor[4]);
        Point p2 = my3D.onScreen(baseFloor[1]);

        my3D.setGradientPaint(c1, c2, p1, p2);
    }

    private void setGradiendForBackWall(A3DPoint[] baseFloor, Color c1, Color c2) {
        Point p1 = my3D.onScreen(baseFloor[6]);
        Point p2 = my3D.onScreen(baseFloor[1]);

        my3D.setGradientPaint(c1, c2, p1, p2);
    }

    int mode2d3d = 1;

}
