package Andar;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

/**
 * A horizontal line across a form, led by an optional title in the label colour.
 */
public class ANDARSeparator extends JPanel {
	private static final long serialVersionUID = 1L;

	public ANDARSeparator() {
		this(null);
	}

	public ANDARSeparator(String title) {
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		if (title != null) {
			JLabel label = new JLabel(title);
			label.setForeground(getLabelColor());
			c.insets = new Insets(0, 0, 0, 5);
			add(label, c);
		}
		c.insets = new Insets(0, 0, 0, 0);
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(new JSeparator(), c);
	}

	/** The colour of the title; subclasses may override it. */
	protected Color getLabelColor() {
		return UIManager.getColor("TitledBorder.titleColor");
	}
}
