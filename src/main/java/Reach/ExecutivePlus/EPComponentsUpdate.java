package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARMessages;
import Andar.ANDARSettings;
import Andar.ANDARUpdateApp;

import Reach.Audit;
import Reach.EPComponents;
import Reach.EPFields;
import Reach.EPOperations;
import Reach.SSAuthority;
import Reach.ExecutivePlus.EPComponentsGrid.Mode;
import Reach.Security.SSAuthorityMaintenance;
import Reach.Security.SSCheckAuthority;
import Reach.Security.SSSetCategory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Maintain the components that make up an Executive+ Page.
 */
public class EPComponentsUpdate extends ANDARUpdateApp {
	/**
	 * Unique key of the record as loaded. Updates use it to find the row, so a renamed component
	 * still updates its original row.
	 */
	ANDARDBRecord keyRecord;
	protected EPComponentsGrid epComponentsGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;
	JButton previewButton;
	JButton editButton;
	/**
	 * Name captured when the form opened. A copy reads the source's fields, operations and
	 * authorities under this name, even if the name was edited.
	 */
	private String originalName;

	/**
	 * Constructor.
	 */
	public EPComponentsUpdate() {
		this(null);
	}

	/**
	 * Constructor.
	 *
	 * @param r
	 *            DB Record to update.
	 */
	public EPComponentsUpdate(final ANDARDBRecord r) {
		this(r, EPComponentsGrid.Mode.NORMAL);
	}

	/**
	 * Constructor.
	 *
	 * @param r
	 *            DB Record to update.
	 * @param mode
	 *            Mode in which the component is maintained.
	 */
	public EPComponentsUpdate(final ANDARDBRecord r, final Mode mode) {
		// COPY and EXPORT_XML get their own titles; every other mode, including NORMAL, gets the
		// update title.
		this(Mode.COPY == mode ? "Copy Executive Plus Component" : Mode.EXPORT_XML == mode ? "Export Executive Plus Component" : "Update Executive Plus Component", r, mode);
	}

	@Override
    public void closed() {
    	saveBounds(boundsKey());
    	super.closed();
    }

	private Mode mode;

	/**
	 * Constructor - for certain sub-classes.
	 *
	 * @param title
	 *            Title of application.
	 * @param r
	 *            DB Record to update.
	 */
	public EPComponentsUpdate(final String title, final ANDARDBRecord r) {
		this(title, r, EPComponentsGrid.Mode.NORMAL);
	}

	/**
	 * Constructor - for certain sub-classes.
	 *
	 * @param title
	 *            Title of application.
	 * @param r
	 *            DB Record to update.
	 * @param mode
	 *            Mode in which the component is maintained.
	 */
	public EPComponentsUpdate(final String title, final ANDARDBRecord r, final Mode mode) {
		super(title);
		this.mode = mode;
		if (Mode.COPY == mode) {
			setUpdateButtonText("Copy");
			setUpdateButtonMnemonic('c');
		} else if (Mode.EXPORT_XML == mode) {
			setUpdateButtonText("Export");
			setUpdateButtonMnemonic('e');
		}
		// mainDB must exist before the key and record are built, since both are created through
		// it.
		mainDB = new EPComponents();

		keyRecord = mainDB.getUniqueKey();
		keyRecord.copyFields(r);
		// record is still null here, so this loads the row matching r, or a blank record when r is
		// null or no row matches.
		record = getRecord(r);
		// Captured before the frame is shown, so later edits to the name cannot change it.
		originalName = record.getString(EPComponents.componentName);

		showFrame();

		restoreBounds(boundsKey());
	}

	/** Each mode keeps its own saved window bounds; unknown modes fall back to the NORMAL key. */
	private String boundsKey() {
		switch (mode) {
		case COPY:
			return "EPComponentsEdit.copy";
		case EXPORT_XML:
			return "EPComponentsEdit.exportXML";
		default:
			return "EPComponentsEdit";
		}
	}

	@Override
	public void addDBListeners() {
		record.addDBRecordChangeListener(mainRecordListener);
	}

	@Override
	public void removeDBListeners() {
		record.removeDBRecordChangeListener(mainRecordListener);
	}

	/**
	 * Only a change to componentContext re-evaluates the buttons and grid state; other field edits
	 * are ignored here.
	 */
	final ANDARDBRecordChangeListener mainRecordListener = new ANDARDBRecordChangeListener() {
		@Override
		public void recordChanged(final ANDARDBRecordChangeEvent e) {
			if (e.getFieldNumber() == EPComponents.componentContext) {
				setButtonsState();
				epComponentsGrid.setUIState();
				epComponentsGrid.setAttributeState();
			}
		}
	};

