/*
 * Provides the window that creates an Executive Plus component record, or imports one together
 * with its field and operation records. The component is edited in an EPComponentsGrid built
 * lazily by getAddPanel, beside a Preview button enabled only for the Dashboard context. A record
 * listener refreshes the grid and button whenever the context field changes. performAdd validates
 * and writes the component, and explains a failed write by probing for an existing key. Only after
 * a successful write does it store the attached fields and actions under the new component name.
 * Frame bounds are restored on open and saved on close under a shared key.
 */
package Reach.ExecutivePlus;

import Andar.ANDARAddApp;
import Andar.ANDARDB;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARFocusTraversalPolicy;
import Andar.ANDARFrame;
import Andar.ANDARMessages;

import Reach.Audit;
import Reach.EPComponents;
import Reach.EPFields;
import Reach.EPOperations;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class EPComponentsAdd extends ANDARAddApp
{
	protected EPComponentsGrid epGrid;
	protected ANDARDBRecord record;
	protected ANDARDB mainDB;
	private JButton previewButton;
	private String context;
	private String type;
	private List<ANDARDBRecord> fields;
	private List<ANDARDBRecord> actions;
	
	public EPComponentsAdd()
	{
		this("Add Executive Plus Component");
	}
	
	public EPComponentsAdd(String title) 
	{
		this(title, null, null, false);
	}
	
	public EPComponentsAdd(ANDARDBRecord component)
	{
		this("Add Executive Plus Component", null, null, false, component);
	}
	
	public EPComponentsAdd(String title, String context, String type, boolean modal)
	{
		this(title, context, type, modal, null);
	}
	
	/**
	 * The record is stored before init runs, because init's getRecord call builds a default record
	 * only when none was supplied.
	 */
	public EPComponentsAdd(String title, String context, String type, boolean modal, ANDARDBRecord record)
	{
		super(title);
		this.record = record;
		init(context, type, modal);
	}
	
	private void init(String context, String type, boolean modal)
	{
		// mainDB must exist before getRecord, which builds a new record against it.
		initDB();
		// context and type are assigned before getRecord so that a newly built record takes them
		// as initial values; a supplied record keeps its own.
		this.context = context;
		this.type = type;
		record = getRecord();
		setModal(modal);
		addDBListeners();
		showFrame(); 
		// If we got the frame, set some options
		ANDARFrame frame = (ANDARFrame)getFrame();
		if(frame != null)
		{
			frame.setFocusTraversalPolicy(new ANDARFocusTraversalPolicy());
			frame.restoreBounds("EPComponentsEdit");
		}
	}

	protected void initDB()
	{
		mainDB = new EPComponents();
	}

	/**
	 * The import constructor bypasses init: the supplied component is used as given, the default
	 * modal setting is kept, and the listener is attached after the frame is shown.
	 */
	public EPComponentsAdd(ANDARDBRecord component, List<ANDARDBRecord> fields, List<ANDARDBRecord> actions)
	{
		super("Import Executive Plus App");
		initDB();
		this.record = component;
		this.fields = fields;
		this.actions = actions;
		setAddButtonMnemonic('i');
		setAddButtonText("Import");
		showFrame(); 
		getFrame().setFocusTraversalPolicy(new ANDARFocusTraversalPolicy());
		getFrame().restoreBounds("EPComponentsEdit");
		addDBListeners();
	}
	
	public void closed()
	{
		removeDBListeners();
		ANDARFrame frame = (ANDARFrame)getFrame();
		if(frame != null)
		{
			frame.saveBounds("EPComponentsEdit");
		}
		super.closed();
	}
	
	private void addDBListeners()
	{
		record.addDBRecordChangeListener(addRecordListener);
	}

	private void removeDBListeners()
	{
		record.removeDBRecordChangeListener(addRecordListener);
	}
	
	/** addRecordListener
	 * 
	 * use recordChanged() to change grid based on context
	 * 
	 */
	ANDARDBRecordChangeListener addRecordListener = new ANDARDBRecordChangeListener()
	{
		public void recordChanged (ANDARDBRecordChangeEvent event)
		{
			// Only context changes matter; epGrid is null until getAddPanel has run, so earlier
			// events are ignored.
			if(event.getFieldNumber() == EPComponents.componentContext)
			{
				if(epGrid != null)
				{
					setButtonsState();
					epGrid.setUIState();
					epGrid.setAttributeState();
				}
			}
		}
	};
	
	private void setButtonsState()
	{
		// The context is trimmed but compared case-sensitively, so " Dashboard " enables Preview
		// while "dashboard" does not.
		previewButton.setEnabled("Dashboard".equals(record.getFieldString(EPComponents.componentContext).trim()));
	}
	

	/**
	 * Returns the supplied record if there is one; otherwise it builds a defaulted record once,
	 * preset with any context and type, and reuses it afterwards.
	 */
	protected ANDARDBRecord getRecord()
	{
		if(record==null)
		{
			record = new ANDARDBRecord(mainDB);
			record.initializeValues(ANDARDBRecord.DEFAULT);
			if(context != null)
			{
				record.setField(EPComponents.componentContext, context);
			}
			if(type != null)
			{
				record.setField(EPComponents.componentType, type);		
			}
		}
		return record;
	}

	public JPanel getAddPanel()
	{
		if(epGrid==null)
		{
			// The grid is created once, bound to the same record the listener watches, and reused
			// on later calls.
			epGrid = new EPComponentsGrid(2, getRecord()); 
		}
		return epGrid.getPanel();
	}
	
	public void addButtons(JPanel buttonPanel)
	{
		previewButton = actionButton(buttonPanel, "Preview", previewListener);
	}

	protected JButton actionButton(JPanel buttonPanel, String text, ActionListener listener)
	{
		// A 10x10 gap precedes each added button.
		buttonPanel.add(Box.createRigidArea(new Dimension(10,10)));
		JButton button = new JButton(text);
		buttonPanel.add(button);
		button.addActionListener(listener);
		return button;
	}
	
	ActionListener previewListener = new ButtonAction()
	{
		public void action(ActionEvent e)
		{
			// Preview opens only for a record that passes the grid's validation.
			if(epGrid.validate(epGrid.getRecord()))
			{
				new EPPreview(epGrid.getRecord(), false);
			}
		}
	};
	
	ActionListener fieldsListener = new ButtonAction()
	{
		public void action(ActionEvent e)
		{
			new EPFieldsMaintain(record, epGrid.getSelectText());
		}
	};
	
	ActionListener actionListener = new ButtonAction()
	{
		public void action(ActionEvent e)
		{
			ANDARMessages.popupError("Unimplemeted Action", "Action Error");	
		}
	};

	/**
	 * Set only after a successful write, so it stays null if the window closes without adding.
	 */
	private ANDARDBRecord savedRecord;
	
	public boolean performAdd()
	{
		boolean result = epGrid.validate(record);
		if (result)
		{
			Audit.setAuditFieldsForWrite(record);
			if(!mainDB.write(record))
			{
				// A failed write is diagnosed by copying the record into a unique-key record and
				// chaining: a match means the key is already taken, and no match is reported as a
				// generic failure.
				ANDARDBRecord key = mainDB.getUniqueKey();
				key.copyFields(record);
				if (mainDB.chain(key) != null)
				{
					ANDARMessages.popupError("A duplicate name already exists. Please rename and try again.", "Executive Plus - error");
				}
				else
				{
					ANDARMessages.popupError("Unable to create new entry", "Executive Plus - error");
				}
				result = false;
			}
			else
			{
				savedRecord = record;
			}
		}
		if (result)
		{
			// Add other items (fields, actions) - done here because we shouldn't 
			// upset other tables until we know record successfully added
			String name = record.getString(EPComponents.componentName);
			// Each child record's componentName is overwritten with this name before writing,
			// linking it to the new component.
			performAddAttachedFields(name);
			performAddAttachedActions(name);
		}
		return result;
	}

	private void performAddAttachedActions(String key)
	{
		// Null unless the import constructor was used, so a plain add writes no operations.
		if (actions != null)
		{
			EPOperations epOperations = new EPOperations();
			for (ANDARDBRecord operation : actions)
			{
				operation.setField(EPOperations.componentName, key);
				epOperations.write(operation);
			}
		}
	}
	
	private void performAddAttachedFields(String key)
	{
		// Null unless the import constructor was used, so a plain add writes no fields.
		if (fields != null)
		{
			EPFields epFields = new EPFields();
			for (ANDARDBRecord field : fields)
			{
				field.setField(EPFields.componentName, key);
				epFields.write(field);
			}
		}
	}
	
	/**
	 * Null until performAdd has written the record successfully.
	 */
	public ANDARDBRecord getSavedRecord()
	{
		return savedRecord;
	}
	
}
