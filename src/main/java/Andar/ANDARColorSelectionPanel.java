package Andar;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * A small panel picking a colour: its swatch shows the colour and opens the colour chooser when
 * clicked. The default colour is shown until another one is picked.
 */
public class ANDARColorSelectionPanel extends JPanel {
	private final JButton swatch = new JButton("    ");

	public ANDARColorSelectionPanel(Color defaultColor) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		setDefaultColor(defaultColor);
		swatch.addActionListener(e -> {
			Color picked = JColorChooser.showDialog(this, "Select a colour", swatch.getBackground());
			if (picked != null)
				swatch.setBackground(picked);
		});
		add(swatch);
	}

	/**
	 * No default: the swatch keeps the look and feel's colour until one is set or picked.
	 */
	public ANDARColorSelectionPanel() {
		this(null);
	}

	public void setDefaultColor(Color defaultColor) {
		swatch.setBackground(defaultColor);
	}
}//ANDARColorSelectionPanel
