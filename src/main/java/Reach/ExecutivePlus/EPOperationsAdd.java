/*
 * Form window that creates one new Executive Plus operation for a given component. The constructor
 * prepares a default record preset with the component name. getAddPanel lays that record out in an
 * EPOperationsGrid in mode 2. performAdd then validates through that grid, stamps the audit fields
 * and writes the record.
 */
package Reach.ExecutivePlus;

import Andar.ANDARAddApp;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARMessages;

import Reach.Audit;
import Reach.EPOperations;

import javax.swing.JPanel;

@SuppressWarnings("serial")
public class EPOperationsAdd extends ANDARAddApp {
	protected EPOperationsGrid epOperationsGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;
	private String componentName;
	
	public EPOperationsAdd(String componentName) {
		super("Add Executive Plus Action for - " + componentName);
		// Assigned before getRecord runs, because getRecord copies it into the new record; mainDB
		// must also exist by then.
		this.componentName = componentName;
		mainDB = new EPOperations();
		record = getRecord();
		setAddPanelScrollable(false);
		showFrame();
	}
	
	protected ANDARDBRecord getRecord() {
		if (record == null) {
			record = new ANDARDBRecord(mainDB);
			record.initializeValues(ANDARDBRecord.DEFAULT);
			record.setField(EPOperations.componentName, componentName);
		}
		return record;
	}
	
	public JPanel getAddPanel() {
		if (epOperationsGrid == null) {
			epOperationsGrid = new EPOperationsGrid(2, getRecord());
		}
		return epOperationsGrid.getPanel();
	}
	
	/**
	 * Uses the grid built by getAddPanel. Validation can also rewrite the record's fieldName value
	 * before the write.
	 */
	public boolean performAdd() {
		boolean result = true;
		result = epOperationsGrid.validate(record);
		if (result) {
			Audit.setAuditFieldsForWrite(record);
			if (mainDB.write(record) == false) {
				ANDARMessages.popupError("Unable to create new entry", "Executive Plus Operations - error");
				result = false;
			}
		}
		return result;
	}
}
