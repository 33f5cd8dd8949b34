/*
 * Shows a message type as one of four 14x14 icons, loading each image once into a static cache
 * shared by all instances.
 */
package Andar;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Shows an error type (10 information, 20 warning, 30 question, 40 and up error) as its 14x14
 * icon, the way ErrorList does.
 */
public class ANDARMessageIconComponent extends ANDARLabel {
	private static final long serialVersionUID = 1L;
	private static final Map<String, ImageIcon> icons = new HashMap<String, ImageIcon>();

	protected void showValue(Object value) {
		int type = ANDARFormatter.getInteger(value);
		// Any value other than 10, 20 or 30 gives Error, so 25 or 0 shows the error icon.
		String name = type == 10 ? "Information" : type == 20 ? "Warning" : type == 30 ? "Question" : "Error";
		if (!icons.containsKey(name)) {
			ImageIcon icon = ANDARSettings.getIcon("/Reach/Images/" + name + ".png");
			// A null is stored when the image is missing, so containsKey stops it being fetched
			// again.
			icons.put(name, icon == null ? null : new ImageIcon(icon.getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH)));
		}
		setText("");
		setIcon(icons.get(name));
	}

	public Object clone() {
		return new ANDARMessageIconComponent();
	}
}
