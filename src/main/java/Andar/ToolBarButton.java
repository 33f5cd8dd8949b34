package Andar;

import java.awt.Insets;

import javax.swing.JButton;

/**
 * A button for tool bars: small margins and, unless set otherwise, no keyboard focus.
 */
public class ToolBarButton extends JButton {
	private static final long serialVersionUID = 1L;

	public ToolBarButton() {
		this(null);
	}

	public ToolBarButton(String text) {
		super(text);
		setFocusable(false);
		setMargin(new Insets(2, 2, 2, 2));
	}
}
