package Andar;

import javax.swing.JTextField;

/**
 * A text field not linked to a record field; callers read and write its text themselves.
 */
public class ANDARRawTextField extends JTextField {
	private static final long serialVersionUID = 1L;
}
