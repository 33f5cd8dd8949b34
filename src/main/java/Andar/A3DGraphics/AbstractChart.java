/*
 * Base Swing component for bar and pie charts. It holds the chart's property records (RecValue),
 * fills them from a CSV string and reports the string from getProperties to registered listeners.
 * It draws a translucent "Options >>" button that a timer thread hides again after 3.5 seconds,
 * unless a newer reset takes over. It builds a popup menu with a copy-to-clipboard item between
 * two subclass hooks. copyChart paints at a scaled size by briefly overriding the size getters,
 * and getCroppedImage trims a uniform border from a rendered image.
 */
package Andar.A3DGraphics;

import Andar.ANDARDB;
import Andar.ANDARSettings;
import Andar.CSVDecoder;
import Andar.CopyImageToClipboardAction;

import Reach.ExecutivePlus.EPComponentOperationIF;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 *  Abstract parent for Bar and Pie charts
 */

public abstract class AbstractChart extends JComponent implements ChartIF  {
	
	private static final
	long serialVersionUID = 1L;
	
	/**
	 * Probes for a reachable database only once. It loads Andar.ANDARDB reflectively and reads one
	 * row from the schema's TableMaster table, caching the outcome in hasDatabase so later calls
	 * run no query. Any exception, including a missing class, counts as no database.
	 */
	public
	boolean hasDatabase() {
		if (hasDatabase == 0) {
			try {
				Object temp = Class.forName("Andar.ANDARDB").newInstance();
				if (temp != null) {
					ANDARDB db = (ANDARDB)temp;
					db.tryExecuteSQLQuery("SELECT TOP 1 * FROM " + ANDARSettings.getSchema() + "TableMaster");
					if (db.read() != null)
						hasDatabase = 1;
					else
						hasDatabase = -1;
					db.free();
				}
			}catch (Exception e) {
				hasDatabase = -1;
			}
		}
		return (hasDatabase == 1) ? true : false;
	}
	
	/**
	 * Tri-state cache for hasDatabase(): 0 means not yet probed, 1 means a row was read, and -1
	 * means the probe threw or returned nothing.
	 */
	private int hasDatabase = 0;
		
	protected
	class ChartData {
	}
		
	protected
	EPComponentOperationIF epComponent;

	/** configureMode (default is false)
	 */	
	protected
	boolean configureMode;
	
	public
	boolean isConfigureMode() {
		return configureMode;
	}
	
	public
	void setConfigureMode(boolean configureMode) {
		this.configureMode = configureMode;
	}
	
	/**
	 * Bounds of the "Options >>" button as last drawn by showPopupButton; it is null until the
	 * button has been drawn once.
	 */
	protected
	Rectangle2D optionRect;
	
	/**
	 * Opacity of the options button; 0 hides it, and OptionThread sets it back to 0 when its delay
	 * ends.
	 */
	protected
	float optionOpacity = 0;
          
    protected	  
	JPopupMenu popupMenu;
	
	protected
	float fontScaleFactor = 1.0f;
	
	protected
	A3DSpace my3D;
		
