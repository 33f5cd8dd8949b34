/*
 * Builds the form that displays or edits one EPFields record. The constructor first runs the
 * component's query to learn its result columns. It then lays out the rows, filling the field name
 * list from those columns and pruning the formatter choices. Finally it sets which fields are
 * enabled. A listener on the record repeats the enabling whenever the displayer component or data
 * formatter changes, so the formatter field and table number follow the user's choices. The helper
 * methods share the record, the result record and the two panel fields kept for later enabling.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARSeparator;
import Andar.AndarComboBox;
import Andar.Andar_2;
import Andar.PanelField;

import Reach.Audit;
import Reach.EPComponents;
import Reach.EPFields;
import Reach.TableChoiceBox;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.sql.SQLException;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class EPFieldsGrid extends AGrid
{

  protected ANDARDBRecord record;
  private ANDARDBRecord epComponentRec;
  private EPComponents epComponents;
  private ANDARDBRecord resultRec;
  PanelField pfTableNumber;
  private PanelField pfFormatterField;

  public EPFieldsGrid(int viewMode, ANDARDBRecord record)
  {
    super(true, viewMode);
    this.record = record;
    // Must run before buildGrid, because the field name list is filled from resultRec.
    setResultRecord();
    buildGrid(record);
    // pfTableNumber only exists once buildGrid has added it.
    setTableNumberField();
    record.addDBRecordChangeListener(new RecordChangeListener());
  }

  /**
   * Runs the component's query for a single row so its column names can be offered as field names.
   */
  private void setResultRecord()
  {
    epComponents = new EPComponents();
    // If the component is not found, resultRec stays null and the field name box is left editable
    // with no list.
    epComponentRec = epComponents.chain(record.getString(EPFields.componentName));
    if (epComponentRec == null)
      return;
    String select = ComponentOperationFactory.getComponent(epComponentRec, null,null,0).getParsedSQL(true);
    ANDARDB db = new ANDARDB();
    // Only the column names are needed, so a single row is enough.
    db.setMaxRows(1);
    try
    {
      db.tryExecuteSQLQuery(select);
      resultRec = new ANDARDBRecord(db);
    }
    catch (SQLException e)
    {
      // On failure resultRec stays null, and the form still builds with free-typed field names.
      ANDARDB.printQuery("Result Record cannot be calculated, please add field names manually", select);
    }
    finally
    {
      // The connection is freed whether the query worked or not.
      db.free();
    }
  }

  class RecordChangeListener implements ANDARDBRecordChangeListener
  {
    @Override
    public void recordChanged(ANDARDBRecordChangeEvent event)
    {
      int fieldNumber = event.getFieldNumber();
      if (fieldNumber == EPFields.displayerComponent)
      {
        setTableNumberField();
      }
      // Both fields decide whether the formatter field is used, so a change to either re-runs the
      // enabling.
      if (fieldNumber == EPFields.dataFormatter || fieldNumber == EPFields.displayerComponent)
      {
        // test for tableM and format field
        setEnabledFields(event.getRecord());
      }
    }
  }

  private void setEnabledFields(ANDARDBRecord rec)
  {
    String dataFormatter = rec.getString(EPFields.dataFormatter);
    String componentType = rec.getString(EPFields.displayerComponent);
    // For example, a formatter of "*FormatField" or a displayer of "AccountName" enables the
    // formatter field; any other pair disables it and leaves its list as it was.
    boolean setEnabled = ("*FormatField".equals(dataFormatter) || componentType.equals("AccountName"));
    pfFormatterField.setEnabled(setEnabled);
    if (setEnabled)
      reloadFields(rec);
    setTableNumberField();
  }

  private void reloadFields(ANDARDBRecord rec)
  {
    AndarComboBox dataComp = (AndarComboBox)pfFormatterField.getDataComponent();
    // The combo's query holds an &1 placeholder for the component name, quoted with doubled single
    // quotes so a name like O'Neil becomes O''Neil.
    String newQry = dataComp.getQuery().replace("&1", escapeSql(rec.getString(EPFields.componentName)));
    String formatterField = rec.getString(EPFields.formatterField);
    dataComp.reload(newQry);
    // Reloading replaces the list, so the stored value is selected again.
    dataComp.setSelectedItem(formatterField);
  }

  private void setTableNumberField()
  {
    // The stored value may carry padding, so it is trimmed before being compared with "TableList".
    boolean setEnabled = "TableList".equals(record.getFieldString(EPFields.displayerComponent).trim());
    pfTableNumber.setEnabled(setEnabled);
  }

  @Override
  public boolean validate(ANDARDBRecord rec)
  {
    // Every record is accepted.
    return true;
  }

  // doubles single quotes so the value can be used inside an SQL string literal
  private static String escapeSql(String value)
  {
    return value == null ? null : value.replace("'", "''");
  }

  private void reloadFields(Component comp, String fieldname)
  {
    if (!(comp instanceof AndarComboBox))
      return;
    AndarComboBox combo = (AndarComboBox)comp;
    // Made editable before the resultRec check, so a name can be typed even when no list can be
    // built.
    combo.setEditable(true);
    if (resultRec == null)
      return;
    // The current name comes first so it stays selectable even if it is not a result column; with
    // name "amt" and columns A and B this gives SELECT 'amt' as fieldName UNION SELECT 'A' UNION
    // SELECT 'B' ORDER BY fieldName, and UNION drops a duplicate.
    StringBuilder buf = new StringBuilder("SELECT '" + escapeSql(fieldname) + "' as fieldName");
    for (int i = 1; i <= resultRec.getNumberOfFields(); i++)
    {
      ANDARDBField field = resultRec.getField(i);
      buf.append(" UNION SELECT '" + escapeSql(field.getFieldName()) + "'");
    }
    buf.append(" ORDER BY fieldName");
    combo.reload(buf.toString());
  }

  @Override
  protected void buildGrid(ANDARDBRecord record)
  {
    setCheckBoxOnLeft(false);
    setRadioOnLeft(false);
    addField(record, EPFields.componentName, false, 0, -1, 1);
    nextRow();
    PanelField fieldName = addField(record, EPFields.fieldName);
    String fel = record.getString(EPFields.fieldName);
    reloadFields(fieldName.getDataComponent(), fel);
    // Reloading the list can change the selection, so the record's value is written back.
    record.setField(EPFields.fieldName, fel); //reset so the field is left.
    nextRow();
    addFieldStretchFillRow(record, EPFields.columnHeader);
    nextRow();
    addFieldStretchFillRow(record, EPFields.columnTooltip);
    nextRow();
    Component comp = addField(record, EPFields.displayerComponent).getDataComponent();
    if (comp instanceof TableChoiceBox)
    {
      TableChoiceBox tcb = (TableChoiceBox)comp;
      if (tcb.getTableNumber() == 524)
      {
        tcb.removeEntry("Annotation");
      }
    }
    nextRow();
    TableChoiceBox formatter = (TableChoiceBox)addField(record, EPFields.dataFormatter).getDataComponent();
    String dataForm = record.getString(EPFields.dataFormatter);
    // The TableM entries stay only when already stored, so existing records still show them but
    // new choices cannot pick them.
    if (!dataForm.equals("TableM Abbrev"))
      formatter.removeEntry("TableM Abbrev");
    if (!dataForm.equals("TableM Desc"))
      formatter.removeEntry("TableM Desc");
    nextRow();
    pfFormatterField = addField(record, EPFields.formatterField);
    reloadFields(record);
    nextRow();
    pfTableNumber = addField(record, EPFields.tableMasterNumber);
    nextRow();
    addField(record, EPFields.hidden);
    nextRow();
    addField(record, EPFields.sortable);
    nextRow();
    boolean migLicensed = Andar_2.isMIGLicensed();
    if (!migLicensed)
    {
      // Without the license a blue notice is shown and the filter fields below are disabled.
      ANDARSeparator mi = new ANDARSeparator("An MIG license is required to use filters")
      {
        @Override
        protected Color getLabelColor()
        {
          return Color.BLUE;
        }
      };
      mi.setForeground(Color.BLUE);
      addCompStretchFillRow(mi);
      nextRow();
    }
    PanelField findable = addField(record, EPFields.findable);
    // A 7-pixel gap separates findable from the filter name on the same row.
    appendComp((JComponent)Box.createRigidArea(new Dimension(7, 1)));
    PanelField filterName = appendField(record, EPFields.filterName);
    if (!migLicensed)
    {
      findable.setEnabled(false);
      filterName.setEnabled(false);
    }
    if (defaultShowAudit())
    {
      JPanel auditPanel = Audit.getAuditPanel(record);
      if (auditPanel != null)
      {
        gotoLastRow();
        addCompStretchFillRow(auditPanel);
        nextRow();
      }
    }
    // Runs last, when the formatter and table number panel fields both exist.
    setEnabledFields(record);
  }
}
