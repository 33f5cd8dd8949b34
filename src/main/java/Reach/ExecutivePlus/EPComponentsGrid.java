package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARAddApp;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARFileFilter;
import Andar.ANDARMessages;
import Andar.ANDARSeparator;
import Andar.ANDARSettings;
import Andar.ANDARSyntaxPane;
import Andar.AScrollPaneSmooth;
import Andar.AndarComboBox;
import Andar.Contexts.RunContext;
import Andar.ErrorList;
import Andar.PanelField;
import Andar.Util.AndarUtils;

import Reach.Audit;
import Reach.EPComponents;
import Reach.Table.TSEPTokens;
import Reach.TableChoiceBox;
import Reach.TableMaster;
import Reach.Transactions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

/**
 * A customized AGrid object to embed a SQL text area for capturing EP component 
 */
public class EPComponentsGrid extends AGrid {
	/** 
	 * The EP component table record 
	 */
	protected ANDARDBRecord record;
	
	/** 
	 * An auxiliary record for the SQL field editing. This record has placeholder fields to hold valid  
	 * paramters ( from EPFields ) , format table entries, as well as transaction attribute parameters(Transactions) 
	 */
	private ANDARDBRecordCreation auxRecord;
	
	/** The fieldnumber of the special column picker combo box field*/
	private int colsField;
	/** The fieldnumber of the parameter picker combo box field*/
	private int parmField;
	
	/**	The panel field for the parameter picker*/
	private PanelField pfParms;
	
	/** The panel field for the Special Columns picker*/
	private PanelField pfCols;

	/** The table entry field for the field formatter picker */
	private int fFormatters;
	
	/** The panel field for the Sqlcontet(Dashboard/Bio...)picker combo box*/
	private PanelField pfContext;

	/** The panel field for the tab for corr. attribute */
	private PanelField pfAttribute;
	
	/** The panel field for Publish on the web*/
	private PanelField pfPublishOnWeb;
	
	/** The panel field for component comment*/
	private PanelField pfComment;
	private JButton colsButton;
	/** The panel field for Component SQL Code*/
	private ANDARSyntaxPane pfText;
	
	/** The JButton to Configure Components*/
	private JButton configButton;
	
	/** The fieldNumber of the combo box field*/
	private int transParmField;
	
	/** The panel field for transaction field parameter picker */
	private PanelField transPanelField;
	private JButton transInsertButton;
	
	boolean overwrite;	
	private PanelField pfWebRole;
	 /**
     *  The modes that an Executive Plus grid can be in.
     */
    public enum Mode { NORMAL, COPY, EXPORT_XML };
	
    /**
     * The panel field for the stylesheet picker combo box.
     */
	private PanelField stylePanelField;

	/**
     * The mode the EP grid is operating in.
     */
    private Mode mode;

    /**
     * The export record.
     */
    ANDARDBRecordCreation exportRecord;

    /**
     * The panel fields of the export file name and folder.
     */
    PanelField pfFileName;
    PanelField pfFolder;

    /**
     * The field number of the exportFolder in the export record.
     */
    int fFolder;

    /**
     * The field number of the exportFileName in the export record.
     */
    int fFileName;

    /**
     * The field number of the includeChildren in the export record.
     */
    int fIncludeChildren;

    /**
     * The field number of the includeStyle in the export record.
     */
    int fIncludeStyle;

    /**
     * The browse button
     */
    JButton browseButton;

    /**
     * The file chooser used to view and select exprot file name.
     */
    JFileChooser fileChooser;

    /**
     * The component which contains the text we want to edit.
     */
    private EPComponentOperationIF editingComponent;
	/** 
	 * Inserts the value of a field of <b>auxRecord</b> into the SQL text as a token.
	 * 
	 */
	private class InsertAction extends ButtonAction {
		private int fieldNumber;
		
		public InsertAction( int fieldNumber) {
			this.fieldNumber = fieldNumber;
		}
		
		@Override
		public void action(ActionEvent e) {
			// Both the parameter picker and the transaction picker use this action; the text comes
			// from whichever auxRecord field it was built with.
			String insertStr = auxRecord.getFieldString( fieldNumber ).trim();
			insertStr = quoteForInsert( pfText, insertStr, '<', '>');
			// The order token is expanded only when it arrives as a whole wrapped token; if it is
			// typed into an existing "<>" pair, quoteForInsert returns "@Order" and no expansion
			// happens.
			if ("<@Order>".equals(insertStr)) {
				insertStr = "<ORDER BY [@Order]>";
			}
			insertText( pfText, insertStr, null);
			pfText.grabFocus();
		}	
	}
	/** 
	 * Inserts the special column of <b>auxRecord</b> into the SQL text as a column alias.
	 * 
	 */
	private class InsertColsAction extends ButtonAction {
		private int fieldNumber;
		