	/**
	 * One named chart property with a display header, tooltip, type and size. The value is
	 * untyped, and the getters convert it on demand, falling back to a default when it is null or
	 * does not parse.
	 */
	public static final class 
	RecValue {
		public	Object		value;
		public	String		name;
		public	String		header;
		public	String		tooltip;
		public	int			type;
		public	int			size;
		public	boolean 	hidden;
		public	DropDownInfo	dropDownInfo;;
		
		public static final class 
		DropDownInfo {
			public	String	sqlSelector;
			public	String[] extraEntries;
			public	boolean	 useRecord;
			public	int		 displayColumn;
			public	int		 valueColumn;

			public
			DropDownInfo(String sqlSelector, String[] extraEntries, boolean useRecord, int displayColumn, int valueColumn) { 
				this.sqlSelector =  sqlSelector;
				this.extraEntries = extraEntries;
				this.useRecord = useRecord;
				this.displayColumn = displayColumn;
				this.valueColumn = valueColumn;
			}
		}
		
		public 	RecValue(String n, String h, String t, int ty, int s) {
			name = n;
			header = h;
			tooltip = t;
			type = ty;
			size = s;
		}
			
		public String
		toString() {
			return "RecValue " + name + " = " + value + "( type=" + type + " size=" + size + ")";
		}
		
		public
		void addDropDownInfo(String sqlSelector, String[] extraEntries, boolean useRecord, int displayColumn, int valueColumn) {
			dropDownInfo = new DropDownInfo( sqlSelector,  extraEntries,  useRecord,  displayColumn,  valueColumn);
		}
		
		public void 
		set(Object o) {
			value = o;
		}
		
		public Object
		get() {
			return value;
		}
		
		public String
		getString() {
			if (value == null)
				return "";
			return value.toString().trim();
		}
		
		public int
		getInt() {
			if (value == null)
				return 0;
			try {
				// The value is trimmed before parsing, so " 42 " gives 42, while "4.2" fails and
				// yields 0.
				return Integer.parseInt(value.toString().trim());
			}catch (Exception e) {			
			}
			return 0;
		}
		
		public int
		getInt(int def) {
			if (value == null)
				return def;
			try {
				return Integer.parseInt(value.toString().trim());
			}catch (Exception e) {			
			}
			return def;
		}
		
		public boolean
		getBoolean() {
			if (value == null)
				return false;
			// Trimmed and upper-cased first, so "y", " true " and "1" are true, while anything
			// else, such as "yes", is false.
			String val = value.toString().trim().toUpperCase();
			return (val.equals("1") || val.equals("Y") || val.equals("T") || val.equals("TRUE"));
		}

		public Color
		getColor(Color defaultColor) {
			if (value == null)
				return defaultColor;
			if (value.toString().isEmpty())
				return defaultColor;
			try {
				// The text is read as a packed RGB integer, e.g. "16711680" yields red; Color(int)
				// ignores the top byte, so the result is always opaque.
				int col = Integer.parseInt(value.toString().trim());
				Color color = new Color(col);
				return color;
			}catch (Exception e) {			}
			return defaultColor;
		}
		
		public void setHidden(boolean hidden) {
			this.hidden = hidden;
		}
		
		public boolean getHidden() {
			return this.hidden;
		}	
	}

	
	/**
	 * Gives each record the next CSV field in list order, passing an empty string to getNextField,
	 * so the field order in the string must match the order of propRec.
	 */
	protected
	void initializeFromCSVString(List<RecValue> propRec, String value) {
		CSVDecoder  csv = new CSVDecoder(value);
		for (int i = 0; i < propRec.size(); i++)
			propRec.get(i).set(csv.getNextField(""));		
	}
	
	
	protected
	Vector<A3DPropertyChangeListener> propertyChangeListeners = new Vector<A3DPropertyChangeListener>();
	
	public
	void addPropertyChangeListener(A3DPropertyChangeListener lst) {
		propertyChangeListeners.add(lst);
	}

	public
	void removePropertyChangeListener(A3DPropertyChangeListener lst) {
		propertyChangeListeners.remove(lst);
	}
	
	/**
	 * Reentrancy guard: it is 1 while listeners are being notified, so a listener that causes
	 * another firePropertyChangeEvent call gets no nested notification.
	 */
	protected volatile
	int inPropertyChange;

	protected
	List<RecValue> propRec;

	protected
	void firePropertyChangeEvent() {
		if (inPropertyChange == 0) {
			inPropertyChange++;
			// The property string is built once, and that same string is handed to every listener.
			String properties = getProperties();
			for (int i = 0; i < propertyChangeListeners.size(); i++) {
				propertyChangeListeners.get(i).propertyChanged(properties);
			}
			inPropertyChange--;
		}
	}
	
