package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARDisplayApp;

import Reach.EPFields;

import javax.swing.JPanel;

/************************************************************************
*
*        <B>Description:</B>  Generic display application created using ANDARDisplayApp class
*
*    @see        ANDARDisplayApp
*/ 
 
 public class EPFieldsDisplay extends ANDARDisplayApp {

	protected EPFieldsGrid epFieldsGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;

	/**
	* Empty constructor just calls the main constructor without a record
	* 
	*/
	public EPFieldsDisplay() {
		this("Display Executive Plus Field", null);
	}
  
    /**
     * Constructor that takes a record
     *  
     *  @param record 
     */
	public EPFieldsDisplay(ANDARDBRecord record) {
		this("Display Executive Plus Field", record);
	}
  
    /**
     * Main Constructor - calls ANDARDisplayApp
     * 
     * @param applicationTitle
     * @param record
     */
    public EPFieldsDisplay(String applicationTitle, ANDARDBRecord record) {
        super(applicationTitle);
        this.record = record;
        mainDB = new EPFields();
        // Only the unique key fields of the passed record are used; the full row is re-read so the
        // display shows stored values. If chain yields null, getRecord later supplies an empty
        // record.
        if (record!=null)
        {
            // display the fields for the passed key only
            ANDARDBRecord key = mainDB.getUniqueKey();
            // copy the key fields into our key record
            key.copyFields(this.record);
            // get the complete record from db
            this.record=mainDB.chain(key);
        }
        // record and mainDB must be set before this, because getRecord needs mainDB to create an
        // empty record.
        showFrame();
    }
    
    //========================================================================
    // Start Life Cycle methods
    //========================================================================

    /**
     * Return record - if record is null will create a new record
     * 
     */
     protected ANDARDBRecord getRecord()
     {
        if (record==null)
            record = new ANDARDBRecord(mainDB);
        return(record);
      }

      /**
       * Sets the record and will create one if it is null
       * 
       */
      public void setRecord(ANDARDBRecord record)
      {
          // Fields are copied into the existing object rather than replacing it, so a grid already
          // built on this record keeps showing it.
          if (this.record==null)
              this.record = new ANDARDBRecord(mainDB);
          this.record.copyFields(record);
        
      }
      /**
       * User interface construction
       * 
       */
     public JPanel getDisplayPanel()
     {
        // data panel
        if (epFieldsGrid==null)
        {
            // Built once and reused on later calls.
            epFieldsGrid = new EPFieldsGrid(1,getRecord());
        }
        return(epFieldsGrid.getPanel());
      }
}
