/*
 * Builds a record's field list through convenience methods. Each one gets an ANDARDBField from a
 * factory on ANDARDBField, or builds one directly, then sets whether it is editable, attaches any
 * custom editor, displayer or formatter, and appends it with addField, returning the int that
 * addField gives back. Shorter overloads fill in defaults and forward to a fuller form, and those
 * forwarding to a form with an enabled flag pass true. getFieldHeaders reads back the headings of
 * the fields added so far.
 */
package Andar;

import Reach.Event.EventSelectionPanel;

public class ANDARDBRecordCreation extends ANDARDBRecord{
	
	public ANDARDBRecordCreation () {
		super();
	}

	public ANDARDBRecordCreation (ANDARDB d) {
		super(d);
	}
	
	public ANDARDBRecordCreation (ANDARDB d, String [] sText) {
		super(d, sText);
	}

	public ANDARDBRecordCreation (ANDARDB [] d, String [] sText) {
		super(d, sText);
	}
	
	public ANDARDBRecordCreation (ANDARDBRecord r) {
		// Passes false for bEnableDelete; use the two-argument form to pass true.
		this(r, false);
	}
	
	public ANDARDBRecordCreation (ANDARDBRecord r, boolean bEnableDelete) {
		super(r, bEnableDelete);
	}
	
	public int addComboBoxField (
			String sLabel,
			String sField,
			String sComboTable) {
		
		// Forwards null additional values; through the chain this ends with enabled true, no
		// constraint, no arbitrary values and a grid edit start and length of 1 and 1.
		return addComboBoxField (sLabel, sField, sComboTable, null);
	}

	/**
	 * The only short form that lets the caller choose the grid edit start and length; it still
	 * passes enabled true, null constraint and additional values, and false for arbitrary values.
	 */
	public int addComboBoxField (
			String sLabel,
			String sField,
			String sComboTable,
			int nEditStrStartGrid, int nEditStrLenGrid) {
		
		return addComboBoxField (true, sLabel, sField, sComboTable, null, null, false, nEditStrStartGrid, nEditStrLenGrid);
	}

	public int addComboBoxField (
			String sLabel,
			String sField,
			String sComboTable,
			String [] sAdditionalValues) {

		return addComboBoxField(true, sLabel, sField, sComboTable, null, sAdditionalValues);	
	}

	public int addComboBoxField (
			String sLabel,
			String sField,
			String sComboTable,
			String sConstraint,
			String [] sAdditionalValues) {

		return addComboBoxField(true, sLabel, sField, sComboTable, sConstraint, sAdditionalValues);
	}

	public int addComboBoxField (
			boolean bEnabled, 
			String sLabel,
			String sField,
			String sComboTable,
			String sConstraint,
			String [] sAdditionalValues) {
	
		// Defaults to no arbitrary values and a grid edit start and length of 1 and 1.
		return addComboBoxField(bEnabled, sLabel, sField, sComboTable, sConstraint, sAdditionalValues, false, 1, 1);
	}
	
	/**
	 * Every combo overload ends here. The enabled flag doesn't reach the factory; it is applied
	 * with setEditable after the field is created.
	 */
	public int addComboBoxField (
			boolean bEnabled, 
			String sLabel,
			String sField,
			String sComboTable,
			String sConstraint,
			String [] sAdditionalValues,
			boolean bAllowArbitraryValues,
			int nEditStrStartGrid, int nEditStrLenGrid) {
		
		ANDARDBField d = ANDARDBField.createComboField (
					sLabel,
					sField,
					sComboTable,
					45, 				// prefered width in grid
					sConstraint,
					sAdditionalValues,
					bAllowArbitraryValues,
					nEditStrStartGrid, nEditStrLenGrid);
	
		d.setEditable(bEnabled);
		// The 0 second argument is shared by most add methods here; the returned int is whatever
		// addField reports, passed back unchanged.
		return addField (d, 0);
	}
	
	public int addDateField (String sLabel, String sField, String sTable) {
		return addDateField (true, sLabel, sField, sTable);
	}

	public int addDateField (boolean bEnabled, String sLabel, String sField, String sTable) {
		ANDARDBField d = ANDARDBField.createDateField (sLabel, sField, sTable);
		d.setEditable(bEnabled);
		return addField (d, 0);
	}

    public int addTimeField (String sLabel, String sField, String sTable) {
        return addTimeField (true, sLabel, sField, sTable);
    }

    public int addTimeField (boolean bEnabled, String sLabel, String sField, String sTable) {
        ANDARDBField d = ANDARDBField.createTimeField (sLabel, sField, sTable);
        d.setEditable(bEnabled);
        return addField (d, 0);
    }
    
