/*
 * Builds the form used to add or display one Executive Plus operation, and checks it before
 * saving. Construction first runs the component's query for a sample result row, whose column
 * names fill the field-name combo boxes, then lays out the fixed fields and the per-action fields.
 * The user picks either a component or an action by radio button. Changing the record's action
 * type makes the record listener remove the old action fields, rebuild them from the action's
 * table-master entry, resize the window and suggest an icon. Two inner button classes fill the
 * icon name from stock icons or from a file.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARAddApp;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARFrame;
import Andar.ANDARMessages;
import Andar.ANDARSettings;
import Andar.ANDARTextField;
import Andar.AndarComboBox;
import Andar.CSVDecoder;
import Andar.PanelField;
import Andar.ToolBarButton;

import Reach.Audit;
import Reach.EPComponents;
import Reach.EPOperations;
import Reach.Table.TSEPActions;
import Reach.TableMaster;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

@SuppressWarnings("serial")
public class EPOperationsGrid extends AGrid {
	/**
	 * record for which the grid is built.
	 */
	protected ANDARDBRecord record;
	/**
	 * First row returned by the component's query, left null when the component is not found; its
	 * field names are offered in each action field combo box.
	 */
	private ANDARDBRecord resultRec;
	
	public EPOperationsGrid(int panelType, ANDARDBRecord record) {
		super(18, 2, panelType);
		this.record = record;
		// Must run before buildGrid, since building the action fields calls reloadFields, which
		// reads resultRec.
		setResultRecord();
		buildGrid(record);
		getPanel().setMinimumSize(new Dimension(400, 300));
		
		// Reacts only to changes of the action type field; changes to other fields are ignored.
		record.addDBRecordChangeListener(new ANDARDBRecordChangeListener() {
			@Override
			public void recordChanged(ANDARDBRecordChangeEvent event) {
				if (event.getFieldNumber() == EPOperations.actionType) {
					String newAction = event.getRecord().getString(EPOperations.actionType);
					//Remove all the action fields components from previous selected action
					removeFields(GP_FIELD_NAMES);
					for (PanelField pf : seps) {
						if (pf.getDataComponent() != null) {
							getPanel().remove(pf.getDataComponent());
						}
						if (pf.getLabelComponent() != null) {
							getPanel().remove(pf.getLabelComponent());
						}
					}
					seps.clear();
					
					// Add to the panel the component for the action fields for the selected action
					getActionFieldsGrid(event.getRecord());
					
					//Re-layout and Repaint the panel
					getPanel().revalidate();
					getPanel().doLayout();
					getPanel().repaint();
					
					//Automatic resize of the dialog box in the display controller based on current size and new added components to the panel

					Frame frame = ANDARSettings.getFrameInFocus();
					if (frame instanceof ANDARFrame) {
						ANDARFrame aFrame = (ANDARFrame)frame;
						Rectangle rect = aFrame.getBounds();
						Dimension currrentSize = aFrame.getSize();
						Dimension newSize = aFrame.getPreferredSize();
						// The frame is packed only when it is smaller than its preferred size in
						// some dimension, so it grows but never shrinks; rect keeps the old
						// position, so the frame gets the packed size at its original location.
						if ((currrentSize.width < newSize.width) || (currrentSize.height < newSize.height)) {
							aFrame.superPack();
							rect.setSize(aFrame.getWidth(), aFrame.getHeight());
							aFrame.setBounds(rect);
						}
					}
					prevAction = newAction;
						
					// Auto modify Image
					ANDARDBRecord rec = TableMaster.getRecordForEntry(526, newAction);
					if (rec != null) {
						String entryData = rec.getString(TableMaster.data);
						// The icon name is the entry data before the first '@', or before the
						// first '#' when there is no '@'; if that yields no image, the entry name
						// itself is tried.
						int ind = entryData.indexOf('@');
						if (ind < 0) {
							ind = entryData.indexOf('#');
						}
						String icon = entryData.substring(0,ind);
						StringBuilder autoImageName = new StringBuilder();
						Image iconImage = ANDARFrame.getIconImageThorough(icon,autoImageName);
						if (iconImage == null) {
							iconImage = ANDARFrame.getIconImageThorough(rec.getString(TableMaster.tableEntry), autoImageName);
						}
						if (iconImage != null) {
							String imageStr = event.getRecord().getString(EPOperations.iconName);
							// The suggestion is written only when the icon field is empty or still
							// holds the previous suggestion, so a name the user typed or picked
							// survives an action change.
							if (imageStr.length() == 0 || imageStr.equals(prevAutoImageName)) {
								prevAutoImageName = autoImageName.toString();
								event.getRecord().setField(EPOperations.iconName, prevAutoImageName);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * Returns false on the first failed rule and shows one error popup for it. With the action
	 * radio selected it also rewrites fieldName: each value of actionFieldsRec is read with
	 * getString(i, '"'), the values are joined with commas, and the result is stored. It must
	 * therefore run before the record is written, as EPOperationsAdd.performAdd does.
	 */
	public boolean validate(ANDARDBRecord record) {
		boolean isValid = true;
		String buttonName = record.getFieldString(EPOperations.buttonName).trim();
		if (buttonName.isEmpty()) {
			ANDARMessages.popupError("A name must be entered.", "Executive Plus Action Error");
			isValid = false;
		} else if (componentButton.isSelected()) {
			String component = record.getFieldString(EPOperations.operationComponent).trim();
			if (component.isEmpty()) {
				ANDARMessages.popupError("A component must be selected.", "Executive Plus Action Error");
				isValid = false;
			}
		} else if (actionButton.isSelected()) {
			String action = record.getFieldString(EPOperations.actionType).trim();
			if (action.isEmpty()) {
				ANDARMessages.popupError("An action must be selected.", "Executive Plus Action Error");
				isValid = false;
			} else {
				StringBuilder bld = new StringBuilder();
				// actionFieldsRec is set by getActionFieldsGrid only when the action has a
				// table-master entry.
				for (int i = 1; i <= actionFieldsRec.getNumberOfFields(); i++) {
					if (i > 1) {
						bld.append(',').append(actionFieldsRec.getString(i,'"'));
					} else {
						bld.append(actionFieldsRec.getString(i,'"'));
					}
				}
				record.setField(EPOperations.fieldName, bld.toString());
				String fieldData = record.getFieldString(EPOperations.fieldName).trim();
				if (fieldData.isEmpty()) {
					ANDARMessages.popupError("A field name must be selected.", "Executive Plus Action Error");
					isValid = false;
				}
				// Matches the action radio handler, which sets recordSelected to true when action
				// mode is chosen.
				if (isValid && record.getFieldBoolean(EPOperations.recordSelected) == false) {
					ANDARMessages.popupError("'Selection of record required' must be selected when an action is selected.", "Executive Plus Action Error");
					isValid = false;
				}
			}
		}
	
		return isValid;
	}

	private JRadioButton componentButton, actionButton;
	private PanelField componentPanelField, actionPanelField;
	AGrid actionFieldsGrid = new AGrid(false);
	PanelField pfActionButton;
	/**
	 * Group identifier given to the action field components so they can be enabled, disabled or
	 * removed together.
	 */
	int GP_FIELD_NAMES = 23267;
	private EPComponents epComponents;
	private ANDARDBRecord epComponentRec;
	private ANDARDBRecord actionFieldsRec;
	
	private PanelField pfBeforeActionFields;
	private PanelField pfAfterActionFields;
	/**
	 * Icon name last filled in automatically by the record listener; comparing against it tells an
	 * automatic value apart from a user's own choice.
	 */
	private String prevAutoImageName;
	
	/**
	 * Lays out the rows from top to bottom: component name, button name, tooltip, the component
	 * and action choices, the action field panel, a spacer, the icon name with its two buttons,
	 * two check boxes and the optional audit panel. panelType 1 gives a read-only layout: the
	 * choices are disabled and their listeners are never attached.
	 */
	protected void buildGrid(final ANDARDBRecord record) {
		addField(record, EPOperations.componentName, 0, false, 0, -1, 1, 10000.0, 0.0, 0, 17);
		nextRow();
		
		addField(record, EPOperations.buttonName);
		nextRow();
		
		addField(record, EPOperations.tooltip);
		nextRow();

		componentButton = new JRadioButton(record.getField(EPOperations.operationComponent).getHeading());
		addComp(componentButton);
		componentPanelField = addField(record, EPOperations.operationComponent, 0, panelType != 1, 3);
		nextRow();
		
		actionButton = new JRadioButton(record.getField(EPOperations.actionType).getHeading());
		pfActionButton = addComp(actionButton, 1, 1, 1.0, 1.0, 0, 18);
		actionPanelField = addField(record, EPOperations.actionType, 0, panelType != 1, 3, 1, 1, 1.0, 1.0, 0, 18);
		
		ButtonGroup radioGrp = new ButtonGroup();
		radioGrp.add(componentButton);
		radioGrp.add(actionButton);
		componentButton.setSelected(true);
	
		if (panelType == 1) {
			componentButton.setEnabled(false);
			actionButton.setEnabled(false);
			componentPanelField.setEnabled(false);
			actionPanelField.setEnabled(false);
		}
	
		ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Component mode clears the action and its stored field values. Action mode clears
				// the component and forces recordSelected on, which validate requires.
				if (componentButton.isSelected()) {
					EPOperationsGrid.this.record.setField(EPOperations.actionType, "");
					EPOperationsGrid.this.record.setField(EPOperations.fieldName, "");
					componentPanelField.setEnabled(panelType != 1);
					actionPanelField.setEnabled(false);
					setEnabled(GP_FIELD_NAMES, false);
				} else if (actionButton.isSelected()) {
					EPOperationsGrid.this.record.setField(EPOperations.operationComponent, "");
					EPOperationsGrid.this.record.setField(EPOperations.recordSelected, true);
					componentPanelField.setEnabled(false);
					actionPanelField.setEnabled(panelType != 1);
					setEnabled(GP_FIELD_NAMES, panelType != 1);
				}
			}
		};
		
		// Set before the action fields are built, because getActionFieldsGrid chains focus from
		// this field to the first action field.
		pfBeforeActionFields = actionPanelField;
		getActionFieldsGrid(record);
		if (dynamicFieldsGrid != this) {
			appendComp(dynamicFieldsGrid.getPanel());
		}
		
		// The row increment is multiplied by 60 for a single nextRow, leaving extra vertical room
		// below the action fields, and is then restored.
		int origRI = getRowInc();
		setRowInc(origRI * 60);
		nextRow();
		setRowInc(origRI);

		// Kept so that later rebuilds can chain focus from the last action field to the icon name;
		// it is still null during the first build above.
		pfAfterActionFields = addField(record, EPOperations.iconName);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new StockIcons());
		buttonPanel.add(new BrowseIcons());
		appendComp(buttonPanel);
		
		// A record with no action type starts in component mode; one with an action starts in
		// action mode with the action fields enabled.
		boolean isAddMode = record.getFieldString(EPOperations.actionType).trim().isEmpty();
		componentButton.setSelected(isAddMode);
		actionButton.setSelected(isAddMode == false);

		if (panelType != 1) {
			if (isAddMode) {
				componentPanelField.setEnabled(panelType != 1);
				actionPanelField.setEnabled(false);
				setEnabled(GP_FIELD_NAMES, false);
			} else {
				componentPanelField.setEnabled(false);
				actionPanelField.setEnabled(panelType != 1);
				setEnabled(GP_FIELD_NAMES, panelType != 1);
			}
			componentButton.addActionListener(actionListener);
			actionButton.addActionListener(actionListener);
		}
		nextRow();	
		setCheckBoxAsLabel(true);
		setCheckBoxFillRow(true);
		addField(record, EPOperations.doubleClick, 1, 1);
		nextRow();
		addField(record, EPOperations.recordSelected, 1, 1);
		
		if (defaultShowAudit()) {
			JPanel auditPanel = Audit.getAuditPanel(record);
			if (auditPanel != null) {
				gotoLastRow();
				addComp(auditPanel, -1, 1);
			}
		}
	}
	
	private String prevAction = "";
	List<PanelField> seps = new ArrayList<PanelField>();
	TSEPActions tsEPAction = new TSEPActions();
	private AGrid dynamicFieldsGrid;
	/**
	 * Builds one input for each field of the selected action and fills each from the record's
	 * stored fieldName list in order. It returns early, adding nothing, when the action has no
	 * table-master entry. From the second field on, a component is recorded in seps so the record
	 * listener can remove it on the next action change.
	 */
	private void getActionFieldsGrid(ANDARDBRecord record) {
		if (dynamicFieldsGrid == null) {
			dynamicFieldsGrid = new AGrid(false, 18, 2, panelType);
		}
		actionFieldsGrid.reset();
		String action = record.getString(EPOperations.actionType);
		String fieldNames = record.getString(EPOperations.fieldName);
		
		ANDARDBRecord actionRec = TableMaster.getRecordForEntry(526, action);
		if (actionRec == null) {
			return;
		}		
		tsEPAction.initializeValues(actionRec, tsEPAction.getRecord());
		actionFieldsRec = tsEPAction.getActionFieldsRecord();
		
		PanelField pf = null;
		boolean allowAutoSeparator = getAllowAutoSeparator();
		// The stored fieldName string is decoded as CSV; each getNextField call supplies the value
		// for the next action field, in the same order validate uses when it joins them.
		CSVDecoder decoder = new CSVDecoder(fieldNames);
		PanelField first = null;
		PanelField last = null;
		// With a separate dynamic grid, the fields are stacked one per row in that grid; otherwise
		// each field follows the previous one in this grid with a small rigid spacer between them.
		if (dynamicFieldsGrid != this) {
			dynamicFieldsGrid.addComp(Box.createGlue());
			dynamicFieldsGrid.reset();
			for (int i = 1; i <= actionFieldsRec.getNumberOfFields(); i++) {
				if (i > 1) {
					dynamicFieldsGrid.nextRow();
					dynamicFieldsGrid.addSkip();
					seps.add(pf);
					pf = dynamicFieldsGrid.addField(actionFieldsRec, i);
					reloadFields(pf, decoder.getNextField(""));
				} else {
					pf = dynamicFieldsGrid.addField(actionFieldsRec, i);
					reloadFields(pf, decoder.getNextField(""));
					first = pf;
				}
				last = pf;
			}
		} else {
			for (int i = 1; i <= actionFieldsRec.getNumberOfFields(); i++) {
				if (i > 1) {
					PanelField sepPf = addComp(pf, 15, Box.createRigidArea(new Dimension(5,5)));
					seps.add(sepPf);
					pf = addField(sepPf, 15, actionFieldsRec, i, GP_FIELD_NAMES, true, 0,
						1, 1, 100880.0, 1.0, -1, 17);
					reloadFields(pf, decoder.getNextField(""));
				} else {
					pf = addField(actionPanelField, 13, actionFieldsRec, i, GP_FIELD_NAMES, true, 0,
						1, 1, 100880.0, 1.0, -1, 17);
					reloadFields(pf, decoder.getNextField(""));
					first = pf;
				}
				last = pf;
			}
		}
		// Focus moves from the action choice to the first action field and, once the icon field
		// exists, from the last action field to it.
		pfBeforeActionFields.setNextFocus(first);
		if (pfAfterActionFields != null) {
			last.setNextFocus(pfAfterActionFields);
		}
		// Restores the setting read at the start of the method.
		setAllowAutoSeparator(allowAutoSeparator);
		prevAction = action;
	}
	
	private void reloadFields(PanelField pf, String data) {
		reloadFields(pf.getDataComponent(), data);
	}
	
	/**
	 * Doubles single quotes so the value can be placed inside an SQL string literal.
	 */
	private static String escapeSql(String value) {
		// For example, it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Text fields simply receive the value. A combo box is reloaded from a query that unions the
	 * current value with every column name of resultRec, so the saved value is listed even when it
	 * is not a column, and UNION drops duplicates. For data QTY and columns ID and NAME the query
	 * is SELECT 'QTY' as fieldName UNION SELECT 'ID' UNION SELECT 'NAME' ORDER BY fieldName.
	 */
	private void reloadFields(Component component,String data) {
		if (component instanceof ANDARTextField) {
			((ANDARTextField) component).setText(data);
		} else if (component instanceof AndarComboBox) {
			AndarComboBox combo = (AndarComboBox) component;
			combo.setPreferredMinimumWidth(200);
			StringBuilder bld = new StringBuilder();
			bld.append("SELECT '" + escapeSql(data) + "' as fieldName");
			if (resultRec != null) {
				for (int i = 1; i <= resultRec.getNumberOfFields(); i++) {
					ANDARDBField field = resultRec.getField(i);
					String fieldName = field.getFieldName();
					bld.append(" UNION SELECT '" + escapeSql(fieldName) + "'");
				}
			}
			bld.append(" ORDER BY fieldName");
			combo.reload(bld.toString());
			combo.setSelectedItem(data);
			combo.revalidate();
			// Gives the editor a minimum width of 135 while keeping its current height.
			ComboBoxEditor combEdit = combo.getEditor();			
			if (combEdit.getEditorComponent() instanceof JComponent) {
				((JComponent) combEdit.getEditorComponent()).setMinimumSize(new Dimension(135,
					((JComponent) combEdit.getEditorComponent()).getHeight()));
			}

		}
	}
	
	private class StockIcons extends JButton implements ActionListener {
		public StockIcons() { super("Stock Icons"); addActionListener(this); }
		/**
		 * The busy cursor covers only the construction of the chooser and is reset before the
		 * chooser window is shown.
		 */
		@Override public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof Component) {
				ANDARSettings.setCursorBusy((Component)e.getSource(), true);
			}
			StockIconsChooser ic = new StockIconsChooser(record, EPOperations.iconName);
			if (e.getSource() instanceof Component) {
				ANDARSettings.setCursorBusy((Component)e.getSource(), false);
			}
			ic.showFrame();
		}
	};
	
	/**
	 * Small dialog holding one icon table field and a preview button; its performAdd copies a
	 * non-empty choice back into the given field of dataRecord.
	 */
	private class StockIconsChooser extends ANDARAddApp {
		AGrid grid;
		ANDARDBRecordCreation uiRecord;
		int fIconName;
		ANDARDBRecord dataRecord;
		int iconField;
		JComponent sampleButton;
	
		public StockIconsChooser(ANDARDBRecord dataRecord, int iconField) {
			super();
			setApplicationTitle("Choose the Action Icon");
			this.dataRecord = dataRecord;
			this.iconField = iconField;
			setAddButtonText("Select");
			// Must run first: it creates uiRecord and sets fIconName, which the next line uses.
			getUIRecord();
			uiRecord.setField(fIconName, dataRecord.getFieldString(iconField).trim());
			uiRecord.addDBRecordChangeListener(selectionListener);
		}
	
		/**
		 * Refreshes the preview whenever the icon field changes; closed removes this listener from
		 * uiRecord.
		 */
		ANDARDBRecordChangeListener selectionListener = new ANDARDBRecordChangeListener() {
			@Override
			public void recordChanged(ANDARDBRecordChangeEvent evt) {
				if (evt.getFieldNumber() == fIconName) {
					showSelection();
				}
			}
		};
		
		@Override
		public void closed() {
			uiRecord.removeDBRecordChangeListener(selectionListener);
		}
		
		private ANDARDBRecordCreation getUIRecord() {
			if (uiRecord == null) {
				uiRecord = new ANDARDBRecordCreation();
				fIconName = uiRecord.addTableField("icons", "Select Icon", "Select Icon", 240, " ");
			}
			return uiRecord;
		}
	
		public JPanel getAddPanel() {
			if (grid == null) {
				getUIRecord();
				grid = new AGrid(17, 0);
				grid.addField(uiRecord, fIconName);
				grid.addComp(getDetailView());
				grid.addComp(Box.createHorizontalGlue(), -1, 1);
				showSelection();
			}
			return grid.getPanel();
		}
	
		private JComponent getDetailView() {
			if (sampleButton == null) {
				sampleButton = new ToolBarButton();
				sampleButton.setFocusable(true);
			}
			return sampleButton;
		}
	
		private void showSelection() {
			String value = uiRecord.getFieldString(fIconName).trim().replace('\\', '/');
			ImageIcon image = ANDARSettings.getIcon(value);
			if (image != null && image.getIconWidth() > 0) {
				// Icons wider than 64 or taller than 48 are scaled to exactly 64 by 48 without
				// keeping the aspect ratio; a 128 by 128 icon becomes 64 by 48.
				if (image.getIconWidth() > 64 ||  image.getIconHeight() > 48) {
					image = new ImageIcon(image.getImage().getScaledInstance(64, 48, Image.SCALE_SMOOTH));
				}
				if (sampleButton != null) {
					((JButton) sampleButton).setText(null);
					((JButton) sampleButton).setIcon(image);
					((JButton) sampleButton).setMargin(new Insets(1, 2,1,2));
				}
			} else {
				if (sampleButton != null) {
					String errorStr = "Not Found";
					// An empty name shows Sample, while a name that produced no image shows Not
					// Found.
					if (value.isEmpty()) {
						errorStr = "Sample";
					}
					((JButton) sampleButton).setText(errorStr);
					((JButton) sampleButton).setIcon(null);
				}
			}
		}
	
		public boolean performAdd() {
			String newVal = uiRecord.getFieldString(fIconName).trim();
			// An empty choice leaves the existing icon name unchanged.
			if (newVal.length() > 0) {
				dataRecord.setField(iconField, newVal);
			}
			return true;
		}
	}
	
	private class BrowseIcons extends JButton implements ActionListener {
		JFileChooser fileChooser;
		public BrowseIcons() { super("Browse..."); addActionListener(this); }
		@Override public void actionPerformed(ActionEvent e) {
			// The chooser and its image filter are created on the first click and reused
			// afterwards.
			if (fileChooser == null) {
				fileChooser = new JFileChooser();
				fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fileChooser.addChoosableFileFilter(new FileFilter() {
					@Override public String getDescription() { return "Image Files"; }
					@Override public boolean accept(File f) {
						String name = f.getName();
						int dotPos = name.lastIndexOf('.');
						// Accepts only names with a non-empty gif, jpg, png or bmp extension, in
						// any letter case; names with no dot or ending in a dot are rejected.
						if (dotPos != -1 && dotPos != name.length()-1) {
							String ext = name.substring(dotPos+1).toLowerCase();
							if (ext.equals("gif") || ext.equals("jpg") || ext.equals("png") || ext.equals("bmp")) {
								return true;
							}
						}
						return false;
					}
				});
			}
			if (fileChooser.showDialog((Component)e.getSource(), "Select") != JFileChooser.APPROVE_OPTION) {
				return;
			}
			File file = fileChooser.getSelectedFile();
			if (file != null) {
				// Stores the absolute file path as the icon name; cancelling the dialog returns
				// above and leaves the field as it was.
				record.setField(EPOperations.iconName, file.getAbsolutePath());
			}
		}
	}

	/**
	 * Looks up the EPComponents row for the record's component name, then runs that component's
	 * parsed SQL limited to one row and keeps the first row read. If the component is not found,
	 * resultRec stays null. On SQLException a message with the query is printed and no row is
	 * kept. The database handle is freed in finally on both paths.
	 */
	private void setResultRecord() {
		epComponents = new EPComponents();
		epComponentRec = epComponents.chain(record.getString(EPOperations.componentName));
		
		if (epComponentRec == null) {
			return;
		}
		String sql = ComponentOperationFactory.getComponent(epComponentRec, null, null, 0).getParsedSQL(true);
		ANDARDB db = new ANDARDB();
		db.setMaxRows(1);
		try {
			db.tryExecuteSQLQuery(sql);
			resultRec = db.read();
		} catch (SQLException e) {
			ANDARDB.printQuery("Result Record cannot be calculated, please add field names manually", sql);
		} finally {
			db.free();
		}
	}	
}
