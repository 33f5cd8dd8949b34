package Andar.A3DGraphics;
import Andar.ANDARFormatter;
import Andar.ANDARHelpInfo;
import Andar.ANDARNoOperationFormatter;
import Andar.ANDARRealNumberFormatter;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.ClipboardOwner;

/**
 * Bar chart whose bars, ribbons and dots are queued as entries into my3D; per-value size, goal and
 * bar type are read from Value.
 */
public class BarChart extends AbstractChart
		implements ANDARHelpInfo, ClipboardOwner {
	private enum BarStyle {
		Default,
		Bar,
		BarStacked,
		Ribbon,
		Dot,
		BarRectangular
	};
	private BarStyle barStyle = BarStyle.Default;
	private int style = 1;

	protected ANDARFormatter xFormatter;
	protected ANDARFormatter yFormatter;
	protected ANDARFormatter zFormatter;

	private FontMetrics metrics;
	private int fontHeight;
	private Color textColor = Color.black;
	private Color gridColor = Color.gray;
	private double barZSpacer;

	/**
	 * 2 selects the rotated value labels in queueBar; any other value the horizontal ones.
	 */
	int mode2d3d = 1;
	private boolean enableValueLabels = false;

	public void setXFormatter(ANDARFormatter xFormatter) {
		this.xFormatter = xFormatter;
	}

	/**
	 * Created on first use, so a null passed to the setter restores the default.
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
	 * Default for y values and goal labels.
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
	 * The formatter must not be null; surrounding blanks are trimmed off.
	 */
	protected String getFormattedValue(ANDARFormatter formater, double x) {
		java.lang.String aa = formater.formatForDisplay(x);
		return aa.trim();
	}

	/**
	 * Pass-through to ChartBarOcto; the yStack overloads carry the running stack top.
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
	 * End edge of the last ribbon segment in one z row. The copy constructor makes new points but
	 * shares the color.
	 */
	private static final class PrevTop {
		A3DPoint a;
		A3DPoint b;
		int barX;
		int barZ;
		Color color;

		public PrevTop(PrevTop prevTop) {
			a = new A3DPoint(prevTop.a);
			b = new A3DPoint(prevTop.b);
			barX = prevTop.barX;
			barZ = prevTop.barZ;
			color = prevTop.color;
		}

		public PrevTop() {
		}
	}

	/**
	 * Builds one value's geometry and queues its chart entries. Stacked and ribbon styles keep
	 * running state per data set in getLimitValues(), so values of a data set must arrive in
	 * drawing order.
	 */
	private void queueBar(Graphics2D g, A3DSpace space, double oX, double prevYValue,
		double zchart, double xStride, double yStride, Color color, Color colorLine,
		int indexX, int barX, int barZ, double xSpacerRatio, double zSpacerRatio, String linkedAs, Value value) {

		// The unscaled strides are kept so the shrunk bar can be centred in its slot. A stride of
		// 1.0 scaled to 0.6 moves the origin by 0.2, and the stacked branch reuses the same z
		// offset.
		final double xStrideSource = xStride;
		final double yStrideSource = yStride;

		// calculating size ;-)
		if (((Value) value).sizeIsAbsolute) {
			xStride = xStride * (((Value) value).calcSize / 100);
			yStride = yStride * (((Value) value).calcSize / 100);
		} else {
			xStride = xStride * (((Value) value).calcSize * getSizeScale() / 100);
			yStride = yStride * (((Value) value).calcSize * getSizeScale() / 100);
		}

		// moving again
		oX = oX + (xStrideSource - xStride) / 2;
		zchart = zchart + (yStrideSource - yStride) / 2;
		// Chamfer sizes of the octagonal outline, taken from the already scaled strides.
		final double zSpacerDiff = xStride * xSpacerRatio;
		final double zSpacer = yStride * zSpacerRatio;
		final double topHeight = getCY(((Value) value).calcGoal, ((Value) value).dataSet);


		// Points sit at fixed slots: 1-6, 13, 14 top octagon; 7-12, 15, 16 bottom octagon; 20-23
		// and 30-33 square bottom and top; 35-38 and 40-47 goal outlines. Unused slots stay null,
		// which is why the stacking loops skip nulls.
		A3DPoint p[] = new A3DPoint[48];

		// Every y is lifted by 0.1 above the base plane.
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
		// With the chart style left at Default, each value may choose its own style by enum name.
		if (barStyle == BarStyle.Default) {
			if (((Value) value).barType != null && ((Value) value).barType.length() > 0 && BarStyle.BarStacked
				!= barStyle) {
				try {
					// valueOf throws on an unknown name; barType is then cleared so later calls
					// skip it, and the bar falls to the default square style.
					BarStyle bs = BarStyle.valueOf(((Value) value).barType);
					if (bs != null)
						style = bs;
				} catch (Exception e) {
					((Value) value).barType = null;
				}
			}
		}

		double tScr = prevYValue;
		boolean needNewRibbonTop = false;
		boolean needNewRibbonGoal = false;
		A3DSpace.ChartEntryIF dot = null;
		switch (style) {
			case Bar:
				ce = new ChartBar(space, p, color, colorLine, barX, barZ, ((Value) value).dataSet,
						prevYValue);
				ce.setGoal(topHeight, ((Value) value).getColorGoal());
				((ChartBar) ce).setFloatingHead(true);
				my3D.addChartEntry(ce);
				break;
			case BarStacked:
				// Positive values stack on prevYPos, negative on prevYNeg, as two separate running
				// totals per data set. A zero follows the sign of the previous stacked value.
				if (prevYValue > 0 || prevYValue == 0 && getLimitValues(((Value) value).dataSet).prevYValue >= 0) {
					if (p != null) {
						for (A3DPoint p1 : p) {
							if (p1 != null) {
								// Raises the bar to the running total and moves all stacked bars
								// to one z row, keeping the centring offset.
								p1.add(0, getLimitValues(((Value) value).dataSet).prevYPos, -zchart + 0.1 + barZSpacer + ((yStrideSource - yStride) / 2));
							}
						}
					}
					getLimitValues(((Value) value).dataSet).prevYPos += prevYValue;
					// New top of the stack, used to place the value label.
					tScr = getLimitValues(((Value) value).dataSet).prevYPos;
				} else if (prevYValue < 0 || prevYValue == 0 && getLimitValues(((Value) value).dataSet).prevYValue < 0) {
					for (A3DPoint p1 : p) {
						if (p1 != null) {
							p1.add(0, getLimitValues(((Value) value).dataSet).prevYNeg, -zchart + 0.1 + barZSpacer + ((yStrideSource - yStride) / 2));
						}
					}

					getLimitValues(((Value) value).dataSet).prevYNeg += prevYValue;
					tScr = getLimitValues(((Value) value).dataSet).prevYNeg;
				}
				ce = new ChartBar(space, p, color, colorLine, barX, barZ, ((Value) value).dataSet, prevYValue, tScr);
				my3D.addChartEntry(ce);
				// Stored so a following zero value stacks on the same side.
				getLimitValues(((Value) value).dataSet).prevYValue = prevYValue;
				ce.setGoal(topHeight, ((Value) value).getColorGoal());
				break;
			case Ribbon:
				// Ribbon edge points are the bar's centre line at a quarter and three quarters of
				// the depth.
				p[4] = new A3DPoint((((oX + xStride / 2))),
					0.1 + prevYValue, zchart + (yStride / 4 * 1));
				p[5] = new A3DPoint(((oX + xStride / 2)),
					0.1 + prevYValue, zchart + (yStride / 4 * 3));

				space.setPolygonEdges(true);
				// prevTops holds, per z row, the edge where the previous ribbon segment ended;
				// without one, a start segment with no predecessor is built.
				getLimitValues(((Value) value).dataSet).prevTop = getLimitValues(((Value) value).dataSet).prevTops.get(barZ);
				if (getLimitValues(((Value) value).dataSet).prevTop == null || getLimitValues(((Value) value).dataSet).prevTop.b == null) {
					getLimitValues(((Value) value).dataSet).prevTop = new PrevTop();
					my3D.setColor(color.brighter());
					ce = new ChartRibon(space, p[0], p[4], p[5], null,
									barX, barZ, ((Value) value).dataSet, color, colorLine);
					my3D.addChartEntry(ce);
				} else {
					ce = new ChartRibon(space, p[0], p[4], p[5],
									getLimitValues(((Value) value).dataSet).prevTop, barX, barZ,
									((Value) value).dataSet, color, colorLine, ((Value) value).thickness);
					my3D.addChartEntry(ce);
				}
				// The shared PrevTop is overwritten only after the segment has been built from the
				// previous edge.
				getLimitValues(((Value) value).dataSet).prevTop.a = p[4];
				getLimitValues(((Value) value).dataSet).prevTop.b = p[5];
				getLimitValues(((Value) value).dataSet).prevTop.barX = barX;
				getLimitValues(((Value) value).dataSet).prevTop.barZ = barZ;
				getLimitValues(((Value) value).dataSet).prevTop.color = color;

				// True only for the first value of this z row, because the put below has not run
				// yet; this test must stay before it.
				needNewRibbonTop = getLimitValues(((Value) value).dataSet).prevTops.get(Integer.valueOf(barZ)) == null;
				if (!needNewRibbonTop) {
					A3DSpace.ChartEntryIF prevDot = getLimitValues(((Value) value).dataSet).dotsForRibbon.get(barZ);
					if (prevDot != null) {
						// The row now has a real segment, so the placeholder dot from its first
						// point is dropped.
						my3D.removeChartEntry(prevDot);
						getLimitValues(((Value) value).dataSet).dotsForRibbon.remove(Integer.valueOf(barZ));
					}
				}
				getLimitValues(((Value) value).dataSet).prevTops.put(barZ, getLimitValues(((Value) value).dataSet).prevTop);
				// The goal ribbon is drawn as a wire frame, only for a nonzero goal, and with its
				// own state in prevGoals and dotsForRibbonGoal.
				if (topHeight != 0) {
					p[0].y = topHeight;
					p[4] = new A3DPoint((((oX + xStride / 2))),
						0.1 + topHeight, zchart + (yStride / 4 * 1));
					p[5] = new A3DPoint(((oX + xStride / 2)),
						0.1 + topHeight, zchart + (yStride / 4 * 3));
					getLimitValues(((Value) value).dataSet).prevGoal = getLimitValues(((Value) value).dataSet).prevGoals.get(barZ);
					if (getLimitValues(((Value) value).dataSet).prevGoal == null || getLimitValues(((Value) value).dataSet).prevGoal.b == null) {
						getLimitValues(((Value) value).dataSet).prevGoal = new PrevTop();
						my3D.setColor(color.brighter());
						ce = new ChartRibon(space, p[0], p[4], p[5],
										null, barX, barZ, ((Value) value).dataSet, color, colorLine);
						((ChartRibon) ce).setWireFrame(true);
						my3D.addChartEntry(ce);
					} else {
						ce = new ChartRibon(space, p[0], p[4], p[5],
										getLimitValues(((Value) value).dataSet).prevGoal, barX, barZ,
										((Value) value).dataSet, color, colorLine, ((Value) value).thickness);
						((ChartRibon) ce).setWireFrame(true);
						my3D.addChartEntry(ce);
					}

					getLimitValues(((Value) value).dataSet).prevGoal.a = p[4];
					getLimitValues(((Value) value).dataSet).prevGoal.b = p[5];
					getLimitValues(((Value) value).dataSet).prevGoal.barX = barX;
					getLimitValues(((Value) value).dataSet).prevGoal.barZ = barZ;
					getLimitValues(((Value) value).dataSet).prevGoal.color = color;

					needNewRibbonGoal = getLimitValues(((Value) value).dataSet).prevGoals.get(Integer.valueOf(barZ)) == null;
					if (!needNewRibbonGoal) {
						A3DSpace.ChartEntryIF prevDot = getLimitValues(((Value) value).dataSet).dotsForRibbonGoal.get(barZ);
						if (prevDot != null) {
							my3D.removeChartEntry(prevDot);
							getLimitValues(((Value) value).dataSet).dotsForRibbonGoal.remove(Integer.valueOf(barZ));
						}
					}
					getLimitValues(((Value) value).dataSet).prevGoals.put(barZ, getLimitValues(((Value) value).dataSet).prevGoal);
				}

				// Falls through into Dot while either row has only this point, so a lone first
				// point still shows as a dot.
				if (!needNewRibbonTop && !needNewRibbonGoal) {
					break;
				}
			case Dot:
				p[4] = new A3DPoint((((oX + xStride / 2))),
					0.1 + prevYValue, zchart + zSpacer);
				p[5] = new A3DPoint(((oX + xStride / 2)),
					0.1 + prevYValue, (zchart + yStride) - zSpacer);

				p[0].y = prevYValue;
				// Dot radius is half the depth stride, at least 0.02; a stride of 0.02 gives 0.01,
				// raised to 0.02.
				dot = new ChartDot(my3D, prevYValue, p[0], p[4], p[5],
					Math.max((yStride / 4 * 2), 0.02), barX, barZ, ((Value) value).dataSet, color,
					colorLine);
				dot.setSize(((Value) value).calcSize);
				((ChartDot) dot).setGoal(((Value) value).calcGoal, ((Value) value).calcColor);
				// A placeholder dot for a new ribbon row is recorded so the next point can remove
				// it. With plain Dot style both flags are false and the dot becomes ce.
				if (needNewRibbonTop) {
					getLimitValues(((Value) value).dataSet).dotsForRibbon.put(barZ, dot);
					my3D.addChartEntry(dot);
				} else if (!needNewRibbonGoal) {
					ce = dot;
					dot = null;
					my3D.addChartEntry(ce);
				}

				if (topHeight != 0) {
					p[4] = new A3DPoint((((oX + xStride / 2))),
						0.1 + topHeight, zchart + zSpacer);
					p[5] = new A3DPoint(((oX + xStride / 2)),
						0.1 + topHeight, (zchart + yStride) - zSpacer);

					p[0].y = topHeight;
					dot = new ChartDot(my3D, topHeight, p[0], p[4], p[5],
						Math.max((yStride / 4 * 2), 0.02), barX, barZ, ((Value) value).dataSet,
						color,
						colorLine);
					dot.setWireFrame(true);
					dot.setSize(((Value) value).calcSize);
					((ChartDot) dot).setGoal(((Value) value).calcGoal, ((Value) value).calcColor);

					if (needNewRibbonGoal) {
						getLimitValues(((Value) value).dataSet).dotsForRibbonGoal.put(barZ, dot);
						my3D.addChartEntry(dot);
					} else if (!needNewRibbonTop) {
						ce = dot;
						dot = null;
						my3D.addChartEntry(ce);
					}
				}
				break;
			default:
				ce = new ChartBarSquare(space, p, color, colorLine, barX, barZ, ((Value) value).dataSet, prevYValue);
				ce.setGoal(topHeight, ((Value) value).getColorGoal());
				((ChartBarSquare) ce).setFloatingHead(true);
				my3D.addChartEntry(ce);
		}


		if (enableValueLabels && ce != null) {
			String toView = "";
			// linkedAs replaces the formatted value. The goal is appended as "value / goal" only
			// when it is nonzero and formats to non-empty text.
			if (linkedAs != null) {
				toView = linkedAs;
			} else {
				toView = ((Value) value).getFormattedY(getYFormatter());
			}
			String viewGoal = "";
			if (((Value) value).getGoal(true) != 0) {
				viewGoal = ((Value) value).getFormattedGoal(getYFormatter());
				if (viewGoal != null && !viewGoal.isEmpty())
					toView = toView + " / " + viewGoal;
			}


			g.setColor(color.brighter().brighter());
			// Needs metrics to be assigned before labels are enabled.
			int fh = metrics.getHeight();
			int fontWidth = (int) metrics.getStringBounds(toView, g).getWidth();
			// Mode 2 draws the label rotated by 90 degrees, with its box reaching upward by the
			// text width.
			if (mode2d3d == 2) {
				Point pp;
				if (barStyle == BarStyle.BarStacked) {
					final double sign = Math.signum(getMaxYValue());
					pp = space.onScreen(new A3DPoint((oX + xStride / 2),
							0.1 + tScr - zSpacerDiff, sign != Math.signum(getMinYValue()) && getMaxYValue() != 0 && getMinYValue() != 0 ? 0 : 0));
				} else {
					// Labels of negative values move down one font height.
					pp = space.onScreen(new A3DPoint(oX,
							0.1 + prevYValue + zSpacerDiff, zchart));
					if (prevYValue < 0)
						pp.y += fh;
				}
				int[] x = new int[]{pp.x + fh, pp.x, pp.x, pp.x + fh};
				int[] y = new int[]{pp.y - fh, pp.y - fh, pp.y - fontWidth - fh * 2, pp.y - fontWidth - fh * 2};
				A3DSpace.ChartValue lbl = my3D.new ChartValue(my3D, toView, pp, x, y, textColor, fontHeight, 90.0);
				ce.setChartValue(lbl);
				// The same label is attached to a placeholder dot as well.
				if (dot != null)
					dot.setChartValue(lbl);
			} else {
				// the effective style of this bar decides the label layout here
				if (style == BarStyle.BarStacked) {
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
}
