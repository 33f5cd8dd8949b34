package Andar;

import javax.swing.JButton;

/**
 * A push button of an application's action bar.
 */
public class ANDARActionButton extends JButton {
	private static final long serialVersionUID = 1L;

	public ANDARActionButton(String text) {
		super(text);
	}
}
