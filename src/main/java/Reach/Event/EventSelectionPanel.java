package Reach.Event;

import Andar.ANDARComponent;
import Andar.ANDARDBRecord;
import Andar.ANDARTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.JPanel;

/**
 * The event number of a field (setRecordLink) on a panel of the given height in pixels; mode 3
 * edits the number, mode 1 only displays it.
 */
public class EventSelectionPanel extends JPanel implements ANDARComponent {
	private static final long serialVersionUID = 1L;

	private final int mode;
	private final int height;
	private final ANDARTextField number = new ANDARTextField();

	public EventSelectionPanel(int mode, int height) {
		super(new BorderLayout());
		this.mode = mode;
		this.height = height;
		add(number, BorderLayout.NORTH);
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.height = Math.max(d.height, height);
		return d;
	}

	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		number.setEditable(mode == 3 && isEnabled());
		number.setRecordLink(record, fieldNumber);
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		number.setEnabled(enabled);
		number.setEditable(mode == 3 && enabled);
	}

	/** The errors the number's formatter finds. */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		return number.validateValue(record, fieldNumber);
	}

	public Object clone() {
		return new EventSelectionPanel(mode, height);
	}
}