		public InsertColsAction( int fieldNumber) {
			this.fieldNumber = fieldNumber;
		}
		
		@Override
		public void action(ActionEvent e) {
			String insertStr = auxRecord.getFieldString( fieldNumber ).trim();
			// An empty pick inserts nothing but still returns focus to the SQL pane.
			if ( ! insertStr.isEmpty()) {
				insertStr = " as \"" + insertStr + '"';
				// The caret is put back where it was, so the alias lands after it. Example: caret
				// at 10 with ` as "Color"` (11 characters) leaves the caret at 10.
				int pos = pfText.getCaretPosition();
				insertText( pfText, insertStr, null);
				pfText.setCaretPosition(pos);
			}
			pfText.grabFocus();
		}	
	}
	/**
	 * The AndarComboBox object for the transaction field picker. 
	 *
	 */
	private class TransactionsFieldsComboBox extends AndarComboBox {
		private static final long serialVersionUID = -2309244904830582716L;
		
		public TransactionsFieldsComboBox() {
			// A blank first row lets the picker show no selection. Each field of the Transactions
			// record then adds a row whose value is the field name and whose display text is its
			// heading.
			setUseComboBoxRecord( true );
			
			setValueColumn(1);
			setDisplayColumn(2);
			
			int i;
			
			ANDARDBRecord parmRec;
			
			parmRec = createComboBoxRecord();
			
			addRecord(parmRec);
			
			ANDARDBRecord rec;
			
			rec = RunContext.getDefaultRecordFor(Transactions.class);
			
			for( i = 1; i <= rec.getNumberOfFields(); i++) {

				ANDARDBField field;
				
				field = rec.getField(i);
				
				parmRec = createComboBoxRecord();
				
				parmRec.setField(1, field.getFieldName());
				parmRec.setField(2, field.getHeading());
				
				addRecord(parmRec);
			}
		}
		
		private ANDARDBRecord createComboBoxRecord() {
			ANDARDBRecord parmRec = new ANDARDBRecord();
			
			parmRec.addField( ANDARDBField.createField( "Value",   "",  "",  50 ) );
			parmRec.addField( ANDARDBField.createField( "Display", "",  "", 100 ) );
			
			return parmRec;
		}

		@Override
		public Object clone() {
			// A clone is a fresh picker rebuilt from the Transactions record, not a copy of this
			// one's state.
			return new TransactionsFieldsComboBox();
		}
	}
	
	/**
	 * Default constructor with Normal EP grid mode.
	 * 
	 *
	 */
	public EPComponentsGrid( int panelType, ANDARDBRecord mainRecord ) {
		this( panelType, mainRecord, Mode.NORMAL );
	}
	
	/**
	 * Overloaded constructor to allow passing in of mode.
	 *
	 */
	public EPComponentsGrid( int panelType, ANDARDBRecord mainRecord, Mode mode) {
		super( panelType, false );
		// These names map the context value to a field number in the token record; setUIState
		// reads this map at the end of buildGrid, so it must be filled first. The empty context
		// maps to 0, which turns filtering off.
		contextField.put("Dashboard",1);
		contextField.put("OrganizationBio",2);
		contextField.put("IndividualBio",3);
		contextField.put("Window",4);
		contextField.put("",0);
		record = mainRecord;
		
		this.mode = mode;
		
		// auxRecord must exist before buildGrid, which lays out its picker fields.
		createAuxiliaryRecord();
		
		buildGrid(record);
				
		// The listener is added only after buildGrid, because it uses buttons and panel fields
		// that buildGrid creates.
		mainRecord.addDBRecordChangeListener( new MainRecordListener());
	}
	public ANDARDBRecord getRecord () { return this.record; }
	
	/** This is for the changes in record to notify the EP Grid for changes that might happen and render it accordingly */
	private class MainRecordListener implements ANDARDBRecordChangeListener {
		public void recordChanged(ANDARDBRecordChangeEvent rce) {
			int fieldNumber = rce.getFieldNumber(); 
			
			if ( fieldNumber == EPComponents.componentType ) {
				if (allowConfigButton())
					configButton.setEnabled(true);
				else
					configButton.setEnabled(false);
				// enable style sheet picker for sql query and api
				boolean enableStylePicker = AndarUtils.in( record.getString( EPComponents.componentType ), new Object[] { "SQLQuery", "API" } );
				// The style sheet picker is enabled only for SQLQuery and API, matching the check
				// in buildGrid.
				stylePanelField.setEnabled( enableStylePicker );
				enableOnType();
			} else if ( fieldNumber == EPComponents.componentContext ) {
				boolean isLetterCodes = record.getFieldString(EPComponents.componentContext).trim().equals("LetterCodes");
				if ( transPanelField != null ) {
					transPanelField.setEnabled(isLetterCodes);
					transInsertButton.setEnabled(isLetterCodes);
				}

			} else if ( fieldNumber == EPComponents.publishOnTheWeb ) {
           	 // Enable 'Role field based on 'publishOnTheWeb' check box
                pfWebRole.setEnabled( panelType != 1 && record.getFieldBoolean( EPComponents.publishOnTheWeb  ) );
			}
		}
	}
	private boolean allowConfigButton () {
		String type = record.getString( EPComponents.componentType );
		if ( "BarChart".equalsIgnoreCase(type) || "PieGraph".equalsIgnoreCase(type)) { 
			return true;
		}
		else {
			return false;
		}
	}
	
