package Andar.A3DGraphics;
import Andar.ANDARHelpInfo;
import Andar.ANDARPercentFormatter;
import Andar.ANDARSettings;
import Andar.SubstitutionVariables;

import Reach.ExecutivePlus.ComponentOperationFactory;
import Reach.TokenReplacer;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.geometry.Point3D;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.UIManager;

public class BarChart extends AbstractChart implements ANDARHelpInfo, ClipboardOwner {
	final static private double DISTANCE = 0.1;
	int mode2d3d = 1;
	private boolean floorOpaque;
	private boolean viewPerspective;
	private Point lastMousePoint;

	private enum BarStyle {
		Default, Bar, BarStacked, Ribbon, Dot, BarRectangular
	};

	private BarStyle barStyle = BarStyle.Default;
	private JMenuItem itemView;
	private JMenuItem itemGradient;
	private JCheckBoxMenuItem itemFloor;
	private JMenuItem itemFullScreen;
	private JMenuItem itemReload; // Refresh
	private String titleToolTip;
	private boolean hasSelectionListeners = false;
	private A3DPoint selectedBar = new A3DPoint(-1, -1, -1);
	private int[] styles;
	private String[][][] toolTips;
	private String[] zToolTips;
	private int colorSpace;
	private boolean skew = false;
	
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
				if (value.color == null) {
					value.color = this.barChartValues.getColor(value.posX, value.posZ);
				}
				// getRGB carries alpha in the top byte, so the hex can be up to 8 digits;
				// zero-padding and keeping the last 6 leaves plain RRGGBB, e.g. 0xFFFF0000 gives
				// ff0000.
				String col = "000000" + Integer.toHexString(value.color.getRGB());
				col = col.substring(col.length() - 6);
				// Pick black or white text depending on the luminance of the bar color
				double luminance = value.color.getRed() * 0.299 + value.color.getGreen() * 0.587
						+ value.color.getBlue() * 0.114;
				// The weights sum to 1, so luminance runs 0 to 255; colors above 186 get black
				// text, darker ones white.
				String inverted = luminance > 186 ? "000000" : "ffffff";
				pstyle = " style=\"background-color: #" + col + "; color: #" + inverted + "; font-weight:bold; "
							+ "text-align:center; padding:5px; border: 1px solid #000000; \"";
			} else {
				pstyle = " style=\"font-weight:bold;\"";
			}
			if (value.tooltip != null && !value.tooltip.isEmpty()) {
				if (getEPComponent() != null) {
					SubstitutionVariables vars = getEPComponent().getSubstitutionVariables();
					ComponentOperationFactory.buildParameterTokens(null);
					getEPComponent().getParameterTokens(false);
					getEPComponent().getRecordTokens(false);
					TokenReplacer.replaceTokens(new TokenReplacer.ReplaceMode(), value.tooltip, vars);
				}
				this.toolTips[value.mappedPosX][value.mappedPosZ][barChartValues.getDataSetOffset(value.dataSet)] = value.tooltip;
			} else {
				this.toolTips[value.mappedPosX][value.mappedPosZ][barChartValues.getDataSetOffset(value.dataSet)] = "<HTML>"
					+ "<BODY STYLE=\"padding: 5px 5px 5px 5px;\">"
					+ "<P " + pstyle + ">Value: " + value.getFormattedY(getYFormatter())
						+ (goal==null || goal.isEmpty() ? "" : " / " + goal) + "</P>" + h
					+ getTooltipX(value) // X
					+ "<BR>" + getTooltipZ(value) // Z
					+ "<BR><HR>" + htmlHelpText + "</BODY></HTML>";
			}
			// A Z tooltip is built only when valueZ differs, ignoring case, from the previous
			// value, so values sharing a Z are expected to come consecutively.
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

	protected String getTooltipX(Value value) {
		// Falls back to the raw X value when no X tooltip was set.
		if (value.tooltipX == null) {
			return value.valueX;
		} else {
			return value.tooltipX;
		}
	}

	protected String getTooltipZ(Value value) {
		if (value.tooltipZ == null) {
			return value.getFormattedZ(getZFormatter()).replaceAll("\\r?\\n", "<br>");
		} else {
			return value.tooltipZ;
		}
	}

	public void setFloorOpaque(boolean floorOpaque) {
		// Does nothing until itemFloor exists, so the flag and menu item stay in step.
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
		my3D.dropChartEntries();
		for (int myOffset = 0; myOffset < limitValues.size(); myOffset++) {
			calcBackMargin(myOffset);
			calculateLimitValues(myOffset);
		}
		repaint();
		setPopupMenuItemsState();
	}

	public static interface ExecutorIF {
		boolean execute(BarChart chart);
	}

	public void setup(BarChartValuesIF barChartValues, int myOffset) {
		this.barChartValues = barChartValues;
		this.calculateLimitValues(myOffset);
		boolean differentColors = false;
		Color color;
		Color prev;
		Map map = new HashMap<>();
		colorMapForDataSet.clear();
		for (Iterator<Value> allValues = barChartValues.getAllValues(); allValues.hasNext();) {
			Value value = allValues.next();
			color = value.color;
			prev = (Color) map.get(value.posZ);
			// The first color seen at each Z is kept; any later bar at that Z with another RGB
			// marks the chart as multi-colored and gives the floor its default thickness.
			if (prev == null) {
				map.put(value.posZ, color);
			} else if (color.getRGB() != prev.getRGB()) {
				differentColors = true;
			}
			if (allNegative && value.plotY > 0) {
				allNegative = false;
			}
			colorMapForDataSet.put(value.dataSet, color);
		}
		if (differentColors) {
			this.floorThichness = floorThichnessDefault;
		} else {
			this.floorThichness = 0;
		}
		// The floor thickness changes sign when no bar is above zero, and again when mixed is set
		// and the chart is tilted above zero.
		if (allNegative) {
			this.floorThichness = -this.floorThichness;
		}
		if (mixed && degreeX > 0) {
			this.floorThichness = -this.floorThichness;
		}
		// With 8 columns each bar is 0.1 wide; with 2 it would be 0.4, so it is capped at 0.2.
		barWidth = 0.8 / barChartValues.getBarColumnsCount(); // Width of individual bar (respecting 0.1 spacers)
		if (barWidth > 0.2) {
			barWidth = 0.2;
		}
		barDepth = (0.9 - backMargin) / barChartValues.getBarSubColumnsCount(); // Depth of individual bar (respecting GAP= 0.1)
		if (barDepth > 0.2) {
			barDepth = 0.2;
		}
		// Bars are never deeper than they are wide:
		if (barDepth > barWidth) {
			barDepth = barWidth;
		}
		barXSpacer = barWidth * DISTANCE;
		barZSpacer = barDepth * DISTANCE;
		// Recomputed now that barDepth and barWidth are known, since backMargin depends on them.
		calcBackMargin(myOffset);
		// These arrays must be sized before setTooltips fills them by mapped X, mapped Z and data
		// set offset.
		this.styles = new int[barChartValues.getSubColumnsCount()];
		this.toolTips = new String[barChartValues.getColumnsCount()][barChartValues.getSubColumnsCount()][barChartValues.getDataSetCount()];
		this.zToolTips = new String[barChartValues.getSubColumnsCount()];
		setTooltips();
		setupPopup();
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int keyCode = e.getKeyCode();
				// Cycles 0 through getMaxColors inclusive, then back to 0; the exact modifier
				// match means Alt with any other modifier is ignored.
				if (keyCode == KeyEvent.VK_O && e.getModifiers() == KeyEvent.ALT_MASK) {
					colorSpace++;
					if (colorSpace>ColorSpace.getMaxColors()) {
						colorSpace = 0;
					}
					barChartValues.setColorSpace(colorSpace);
					firePropertyChangeEvent();
					repaint();
				}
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
				// Up and down cycle Z only when Z is non-numeric or whole numbers, wrapping at
				// either end.
				if (keyCode == KeyEvent.VK_UP && (!barChartValues.getAllNumericZ() || barChartValues.getAllIntegerZ())) {
					int z = (int) selectedBar.z + 1;
					if (z >= barChartValues.getSubColumnsCount()) {
						z = 0;
					}
					selectedBar = new A3DPoint(selectedBar.x, 0, z);
					barChartValues.rotateZUp();
					repaint();
					fireBarSelectedEvent(new A3DBarSelectionEvent((BarChart) BarChart.this, selectedBar, 0));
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
					fireBarSelectedEvent(new A3DBarSelectionEvent((BarChart) BarChart.this, selectedBar, 0));
					firePropertyChangeEvent();
					repaint();
					e.consume();
				}
				// X runs from -1 to columns - 1, with -1 the same value used for no selection;
				// left from -1 wraps to the last column and right from the last wraps back to -1.
				if (keyCode == KeyEvent.VK_LEFT) {
					int x = (int) selectedBar.x -1;
					if (x < -1) {
						x = barChartValues.getColumnsCount() - 1;
					}
					selectedBar = new A3DPoint(x, 0, selectedBar.z);
					fireBarSelectedEvent(new A3DBarSelectionEvent((BarChart) BarChart.this, selectedBar, 0));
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
					fireBarSelectedEvent(new A3DBarSelectionEvent((BarChart) BarChart.this, selectedBar, 0));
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
				optionOpacity = 0.0f;
				repaint();
			}

			@Override
			public void mousePressed(MouseEvent e) {
				mouseDown = true;
				alreadyPaintedAfterMouseUp = false;
				requestFocus();
				// The shorter side becomes the drag scale, and the angles at press time are saved
				// so a drag turns relative to them.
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
				mouseDown = false;
				if (dragging) {
					dragging = false;
					lastMousePoint = getMousePosition();
					mouseX = e.getX();
					mouseY = e.getY();
					firePropertyChangeEvent();
				}
				resetOptionsThread();
				if (e.isPopupTrigger()) {
					// Full screen is offered only outside a full screen frame, and reload only
					// with a dashboard behind the component.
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
							barChartValues.toFrontZ((int) cursor.getY());
							firePropertyChangeEvent();
							if (hasSelectionListeners) {
								// Selection is compared in mapped Z, taken after toFrontZ has
								// reordered the sub-columns.
								if (selectedBar.x == cursor.getX() && selectedBar.z == barChartValues.getMappedZ((int) cursor.getY())) {
									// Toggle
									selectedBar = new A3DPoint(-1, -1, -1);
								} else {
									selectedBar = new A3DPoint(cursor.getX(), 0, barChartValues.getMappedZ((int) cursor.getY()));
								}
								fireBarSelectedEvent(new A3DBarSelectionEvent((BarChart) BarChart.this, selectedBar, 0));
							}
							repaint();
						}
						if (optionRect != null && optionOpacity > 0) {
							if (optionRect.contains(e.getX(), e.getY())) {
								popupMenu.show((Component) e.getSource(), e.getX(), e.getY());
								optionOpacity = 0.0f;
							}
						}
					} else if (clicks == 2) {
						if (hasSelectionListeners && selectedBar != null) {
							fireBarSelectedEvent(new A3DBarSelectionEvent((BarChart) BarChart.this, selectedBar, 1));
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
				// Dragging across the shorter side of the component turns the chart 100 degrees,
				// e.g. with height 300 a 150 pixel drag adds 50; integer division drops fractions
				// and the result is clamped below.
				degreeX = ((draggingRatio == 0 ? 0 : (startDX + (startY - e.getY()) * 100 / draggingRatio) % 360));
				if (limitX && degreeX > 90) {
					degreeX = 90;
				}
				// In skew mode the tilt stays at or above -45 and the turn at or below 45,
				// matching the angles fixed in calcBackMargin.
				if (skew && degreeX < -45) {
					degreeX = -45;
				}
				if (limitX && degreeX < -90) {
					degreeX = -90;
				}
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
				if (0 != (e.getModifiers() & InputEvent.CTRL_MASK)) {
					fineControl = true;
				} else {
					fineControl = false;
				}
				BarChart.this.repaint();
				getGraphics();
				firePropertyChangeEvent();
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				lastMousePoint = getMousePosition();
				mouseX = e.getX();
				mouseY = e.getY();
				my3D.setMouseLocation(mouseX, mouseY);
				BarChart.this.paint(null);
			}
		});
		this.baseFontSize = UIManager.getFont("Label.font").getSize();
		// Runs only in test mode for that user; a missing class or a failed run is ignored so
		// setup still completes.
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

	private boolean useLight = true;
	private int startX;
	private int startY;
	private int startDX;
	private int startDY;
	private boolean dragging = false;
	private int draggingRatio;
	private int mouseX;
	private int mouseY;
	private Point3D cursor;
	private int degreeX = -18;
	private int degreeY = 26;
	private double backMargin = 0.1;
	private double barWidth;
	private double barDepth;
	private double barWidth2D;
	private double barXSpacer;
	private double barZSpacer;
	private double bar2DSpacer;
	private String htmlHelpText = "Click and drag to rotate chart,<BR>Click bar to bring it forward.";
	private int baseFontSize;
	private boolean mouseDown;
	private boolean alreadyPaintedAfterMouseUp;
	private double floorThichnessDefault = 0.03;
	private double floorThichness = floorThichnessDefault;
	public BarChartValuesIF barChartValues;
	boolean allNegative = true;
	boolean mixed = true;
	Map<Integer, Color> colorMapForDataSet = new HashMap<>();
	private boolean fineControl;

	@Override
	public void lostOwnership(Clipboard clip, Transferable trans) {
	}

	private double roundUp(double value) {
		if (getYFormatter() instanceof ANDARPercentFormatter) {// % span
			if (value < 1) {
				value = (int) (1 + value);
			} else if (value > 1) {
				// Percent spans round up to the next quarter, so 1.3 becomes ceil(130 / 25) = 6,
				// giving 1.5; below 1 the cast truncates 1 + value, so 0.3 becomes 1; exactly 1 is
				// kept.
				value = Math.ceil((value * 100) / 25) * 25 / 100;
			}
			return value;
		}
		if (value <= 10) {
			value = 10;
		} else if (value < 100) {
			// Rounds up to the next multiple of 5, so 37 becomes 40 while 35 stays 35.
			double rounded = (double) ((int) (value / 10)) * 10;
			while (value > rounded) {
				rounded += 5;
			}
			value = rounded;
		} else {
			// Rounds up in steps of the second digit, so 1234 gives exp 4 and step 100, and 12 + 1
			// yields 1300; an exact multiple such as 1200 still moves up a step.
			int exp = (int) (Math.log(value) / Math.log(10)) + 1;
			double add = (double) ((int) (value / (int) Math.pow(10, exp - 2))) + 1;
			value = add * Math.pow(10, exp - 2);
		}
		return value;
	}
	
	private void calcBackMargin(int myOffset) {
		if (myOffset > limitValues.size()) {
			return;
		}
		LimitValues lv = getLimitValues(myOffset);
		// Numeric, non-integer Z reserves one slot per unit of range, so Z from 3 to 7 gives 5
		// slots; other Z uses the real sub-column count.
		int subColsCount = (int) (lv.maxZValue - lv.minZValue +1);
		if (!barChartValues.getAllNumericZ() || barChartValues.getAllIntegerZ()) {
			subColsCount = barChartValues.getSubColumnsCount();
		}
		// An empty count falls back to 5 slots, keeping the divisions below away from zero.
		if (subColsCount == 0) {
			subColsCount = 5;
		}
		if (BarStyle.BarStacked == barStyle) {
			subColsCount = 1;
		}
		if (mode2d3d == 1) {
			// Whatever depth the Z rows don't fill is left behind them, e.g. 4 rows of depth 0.2
			// give 1 - 0.9 = 0.1; this reads barDepth, so it must run after barDepth is set.
			backMargin = 1 - (subColsCount * barDepth + 0.1);
			skew = false;
			my3D.setSkew(skew);
		} else{
			skew = true; my3D.setSkew(skew);
			degreeX = -45;
			degreeY = 45;
			barWidth2D = (barWidth / subColsCount) * 0.8;
			bar2DSpacer = barWidth2D*0.1;
			backMargin = 1 - (barWidth2D + 2*bar2DSpacer) - 0.1;
		}
	}

	List<LimitValues> limitValues = new ArrayList<>();

	private LimitValues getLimitValues(int myOffset) {
		if (myOffset<limitValues.size()) {
			return limitValues.get(myOffset);
		} else {
			return calculateLimitValues(myOffset);
		}
	}

	private LimitValues calculateLimitValues(int myOffset) {
		// Grows the list up to myOffset, each new entry set up with its own offset; existing
		// entries are returned unchanged.
		for (int lastOffset=limitValues.size(); limitValues.size()<(myOffset+1); lastOffset++) {
			LimitValues limitValues = new LimitValues();
			limitValues.setup(lastOffset);
			this.limitValues.add(limitValues);
		}
		return this.limitValues.get(myOffset);

	}
	
}