	protected void showPopupButton(Graphics2D g2) {
		if (g2 == null)
			return;
		if (optionOpacity > 0) {
			Font itemFont = g2.getFont();
			itemFont = itemFont.deriveFont(11f);
			g2.setFont(itemFont);

			FontMetrics fm = g2.getFontMetrics(itemFont);
			optionRect = fm.getStringBounds("Options >>", g2);
			// The text bounds supply only the size; the rectangle is moved to (10,10) and made 10
			// pixels wider and 6 pixels taller than the "Options >>" text.
			optionRect.setRect(10, 10, 10 + optionRect.getWidth(), 6 + optionRect.getHeight());

			// Only the rounded background is translucent; the composite goes back to full opacity
			// before the label is drawn.
			g2.setComposite(A3DSpace.getComposite(optionOpacity));
			g2.setColor(Color.red);
			g2.fillRoundRect((int)optionRect.getX(), (int)optionRect.getY(), (int)optionRect.getWidth(), (int)optionRect.getHeight(), 12, 12);
			g2.setColor(Color.black);
			g2.setComposite(A3DSpace.getComposite(1f));
			g2.drawString("Options >>", (int)optionRect.getX() + 5, (int)optionRect.getY()  + 3 + fm.getAscent());
		}
	}
	
	/**
	 * Lock used by abortOptionsThread while it reads optionsThread.
	 */
	Object synch = new Object();
	OptionThread optionsThread;
	
	protected void
	abortOptionsThread() {
		synchronized(synch) {
			if (optionsThread != null) {
				// Clearing the flag does not stop the thread; it only keeps the thread from hiding
				// the button when its sleep ends.
				optionsThread.optionThreadReallyHide = false;
			}
		}
	}

	
	/**
	 * Hides the options button 3.5 seconds after it starts, unless abortOptionsThread cleared its
	 * flag first.
	 */
	private static class
	OptionThread extends Thread {
		
		AbstractChart chart;
		volatile boolean optionThreadReallyHide;
		
		public OptionThread(AbstractChart chart) {
			this.chart = chart;
			optionThreadReallyHide = true;
		}
		
		public void run() {
			try {
				Thread.sleep(3500);
				if (optionThreadReallyHide) {
					chart.optionOpacity = 0;
					chart.repaint();
				}
			} catch (InterruptedException e) {}
		}
	}
	
	/**
	 * Cancels the pending hide of the previous thread and starts a fresh 3.5 second countdown, so
	 * the button stays visible until 3.5 seconds after the latest reset.
	 */
	protected void
	resetOptionsThread() {
		abortOptionsThread();
		optionsThread = new OptionThread(this);
		optionsThread.start();
	}
	
	public void setEPComponent(EPComponentOperationIF component) {
		epComponent = component;
	}
		
	public EPComponentOperationIF getEPComponent() {
		return epComponent;
	}

	public
	String getAppletCode(String id, String codebase) {
		return getAppletCode(id, codebase, "IE");
	}
	
	public
	String getAppletCode(String id, String codebase, String browser) {
		return "Not emplemented";
	}

	public void drawValueLabel() {
	}
	
	protected void addFirstPopupMenuItems() {
		// Add your menu items here
	}
	
	protected void addLastPopupMenuItems() {
		// Add your menu items here
	}
	
	/**
	 * Builds the menu only on the first call; later calls return at once, so each hook runs a
	 * single time per chart.
	 */
	protected void setupPopup() {
		if (popupMenu != null)
			return;
		
		JMenuItem item;
		
		popupMenu = new JPopupMenu();
		addFirstPopupMenuItems();
		// A separator follows the first hook only when that hook actually added items.
		if (popupMenu.getComponentCount() > 0)
			popupMenu.addSeparator();
	
		item = new JMenuItem("Copy to Clipboard");
		popupMenu.add(item);
		item.addActionListener(new CopyImageToClipboardAction(this));

		addLastPopupMenuItems();
	}

	public void setFontScaleFactor(float scaleFactor) {
		fontScaleFactor = scaleFactor;
	}

	private
	int copiedImageHeight = 0;

	private
	int copiedImageWidth = 0;