	/** validation routine for EP SQLQueries */
	public boolean validate( ANDARDBRecord record ) {
		// The component text is first copied from the SQL pane into the record so that the saved
		// text is what gets checked.
		boolean retVal = true;
		String title = "Executive Plus Components";
		
		if(pfText!=null) {
			record.setField( EPComponents.componentText, pfText.getText() );
		}
		String pickList = record.getFieldString( EPComponents.componentType ).trim();
		// Only the first failed check in this chain is reported. LetterCodes requires the SQLQuery
		// type, and only API may have no context.
		if( record.getString( EPComponents.componentName ).isEmpty() ) {
			ANDARMessages.popupError("Please enter the Executive Plus name.",title );
			retVal = false;
		} else if( record.getString( EPComponents.componentName ).contains("'") ) {
			ANDARMessages.popupError( "The Executive Plus component name cannot contain an apostrophe.", title );
			retVal = false;
		} else if( pickList.isEmpty() ) {
			ANDARMessages.popupError( "Please select the Executive Plus type.", title );
			retVal = false;
		} else if ( !pickList.equals("SQLQuery") 
				&& (record.getFieldString( EPComponents.componentContext ).trim().equals("LetterCodes")) ) {
			ANDARMessages.popupError( "'Execute a SQL Query' must be selected if 'Letter Code Assignment' is selected for the context.", title );
			retVal = false;
		} else if ( !("API".equals(record.getString(EPComponents.componentType))) 
					&& record.getString( EPComponents.componentContext ).isEmpty() ) {
			ANDARMessages.popupError( "Please select the Executive Plus context.", title );
			retVal = false;
		} 
        // The duplicate name check for a copy runs even if an earlier check failed, so two errors
        // can pop up.
        if (Mode.COPY == mode) {
            String name = record.getString(EPComponents.componentName);
            if (new EPComponents().chain(name) != null) {
                ANDARMessages.popupError("An Executive Plus Component already exists with the same name.",
                		"Executive Plus Components");
                retVal = false;
            }
        }
		return retVal;
	}
	

