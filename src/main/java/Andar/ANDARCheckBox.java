package Andar;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JCheckBox;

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
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		setSelected(record.getFieldBoolean(fieldNumber));
		record.addDBRecordChangeListener(this);
	}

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

	public Object clone() {
		ANDARCheckBox box = new ANDARCheckBox();
		box.setText(getText());
		return box;
	}
}
