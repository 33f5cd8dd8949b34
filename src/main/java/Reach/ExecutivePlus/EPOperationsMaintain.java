/*
 * Lists the EPOperations rows (the actions) that belong to one Executive Plus component in a
 * maintenance subfile, and opens add, update or display windows for them or deletes a row. The
 * component record given to the constructor drives the window title, the permissions taken from
 * its authority byte, the WHERE clause that filters rows, and the test for which database events
 * matter. Reported changes are matched to subfile rows by buttonName for updates and by unique key
 * for deletes. Sorting by column is refused, and a header panel appears only when a header record
 * exists.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.ANDARSettings;

import Reach.EPComponents;
import Reach.EPOperations;
import Reach.MaintenanceApp;

import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;

//------------------------------------------------------------------------------
//
// Maintenance Program for EPOperations
//
//------------------------------------------------------------------------------

public class EPOperationsMaintain extends MaintenanceApp
{
   //---------------------
   // Header variables
      AGrid headerGrid; ANDARDBRecord headerRec;
   //--

   //---------------------
   // Other variables
      EPComponents epComponents = new EPComponents();
      /**
       * Created lazily by getEPOperations and used by performDelete; it is a separate instance
       * from sflMaster, which getSFLMaster creates for the subfile.
       */
      EPOperations epOperations;
      /**
       * The component whose actions are listed; its trimmed componentName feeds the title, the SQL
       * filter, the event relevance test and the add window.
       */
      ANDARDBRecord epComponentRecord;
   //--

   //------------------------------------------------------------------------------------------
   // Constructor
   //------------------------------------------------------------------------------------------
   public EPOperationsMaintain (ANDARDBRecord epComponentRecord_)
   {
      super(false);

      // Stored first because getSQLWhere, isDBEventRecordRelevant and performAdd read this field
      // rather than the constructor argument.
      epComponentRecord = epComponentRecord_;

      setApplicationTitle("Executive Plus Actions for - " + epComponentRecord_.getFieldString(EPComponents.componentName).trim());
      setButtonsAllowed(epComponentRecord_);

      showFrame();
   }


   /**
    * Derives permissions from the component's authority byte: a value of 1 or more allows display,
    * and bit 0x02 allows add, update and delete together. For example, 0x01 gives display only,
    * 0x02 and 0x03 give display plus all three edits, and 0 gives none of them. Cancel is always
    * allowed.
    */
   private void setButtonsAllowed(ANDARDBRecord compRec)
   {
      setCancelAllowed(true);

      String name = compRec.getFieldString(EPComponents.componentName).trim();
      byte authorityByte = epComponents.getAuthorityByte(name, compRec);

      if(authorityByte >= 0x01)setDisplayAllowed(true);
      else setDisplayAllowed(false);

      if((authorityByte & 0x02) == 0x02)
      {
         setAddAllowed(true);
         setUpdateAllowed(true);
         setDeleteAllowed(true);
      }
      else
      {
         setAddAllowed(false);
         setUpdateAllowed(false);
         setDeleteAllowed(false);
      }
   }

   //------------------------------------------------------------------------------------------
   // Functional Information
   //------------------------------------------------------------------------------------------
   // Return the ANDARDB associated with the subfile
   protected ANDARDB getSFLMaster()
   {
      // Lazily creates the EPOperations database that the subfile reads from, and returns the same
      // instance on later calls.
      if(sflMaster == null)sflMaster = new EPOperations();
      return sflMaster;
   }

   protected EPOperations getEPOperations()
   {
      if(epOperations == null)epOperations = new EPOperations();
      return epOperations;
   }

   //------------------------------------------------------------------------------------------
   // More overrides
   //------------------------------------------------------------------------------------------
   public boolean isDBEventRecordRelevant(ANDARDBRecord record)
   {
      // A database event refreshes the subfile only when its record has the same trimmed
      // componentName as this window's component, so actions of other components are ignored.
      return epComponentRecord.getFieldString(EPComponents.componentName).trim().equals(
         record.getFieldString(EPOperations.componentName).trim());
   }


   public ANDARDBRecord subfileRecordAdded(ANDARDBRecord addedRecord)
   {
      return addedRecord;
   }


   public boolean subfileRecordUpdated(ANDARDBRecord updatedRecord, ANDARDBRecord sflRec)
   {
      // Rows are matched on trimmed buttonName alone; on a match the subfile row takes every field
      // of the updated record and true is returned.
      boolean matched = updatedRecord.getFieldString(EPOperations.buttonName).trim().equals(
         sflRec.getFieldString(EPOperations.buttonName).trim());

      if(matched)sflRec.copyFields(updatedRecord);

      return matched;
   }


   public boolean subfileRecordDeleted(ANDARDBRecord updatedRecord, ANDARDBRecord sflRec)
   {
      // Both records are reduced to the table's unique key fields before they are compared, so a
      // deleted record matches its subfile row even if non-key fields differ.
      ANDARDBRecord rec1 = sflMaster.getUniqueKey();
      ANDARDBRecord rec2 = sflMaster.getUniqueKey();

      rec1.copyFields(updatedRecord);
      rec2.copyFields(sflRec);

      return rec1.equals(rec2);
   }


   //------------------------------------------------------------------------------------------
   // Define the SQL
   //------------------------------------------------------------------------------------------
   protected String getSQLSelect()
   {
      return "SELECT * FROM " + ANDARSettings.getSchema(sflMaster.getDBName() + " main");
   }


   /**
    * Restricts rows to the current component; single quotes in the name are doubled, so a name
    * such as O'Neil stays inside the SQL string literal.
    */
   protected String getSQLWhere()
   {
      // Select records for the Executive Plus Component
      return "componentName = '" + epComponentRecord.getFieldString(EPComponents.componentName).trim().replace("'", "''") + "'";
   }


   protected String getSQLOrderBy()
   {
      // No explicit ordering
      return null;
   }

   //------------------------------------------------------------------------------------------
   // Define the List of database columns to use in the subfile
   //------------------------------------------------------------------------------------------
   protected MaintenanceApp.ANDARDBRecordSubfile getLayoutExtended()
   {
      // Starts from the full record layout of the master database and only renames two column
      // headings.
      MaintenanceApp.ANDARDBRecordSubfile subfile = new MaintenanceApp.ANDARDBRecordSubfile(sflMaster);
   
      subfile.getField(EPOperations.doubleClick).setHeading("Double Click");
      subfile.getField(EPOperations.recordSelected).setHeading("Requires Selection");
   
   
      return subfile;
   }
   
   
   public List<String> getColumnList()
   {
      return Arrays.asList(new String[] {
         "componentName",
         "buttonName",
         "iconName",
         "operationComponent",
         "actionType",
         "FieldName",
         "doubleClick",
         "recordSelected"});
   }

   //------------------------------------------------------------------------------------------
   // Operation Panel Methods
   //------------------------------------------------------------------------------------------
   public void performAdd()
   {
      // Instantiate the add application
      new EPOperationsAdd(epComponentRecord.getFieldString(EPComponents.componentName).trim());
   }


   public void performUpdate(ANDARDBRecord updateRecord)
   {
      // Instantiate the update application
      new EPOperationsUpdate(updateRecord);
   }


   public void performDisplay(ANDARDBRecord displayRecord)
   {
      // Instantiate the display application
      new EPOperationsDisplay(displayRecord);
   }


   public int performDelete(ANDARDBRecord deleteRecord)
   {
      // The key record comes from getEPOperations, which also creates the epOperations field that
      // the next line uses; the returned count comes straight from the delete call.
      ANDARDBRecord rec = getEPOperations().getUniqueKey();
      rec.copyFields(deleteRecord);

      return epOperations.delete(rec);
   }

   //------------------------------------------------------------------------------------------
   // Set the order of the columns.
   //------------------------------------------------------------------------------------------
   public void reorderColumns(ANDARSFL subfile)
   {
      // set the order of columns
      setColumnsOrder();
   }


   //------------------------------------------------------------------------------------------
   // Allow a particular column to be sorted
   //------------------------------------------------------------------------------------------
   public void columnHeaderClicked(int columnNbr)
   {
      // Every column number falls to the default branch, so sorting is refused for all columns.
      switch (columnNbr)
      {
         default:
            // Disallow any sorting
            cannotSortColumn("Maintenance");
            break;
      }
   }


   //------------------------------------------------------------------------------------------
   // Display an optional Header Panel above the subfile
   //------------------------------------------------------------------------------------------

   //---------------------
   // Get the record associated with the header panel.
   //---------------------
   public ANDARDBRecord getHeaderRecord()
   {
      // While headerRec is null, getHeaderPanel builds no grid and returns null, so no header
      // panel appears above the subfile.
      if(headerRec == null)
      {
         // No header record is set
      }
      return headerRec;
   }

   //---------------------
   // Get the Grid Panel to go in the NORTH section of the application.
   //---------------------
   public JPanel getHeaderPanel()
   {
      //---------
      // Create the features of the Header Grid Panel
      if(headerGrid == null && getHeaderRecord() != null)
      {
         // The grid is created once and then reused, and only when a header record exists.
         headerGrid = new AGrid();
      }

      if(headerGrid == null)return null;
      return headerGrid.getPanel();  // Return the grid panel to the calling program
   }
}