	/**
	 * While copyChart runs, these getters report the scaled size, so painting code lays out for
	 * the copy rather than for the component's real size.
	 */
	public int getWidth() {
		return (copiedImageWidth > 0) ? copiedImageWidth : super.getWidth();
	}
	
	public int getHeight() {
		return (copiedImageHeight > 0) ? copiedImageHeight : super.getHeight();
	}
	
	public Dimension getSize() {
		// Both copied dimensions must be set; otherwise the real size is returned.
		if (copiedImageHeight > 0 &&  copiedImageWidth > 0)
			return new Dimension(copiedImageWidth, copiedImageHeight);
		return super.getSize();
	}
	
	/**
	 * Paints into g at sizeFactor times the current size, with fonts scaled by the same factor: a
	 * 400x300 chart with factor 2 paints as 800x600. Afterwards the size overrides are cleared and
	 * the previous font factor is restored.
	 */
	public void copyChart(Graphics g, float sizeFactor) {
		copiedImageHeight = (int)(super.getHeight() * sizeFactor);
		copiedImageWidth = (int)(super.getWidth() * sizeFactor);
		float saveScaleFactor = fontScaleFactor;
		setFontScaleFactor(sizeFactor);
		paint(g);
		copiedImageHeight = 0;
		copiedImageWidth = 0;
		setFontScaleFactor(saveScaleFactor);
	}
	
	/**
	 * Trims a border in the background colour, which is taken from pixel (0,0). It scans rows from
	 * the top and bottom and columns from the left and right for the first pixel of another
	 * colour, then keeps 10 extra pixels right of and below the content. For example, in a
	 * 200-pixel-wide image with content in columns 20 to 79, the result starts at x=20 and is 69
	 * pixels wide.
	 */
	public
	BufferedImage getCroppedImage(BufferedImage iIn) {
			  
		int width = iIn.getWidth();
		int height = iIn.getHeight();  
		int backColor = iIn.getRGB(0, 0);
		int y;
		 
		// These sentinels mean "not found yet"; each scan loop stops as soon as its bound is set.
		int top = Integer.MIN_VALUE;
		int bottom = Integer.MAX_VALUE;
		int left = Integer.MIN_VALUE;
		int right = Integer.MAX_VALUE;
		
		boolean cropVertical = true;
		boolean cropHorizontal = true;
		
		if (cropVertical) {
			for (y = 0; top == Integer.MIN_VALUE && y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (iIn.getRGB(x, y) != backColor) {
						top = y;
						break;
					}
				}
			}
			if (top == Integer.MIN_VALUE) {
				// use all of the image
				top = 0;
			}
			for (y = height - 1; bottom == Integer.MAX_VALUE && y >= 0; y--) {
				for (int x = 0; x < width; x++) {
					if (iIn.getRGB(x, y) != backColor) {
						bottom = y;
						break;
					}
				}
			}
			if (bottom == Integer.MAX_VALUE) {
				// use all of image
				bottom = height;
			}
		}
		else {
			top = 0;
			bottom = height-1;
		}

		if (cropHorizontal) {
			
			for (int x = 0; left == Integer.MIN_VALUE && x < width; x++) {
				for (y = 0; y < height; y++) {
					if (iIn.getRGB(x, y) != backColor) {
						left = x;
						break;
					}
				}
			}
			
			if (left == Integer.MIN_VALUE) {
				left = 0;
			}

			for (int x = width - 1; right == Integer.MAX_VALUE && x >= 0; x--) {
				for (y = 0; y < height; y++) {
					if (iIn.getRGB(x, y) != backColor) {
						right = x;
						break;
					}
				}
			}
			
			if (right == Integer.MAX_VALUE) {
				right = width;
			}
		}
		else {
			right = width;
			left = 0;
		}
		
		// clamp the margin so the sub image stays inside the source image
		return iIn.getSubimage(left, top, Math.min(right - left + 10, iIn.getWidth()-left), Math.min(bottom - top + 10, iIn.getHeight()-top));
	}
}
