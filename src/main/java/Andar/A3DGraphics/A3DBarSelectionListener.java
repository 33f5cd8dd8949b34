package Andar.A3DGraphics;

import java.util.EventListener;

/**
 * Listener for Mouse Selection events within a Bar Chart.
 */

public interface A3DBarSelectionListener extends EventListener {

	/**
	 * Called for single selections and double clicks. Use getType to tell them apart.
	 */
	void barSelected(A3DBarSelectionEvent e);

}
