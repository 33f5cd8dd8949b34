package Andar;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

/**
 * A panel showing text as source, whatever its content type ("text/html", ...), in a monospaced
 * text area that scrolls.
 */
public class ANDARSyntaxPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextArea textArea = new JTextArea();

	public ANDARSyntaxPanel(boolean editable, boolean lineWrap, String contentType) {
		super(new BorderLayout());
		textArea.setEditable(editable);
		textArea.setLineWrap(lineWrap);
		textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));
		add(new AScrollPaneSmooth(textArea), BorderLayout.CENTER);
	}

	public JTextComponent getTextAreaComponent() {
		return textArea;
	}
}
