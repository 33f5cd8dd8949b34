package Andar;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.JComboBox;

/**
 * A combo box over the rows of an SQL query (reload) or of records added one by one (addRecord).
 * Each row gives a value (valueColumn); with setUseComboBoxRecord(true) the row is kept and its
 * displayColumn is shown, otherwise the value itself is the item. Linked to a record field
 * (setRecordLink), it shows the field's value and writes the value picked or typed.
 */
public class AndarComboBox extends JComboBox<Object> implements ANDARComponent, ANDARDBRecordChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private String query = "";
	private boolean useComboBoxRecord;
	private int valueColumn = 1;
	private int displayColumn = 1;
	private int preferredMinimumWidth;
	/** Items put before the rows of every reload. */
	protected String[] extraEntries = new String[0];
	private ANDARDBRecord record;
	private int fieldNumber;
	/** Set while the items or the selection are changed by this class, so no value is written. */
	private boolean quiet;

	public AndarComboBox() {
		addActionListener(this);
	}

	public void setUseComboBoxRecord(boolean useComboBoxRecord) {
		this.useComboBoxRecord = useComboBoxRecord;
	}

	public void setValueColumn(int valueColumn) {
		this.valueColumn = valueColumn;
	}

	public void setDisplayColumn(int displayColumn) {
		this.displayColumn = displayColumn;
	}

	/** Items that come first, before the rows of each reload (null for none). */
	public void setExtraEntries(String[] extraEntries) {
		this.extraEntries = extraEntries == null ? new String[0] : extraEntries;
	}

	/** The preferred width is at least this many pixels. */
	public void setPreferredMinimumWidth(int preferredMinimumWidth) {
		this.preferredMinimumWidth = preferredMinimumWidth;
	}

	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		d.width = Math.max(d.width, preferredMinimumWidth);
		return d;
	}

	/** The SQL of the last reload. */
	public String getQuery() {
		return query;
	}

	/** Replaces the items by the rows of the query, run with the values of its ? parameters. */
	public void reload(String sql, Object... params) {
		query = sql;
		quiet = true;
		removeAllItems();
		for (String entry : extraEntries)
			addItem(entry);
		ANDARDB db = new ANDARDB();
		if (db.executeSQLQuery(sql, params))
			for (ANDARDBRecord row = db.read(); row != null; row = db.read())
				addRecord(row);
		db.free();
		quiet = false;
		if (record != null)
			showValue();
	}

	/** A row without the display column shows its value. */
	public void addRecord(ANDARDBRecord row) {
		String value = row.getString(valueColumn);
		addItem(useComboBoxRecord ? new Item(row, value, displayColumn > row.getNumberOfFields() ? value : row.getString(displayColumn)) : value);
	}

	/** The row of item index, null for an item that keeps no row. */
	protected ANDARDBRecord getItemRecord(int index) {
		Object item = getItemAt(index);
		return item instanceof Item ? ((Item) item).row : null;
	}

	/** The value of item index. */
	protected String getItemValue(int index) {
		Object item = getItemAt(index);
		return item instanceof Item ? ((Item) item).value : item.toString().trim();
	}

	/** A value string selects the item of that value. */
	public void setSelectedItem(Object item) {
		for (int i = 0; i < getItemCount(); i++)
			if (getItemAt(i) instanceof Item && getItemValue(i).equals(item))
				item = getItemAt(i);
		super.setSelectedItem(item);
	}

	private String getValue() {
		Object item = getSelectedItem();
		return item instanceof Item ? ((Item) item).value : item == null ? "" : item.toString().trim();
	}

	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		showValue();
		record.addDBRecordChangeListener(this);
	}

	/** Selects the field's value; with no item of that value a fixed list shows no selection. */
	private void showValue() {
		String value = record.getString(fieldNumber);
		quiet = true;
		setSelectedItem(value);
		if (!value.equals(getValue()))
			setSelectedIndex(-1);
		quiet = false;
	}

	/** The editor's event (Enter, focus lost) first selects the text typed, which fires the combo's own. */
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() != this)
			super.actionPerformed(e);
		else if (!quiet && record != null)
			record.setFieldFromString(fieldNumber, getValue());
	}

	public void recordChanged(ANDARDBRecordChangeEvent event) {
		if (event.getFieldNumber() == fieldNumber && !getValue().equals(record.getString(fieldNumber)))
			showValue();
	}

	/** Any value picked or typed is accepted. */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		return Collections.emptyList();
	}

	/** A new combo box with the same settings and items, linked to no record. */
	public Object clone() {
		AndarComboBox box = new AndarComboBox();
		box.query = query;
		box.useComboBoxRecord = useComboBoxRecord;
		box.valueColumn = valueColumn;
		box.displayColumn = displayColumn;
		box.preferredMinimumWidth = preferredMinimumWidth;
		box.extraEntries = extraEntries;
		for (int i = 0; i < getItemCount(); i++)
			box.addItem(getItemAt(i));
		box.setEditable(isEditable());
		return box;
	}

	/** An item that keeps its row; it shows the row's display column. */
	private static class Item {
		final ANDARDBRecord row;
		final String value;
		final String display;

		Item(ANDARDBRecord row, String value, String display) {
			this.row = row;
			this.value = value;
			this.display = display;
		}

		public String toString() {
			return display;
		}
	}
}
