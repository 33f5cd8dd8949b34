package Andar;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A label that shows a field value: as a table cell renderer (the cell value as the table gives
 * it, aligned as the field says), or linked to a record field (setRecordLink), which it then
 * follows, through the field's formatter when it has one. An IconText value shows its icon and
 * text.
 */
public class ANDARLabel extends JLabel implements ANDARComponent, TableCellRenderer, ANDARDBRecordChangeListener {
	private static final long serialVersionUID = 1L;

	private ANDARDBField field;
	private ANDARDBRecord record;
	private int fieldNumber;

	public ANDARLabel() {
	}

	public ANDARLabel(String text) {
		super(text);
	}

	public ANDARLabel(ANDARDBField field) {
		this.field = field;
	}

	/** Shows the value of the record's field and follows its changes. */
	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		field = record.getField(fieldNumber);
		setHorizontalAlignment(field.getHorizontalAlignment());
		record.addDBRecordChangeListener(this);
		showRecordValue();
	}

	public void recordChanged(ANDARDBRecordChangeEvent event) {
		if (event.getFieldNumber() == fieldNumber)
			showRecordValue();
	}

	private void showRecordValue() {
		ANDARFormatter formatter = field.getFormatter();
		showValue(formatter != null ? formatter.formatForDisplay(null, record, fieldNumber) : record.getFieldObject(fieldNumber));
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		setOpaque(true);
		setHorizontalAlignment(field == null ? LEADING : field.getHorizontalAlignment());
		setFont(table.getFont());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		showValue(value);
		return this;
	}

	protected void showValue(Object value) {
		if (value instanceof IconText) {
			setIcon(((IconText) value).icon);
			setText(((IconText) value).text);
			return;
		}
		setIcon(null);
		setText(value == null ? "" : value.toString().trim());
	}

	/** A label only shows its value, so it finds nothing wrong with it. */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		return Collections.emptyList();
	}

	public Object clone() {
		ANDARLabel label = new ANDARLabel(field);
		label.setText(getText());
		label.setIcon(getIcon());
		return label;
	}

	/**
	 * A field value shown as an icon followed by a text; its string form is the text.
	 */
	public static class IconText implements Cloneable {
		public final Icon icon;
		public final String text;

		public IconText(Icon icon, String text) {
			this.icon = icon;
			this.text = text;
		}

		public Object clone() {
			return new IconText(icon, text);
		}

		public String toString() {
			return text;
		}
	}
}
