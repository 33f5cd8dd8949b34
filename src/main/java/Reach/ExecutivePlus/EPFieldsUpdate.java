package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARFocusTraversalPolicy;
import Andar.ANDARMessages;
import Andar.ANDARUpdateApp;

import Reach.Audit;
import Reach.EPFields;

import javax.swing.JPanel;

/************************************************************************
*
*        <B>Description:</B>  Generic update application created using ANDARUpdateApp class
*
*    @see        ANDARUpdateApp
*/ 
 
 public class EPFieldsUpdate extends ANDARUpdateApp {
  ANDARDBRecord keyRecord;	

	protected EPFieldsGrid epFieldsGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;

	/**
	* Empty constructor just calls EPFieldsUpdate(null)
	* 
	*/
	public EPFieldsUpdate() {
		this(null);
	}
  
  /**
   * Constructor that takes a record
   *  
   *  @param record 
   */
	public EPFieldsUpdate(ANDARDBRecord record) {
		this("Update Executive Plus Field", record);
	}
  
    /**
     * Main Constructor - calls ANDARUpdateApp
     * 
     * @param applicationTitle
     * @param keyRecord
     */
    public EPFieldsUpdate(String applicationTitle, ANDARDBRecord keyRecord) {
        super(applicationTitle);
        this.keyRecord = keyRecord;
		mainDB = new EPFields();
		// Loaded before showFrame so the grid built by getUpdatePanel sees the stored row.
		record = getRecord(keyRecord);
        showFrame();   
        setFocusTraversalPolicy(new ANDARFocusTraversalPolicy());
    }
    
    //========================================================================
    // Start Life Cycle methods
    //========================================================================

    /**
     * Return record - if record is null will create a new record
     * 
     */
     protected ANDARDBRecord getRecord(ANDARDBRecord recKey)
     {
		// Only the first call loads; later calls return the existing record whatever recKey is.
		// With no matching row an empty record is used.
		if (record==null)
		{
			if (recKey!=null)
			{
				ANDARDBRecord rec = mainDB.getUniqueKey();
				rec.copyFields(recKey);
				record = mainDB.chain(rec);
			}
			if (record==null)
				record = new ANDARDBRecord(mainDB);
		}
        return(record);
      }
      /**
       * Return the current record
       * 
       */
      public ANDARDBRecord getRecord()
      {
          return(record);
      }
      /**
       * User interface construction
       * 
       */
     public JPanel getUpdatePanel()
     {
        // data panel
        if (epFieldsGrid==null)
        {
            epFieldsGrid = new EPFieldsGrid(3, getRecord());
        }
        return(epFieldsGrid.getPanel());
      }
      
      /**
       * Update the data using the passed record
       * 
       * @return boolean - true if the record passed validation and was saved
       */
      public boolean performUpdate()
      {
        boolean updated = epFieldsGrid.validate(record);
        if (updated)
        {
            // clear the formatter field unless the format or display component uses it
            if ( !"*FormatField".equals(record.getString(EPFields.dataFormatter)) && !record.getFieldString(EPFields.displayerComponent).trim().equals("AccountName") )
                record.setField(EPFields.formatterField,"");

            // For a new entry the key is taken from the record as entered.
            if (keyRecord == null) //set key
            {
              keyRecord = mainDB.getUniqueKey();
              keyRecord.copyFields(record);
            }
            Audit.setAuditFieldsForUpdate(record);
            // Success means exactly one row changed; otherwise an error is shown and keyRecord is
            // left as it was.
            if (mainDB.update(keyRecord,record)!=1)
            {
              ANDARMessages.popupError("Unable to update entry", "UpdateFrame - error");
              updated = false;
            }
            else
            {
				// The key follows the saved values, so a later save after changing key fields
				// targets the row just written.
				keyRecord.copyFields(record);
            }

        }
        // False when validation or the update itself failed.
        return(updated);
      }
      
}
