package Andar.A3DGraphics;

/**
 *  Interface to install a Call-Back if a Chart slice is selected
 */

public
interface A3DSliceSelectionListener {

	/**
	 * Called with the index of the selected slice.
	 */
	void sliceSelected(int sliceIndex);
}
