/*
 * Projects points of a 3D chart space onto a Swing Graphics, records how far every projected point
 * and string reaches, and refits zoom and offset so the picture fills the component inside a
 * margin. A caller alternates calculation runs and pack(). In a calculation run
 * (setCalculating(true)) the drawing methods only project and grow the lastMin/lastMax box. pack()
 * then rescales and reports whether another run is needed. In the draw run (setCalculating(false))
 * the same calls paint through graphC and record hit areas for mouse lookup. Chart entries queued
 * by view depth and labels queued for overlap thinning are painted in later flush calls. Those
 * flushes share the same graphics, opacity and bounds state.
 */
package Andar.A3DGraphics;

import Andar.ALog;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RadialGradientPaint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javafx.geometry.Point3D;

import javax.swing.JComponent;

public class A3DSpace {

    /**
     * Only STYLE_SQUARE is tested, in pack, where it makes both axes scale by one common factor;
     * any other value lets the X and Y zoom change independently.
     */
    public static final int STYLE_SQUARE = 1, STYLE_STRETCH = 2;

    public static boolean debug = false;               // General debugging output
    public static boolean debugObj = false;            // Debugging of Object creation
    public static boolean debugHigh = false;           // Debugging of Isometric High calculations
    public static boolean debugStringVertical = false; // Debugging vertical drawn Strings

    //! private member ******************************
    private int tracePackCounter=0, traceObjCounter=0;
    /**
     * Every drawing call goes through this Graphics, and setFont, setColor and the paint setters
     * dereference it, so setGraphics must run before any of them.
     */
    private Graphics graphC;
    public Graphics getGC() {
        return graphC;
    }
    private Font font;
    private FontMetrics fontMetrics;
    private boolean skew = false;
    /**
     * Read by pack only; compared against STYLE_SQUARE.
     */
    private int style;
    /**
     * Bounding box of everything measured since the last pack or reset, in pixels with Y counted
     * upward from the component bottom. pack and reset set these to MAX/MIN sentinels so the first
     * measured point becomes both min and max.
     */
    int lastMinX= 0 , lastMinY= 0, lastMaxX= 0, lastMaxY= 0;

    /** If you reserve space on the right (Legend for the DataSets)
     * use this margin to set the color key area width.
     */
    public int componentMarginReservedRight = 0;
    
    private static final int componentMargin = 10;          // enter a 10 px border around the A3DSpace by default
    /**
     * With margin 10 and threshold 5, a left or bottom edge anywhere from 5 to 15 pixels is left
     * alone and only values outside that band cause a shift.
     */
    private static final int componentMarginThreshold = 5;  // Expand or shrink only if over/under the threshold
    private static final int minComponentSize = 35;         // Minimum component size used for the calculation

    /**
     * Pixels per space unit on each axis, applied in perspectiveTransform; pack multiplies them by
     * a fit ratio each iteration. zoomAdjust itself is only reset and printed.
     */
    double zoomAdjustX = 100, zoomAdjustY = 100, zoomAdjust= 100;
    /**
     * Pixel offset added after zooming; pack adds its edge corrections here so they accumulate
     * across iterations until reset.
     */
    int offsetAdjustX = componentMargin, offsetAdjustY= componentMargin;
    /**
     * Kept modulo 360 for debug output; the sine and cosine are computed from the degree value as
     * passed.
     */
    protected int degreeX=0, degreeY=0;
    /**
     * Alpha used for filled shapes, 1 meaning opaque; fills set an AlphaComposite with it and then
     * put the composite back to fully opaque.
     */
    public float opacity = 1f;
    /**
     * zs multiplies coordinates in the perspective divide and zo is added to depth there. The
     * divide only happens while zo is below zoParallel, so with the default zo of 100 the view
     * stays parallel even if perspectiveView is on.
     */
    private double zs = 2.5, zo=100;
    double zoParallel=100;
    /**
     * Cached by setXRotation and setYRotation so viewTransform does no trigonometry per point.
     */
    protected double cosYRotation, sinYRotation, cosXRotation, sinXRotation;

    public void setObjectZ (double z)
    {
        // Moving zo below zoParallel (100) switches on the perspective divide and the perspective
        // branch of dot sizing in fillDot.
        zo=z;
    }

    public double getObjectZ ()
    {
        return zo;
    }

    private boolean perspectiveView=false; // does objects near viewer look bigger?
    /**
     * Supplies font metrics and its height, which flips the bottom-up Y of the bounds into screen
     * Y.
     */
    private JComponent component;
    /**
     * Component size clamped to at least minComponentSize by setGraphics; pack fits against it and
     * the gradients span it.
     */
    private int cWidth, cHeight;
    /**
     * mouseX/mouseY is the point every shape tests itself against while being drawn; the hit shape
     * writes its bar into currentRectX/currentRectZ, which setMouseLocation resets to -1.
     */
    private int mouseX = 0, mouseY = 0,currentRectX= 0, currentRectZ= 0;

    /**
     * Is the calculation running ?
     */
    private boolean calculating;

    /**
     * transform
     * Is it a translation run - is it the actual draw-run.
     * If it is not a transaltion run (== calculating run)
     * NO Objects are drawn, NO area is put in the List
     */
    private boolean transform;

    /**
     * Define if this session is a calculation run (== true) or
     * not (== false)
     * Adjust transaltion mode and cealr the draw area.
     * @param calculating true only for a calculation run -
     * that means that NO 3D object-methods draws anything
     */
    public void setCalculating(boolean calculating) {
        // Both flags are kept as opposites. Entering a draw run empties the hit list so it holds
        // only the shapes of that run; a calculation run keeps the old list because shapes
        // register areas only when not calculating.
        this.calculating = calculating;
        transform = !calculating;
        if(!calculating){
            if(debug) System.out.println("A3DSpace.setCalculating clearing areas (was "+areas.size()+")");
            areas.clear();
        }
    }

    public boolean isCalculating(){
        return calculating;
    }

    public A3DSpace(Component component) {
    	// Starting both rotations at 0 gives cos 1 and sin 0, so viewTransform leaves orientation
    	// unchanged until a rotation is set; graphics and component arrive later through
    	// setGraphics.
    	setYRotation(0);
    	setXRotation(0);
    }

    public void setGraphics(Graphics theGraphC, JComponent component) {
        // A null graphics leaves all earlier state untouched instead of failing.
        if (theGraphC == null)
            return;

        // Adjust the component size to a minmum size
        cWidth = component.getSize().width;
        cHeight = component.getSize().height;
        
        // Example: a 20 x 300 component is measured as 35 x 300, so pack never fits against a
        // near-zero size.
        if(cWidth<minComponentSize)
            cWidth  = minComponentSize;
        if(cHeight<minComponentSize)
            cHeight = minComponentSize;

        if(debug)
            System.out.println("A3DGraphics: Component Size: "+cWidth+","+cHeight);

        this.graphC = theGraphC;
        this.component = component;
        // Must follow the two assignments above, because setFont reads both component and graphC.
        setFont (theGraphC.getFont());  // set the same font that is serected as default on the graphics used
    }

    public void setYRotation (int degree) {
        // Example: 370 stores degreeY 10, and cos/sin of 370 degrees equal those of 10, so the
        // stored and used angles agree.
        this.degreeY = degree % 360; // do not rotate more then 1 round (it makes no sence anyway!
        this.cosYRotation = Math.cos(Math.toRadians(degree));
        this.sinYRotation = Math.sin(Math.toRadians(degree));
    }

    public void setXRotation (int degree) {
        setXRotation(degree, false);
    }

    public void setXRotation (int degree, boolean force) {
        this.degreeX = degree % 360; // do not rotate more then 1 round (it makes no sence anyway!
        // Tilts within plus or minus 6 degrees are snapped to zero for the trigonometry unless
        // force is set, while degreeX keeps the asked value; setXRotation(5) stores 5 but yields
        // cos 1, sin 0.
        if (!force && Math.abs(this.degreeX) <= 6) degree = 0;
        this.cosXRotation = Math.cos(Math.toRadians(degree));
        this.sinXRotation = Math.sin(Math.toRadians(degree));
    }

    public void setStyle(int style)
    {
        // Resetting both zooms to 100 makes the next pack sequence start its fit from the default
        // scale; offsets are kept.
        this.style = style;
        zoomAdjustY = 100;
        zoomAdjustX = 100;
    }

    public void setSkew (boolean skew)
    {
        this.skew=skew;
    }

    public int getStyle()
    {
        return style;
    }

    public void setScreen (float z)
    {
        // Sets zs, the multiplier in the perspective divide.
        zs=z;
    }

    public void setFont(Font font) {
        // Metrics come from the component, not from graphC; both must already be set by
        // setGraphics or this call fails.
        this.font = font;
        fontMetrics = component.getFontMetrics (font);
    	graphC.setFont (font);
    }

    public void setMouseLocation (int x, int y)
    {
        mouseX=x;
        mouseY=y;
        // Resetting to -1 means only shapes drawn after this call that contain the new point can
        // set the current bar reported by getMouseLocation().
        currentRectZ= -1;
        currentRectX= -1;
    }

    /**
     * getAreaForMouse
     * Get the area under the mouse.
     * If there are none it returns null
     * @param mouseX
     * @param mouseY
     */
    public AreasIF getAreaForMouse(int mouseX, int mouseY) {

        // Walks the list from the end, so among overlapping areas the one registered last (painted
        // on top) wins; returns null for an empty list or a miss.
        AreasIF area= null;

        if(debug)
            System.out.println("A3DSpace.getAreaForMouse size = "+areas.size());

        for (int i= areas.size()-1; area==null && i >=0 ; i--) {
            AreasIF a = areas.get(i);
            if(a.contains(mouseX, mouseY)){
                area= a;
            }
        }

        return area;
    }

    public abstract class Areas implements AreasIF {
        /**
         * barX/barZ locate the bar in the chart grid and dataSet selects the series; subclasses
         * only add the shape test.
         */
        protected int barX, barZ, dataSet;

        protected Areas(int x, int z, int dataSet) {
            this.barX = x;
            this.barZ = z;
            if(dataSet > 2)ALog.tst();
            this.dataSet = dataSet;
        }

        @Override
         public int getBarX() {
            return barX;
        }

