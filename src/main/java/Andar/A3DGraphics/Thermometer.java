package Andar.A3DGraphics;

import Andar.ANDARSettings;
import Andar.AndarApplet;
import Andar.AndarAppletParam;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JApplet;

public class Thermometer extends AbstractChart
	{
	  private static final long serialVersionUID = 1L;

	  private static final String THERMOMETER_RED_FILE = "thermometerRed.png";
	  private static final String THERMOMETER_FILE = "thermometer.png";

		private static final int THERMO_WIDTH=20;
		private static final int THERMO_RIGHT_MARGIN=46;

	/**
	 * Debug set true to print debug informaion
	 */
	public static boolean debug=false;

	private int argWidth;
	private int argHeight;
	private int argGoal;
	private int argCurrent;
 	private int stopPoint;
 	private int max;
 	private int goalPoint;

	// Sound files
	private String parmSoundUnder;
	private String parmSoundOver;

	private String parmCurrentText;
	private String parmGoalText;
	
	private String webRoot;
	private String iniFileName;

	private URL relativeURL;

	// Applet Mode
  private boolean appletMode=false;
	private JApplet applet=null;
	
  // Speed is clamped to 1 - 500 ms per step, where 500 is very slow and 1 is very fast
  private int pause=3000, speed=30;
  
  private boolean atStop=false;
	private int yTop=40;
	private int yBottom=242;
	private int xOffSet=121;
	private int	xPush=0;
	private int orgXOffSet=0;
	private int orgYTop=0;
	private int orgYBottom=0;

	private int imgWidth=0;

	private Font goalFont=null;
	private Font currentFont=null;
	private Font orgGoalFont=null;
	private Font orgCurrentFont=null;
	private String goalFontName=null;
	private String currentFontName=null;
	private int goalFontSize=10;
	private int currentFontSize=10;
	private int goalFontBold=Font.PLAIN;
	private int currentFontBold=Font.PLAIN;
	
	private Color currentColor;
	private Color goalColor;

	private Image img, red, orgImg, orgRed;
	private int height=0;

	private Animate animate;
	private boolean animated=true;
	
	private int xFont;
	private double maxTextWidth;
	private int rightMarginOffset;

  private int defaultFont=12;
  
  /**
   * Set the default font size. - Must be called before the chart is first
   * painted.
   * 
   * @param _defaultFont
   */
  public void setFontSize(int _defaultFont) {
  	defaultFont=_defaultFont;
  }
      
	/**
	 * Turn on/off the animation
	 * 
	 * @param _animated
	 */
	public void setAnimated(boolean _animated) {
		animated=_animated;
	}
	
	/**
  	 * Turn on Applet Mode
  	 */
  	public void setAppletMode(JApplet applet) {
  		appletMode=true;
  		this.applet = applet;
  	}
  	
	/**
	 * Returns the size of the thermometer graphic
	 * 
	 * @return Dimension of the thermometer graphic
	 */
	public Dimension getImageSize() {
		Dimension d = null;
		
		if (img != null) {
			d = new Dimension(img.getWidth(null), img.getHeight(null));
		}
			
		return d;
	}
	
	/**
	 * Prints a snap shot of the chart without animation. Can require substantial
	 * memory for large images.
	 * @param g - the graphics context to draw on.
	 * @param scale - the scale factor 1 = original size
	 */
	public void copyChart(Graphics g, float scale) {
		// Animation is switched off only for the duration of the copy, so the snapshot shows the
		// full level and the label. The previous setting is then restored.
		boolean tAnimated=animated;
		animated=false;
		super.copyChart(g, scale);
		animated=tAnimated;
	}


	public void paint(Graphics g) {
	
		((Graphics2D)g).setRenderingHint(
			RenderingHints.KEY_TEXT_ANTIALIASING,
        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        
		// The layout is rebuilt only when the component size changes. readFile zeroes argWidth and
		// argHeight so that the next paint always rebuilds it.
		if(argWidth!=getWidth() || argHeight!=getHeight())
			{		
			argWidth=getWidth();
			argHeight=getHeight();
			
			// The first rebuild, and the first after readFile, stores the unscaled images, geometry
			// and fonts. Every later resize scales from these, so scaling errors never accumulate.
			if(orgImg==null)
				{
				// Keep the unscaled originals for later resizes
				imageUpdate(img,224,0,0,argWidth,argHeight);
				imageUpdate(red,224,0,0,argWidth,argHeight);
				orgImg=img;
				orgRed=red;
				orgYTop=yTop;
				orgYBottom=yBottom;
				orgXOffSet=xOffSet;
				
				if (goalFont == null) {
					orgGoalFont = new Font("sansserif",Font.PLAIN, defaultFont);
				} else {
					orgGoalFont = goalFont;
				}
				if (currentFont == null) {
					orgCurrentFont = new Font("sansserif",Font.PLAIN, defaultFont);
				} else {
					orgCurrentFont = currentFont;
				}
				
				}
			
			
			// The smaller of the two ratios keeps the aspect ratio. For a 300x300 component and a
			// 150x300 image, scaleH=1.0 and scale=2.0, so 1.0 is used.
			double scaleH=(double)argHeight/orgImg.getHeight(this);
			double scale=(double)argWidth/orgImg.getWidth(this);
			if (scaleH < scale) scale = scaleH;
			img=orgImg.getScaledInstance((int)(orgImg.getWidth(this)*scale),
							(int)(orgImg.getHeight(this)*scale),Image.SCALE_SMOOTH);
			red=orgRed.getScaledInstance((int)(orgRed.getWidth(this)*scale),
							(int)(orgRed.getHeight(this)*scale),Image.SCALE_SMOOTH);
			imgWidth=(int)(orgImg.getWidth(this)*scale);
			
			// This right-aligns the image, leaving the free space on the left for the labels.
			xPush=(argWidth-imgWidth);
			yTop=(int)(orgYTop*scale);
			yBottom=(int)(orgYBottom*scale);
			xOffSet=(int)(orgXOffSet*scale);
				
			goalFont = orgGoalFont.deriveFont((float)(orgGoalFont.getSize2D()* scale));
			currentFont = orgCurrentFont.deriveFont((float)(orgCurrentFont.getSize2D()*scale));
								
			// Get a margin from the scaled image
			double scaleImg=(double)img.getWidth(this)/orgImg.getWidth(this);
			int rightMargin = (int)(THERMO_RIGHT_MARGIN * scaleImg);
			// This is the thermometer tube width at the current scale plus 3 px, used as spacing
			// for the level lines.
			rightMarginOffset = (int)(THERMO_WIDTH*scaleImg)+3;
			calculateMaxTextWidth(g);
		
			// Try to fit text to image
			xFont = (int)(argWidth-(rightMargin+maxTextWidth))-rightMarginOffset;
			
			int size = goalFont.getSize();
			// Both fonts shrink by one point per pass until the labels fit or the goal font
			// reaches 5 points. If it never fits, xFont stays negative.
			while (xFont < 0 && size > 5) {
				goalFont = orgGoalFont.deriveFont((float) (goalFont.getSize()-1));
				currentFont = orgCurrentFont.deriveFont((float) (currentFont.getSize()-1));
				calculateMaxTextWidth(g);
				size =goalFont.getSize();
				xFont = (int)(argWidth-(rightMargin+maxTextWidth))-rightMarginOffset;
			}
			
			// max is the larger of goal and current and is never below 1, so the divisions below
			// cannot be by zero. With both values zero or negative, max is 1.
			max=0;
			if(argGoal>max)
				max=argGoal;
			if(argCurrent>max)
				max=argCurrent;
			if(max<1)
				max=1;
				
			// The long multiplication avoids int overflow for large goals. With current 50, goal
			// 100 and a scaled yBottom-yTop of 202, stopPoint is 101 and goalPoint is 202.
			stopPoint=(int)(((long)(argCurrent)*(yBottom-yTop))/max);
			goalPoint=(int)(((long)(argGoal)*(yBottom-yTop))/max);
			
    	// A new thread starts only if none is running. Otherwise, including when animation is off,
    	// the fill jumps straight to its final height.
    	if(animated && animate==null)
    		{height=0;
    		animate=new Animate();
    		animate.start();}
			else
				height=stopPoint;
			}
			
		// Clear the previous frame
		if(isOpaque())
			{
			g.setColor(Color.white);
			g.fillRect(0,0,argWidth,argHeight);}
					
		g.drawImage(img,xPush,0,this);

		g.setColor(Color.black);

		// The red image is copied using the same source and destination rectangle, so it must line
		// up pixel for pixel with img. Only the band from yBottom-height to yBottom is shown.
		g.drawImage(red,
							xPush,
							yBottom-height,
							xPush+imgWidth,
							yBottom,
							0,
							yBottom-height,
							imgWidth,
							yBottom,this);
							

		// The goal line and its label are drawn only when a goal text exists.
		if (parmGoalText!=null) {
			
			// Put Line at goal
			g.setColor(goalColor);
			g.setFont(goalFont);
			
			g.drawLine(xFont,
					yBottom-goalPoint,
					// Content width + spacing on both side
					(int)(xFont+maxTextWidth+rightMarginOffset),
					yBottom-goalPoint);

			// If Goal is higher than current put text above the line
			if (goalPoint >  stopPoint) {
				g.drawString(parmGoalText,
					xFont,
					yBottom-g.getFontMetrics().getMaxDescent()-2-goalPoint);				
			}
			else {
				// Otherwise put text below the line
				g.drawString(parmGoalText,
					xFont,
					yBottom+g.getFontMetrics().getHeight()-goalPoint);				
			}
		}
							
		// The current line and label appear only when a current text exists, once the fill has
		// stopped, or at once when animation is off.
		if(parmCurrentText!=null && (atStop || !animated))
			{
			// Put Line at current level
			g.setColor(currentColor);
			g.setFont(currentFont);
			if (goalPoint == stopPoint) {
				g.drawLine(xFont,
					yBottom-height,
					(int)(xFont+maxTextWidth+rightMarginOffset),
					yBottom-height);
			}
			else {
				g.drawLine(xFont,
					yBottom-height,
					(int)(xFont+maxTextWidth+rightMarginOffset),
					yBottom-height);				
			}

			// If Goal is higher than current
			if (goalPoint >  stopPoint) {
				// put text below the line
				g.drawString(parmCurrentText,
					xFont,
					yBottom+g.getFontMetrics().getHeight()-height);
			}
			else {
				g.drawString(parmCurrentText,
					xFont,
					yBottom-g.getFontMetrics().getMaxDescent()-2-height);				
			}
			}
		}
	
		/**
		 * Sets maxTextWidth to the wider of the two labels in their current fonts. It is 0 when
		 * both texts are null.
		 */
		private void calculateMaxTextWidth(Graphics g) {
			// Calculate Widest width
			maxTextWidth = 0;
			
			// Get the current ext width
			if(parmCurrentText!=null)
				maxTextWidth = currentFont.getStringBounds(parmCurrentText, 
				  g.getFontMetrics().getFontRenderContext()).getWidth();
			
			// If either is null will only get the size or use the zero value
			// That was set when calculating current
			if(parmGoalText!=null) {
				double width = goalFont.getStringBounds(parmGoalText, 
				  g.getFontMetrics().getFontRenderContext()).getWidth();
				maxTextWidth = Math.max(maxTextWidth, width);
			}		
		}
		
	// Used if you want to create an applet
	public String getAppletCode(String id, String codebase, String browser) {
		// browser must not be null. Only the exact value "IE" selects the IE variant.
		return AndarApplet.getAppletCode(id,
		  codebase,
		  "Andar.A3DGraphics.ThermometerApplet.class",
		  (ArrayList) getParameters(),
		  (browser.equals("IE")));
	}

	/**
	 * The parameter names match those read by ThermometerApplet.init.
	 */
	public List<AndarAppletParam> getParameters() {
		ArrayList<AndarAppletParam> parameters = new ArrayList<AndarAppletParam>();
		parameters.add (new AndarAppletParam("Thermometer",iniFileName));
		parameters.add (new AndarAppletParam("Goal",Integer.toString(argGoal)));
		parameters.add (new AndarAppletParam("Current",Integer.toString(argCurrent)));
		parameters.add (new AndarAppletParam("GoalText",parmGoalText));
		parameters.add (new AndarAppletParam("CurrentText",parmCurrentText));
		
		return parameters;
	}

	public Thermometer(int _goal,
					String _goalText,
					int _current,
					String _currentText,
					int selectedGroup,
					boolean remote,
					String specFile
					)
		{
		argGoal=_goal; parmGoalText=_goalText;
		argCurrent=_current;
		parmCurrentText=_currentText;
		
		iniFileName = specFile;
		
		// The popup trigger is checked on both press and release because AWT platforms differ in
		// which of the two events carries it. Any other press replays the fill from zero.
		addMouseListener(new MouseAdapter()
			{
   			public void mousePressed(MouseEvent e) {
		   		if (e.isPopupTrigger())
			 			{
             popupMenu.show(Thermometer.this, e.getX(), e.getY());
				}
				else if(animated)
        		{
        		atStop=false;
        		height=0;
        		repaint();
        		
        		if(animate==null)
        			{
        			animate=new Animate();
        			animate.start();
        			}
        		}
			}

			public void mouseReleased(MouseEvent e) {
   			if (e.isPopupTrigger())
   				{
             popupMenu.show(Thermometer.this, e.getX(), e.getY());
				}
           
        }
			}
		);
		
		addComponentListener(
			new ComponentAdapter()
			{
			// A resize replays the animation from an empty tube.
			public void componentResized(ComponentEvent e)
				{
        	if(animated)		
        		{
        		atStop=false;
        		height=0;
        		repaint();
        		}
        		
        	if(animated && animate==null)
    				{
    				animate=new Animate();
    				animate.start();
    				}
						}
        }
		);
		
		// A remote chart with no spec file loads the per-group settings from the web application.
		// If the given spec file fails, the bundled images are used.
		if (remote) {
			if (specFile == null) {
				webRoot=ANDARSettings.getWebApplicationAddress();
			getRemoteFile(webRoot+"UserPreferences",selectedGroup);
			} else {
				try {
					// We have a real file
					readFile(specFile);
				}
				catch(Exception e) {
					img = getThermometerImage(THERMOMETER_FILE);
					red = getThermometerImage(THERMOMETER_RED_FILE);
				}
			}
		} else
			{
			img=getThermometerImage(THERMOMETER_FILE);
			red=getThermometerImage(THERMOMETER_RED_FILE);
			}
		
		// Speed is clamped here only, after any settings file has been read. setAnimationSpeed
		// stores its value unchecked.
		if(speed<=0)
			speed=1;
		else if(speed>500)
			speed=500;
		// Wait till Image load
		int nLoops = 0;
		// Each image is waited on for up to about 10 s (100 x 100 ms) until its width is known.
		while (img.getWidth(this) < 0 && nLoops++ < 100)
			try {Thread.sleep(100);} catch (InterruptedException e) {}
		nLoops=0;
		while (red.getWidth(this) < 0 && nLoops++ < 100)
			try {Thread.sleep(100);} catch (InterruptedException e){};
			
		setupPopup();
		}
		
		
		
	
	/**
	 * The group-specific thermometer.ini is tried first, then the shared one, then the bundled
	 * images.
	 */
	private void getRemoteFile(String remoteFile,int user) {
		try {
			readFile(remoteFile + "/" + user + "/thermometer.ini");
		} catch (Exception e) {
			try {
				readFile(remoteFile + "/thermometer.ini");
			} catch (Exception e2) {
				System.out.println(e2);
				System.out.println("Using default settings.");
				// Try Using local File if available
				img = getThermometerImage(THERMOMETER_FILE);
				red = getThermometerImage(THERMOMETER_RED_FILE);
			}
		}
	}

	public void readFile(String file) throws Exception {
		if(debug)
			System.out.println("Read File: " + file);
		
		URL url = new URL(file);
		
		// relativeURL is the directory of the spec file. Image and sound names are resolved
		// against it.
		relativeURL=new URL(url.getProtocol(),url.getHost(),url.getPort(),url.getFile().substring(0,url.getFile().lastIndexOf("/")));
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
		String line = reader.readLine();
		String key;
		String value;
		int equalsPos;

		iniFileName = file;

		// After a paint the images, geometry and fonts are scaled copies. The file is read over the
		// unscaled originals, and the next paint stores the result as the new originals.
		if(orgImg!=null)
			{
			img=orgImg;
			red=orgRed;
			yTop=orgYTop;
			yBottom=orgYBottom;
			xOffSet=orgXOffSet;
			goalFont=orgGoalFont;
			currentFont=orgCurrentFont;
			orgImg=null;
			}

		while (line != null) {
			try {
        if(debug)
          System.out.println("Thermometer spec: " + line.trim());

				// Only key=value lines with a non-empty key are used. A bad value is printed and
				// only that line is skipped. A repeated key is overridden by its later line.
				equalsPos = line.indexOf("=");
				if (line.length() > 0 && equalsPos > 0) {
					key = line.substring(0, equalsPos).trim();
					value = line.substring(equalsPos + 1).trim();
					if (key.equalsIgnoreCase("yTop")) 
						yTop = Integer.parseInt(value);
					if (key.equalsIgnoreCase("yBottom")) 
						yBottom = Integer.parseInt(value);
					if (key.equalsIgnoreCase("xOffSet")) 
						xOffSet = Integer.parseInt(value);
					if (key.equalsIgnoreCase("Image")) 
						img=getThermometerNetImage(new URL(relativeURL.toString()+"/"+value));
					if (key.equalsIgnoreCase("ImageRed"))
						red=getThermometerNetImage(new URL(relativeURL.toString()+"/"+value));
					if(key.equalsIgnoreCase("SoundOver"))				
						parmSoundOver=value;
					if(key.equalsIgnoreCase("SoundUnder"))				
						parmSoundUnder=value;
					if(key.equalsIgnoreCase("Speed"))				
						speed=Integer.parseInt(value);
					if(key.equalsIgnoreCase("Pause"))				
						pause=Integer.parseInt(value);
					if(key.equalsIgnoreCase("GoalColor"))				
						goalColor=new Color(Hex2Int(value));
					if(key.equalsIgnoreCase("CurrentColor"))				
						currentColor=new Color(Hex2Int(value));
					if(key.equalsIgnoreCase("CurrentFontName"))				
						currentFontName=value;
					if(key.equalsIgnoreCase("CurrentFontSize"))				
						currentFontSize=Integer.parseInt(value);
					// The bold flag is set by the key alone. Its value is ignored.
					if(key.equalsIgnoreCase("CurrentFontBold"))				
						currentFontBold=Font.BOLD;
					if(key.equalsIgnoreCase("GoalFontName"))				
						goalFontName=value;
					if(key.equalsIgnoreCase("GoalFontSize"))				
						goalFontSize=Integer.parseInt(value);
					if(key.equalsIgnoreCase("GoalFontBold"))				
						goalFontBold=Font.BOLD;
				}
			} catch (Exception e) {
				System.out.println(e);
			}
			line = reader.readLine();
		}
		reader.close();
		
		
		// If either image is missing, both defaults are used, and the geometry is reset to the
		// values matching those default images.
		if(img==null || red ==null)
			{
    	img=getThermometerImage(THERMOMETER_FILE);
    	red=getThermometerImage(THERMOMETER_RED_FILE);
			yTop = 40;
			yBottom = 242;
			xOffSet = 121;
			}
		
		if(goalFontName!=null)
			goalFont = new Font(goalFontName,goalFontBold,goalFontSize);
		if(currentFontName!=null)
			currentFont = new Font(currentFontName,currentFontBold,currentFontSize);
		
		argHeight=0; argWidth=0;
		
		height=0;
}
	
	
	/**
	 * Get a Thermometer image
	 * @param fileName
	 * @return The Thermometer Image
	 */
	public Image getThermometerImage(String fileName) {
		// The file system is searched first, except in applet mode, and then the classpath under
		// /Reach/Images/. Returns null if neither yields an image.
		BufferedImage bufferedImage = null;

		if (!appletMode) {
			try {
				File file = new File(fileName);
				if (file.isFile()) {
					bufferedImage = ImageIO.read(file);
				}
			} catch (Exception e) {
				// Not an error, Use JAR resource
				if (debug) {
					 System.out.println("Images not on current file system or access denied.");
				}
			}
		}

		if (bufferedImage == null) {
			// Get Image from Resource File
			try {
		 	InputStream is = getClass().getResourceAsStream("/Reach/Images/" + fileName);
		 	if(is!=null) {
		 		bufferedImage = ImageIO.read(is);
		 	} else {
		 		System.out.println("Image Resource not found in JAR: "+ fileName);
		 	}
			} catch(Exception e) {
				System.out.println(e);
			}		
		}
		return bufferedImage;
	}	

	/**
	 * Get a Thermometer Net Image
	 * @param url
	 * @return The NEt Image
	 */
	public Image getThermometerNetImage(URL url) {
		// Returns null when the URL cannot be read as an image.
		BufferedImage bufferedImage = null;
		try {
			if(debug) {
				System.out.println("Read Image: " + url);
			}
			bufferedImage = ImageIO.read(url);
		} catch (Exception e) {
			System.out.println(e);
		}
		
		return bufferedImage;
	}	
	
	////////////////////////////////////////////////////////////////////////////////////

private class Animate extends Thread
	{       
  public void run()
  	{
  	atStop=false;
  	
  	// Wait the pause time before the first step, then step at speed
  	int newSpeed=pause;
  	while(height<stopPoint)
  		{
  		try{sleep(newSpeed);}catch (InterruptedException e){}
  		height++;
    	repaint();
    	newSpeed=speed;
  		}

    // The final repaint draws the current label. Clearing animate lets the next click or resize
    // start a new thread.
    atStop=true;
    repaint();
    animate=null;

    if(appletMode)
      {
      try
			  {
	      // The over sound plays when current meets or exceeds the goal.
	      if(argCurrent>= argGoal)
	      	{
	      	if(parmSoundOver!=null)
	      		applet.play(relativeURL,parmSoundOver);
	      	}
	      else
	      	{
	      	if(parmSoundUnder!=null)
	      		applet.play(relativeURL,parmSoundUnder);
	      	}
			  }
      catch (Exception e) 
    		{System.out.println("Unable to play sound");e.printStackTrace(System.out);}
			}
  	}
	}

/**
 * Reads leading hex digits and stops at the first other character. "00FF00" gives 65280, while
 * "#00FF00" gives 0 because the '#' stops the scan at once.
 */
private int Hex2Int(String _value)
	{
	int number = 0;
	char[] c = _value.toUpperCase().toCharArray();
	int length = _value.length();

	for (int i = 0; i < length; i++)
		{
		if(c[i] >= '0' && c[i] <= '9')
			number = number * 16 + (c[i] - '0');
		else if(c[i] >= 'A' && c[i] <= 'F')
			number = number * 16 + (c[i] - 'A'+10);
		else
			break;
		}
	return number;
	}


	/**
	 * Unused method
	 * @return NULL since method in not implemented
	 */
	public String getProperties() {
		return null;
	}

	public void setProperties(String properties) {
		//not yet supported
	}
	
	public void fillPropertiesRec() {
		//not yet supported
	}
	public void acceptPropertiesRec() {
		//not yet supported
	}

	public List<RecValue> getPropertiesRec() {
		// Not yet Supported
		return null;
	}	
	

  /**
   * Returns the time between animation steps. The time is
   * returned in milliseconds.
   * 
   * @return time between animation steps
   */
  public int getAnimationSpeed() {
    return speed;
  }

  /**
   * Sets the time between animation steps.
   * 
   * @param  _animationSpeed
   *         Time in milliseconds between animation steps.
   */
  public void setAnimationSpeed(int _animationSpeed) {
    speed = _animationSpeed;
  }
  
  /**
   * Returns the animation pause time. The animation pause is the time
   * the chart waits before the animation starts. The pause time
   * is in milliseconds.
   * 
   * @return Time in milliseconds before the animation starts.
   */
  public int getAnimationPause() {
    return pause;
  }

  /**
   * Sets the animation pause time, the delay before the animation starts.
   * The pause time is measured in milliseconds.
   * 
   * @param  _animationPause
   *         Pause, measured in milliseconds, before the animation starts.
   */
  public void setAnimationPause(int _animationPause) {
    pause = _animationPause;
  }
	
	}
