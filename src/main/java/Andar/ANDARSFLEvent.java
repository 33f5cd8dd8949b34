package Andar;

import java.util.EventObject;
import java.util.List;

/**
 * A selection or double click in a list: the rows selected at that moment, in list order.
 */
public class ANDARSFLEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	private final List<ANDARDBRecord> selectedRecords;

	public ANDARSFLEvent(ANDARSFL source, List<ANDARDBRecord> selectedRecords)
	{
		super(source);
		this.selectedRecords = selectedRecords;
	}

	public int getNumberOfSelections()
	{
		return selectedRecords.size();
	}

	/** @return the first selected row, or null when none is */
	public ANDARDBRecord getSelectedRecord()
	{
		return selectedRecords.isEmpty() ? null : selectedRecords.get(0);
	}

	public ANDARDBRecord getSelectedRecord(int n)
	{
		return selectedRecords.get(n);
	}
}