	/** Query to obtain the parms to build parm select box */
	public String getQueryParms() {
		// Lists each "<fieldName>" of components that invoke this component, plus each "<@entry>"
		// from table 522. The description falls back to the field name when there is no tooltip.
		// The component name is quoted before it is placed in the SQL.
		return "select '<'+RTRIM(fieldName)+'>' as fieldName, case when columnTooltip>''then columnTooltip else fieldName end as description from "
			+ANDARSettings.getSchema()+"EPFields" 
			+" where componentName in ( select componentName from "+ANDARSettings.getSchema()+"EPOperations"  
					+" where operationComponent = '"+ANDARSettings.getQuotedString( record.getString( EPComponents.componentName ) )+"' ) "
			+"UNION SELECT '<@'+RTRIM(tableEntry)+'>', description FROM "+ ANDARSettings.getSchema()+ "TableMaster WHERE tableNumber = 522";
		
	}
	public String getSpecialColumns( String componentType) {
		switch ( componentType) {
		case "Thermometer":
			return "SELECT 'Current' token UNION SELECT 'Goal' UNION SELECT 'GoalLabel' UNION SELECT 'CurrentLabel' " +
				   "UNION SELECT 'Organization' UNION SELECT 'Customize' Order by token";
		case "PieGraph":
			return "SELECT 'Label' token UNION SELECT 'Value' UNION SELECT 'HideValue' UNION SELECT 'Color' Order by token";
		case "BarChart":
			return "SELECT 'Y-Axis' token UNION SELECT 'X-Axis' UNION SELECT 'Z-Axis' UNION SELECT 'Color' " + 
				   "UNION SELECT 'barStyle' UNION SELECT 'dataSet' UNION SELECT 'Size' UNION SELECT 'Transparency' " + 
				   "UNION SELECT 'barData' UNION SELECT 'barMeta' UNION SELECT 'thickness' UNION SELECT 'GoalValue' " +
				   "UNION SELECT 'GoalColor' UNION SELECT 'ToolTip' Order by token";
		default:
			// Any other type, including empty, gives a single "N/A" row.
			return "SELECT 'N/A'";
		}
	}
	/**
	 * Construct an auxiliary record to allow the user to input correct parmeters necessary to input sql code
	 */
	private void createAuxiliaryRecord() {
		auxRecord = new ANDARDBRecordCreation();
		
		parmField = auxRecord.addComboBoxField( true, "parms", "Query Parameters", "Query Parameters", getQueryParms(), new String[] { "" }, true, 2, 1 );
		
		fFormatters = auxRecord.addTableField( "fFormatters", "Field Formatters", "Formatters available for field level formattings", 523, "" );
		
		ANDARDBField field;
		
		field = ANDARDBField.createField( "transParms", "Transaction Parameters", "Transaction Parameters", 50 );
		
		field.setEditorComponent(new TransactionsFieldsComboBox());
		
		transParmField = auxRecord.addField(field);
		// This starts with the "N/A" list; enableOnType reloads it for the actual type.
		colsField = auxRecord.addComboBoxField( true, "cols", "Special Columns", "Columns with special meanint for charts", getSpecialColumns(""), new String[] { "" }, true, 2, 1 );
	}
	enum Configuration {BarChart, PieGraph, Thermometer};
	/**
	 * Adds the export options to the given grid.
	 */
	private JComponent getExportOptions (AGrid grid) {
		// The export record is built once and reused if the grid is rebuilt, so values already
		// entered are kept. It defaults to the saved export folder and "<component name>.epx".
		if ( exportRecord == null) {
			exportRecord = new ANDARDBRecordCreation();
			fFolder = exportRecord.addStringField("exportFolder", "Export Folder Location", "Folder location for the export file", 256);
			fFileName = exportRecord.addStringField("exportFileName","Export File Name", "Name of the export file", 256 );
			fIncludeChildren = exportRecord.addCheckBoxField("includeChildren", "Include Children","Include children tree of components invoked by the components actions");
			fIncludeStyle = exportRecord.addCheckBoxField( "includeStyle", "Include Stylesheets","Include Stylesheets used by the components to export");
			exportRecord.setField( fFolder, ANDARSettings.getUserPreference("ExcutivePlus.export.directory", System.getProperty("user.dir", "/")));
			exportRecord.setField( fFileName, record.getString(EPComponents.componentName) + ".epx");
		}
		
		browseButton = new JButton("Browse");
		browseButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				selectExportFileName();
			}
		});
				
		grid.nextRow();
		
		grid.addComp( new ANDARSeparator("Export Options"),-1,1);
		
		grid.nextRow();
		
		pfFolder = grid.addField( exportRecord, fFolder, -1, 1);
		grid.appendComp( 5, browseButton);
		grid.nextRow();
		
		pfFileName = grid.addField( exportRecord, fFileName, -1, 1);
		
		grid.nextRow();
		
		grid.addField( exportRecord, fIncludeChildren );
		
		grid.nextRow();
		
		grid.addField( exportRecord, fIncludeStyle );
	
		grid.nextRow();
		
		grid.addComp( new ANDARSeparator(),-1,1);
		
		grid.nextRow();
	
		// The options are added straight to the given grid, so nothing is returned and the
		// caller's null check skips a second add.
		return null;
	}
	/**
     * Called to allow the user to select a filename.  This filename can be
     * a new filename to be written or an existing one.
     */
    private void selectExportFileName() {
    	// The chooser is built once and reused, so it keeps its settings between uses; it picks
    	// directories only.
    	if ( fileChooser == null) { 	
    		fileChooser = new JFileChooser();
	    	ANDARFileFilter exportFilter = new ANDARFileFilter("epx", "EPX  (Andar Executive Plus Export) ");
	        
	        fileChooser.setMultiSelectionEnabled(false);
	        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	        fileChooser.setFileFilter(exportFilter);
    	}
    	try {
    		popupFileChooser( ANDARSettings.getFrameInFocus(), fileChooser );
            fileChooser.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pfFileName.getDataComponent() instanceof JTextField) {
            JTextField input = (JTextField) pfFileName.getDataComponent();
            input.requestFocusInWindow();

            // An empty file name field is refilled from the export record and fully selected; 999
            // is meant to go past the end of any name.
            if (input.getText().length() == 0) {
                input.setText(exportRecord.getString(fFileName));
                input.setSelectionStart(0);
                input.setSelectionEnd(999);
            }
        }
        else {
            ((JComponent) pfFileName.getDataComponent()).requestFocusInWindow();
        }
    }
    private void popupFileChooser(Component parent, JFileChooser ac) {
		File selectedFile;
		
		ANDARSettings.setCursorBusy(parent, true);
		
		// The chooser starts in the parent folder of the current export file name if it has one.
		// Otherwise it uses the saved preference, then the working directory.
		String dir = new File( exportRecord.getString(fFileName)).getParent(); // Existing directory
		if( dir == null || dir.length() == 0 ) {
			dir = ANDARSettings.getUserPreference("ExcutivePlus.export.directory", System.getProperty("user.dir", "/"));
		}
		if( dir != null && dir.length() > 0 ) {
			File currentDirFile = new File(dir.trim());
			// A folder that does not exist, or is not a directory, is not used as the start
			// folder, and the chooser's own default stays.
			if( currentDirFile.exists() && currentDirFile.isDirectory() ) {
				ac.setCurrentDirectory(currentDirFile);
			}
		}
		
		if(ac.showOpenDialog(browseButton) == JFileChooser.APPROVE_OPTION) {
			selectedFile = ac.getSelectedFile();
			String fullPath = selectedFile.getAbsolutePath().trim();
			int maxSize = exportRecord.getField(this.fFileName).getMaxWidth();
			ErrorList warnings = new ErrorList("Connector Import Error");
			
			// The selected path must fit into the file name field
			if (fullPath.length() > maxSize) {
				// The full path must fit the width of the file name field, or the selection is
				// refused with a warning.
				warnings.add(
						"CieReceiver.FilePathExceedsFieldSize", 
						new String[] {
								exportRecord.getField( this.fFileName ).getHeading(), 
								String.valueOf( maxSize )
						});
			}
			
			if ( ! warnings.isEmpty() ) {
				warnings.popupAllInOne();
				// The busy cursor is cleared before this early return, as it is on the normal
				// path.
				ANDARSettings.setCursorBusy( parent, false );
				return;
			}
			exportRecord.setField( fFolder, fullPath );
			// The overwrite flag is set only when the chosen file already exists.
			if ( selectedFile.exists()) {
				this.overwrite = ANDARMessages.popupOKCancel("File name selected already exist.", "Executive Plus Export", new String[] {"Overwrite", "Cancel"});
			}
		}
		ANDARSettings.setCursorBusy(parent, false);
	}
	protected void buildGrid( ANDARDBRecord record ) {
		configButton = getConfigButton(record);
		
		this.setCheckBoxOnLeft(false);
		this.setRadioOnLeft(false);
		
		record.getField( EPComponents.componentName ).setMaxWidth( 45 );		
		this.addField( record, EPComponents.componentName, getPanelType() == 2 || Mode.NORMAL != mode );
		if (mode == Mode.EXPORT_XML) {
			JComponent comp = getExportOptions( this );
			if ( comp != null)
				addComp(comp);
		}
		this.addField( record, EPComponents.componentHeaderTitle, 11, 1 );
		
		this.addSkip(22);
		nextRow();

		
		this.addField( record, EPComponents.componentType,1,1 );
		this.appendComp( 5, configButton );  //this must be after componentType and before styleName
		stylePanelField = this.addField( record, EPComponents.styleName );
		boolean isStyleNameEnabled = AndarUtils.in( record.getString( EPComponents.componentType ), new Object[] { "SQLQuery", "API" } );//enable/disable style sheet
		stylePanelField.setEnabled( isStyleNameEnabled );
		
		nextRow();

		
		pfContext=this.addField( record, EPComponents.componentContext,1,1 );
		pfAttribute = this.addField( record, EPComponents.componentAttribute,1,1 );
		
		nextRow();

		
		if ( Mode.NORMAL == mode ) {//the SQL text and the pickers are shown in normal mode only
			this.addComp( record.getField( EPComponents.componentText ).getLabelComponent(), 1, 1, 1.0, 1.0, 0, 18 );
			
			ANDARSyntaxPane pt = ANDARSyntaxPane.getSQLPane();
			
			setupSQLComponent(record, pt);
			
			JScrollPane sp = new AScrollPaneSmooth( pt, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );
			
			sp.setPreferredSize( new Dimension(600, 250) );
			this.addComp( sp , 82, 1, 10000.0, 10000.0, 1, 17 );
			// Panel type 1 leaves the SQL text read only.
			if (getPanelType() == 1) {
				pt.setEditable(false);
			}
							
			nextRow();
			
			JPanel pPanel = new JPanel();
			AGrid grid = new AGrid( pPanel, this.panelType, false );
			
			pfParms = grid.addField( auxRecord, parmField );
			
			JButton button;
			
			button = new JButton("Insert");
			
			button.addActionListener( new InsertAction(parmField) );
			
			grid.appendComp(5, button);
			
			/** Special columns are accessible to ANDAR test only currently.
			 */
			if ( ANDARSettings.isAndarTest() ) {
				// The special column picker and its button exist only in test mode; anywhere else
				// they stay null, which enableOnType checks for.
				pfCols = grid.addField(auxRecord, colsField );
				colsButton = new JButton("Insert");
				colsButton. addActionListener(new InsertColsAction( colsField ));
				grid.appendComp(5, colsButton);
			}
			grid.addSkip( 14 );

			grid.nextRow();
			grid.addField( auxRecord, fFormatters, 1, 1, 1.0, 1.0, -2, 17 );
			button = new JButton("Insert");
			button.addActionListener( insertFormatterListener );
			grid.appendComp( 5, button );
			
			//transaction field button and panel 
			transPanelField = grid.addField( auxRecord, transParmField );
			
			transInsertButton = new JButton("Insert");
			
			transInsertButton.addActionListener( new InsertAction(transParmField) );
			
			grid.appendComp( 5, transInsertButton);
			
			// The transaction picker follows the same LetterCodes rule that the record listener
			// applies when the context changes.
			boolean isLetterCodes = record.getFieldString(EPComponents.componentContext).trim().equals("LetterCodes");
			transPanelField.setEnabled(isLetterCodes);
			transInsertButton.setEnabled(isLetterCodes);
			
			addSkip();
			
			this.addComp( pPanel, 5, 1 );
			nextRow();
		}
		
		pfComment = this.addField( record, EPComponents.componentComment, -1, 1 );
		
		nextRow();
		
		setCheckBoxOnLeft( true );
		pfPublishOnWeb = addField( record, EPComponents.publishOnTheWeb, panelType != 1, 3) ;
		
		AGrid grid1 = new AGrid( false, 2 );
		
		pfWebRole = grid1.addField( record, EPComponents.role, 1, 1, 200.0, 0.0, 0, 17 );
		
		// Enable 'Role field based on 'publishOnTheWeb' check box
        pfWebRole.setEnabled( panelType != 1 && record.getFieldBoolean( EPComponents.publishOnTheWeb  ) );

		this.addComp( grid1.getPanel(), -1, 1 );
		
		// Display audit panel.
		
		if (defaultShowAudit() && Mode.NORMAL == mode) {
			JPanel auditPanel = Audit.getAuditPanel(record);
			
			if (auditPanel != null) {
				gotoLastRow();
				addComp( auditPanel, -1, 1 );
				nextRow();
			}
		}
		
		// This must come last, since it uses the parameter picker and the fields that enableOnType
		// switches.
		setUIState(); //enable disable specific components
	}
	@Override
	public JPanel getPanel() {
        JPanel p = super.getPanel();
        // Margin space around the outside border.
        p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        return p;
    }

	/**
	 * Links the SQL pane to the component text and highlights the replacement tokens.
	 * @param record
	 * @param pt
	 */
	private void setupSQLComponent( ANDARDBRecord record, ANDARSyntaxPane pt ) {
		pt.setMinimumSize(new Dimension(200, 100));
		
		pt.setCaretPosition(0);
		
		this.pfText = pt;
		pfText.setRecordLink( record, EPComponents.componentText );

		ANDARSyntaxPane.TokenStyledDocument doc = pt.getTokenStyledDocument();
		
		Style newStyle;
		
		newStyle = doc.addStyle("replaced", null );
		
		StyleConstants.setBold( newStyle, true );
		StyleConstants.setFontFamily( newStyle, "Courier new" );
		StyleConstants.setFontSize( newStyle, 14 );
		StyleConstants.setBackground( newStyle, new Color(0xff, 0xff, 0xaa) );
		
		// Configure mode is set before parsing so the first set of replacement ranges is built in
		// that mode.
		editingComponent = ComponentOperationFactory.getComponent(record, null, null, 0);
		editingComponent.setConfigureMode(true);
		// Set the ranges of the replacement stuff.
		editingComponent.getParsedSQL(true, record.getFieldString( EPComponents.componentText ));
		doc.setReplacements( editingComponent.getReplacements(), newStyle, false );
		
		// Set the text for the first time.  Note that highlighting is turned off
		// for this operation
		
		doc.stopHighlight();
		
		// The replacement ranges are already set from the record text, so loading the same text
		// and then turning highlighting back on marks every token at once.
		String textCode = record.getFieldString( EPComponents.componentText );
		
		pt.setText( textCode );
		pt.setCaretPosition(0);
		// Highlighting is restarted only after the text is in place, so loading the text does not
		// restyle it piece by piece.
		doc.startHighlight();
		
		doc.hightlightReplacements();

		// Set the correct background colours.
		
		doc.processChangeBackground( pt, 0, textCode.length(), false );
		
		// Plug in the change listener.
		pt.getDocument().addDocumentListener(  new SQLDocumentListener( pt, newStyle ) );
	}
	
	private class SQLDocumentListener implements DocumentListener {
		ANDARSyntaxPane sqlPane;
		Style style;
		
		public SQLDocumentListener( ANDARSyntaxPane pt, Style style ) {
			this.sqlPane = pt;
			this.style = style;
		}
		
		public void changedUpdate(DocumentEvent de) {
			reparseReplacements( de );
		}

		public void insertUpdate(DocumentEvent de) {
		}

		public void removeUpdate(DocumentEvent de) {
		}
		
		/**
		 * Only attribute changes trigger this; inserts and removals are ignored. Each time, the
		 * whole current text is reparsed and the replacement ranges are set again.
		 */
		private void reparseReplacements( DocumentEvent de ) {
			if ( editingComponent == null ) {
				// Created on demand in case no component was set up when the pane was linked.
				editingComponent = ComponentOperationFactory.getComponent( record, null, null, 0 );
				editingComponent.setConfigureMode(true);
			}
			
			ANDARSyntaxPane.TokenStyledDocument doc = (ANDARSyntaxPane.TokenStyledDocument)sqlPane.getDocument();
			
			// Changes the document marks as ignorable are skipped before any parse.
			if ( doc.ignoreChange() ) {
				return;
			}
			
			String textCode = sqlPane.getText();
			
			editingComponent.getParsedSQL(true, textCode);
			
			doc.setReplacements( editingComponent.getReplacements(), style, false );
		}
	}	

	private JButton getConfigButton( final ANDARDBRecord record ) {
		if (configButton == null) {
			configButton = new JButton("Configure");
			configButton.setEnabled(allowConfigButton());
			configButton.addActionListener( new ActionListener() {
				public void actionPerformed( ActionEvent e) {
					new EPPreview( record, true );
				}
			});			
		}
		return configButton;
	}
	TSEPTokens tsEPTokens = new TSEPTokens();
	ANDARDBRecord dataRecord = tsEPTokens.getRecord();
	Map<String, Integer> contextField = new HashMap<String, Integer>();
	TestParameters testParameters;
    ActionListener testParmListener = new ButtonAction() {
        public void action(ActionEvent e) {
            if (testParameters == null) {
                testParameters = new TestParameters(record.getFieldString(EPComponents.componentText).trim());
            }
            testParameters.showFrame();
        }
    };
    ActionListener insertFormatterListener = new ButtonAction() {
		
		public void action( ActionEvent e ) {
			// Formatters go in exactly as picked, with no delimiters added.
			String	insertStr = auxRecord.getFieldString( fFormatters ).trim();
			
			insertText( pfText, insertStr, null);
			pfText.grabFocus();
		}		
	};
	ActionListener insertParmListener = new ButtonAction() {
		
		public void action( ActionEvent e ) {
			String	insertStr = auxRecord.getFieldString( parmField ).trim();
			
			insertStr = quoteForInsert( pfText, insertStr, '<', '>');
			if ("<@Order>".equals(insertStr)) {
				insertStr = "<ORDER BY [@Order]>";
			}
			insertText( pfText, insertStr, null);
			pfText.grabFocus();
		}		
	};
	/**
	 * Enables or disables the fields according to the component type.
	 */
	public void enableOnType () {
		// API components have no context, attribute, web publishing or role. For other types the
		// role field also needs publishing checked and a panel type other than 1.
		String type = record.getString(EPComponents.componentType);
		if ("API".equals(type)) {
			pfContext.setEnabled(false);
			pfAttribute.setEnabled(false);
			pfPublishOnWeb.setEnabled( false);
			pfWebRole.setEnabled( false );
			pfComment.setEnabled(true);
			pfComment.setLabelText( "Comment" );
		}
		else {
			pfContext.setEnabled(true);
			pfAttribute.setEnabled(true);			
			pfPublishOnWeb.setEnabled( true);
			pfWebRole.setEnabled( panelType != 1 && record.getFieldBoolean( EPComponents.publishOnTheWeb ) );
			
			pfComment.setEnabled(true);
			pfComment.setLabelText( "Display Settings" );
		}
		if (pfCols != null) {
			((AndarComboBox)pfCols.getDataComponent()).reload(getSpecialColumns(type));
			// The column list is reloaded for every type, but it can only be used for the three
			// chart types.
			if (AndarUtils.inIgnoreCase(type, new String[] { "BarChart","PieGraph","Thermometer" })){
				pfCols.setEnabled(true);
				colsButton.setEnabled(true);
			} else {
				pfCols.setEnabled(false);
				colsButton.setEnabled(false);
			}
		}	
	}
	/** Set enable/disable state to some of the components/component fields
	 *  Usually for table picker & combobox */
	public void setUIState() {
		// Removes table 522 tokens that are not flagged for the current context. An unknown or
		// empty context gives 0 and leaves the full list.
		if ( pfParms != null && pfParms.getDataComponent() instanceof TableChoiceBox ) {
			TableChoiceBox comp = (TableChoiceBox)(pfParms.getDataComponent());
			
			// Remove the parameters that are not available for the selected context
			
			comp.setTable( 522, true);
		
			int field = comp.getItemCount();
			Integer x = contextField.get(record.getFieldString(EPComponents.componentContext).trim());
			int cfield=0;
			if (x != null) {
				cfield = x;
			}
			if ( cfield > 0) {
				
				// The loop runs backwards so that removing an entry does not shift the indexes of
				// rows not yet checked.
				for ( int i = field - 1; i >= 0; i--) {
					ANDARDBRecord rec = comp.getRecordAt(i);
					// dataRecord is reused for every row; each token's values are loaded into it
					// before the context flag is read.
					tsEPTokens.initializeValues( rec, dataRecord);
					if (dataRecord.getFieldBoolean( cfield ) == false) {
						comp.removeEntry( rec.getFieldString(TableMaster.tableEntry).trim() );
					}
				}
			}
		}
		enableOnType();
	}
	
	