	private void setButtonsState() {
		// previewButton is only created in NORMAL mode by addButtons, so it is null in other modes
		// and before the buttons exist.
		if (previewButton != null) {
			// Preview is enabled only when the trimmed context is exactly "Dashboard",
			// case-sensitive.
			previewButton.setEnabled("Dashboard".equals(record.getFieldString(EPComponents.componentContext).trim()));
		}
	}

	/**
	 * Method to do any manipulation of the record fields.
	 *
	 * <pre>
	 * <em>
	 * This method is called after the record is loaded from the
	 * database, if the original value is to be changed.
	 * </em>
	 * </pre>
	 *
	 * @param r
	 *            Record read from the database.
	 *
	 * @return Record to be used in processing this update
	 */
	protected ANDARDBRecord getRecord(final ANDARDBRecord r) {
		// The record is loaded once; later calls return the same instance.
		if (record == null) {
			if (r != null) {
				ANDARDBRecord uniqueKey = mainDB.getUniqueKey();
				uniqueKey.copyFields(r);
				record = mainDB.chain(uniqueKey);
			}
			if (record == null) {
				record = new ANDARDBRecord(mainDB);
			}
		}
		return record;
	}

	/**
	 * Get the database record.
	 *
	 * @return Database record, for which details must be added to the panel
	 *         returned by <code>getUpdatePanel</code>.
	 */
	public ANDARDBRecord getRecord() {
		return record;
	}

	/**
	 * Add fields to the panel.
	 *
	 * @return Panel to which controls are to be added.
	 */
	public JPanel getUpdatePanel() {
		// The grid is built once and reused on later calls.
		if (epComponentsGrid == null) {
			epComponentsGrid = new EPComponentsGrid(3, getRecord(), mode);
		}

		return epComponentsGrid.getPanel();
	}

	/**
	 * Add buttons to the application for managing the entry.
	 *
	 * @param actionPanel
	 *            Panel on which to add additional buttons.
	 */
	public void addButtons(final JPanel actionPanel) {
		// Extra buttons exist only in NORMAL mode; copy and export show just the update button.
		if (Mode.NORMAL == mode) {
			final String user = ANDARSettings.getProperty("ANDAR.user.name").trim().toUpperCase();
			final String createUser = record.getFieldString(record.findField("CreateUser")).trim();
			// Authority is offered to security admins and to the user who created the component,
			// compared case-insensitively after trimming.
			if (SSCheckAuthority.securityAdmin() || user.equalsIgnoreCase(createUser)) {
				actionButton(actionPanel, "Authority", authorityListener);
			}

			editButton = actionButton(actionPanel, "Edit", editListener);
			previewButton = actionButton(actionPanel, "Preview", previewListener);

			actionButton(actionPanel, "Fields", fieldsListener);
			actionButton(actionPanel, "Actions", actionsListener);

			// Sets Preview's initial state now that the button exists.
			setButtonsState();
		}
	}

	/**
	 * Add an action button to the passed panel and connect to the passed
	 * listener.
	 *
	 * @param actionPanel
	 *            Panel on which to add button.
	 * @param label
	 *            Label to use for button.
	 * @param listener
	 *            Listener to be executed when button is pressed.
	 */
	protected JButton actionButton(final JPanel actionPanel, final String label, final ActionListener listener) {
		// A 10x10 spacer precedes every button.
		actionPanel.add(Box.createRigidArea(new Dimension(10, 10)));
		JButton b = new JButton(label);
		actionPanel.add(b);
		b.addActionListener(listener);
		return b;
	}

	final ActionListener previewListener = new ButtonAction() {
		@Override
		public void action(final ActionEvent event) {
			new EPPreview(epComponentsGrid.getRecord(), false);
		}
	};

	final ActionListener editListener = new ButtonAction() {
		@Override
		public void action(final ActionEvent event) {
			final EPComponentOperationIF component = ComponentOperationFactory.getComponent(record, null, null, 0);
			new EPErrorDetail(component, "Edit", record).showFrame();
		}

	};

	final ActionListener fieldsListener = new ButtonAction() {
		@Override
		public void action(final ActionEvent event) {
			editFields(record);
		}
	};

