package Andar;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.JTextField;

/**
 * The text field of a record field (setRecordLink): its document is an ANDARFormattedDocument,
 * which writes what the user types into the record through the field's formatter. Without focus
 * it shows the formatter's display text and follows changes of the field; with focus the formatter
 * is in edit mode and the text is its edit form.
 */
public class ANDARTextField extends JTextField implements ANDARComponent, ANDARDBRecordChangeListener, FocusListener {
	private static final long serialVersionUID = 1L;

	private ANDARDBRecord record;
	private int fieldNumber;

	public ANDARTextField() {
		addFocusListener(this);
	}

	/** Links the field to the record's field; whether typing changes the record follows isEditable(). */
	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		// A formatter's display form may be longer than the value, e.g. 02:30:15 PM for 143015.
		ANDARDBField field = record.getField(fieldNumber);
		setColumns(Math.min(field.getMaxWidth() + (field.getFormatter() == null ? 0 : 5), 60));
		setDocument(new ANDARFormattedDocument(record, fieldNumber, isEditable()));
		showValue();
		record.addDBRecordChangeListener(this);
	}

	public void recordChanged(ANDARDBRecordChangeEvent event) {
		if (event.getFieldNumber() == fieldNumber && !isFocusOwner())
			showValue();
	}

	/** Shows the display text of the field; held change events keep the record's listeners quiet. */
	private void showValue() {
		ANDARFormatter formatter = getFormatter();
		String text = formatter != null ? formatter.formatForDisplay(null, record, fieldNumber) : record.getFieldString(fieldNumber).trim();
		if (text.equals(getText()))
			return;
		boolean hold = record.isHoldChangeEvent();
		record.setHoldChangeEvent(true);
		setText(text);
		record.setHoldChangeEvent(hold);
	}

	private ANDARFormatter getFormatter() {
		return record == null ? null : record.getField(fieldNumber).getFormatter();
	}

	public void focusGained(FocusEvent e) {
		ANDARFormatter formatter = getFormatter();
		if (formatter == null || !isEditable())
			return;
		formatter.setProcessingFocusEvent(true);
		try {
			setText(formatter.formatForEditMode(getText(), fieldNumber, record));
		} catch (Exception x) {
			// the display text stays to be edited
		}
		formatter.setEditMode(true);
		formatter.setProcessingFocusEvent(false);
	}

	public void focusLost(FocusEvent e) {
		ANDARFormatter formatter = getFormatter();
		if (formatter == null || !isEditable())
			return;
		formatter.setEditMode(false);
		formatter.setProcessingFocusEvent(true);
		setText(formatter.formatForDisplay(null, record, fieldNumber));
		formatter.setProcessingFocusEvent(false);
	}

	/** Returns the errors the field's formatter finds in the value (an ErrorList). */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		ErrorList errors = new ErrorList();
		ANDARFormatter formatter = record.getField(fieldNumber).getFormatter();
		if (formatter != null)
			formatter.getErrors(errors, record, fieldNumber);
		return errors;
	}

	public Object clone() {
		ANDARTextField field = new ANDARTextField();
		field.setColumns(getColumns());
		return field;
	}
}
