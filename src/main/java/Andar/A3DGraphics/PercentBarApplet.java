package Andar.A3DGraphics;

import Andar.AndarApplet;

import java.math.BigDecimal;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class PercentBarApplet extends AndarApplet implements MouseListener {

	//*  Remember that the copyright has been displayed so we don't do it again.
	private static boolean copyrighted = false;
	
	//*  Applet parameters.
	String parmWidth, parmHeight, parmPercent, parmColor, parmBackground;
	
	int width, height, percent;
	Color color, background;
	
	//*  Flag to indicate if mouse in the bar.
	boolean mouseIn = false;

	//*  Applet init().
	public void init() {

		//*  Display copyright.
		if(!copyrighted) {
			
			//*  Only do this once.
			copyrighted = true;
			
			displayCopyright("PercentBar");
		}

			//*  We can manipulate the mouse events to determine if the mouse cursor is in the bar.
			addMouseListener(this);
			
			//*  Did we get passed values, or do we use defaults.
			parmWidth = getParameter("Width");
			if (parmWidth == null) {
				width = 50;
			} else {
				// A non-numeric Width or Height throws NumberFormatException out of init().
				width = Integer.parseInt(parmWidth);
			}
			parmHeight = getParameter("Height");
			if (parmHeight == null) {
				height = 10;
			} else {
				height = Integer.parseInt(parmHeight);
			}
			parmPercent = getParameter("Percent");
			if (parmPercent == null) {
				percent = 50;
			} else {
				double perc = Double.parseDouble(parmPercent);
				// Percent is given as a fraction; for example, 0.75 becomes 75. Digits past two
				// decimals are truncated.
				percent = BigDecimal.valueOf(perc).movePointRight(2).intValue();
			}
			parmColor = getParameter("Color");
			if (parmColor == null) {
				// Hex2Int stops at the first non-hex character, so a leading "#" yields 0.
				color = new Color(Hex2Int("6C9ABF"));
			} else {
				color = new Color(Hex2Int(parmColor));
			}
	}
	
	public void start() {
	}
	
	public void stop() {}

	//*  Bar graph is drawn left to right.
	//*  We fill the background white and then draw the bar itself in the appropriate color and size.
    public void paint(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0,0, width, height);
		g.setColor(Color.black);
		if(mouseIn) {
			// While the mouse is over the bar, the value text replaces the bar. The baseline at
			// y=10 fits the default height of 10.
			g.drawString(percent+"%",5,10);
		} else {
			// This uses integer pixel width. For example, 75 percent of a 50-pixel bar gives 37
			// pixels.
			int perc = percent * width/100;
			
			Graphics2D g2d = (Graphics2D)g;
			Paint p = g2d.getPaint();
			
			// The gradient runs only across the filled length, so it always goes from bright to
			// dark whatever the percent.
			GradientPaint gp = new GradientPaint(0,0,color.brighter(), perc, 0,color.darker());
			g2d.setPaint(gp);
			
			g2d.fillRect(0,0,perc, height);
			// The previous Paint is restored so later drawing does not inherit the gradient.
			g2d.setPaint(p);
		}
    }

    //*  Paint directly, without clearing the background first.
    public void update(Graphics g) {
    	// paint() fills its own background, so skipping the default clear avoids flicker.
    	paint(g);
    }
    
    //*  Implement MouseListener.

	public void mouseClicked(MouseEvent e) {}
	
	public void mousePressed(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) {}

	//*  When the mouse enters the bar we display the numeric value.
	public void mouseEntered(MouseEvent e) {
		mouseIn = true;
		repaint();
	}
	
	public void mouseExited(MouseEvent e) {
		mouseIn = false;
		repaint();
	}
    
	//*  Return hex string as number, stopping at the first non-hex character.
	private int Hex2Int(String h)
	{
	  int value=0;
	  // The string is upper-cased so a-f are accepted as well as A-F.
	  char s[] = h.toUpperCase().toCharArray();
	  int len=h.length();
	  for(int i=0;i<len;i++)
	  {
	    if( (s[i]>='0') && (s[i]<='9'))
	    {     
	       // Digits accumulate base 16; for example, "1F" gives 31, and "12G4" stops at G and
	       // gives 18.
	       value=value*16 + (s[i]-'0');
	       continue;
	    }
	    else if((s[i]>='A') && s[i]<='F')
	    {
	       value=value*16 + (s[i]-'A'+10);
	       continue;     
	    }
	    else
	    {
	      return(value);
	    }   
	  }
	  return(value);
	}

}
