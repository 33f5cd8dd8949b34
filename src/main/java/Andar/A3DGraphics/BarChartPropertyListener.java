package Andar.A3DGraphics;

/**
 *					Passes changed properties back to the owning bar chart.
 */

class BarChartPropertyListener implements A3DPropertyChangeListener {
	final BarChart$10 owner;

	BarChartPropertyListener(BarChart$10 barchart) {
		owner = barchart;
	}

	/**
	 * Hands the whole properties string to the owner's chart.
	 */
	public void propertyChanged(String properties) {
		owner.chart.setProperties(properties);
	}
}
