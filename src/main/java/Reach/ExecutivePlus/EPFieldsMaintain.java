package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.ANDARSettings;

import Reach.EPComponents;
import Reach.EPFields;
import Reach.MaintenanceApp;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class EPFieldsMaintain extends MaintenanceApp
{
  EPComponents epComponents = new EPComponents();

  ANDARDBRecord epComponentRecord;

  AGrid headerGrid;

  ANDARDBRecord headerRec;

  /**
   * Creates new a Andar application
   * 
   * @param epComponentRecord
   *          the component whose fields are maintained
   * @param fieldName
   *          the field to pop up on startup
   */
  public EPFieldsMaintain(ANDARDBRecord epComponentRecord, String fieldName)
  {
    super(false);

    setApplicationTitle("Executive Plus Fields for - " + epComponentRecord.getFieldString(EPComponents.componentName).trim());
    this.epComponentRecord = epComponentRecord;
    // Permissions are set before the frame is shown.
    setButtonsAllowed(epComponentRecord);
    showFrame();
    popupField(fieldName);
  }

  private void setButtonsAllowed(ANDARDBRecord epComponentRecord)
  {
    setCancelAllowed(true);
    String compName = epComponentRecord.getFieldString(EPComponents.componentName).trim();
    // Any value of 1 or more allows display; bit 0x02 allows add, update and delete. E.g. 1 gives
    // display only, 3 gives everything, and (byte)0x82 = -126 gives changes without display.
    byte b = epComponents.getAuthorityByte(compName, epComponentRecord);
    if (b >= 1)
    {
      setDisplayAllowed(true);
    }
    else
    {
      setDisplayAllowed(false);
    }
    if ((b & 0x02) == 0x02)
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

  // doubles single quotes so the value can be used inside an SQL string literal
  private static String escapeSql(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Pop up a specific record on startup, selected by component name and field name.
   */
  private void popupField(String fieldName)
  {
    String componentName = epComponentRecord.getFieldString(EPComponents.componentName).trim();
    // Quotes are doubled in both values. Only the first matching row is opened; with no match
    // nothing opens.
    String SQL = "SELECT * FROM " + ANDARSettings.getSchema() + "EPFields WHERE componentName = '" + escapeSql(componentName) + "' AND fieldName = '" + escapeSql(fieldName) + "'";
    ANDARDB db = new ANDARDB();
    db.executeSQLQuery(SQL);
    ANDARDBRecord record = db.read();
    if (record != null)
    {
      new EPFieldsUpdate(record);
    }
  }

  // creates the subfile master database on first use
  protected ANDARDB getSFLMaster()
  {
    if (sflMaster == null)
    {
      // subfileRecordDeleted and getSQLSelect read sflMaster directly and rely on it having been
      // created here.
      sflMaster = new EPFields();
    }
    return (sflMaster);
  }

  EPFields epFields;

  /**
   * Returns the EPFields database, created on first use
   */
  protected EPFields getEPFields()
  {
    if (epFields == null)
    {
      epFields = new EPFields();
    }
    return (epFields);
  }

  public boolean isDBEventRecordRelevant(ANDARDBRecord eventRec)
  {
    // Only events for the same trimmed component name refresh this list.
    String rcdEventKey = eventRec.getFieldString(EPFields.componentName).trim();
    String componentKey = epComponentRecord.getFieldString(EPComponents.componentName).trim();
    return (componentKey.equals(rcdEventKey));
  }

  public ANDARDBRecord subfileRecordAdded(ANDARDBRecord eventRec)
  {
    return (eventRec);
  }

  public boolean subfileRecordUpdated(ANDARDBRecord rec, ANDARDBRecord myRec)
  {

    // Rows are matched by trimmed fieldName only.
    boolean match = rec.getFieldString(EPFields.fieldName).trim().equals(myRec.getFieldString(EPFields.fieldName).trim());
    if (match)
    {
      myRec.copyFields(rec);
    }
    return (match);
  }

  public boolean subfileRecordDeleted(ANDARDBRecord rec, ANDARDBRecord myRec)
  {

    // Two separate key records, so each keeps its own values; rows match when their unique key
    // fields are equal.
    ANDARDBRecord unique1 = sflMaster.getUniqueKey();
    ANDARDBRecord unique2 = sflMaster.getUniqueKey();
    unique1.copyFields(rec);
    unique2.copyFields(myRec);
    boolean match = unique1.equals(unique2);
    return (match);
  }

  // method generate the select component of the SQL Statement
  protected String getSQLSelect()
  {
    // The table is aliased "main".
    String SQLSelect = "SELECT * FROM " + ANDARSettings.getSchema(sflMaster.getDBName() + " main");
    return (SQLSelect);
  }

  // method generate the where component of the SQL Statement
  protected String getSQLWhere()
  {
    String componentName = epComponentRecord.getFieldString(EPComponents.componentName).trim();
    String SQLWhere = "componentName = '" + escapeSql(componentName) + "'";
    return (SQLWhere);
  }

  // method generate the order by component of the SQL Statement
  // return null if no order by is required
  protected String getSQLOrderBy()
  {
    return (null);
  }

  // method to add custom actions to the option menu panel
  public void addActions(JPanel optionsPanel, ANDARSFL andarsfl)
  {
  }

  // method to control the column fields displayed in the layout
  // must be a subfile subclass
  protected MaintenanceApp.ANDARDBRecordSubfile getLayoutExtended()
  {
    getSubfile().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    MaintenanceApp.ANDARDBRecordSubfile subfile = new MaintenanceApp.ANDARDBRecordSubfile(sflMaster);
    // Every column is hidden first, then the fields from componentName to findable, the audit
    // fields and the formatter fields are shown again.
    for (int i = 1; i <= subfile.getNumberOfFields(); i++)
    {
      subfile.getField(i).setHidden(true);
    }
    subfile.getField(EPFields.componentName).setHidden(false);
    subfile.getField(EPFields.fieldName).setHidden(false);
    subfile.getField(EPFields.columnHeader).setHidden(false);
    subfile.getField(EPFields.displayerComponent).setHidden(false);
    subfile.getField(EPFields.hidden).setHidden(false);
    subfile.getField(EPFields.dataFormatter).setHidden(false);
    subfile.getField(EPFields.sortable).setHidden(false);
    subfile.getField(EPFields.findable).setHidden(false);
    subfile.getField(EPFields.createDate).setHidden(false);
    subfile.getField(EPFields.createTime).setHidden(false);
    subfile.getField(EPFields.createUser).setHidden(false);
    subfile.getField(EPFields.lastChgDate).setHidden(false);
    subfile.getField(EPFields.lastChgTime).setHidden(false);
    subfile.getField(EPFields.lastChgUser).setHidden(false);
    // Sortable, Find filter
    subfile.getField(EPFields.sortable).setHidden(false);
    subfile.getField(EPFields.findable).setHidden(false);
    // Data formatter and field
    subfile.getField(EPFields.dataFormatter).setHidden(false);
    subfile.getField(EPFields.formatterField).setHidden(false);
    return (subfile);
  }

  public void reorderColumns(ANDARSFL sfl)
  {
    sfl.moveColumn(14, 6);
  }

  // add button method
  @Override
  public void performAdd()
  {
    new EPFieldsAdd(epComponentRecord.getFieldString(EPComponents.componentName).trim());
  }

  // update button method
  @Override
  public void performUpdate(ANDARDBRecord record)
  {
    new EPFieldsUpdate(record);
  }

  // display button method
  @Override
  public void performDisplay(ANDARDBRecord record)
  {
    new EPFieldsDisplay(record);
  }

  @Override
  public int performDelete(ANDARDBRecord record)
  {

    ANDARDBRecord uniqueKey = getEPFields().getUniqueKey();
    uniqueKey.copyFields(record);
    // epFields was created by getEPFields on the line above.
    return (epFields.delete(uniqueKey));
  }

  // this method is executed when a column header is clicked
  // colIndex is the index of the column clicked in the subfile
  public void columnHeaderClicked(int colIndex)
  {
    switch (colIndex)
    {
    // override for special handling of individual columns
    default:
      // Every column refuses sorting.
      cannotSortColumn("Maintenance");
    }
  }

  public ANDARDBRecord getHeaderRecord()
  {
    if (headerRec == null)
    {
    }
    return (headerRec);
  }

  public JPanel getHeaderPanel()
  {

    if (headerGrid == null && getHeaderRecord() != null)
    {
      headerGrid = new AGrid();
    }
    if (headerGrid == null)
    {
      return (null);
    }
    else
    {
      return (headerGrid.getPanel());
    }
  }
}
