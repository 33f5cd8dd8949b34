package Andar.A3DGraphics;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The full-screen view of a chart in applet mode, where the application's frames are not at
 * hand: a plain window with the title, holding the chart copy with a blank border, maximized.
 */
public class AppletFullScreen extends JFrame {

	public AppletFullScreen(JComponent chart, String title) {
		super(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		((JComponent) getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(chart);
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(screen.width / 2, screen.height / 2);
		setLocationRelativeTo(null);
		setVisible(true);
		setExtendedState(MAXIMIZED_BOTH);
	}
}//AppletFullScreen
