package Andar;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.LayoutFocusTraversalPolicy;

/**
 * Focus follows the layout, except that a field linked with PanelField.setNextFocus passes the
 * focus to the field named there.
 */
public class ANDARFocusTraversalPolicy extends LayoutFocusTraversalPolicy {
	private static final long serialVersionUID = 1L;

	public Component getComponentAfter(Container root, Component component) {
		if (component instanceof JComponent) {
			Object next = ((JComponent) component).getClientProperty(PanelField.nextFocusProperty);
			if (next instanceof Component && accept((Component) next))
				return (Component) next;
		}
		return super.getComponentAfter(root, component);
	}
}