	final ActionListener authorityListener = new ButtonAction() {
		@Override
		public void action(final ActionEvent e) {
			// The cursor shows busy while the authority maintenance window is built.
			ANDARSettings.setCursorBusy((Component) e.getSource(), true);
			final String category = SSSetCategory.executivePlusCategory;
			String key1;
			ANDARDBRecord r = epComponentsGrid.getRecord();
			// The trimmed component name is passed as both authority keys.
			key1 = r.getFieldString(EPComponents.componentName).trim();
			key1 = r.getFieldString(EPComponents.componentName).trim();
			new SSAuthorityMaintenance(3, category, key1, key1, " ", " ");
			ANDARSettings.setCursorBusy((Component) e.getSource(), false);
		}
	};

	private void editFields(final ANDARDBRecord r) {
		new EPFieldsMaintain(r, epComponentsGrid.getSelectText());
	}

	final ActionListener actionsListener = new ButtonAction() {
		@Override
		public void action(final ActionEvent event) {
			new EPOperationsMaintain(record);
		}
	};

	/**
	 * Double single quotes so the value can be embedded in an SQL string literal.
	 */
	private static String sqlQuote(final String value) {
		// Null passes through as null; for example, it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Writes the new component, then duplicates the source's fields, operations and EPComponent
	 * authorities under the new name. Children are copied only if the component write succeeds.
	 */
	private boolean performCopy(final ANDARDBRecord r) {
		boolean isValid = true;
		// One reader serves all three queries; each loop drains it before the next query runs.
		final ANDARDB auditDB = new ANDARDB();
		final ANDARDB epComponents = new EPComponents();
		final String schema = ANDARSettings.getSchema();
		final String name = r.getString(EPComponents.componentName);

		epComponents.setDBName("EPComponents");

		Audit.setAuditFieldsForWrite(r);
		isValid = epComponents.write(r);
		if (isValid) {
			final ANDARDB epFields = new EPFields();

			// Rows are read by the source name and rewritten under the new name, each with audit
			// fields set for a new write.
			auditDB.executeSQLQuery("SELECT * FROM " + schema + "epFields WHERE componentName = '" + sqlQuote(originalName) + "'");
			ANDARDBRecord epFieldRec = auditDB.read();
			while (epFieldRec != null) {
				epFieldRec.setField(EPFields.componentName, name);
				Audit.setAuditFieldsForWrite(epFieldRec);
				epFields.write(epFieldRec);
				epFieldRec = auditDB.read();
			}

			final ANDARDB epOperations = new EPOperations();

			auditDB.executeSQLQuery("SELECT * FROM " + schema + "epOperations WHERE componentName = '" + sqlQuote(originalName) + "'");
			ANDARDBRecord epOperRec = auditDB.read();
			while (epOperRec != null) {
				epOperRec.setField(EPOperations.componentName, name);
				Audit.setAuditFieldsForWrite(epOperRec);
				epOperations.write(epOperRec);
				epOperRec = auditDB.read();
			}

			final ANDARDB ssAuthority = new SSAuthority();

			// Only authorities with category 'EPComponent' whose categoryKey1 is the source name
			// are copied; categoryKey1 becomes the new name.
			auditDB.executeSQLQuery("SELECT * FROM " + schema + "SSAuthority WHERE category = 'EPComponent' AND categoryKey1 = '" + sqlQuote(originalName) + "'");
			ANDARDBRecord ssAuthorityRec = auditDB.read();
			while (ssAuthorityRec != null) {
				ssAuthorityRec.setField(SSAuthority.categoryKey1, name);
				Audit.setAuditFieldsForWrite(ssAuthorityRec);
				ssAuthority.write(ssAuthorityRec);
				ssAuthorityRec = auditDB.read();
			}
		}

		return isValid;
	}

	/**
	 * Method for additional final validation of the entry on the update panel
	 * and performing the database update.
	 *
	 * @return boolean true if record is found to be valid and is subsequently
	 *         updated, false otherwise.
	 */

	public boolean performUpdate() {
		boolean bRetCode = false;
		// Nothing is written unless the grid validates the record.
		bRetCode = epComponentsGrid.validate(record);
		if (bRetCode) {
			if (Mode.COPY == mode) {
				bRetCode = performCopy(record);
			} else {
				if (keyRecord == null) {
					keyRecord = mainDB.getUniqueKey();
					keyRecord.copyFields(record);
				}

				// Audit fields are set before the update so they are written with it.
				Audit.setAuditFieldsForUpdate(record);

				// Exactly one row must be updated; any other count shows an error.
				if (mainDB.update(keyRecord, record) != 1) {
					ANDARMessages.popupError("Unable to update entry", "UpdateFrame - error");
					bRetCode = false;
				} else {
					// The key follows the saved record, so a later update finds the row under its
					// new key values.
					keyRecord.copyFields(record);
				}
			}
		}

		return bRetCode;
	}
}
