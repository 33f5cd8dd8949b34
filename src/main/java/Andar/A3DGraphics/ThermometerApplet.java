/*
 * Reads the applet parameters, builds a Thermometer from them and places it in the applet's
 * content pane.
 */
package Andar.A3DGraphics;

import Andar.AndarApplet;

import java.awt.Dimension;
import java.net.URL;

public class ThermometerApplet extends AndarApplet
	{
	
	int argWidth;
	int argHeight;
	int argGoal;
	int argCurrent;
	
	String parmWidth;
	String parmHeight;
	String parmGoal;
	String parmCurrent;
	String parmCurrentText;
	String parmGoalText;

	URL relativeURL;
	Thermometer thermometer;
	
	private static boolean copyrighted=false;

	public void init()
		{
		if(!copyrighted) {
			copyrighted=true;
			displayCopyright("Thermometer");
		}

		relativeURL=getCodeBase();
		String thermometer = getParameter("Thermometer");
		parmGoal=getParameter("Goal");
		if (parmGoal!=null)
			argGoal=Integer.parseInt(parmGoal);
		parmGoalText=getParameter("GoalText");
		// Without GoalText the raw Goal string becomes the label; if both are absent it stays null
		// and no goal line or label is drawn.
		if (parmGoalText==null)
			parmGoalText=parmGoal;
		parmCurrent=getParameter("Current");
		if (parmCurrent==null)
			argCurrent=0;
		else
			argCurrent=Integer.parseInt(parmCurrent);
		parmCurrentText=getParameter("CurrentText");
		if (parmCurrentText==null)
			parmCurrentText=parmCurrent;
		if (thermometer != null) {
			// A Thermometer parameter is read as a spec-file URL; if reading it fails, the default
			// images are used.
			this.thermometer = new Thermometer(argGoal,parmGoalText,argCurrent,parmCurrentText,0,true,thermometer);
		} else {
			this.thermometer = new Thermometer(argGoal,parmGoalText,argCurrent,parmCurrentText,0,false,null);
		}
		this.thermometer.setPreferredSize(new Dimension(getWidth(),getHeight()));
		// Lets the finished animation play the over or under sound through this applet.
		this.thermometer.setAppletMode(this);
		
		getContentPane().add(this.thermometer);
		}
	}
