/*
 * Carries a bar click from a BarChart to A3DBarSelectionListener, with the clicked point and
 * whether it was SINGLE or DOUBLE_CLICK.
 */
package Andar.A3DGraphics;

import java.util.EventObject;

/**
 *  Action Event for selecting or double clicking on a Bar.
 */

public class A3DBarSelectionEvent extends EventObject {

	public static final
	int SINGLE = 0;

	public static final
	int DOUBLE_CLICK = 1;

	private
	A3DPoint point;

	private
	int type;

	public
	A3DBarSelectionEvent(Object source, A3DPoint pt, int type) {
		super(source);
		this.point = pt;
		this.type = type;
	}

	public
	A3DPoint getPoint() {
		return point;
	}

	public
	int getType() {
		return type;
	}

	public
	BarChart getBarChart() {
		// Assumes the constructor's source was a BarChart; any other source makes this cast throw
		// ClassCastException.
		return (BarChart)getSource();
	}


}
