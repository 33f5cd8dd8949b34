package Andar;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane that moves 16 pixels per wheel notch or arrow click instead of one.
 */
public class AScrollPaneSmooth extends JScrollPane {
	private static final long serialVersionUID = 1L;

	public AScrollPaneSmooth(Component view) {
		this(view, VERTICAL_SCROLLBAR_AS_NEEDED, HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public AScrollPaneSmooth(Component view, int vsbPolicy, int hsbPolicy) {
		super(view, vsbPolicy, hsbPolicy);
		getVerticalScrollBar().setUnitIncrement(16);
		getHorizontalScrollBar().setUnitIncrement(16);
	}
}
