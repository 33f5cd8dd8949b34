package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARDisplayApp;

import Reach.EPOperations;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class EPOperationsDisplay extends ANDARDisplayApp {
	protected EPOperationsGrid epOperationsGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;

	/**
	 * Parameterless constructor, to display a new record.
	 */
	public EPOperationsDisplay() {
		this("Display Executive Plus Action", null);
	}

	/**
	 * constructor, to display current record.
	 * @param record
	 */
	public EPOperationsDisplay(ANDARDBRecord record) {
		this("Display Executive Plus Action", record);
	}

	public EPOperationsDisplay(String applicationTitle, ANDARDBRecord record) {
		super(applicationTitle);
		this.record = record;
		mainDB = new EPOperations();
		// The given record is used only as a source of key fields. The stored row is fetched again
		// through the unique key, so the frame shows database values. If the fetch yields null,
		// getRecord supplies a blank record.
		if (this.record != null) {
			ANDARDBRecord key = mainDB.getUniqueKey();
			key.copyFields(this.record);
			this.record = mainDB.chain(key);
		}
		showFrame();
	}

	protected ANDARDBRecord getRecord() {
		if (record == null) {
			record = new ANDARDBRecord(mainDB);
		}
		return record;
	}

	/**
	 * sets up the record for display after it was constructed. Like parameterless constructor
	 * sets a new blank record.
	 */
	public void setRecord(ANDARDBRecord record) {
		// Fields are copied into the existing record rather than replacing it, so a grid already
		// bound to that object shows the new values.
		if (this.record == null) {
			this.record = new ANDARDBRecord(mainDB);
		}
		this.record.copyFields(record);
	}


	/**
	 * used by parent class to get the panel to display; generally a panel with a grid on it :)
	 */
	public JPanel getDisplayPanel() {
		if (epOperationsGrid == null) {
			// Panel type 1 builds the grid with all editors disabled.
			epOperationsGrid = new EPOperationsGrid(1, getRecord());
		}
		return epOperationsGrid.getPanel();
	}

}
