package Reach.ExecutivePlus;

import Andar.ANDARAddApp;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARFocusTraversalPolicy;
import Andar.ANDARMessages;

import Reach.Audit;
import Reach.EPFields;

import javax.swing.JPanel;

/**
 * Maintain the Executive+ Field information.
 */
public class EPFieldsAdd extends ANDARAddApp {
	
	protected EPFieldsGrid epFieldsGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;
	private String componentName;

	/**
	 * Constructor.
	 */
	public EPFieldsAdd(final String componentName) {
		super(componentName + " - " + "new field definition");
		setApplicationTitle("Add Executive Plus Field" + " for" + " - " + componentName);
		this.componentName = componentName;
		mainDB = new EPFields();

		// The record exists before showFrame, so the grid is built on it.
		record = getRecord();

		showFrame();
		getFrame().setFocusTraversalPolicy(new ANDARFocusTraversalPolicy());
	}

	/**
	 * Get the database record.
	 *
	 * @return Database record, for which details must be added to the panel
	 *         returned by <code>getAddPanel</code>.
	 */
	protected ANDARDBRecord getRecord() {
		// A new record is pre-filled with the owning component's name; later calls reuse it.
		if (record == null) {
			record = new ANDARDBRecord(mainDB);
			record.initializeValues(ANDARDBRecord.DEFAULT);
			record.setField(EPFields.componentName, componentName);
		}

		return record;
	}

	/**
	 * Add fields to the panel.
	 *
	 * @return Panel to which controls are to be added.
	 */
	public JPanel getAddPanel() {
		if (epFieldsGrid == null) {
			epFieldsGrid = new EPFieldsGrid(2, getRecord());
		}
		return epFieldsGrid.getPanel();
	}

	/**
	 * Method for additional final validation of the entry on the add panel and
	 * performing the database add.
	 *
	 * @return boolean true if record is found to be valid, and is subsequently
	 *         added to the database, false otherwise.
	 */

	public boolean performAdd() {
		boolean bRetCode = epFieldsGrid.validate(record);
		if (bRetCode) {
			// formatterField is kept only when the formatter is "*FormatField" or the trimmed
			// displayer component is "AccountName". Otherwise it is cleared before saving.
			if (!"*FormatField".equals(record.getString(EPFields.dataFormatter))
					&& !record.getFieldString(EPFields.displayerComponent).trim().equals("AccountName")
					) {
				record.setField(EPFields.formatterField, "");
			}
			// Audit fields are set immediately before the write.
			Audit.setAuditFieldsForWrite(record);
			if (!mainDB.write(record)) {
				ANDARMessages.popupError("Unable to create new entry", "Executive Plus Fields - error");
				bRetCode = false;
			}
		}
		// Returns the validation result, or false after a failed write, which shows an error popup.
		return bRetCode;
	}
}
