package Reach;

import Andar.ANDARComponent;
import Andar.ANDARDBRecord;

import java.util.Collection;
import java.util.Collections;

import javax.swing.JLabel;

/**
 * A label that shows entries of a TableMaster table by their abbreviation or description.
 */
public class TableLabel extends JLabel implements ANDARComponent {
	private static final long serialVersionUID = 1L;

	private final int tableNumber;

	public TableLabel(int tableNumber) {
		this.tableNumber = tableNumber;
	}

	public String getAbbrev(String entry) {
		return TableMaster.getAbbrevOrEntry(tableNumber, entry.trim());
	}

	public String getDescription(String entry) {
		return TableMaster.getDescriptionOrEntry(tableNumber, entry.trim());
	}

	/** A label only shows the value: nothing to validate. */
	@Override
	public Collection<?> validateValue(ANDARDBRecord rec, int fieldNumber) {
		return Collections.emptyList();
	}

	@Override
	public Object clone() {
		return new TableLabel(tableNumber);
	}
}
