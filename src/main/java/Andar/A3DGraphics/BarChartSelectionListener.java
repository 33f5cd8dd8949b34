package Andar.A3DGraphics;

/**
 *					Remembers a single-clicked bar in the owning bar chart and repaints it.
 */

class BarChartSelectionListener implements A3DBarSelectionListener {
	final BarChart$10 owner;

	BarChartSelectionListener(BarChart$10 barchart) {
		owner = barchart;
	}

	public void barSelected(A3DBarSelectionEvent event) {
		// Double clicks are ignored. Only a single selection updates lastClick and repaints.
		if (event.getType() == A3DBarSelectionEvent.SINGLE) {
			owner.chart.lastClick = event.getPoint();
			owner.chart.repaint();
		}
	}
}
