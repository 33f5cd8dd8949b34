package Andar.A3DGraphics;

/**
 *  Interface to install a Call-Back if Chart properties are changed
 */

public
interface A3DPropertyChangeListener {

	/**
	 * Receives the chart's whole properties string from getProperties.
	 */
	void propertyChanged(String properties);
}
