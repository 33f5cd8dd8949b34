package Andar.A3DGraphics;

import Andar.ANDARFrame;
import Andar.ANDARGrid;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class FullScreen extends ANDARFrame {

	///////////////////////////////////////////////////////////////////////////////////////
	//
	//   Full Screen Class
	//
	//*  This class is used to display full screen drawings.  It may be used to display any
	//*  drawings, but the idea is that normally a chart cannot fill up the screen and it
	//*  is nice to be able to see a chart full screen - on projector, say.
	//*
	//*  We maximize the screen and put the passed in component in the center, spreading
	//*  it to fill free space.  A border of blank space is maintained at the edges.
	//*
	//*  All work is done in the constructor, so all that is needed is to instantiate this class.
	//*
	///////////////////////////////////////////////////////////////////////////////////////
	
	//*  Constructor
	public FullScreen(JComponent child, String title) {
		
		this.setTitle(title);
		
		//*  ICON IMAGE
		String cn = this.getClass().getName();
		setIconImage(cn);
	
		//*  IMPORTANT: Do not allow title bar scrolling, else we can scroll the component out of view and 
		//*  then we cannot see it at all.
		setScrollable(false);
		
		//*  Ensure the child has a minimum size.
		child.setMinimumSize(new Dimension(50,50));
		
		//*  Make the preferred size half the screen size.
		child.setPreferredSize(new Dimension(Toolkit.getDefaultToolkit().getScreenSize().width/2, Toolkit.getDefaultToolkit().getScreenSize().height/2));

		//*  Add an outer panel so we can keep blank space around the passed in child.
		JPanel outer = new JPanel();
		ANDARGrid anb = new ANDARGrid(outer, 1, 1, 0, 0, 11, 17);  // 11 columns and 17 rows.
		
		JComponent leftSpace  = (JComponent) Box.createRigidArea(new Dimension(10, 10));
		JComponent rightSpace  = (JComponent) Box.createRigidArea(new Dimension(10, 10));
		anb.add(leftSpace, 10, 10);
		anb.add(rightSpace, 400, 400);

		anb.addFA(child, 10+10, 30+10, 40, 1, 50, 50, 1, 10);

		//*  Set the content pane.
		setContentPane(outer);
		
		//*  Rebuild and display the frame.
		pack();
		setVisible(true);

		//*  Display full screen.
		setMaximizable(true);
                // Maximizing comes after setVisible so the shown frame fills the screen.
                setExtendedState(MAXIMIZED_BOTH);

	}
}