	public int addCheckBoxField (String sLabel, String sField, String sTable) {
		return addCheckBoxField (true, sLabel, sField, sTable);
	}

	public int addCheckBoxField (boolean bEnabled, String sLabel, String sField, String sTable) {
		ANDARDBField d = ANDARDBField.createCheckBoxField (sLabel, sField, sTable);
		d.setEditable(bEnabled);
		return addField (d, 0);
	}

	public int addColorField (String sLabel, String sField, String sTable) {
        return addColorField (true, sLabel, sField, sTable);
    }

    /**
     * The editor component is built with the same flag as setEditable, while the displayer is
     * always built with false, so the two instances differ whenever b is true.
     */
    public int addColorField(boolean b, String sLabel, String sField, String sTable) {
        ANDARDBField d = ANDARDBField.createColorField (sLabel, sField, sTable);
        d.setEditable(b);
        ANDARColorComponent c = new ANDARColorComponent(b);
        d.setEditorComponent(c);
        ANDARColorComponent c2 = new ANDARColorComponent(false);
        d.setDisplayerComponent(c2);
        return addField (d, 0);
    }

	public int addTableField (String sLabel, String sField, String sHeading, int nWidth, String sTable) {
		return addTableField (true, sLabel, sField, sHeading, nWidth, sTable);
	}

	public int addTableField (boolean bEnabled, String sLabel, String sField, String sHeading, int nWidth, String sTable) {
		ANDARDBField d = ANDARDBField.createTableField (sLabel, sField, sHeading, nWidth, sTable);
		d.setEditable(bEnabled);
		return addField (d, 0);
	}

	public int addAccountListField (String sLabel, String sHeading, String sField, String sTables, boolean aboveAllAccounts) {
		return addAccountListField (true, sLabel, sHeading, sField, sTables, aboveAllAccounts);
	}

	public int addAccountListField (boolean bEnabled, String sLabel, String sHeading, String sField, String sTables, boolean aboveAllAccounts) {
		ANDARDBField d = ANDARDBField.createAccountListField(sLabel, sHeading, sField, sTables, aboveAllAccounts);
		d.setEditable(bEnabled);
		return addField (d, 0);
	}
	
	public int addTableListField (String sLabel, String sHeading, String sTable, int nWidth) {
		return addTableListField (true, sLabel, sHeading, sTable, nWidth);
	}

	public int addTableListField (boolean bEnabled, String sLabel, String sHeading, String sTable, int nWidth) {
		// Here bEnabled goes both to the factory and to setEditable.
		ANDARDBField d = ANDARDBField.createTableListField (sLabel, sHeading, sTable, nWidth, bEnabled);
		d.setEditable(bEnabled);
		return addField (d, 0);
	}

	public int addUserSelField (boolean bEnabled, String sLabel, String sHeading, String sField, boolean bMultiple) {
		ANDARDBField d = ANDARDBField.createUserSelField (sLabel, sHeading, sField, bMultiple);
		d.setEditable (bEnabled);
		return addField (d, 0);
	}

	public int addAccountField (String sLabel, String sField, String sTable, int nWidth) {
		return addAccountField (true, sLabel, sField, sTable, nWidth);
	}

	public int addAccountField (boolean bEnabled, String sLabel, String sField, String sTable, int nWidth) {
		return addAccountField (bEnabled, sLabel, sField, sTable, nWidth, null);
	}

	public int addAccountField (String sLabel, String sField, String sTable, int nWidth, String [] sTables) {
		return addAccountField (true, sLabel, sField, sTable, nWidth, sTables);
	}

	public int addAccountField (boolean bEnabled, String sLabel, String sField, String sTable, int nWidth, String [] sTables) {
		// A null sTables passed by shorter overloads reaches the factory as is; the all-accounts
		// name defaults to "All Accounts".
		return addAccountField (bEnabled, sLabel, sField, sTable, nWidth, sTables, "All Accounts");
	}

	public int addAccountField (boolean bEnabled, String sLabel, String sField, String sTable, int nWidth, String [] sTables, String sAllAccountsName) {
		// A null sAllAccountsName falls back to "All Accounts", the same text the shorter
		// overloads pass, so callers get that label either way.
		ANDARDBField d = ANDARDBField.createAccountField (sLabel, sField, sTable, nWidth, sTables, 
					sAllAccountsName != null ? sAllAccountsName : "All Accounts");
		d.setEditable (bEnabled);
		return addField (d, 0);
	}
	
