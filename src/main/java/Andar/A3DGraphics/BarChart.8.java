package Andar.A3DGraphics;

import Andar.ANDARHelpInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.datatransfer.ClipboardOwner;
import java.text.DecimalFormat;

/**
 * Draws chart entries in an A3DSpace: ribbons joining bar tops, dots and octagonal bars. The debug
 * flags below are static, so each one switches every chart at once.
 */
public class BarChart extends
                      AbstractChart
                      implements ANDARHelpInfo, ClipboardOwner
{
  /**
   * IF something went wrong enable on and off
   */
  public static boolean debugView = false;

  /**show bar points as black labels
   */
  public static boolean debugBarPoints = false;

  /**
   * draw bar normal
   */
  public static boolean debugNormals = false;

  private boolean enableFloatingDots = true;

  private boolean fillGoal = false;

  private boolean useLight = true;

  private int degreeX = -18;
  private int degreeY = 26;

  public BarChartValuesIF barChartValues;

  /**
   * Holds the two top corners and the bar index of the last ribbon segment, used as the start of
   * the next one.
   */
  private final static class PrevTop
  {
    A3DPoint pointA, pointB;
    int barX, barZ;
    Color color;
    /**
     * The points are duplicated so the copy does not move with the source. The Color is shared,
     * which is fine since Color objects are immutable.
     */
    public PrevTop(PrevTop pt)
    {
      pointA = new A3DPoint(pt.pointA);
      pointB = new A3DPoint(pt.pointB);
      barX = pt.barX;
      barZ = pt.barZ;
      color = pt.color; //note same reference
    }

    public PrevTop()
    {
    }
  }

  /**
   * more complex fillRibon
   */
  private final class ChartRibon
      extends
      A3DSpace.ChartEntry
  {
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

      // When pt is given, prevTop holds a copy, while point3 and next_point0 keep referring to
      // pt's own points, so later changes to those points move this ribbon but not prevTop. When
      // pt is null, prevTop is still null here, so point3, next_point0 and the previous indices
      // stay unset.
      if (pt == null)
      { //match the previous tag when drawn
        pt = prevTop;
      }
      else
      { //dup the prev top
        prevTop = new PrevTop(pt);
      }
      if (pt != null)
      {
        point3 = pt.pointB;
        next_point0 = pt.pointA;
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
      // Heights are measured from the base level 0.1. If the two ends lie on opposite sides of it,
      // the result is exactly 0, which draw() treats as a split. For example, ends at 0.5 and -0.3
      // give 0.4 * -0.4 < 0, so 0. If one end sits exactly on the base, the product is 0, not
      // negative, so the average is returned: ends 0.5 and 0.1 give (0.4 + 0) / 2 = 0.2. Without
      // point3, only point2's own height counts.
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
        // A flat line has no single crossing, so b.x is kept and y is put on the base.
        p = new A3DPoint(b.x, 0.1, a.z);
      }
      else
      {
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
        // Solves a.y + m * (X - a.x) = 0.1 for X, i.e. X = a.x + (0.1 - a.y) / m. Example: a = (0,
        // 0.5), b = (1, -0.3) gives m = -0.8, y = -0.4, x = 0.5. The result takes a.z; b.z is
        // ignored.
        y = -(a.y - 0.1 - m * (a.x));
        x = y / m;
        p = new A3DPoint(x, 0.1, a.z);
      }
      return p;
    }

    /**
     * Fills rr with one half of a ribbon that crosses the base level, cut at the two crossing
     * points. Returns -1 for the half ending at point3/next_point0 (the previous top) and 1 for
     * the half at point1/point2. The half is chosen by which side of the base point1 lies on,
     * matching the dy/viewHigh rule in draw(). A sign of 0 is handled like a positive one. point3
     * and next_point0 must both be set.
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
      // Bar index 0 has no previous top to connect to, so no ribbon is drawn for it.
      if (barX == 0)
      { //first point is in the center
        return;
      }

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
      // Drawn only when the ribbon is flat or split, the view is level, or it lies on the side
      // opposite the viewer's sign. p2 is null when the constructor got no previous top, and then
      // nothing is drawn.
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

        // Falls back to red when no top color was given; the top face uses a brighter shade of it.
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

        // lineThickness is a percentage of one unit: the default 100 gives a stroke width of 1.0,
        // and 250 gives 2.5. A value of 0 or less keeps the current stroke. The old stroke is
        // restored after drawing.
        float thickness = (float) (lineThickness / 100);
        Stroke oldStroke = ( (Graphics2D) a3DSpace.getGC()).getStroke();
        if (thickness > 0)
        {
          ( (Graphics2D) a3DSpace.getGC()).setStroke(new BasicStroke(thickness,
              BasicStroke.CAP_ROUND,
              BasicStroke.JOIN_BEVEL));
        }

        if (splitBar == 0)
        {
          // The fill flag is the inverse of wireFrame, and the top edge line is added only on
          // filled ribbons.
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
          // This half belongs to the previous bar, so it is tagged with prevBarX/prevBarZ instead
          // of this bar's indices.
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

        // Records the drawn quad's first two corners. After a split these are the crossing points,
        // not the original top. No color is stored.
        prevTop = new PrevTop();
        prevTop.pointA = p0;
        prevTop.pointB = p1;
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
      // The goal points default to the dot's own points until setGoal replaces them.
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
      // Same visibility rule as the bars: drawn when flat, when the view is level, or when the dot
      // lies on the side opposite the viewer's sign.
      if ( (y == 0) || (viewHigh == 0) ||
          (y > 0 && viewHigh < 0) ||
          (y < 0 && viewHigh > 0))
      {
        // Wireframe draws the dot in the goal color.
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
   * Octagonal bar. points must have at least 48 entries: 1-6, 13 and 14 form the top octagon,
   * 7-12, 15 and 16 the bottom, and 40-47 the goal octagon. Entries 30 and 32 place the floating
   * head, and 0, 2, 3, 8 and 9 are read by getZ, getX and toString.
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
      // The array is cloned so the caller may reuse it; the points themselves are shared, since an
      // array clone is shallow.
      points = (A3DPoint[]) pts.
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
     * Needs points 2, 3, 8 and 9 and a non-null color.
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
      // The paint is saved here and restored at the end, because setGradientPaint replaces it.
      Paint p = ( (Graphics2D) a3DSpace.getGC()).getPaint();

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

        // color must not be null here.
        Color.RGBtoHSB(c.getRed(), c.getGreen(),
                       c.getBlue(), hsb);

        // Maps the view angle into the 0..359 range used by the face tests, so -30 becomes 330.
        // Only one 360 is added, so values below -360 stay negative.
        int degree = a3DSpace.degreeY;
        if (degree < 0)
        {
          degree += 360;
        }
        // Fixed shades per side face. With useLight, each face is passed null so drawFace keeps
        // the gradient paint set just before it.
        Color colors[] = new Color[6];
        colors[0] = c.darker().darker().darker();
        colors[1] = c.darker();
        colors[2] = c;
        colors[3] = c.darker();
        colors[4] = c.darker().darker();
        colors[5] = c.brighter();

        // The floating head is added before the bar when degreeX is positive and after it
        // otherwise, which decides which of the two is painted over the other.
        if (enableFloatingDots && BarChart.this.degreeX > 0)
        {
          //target center under the ribbon if visable
          addFloatingHead(points[32], points[30],
                          barX, getZOrdered(barZ), dataSet,
                          y == 0);
        }

        // The goal octagon is drawn before the faces so the bar can cover it, and its outline is
        // drawn again at the end so it stays visible.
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

        // Each side face is filled only when its range of degree says it faces the viewer.
        if (useLight)
        {
          a3DSpace.setGradientPaint(colors[0]);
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
        int d45 = a3DSpace.viewHigh();
        int d = 0;
        double yy = y;
        // For degree in (90, 270] the height's sign is flipped before choosing a cap. A positive
        // yy paints the top when viewHigh() is 0 or more and the bottom otherwise; a negative yy
        // does the reverse.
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
          // A zero height picks the cap from the sign of prevY. With viewHigh() at 0, or with
          // viewHigh() and prevY on different sides, neither cap is painted.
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
            a3DSpace.drawString("r" + idx, points[idx]);
          }
        }
        if (hasGoal)
        {
          if (fillGoal)
          {
            a3DSpace.setColor(goalColor);
            // The second fill happens only when the goal lies at or beyond the bar top on the same
            // side of zero, and the viewHigh passed in differs from the space's current
            // viewHigh().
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
     * Fills the quad only when front is true; a null color keeps the current paint. It always
     * returns false, and the normal and the transformed points are used only by the debugNormals
     * overlay.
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
        // Draws the normal scaled to 0.05 in green, then a red line from p0's screen position to
        // that of (0.5, 0.5, 0).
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

    protected void paintTop()
    {
//fill visable
      a3DSpace.fillOcto(
          points[1],
          points[2], points[3], points[4], points[5],
          points[6], points[13], points[14],
          barX, barZ, dataSet);
    }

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
   * Octagonal bar with no added behavior; the constructors only forward their arguments.
   */
  private final class ChartBar
      extends ChartBarOcto
  {
    public ChartBar(A3DSpace a3d, A3DPoint[] pts, Color c, int baridx
                    , int baridz, int dsidx,
                    double val)
    {
      super(a3d, pts, c, baridx, baridz, dsidx, val);
    }

    public ChartBar(A3DSpace a3d, A3DPoint[] pts, Color c, int baridx
                    , int baridz, int dsidx,
                    double val,double preval)
    {
      super(a3d, pts, c, baridx, baridz, dsidx, val,preval);
    }

    public ChartBar(A3DSpace a3d, A3DPoint[] pts, Color c,
                    Color c2, int baridx, int baridz,
                    int dsidx, double val)
    {
      super(a3d, pts, c, c2, baridx, baridz, dsidx, val);
    }
    public ChartBar(A3DSpace a3d, A3DPoint[] pts, Color c,
                    Color c2, int baridx, int baridz,
                    int dsidx, double val,double preval)
    {
      super(a3d, pts, c, c2,baridx, baridz, dsidx, val,preval);
    }

  }
}
