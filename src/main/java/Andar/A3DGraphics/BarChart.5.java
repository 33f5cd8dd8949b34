package Andar.A3DGraphics;
import Andar.ANDARHelpInfo;
import Andar.ANDARSettings;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.datatransfer.ClipboardOwner;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.geometry.Point3D;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class BarChart extends AbstractChart implements ANDARHelpInfo, ClipboardOwner {

    public static boolean debugView = false;
    public static boolean debugDimensions = false;
    public static boolean debugFit = false;
    public static boolean debugRepaint = false;
    public static boolean debugAngles = false;

    int mode2d3d = 1;
    private Point lastMousePoint;
    private boolean reversedZ;
    
    private enum BarStyle {Default, Bar, BarStacked, Ribbon, Dot, BarRectangular};
    private BarStyle barStyle = BarStyle.Default;

    private JMenuItem itemMode;

    public static int LABEL_MODE_Z_IN_AXIS = 0;
    public static int LABEL_MODE_Z_RIGHT = 1;
    private int labelModeZ = LABEL_MODE_Z_IN_AXIS;


    private String titleToolTip;

    private Font font;
    private FontMetrics metrics;
    private int fontHeight;
    private int halfFontHeight;
    private boolean hasSelectionListeners = false;
    private A3DPoint selectedBar = new A3DPoint(-1, -1, -1);
    private String[][][] toolTips;
    private String [] zToolTips;

    private Color textColor = Color.black;
    private Color gridColor = Color.gray;
    private Color floorColor = Color.lightGray;
    private Color backgroundColor = Color.white;

    List<LimitValues> limitValues = new ArrayList<>();
    private Point3D cursor;

    private int degreeX = -18;
    private int degreeY = 26;

    private double backMargin = 0.1;
    A3DPoint[] margins = new A3DPoint[7];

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
    private boolean nonOverlapZLabels = true;
    private float fontScaleFactor = 1f;
    private double floorThichness = floorThichnessDefault; 

    public BarChart.BarChartValuesIF barChartValues;

    private boolean fineControl;

    // mode 1 is 3D, mode 2 is 2D
    private void setMode(int mode){
        mode2d3d = mode;
        if (mode == 1){
            // Perspective follows the stored preference only when a database is present. 2D mode
            // is always orthographic.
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

    public void enable2D(boolean enable2D){
        if (enable2D){
            setMode(2);
            // The menu item names the mode the user can switch to, not the current one.
            itemMode.setText("Mode: 3D");
        }
        else{
            setMode(1);
            itemMode.setText("Mode: 2D");
        }
        
        // Back margins depend on the mode, so they are recomputed for every limit set.
        for (int ii = 0; ii < limitValues.size(); ii++) {
            calcBackMargin(ii);
        }
    }

    public boolean isEnabled2D(){
        return(mode2d3d == 2);
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
    }

    public void setFloorColor(Color floorColor) {
        this.floorColor = floorColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        setOpaque(true);
    }

    @Override
    public void repaint(){
        if (debugRepaint) System.out.println("BarChart.repaint () ");
        // Reset the 3D space before scheduling so the next paint starts from an empty scene.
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

    int tryPaintPass = 0;

    @Override
    public void paint(Graphics graphC) {
        tryPaintPass++;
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
                int x = my3D.degreeX;
                // Shift negative angles once so the readout shows 0..359 for angles down to -360.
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

        // Clear the per-dataset prevTops and prevGoals so that each pass, measure or draw, starts
        // without entries left over from the previous pass.
        for (int ii = 0; ii < limitValues.size(); ii++) {
            getLimitValues(ii).prevTops.clear();
            getLimitValues(ii).prevGoals.clear();
        }

        Graphics gc = graphC;
        setOffscreenGraphics(graphC, calc);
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

        if (barChartValues.getSubColumnsCount() > 0 && barChartValues.getColumnsCount() > 0) {
            queueBarsAndXLabels(graphC, false);
            cursor = my3D.getMouseLocation(lastMousePoint);
            if (cursor.getX() >= 0 && cursor.getY() >= 0) {
                String tip = "";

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

        paintSideWall(margins);

        drawYAxisGrid(graphC, margins);

       // Figure out which side of zero up or down?
        int min = (my3D.degreeY + 360) % 360;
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

        paintFloor(margins);

        // Draw line on floor
        drawLinesOnFloorForZAxis(graphC, margins);

        drawLinesOnFloorForXAxis(graphC, margins);

        paintFloorWall(margins);

        // After the floor is painted, the remaining chart entries are flushed with the opposite
        // sign of minY.
        my3D.flushChartEntries(-minY);

        // Non-overlapping strings are only drawn on a draw pass. A measure pass drops them so they
        // do not pile up into the next pass.
        if (!my3D.isCalculating()) {
            my3D.setColor(textColor);
            my3D.flushNonOverLapString((Graphics2D) graphC);
        }
        else {
            my3D.dropNonOverLapString();
        }
        my3D.dropChartEntries();

        drawZLabels(graphC);

        if (barChartValues.getSubColumnsCount() == 0 || barChartValues.getColumnsCount() == 0){
            cursor = my3D.getMouseLocation(lastMousePoint);            
            drawNoData(graphC);
        }

        if (debugFit) {
            graphC.drawRect(my3D.lastMinX, my3D.lastMinY, my3D.lastMaxX - my3D.lastMinX, my3D.lastMaxY - my3D.lastMinY);
        }

        // A calc pass only measures the layout. If my3D.pack() reports a change, the measure pass
        // repeats. Otherwise a real draw pass follows with calc false, except when painting
        // offscreen with no Graphics, where nothing is drawn.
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

        if ((graphC == null || calc) && (offScreenWidth != getWidth() || offScreenHeight != getHeight())){
            offScreenWidth = getWidth();
            offScreenHeight = getHeight();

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

    private void setupPaint(Graphics graphC, boolean calc){
        setupFont(graphC);

        if (!calc) {
            ((Graphics2D)graphC).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        }

        // Scales down if window set smaller.
        if (originalFontSize == 0f){ originalFontSize = font.getSize2D(); }
        
        int w = Math.max(getSize().height, getSize().width);

        // Below 150 px on the longer side the font shrinks proportionally. A 12 pt font at 100 px
        // becomes 8 pt, then fontScaleFactor is applied on top.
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
        // fontHeight excludes the descent. halfFontHeight is used to centre text vertically on a
        // point.
        fontHeight = metrics.getHeight() - metrics.getDescent();
        halfFontHeight = fontHeight / 2;

        // clear background
        if (isOpaque() && !calc) {
            my3D.setColor(backgroundColor);
            my3D.fillRect(0, 0, getSize().width, getSize().height);
        }
        
        my3D.setColor(new Color(0x0B, 0x0C, 0x0D ));

        my3D.setYRotation(degreeY);
        my3D.setXRotation(degreeX, fineControl);

        // Margins are unit-cube coordinates inside 0.1..0.9, with the back edge at 1 - backMargin
        // (0.9 when backMargin is 0.1). Points 0-3 are the floor corners and 4-6 the top corners.
        margins[0] = new A3DPoint(0.1d, 0.1d, 0.1d);
        margins[1] = new A3DPoint(0.1d, 0.1d, 1d - backMargin);
        margins[2] = new A3DPoint(0.9d, 0.1d, 1d - backMargin);
        margins[3] = new A3DPoint(0.9d, 0.1d, 0.1d);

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

    private void setupFont(Graphics g) {
        // Font fallback order is the look-and-feel label font, then the my3D font. The last check
        // runs again after setGraphics in case that supplies one.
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
    
    private void drawNoData(Graphics g){
        // Drawing the no-data message resets the view to the default angles.
        degreeX = -18;
        degreeY = 26;
        if (barChartValues.getNoMessage()){
            setNoData("No Channel Message");
        }
        
        Font fontOriginal = my3D.getFont();
        Font fontNoData = fontOriginal.deriveFont(fontOriginal.getSize() * 4f);
        my3D.setFont(fontNoData);
        // The metrics field now holds the enlarged font; setupPaint recomputes it on the next
        // pass.
        metrics = my3D.getFontMetrics(fontNoData);
        
        int textWidth = metrics.stringWidth(noData);
        
        Graphics2D g2 = (Graphics2D) g;
        // Rotate -20 degrees about the component centre for the message, then rotate back
        // afterwards so later drawing on g is not skewed.
        g2.rotate(Math.toRadians(-20), this.getWidth() / 2, this.getHeight() / 2);
        
        my3D.setColor(Color.red.darker());
        int lastMaxX = my3D.getLastMaxX();
        // The message centres on the chart's drawn width only when that width fits the text and
        // lies inside the component. Otherwise it centres on the component.
        if (lastMaxX > textWidth && lastMaxX < this.getWidth()){
            my3D.drawString( noData, lastMaxX / 2 - textWidth / 2,  getHeight() / 2);
        }
        else{
            my3D.drawString( noData, getWidth() / 2 - textWidth / 2,  getHeight() / 2);
        }

        g2.rotate(Math.toRadians(20), this.getWidth() / 2, this.getHeight() / 2);
        my3D.setFont(fontOriginal);
    }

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

            if (mode2d3d == 1 && labelModeZ == LABEL_MODE_Z_IN_AXIS && barStyle != BarStyle.BarStacked) {
                // In-axis labels sit just beyond the right edge (x 0.92), at the centre of their
                // bar row in depth. With barDepth 0.2, barZSpacer 0.02 and zPos 1, zNear = 0.1 +
                // 0.2 + 0.1 + 0.02 = 0.42.
                zPos = barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() ? (int)(v.getZ(true) - getMinZValue()) : (int)v.getZ(false);

                double zNear;

                // Reversed z measures rows from the back edge instead of the front.
                if (reversedZ) {
                    zNear = (1.0d - backMargin) - (zPos * barDepth) - (barDepth / 2d) - barZSpacer;
                }
                else {
                    zNear = 0.1d + (zPos * barDepth) + (barDepth / 2d) + barZSpacer;
                }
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

                zDraw = zPos;

                // vertical position of the label, centred on the component height
                leftLabelX = getHeight() / 2 - maxY * (fontHeight + halfFontHeight) / 2 + (zDraw + lineOffset) * (fontHeight + halfFontHeight);

                // Because && binds before ||, labels within one row step of the top or bottom are
                // always skipped. Non-integer numeric z additionally skips five rows at the top
                // and three at the bottom.
                if ( barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() && (leftLabelX < 5 * (fontHeight + halfFontHeight) || leftLabelX >= getHeight() - 3 * (fontHeight + halfFontHeight)) || (leftLabelX < 1 * (fontHeight + halfFontHeight) || leftLabelX >= getHeight() - 1 * (fontHeight + halfFontHeight))) {
                    continue;
                }

                // draw box
                
                final int sideSize = fontHeight;
                // The colour box is a fontHeight square starting one fontHeight right of the
                // chart, rising from the text baseline. Text starts at 3 * fontHeight, leaving a
                // one-box gap.
                int[] labelx = {rightLabelX + sideSize, rightLabelX + sideSize, rightLabelX + sideSize + sideSize, rightLabelX + sideSize + sideSize};
                int[] labely = {leftLabelX, leftLabelX - sideSize, leftLabelX - sideSize, leftLabelX};

                // With a non-zero floor thickness in right-label or 2D mode, the palette colour
                // cycles every 15 rows.
                Color color = (floorThichness != 0 && (labelModeZ == LABEL_MODE_Z_RIGHT || mode2d3d == 2)) ? ColorSpace.getColor(zDraw % 15) : v.getColor().brighter();
                A3DSpace.Chart2DPolygon polygon = new A3DSpace.Chart2DPolygon(barChartValues, my3D, labelx, labely, color, this.textColor);

                my3D.addChartEntry(polygon);
                  
                // Labels may span several lines, split on \n or \r\n. Every extra line raises
                // lineOffset, which also pushes all later labels down.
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

    private void queueBarsAndXLabels(Graphics g, boolean shape) {
        Value pv = null;

        Iterator<Value> it;

        for (it = barChartValues.getAllValues(); it.hasNext();) {
            Value v = it.next();

            double poszY;
            double posX;

            // poszY holds the bar's x slot and posX its z row. Non-integer numeric keys are offset
            // by the axis minimum so the first slot is 0.
            poszY = barChartValues.getAllNumericX() && !barChartValues.getAllIntegerX() ? v.getX(true) - getMinXValue() : v.getX(false);
            posX = barChartValues.getAllNumericZ() && !barChartValues.getAllIntegerZ() ? v.getZ(true) - getMinZValue() : v.getZ(false);

            double x = 0.1d + poszY * barWidth + barXSpacer;

            // Stacking accumulators reset whenever the column (posX) changes. Values of one column
            // must therefore arrive consecutively for their bars to stack.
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

            // In 2D, every z row is shifted along x by zdiff, in reverse row order to match
            // getZOrdered. With 4 rows and barWidth2D 0.05, row 0 gets zdiff 0.15. Stacked bars
            // keep zdiff 0 so they share one slot.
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
                if (!reversedZ) {
                    z = 0.1d + posX * barDepth + barZSpacer;
                } else {
                    z = (1.0d - backMargin) - posX * barDepth - (barDepth / 2d) - barZSpacer;
                }
                w = barWidth - (barXSpacer * 2d);
                d = barDepth - (barZSpacer * 2d);
            }

            double y;
            // A calcY of Integer.MIN_VALUE means the value has no bar. It is skipped without
            // queuing a bar or an x label.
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
                
                if (h.getRed() == 0){ maskHit = 0x800000;}
                if (h.getGreen() == 0){ maskHit = maskHit | 0x8000;}
                if (h.getBlue() == 0){ maskHit = maskHit | 0x80;}
                
                // new Color(int) ignores the alpha byte, so the highlighted colour is always
                // opaque.
                if (maskHit > 0){ h = new Color(maskHit | h.getRGB());} 
            }

            queueBar((Graphics2D) g, my3D, x + zdiff, y, z, w, d, h, baseColor, (int) v.calcY, v.mappedPosX, v.mappedPosZ, 0.2d, 0.2d, null, v);

            Point p;

                // The x label is placed just below the floor (y 0.05) at the front edge (z 0.1),
                // one label per queued value.
                p = my3D.onScreen(x + barXSpacer,  0.05d,  0.1d);
                my3D.setColor(this.textColor);

                A3DSpace.StringLabel stringLabel = my3D.drawNonOverLapString(v.getFormattedX(getXFormatter()), p.x, p.y);
                stringLabel.xLabel = true;
                stringLabel.barChart = this;
                stringLabel.xPos = v.mappedPosX;

            pv = v;
        }
    }

   private double getCY(double v, int dataset) {
        // The value is scaled against the largest magnitude of the dataset's min and max. If both
        // are 0 the division yields NaN or infinity.
        double per = v / Math.max(Math.abs(getMaxYValue(dataset)), Math.abs(getMinYValue(dataset)));
        double p;

        // When the dataset has a positive maximum the height range is 0.8, otherwise 1.0. With max
        // 50, min -100 and v 25, per = 0.25 and p = 0.2.
        p = (1.0d - (getMaxYValue(dataset) > 0 ? 0.1d : 0d)  - (getMaxYValue(dataset)> 0 ? 0.1d : 0d)) * per; 
        return p;
    }

}