	/**
	 * Campaign, processing and fundraising fields are always editable and are appended with the
	 * one-argument addField, unlike the addField(d, 0) calls elsewhere.
	 */
	public int addCampaignField(String selectLabel, String commentField, String procCode, boolean useAllCampaigns, String additionalValue, boolean isProcessing){
		ANDARDBField d = ANDARDBField.createCampaignField(selectLabel, commentField, procCode, useAllCampaigns, additionalValue, isProcessing);
		d.setEditable (true);
		return addField (d);
	}	
	
	public int addProcessingField (String procValue, String txtValue, String procCode){
		ANDARDBField d = ANDARDBField.createProcessingField(procValue, txtValue, procCode);
		d.setEditable (true);
		return addField (d);
	}
	
	public int addFundraisingField (String fundValue, String yrValue, String procCode){
		ANDARDBField d = ANDARDBField.createFundraisingField(fundValue, yrValue, procCode);
		d.setEditable (true);
		return addField (d);
	}	

	public int addMasterField (String sLabel, String sField, String sFieldNames, boolean filterPhones, String buttonName, boolean isGrid, boolean goToPerson,
				int extraInfoWidth, String sourceCode) 
	{		
		// Defaults to 0 for tableFilterField and an empty tableFilterCode.
		return addMasterField ( sLabel, sField, sFieldNames, filterPhones, buttonName, isGrid, goToPerson,
			 extraInfoWidth, sourceCode, 0, "");
	}

	public int addMasterField (String sLabel, String sField, String sFieldNames, boolean filterPhones, String buttonName, boolean isGrid, boolean goToPerson,
				int extraInfoWidth, String sourceCode, int tableFilterField, String tableFilterCode) 
	{
		// Built with the ANDARDBField constructor rather than a factory, then bound to sField and
		// sFieldNames through set.
		ANDARDBField d = new ANDARDBField (sLabel, 4, true, 11);
		d.set (sField, sFieldNames);
		ANDARMasterList mc = new ANDARMasterList (filterPhones, buttonName, isGrid, goToPerson, extraInfoWidth, sourceCode, tableFilterField, tableFilterCode);
		// A single ANDARMasterList instance is both editor and displayer, so any state it holds is
		// shared between editing and display of this field.
		d.setEditorComponent(mc);
		d.setDisplayerComponent(mc);
		d.setEditable (true);
		return addField (d);
	}	
	
	public int addManagerField (String label, String dbName, String tableName, int extraInfoWidth) {
		return addManagerField(true, label, dbName, tableName, extraInfoWidth);
	}
	
	public int addManagerField (boolean enabled, String label, String dbName, String tableName, int extraInfoWidth) {
		ANDARDBField d = ANDARDBField.createManagerField(label, dbName, tableName, extraInfoWidth);
		d.setEditable(enabled);
		return addField(d, 0);
	}
	
	public int addYearField (String label, String dbName, String tableName, int maxFuture) {
		return addYearField (true, label, dbName, tableName, maxFuture);
	}

    public int addStructNodeField(String sLabel, String sValue, String sStruct){
        ANDARDBField d = ANDARDBField.createStructNodeField (sLabel, sValue, sStruct);
        d.setEditable (true);
        return addField (d, 0);           
    }
	
	
	/**
	 * Year fields are integer fields whose formatter is swapped for an ANDARYearFormatter given
	 * maxFuture.
	 */
	public int addYearField (boolean enabled, String label, String dbName, String tableName, int maxFuture) {
		ANDARDBField d = ANDARDBField.createIntegerField (label, dbName, tableName);
		d.setEditable (enabled);
		// Set after creation, so it replaces any formatter createIntegerField assigned.
		d.setFormatter (new ANDARYearFormatter(maxFuture));
		return addField (d, 0);
	}
	
	public int addOpportunityField (String label, String dbName, String tableName) {
		return addOpportunityField (true, label, dbName, tableName);
	}
	
	public int addOpportunityField (boolean enabled, String label, String dbName, String tableName) {
		ANDARDBField d = ANDARDBField.createOpportunityField (label, dbName, tableName);
		d.setEditable (enabled);
		return addField (d, 0);
	}
	
	public int addEventField (String label, String dbName, String tableName) {
		return addEventField (true, label, dbName, tableName);
	}
	
	public int addEventField (boolean enabled, String label, String dbName, String tableName) {
		ANDARDBField d = ANDARDBField.createEventField (label, dbName, tableName);
		d.setEditable (enabled);
		return addField (d, 0);
	}
	
	public int addEventSelectionField (String label, String nameField, String DEventField, int height) {
		return addEventSelectionField (true, label, nameField, DEventField, height);
	}

