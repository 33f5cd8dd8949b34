package Andar;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * What AGrid placed for one field or component: its label (null when it has none) and its data
 * component, and the grid cells they take.
 */
public class PanelField {
	/** Client property of a data component naming the component focus moves to next. */
	static final String nextFocusProperty = "PanelField.nextFocus";

	private final Component labelComponent;
	private final Component dataComponent;
	final int gridx;
	final int gridy;
	final int gridwidth;
	final int gridheight;

	PanelField(Component labelComponent, Component dataComponent, int gridx, int gridy, int gridwidth, int gridheight) {
		this.labelComponent = labelComponent;
		this.dataComponent = dataComponent;
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	public Component getDataComponent() {
		return dataComponent;
	}

	public Component getLabelComponent() {
		return labelComponent;
	}

	public void setEnabled(boolean enabled) {
		if (labelComponent != null)
			labelComponent.setEnabled(enabled);
		dataComponent.setEnabled(enabled);
	}

	/** Sets the text of the label, or of a check box that is its own label. */
	public void setLabelText(String text) {
		if (labelComponent instanceof JLabel)
			((JLabel) labelComponent).setText(text);
		else if (dataComponent instanceof AbstractButton)
			((AbstractButton) dataComponent).setText(text);
	}

	/** Tab moves from this field to next (under an ANDARFocusTraversalPolicy); null drops the link. */
	public void setNextFocus(PanelField next) {
		if (dataComponent instanceof JComponent)
			((JComponent) dataComponent).putClientProperty(nextFocusProperty, next == null ? null : next.dataComponent);
	}
}
