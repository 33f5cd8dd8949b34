package Andar;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Lays components out on a JPanel with a GridBagLayout. Columns and rows are numbered freely:
 * empty ones take no space, so gaps between the numbers only order the components.
 */
public class ANDARGrid {
	private final JPanel panel;
	private final int defaultWidth;
	private final int defaultHeight;
	private final Insets insets;

	/**
	 * width and height are the cells a component added by add() spans, hGap and vGap the space
	 * kept around each component. columns and rows give the grid the caller plans; GridBagLayout
	 * needs no fixed size, so they are not kept.
	 */
	public ANDARGrid(JPanel panel, int width, int height, int hGap, int vGap, int columns, int rows) {
		this.panel = panel;
		defaultWidth = width;
		defaultHeight = height;
		this.insets = new Insets(vGap, hGap, vGap, hGap);
		panel.setLayout(new GridBagLayout());
	}

	/**
	 * Adds the component at column x, row y, at its preferred size.
	 */
	public void add(JComponent component, int x, int y) {
		addFA(component, x, y, defaultWidth, defaultHeight, 0, 0, GridBagConstraints.NONE, GridBagConstraints.CENTER);
	}

	/**
	 * Adds the component at column x, row y, spanning width by height cells, with its weights,
	 * fill and anchor (the GridBagConstraints values).
	 */
	public void addFA(JComponent component, int x, int y, int width, int height, int weightX, int weightY, int fill, int anchor) {
		panel.add(component, new GridBagConstraints(x, y, width, height, weightX, weightY, anchor, fill, insets, 0, 0));
	}
}//ANDARGrid
