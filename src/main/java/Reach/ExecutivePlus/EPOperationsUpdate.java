package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARMessages;
import Andar.ANDARUpdateApp;

import Reach.Audit;
import Reach.EPOperations;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
//
// Update Program for EPOperations
//
//------------------------------------------------------------------------------

public class EPOperationsUpdate extends ANDARUpdateApp
{
   //------------------------
   // Panel variables
      //---------------------
      ANDARDBRecord keyRecord;
      protected EPOperationsGrid epOperationsGrid;   // The Grid variable
      protected ANDARDBRecord record;  // The selected record
      protected ANDARDB mainDB;
   //--

   //------------------------------------------------------------------------------------------
   // Constructor
   //------------------------------------------------------------------------------------------
   public EPOperationsUpdate ()
   {
      // With no key, getRecord starts from a blank record.
      this(null);
   }


   public EPOperationsUpdate (ANDARDBRecord keyRecord_)
   {
      this("Update Executive Plus Action", keyRecord_);
   }

   public EPOperationsUpdate (String title_, ANDARDBRecord keyRecord_)
   {
      super(title_);

      // A null keyRecord means performUpdate builds the key from the edited record at save time.
      keyRecord = keyRecord_;
      mainDB = new EPOperations();
      // mainDB must exist before this call, because getRecord looks up the record through it.
      record = getRecord(keyRecord_);

      setUpdatePanelScrollable(false);  // Put scroll bars on the update panel (true or false)
      showFrame();
   }

   /**
    * The record is loaded only once, and later calls return the cached record. If the key finds no
    * row, a blank record is used instead.
    */
   protected ANDARDBRecord getRecord(ANDARDBRecord keyRecord_)
   {
      //---------------------------------------------------------------------------
      // Load the record by key, or create a new one
      //---------------------------------------------------------------------------
      if(record == null)
      {
         // Get the record, if passed, otherwise create a new record
         if(keyRecord_ != null)
         {
            // To set Key fields to empty, get the unique key for the DB
            // and copy in the fields to chain
            ANDARDBRecord rec = mainDB.getUniqueKey();
            // Copying into the unique-key record leaves non-key fields empty, so chain looks the
            // row up by key alone.
            rec.copyFields(keyRecord_); // Copy in the fields to chain

            record = mainDB.chain(rec);
         }

         if(record == null)
         {
            record = new ANDARDBRecord(mainDB);
         }
      }

      return record;
   }

   public ANDARDBRecord getRecord()
   {
      return record;
   }


   public JPanel getUpdatePanel()
   {
      if(epOperationsGrid == null)
      {
         epOperationsGrid = new EPOperationsGrid(3, getRecord());
      }
      return epOperationsGrid.getPanel();
   }


   //-----------------------
   // Overridden methods
   //-----------------------
   public boolean performUpdate()
   {
      // epOperationsGrid is created in getUpdatePanel, so the panel must have been built before a
      // save.
      boolean rc = epOperationsGrid.validate(record);

      if (rc)
      {
         if (keyRecord == null)
         {
            // To set Key fields to empty, get the unique key for the DB
            // and copy in the fields to chain
            keyRecord = mainDB.getUniqueKey();
            keyRecord.copyFields(record);
         }

         Audit.setAuditFieldsForUpdate(record);

         // Update the Database
         if (mainDB.update(keyRecord, record) != 1)
         {
            // Anything other than exactly one updated row is reported, and keyRecord is left
            // unchanged.
            ANDARMessages.popupError("Unable to update entry", "UpdateFrame - error");
            rc = false;
         }
         else
         {
            // After a successful save the key follows the saved record, so a later save that
            // changed key fields still finds the row.
            keyRecord.copyFields(record);
         }
      }
      // False when validation or the database update fails.
      return rc;
   }
}