	public int addEventSelectionField (boolean enabled, String label, String nameField, String DEventField, int height) {
		ANDARDBField d = ANDARDBField.createIntegerField (label, nameField, DEventField);
		// Editor and displayer are separate EventSelectionPanel instances, built with 3 and 1 as
		// the first argument and the same height.
		d.setEditorComponent (new EventSelectionPanel (3, height));
		d.setDisplayerComponent (new EventSelectionPanel (1, height));
		d.setEditable (enabled);
		return addField (d, 0);
	}

	public int addRadioField (String label, String bandValue, String fieldName) {
		return addRadioField (true, label, bandValue, fieldName);
	}

	public int addRadioField (boolean enabled, String label, String bandName, String nameField) {
		ANDARDBField d = ANDARDBField.createRadioField(label, bandName, nameField);
		d.setEditable(enabled);
		return addField (d, 0);
	}

	public int addMultiRadioField (String label, String dbTable, String dbField, String dbTableRadio, String dbFieldRadio, String dbFieldLabel, boolean enabled) {
		// The enabled flag goes only to the factory; no setEditable call follows, so editability
		// is whatever createMultiRadioField sets.
		ANDARDBField d = ANDARDBField.createMultiRadioField (label, dbTable, dbField, dbTableRadio, dbFieldRadio, dbFieldLabel, enabled);
		return addField (d, 0);
	}

	public int addStringField (String label, String bandValue, String fieldName, int extraInfoWidth) {
		return addStringField (true, label, bandValue, fieldName, extraInfoWidth);
	}

	public int addStringField (boolean enabled, String label, String bandName, String nameField, int extraInfoWidth) {
		ANDARDBField d = ANDARDBField.createField (label, bandName, nameField, extraInfoWidth);
		d.setEditable(enabled);
		return addField (d, 0);
	}

	public int addLabelField (String label, String bandValue, String fieldName) {
		// Label fields are always read-only and have no enabled overload.
		ANDARDBField d = ANDARDBField.createLabelField (label, bandValue, fieldName);
		d.setEditable(false);
		return addField (d, 0);	
	}
	
	public int addIntegerField (String label, String bandValue, String fieldName) {
		return addIntegerField (true, label, bandValue, fieldName);
	}
	
	public int addIntegerField (String label, String bandValue, String fieldName, int width) {
		return addIntegerField (true, label, bandValue, fieldName, width);
	}

	public int addIntegerField (boolean enabled, String label, String bandValue, String fieldName) {
		ANDARDBField d = ANDARDBField.createIntegerField (label, bandValue, fieldName);
		d.setEditable (enabled);
		return addField (d, 0);
	}
	
	public int addIntegerField (boolean enabled, String label, String bandValue, String fieldName, int width) {
		ANDARDBField d = ANDARDBField.createIntegerField (label, bandValue, fieldName, width);
		d.setEditable (enabled);
		return addField (d, 0);
	}

	public int addCreateDateField () {
		// Creation date, time and user fields are always read-only; the factories take no names,
		// so each field is fixed by ANDARDBField.
		ANDARDBField d = ANDARDBField.createCreateDateField ();
		d.setEditable(false);
		return addField (d, 0);
	}

	public int addCreateTimeField () {
		ANDARDBField d = ANDARDBField.createCreateTimeField ();
		d.setEditable(false);	
		return addField (d, 0);
	}

	public int addCreateUserField () {
		ANDARDBField d = ANDARDBField.createCreateUserField ();
		d.setEditable(false);
		return addField (d, 0);
	}
	
	public int addDWSelField (String label, String bandName, String fieldName) {
		return addDWSelField(true, label, bandName, fieldName);
	}
	
	public int addDWSelField (boolean enabled, String label, String bandName, String fieldName) {
		ANDARDBField d = ANDARDBField.getDWComboBox(bandName, fieldName);
		d.setEditable(enabled);
		return addField (d, 0);
	}
		
	public int addDWMasterSelField (String label, String bandName, String fieldName) {
		// Always editable; unlike addDWSelField there is no enabled overload.
		ANDARDBField d = ANDARDBField.createDWSelectionField (bandName, fieldName);
		d.setEditable (true);
		return addField (d, 0);
	}

	/**
	 * Returns summary column headings
     * @param sDelimiter the value to separate the names
	 */	
	public String getFieldHeaders (String sDelimiter) {
        StringBuffer sb = new StringBuffer ();
        // Fields are numbered from 1 through getNumberOfFields(), so the loop starts at 1 and
        // includes the last index.
        for (int n = 1; n <= getNumberOfFields(); n++) {
        	// The delimiter goes before every heading but the first: headings A, B and C with ","
        	// give "A,B,C"; with no fields the result is an empty string.
        	if (n > 1) {
        		sb.append (sDelimiter + getField(n).getHeading());
        	} else {
	            sb.append(getField(n).getHeading());
        	}
        }
        return sb.toString();
	}

}
