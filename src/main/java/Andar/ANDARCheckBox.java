/*
 * Binds a check box to one field of a record: setRecordLink reads the field as a boolean,
 * registers for the record's changes, and each click writes isSelected back through setField,
 * while recordChanged refreshes only for its own field number. RadioGroup does the same for a
 * field with a fixed set of string values, one button per value. Both components detach from any
 * previous record before linking the new one, so a component follows only the record it was last
 * linked to.
 */
package Andar;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The check box of a flag field (setRecordLink): it shows the field as getFieldBoolean reads it and
 * writes "1" or "0" when clicked.
 */
public class ANDARCheckBox extends JCheckBox implements ANDARComponent, ANDARDBRecordChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private ANDARDBRecord record;
	private int fieldNumber;

	public ANDARCheckBox() {
		addActionListener(this);
	}

	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		// Dropping the listener from the old record keeps that record's changes from moving this
		// box after it is relinked.
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		setSelected(record.getFieldBoolean(fieldNumber));
		record.addDBRecordChangeListener(this);
	}

	/**
	 * Before setRecordLink there is no record, so a click only toggles the box; setSelected in
	 * recordChanged fires no action event, so showing a change never writes it back.
	 */
	public void actionPerformed(ActionEvent e) {
		if (record != null)
			record.setField(fieldNumber, isSelected());
	}

	public void recordChanged(ANDARDBRecordChangeEvent event) {
		if (event.getFieldNumber() == fieldNumber)
			setSelected(record.getFieldBoolean(fieldNumber));
	}

	/** Both states are valid. */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		return Collections.emptyList();
	}

	/**
	 * The copy has the same text but is unlinked and unselected.
	 */
	public Object clone() {
		ANDARCheckBox box = new ANDARCheckBox();
		box.setText(getText());
		return box;
	}

	/**
	 * The radio buttons of a field (setRecordLink), one per value: the button of the field's value
	 * is selected, and a click writes the value of its button.
	 */
	static class RadioGroup extends JPanel implements ANDARComponent, ANDARDBRecordChangeListener, ActionListener {
		private static final long serialVersionUID = 1L;

		private final String[] values;
		private final String[] labels;
		private final ButtonGroup group = new ButtonGroup();
		private ANDARDBRecord record;
		private int fieldNumber;

		/**
		 * Values and labels are read pairwise by index, so labels needs at least as many entries;
		 * values {"A","B"} with labels {"First","Second"} give two buttons whose action commands
		 * are A and B.
		 */
		RadioGroup(String[] values, String[] labels) {
			super(new FlowLayout(FlowLayout.LEFT, 0, 0));
			this.values = values;
			this.labels = labels;
			for (int i = 0; i < values.length; i++) {
				JRadioButton button = new JRadioButton(labels[i]);
				button.setActionCommand(values[i]);
				button.addActionListener(this);
				group.add(button);
				add(button);
			}
		}

		public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
			if (this.record != null)
				this.record.removeDBRecordChangeListener(this);
			this.record = record;
			this.fieldNumber = fieldNumber;
			showValue();
			record.addDBRecordChangeListener(this);
		}

		/** A value no button has leaves none selected. */
		private void showValue() {
			group.clearSelection();
			// Each child is cast to JRadioButton, which holds because the constructor adds only
			// buttons.
			for (Component c : getComponents())
				if (((JRadioButton) c).getActionCommand().equals(record.getString(fieldNumber)))
					((JRadioButton) c).setSelected(true);
		}

		public void actionPerformed(ActionEvent e) {
			if (record != null)
				record.setFieldFromString(fieldNumber, e.getActionCommand());
		}

		public void recordChanged(ANDARDBRecordChangeEvent event) {
			if (event.getFieldNumber() == fieldNumber)
				showValue();
		}

		/**
		 * Passing the state to each button is what makes AGrid's setEnabled on this panel reach
		 * the buttons.
		 */
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			for (Component c : getComponents())
				c.setEnabled(enabled);
		}

		/** Each button gives a valid value. */
		public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
			return Collections.emptyList();
		}

		public Object clone() {
			return new RadioGroup(values, labels);
		}
	}
}
