package Reach.ExecutivePlus;

import Andar.ANDARDBRecord;

import Reach.EPOperations;
import Reach.Table.TSEPActions;
import Reach.TableMaster;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Menu item driven by one EPOperations record. A click runs execute(false).
 */
public class EPMenuItem extends JMenuItem  {

	/**
	 * Removes the default action listener.<br>
	 * Useful to register a different action.
	 */
	public void removeActionListener() {
		// Removes only the listener added by the constructor.
		removeActionListener(actionListener);
	}	
	private ActionListener actionListener = new ButtonAction() {
		public void action(ActionEvent event) {
			EPMenuItem.this.execute(false); // double click not required
		}
	};

	private ANDARDBRecord epOperationsRecord;
	private ANDARDBRecord dataRecord;
	
	/**
	 * Creates a JMenuItem based in a EPOperation record
	 * @param epOperationsRecord
	 */
	public EPMenuItem(ANDARDBRecord epOperationsRecord) {
		// make sure this method ONLY uses EPOperations record data
		super(epOperationsRecord.getFieldString(EPOperations.buttonName).trim());
		// if tooltip is empty use name 
		String tooltip = epOperationsRecord.getFieldString(EPOperations.tooltip).trim();
		if (tooltip.isEmpty()) {
			tooltip = epOperationsRecord.getFieldString(EPOperations.buttonName).trim();
		}
		setToolTipText(tooltip );
		this.epOperationsRecord = epOperationsRecord;
		addActionListener(actionListener);
	}
	
	
	/**
	 * When requireDoubleClick is true, runs only if the record's double-click flag is set. A
	 * component operation takes precedence. Otherwise the TableMaster entry for the action type
	 * runs only when its data holds '@' or '#' after the first character.
	 */
	public void execute(boolean requireDoubleClick) { 
		if (!requireDoubleClick || isDoubleClick()) {
			if (isComponentOperation()) {
				ComponentOperationFactory.showOperationComponent(epOperationsRecord,
						dataRecord, this, 0);
			}
			else {
				ANDARDBRecord actionsRecord = getActionTMRecord();
				if (actionsRecord != null) {
					String action = actionsRecord.getString(TableMaster.data);
					if (action.indexOf('@')>0
							|| action.indexOf('#')>0) {
						TSEPActions.executeAction(actionsRecord, epOperationsRecord, dataRecord);
					}
				}
			}
		}
	}
	
	private ANDARDBRecord getActionTMRecord() {
		return TableMaster.getRecordForEntry(526, 
				epOperationsRecord.getFieldString(EPOperations.actionType).trim());
	}
	
	private boolean isComponentOperation() {
		return !epOperationsRecord.getFieldString(EPOperations.operationComponent).trim().isEmpty();
	}
	
	/** 
	 * Set the data record to be used as context 
	 * @param dataRecord
	 */
	public void setDataRecord(ANDARDBRecord dataRecord) {
		// Stays null until set, and is passed on as is.
		this.dataRecord = dataRecord;
	}

	/**
	 * Return true if the operation requires a double click
	 */
	public boolean isDoubleClick() {
		return epOperationsRecord.getFieldBoolean(EPOperations.doubleClick);
	}
	
}
