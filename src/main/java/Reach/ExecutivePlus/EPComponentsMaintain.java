/*
 * Builds the Swing grid that lists Executive Plus component records, either for maintenance (panel
 * type 3) or as a modal picker (panel type 6). Rows come from a query builder that wraps the
 * joined query from getSQLSelect in a derived table named res, so filters and sorts can use
 * computed columns. Each row selection recomputes an authority byte through
 * EPComponents.getAuthorityByte and uses it to set the action buttons and the update, display and
 * delete permissions. Double-clicks and buttons open the dialogs for that row, or store it as the
 * picked record and close the window. A delete also removes the component's EPFields, EPOperations
 * and SSAuthority rows. The buttons must exist before recordSelected runs, because it calls them
 * directly.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARSFL;
import Andar.ANDARSFLEvent;
import Andar.ANDARSettings;
import Andar.FilterQueryBuilder;
import Andar.QueryBuilder;
import Andar.TableFieldWithHeaderFilter;
import Andar.TextFieldFilter;

import Reach.EPComponents;
import Reach.MaintenanceApp;
import Reach.Security.SSAuthorityMaintenance;
import Reach.Security.SSCheckAuthority;
import Reach.Security.SSSetCategory;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EPComponentsMaintain extends MaintenanceApp

{

	private static final long serialVersionUID = 1L;
	AGrid headerGrid;
	ANDARDBRecord headerRec;
	public static final int fhComponentName = 1;
	public static final int fhComponentType = 2;
	public static final int fhComponentContext = 3;

	/**
	 * Query builder that treats the output of getSQLSelect as a derived table aliased res, so
	 * ordering and filters can use joined or computed columns such as abbrevType or sortText.
	 */
	private class ProcessQueryBuilder extends FilterQueryBuilder {

		public void buildSelectClause() {
			// The result is "SELECT res.* FROM (<getSQLSelect()>) as res ", with the inner query
			// kept unchanged.
			selectClause = "SELECT res.* FROM (";
			selectClause += getSQLSelect();
			selectClause += " ) as res ";
		}

		@Override
		public List<String> getBaseWhereClauseList() {
			return null;
		}

		@Override
		public String getDefaultTableAlias() {
			// The trailing dot is part of the alias, so it is used as a prefix directly in front
			// of column names.
			return "res.";
		}

		public List<String> getDefaultOrderClauseList() {
			// Default order starts with the component name, then type, context and attribute, and
			// ends with the computed sortText column.
			return Arrays.asList("res.componentName", "res.componentType", "res.componentContext", "res.componentAttribute",
					"res.componentHeaderTitle", "res.createDate", "res.createTime", "res.createUser", "res.lastChgDate", "res.lastChgTime",
					"res.lastChgUser", "res.abbrevType", "res.descType", "res.abbrevContext", "res.descContext", "res.abbrevAtt", "res.descAtt",
					"res.sortText");
		}

	}

	@Override
	public ANDARDB getDatabaseLoader() {
		// Loads through the lazily created subfile master, not through the epComponents instance
		// used for deletes and authority checks.
		return getSFLMaster();
	}

	@Override
	public String getFilterType() {
		return "";
	}

	@Override
	public QueryBuilder createQueryBuilder() {
		return new ProcessQueryBuilder();
	}

	@Override
	public void columnHeaderClicked(int n) {
		// Column index n is passed straight to the base sort.
		sortByColumn(n);
	}

	@Override
	public List<String> getColumnList() {
		// The order of this list sets the grid columns; the joined abbreviation and description
		// columns are not shown even though the query returns them.
		return Arrays.asList(

				"componentName", "componentType", "componentContext", "componentAttribute", "componentText", "componentHeaderTitle",
				"createDate", "createTime", "createUser", "lastChgDate", "lastChgTime", "lastChgUser");
	}

	@Override
	public void reorderColumns(ANDARSFL sfl) {
		// The given subfile is not used; the base class column order is applied.
		setColumnsOrder();
	}

	public boolean hasFilteredHeaders() {
		return true;
	}

	@Override
	public void loadSubfile() {
		load();
	}

	/**
	 * Last event passed to recordSelected; the button listeners read the selected row from it, so
	 * they expect a row selection to have happened first.
	 */
	private ANDARSFLEvent selectionEvent = null;
	/**
	 * Only the value 6 is tested, so any other value gets the maintenance behaviour.
	 */
	private int panelType = 3; // 6 = Selection Mode;
	/**
	 * Record handed back to the caller in selection mode through getSelectedEPCRecord; closed()
	 * sets it back to null.
	 */
	private ANDARDBRecord selectedEPCRecord = null;
	protected ActionButtonItem previewButtonItem;
	protected ActionButtonItem editButtonItem;
	protected ActionButtonItem fieldsButtonItem;
	protected ActionButtonItem actionsButtonItem;
	protected ActionButtonItem copyButtonItem;
	protected ActionButtonItem exportXMLButtonItem;
	protected ActionButtonItem importXMLButtonItem;
	protected ActionButtonItem selectButtonItem;
	protected ActionButtonItem authorityButtonItem;

	/**
	 * Recomputed on each selection; the code treats any value of 1 or more as view, bit 2 as
	 * update and bit 8 as delete, so 3 allows view and update but not delete, and 9 allows view
	 * and delete.
	 */
	private byte authorityByte = 0; // Access level based on user's authorization
	/**
	 * These five values are the arguments passed to SSAuthorityMaintenance by authorityListener.
	 */
	private String selectedCategory = SSSetCategory.executivePlusCategory;
	private String selectedObject = " ";
	private String categoryKey1 = " ";
	private String categoryKey2 = " ";
	private String categoryKey3 = " ";

	/**
	 * True only when addActions created the Authority button, so code that enables or disables
	 * that button checks this first.
	 */
	private boolean authorityButtonValid = false;
	/**
	 * Set only by the boolean selection-mode constructor; lets a row be picked even when its
	 * authority byte is 0.
	 */
	private boolean securitySelection = false;
	EPComponents epComponents = null;

	public EPComponentsMaintain() {
		this(false);
	}

	public EPComponentsMaintain(boolean embedded) {
		// Delegates with panel type 3, so the no-argument and one-argument constructors both open
		// in maintenance mode.
		this(embedded, 3); // 3 = maintenance mode; 6= selection mode
	}

	public EPComponentsMaintain(boolean embedded, int panelType) {
		super(embedded);
		this.panelType = panelType;
		// setUp runs before showFrame so that the title, modality and permissions are already set
		// when the frame is built.
		setUp();
		showFrame();
	}

	// Selection mode that allows selecting regardless of the user's authority
	public EPComponentsMaintain(boolean embedded, boolean selectionMode)
	{
		// The value of selectionMode is not read; this constructor always uses panel type 6 and
		// turns on securitySelection.
		super(embedded);
		this.panelType = 6;
		this.securitySelection = true;
		setUp();
		showFrame();
	}

	protected void initdb() {
		// Called first in setUp; this instance serves deletes and authority lookups.
		epComponents = new EPComponents();
	}

	private void setUp() {
		initdb();
		setCancelAllowed(true); // Allows cancel button

		// In maintenance mode Add starts disabled and is enabled only for a special add level of 1
		// or more; the same stored level later decides whether Import is enabled in addActions.
		if (panelType != 6) {
			setAddAllowed(false); // only allowed with special add authority
			autoritySpecialAdd = checkSpecialAddAuthority();
			if (autoritySpecialAdd >= 1) {
				setAddAllowed(true);
			}

			setApplicationTitle("Executive Plus Component Maintenance");

		} else {
			// Selection mode turns off every maintenance operation and makes the window modal so
			// that the caller waits for the pick.
			setApplicationTitle("Executive Plus Component Selection");
			super.setUpdateAllowed(false);
			super.setAddAllowed(false);
			super.setDeleteAllowed(false);
			super.setDisplayAllowed(false);
			super.setSelectAllowed(false);
			this.setModal(true);
		}
	}

	protected byte checkSpecialAddAuthority() {
		// The access level comes from the "Special" category with key "Add EPC".
		return SSCheckAuthority.getAccessLevel("Special", "Add EPC");
	}

	@Override
	public void addDBListeners() {
		super.addDBListeners();
	}

	@Override
	public void removeDBListeners() {

		super.removeDBListeners();
	}

	protected ANDARDB getSFLMaster() {
		// Created on first use; getSQLSelect, getLayoutExtended and subfileRecordDeleted read
		// sflMaster directly rather than through this method.
		if (this.sflMaster == null) {
			sflMaster = new EPComponents();
		}
		return sflMaster;
	}

	protected EPComponents getEPComponents() {
		return epComponents;
	}

	@Override
	public boolean isDBEventRecordRelevant(ANDARDBRecord dbEventRecord) {
		// Every database event is passed on for matching against the grid rows.
		return true; // everything is relevant as records will always be added
						// to grid
	}

	@Override
	public ANDARDBRecord subfileRecordAdded(ANDARDBRecord dbRecord) {
		// A new database record is placed in the grid as it is, without re-reading it.
		return dbRecord;
	}

	// fires when table in database is changed
	@Override
	public boolean subfileRecordUpdated(ANDARDBRecord dbEventRecord, ANDARDBRecord sfl_record) {
		// Only componentName is compared, after trimming both sides, so "ABC " and "ABC" count as
		// the same row.
		ANDARDBRecord primaryKey = dbEventRecord; // Get Keys from the DBEvent
													// Record
		boolean key_matches = (primaryKey.getFieldString(EPComponents.componentName).trim().compareTo(
				sfl_record.getFieldString(EPComponents.componentName).trim()) == 0);
		if (key_matches) {

			EPComponents components = new EPComponents();

			// Re-reads the full record from the database; if chain returns null the row keeps its
			// old values, but the method still reports a match.
			ANDARDBRecord r = components.chain(dbEventRecord);

			if (r != null) {
				// Sets changes on subfile
				sfl_record.copyFields(r);
			}
		}
		return key_matches; // true when the subfile record matches the event record
	}

	@Override
	public boolean subfileRecordDeleted(ANDARDBRecord dbEventRecord, ANDARDBRecord sflRecord) {
		// Two key records built from the master are filled from the event record and the grid row,
		// so only the unique-key fields decide whether the row is the deleted one.
		ANDARDBRecord kRec = sflMaster.getUniqueKey();
		ANDARDBRecord sflKRec = sflMaster.getUniqueKey();

		kRec.copyFields(dbEventRecord);
		sflKRec.copyFields(sflRecord);
		return kRec.equals(sflKRec);
	}

	protected String getSQLSelect() {
		// The main table is left-joined three times to TableMaster (table numbers 520, 521 and 3);
		// isNull falls back to the raw code, so a type with no table entry shows its own code as
		// both abbreviation and description. sortText is componentText cast to varchar(50) so that
		// the text can be sorted.
		return "SELECT main.*, cast(componentText as varchar(50)) sortText, " + " isNull(tType.abbrev, main.componentType) abbrevType, isNull(tType.description, main.componentType) descType, "
				+ " isNull(tContext.abbrev, main.componentContext) abbrevContext, isNull(tContext.description, main.componentContext) descContext, "
				+ " isNull(tAtt.abbrev, main.componentAttribute) abbrevAtt, isNull(tAtt.description, main.componentAttribute) descAtt "
				+ " FROM " + ANDARSettings.getSchema(sflMaster.getDBName() + " main LEFT OUTER JOIN " + ANDARSettings.getSchema("TableMaster tType ")
				+ " ON tType.tableNumber = 520 and tType.tableEntry = main.componentType " + " LEFT OUTER JOIN "
				+ ANDARSettings.getSchema("TableMaster tContext ")
				+ " ON tContext.tableNumber = 521 and tContext.tableEntry = main.componentContext " + " LEFT OUTER JOIN "
				+ ANDARSettings.getSchema("TableMaster tAtt ") + " ON tAtt.tableNumber = 3 and tAtt.tableEntry = main.componentAttribute ");
	}

	protected String getSQLWhere() {
		return null;
	}

	protected String getSQLOrderBy() {
		return null;
	}

	/* Filter Code */

	protected ANDARDBRecordSubfile getLayoutExtended() {
		// Builds the grid layout from the master record and marks which columns can be filtered
		// and sorted.
		ANDARDBRecordSubfile layout = new ANDARDBRecordSubfile(sflMaster);

		ANDARDBField field = layout.getField(EPComponents.componentName);
		field.setFilterable(true);
		field.setSortable(true);

		field = layout.getField(EPComponents.componentType);
		// Maps the type code column to the abbreviation and description columns from table 520 for
		// display.
		setTableLabelViewListener(520, "componentType", "res.abbrevType", "res.descType");
		// Type and context use a table-backed header filter, while attribute further down only
		// gets the generic filter.
		field.setFilter(new TableFieldWithHeaderFilter(520));
		field.setSortable(true);

		field = layout.getField(EPComponents.componentContext);
		setTableLabelViewListener(521, "componentContext", "res.abbrevContext", "res.descContext");
		field.setFilter(new TableFieldWithHeaderFilter(521));
		field.setSortable(true);

		field = layout.getField(EPComponents.componentAttribute);
		setTableLabelViewListener(3, "componentAttribute", "res.abbrevAtt", "res.descAtt");
		field.setFilterable(true);
		field.setSortable(true);

		field = layout.getField(EPComponents.componentText);
		// The text filter takes the value 50, and sorting uses res.sortText, the cast column,
		// instead of the text field itself.
		field.setFilter(new TextFieldFilter(50));
		field.setSortable("res.sortText");

		field = layout.getField(EPComponents.componentHeaderTitle);
		field.setFilterable(true);
		field.setSortable(true);

		field = layout.getField(EPComponents.createDate);
		field.setFilterable(true);
		field.setSortable(true);

		field = layout.getField(EPComponents.createTime);
		// Create and change times can be sorted but have no filter.
		field.setSortable(true);

		field = layout.getField(EPComponents.createUser);
		field.setFilterable(true);
		field.setSortable(true);

		field = layout.getField(EPComponents.lastChgDate);
		field.setFilterable(true);
		field.setSortable(true);

		field = layout.getField(EPComponents.lastChgTime);
		field.setSortable(true);

		field = layout.getField(EPComponents.lastChgUser);
		field.setFilterable(true);
		field.setSortable(true);

		return layout;
	}

	public JPanel getHeaderPanel() {
		// Puts Name, Type and Context filter components in a titled "Select" box, laid out as a
		// two-column label and field grid.
		JPanel ret = new JPanel(new FlowLayout());

		JPanel panel = new JPanel(new FlowLayout());
		panel.setBorder(BorderFactory.createTitledBorder("Select"));
		AGrid grid = new AGrid(true, 2, panel);
		grid.addComp(new JLabel("Name"));
		grid.addComp(getFilterComponentForHeader("componentName"));
		grid.nextRow();
		grid.addComp(new JLabel("Type"));
		grid.addComp(getFilterComponentForHeader("componentType"));
		grid.nextRow();
		grid.addComp(new JLabel("Context"));
		grid.addComp(getFilterComponentForHeader("componentContext"));
		ret.add(panel);

		return ret;
	}

	public void performAdd() {
		// Opens the add dialog; nothing is returned to this grid.
		new EPComponentsAdd();

	}

	public void performUpdate(ANDARDBRecord selectedRecord) {
		new EPComponentsUpdate(selectedRecord);

	}

	public void performDisplay(ANDARDBRecord selectedRecord) {
		new EPComponentsDisplay(selectedRecord);
	}

	public int performDelete(ANDARDBRecord selectedRecord) {
		// Deletes by unique key and returns the count from delete; the related rows are removed
		// only when exactly one component row was deleted.
		int nRet = 0;
		ANDARDBRecord key = getEPComponents().getUniqueKey();
		key.copyFields(selectedRecord);
		nRet = epComponents.delete(key);

		if (nRet == 1) {
			// Remove the component's fields, operations and authority entries
			String componentName = selectedRecord.getString(EPComponents.componentName);
			// single quotes are doubled for the SQL string literal
			String sqlName = componentName == null ? null : componentName.replace("'", "''");
			// Schema prefix placed in front of each table name in the three DELETE statements.
			String schema = ANDARSettings.getSchema();
			ANDARDB db = new ANDARDB();
			db.executeSQL("DELETE " + schema + "EPFields WHERE componentName = '" + sqlName + "'");
			db.executeSQL("DELETE " + schema + "EPOperations WHERE componentName = '" + sqlName + "'");

			db.executeSQL(
					"DELETE " + schema + "SSAuthority WHERE category = 'EPComponent' AND categoryKey1 = '" + sqlName + "'");

		}
		return nRet;
	}

	public void addActions(JPanel actionsPanel, ANDARSFL sfl) {
		// Selection mode gets only a Select button, enabled when a row is selected, and skips all
		// maintenance buttons.
		if (panelType == 6) {
			selectButtonItem = new ActionButtonItem(this, "Select", selectListener, actionsPanel, sfl);
			selectButtonItem.addSelectionList(enabledOnSelectionList, false);
			return;
		}

		previewButtonItem = new ActionButtonItem(this, "Preview", "ViewMessage16", previewListener, actionsPanel, sfl);
		previewButtonItem.addSelectionList(enabledOnSelectionList, false);
		editButtonItem = new ActionButtonItem(this, "Edit", "ViewMessage16", editListener, actionsPanel, sfl);
		editButtonItem.addSelectionList(enabledOnSelectionList, false);
		fieldsButtonItem = new ActionButtonItem(this, "Fields", "/Reach/Images/CheckRadio16.gif", fieldsListener, actionsPanel, sfl);
		fieldsButtonItem.addSelectionList(enabledOnSelectionList, false);
		actionsButtonItem = new ActionButtonItem(this, "Actions", "/Reach/Images/arrowleftup.png", actionsListener, actionsPanel, sfl);
		actionsButtonItem.addSelectionList(enabledOnSelectionList, false);
		copyButtonItem = new ActionButtonItem(this, "Copy", "Copy16", copyListener, actionsPanel, sfl);
		copyButtonItem.addSelectionList(enabledOnSelectionList, false);
		importXMLButtonItem = new ActionButtonItem(this, "Import", "Copy16", importXMLListener, actionsPanel, sfl);
		// Import is enabled by the special add authority stored in setUp and does not depend on a
		// row selection.
		importXMLButtonItem.setEnabled(autoritySpecialAdd >= 1);
		exportXMLButtonItem = new ActionButtonItem(this, "Export", "Copy16", exportXMLListener, actionsPanel, sfl);
		exportXMLButtonItem.addSelectionList(enabledOnSelectionList, false);

		// The Authority button is created only for security admins, which is why
		// authorityButtonValid guards every later use of it.
		if (this.hasAdminAuthority()) {
			this.authorityButtonValid = true;
			authorityButtonItem = new ActionButtonItem(this, "Authority", "/Reach/Images/SS16.gif", authorityListener, actionsPanel, sfl);
			authorityButtonItem.addSelectionList(enabledOnSelectionList, false);
		}

	}

	protected boolean hasAdminAuthority() {
		return SSCheckAuthority.securityAdmin();
	}

	@Override
	public void recordDoubleClicked(ANDARSFLEvent l) {
		ANDARDBRecord db_record = l.getSelectedRecord();

		// In selection mode a double-click either refuses with a message or stores the row and
		// disposes the window, as the Select button does.
		if (panelType == 6) { // Selection Mode

			if (db_record != null) {
				if (!(this.authorityByte >= 1) && !this.securitySelection) {
					selectButtonItem.setEnabled(false);
					JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(),
							"You are not authorized to View or Select component name" + "\n" + "\""
									+ db_record.getFieldString(EPComponents.componentName).trim() + "\".",
							"Authority Error", JOptionPane.ERROR_MESSAGE);
				} else {
					selectedEPCRecord = db_record;
					Window w = getWindow();
					if (w != null) {
						w.dispose();
					}
				}

			}
			return;
		}

		// Maintenance Mode

		if (((this.authorityByte & 2) == 2) && this.isUpdateAllowed()) {
			performUpdate(db_record);

		} else if (this.authorityByte >= 1) {
			performDisplay(db_record);
		} else {

			JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(),
					"You are not authorized to View or Update component name" + "\n" + "\""
							+ db_record.getFieldString(EPComponents.componentName).trim() + "\".",
					"Authority Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	@Override
	public void recordSelected(ANDARSFLEvent l) {
		// Stored so that the button listeners can read the selected rows later.
		this.selectionEvent = l;

		ANDARDBRecord db_record = l.getSelectedRecord();
	
		this.authorityByte = this.checkEPComponentAuthority(db_record);

		// All three permissions are turned off first so that nothing remains from the previous
		// row; the branches below turn them back on.
		this.setDisplayAllowed(false);
		this.setUpdateAllowed(false);
		this.setDeleteAllowed(false);

		if (db_record != null) {
			// In maintenance mode, a name containing a single quote gets at most Copy, Display and
			// Delete, as far as the user's authority allows. The early return also skips the
			// channel selection event below.
			if (panelType != 6 && db_record.getString(EPComponents.componentName).contains("'")) {

				previewButtonItem.setEnabled(false);
				editButtonItem.setEnabled(false);
				fieldsButtonItem.setEnabled(false);
				actionsButtonItem.setEnabled(false);
				exportXMLButtonItem.setEnabled(false);
				if (this.authorityButtonValid) {
					authorityButtonItem.setEnabled(false);
				}
				copyButtonItem.setEnabled(this.authorityByte >= 1);
				this.setDisplayAllowed(this.authorityByte >= 1);
				this.setDeleteAllowed((this.authorityByte & 8) == 8);
				return;
			}
		}

		// Every button is disabled before being re-enabled for the new row, so a row with
		// authority byte 0 leaves all of them off.
		if (panelType == 6) { // Selection Mode
			selectButtonItem.setEnabled(false);
		} else // Maintenance Mode
		{
			previewButtonItem.setEnabled(false);
			editButtonItem.setEnabled(false);
			fieldsButtonItem.setEnabled(false);
			actionsButtonItem.setEnabled(false);
			copyButtonItem.setEnabled(false);
			exportXMLButtonItem.setEnabled(false);
			if (this.authorityButtonValid) {
				authorityButtonItem.setEnabled(false);
			}
		}

		if (db_record != null) {
			if (panelType == 6) { // Selection Mode
				// In selection mode the Select button needs a level of 1 or more or the
				// securitySelection flag.
				if (this.authorityByte >= 1 || this.securitySelection) {
					selectButtonItem.setEnabled(true);
				}
			} else {
				if (this.authorityByte >= 1) {
					this.setDisplayAllowed(true);
					previewButtonItem.setEnabled(true);
					editButtonItem.setEnabled(true);
					fieldsButtonItem.setEnabled(true);
					actionsButtonItem.setEnabled(true);
					copyButtonItem.setEnabled(true);
					exportXMLButtonItem.setEnabled(true);
				}

				if ((this.authorityByte & 2) == 2) {
					this.setUpdateAllowed(true);
				}

				if ((this.authorityByte & 8) == 8) {
					this.setDeleteAllowed(true);
				}

				// The Authority button depends only on admin status, not on the row's authority
				// byte.
				if (this.authorityButtonValid) {

					this.authorityButtonItem.setEnabled(true);

				}
			}
		}
		if (panelType != 6 && db_record != null) {

			// Preview and Edit stay enabled only for the context "Dashboard", compared without
			// case, even when the authority allows them.
			if (!db_record.getString(EPComponents.componentContext).equalsIgnoreCase("Dashboard")) {
				previewButtonItem.setEnabled(false);
				editButtonItem.setEnabled(false);
			}
		}
		// Fired only when the single-quote branch above did not return early.
		this.fireChannelSelectionEvent(l);

	}

	protected byte checkEPComponentAuthority(ANDARDBRecord db_record) {
		// With no record, the previous authority byte is returned unchanged.
		byte b = this.authorityByte;
		if (db_record != null) {
			String componentName = db_record.getFieldString(EPComponents.componentName).trim();
			b = epComponents.getAuthorityByte(componentName, db_record);
		}
		return b;
	}

	public ANDARDBRecord getSelectedEPCRecord() {
		return this.selectedEPCRecord;
	}

	@Override
	public boolean cancelled() {
		// Cancel clears the picked record through closed() and returns true.
		this.closed();
		return true;
	}

	@Override
	public void closed() {
		// Only selection mode clears the result, so a caller reading getSelectedEPCRecord after a
		// cancel gets null.
		if (this.panelType == 6) {
			this.selectedEPCRecord = null;
		}
	}

	ActionListener fieldsListener = new ButtonAction() {
		public void action(ActionEvent e) {
			// editFields ignores its argument and reads the selection event again.
			editFields(selectionEvent.getSelectedRecord());
		}
	};

	private void editFields(ANDARDBRecord rec) {

		new EPFieldsMaintain(selectionEvent.getSelectedRecord(), null);

	}

	ActionListener actionsListener = new ButtonAction() {
		public void action(ActionEvent e) {

			// Opens the operations maintenance for the selected component.
			new EPOperationsMaintain(selectionEvent.getSelectedRecord());
		
		}
	};

	ActionListener copyListener = new ButtonAction() {
		public void action(ActionEvent e) {
			if (selectionEvent != null) {
				ANDARDBRecord r = selectionEvent.getSelectedRecord();
				if (r != null) {
					// Copying opens the update dialog in COPY mode, based on the selected record.
					new EPComponentsUpdate(r, EPComponentsGrid.Mode.COPY);

				}
			}
		}
	};

	ActionListener exportXMLListener = new ButtonAction() {
		public void action(ActionEvent e) {
			if (selectionEvent != null) {
				ANDARDBRecord r = selectionEvent.getSelectedRecord();
				if (r != null) {
					// Export runs only when a selection event exists and it has a selected record.
					new EPExporterAdd(r);
				}

			}
		}
	};
	ActionListener importXMLListener = new ButtonAction() {
		public void action(ActionEvent e) {
			// Import does not depend on any selected row.
			EPImporter importer = new EPImporter();
			importer.buildImportStructure();
		}
	};

	ActionListener previewListener = new ButtonAction() {
		@Override
		public void action(ActionEvent e) {
			// The busy cursor is set only around building the preview window and cleared when its
			// constructor returns.
			ANDARSettings.setCursorBusy((Component) e.getSource(), true);
			new EPPreview(selectionEvent.getSelectedRecord(), false);
			ANDARSettings.setCursorBusy((Component) e.getSource(), false);
		}
	};

	ActionListener editListener = new ButtonAction() {
		@Override
		public void action(ActionEvent e) {
			ANDARSettings.setCursorBusy((Component) e.getSource(), true);
			int componentID = 0;
			EPComponentOperationIF componentIF = null;
			// The factory is called with component ID 0 and null for its two middle arguments, and
			// the result is passed to the error detail frame in "Edit" mode.
			componentIF = ComponentOperationFactory.getComponent(getSelectedRecord(), null, null, componentID);
			EPErrorDetail ActivePopup = new EPErrorDetail(componentIF, "Edit", getSelectedRecord());
			ActivePopup.showFrame();
			ANDARSettings.setCursorBusy((Component) e.getSource(), false);
		}
	};

	ActionListener selectListener = new ButtonAction() {
		public void action(ActionEvent e) {
			ANDARSettings.setCursorBusy((Component) e.getSource(), true);
			// Stores the selected row as the result before the window is disposed.
			selectedEPCRecord = selectionEvent.getSelectedRecord();
			Window w = getWindow();
			if (w != null) {
				w.dispose();
			}
			ANDARSettings.setCursorBusy((Component) e.getSource(), false);
		}
	};

	ActionListener authorityListener = new ButtonAction() {
		public void action(ActionEvent e) {
			ANDARSettings.setCursorBusy((Component) e.getSource(), true);
			// Send to the authority maintenance
			int len = selectionEvent.getNumberOfSelections();
			// Opens one authority maintenance window per selected row; the shared fields end up
			// holding the values of the last row.
			for (int n = 0; n < len; n++) {
				selectedEPCRecord = selectionEvent.getSelectedRecord(n);
				selectedObject = selectedEPCRecord.getFieldString(EPComponents.componentName).trim();
				categoryKey1 = selectedEPCRecord.getFieldString(EPComponents.componentName).trim();
				categoryKey2 = " ";
				categoryKey3 = " ";

				new SSAuthorityMaintenance(3, selectedCategory,
						selectedObject, categoryKey1, categoryKey2, categoryKey3);
			}

			ANDARSettings.setCursorBusy((Component) e.getSource(), false);
		}
	};

	/**
	 * Set only in setUp's maintenance branch, so it keeps its default of 0 in selection mode.
	 */
	private byte autoritySpecialAdd;

	/**
	 * Returning true asks the base class to save the window bounds, and restoreBounds below to
	 * restore them.
	 */
	protected boolean saveBounds() {
		return true;
	}

	protected boolean restoreBounds() {
		return true;
	}

}