        @Override
         public int getBarZ() {
            return barZ;
        }

        @Override
         public int getDataSet() {
            return dataSet;
        }
    }

    private final class Polygons extends Areas {

        /**
         * Hit test is plain polygon containment in screen pixels.
         */
        Polygon polygon;

        public Polygons(Polygon polygon, int x, int z, int dataSet ) {
            super(x, z, dataSet);
            this.polygon = polygon;
        }

        @Override
        public boolean contains(int mouseX, int mouseY) {
            return polygon.contains(mouseX, mouseY);
        }
    }

    private final class Ribons extends Areas {

        /**
         * getBarX/getBarZ depend on the last contains call: until one hits they return -1.
         * getAreaForMouse always calls contains before returning the area, so
         * getMouseLocation(Point) sees current values.
         */
        Polygon polygon;

        int prevBarX;
        int prevBarZ;

        int currBarX;
        int currBarZ;

        protected Ribons(Polygon polygon, int x, int z, int dataSet, int prevX, int prevZ) {
            super(x, z, dataSet);
            this.polygon = polygon;
            this.prevBarX = prevX;
            this.prevBarZ = prevZ;

            this.currBarX = -1;
            this.currBarZ = -1;

        }

        /**
         * pointToLineDistance
         * Distance of the point pX to the line through
         * the start point pS and the end point pE.
         */
        public double pointToLineDistance (Point pS, Point pE, Point pX) {

            // Cross product of (pX - pS) with (pE - pS), divided by the segment length, gives the
            // perpendicular distance to the infinite line. Example pS (0,0), pE (10,0), pX (3,4):
            // d = 10, u = -40/10, result 4. Equal start and end points give 0/0, a NaN that fails
            // the tolerance test in contains.
            double  u, d;

            d = Math.sqrt( (pE.x-pS.x)*(pE.x-pS.x) +
                           (pE.y-pS.y)*(pE.y-pS.y)
                         );

            u = ( (pX.x - pS.x) * (pE.y - pS.y) - (pX.y - pS.y) * (pE.x - pS.x) ) / d;

            return Math.abs(u);
        }


        /**
         * Besides the polygon itself, points near the edge from corner 1
         * to corner 2 count as inside. The nearer end of the ribon decides
         * whether the current or the previous bar is reported.
         */
        @Override
        public boolean contains(int x, int y) {

            // A click within 4 pixels of the line through corners 1 and 2 also counts, but only
            // inside the polygon's bounding box, which limits the infinite line to the ribbon's
            // extent.
            boolean contains = polygon.contains(x, y);

            if(!contains){
                Point pS = new Point(polygon.xpoints[1], polygon.ypoints[1]);
                Point pE = new Point(polygon.xpoints[2], polygon.ypoints[2]);
                Point pX = new Point(x, y);
                double edgeTolerance= 4;
                double u = pointToLineDistance ( pS, pE, pX);
                if(edgeTolerance>u){
                    contains = polygon.getBounds().contains(x, y);
                }
            }
            if(contains){
                // A hit nearer corner 0 than corner 2 reports this bar, otherwise the previous
                // one. Example: corner 0 at (0,0), corner 2 at (20,0), click (5,1): distances
                // about 5.1 and 15.0, so the current bar wins.
                final double sx = x - polygon.xpoints[0];
                final double sy = y - polygon.ypoints[0];
                final double ex = x - polygon.xpoints[2];
                final double ey = y - polygon.ypoints[2];
                final double sr =  sx*sx+sy*sy;
                final double er =  ex*ex+ey*ey;
                if (Math.sqrt(sr) < Math.sqrt(er)) {
                    currBarX = barX;
                    currBarZ = barZ;
                } else {
                    currBarX = prevBarX;
                    currBarZ = prevBarZ;
                }
            }else{
                // A miss clears the reported bar so a stale hit is not returned later.
                currBarX = -1;
                currBarZ = -1;
            }
            return contains;
        }

        @Override
        public int getBarX(){
            return currBarX;
        }
        @Override
        public int getBarZ(){
            return currBarZ;
        }
    }

    private final class Dots extends Areas {

        /**
         * Circular hit test around the dot centre in pixels; a point exactly on the radius counts
         * as inside.
         */
        Point p; double radius;

        public Dots(Point p, double radius, int x, int z, int dataSet ) {
            super(x, z, dataSet);
            this.p = p;
            this.radius = radius;
        }

        @Override
        public boolean contains(int mouseX, int mouseY) {
            return distance2D(p, mouseX, mouseY) <= radius;
        }
    }

    /**
     * Hit areas in paint order, filled only during draw runs and emptied by setCalculating(false);
     * getAreaForMouse relies on this order.
     */
    List <AreasIF> areas = new ArrayList <> () ;

    public Point getMouseLocation () {

        // Reports the bar set by the drawing methods since the last setMouseLocation, or (-1,-1)
        // if nothing drawn contained the mouse.
        return new Point(currentRectX, currentRectZ);
    }
    public Point3D getMouseLocation (Point mousePoint) {

        // The Point3D packs bar X into x, bar Z into y and the data set into z; a null point or a
        // miss gives (-1,-1,0).
        AreasIF area = null;
        if(mousePoint!=null){
            area = getAreaForMouse(mousePoint.x, mousePoint.y);
        }
        if(area==null){
            return new Point3D(-1, -1,0);
        }else{
            return new Point3D(area.getBarX(), area.getBarZ(), area.getDataSet());
        }
    }

    public void setPerspectiveView (boolean b) {
        perspectiveView = b;
    }

    public boolean getPerspectiveView () {
        return perspectiveView;
    }

    public int getLastMaxX ()
    {
        return lastMaxX;
    }

    public int getLastMaxY ()
    {
        return lastMaxY;
    }

    /**
     * Counts consecutive pack calls that asked for another run; after giveUpLimit of them pack
     * stops asking.
     */
    int giveUp=0;
    private static final int giveUpLimit=40;
    /**
     * When set, a give-up also forces the max bounds down to minComponentSize.
     */
    boolean minimizeOnGiveUp;
    public boolean modePieLabelOnRight;

    /**
     * pack
     * checks if the last run was a proper fit. If not
     * it adjusts the parameters for the next loop
     * - and calls for another calculation.
     * The last run works without drawing (A3DSpace.calculation == true)
     * for the calculation run.
     *
     * @return true if the paint loop need to calculate idividual placements before the drawing
     */
    public boolean pack() {
        // Each call compares the bounds of the run just finished with the component. It corrects
        // the left and bottom edges by shifting, and the right and top edges by rescaling. It then
        // clears the bounds for the next run. A true result asks the caller to run another
        // calculation pass.
        int shiftX = 0,shiftY = 0;
        boolean ret = false;

        if(debugStringVertical && giveUpLimit - giveUp < 3){
        	System.out.println("A3DSpace.pack  "+lastMaxX + " " + lastMaxY + " " + lastMinX + " " + lastMinY);
        	System.out.println("A3DSpace.pack giveUp =  "+giveUp+" / "+giveUpLimit );
        }
        // After 40 unsettled passes the fit is abandoned. It returns false without clearing the
        // bounds, so getLastMaxX/Y still report the last pass unless minimizeOnGiveUp overrides
        // them.
        if(giveUp>=giveUpLimit){
            giveUp=0;
            if(minimizeOnGiveUp){
                lastMaxX = minComponentSize;
                lastMaxY = minComponentSize;
            }

            return false;
        }

        // Outside the 5..15 band the left edge is moved back to exactly the margin. Example:
        // lastMinX 2 gives shiftX 8, lastMinX 30 gives shiftX -20.
        if (lastMinX < componentMarginThreshold) {
            ret = true;
            shiftX = componentMargin - lastMinX;

        } else if (lastMinX > componentMargin + componentMarginThreshold) {
            ret = true;
            shiftX = componentMargin - lastMinX;
        }
        if (lastMinY < componentMarginThreshold) {
            ret = true;
            shiftY = componentMargin - lastMinY;

        } else if (lastMinY > componentMargin + componentMarginThreshold) {
            ret = true;
            shiftY = componentMargin - lastMinY;
        }

        // Sizes come from the unshifted bounds; the shift moves the right and top edges by the
        // same amount, so shiftMaxX/shiftMaxY predict where those edges land.
        double actualSizeX = lastMaxX - lastMinX;
        double actualSizeY = lastMaxY - lastMinY;
        double actualSize  = Math.max(actualSizeX, actualSizeY);
        int    shiftMaxX   = lastMaxX + shiftX;
        int   shiftMaxY   = lastMaxY + shiftY;
        double  needInsizeX = 0;
        double  needInsizeY = 0;
        // Target right edge is cWidth minus margin and reserved legend width. The need is positive
        // to grow and negative to shrink, and stays 0 within plus or minus 5 pixels. Example
        // cWidth 400, nothing reserved, shiftMaxX 300: target 390, need 90.
        if (shiftMaxX < cWidth - componentMargin-componentMarginReservedRight - componentMarginThreshold) {
            needInsizeX = ((cWidth - componentMargin-componentMarginReservedRight) - shiftMaxX);
        } else if (shiftMaxX > cWidth - componentMargin-componentMarginReservedRight + componentMarginThreshold) {
            needInsizeX = cWidth - componentMargin-componentMarginReservedRight - shiftMaxX;
        }
        if (shiftMaxY < cHeight - componentMargin - componentMarginThreshold) {
            needInsizeY = (cHeight - componentMargin) - shiftMaxY;
        } else  if (shiftMaxY > cHeight - componentMargin + componentMarginThreshold) {
            needInsizeY = cHeight - componentMargin - shiftMaxY;
        }

        // Square style copies the need and size of the tighter axis to the other, so both zoom
        // factors below come out identical and the aspect ratio is kept.
        if (style == STYLE_SQUARE) {
            if (needInsizeY < needInsizeX) {
                needInsizeX = needInsizeY;
                actualSizeX = actualSizeY;
            } else{
                needInsizeY = needInsizeX;
                actualSizeY = actualSizeX;
            }
        }
        // The zoom scales by (size + need) / size. Example: size 280 and need 90 give a factor
        // 370/280, about 1.32, so a zoom of 100 becomes about 132.
        zoomAdjustX = (zoomAdjustX * (actualSizeX + needInsizeX)) / actualSizeX;
        zoomAdjustY = (zoomAdjustY * (actualSizeY + needInsizeY)) / actualSizeY;
        // Any size change above a tenth of a pixel asks for another pass, even if no edge shift
        // was needed.
        if (Math.abs(needInsizeX) > 0.1 || Math.abs(needInsizeY) > 0.1) {
            ret = true;
        }

        offsetAdjustX += shiftX;
        offsetAdjustY += shiftY;

        if(debug)
            System.out.println(currentValues()+" | "+ret);

        traceObjCounter=0;

        // Sentinels let the next pass measure from scratch; any projected point replaces them.
        lastMinY = Integer.MAX_VALUE;
        lastMinX = Integer.MAX_VALUE;
        lastMaxY = Integer.MIN_VALUE;
        lastMaxX = Integer.MIN_VALUE;

        // A settled fit clears the give-up counter so a later refit gets the full 40 attempts.
        if(!ret){
            // no further calculation needed
            giveUp=0;

        }else{
            giveUp++;
        }
        return ret;
    }