public void setAttributeState() {
		
		pfAttribute.setEnabled(allowAttribute());
		
	}	
	public boolean allowAttribute() {
		boolean allow=false;
		String context=record.getFieldString (EPComponents.componentContext).trim();
		// An attribute is allowed only for OrganizationBio or when no context is set.
		if(context.equals("OrganizationBio") || context.length()==0){ 
			allow = true;
		}
				
		return allow;
	}
	public String getSelectText() {
		return pfText.getSelectedText();
	}
	/** Test parameters for the EP */
	class TestParameters extends ANDARAddApp {
		public TestParameters( String path ) {
		}
		
		public JPanel getAddPanel()  {
			return new JPanel();
		}
		public boolean performAdd() {
			getFrame().setVisible(false);
			return false;
		}
	}
	
	/**
	 * Wraps a picked token in the start and stop characters, unless the caret already sits between
	 * an empty pair, in which case the bare text is returned so it fills that pair. Example: text
	 * "a<>b" with caret at 2 has '<' at 1 and '>' at 2, so "<Name>" comes back as "Name".
	 */
	private String quoteForInsert( JTextPane ta, String insertStr, char startChar, char stopChar ) {
		int	caretPos = ta.getCaretPosition();

		// A value that already carries both delimiters is unwrapped first, so "<Name>" and "Name"
		// give the same result and delimiters are never doubled.
		if ( insertStr.startsWith( ""+startChar) && insertStr.endsWith( ""+stopChar ) ) {
			insertStr = insertStr.substring(1, insertStr.length() - 1 );
		}
		
		if ( caretPos > 0 ) {
			// CRLF pairs are reduced to "\n" so that character indexes line up with caret offsets,
			// which count a line break as one character.
			String	text = ta.getText().replace("\r\n", "\n");
			
			// A caret at the very end of the text has no following character to test, so the value
			// is always wrapped there.
			if ( caretPos < text.length()) {
				if ( text.charAt(caretPos-1) == startChar ) {
					// This is checking whether we are within the first and last characters
					// of a previous token substitution
					
					if ( text.charAt(caretPos) == stopChar ) {
						return insertStr;
					}
				}
			}
		}
		return startChar + insertStr + stopChar;
	}
	/**
	 * General purpose  insert operation for jtextpane. The text replaces the current selection, if any, or is inserted at the cursor location
	 * @param string
	 * @param attr
	 */
	private void insertText(ANDARSyntaxPane pane, String string, AttributeSet attr) {
		// Inserts at the caret, or in place of the selection if there is one, and leaves the
		// inserted text selected in that case. Example: selection 4..9 with "<x>" removes 5
		// characters, inserts at 4 and reselects 4..7.
		Document doc = pane.getDocument();
		
		int caretPos = pane.getCaretPosition();
		int selStart = pane.getSelectionStart();
		int selEnd = pane.getSelectionEnd();
		if (selStart >= 0 && selEnd > selStart) {
			// The removal shifts everything after the selection, so the insertion point must be
			// the selection start and not the old caret.
			caretPos = selStart;
			try {
				doc.remove(selStart, selEnd - selStart);// remove existing selected text before inserting
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}
		try {
			doc.insertString(caretPos,string, attr);

			if (selStart >= 0 && selEnd > selStart) {// restore the selected text
				pane.setSelectionStart(selStart);
				pane.setSelectionEnd(selStart+string.length());
			}
			
		} catch (BadLocationException e) {
			e.printStackTrace();
		}	
	}
}
