package Reach.Event;

import Andar.ANDARComponent;
import Andar.ANDARDBRecord;

import java.util.Collection;

import javax.swing.JPanel;

/**
 * Picker of an event; mode 3 edits, mode 1 displays; height is the number of rows shown.
 */
public class EventSelectionPanel extends JPanel implements ANDARComponent {
	private static final long serialVersionUID = 1L;

	public EventSelectionPanel(int mode, int height) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object clone() {
		throw new UnsupportedOperationException("not written yet");
	}
}