    public String currentValues(){
        // Building this string also advances tracePackCounter, so each call numbers a new line.
        return "A3DSpace: Pack: "+tracePackCounter++
                +" | Deg X:"+degreeX+" Y:"+degreeY
                +" | Min X:"+lastMinX+" Y:"+lastMinY
                +" | Max X:"+lastMaxX+" Y:"+lastMaxY
                +" | offset X:"+offsetAdjustX+" Y:"+offsetAdjustY
                +" | zoom X:"+zoomAdjustX+" Y:"+zoomAdjustY
                +" | "+traceObjCounter;
    }

    public void drawString(String str, int atX, int atY)
    {
        // The text is painted only in a draw run, but its extent counts for the bounds in every
        // run; only max values grow, the left and bottom edges ignore strings.
        traceObjCounter++;
        if(!calculating)
            graphC.drawString(str, atX, atY);

        // strLen is the right end of the text. strPos turns the screen baseline into a bottom-up
        // value and adds one font height. Example: component height 300, atY 280, font height 12
        // give strPos 32.
        int strLen = atX + (int) fontMetrics.getStringBounds(str, graphC).getWidth();
        int strPos = component.getSize().height - atY + fontMetrics.getHeight();

        // labels on the right of a pie do not count for the limits
        if(!modePieLabelOnRight){
            if (strLen > lastMaxX)
                lastMaxX = strLen;
            if (strPos > lastMaxY)
                lastMaxY = strPos;
        }

        if(debugObj)
            System.out.println("drawString: \""+str+"\" "+atX+","+atY+"-"+strLen+","+strPos
                    +" Max:"+lastMaxX+","+lastMaxY);
    }

    private void drawStringVertical(String str, int atX, int atY) {

        // The -90 and +90 rotations cancel, and both go through rotate(int), so currGCRotation
        // returns to its previous value.
        traceObjCounter++;
        if(!calculating){
            rotate(-90, atX, atY);
            graphC.drawString(str, atX, atY);
            rotate(90, atX, atY);
        }
        Rectangle2D rect = fontMetrics.getStringBounds(str, graphC);
        // shift the string rectangle
        rect.setRect(rect.getX(), rect.getY(), rect.getHeight(), rect.getWidth());
        int strLen = atX + (int) rect.getWidth();
        int strPos = component.getSize().height - atY + (int) rect.getHeight();

        if (strLen > lastMaxX)
            lastMaxX = strLen;
        if (strPos > lastMaxY)
            lastMaxY = strPos;

        if(debugObj || debugStringVertical)
            System.out.println("drawStringVertical: \""+str+"\" "+atX+","+atY+"-"+strLen+","+strPos
                    +" Max:"+lastMaxX+","+lastMaxY
                    +" Comp:"+component.getWidth()+","+component.getHeight());
    }

    /**
     * @deprecated  works only if it is the graphC
     * (which does not need a second argument graphC)
     * @param g
     * @param str
     * @param atX
     * @param atY
     */
    @Deprecated()
    public void drawString(Graphics2D g, String str, int atX, int atY) {
        // Only the Y extent is tracked here, using the string width because the text is expected
        // to run vertically; X bounds are left unchanged.
        traceObjCounter++;
        if(!calculating)
            g.drawString(str, atX, atY);
        int strPos = component.getSize().height - atY + (int) fontMetrics.getStringBounds(str, g).getWidth();
        if (strPos > lastMaxY)
            lastMaxY = strPos;

        if(debugObj)
            System.out.println("drawStringV: \""+str+"\" "+atX+","+atY+"-"+strPos+",?? Max:"+lastMaxX+","+lastMaxY);
    }

    public final class StringLabel {

        Color background, foreground, border;
        String text;
        Rectangle2D bounds;
        boolean toDraw;
        int angle;
        Font font;
        Color color;
        public boolean xLabel;
        public BarChart barChart;
        public int xPos;

        public StringLabel(String text, Rectangle2D bounds) {
            this.text = text;
            this.bounds = bounds;
        }

        public void draw(Graphics2D g){
            // bounds x/y is used as the text baseline; nothing is painted during a calculation
            // run.
            if(!calculating){
                g.drawString(text, (int)bounds.getX(), (int)bounds.getY()) ;
            }
        }

        @Override
        public String toString(){
            return super.toString()+"["+bounds.getX()+","+bounds.getY()
                    +","+bounds.getWidth()+","+bounds.getHeight()+"] "+ text;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public void setColor(Color color) {
            this.color = color;
        }
    }

    /**
     * Queue order matters: flushNonOverLapString always keeps the first and last label and judges
     * the others in order.
     */
    private List <StringLabel> stringLabels = new ArrayList <> ();
    protected boolean polygonEdges;

    public StringLabel drawNonOverLapString(String str, int atX, int atY) {
        return drawNonOverLapString(str, atX, atY, false);
    }

    public StringLabel drawNonOverLapString(String str, int atX, int atY, boolean wide) {
        return drawNonOverLapString(str, atX, atY, wide, 0);
    }

    public StringLabel drawNonOverLapString(String str, int atX, int atY, boolean wide, int angle) {

        // Nothing is painted here; the label is queued and its extent counted for the bounds like
        // drawString. The returned label lets the caller set a font or color before the flush.
        Rectangle2D r = fontMetrics.getStringBounds(str, graphC);
        // shift the string rectangle
        r.setRect(atX, atY, r.getWidth(), r.getHeight());
        int strLen = atX + (int) r.getWidth();
        StringLabel stringLabel = new StringLabel(str, r);
        stringLabel.angle = angle;
        stringLabels.add(stringLabel);

        int strPos = component.getSize().height - atY + fontMetrics.getHeight();
        if (strPos > lastMaxY)
            lastMaxY = strPos;
        if (strLen > lastMaxX)
            lastMaxX = strLen;

        if(debugObj)
            System.out.println("drawString: \""+str+"\" "+atX+","+atY+"-"+strLen+","+strPos
                    +" Max:"+lastMaxX+","+lastMaxY);

        return stringLabel;
    }

    /**
     * Discards queued labels without painting them, for runs whose labels are not wanted.
     */
    public void dropNonOverLapString() {stringLabels.clear();}

    public void flushNonOverLapString(Graphics2D g) {

        // An empty queue returns at once; otherwise the first and last labels are always kept.
        if(stringLabels.size()==0)
            return;

        stringLabels.get(0).toDraw=true;
        if(stringLabels.size()>1)
            stringLabels.get(stringLabels.size()-1).toDraw=true;

        // ******************** find out if one overlap another label
        for(StringLabel stringLabel1: stringLabels){
            boolean overlap = false;
            for(StringLabel stringLabel2: stringLabels){
                if(stringLabel2==stringLabel1)
                    continue;  // same object is not "another" label
                if(stringLabel2.toDraw){
                    if(stringLabel2.bounds.intersects(stringLabel1.bounds)){
                        overlap = true;
                        break;
                    }
                }
            }
            if(!overlap || stringLabel1.angle!=0)
                stringLabel1.toDraw=true;
        }

        // ******************** Draw only th selected labels
        Font prevFont = null;
        Color prevColor = null;
        for(StringLabel stringLabel: stringLabels){
            if(stringLabel.toDraw){
                // Cleared per label so the restore steps below undo only what this label changed.
                prevColor = null;
                prevFont = null;

                if(stringLabel.angle!=0){
                    // Rotation is around the label anchor and is undone right after drawing with
                    // the negative angle.
                    rotate(stringLabel.angle, (int)stringLabel.bounds.getX(), (int)stringLabel.bounds.getY());
                }
                if(stringLabel.font!=null){
                    prevFont = getFont();
                    setFont(stringLabel.font);
                }
                if(stringLabel.color!=null){
                    prevColor = getGC().getColor();
                    setColor(stringLabel.color);
                }
                stringLabel.draw(g);
                if(stringLabel.angle!=0){
                    rotate(-stringLabel.angle, (int)stringLabel.bounds.getX(), (int)stringLabel.bounds.getY());
                }
                if(prevFont!=null){ // reset font
                    setFont(prevFont);
                }
                if(prevColor!=null){ // reset color
                    setColor(prevColor);
                }
                traceObjCounter++;
            }
        }

        // The queue is emptied after painting so the next flush starts with no labels.
        stringLabels.clear();
    }

    public void drawString(String str, A3DPoint pt) {
        traceObjCounter++;
        // Projection also grows the bounds, so the label's anchor counts for pack even before the
        // string's own extent is added.
        Point p= onScreen(pt);
        drawString(str, p.x, p.y);
    }

    public void drawLineT(double x1, double y1, double z1, double x2, double y2, double z2) {
        traceObjCounter++;

        // Points go through viewTransform here and again inside onScreen when drawLine projects
        // them.
        A3DPoint pt1 = new A3DPoint(x1, y1, z1);
        A3DPoint pt2 = new A3DPoint(x2, y2, z2);
        pt1= viewTransform(pt1);
        pt2= viewTransform(pt2);
        drawLine(pt1, pt2);
    }

    public void drawLine(double x1, double y1, double z1, double x2, double y2, double z2) {
        traceObjCounter++;
        A3DPoint pt1 = new A3DPoint(x1, y1, z1);
        A3DPoint pt2 = new A3DPoint(x2, y2, z2);
        drawLine(pt1, pt2);
    }

