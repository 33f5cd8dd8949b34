package Andar;

import javax.swing.JTabbedPane;

/**
 * A tabbed pane whose tabs scroll in one row instead of wrapping.
 */
public class ANDARTabbedPane extends JTabbedPane {
	private static final long serialVersionUID = 1L;

	public static ANDARTabbedPane getNew() {
		ANDARTabbedPane pane = new ANDARTabbedPane();
		pane.setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
		return pane;
	}
}