    public void drawLine(A3DPoint pt1, A3DPoint pt2) {
        traceObjCounter++;
        // Both ends are projected even in a calculation run so the line counts for the bounds.
        Point p1 = onScreen(pt1);
        Point p2 = onScreen(pt2);
        if(!calculating)
            graphC.drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * fillDot
     * draw a spherical dot around the middle of pt1 and pt2
     */
    public void fillDot(A3DPoint pt1, A3DPoint pt2, double size, int x, int z, int dataSet) {
        // Defaults to no pin.
        fillDot(pt1, pt2, size, x, z, dataSet, false);
    }

    private RadialGradientPaint getRadialGradientPaint(Point p, double d, Color color) {

        // Gradient centre and focus lie d/4 right and down from the top-left corner p, a quarter
        // of the way into the dot. Example d 40 at p (100,100): centre (110,110), radius 16;
        // outside the radius NO_CYCLE keeps the darkest color.
        Point2D centerPoint = null;
        Point2D focusPoint = null;

        centerPoint = new Point2D.Double(p.x+(d/4), p.y+(d/4));
        focusPoint = new Point2D.Double(p.x+(d/4), p.y+(d/4));

        float radius = (float) (d * .4);
        float[] dist = {0.01f, 0.2f, 0.6f, 1.0f };
        Color[] colors = {Color.white, brighter(color,1), color, darker(color, 1)};

        return new RadialGradientPaint(centerPoint, radius, focusPoint, dist, colors,MultipleGradientPaint.CycleMethod.NO_CYCLE);

    }

    public void fillDot(A3DPoint pt1, A3DPoint pt2, double size, int x, int z, int dataSet, boolean drawPin) {
        fillDot(pt1, pt2, size, x, z, dataSet, drawPin, true);
    }

    public void fillDot(A3DPoint pt1, A3DPoint pt2, double size, int x, int z, int dataSet, boolean drawPin, boolean gradientPaint) {
        fillDot(pt1, pt2, size, x, z, dataSet, drawPin, gradientPaint, 0);
    }

    public void fillDot(A3DPoint pt1, A3DPoint pt2, double size, int x, int z, int dataSet, boolean drawPin, boolean gradientPaint,int h) {

        // pt1 and pt2 are opposite corners of a cube around the dot, and the dot is drawn at their
        // midpoint.
        Point p = new Point(0,0);

        // Draw a cude with the diag. pt1 - pt2
        // but pt1 under the top-layer and pt2 is
        //on the top-layer
        A3DPoint ptc = middle(pt1, pt2);       // The center of the cube is the average point between pt1 and pt2
        A3DPoint ptdX = new A3DPoint(pt1);
        // The half diagonal from the centre to pt1; its length sets how far the extra corners
        // below lie from pt1.
        ptdX.sub(ptc);

        double side = ptdX.module();
        // project some corners of the cube so they count for the limits
        ptdX.x=pt1.x;
        // These projections only extend the bounds; their screen points are discarded.
        ptdX.y=pt1.y+side;
        ptdX.z=pt1.z;
        p=onScreen(ptdX);
        ptdX.x=pt1.x;
        ptdX.y=pt1.y+side;
        ptdX.z=pt1.z;
        p=onScreen(ptdX);
        ptdX.x=pt1.x-side;
        ptdX.y=pt1.y+side;
        ptdX.z=pt1.z;
        p=onScreen(ptdX);
        ptdX.x=pt1.x;
        ptdX.y=pt1.y+side;
        ptdX.z=pt1.z+side;
        p=onScreen(ptdX);

        // Rotated copies of both ends give the diagonal vector that sizes the dot in perspective.
        pt1= viewTransform(pt1);
        pt2= viewTransform(pt2);
        A3DPoint ptc1 = new A3DPoint(pt2); ptc1.sub(pt1);

        Point p1 = onScreen(ptc);
        p1.y -= h;

        // there is no relation between size of the
        // ball and the original size (before zoom)
        double d;
        // With perspective (zo below zoParallel) the diameter is the rotated diagonal times (zoomX
        // + zoomY) / zo. Otherwise it is max(1, size * 0.5 * (zoomX + zoomY)). Example: size 0.1
        // with both zooms 100 gives a 10 pixel dot.
        if(zo<zoParallel){
            ptc1.mul((zoomAdjustX+zoomAdjustY)/zo);             // Do not use the zoomAdjust - it is NOT relative
            d = ptc1.module();
        }else{
            d = ptc1.module();
            d = Math.max(1, size*0.5*(zoomAdjustY+zoomAdjustX));   // Do not use the zoomAdjust - it is NOT relative
        }
        pt1.y+=ptc1.module();
        pt2.y+=ptc1.module();

        // pc keeps the centre for the hit test, while p1 moves to the top-left of the bounding
        // square. Example: d 10 at (50,60) gives corner (45,55) and w = round(10.5) = 11.
        Point pc = new Point(p1);
        p1.x = (int)(p1.x-d/2);
        p1.y = (int)(p1.y-d/2);
        int w = (int)Math.round(d+.5);

        if(!calculating){
            // Either branch registers a circular hit area of radius d/2 at the centre. The plain
            // branch draws only an outline, and the gradient branch fills with the current opacity
            // and then resets the composite to opaque.
            if(!gradientPaint){
                graphC.drawArc(p1.x, p1.y, w, w, 0, 360);
                areas.add(new Dots(pc, d/2, x, z, dataSet));
            }else{
                // The gradient starts from the current graphics color, so callers set the color
                // before calling.
                RadialGradientPaint g = getRadialGradientPaint(p1, d, graphC.getColor());
                ((Graphics2D)graphC).setPaint(g);
                ((Graphics2D)getGC()).setComposite(getComposite(opacity));
                graphC.fillArc(p1.x, p1.y, w, w, 0, 360);
                ((Graphics2D)getGC()).setComposite(getComposite(1));
                areas.add(new Dots(pc, d/2, x, z, dataSet));
            }
        }

        // Checked in both runs, so the current bar is found even during a calculation run.
        if (distance2D(pc, mouseX, mouseY) <= d/2) {
            currentRectX = x;
            currentRectZ = z;
        }
        if(drawPin){
            // The pin is a line from the dot centre down to y = 0.1 at the same x and z.
            A3DPoint pt3 = new A3DPoint(ptc);
            pt3.y=.1;
            drawLine(ptc, pt3);
        }

    }

    public void fillArc(A3DPoint pt1, A3DPoint pt2, double r1, double r2) {
        Point p1, p2;
        // Both corners are projected and the arc is drawn inside their screen box. r1 is the start
        // angle and r2 - r1 the extent, e.g. 30 and 120 give start 30, extent 90.
        p1 = onScreen(pt1);
        p2 = onScreen(pt2);
        int x = p1.x;
        int y = p1.y;
        int w = p2.x-p1.x;
        int h = p2.y-p1.y;

        if(!calculating)
            graphC.fillArc(x, y, w, h, (int)r1, (int)(r2-r1));
    }

    public double distance2D(Point p1, int x2, int y2) {
        // Plain Euclidean distance in screen pixels from p1 to (x2, y2).
        double dx = x2 - p1.x;
        double dy = y2 - p1.y;
        return Math.sqrt(dx*dx + dy*dy);
    }

    public double distance(A3DPoint pt1, A3DPoint pt2) {
        // Euclidean distance in space coordinates, with no projection.
        double dx = pt2.x - pt1.x;
        double dy = pt2.y - pt1.y;
        double dz = pt2.z - pt1.z;
        return Math.sqrt(dx*dx + dy*dy + dz*dz);
    }

    public A3DPoint middle(A3DPoint pt1, A3DPoint pt2) {
        // Component-wise average; fillDot uses it as the cube centre.
        return new A3DPoint((pt2.x + pt1.x)/2.0, (pt2.y + pt1.y)/2.0, (pt2.z + pt1.z)/2.0);
    }

    // Tow pt deliver a direction
    // At least three points will point a plain (left-hand rule)
    // This nornmal is calculated with 3 points
    public A3DPoint normal(A3DPoint a, A3DPoint b, A3DPoint c) {
        // Cross product of (a - b) and (c - b); the middle term written with a leading minus
        // equals v1.z*v2.x - v1.x*v2.z. Example a (1,0,0), b at the origin, c (0,1,0) gives
        // (0,0,1).
        A3DPoint v1 = new A3DPoint(a.x - b.x, a.y - b.y, a.z - b.z);
        A3DPoint v2 = new A3DPoint(c.x - b.x, c.y - b.y, c.z - b.z);
        return new A3DPoint(v1.y*v2.z - v1.z*v2.y, -(v2.z*v1.x - v2.x*v1.z), v1.x*v2.y - v1.y*v2.x);
    }

    public void normalize(A3DPoint v) {
        // Divides in place by the length; a zero-length vector yields NaN components.
        double l = Math.sqrt(v.x*v.x + v.y*v.y + v.z*v.z);
        // convert a normal into a normalized normal like
        // a diection with 0-1
        v.x /= l;
        v.y /= l;
        v.z /= l;
    }

    public void fillRibon(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, int x1, int z1, int dataSet, int prevBarX, int prevBarZ) {
        // Ribbons share fillRect; passing the previous bar makes fillRect register a Ribons area,
        // which can report either end of the segment.
        fillRect(pt1, pt2, pt3, pt4, x1, z1, dataSet, prevBarX, prevBarZ, true);
    }

    public void fillRibon(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, int x1, int z1, int dataSet, int prevBarX, int prevBarZ,
	    boolean fillShape) {
        fillRect(pt1, pt2, pt3, pt4, x1, z1, dataSet, prevBarX, prevBarZ, fillShape);
    }

    public void fillRect(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, int x1, int z1, int dataSet) {
        ((Graphics2D)getGC()).setComposite(getComposite(opacity));
        // This overload applies the current opacity around the fill and registers a plain Polygons
        // area because the previous bar is -1.
        fillRect(pt1, pt2, pt3, pt4, x1, z1, dataSet, -1, -1);
        ((Graphics2D)getGC()).setComposite(getComposite(1));
    }

    public void fillRect(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, int x1, int z1, int dataSet, int prevBarX, int prevBarZ) {
        fillRect(pt1, pt2, pt3, pt4, x1, z1, dataSet, prevBarX, prevBarZ, true);
    }

    public void fillRect(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, int x1, int z1, int dataSet, int prevBarX, int prevBarZ, boolean fillShape) {

        // The corners are projected in argument order and joined in that order, so they must go
        // around the outline. The hit check runs in both runs, while area registration and
        // painting happen only in a draw run.
        traceObjCounter++;
        Polygon rectArea ;
        Point p1, p2, p3, p4;
        p1 = onScreen(pt1);
        p2 = onScreen(pt2);
        p3 = onScreen(pt3);
        p4 = onScreen(pt4);

        // NE SO
        rectArea = new Polygon(new int[] {p1.x, p2.x, p3.x, p4.x }, new int [] {p1.y, p2.y, p3.y, p4.y }, 4);
        if(!calculating){
            // A non-negative previous bar selects the two-ended Ribons hit test; -1 selects the
            // plain polygon.
            if(prevBarX>=0){
                areas.add(new Ribons(rectArea, x1, z1, dataSet, prevBarX, prevBarZ));
            }else{
                areas.add(new Polygons(rectArea, x1, z1, dataSet));
            }
        }

        if (rectArea.contains(mouseX, mouseY)) {
            currentRectX = x1;
            currentRectZ = z1;
        }

        if(!calculating){
            if (fillShape)
                fillPolygon(rectArea);
            else{
                // Unfilled shapes are outlined with a dash of 4 pixels on and 5 off.
                BasicStroke bs=new BasicStroke(1,BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[] {4,5}, 0);
                ((Graphics2D)graphC).setStroke(bs);

                drawPolygon(rectArea);
            }

            // With polygonEdges set the outline is redrawn in a darker shade of the current color.
            if(polygonEdges){
                setColor(darker(graphC.getColor()));
                graphC.drawPolygon(rectArea);
            }
        }
    }

    public void setPolygonEdges(boolean polygonEdges) {
        this.polygonEdges=polygonEdges;
    }

    // x1 z1 identify the bar for the mouse lookup
    public void fillGradientRect(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, int x1, int z1, int dataSet) {
        // Fills the projected quadrilateral with a linear gradient from the current color at
        // corner 1 to a darker shade at corner 4. The paint that was active before is put back
        // after a draw-run fill.
        traceObjCounter++;
        Polygon rectArea;
        Point p1, p2, p3, p4;
        p1 = onScreen(pt1);
        p2 = onScreen(pt2);
        p3 = onScreen(pt3);
        p4 = onScreen(pt4);

        // NE SO
        rectArea = new Polygon(new int[] {p1.x, p2.x, p3.x, p4.x }, new int [] {p1.y, p2.y, p3.y, p4.y }, 4);

        Graphics2D g2d = (Graphics2D)graphC;
        Paint paint = g2d.getPaint();

        Color c = graphC.getColor();

        GradientPaint gradient = new GradientPaint(p1.x,p1.y,c,p4.x,p4.y,darker(c));

        g2d.setPaint(gradient);

        if (rectArea.contains(mouseX, mouseY)) {
            currentRectX = x1;
            currentRectZ = z1;
        }
        if(!calculating){
            areas.add(new Polygons(rectArea, x1, z1, dataSet));
            if(!calculating){
                fillPolygon(rectArea);
                g2d.setPaint(paint);
            }
        }

    }

    public void drawOcto(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, A3DPoint pt5, A3DPoint pt6, A3DPoint pt7, A3DPoint pt8, int x1, int z1, int dataSet) {
        // Outline-only variant of fillOcto.
        fillOcto(pt1, pt2, pt3, pt4, pt5, pt6, pt7, pt8, x1, z1, dataSet, false);
    }

    public void fillOcto(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, A3DPoint pt5, A3DPoint pt6, A3DPoint pt7, A3DPoint pt8, int x1, int z1, int dataSet) {
        fillOcto(pt1, pt2, pt3, pt4, pt5, pt6, pt7, pt8, x1, z1, dataSet, true);
    }

    public void fillOcto(A3DPoint pt1, A3DPoint pt2, A3DPoint pt3, A3DPoint pt4, A3DPoint pt5, A3DPoint pt6, A3DPoint pt7, A3DPoint pt8, int x1, int z1, int dataSet, boolean fillShape) {
        // Same pattern as fillRect with eight corners: pt1 to pt4 are the top ring and pt5 to pt8
        // the bottom ring, joined into one outline in argument order.
        traceObjCounter++;
        Polygon octoArea;
        Point p1, p2, p3, p4, p5, p6, p7, p8;
        p1 = onScreen(pt1);
        p2 = onScreen(pt2);
        p3 = onScreen(pt3);
        p4 = onScreen(pt4);
        p5 = onScreen(pt5);
        p6 = onScreen(pt6);
        p7 = onScreen(pt7);
        p8 = onScreen(pt8);

        // SW SE NE NW/Top - 1 to 4 - bottom 5 to 8
        octoArea = new Polygon(new int[] {p1.x, p2.x, p3.x, p4.x, p5.x, p6.x, p7.x, p8.x }, new int [] {p1.y, p2.y, p3.y, p4.y, p5.y, p6.y, p7.y, p8.y }, 8);

        if (octoArea.contains(mouseX, mouseY)) {
            currentRectX = x1;
            currentRectZ = z1;
        }
        if(!calculating){
            areas.add(new Polygons(octoArea, x1, z1, dataSet));

            if (fillShape)
                fillPolygon(octoArea);
            else
                drawPolygon(octoArea);
        }
    }

    public void fillPoly(int xPoints[], int yPoints[], int nPoints) {
        // Draws a polygon already in screen pixels: no projection, no bounds update and no hit
        // area; fillPolygon adds the opacity composite.
        int maxx = component.getHeight();
        int maxy = component.getWidth();
        for(int i=0; i<xPoints.length && i<yPoints.length;i++){
            if(yPoints[i]<lastMinY){
            }
        }
        fillPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPoly(A3DPoint pta[], int len, int x1, int z1, int dataSet) {
        // Projects the first len points, so len must not exceed the array length. The projected
        // polygon is hit-tested in both runs and registered and filled only in a draw run.
        traceObjCounter++;
        Polygon polyArea;
        Point p;
        int xPoints[] = new int[len],yPoints[] = new int[len];

        for (int i = 0; i < len; i++) {
            p = onScreen(pta[i]);
            xPoints[i] = p.x;
            yPoints[i] = p.y;
        }

        polyArea = new Polygon(xPoints, yPoints, len);
        if (polyArea.contains(mouseX, mouseY)) {
            currentRectX = x1;
            currentRectZ = z1;
        }
        if(!calculating){
            areas.add(new Polygons(polyArea, x1, z1, dataSet));
            fillPolygon(polyArea);
        }
    }

    public Point onScreen(double x, double y, double z) {
        // Convenience form that wraps the coordinates in a new point before projecting.
        traceObjCounter++;
        return onScreen(new A3DPoint(x, y, z));
    }

    /**
     * onScreen
     * Transforms a point of the space into a screen point and
     * updates the limits used by pack().
     *
     * @param pt
     * @return
     */
    public Point onScreen(A3DPoint pt) {
        // The original point is passed along so that in skew mode its x can be added back after
        // rotation.
        traceObjCounter++;
        return perspectiveTransform(viewTransform(pt), perspectiveView, pt);
    }

    public A3DPoint translate(A3DPoint pt) {
        // Non-skew mode moves the point half a unit back on every axis, so rotation turns it about
        // (0.5, 0.5, 0.5), and perspectiveTransform adds the half unit back. Example: (1,0,0)
        // becomes (0.5,-0.5,-0.5). Skew mode zeroes x and lowers z by one instead.
        A3DPoint pt1 = new A3DPoint(pt);
        if (skew) {
            // for skew - set x to 0 and and -1 to z
            pt1.x = 0;
            pt1.z = pt1.z - 1;

        } else {
            // move the original point half a unit back in every direction
            pt1.add(-0.5);
        }
        return pt1;
    }
    /**
     * viewTransform
     * Rotates the point around the y axis and then around the x axis.
     * @param pt
     * @return
     */
    public A3DPoint viewTransform(A3DPoint pt) {
        // Uses the rotation cached by setXRotation and setYRotation.
        return viewTransform(pt, cosXRotation, sinXRotation, cosYRotation, sinYRotation);
    }

    public A3DPoint viewTransform(A3DPoint pt, double cosXRotation, double sinXRotation, double cosYRotation, double sinYRotation) {
        // Example for a 90 degree Y rotation: cos 0 and sin 1 turn (x, z) into (z, -x). The
        // non-skew depth then gains 0.5. The X rotation finally mixes y and z, which tilts the
        // view up or down.
        A3DPoint pt1 = translate(pt);

        // rotate around y
        double xr, zr;

        xr= pt1.x*cosYRotation + pt1.z*sinYRotation;
        zr= -pt1.x*sinYRotation + pt1.z*cosYRotation;
        pt1.x=xr;
        pt1.z=zr;

        if (!skew)
            // top (y) remains, x, z changes based upon the ViewAngle
            pt1.z += 1-0.5;

        // x rotation
        double y = pt1.y;
        double z = pt1.z;
        pt1.z=z*cosXRotation + y*sinXRotation;
        pt1.y=-z*sinXRotation + y*cosXRotation;

        return pt1;
    }

    public Point perspectiveTransform(A3DPoint p1, boolean persp) {
        // Without the original point, skew mode doubles x instead of adding the unrotated x back.
        return perspectiveTransform(p1, persp, null);
    }

    public Point perspectiveTransform(A3DPoint p, boolean persp, A3DPoint original) {

        // Modifies p in place. With perspective on and zo below zoParallel, x and y are divided by
        // depth plus zo; example zs 2.5, zo 50, x 0.2 at z 0 gives 0.01.
        if (persp) {
            // The higher the nearer - 0 means far away
            if (zo<zoParallel){
                p.x = (p.x * zs) / (p.z + zo);
                p.y = (p.y * zs) / (p.z + zo);
            }
        }

        // Skew restores the unrotated x and the z lowered by translate; otherwise the half unit
        // removed by translate is added back on every axis.
        if (skew){
            if(original!=null)
                p.x += original.x;
            else
                p.x += p.x;
            p.z += 1;
        }else{
            p.add(0.5);
        }

        // Zoom then offset give bottom-up pixels. Example x 0.3 with zoom 100 and offset 10: (0.3
        // + 0.5) * 100 + 10 = 90.
        p.x *= zoomAdjustX;
        p.y *= zoomAdjustY;
        p.x += offsetAdjustX;
        p.y += offsetAdjustY;

        // Bounds are updated in bottom-up pixels and truncated to int; pack reads these values.
        if (p.x<lastMinX ) {
            lastMinX = (int)p.x;
        }
        if (p.x>lastMaxX ) {
            lastMaxX = (int)p.x;
        }
        if (p.y<lastMinY )    {
            lastMinY = (int)p.y;
        }
        if (p.y>lastMaxY )        {
            lastMaxY = (int)p.y;
        }

        if(debugObj)
            System.out.println("onScreen: "+p.x+","+p.y
                        + " Min:" + lastMinX + "," + lastMinY
                        + "  Max:" + lastMaxX + "," + lastMaxY
                        );
        // Flips to screen Y, which grows downward. Example: bottom-up 80 in a 300 pixel high
        // component becomes 220.
        p.y = component.getSize().height - p.y;
        return new Point ((int) p.x,(int) p.y);
    }

    public Font getFont() {
    	// Returns null before setGraphics instead of failing.
    	if (graphC == null) return null;
        return graphC.getFont();
    }

    public void setColor(Color c) {
    	// Color changes are skipped in a calculation run, so a calculation run can begin before a
    	// real graphics exists only as long as nothing else touches graphC.
    	if(calculating)return;
        graphC.setColor(c);
    }

    public void setPaint(Color c) {
    	// Like setColor, ignored during a calculation run.
    	if(calculating)return;
        ((Graphics2D)graphC).setPaint(c);
    }

    public void fillRect(int x, int y, int w, int h) {
        // Draws directly in either run and does not touch the bounds or the hit areas.
        graphC.fillRect(x, y, w, h);
    }


    public FontMetrics getFontMetrics(Font font) {
        return graphC.getFontMetrics (font);
    }

    public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
        // Fills with the current opacity, then sets the composite to fully opaque, not to whatever
        // was active before.
        if(calculating)return;

        ((Graphics2D)getGC()).setComposite(getComposite(opacity));
        graphC.fillPolygon(xPoints, yPoints, nPoints);
        ((Graphics2D)getGC()).setComposite(getComposite(1));
    }

    public void drawPolygon(int xPoints[], int yPoints[], int nPoints) {
    	// Unlike the Polygon overload below, this one draws without applying the opacity
    	// composite.
    	if(calculating)return;
        graphC.drawPolygon(xPoints, yPoints, nPoints);
    }

    public void fillPolygon(Polygon p) {
    	if(calculating)return;


        ((Graphics2D)getGC()).setComposite(getComposite(opacity));
        graphC.fillPolygon(p);
        ((Graphics2D)getGC()).setComposite(getComposite(1));
    }

    public void drawPolygon(Polygon p) {
    	if(calculating)return;

        ((Graphics2D)getGC()).setComposite(getComposite(opacity));
        graphC.drawPolygon(p);
        ((Graphics2D)getGC()).setComposite(getComposite(1));
    }

    public void drawRect(int x, int y, int w, int h) {
    	if(calculating)return;
        graphC.drawRect(x, y, w, h);
    }

    protected MultipleGradientPaint setGradientPaint(Color color)
    {
        // Vertical gradient over the whole component, brighter at the top, darker at the bottom.
        return setGradientPaint(color, false);
    }

    protected MultipleGradientPaint setGradientPaint(Color startColor, Point2D up, Point2D down)
    {
        // The end color is the start color brightened three steps.
        return setGradientPaint(startColor, brighter(startColor, 3), up, down);
    }

    protected MultipleGradientPaint setGradientPaint(Color startColor, Color endColor, Point2D up, Point2D down)
    {
        Graphics2D g2 = (Graphics2D) getGC();
        float[] dist = {0.01f, 1f};
        Color[] colors = {startColor, endColor};
        // LinearGradientPaint rejects equal start and end points, so a degenerate pair is pulled
        // apart by one pixel downward.
        if (up.getX() == down.getX() && up.getY() == down.getY())
            down.setLocation(down.getX(), down.getY() + 1.0);
        LinearGradientPaint paint = new LinearGradientPaint(up, down, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        g2.setPaint(paint);
        return paint;
    }

    protected MultipleGradientPaint setGradientPaint(Color startColor, boolean invertize)
    {
        // Three brighter steps and one darker step give the two ends of the gradient.
        Color maxColor = brighter(startColor,3);
        Color minColor = darker(startColor);

        return setGradientPaint(maxColor, minColor, invertize);
    }

    protected MultipleGradientPaint setGradientPaint(Color maxColor, Color minColor, boolean invertize)
    {
        // Spans the full component height, maxColor at the top and minColor at the bottom, or
        // swapped when invertize is set. The paint is installed on the graphics and also returned.
        Graphics2D g2 = (Graphics2D) getGC();

        float[] dist = {0.01f, 1f};
        Color[] colors = {maxColor, minColor};

        Point2D upLoc = new Point2D.Float(cWidth/2.0f, (cHeight/-3.0f));
        Point2D downLoc = new Point2D.Float(cWidth/2.0f, cHeight);

        upLoc.setLocation(cWidth/2.0f, 0.0);
        downLoc.setLocation(cWidth/2.0f, cHeight);

        if (invertize)
        {
            upLoc.setLocation(cWidth/2.0f, cHeight);
            downLoc.setLocation(cWidth/2.0f, 0.0);
        }

        float max = cHeight;
        LinearGradientPaint paint =
                new LinearGradientPaint(upLoc, downLoc, dist, colors, MultipleGradientPaint.CycleMethod.NO_CYCLE);
        g2.setPaint(paint);

        return paint;
    }

    public final class ChartValue {
        /**
         * Value label with a background polygon in screen pixels. The first constructor selects
         * the 2D mode, which writes the text vertically; the second writes it horizontally.
         * textColor stays null in the second form until draw falls back to black.
         */
        A3DSpace my3D;
        String str;
        Point top;
        int xs[], ys[];
        Color gridColor;
        Color textColor;
        int fontHeight;
        double textAngle;
        boolean mode2d;
        int advance;

        public ChartValue(A3DSpace my3D, String str, Point p0,
                int xs[], int ys[], Color textColor, int fontHeight, double textAngle) {
            this.my3D = my3D;
            this.str = str;
            this.top = p0;
            this.xs = xs;
            this.ys = ys;
            this.textColor = textColor;
            this.fontHeight = fontHeight;
            this.textAngle = textAngle;
            this.mode2d = true;
        }

        public ChartValue(A3DSpace my3D, String str, Point p0,
                int xs[], int ys[], Color gridColor, Color textColor, int advance) {
            this.my3D = my3D;
            this.str = str;
            this.top = p0;
            this.xs = xs;
            this.ys = ys;
            this.gridColor = gridColor;
            this.advance = advance;
            this.mode2d = false;
        }

        public void draw(Color color) {
            // A missing text color falls back to black.
            if(textColor==null)
                textColor=Color.black;

            Color lightColor=null;
            if(textColor!=null){
                lightColor = new Color(255-textColor.getRed(), 255-textColor.getGreen(), 255-textColor.getBlue());
            }else{
                lightColor = Color.white;
            }

            // Both modes fill the background with the orange value gradient at opacity 0.8 and
            // outline it with drawValueBorder. The saved opacity is restored afterwards, which
            // also undoes the decrease drawValueBorder makes. Then the text is written in
            // textColor.
            if(mode2d){
                my3D.setPaint(color);

                setGradientForValue(xs, ys, true);
                float op = opacity;
                opacity=.8f;
               
                my3D.fillPoly(xs, ys, xs.length);
                drawValueBorder(xs, ys);
                
                opacity=op;

                my3D.setColor(textColor);
                // Vertical text starts one font height right of the top point and two font heights
                // above it.
                my3D.drawStringVertical(str, top.x + fontHeight, top.y - fontHeight * 2);
            }else{
                my3D.setPaint(color);
                setGradientForValue(xs, ys, true);
                float op = opacity;
                opacity=.8f;
                my3D.fillPoly(xs, ys, xs.length);
                drawValueBorder(xs, ys);

                opacity=op;
                my3D.setColor(gridColor);

                my3D.setColor(textColor);

                // Horizontal text sits 2 pixels above the top point.
                my3D.drawString(str, top.x, top.y - 2);
            }
        }


    }
    /**
     * One entry per ring drawn around a value polygon; with a single entry one ring is drawn.
     */
    Color valueBorderColors[] ={
        new Color (192,192,192,192),
    };

    public void drawValueBorder(int xs[], int ys[]){
        // The centre is averaged from points 1 onward; point 0 is left out. The centre only
        // decides which side each point is moved to.
        int c=0, mx=0,my=0;
        for(int i=1;i<xs.length && i<ys.length;i++){
            mx += xs[i]; my += ys[i]; c++;
        }
        if(c>0){
            mx /= c; my /= c;
        }

        int nxs[] = new int[xs.length], nys[] = new int[ys.length];
        for(int i=1;i<=valueBorderColors.length;i++)
        {
            for(int j=0;j<xs.length && j<ys.length;j++){
                // Ring i moves points right of or below the centre by i - 1 and the others by -i.
                // Example for i = 1: right and lower points stay, the rest move one pixel left or
                // up.
                int dx = (xs[j]>mx)? i:(-i+1);
                int dy = (ys[j]>my)? i:(-i+1);
                nxs[j] = xs[j] +dx-1;
                nys[j] = ys[j] +dy-1;
            }
            setColor(valueBorderColors[i-1]);
            drawPolygon(nxs,nys,nxs.length);
            // Each ring lowers the enclosing opacity by 0.3; ChartValue.draw restores its saved
            // value afterwards.
            opacity-=.3f;
        }
    }

    /**
     * Orange pair used by setGradientForValue when andar is true.
     */
    Color andarOrange = new Color(250,159,40);
    Color andarOrangeDarker = new Color(200,109,10);
    Color andarOrangeBrighter = new Color(255,199,60);

    public MultipleGradientPaint setGradientForValue(int xs[], int ys[], boolean andar){
        // true selects the orange pair, false light grey with a three-step brighter grey.
        Color laborDefaultColor[] = new Color[2];

        if(andar){
            laborDefaultColor[0] = andarOrange;
            laborDefaultColor[1] = andarOrangeBrighter;
        }else{
            laborDefaultColor[0] = Color.lightGray;
            laborDefaultColor[1] = brighter(Color.lightGray,3);
        }

        return setGradientForValue(xs, ys, laborDefaultColor);

    }
    public MultipleGradientPaint setGradientForValue(int xs[], int ys[], Color colors[]){
        // The gradient runs from the polygon's top edge to its vertical middle, or in skew mode
        // from its left edge to its horizontal middle. REFLECT mirrors it beyond that. Example ys
        // 100..200: from y 100 to y 150. A polygon with no height, or no width in skew mode, gives
        // equal end points, which LinearGradientPaint rejects.
        Graphics2D g2 = (Graphics2D)getGC();
        float[] dist = {0.01f, 0.5f};

        Point2D up = new Point2D.Float(cWidth/2.0f, (cHeight/-3.0f));
        Point2D down = new Point2D.Float(cWidth/2.0f, cHeight);

        up.setLocation(cWidth/2.0f, 0.0);
        down.setLocation(cWidth/2.0f, cHeight);

        float max = cHeight;
        if (skew) {
            up = new Point2D.Double(Integer.MAX_VALUE,0);
            down = new Point2D.Double(Integer.MIN_VALUE,0);
            for(int i=0;i<xs.length && i<ys.length;i++){
                if(up.getX()>xs[i])  up.setLocation(xs[i], up.getY());
                if(down.getX()<xs[i]) down.setLocation(xs[i], down.getY());
            }
            down.setLocation((up.getX()+down.getX())/2, down.getY());    // get into the middle
        }else{
            up = new Point2D.Double(0,Integer.MAX_VALUE);
            down = new Point2D.Double(0,Integer.MIN_VALUE);
            for(int i=0;i<xs.length && i<ys.length;i++){
                if(up.getY()>ys[i])  up.setLocation(up.getX(), ys[i]);
                if(down.getY()<ys[i]) down.setLocation(down.getX(), ys[i]);
            }
            down.setLocation(down.getX(), (up.getY()+down.getY())/2);    // get into the middle
        }

        LinearGradientPaint paint =
                new LinearGradientPaint(up, down, dist, colors, MultipleGradientPaint.CycleMethod.REFLECT);

        g2.setPaint(paint);
        return paint;
    }

    public interface ChartEntryIF {
    	/**
    	 * Entries are bucketed by getZ when added and painted by flushChartEntries, which calls
    	 * draw and then drawChartValue with the same pass number.
    	 */
    	double getX();
    	
        double getZ();

        double getY();

        void draw(int pass);

        void setChartValue(ChartValue cv);

        ChartValue getChartValue();

        void drawChartValue(int pass);

        ChartEntryIF setSize(double size);

        ChartEntryIF setTransparency(float transparency);
        
        void setHasGoal(boolean pBool);
        void setGoalColor(Color pColor);
        void setGoal(double pGoal);
        void setGoal(double pGoal, Color color);

        void setWireFrame(boolean pWire);
        void setFloatingHead(boolean pFloating);
    }

    public static abstract class ChartEntry implements ChartEntryIF {

        /**
         * Not set by this constructor; each subclass assigns it before drawing.
         */
        A3DSpace a3DSpace;
        protected ChartValue chartValue;
        protected Color color, color1;
        double size;
        float transparency;
        public Color goalColor;
        public boolean hasGoal;
        public double goal;
        public boolean wireFrame;
        BarChart.BarChartValuesIF barTable;

        public int dataSet;

        ChartEntry(BarChart.BarChartValuesIF barTable, int dataSet) {
            this.barTable = barTable;
            if(dataSet > 2)ALog.tst();
            this.dataSet = dataSet;
        }

        @Override
        public void setWireFrame(boolean pWire) {this.wireFrame = pWire;}

        @Override
        public void setHasGoal(boolean pBool) {
            this.hasGoal = pBool;
        }
		
		public void setGoalColor(Color pColor) {
            this.goalColor = pColor;
        }
		
		public void setGoal(double pGoal) {
            this.goal = pGoal;
        }
        
        public void setFloatingHead(boolean pFloating) {
            this.floatingHead = pFloating;
        }
        
        public void setGoal(double pGoal, Color color) {
            this.setGoal(pGoal);
            this.setGoalColor(color);
            // Setting a goal with a color marks the entry as having a goal only for a non-zero
            // value, so a goal of 0 is treated as none.
            this.hasGoal = (pGoal != 0);
        }

        protected BarChart.Value getValue(int cx, int cz, int labor) {
            // Linear scan of all values for the first one at the given mapped position with the
            // given data set offset; null when none matches.
            BarChart.Value foundV=null;
            for(Iterator i=barTable.getAllValues();foundV==null && i.hasNext();){
                BarChart.Value v = (BarChart.Value) i.next();
                if(v.mappedPosX==cx && v.mappedPosZ==cz && v.dataSetOffset==labor){
                    foundV = v;
                }
            }
            return foundV;
        }

        public boolean floatingHead;

        public void addFloatingHead(A3DPoint pt1, A3DPoint pt2, int x, int z, int dataSet, boolean isLine) {

            // Nothing is drawn unless color1 is set. The dot size derives from the entry's x
            // width, and for non-line entries the dot is lifted three widths above a non-negative
            // value or below a negative one. Example: x 0.2 and 0.3 give width 0.1, a shift of 0.3
            // and dot size 0.12.
            if (color1 != null) {
                    a3DSpace.setColor(color1);
                    A3DPoint fromA = new A3DPoint(pt1),
                             toA   = new A3DPoint(pt2);
                    double headTick = Math.abs(pt1.x-pt2.x);
                    if(!isLine){
                        if (fromA.y >= 0) {
                            fromA.y += headTick*3;
                            toA.y += headTick*3;
                        } else {
                            fromA.y -= headTick*3;
                            toA.y -= headTick*3;
                        }
                    }
                    a3DSpace.fillDot(fromA, toA, headTick*1.2, x, z, dataSet, false, true, 0);
            }
        }

        @Override
        public void setChartValue(ChartValue cv) {
            this.chartValue = cv;
        }

        @Override
        public ChartValue getChartValue() {
            return chartValue;
        }

        public void drawChartValue(int pass) {
            // Pass 0 draws every value label. A positive pass draws labels of entries with
            // negative y and a negative pass those with positive y. An entry with y exactly 0 is
            // drawn in every pass.
            if (chartValue != null) {
                double y = getY();
                if (y == 0 || pass == 0 || (y < 0 && pass > 0) || (y > 0 && pass < 0)) {
                    chartValue.draw(color);
                }
            }
        }

        @Override
        public ChartEntryIF setSize(double size) {
            this.size = size;
            return this;
        }

        @Override
        public ChartEntryIF setTransparency(float transparency) {
            this.transparency = transparency;
            return this;
        }

    }

    public static final class ChartLine extends ChartEntry {

        /**
         * Line in space coordinates; depth, x and y come from its rotated end points, and it
         * carries no value label.
         */
        A3DPoint p1;
        A3DPoint p2;

        public ChartLine(BarChart.BarChartValuesIF barTable, A3DSpace a3DSpace, A3DPoint p1, A3DPoint p2, Color color) {
            super(barTable, 0);
            this.a3DSpace = a3DSpace;
            this.p1 = p1;
            this.p2 = p2;
            this.color = color;
        }

        @Override
		public void setChartValue(ChartValue cv) {
        }

        @Override
        public double getZ() {
            // The deeper of the two rotated ends decides which depth bucket the line joins.
            A3DPoint p11 = a3DSpace.viewTransform(p1);
            A3DPoint p21 = a3DSpace.viewTransform(p2);
            return Math.max(p11.z, p21.z);
        }

        @Override
        public double getY() {
            A3DPoint p11 = a3DSpace.viewTransform(p1);
            A3DPoint p21 = a3DSpace.viewTransform(p2);
            return (p11.y + p21.y)/2;
        }
        @Override
        public double getX() {
            A3DPoint p11 = a3DSpace.viewTransform(p1);
            A3DPoint p21 = a3DSpace.viewTransform(p2);
            return (p11.x + p21.x)/2;
        }

        @Override
        public void drawChartValue(int pass) {

        }

        @Override
        public void draw(int pass) {
            a3DSpace.setColor(color);
            a3DSpace.drawLine(p1, p2);
        }
    }

    public static final class Chart2DPolygon extends ChartEntry {

        /**
         * Polygon already in screen pixels, placed at depth 0 and drawn over the shorter of the
         * two arrays. A null fill or border color skips that part.
         */
        int xPoints[];
        int yPoints[];
        Color colorFill, colorBorder;

        public Chart2DPolygon(BarChart.BarChartValuesIF barTable, A3DSpace a3DSpace, int xPoints[], int yPoints[], Color colorFill, Color colorBorder) {
            super(barTable, 0);
            this.a3DSpace = a3DSpace;
            this.xPoints = xPoints;
            this.yPoints = yPoints;
            this.colorFill = colorFill;
            this.colorBorder = colorBorder;
        }

        @Override
		public void setChartValue(ChartValue cv) {
        }

        @Override
        public double getZ() {
            return 0.0;
        }

        @Override
        public double getY() {
            return 0.0;
        }
        @Override
        public double getX() {
            if(xPoints==null || xPoints.length==0)
                return 0;
            return xPoints[0];
        }

        @Override
         public void drawChartValue(int pass) {

        }

        @Override
        public void draw(int pass) {
            int len = Math.min(xPoints.length, yPoints.length);
            if (colorFill != null) {
                a3DSpace.setColor(colorFill);
                a3DSpace.fillPolygon(xPoints, yPoints, len);
            }
            if (colorBorder != null) {
                a3DSpace.setColor(colorBorder);
                a3DSpace.drawPolygon(xPoints, yPoints, len);
            }
        }
    }

    /**
     * The chart entries are attached here so that we can draw
     * them inside our paint() method. The object will be added and removed
     * by the objects internal methods
     */
    Map <Double, List <ChartEntryIF>> chartEntries = new HashMap <> ();

    public void addChartEntry(ChartEntryIF cEntry) {
        // The depth key is read once, when the entry is added; rotating the view afterwards does
        // not move it to another bucket. Keys are boxed Doubles, so 0.0 and -0.0 land in different
        // lists.
        List <ChartEntryIF> chartEntryList = chartEntries.get(cEntry.getZ());
        if (chartEntryList == null) {
            chartEntryList = new ArrayList <ChartEntryIF> ();
            chartEntries.put(cEntry.getZ(), chartEntryList);
        }
        chartEntryList.add(cEntry);
    }

    public void removeChartEntry(ChartEntryIF cEntry) {
        // Only the first list holding the entry loses it; emptied lists stay in the map and are
        // visited with nothing to draw.
        for (Iterator ii = chartEntries.values().iterator(); ii.hasNext();) {
            if (((List) ii.next()).remove(cEntry))
                break; // stop after the first list that held the entry
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if(!calculating)
            graphC.drawLine(x1, y1, x2, y2);
    }

    /**
     * Sum of the degrees passed to rotate(int); the radian overload does not change it.
     */
    int currGCRotation = 0;

    public void rotate(int degree, int x, int y)
    {
        currGCRotation += degree;
        rotate(Math.toRadians(degree), x, y);
    }

    public void rotate(double degree, int x, int y)
    {
        // Skipped during a calculation run, so rotations and the counter can drift apart if calls
        // straddle a run change.
        if(!calculating)
            ((Graphics2D) graphC).rotate(degree, x, y);
    }

    public void dropChartEntries() {
        // Drops all queued entries without drawing them.
        chartEntries.clear();
    }

    public void flushChartEntries(int pass) {

        // sort the z levels
        Double zValues[] = chartEntries.keySet().toArray(new Double[0]);
        // Buckets are painted from the largest depth key to the smallest. In skew mode each bucket
        // is walked in reverse order of adding. Pass 0 clears the map afterwards, while other
        // passes keep the entries for a following pass.
        Arrays.sort(zValues);

        // draw from the highest z down to the lowest
        for (int z = zValues.length-1; z >= 0; z--) {
            Double zOffset = zValues[z];
            List <ChartEntryIF> drawOnThisLevel = chartEntries.get(zOffset);

            int counter=0;
            if (skew) {
                for (int li = drawOnThisLevel.size() - 1; li >= 0; li--) {
                    ChartEntryIF cEntry = drawOnThisLevel.get(li);
                    cEntry.draw(pass);
                    cEntry.drawChartValue(pass);
                    counter++;
                }
            } else {
                for (ChartEntryIF cEntry : drawOnThisLevel) {
                    cEntry.draw(pass);
                    cEntry.drawChartValue(pass);
                    counter++;
                }
            }
        }

        if (pass == 0)
            chartEntries.clear();
    }

    /**
     * Signed pixel difference from the last three-point call; viewHigh() reduces it to 1 or -1.
     */
    double viewHigh= 0;
    /**
     * viewHigh
     * we try to detect if the view is above or bellow a level
     * @return 1 if the view is above (or on) the level, -1 if it is below
     */
    public int viewHigh () {
        // Zero counts as above, so a floor-level result also returns 1.
        return viewHigh >= 0 ? 1: -1;
    }

    public int viewHigh(A3DPoint viewPoint1, A3DPoint viewPoint2, A3DPoint viewPoint3) {
        if(debugHigh)System.out.println("\nA3DSpace.viewHigh \n\t"+viewPoint1+"\n\t"+viewPoint2+"\n\t"+viewPoint3);
        // Projecting also grows the bounds. If the first two points land on the same screen row,
        // the third point replaces the first.
        Point p0 = onScreen(viewPoint1);
        Point p1 = onScreen(viewPoint2);

        // It is possible that the floor-level (viewPoint1) is the same as ViewPoint2 (the Buttom point of the vertical line)
        // but the Difference to the Viewer (use zn) is big enough.
        if(p0.y==p1.y){
            if(debugHigh)System.out.println("A3DSpace.viewHigh  "+viewPoint2);
            p0 = onScreen(viewPoint3);
        }

        // Equal rows after the retry mean floor level, 0, which reports as above. Otherwise the
        // sign of the row difference, flipped by the z order of the first two points, gives the
        // side. Equal z keeps 1. Example: rows 200 and 180 with the first z smaller give 20, so 1.
        viewHigh=1;
        if(p0.y==p1.y){
            if(debugHigh)System.out.println("\t\t\tFLOOR LEVEL");
            viewHigh=0;
        // drawing the "floor" level
        }else{
            if(viewPoint1.z < viewPoint2.z){
                if(debugHigh)System.out.println("\t\t\t"+(viewPoint1.y < p1.y ? "Bellow" : "Above"));
                viewHigh = p0.y-p1.y;
            }else
                if(viewPoint1.z > viewPoint2.z){
                if(debugHigh)System.out.println("\t\t\t"+(viewPoint1.y < p1.y ? "Above (2) " : "Bellow (2)"));
                viewHigh = -p0.y+p1.y;
            }
        }
        if(debugHigh)System.out.println("A3DSpace.viewHigh  ("+viewHigh+")"+"\t"+viewPoint1+"\t\t"+viewPoint2);

        if(debugHigh)System.out.println("A3DSpace.viewHigh  viewHigh() = "+viewHigh() +" ("+viewHigh+")");
        return viewHigh();
    }

    public void dumpElements(){

        // Prints every queued chart entry, bucket by bucket, to standard output.
        System.out.println("A3DSpace.dumpElements --- ChartEntries --- ");
        for (Iterator ii = chartEntries.values().iterator(); ii.hasNext();) {
            for (ChartEntryIF cEntry : (List <ChartEntryIF>) ii.next()) {
                System.out.println("\t "+cEntry);
            }
        }
    }

    /**
     * Per-step changes of saturation and brightness applied by getColor; the darkening step leaves
     * saturation unchanged.
     */
    protected float brightInc = 0.2509804f;
    protected float saturationInc = 0.00031149f;
    protected float brightDec = 0.1764706f;
    protected float saturationDec = 0.0f;
    Stack<Float> opacityStack ;

    protected Color getColor(float[] hsb, float d) {
        // Positive d raises saturation and brightness, capped at 1. Zero or negative d lowers
        // them, floored at 0. Example d 2 on brightness 0.5 gives 0.5 + 0.502, capped to 1.
        if(d>0){
            return Color.getHSBColor(hsb[0], Math.min(1,hsb[1] + (saturationInc * d)),
                    Math.min(1,hsb[2] + (brightInc * d)));
        }else{
            return Color.getHSBColor(hsb[0], Math.max(0,hsb[1] + saturationDec * d),
                    Math.max(0,hsb[2] + brightDec * d));
        }
    }

    static AlphaComposite getComposite(float alpha) {
        // SRC_OVER with the given alpha; AlphaComposite accepts only 0 to 1, so opacity must stay
        // in that range when used.
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
    }

    public void setOpacity(int trasparencyPercent) {
        // Example: 25 percent transparency gives opacity 0.75; values above 100 give a negative
        // opacity that getComposite cannot use.
        opacity = 1 - trasparencyPercent/100f;
    }

    public void opacityPush() {
        // The stack is created on first push; a pop with nothing pushed leaves opacity unchanged.
        if(opacityStack == null)
            opacityStack = new Stack<> ();
        opacityStack.push(opacity);
    }
    public void opacityPop() {
        if(opacityStack == null || opacityStack.isEmpty())
            return;
        opacity = opacityStack.pop();
    }

    public void reset(){
        // Same sentinels as pack, plus default zoom and offsets, so the next fit starts from
        // scratch; the give-up counter is not touched.
        lastMaxX= Integer.MIN_VALUE;
        lastMinX= Integer.MAX_VALUE;
        lastMaxY= Integer.MIN_VALUE;
        lastMinY= Integer.MAX_VALUE;

        zoomAdjustX = zoomAdjustY = zoomAdjust= 100.0;
        offsetAdjustX = offsetAdjustY= componentMargin;
    }
    
    public void dumpLimits(){
        // Prints angles, bounds, zooms and offsets on one line.
        System.out.println("A3DSpace Limits: "
                        +"("+degreeX+","+degreeY+") "
                        +lastMaxX+" "+lastMinX+" "
                        +lastMaxY+" "+lastMinY+" "
                        +zoomAdjust+" "+zoomAdjustX+" "+zoomAdjustY+" "
                        +offsetAdjustX+" "+offsetAdjustY
                       );
        
    }

    // a hit-test area on the screen
    public interface AreasIF {

        /**
         * Tested in screen pixels by getAreaForMouse.
         */
        boolean contains(int x, int y);

        int getBarX();

        int getBarZ();

        int getDataSet();
    }

    static public Color brighter(Color color, int inc)
    {
        // Applies the one-step brighten inc times; zero or negative inc returns the color
        // unchanged.
        Color c = color;
        for(int i = 1; i <= inc; i++)
            c = brighter(c);

        return c;
    }

    static public Color brighter(Color color)
    {
        // A step that would reach pure white returns the input instead, so repeated brightening
        // stops one step short of white.
        Color c = color.brighter();
        float[] cArray = c.getComponents(null);
        if (cArray[0] == 1 && cArray[1] == 1 && cArray[2] == 1)
            return color;
        return c;
    }

    static public Color darker(Color color, int inc)
    {
        // Applies the one-step darken inc times; zero or negative inc returns the color unchanged.
        Color c = color;
        for(int i = 1; i <= inc; i++)
            c = darker(c);

        return c;
    }

    static public Color darker(Color color)
    {
        // A step that would reach pure black returns the input instead, so repeated darkening
        // never produces black.
        Color c = color.darker();
        float[] cArray = c.getComponents(null);
        if (cArray[0] == 0 && cArray[1] == 0 && cArray[2] == 0)
            return color;
        return c;
    }

}
