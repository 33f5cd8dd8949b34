package Andar;

import Reach.AttachmentParameters;
import Reach.BioTabViewPanel;
import Reach.IndividualsInfo;
import Reach.OrganizationsInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Base of the list screens: a list (ANDARSFL) of the rows the subclass gives as its loader
 * (getLayout, reset, read), with the subclass's header panel above it and below it its action
 * buttons (addActions), the Find and Reset buttons of the filters (hasFilteredHeaders) and the
 * Add, Change, Display, Delete, Select and Cancel buttons the set...Allowed flags show (none by
 * default). A filterable field of the layout without a filter gets a text filter.
 * <p>
 * showFrame() shows the screen in a window of its own (a modal dialog when modal); an embedded
 * screen is placed by its caller (getPanel). When sflMaster is set, the list follows the writes,
 * updates and deletes of that table through the subfileRecord... hooks.
 */
public abstract class ANDARMaintenanceApp implements ANDARSFLListener, ANDARSFLLoader
{
	protected ANDARSFL subfile;
	protected ANDARDBRecord layoutRecord;
	/** The table whose changes the list follows; null for none. */
	protected ANDARDB sflMaster;
	/** Whether the caller places the screen (getPanel) rather than showFrame() in a window. */
	protected boolean embedded = true;
	private boolean modal;
	private boolean addAllowed;
	private boolean updateAllowed;
	private boolean displayAllowed;
	private boolean deleteAllowed;
	private boolean selectAllowed;
	private boolean cancelAllowed;
	private boolean compressed;
	private boolean listPanelBorder = true;
	private boolean buttonsPanelShown = true;
	private boolean allowCollection = true;
	private String applicationTitle = "";
	/** The number of the dashboard tile the list is in. */
	protected int referenceID;
	private ANDARDB databaseLoader;
	private BioTabViewPanel bioTabViewPanel;
	private JPanel panel;
	private final JButton addButton = new JButton("Add");
	private final JButton updateButton = new JButton("Change");
	private final JButton displayButton = new JButton("Display");
	private final JButton deleteButton = new JButton("Delete");
	private final JButton selectButton = new JButton("Select");
	private final JButton cancelButton = new JButton("Cancel");
	private final ANDARDBRecordChangeListener dbListener = e -> dbRecordChanged(e.getRecord(), e.getFieldNumber());

	/**
	 * A menu of what can be opened for an account: its profile, on its Profile or its
	 * Communications tab; null when there is no such account.
	 */
	public static JMenu getAccountMenu(Component invoker, int accountNumber)
	{
		AttachmentParameters account = new AttachmentParameters(accountNumber);
		if (account.record == null)
			return null;
		JMenu menu = new JMenu(account.fullName + " (" + accountNumber + ")");
		for (String tab : new String[] {"Profile", "Communications"})
		{
			JMenuItem item = new JMenuItem(tab);
			item.addActionListener(e -> {
				if ("I".equals(account.accountType))
					new IndividualsInfo(3, account.record, tab);
				else
					new OrganizationsInfo(3, account.record, tab);
			});
			menu.add(item);
		}
		return menu;
	}

	/** The fields of the rows; those not hidden are the list's columns. */
	public abstract ANDARDBRecord getLayout();

	/**
	 * The screen, built the first time: the list is loaded (loadSubfile) and follows the table's
	 * changes from then on.
	 */
	public JPanel getPanel()
	{
		if (panel == null)
		{
			subfile = new ANDARSFL();
			layoutRecord = getLayout();
			for (ANDARDBField field : getFilterableFields(layoutRecord))
			{
				if (field.getFilter() == null)
					field.setFilter(new TextFieldFilter(15));
				field.getFilter().setFieldName(field.getFieldName());
			}
			subfile.setFormatRecord(layoutRecord);
			reorderColumns(subfile);
			subfile.addSubfileLoader(this);
			subfile.addSelectionListener(this);
			subfile.addDoubleClickListener(this);
			subfile.getSelectionModel().addListSelectionListener(e -> updateButtons());

			panel = new JPanel(new BorderLayout());
			if (!compressed)
				panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			JPanel header = getHeaderPanel();
			if (header != null)
				panel.add(header, BorderLayout.NORTH);
			JScrollPane list = subfile.getScrollPane();
			if (!listPanelBorder)
				list.setBorder(null);
			panel.add(list, BorderLayout.CENTER);

			// The button panel comes first: a screen's actions may add its buttons' menu items.
			ANDARMaintButtonPanel buttons = getButtonPanel(hasFilteredHeaders(), hasFilteredHeaders(), 5);
			JPanel actions = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
			addActions(actions, subfile);
			if (subfile.getPopupMenu().getComponentCount() > 0)
				subfile.setComponentPopupMenu(subfile.getPopupMenu());
			if (buttonsPanelShown)
			{
				// The screen's own buttons go in a row above the others.
				JPanel south = new JPanel(new BorderLayout());
				if (actions.getComponentCount() > 0)
					south.add(actions, BorderLayout.NORTH);
				addButton.addActionListener(e -> performAdd());
				updateButton.addActionListener(e -> performUpdate(getSelectedRecord()));
				displayButton.addActionListener(e -> performDisplay(getSelectedRecord()));
				deleteButton.addActionListener(e -> delete());
				selectButton.addActionListener(e -> close());
				cancelButton.addActionListener(e -> {
					if (cancelled())
						close();
				});
				for (JButton button : new JButton[] {addButton, updateButton, displayButton, deleteButton, selectButton, cancelButton})
					buttons.addButton(button);
				buttons.addToMainPanel(south, false);
				panel.add(south, BorderLayout.SOUTH);
			}
			updateButtons();
			addDBListeners();
			loadSubfile();
		}
		return panel;
	}

	/** The screen, or null when it is not built yet. */
	public JPanel hasPanel()
	{
		return panel;
	}

	/**
	 * The panel of the buttons; the default puts them in a row, with Find (load) and Reset (empty
	 * the filters, then load) as asked.
	 */
	protected ANDARMaintButtonPanel getButtonPanel(boolean showFind, boolean showReset, int gap)
	{
		ANDARMaintButtonPanel buttons = new ANDARMaintButtonPanel(false, false, gap);
		if (showFind)
		{
			JButton find = new JButton("Find");
			find.addActionListener(e -> load());
			buttons.addButton(find);
		}
		if (showReset)
		{
			JButton reset = new JButton("Reset");
			reset.addActionListener(e -> {
				for (ANDARDBField field : getFilterableFields(layoutRecord))
					field.getFilter().clear();
				load();
			});
			buttons.addButton(reset);
		}
		return buttons;
	}

	/** A button shows when allowed; Change, Display and Delete work on a selected row. */
	private void updateButtons()
	{
		boolean selected = subfile != null && subfile.getSelectedRow() >= 0;
		addButton.setVisible(addAllowed);
		updateButton.setVisible(updateAllowed);
		updateButton.setEnabled(selected);
		displayButton.setVisible(displayAllowed);
		displayButton.setEnabled(selected);
		deleteButton.setVisible(deleteAllowed);
		deleteButton.setEnabled(selected);
		selectButton.setVisible(selectAllowed);
		selectButton.setEnabled(selected);
		cancelButton.setVisible(cancelAllowed);
	}

	private void delete()
	{
		if (JOptionPane.showConfirmDialog(panel, "Delete the selected row?", applicationTitle, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			performDelete(getSelectedRecord());
	}

	private void close()
	{
		Window window = getWindow();
		if (window != null)
			window.dispose();
	}

	/**
	 * Shows the screen in a window of its own: a modal dialog, which returns once closed, when
	 * modal; else a frame unless embedded. The user closing the window calls closed(); once it
	 * is closed, by the user or the screen, saveBounds and (unless told otherwise) collect are
	 * called.
	 */
	public void showFrame()
	{
		JPanel content = getPanel();
		Window window;
		if (modal)
		{
			JDialog dialog = new JDialog(ANDARSettings.getFrameInFocus(), applicationTitle, true);
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setContentPane(content);
			window = dialog;
		}
		else if (!embedded)
		{
			ANDARFrame frame = new ANDARFrame(applicationTitle);
			frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			frame.setScrollable(false);
			frame.setContentPane(content);
			window = frame;
		}
		else
			return;
		window.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closed();
			}

			@Override
			public void windowClosed(WindowEvent e)
			{
				if (saveBounds() && e.getWindow() instanceof ANDARFrame)
					((ANDARFrame)e.getWindow()).saveBounds(ANDARMaintenanceApp.this.getClass().getName());
				removeDBListeners();
				if (allowCollection)
					collect();
			}
		});
		// The list is as wide as its columns, within reason.
		subfile.setPreferredScrollableViewportSize(new Dimension(Math.min(subfile.getColumnModel().getTotalColumnWidth(), 1000),
				subfile.getPreferredScrollableViewportSize().height));
		window.pack();
		window.setLocationRelativeTo(null);
		if (restoreBounds() && window instanceof ANDARFrame)
			((ANDARFrame)window).restoreBounds(getClass().getName());
		window.setVisible(true);
	}

	/** The window the screen is in, or null. */
	public Window getWindow()
	{
		return panel == null ? null : SwingUtilities.getWindowAncestor(panel);
	}

	/** Reads the rows again. */
	protected void load()
	{
		subfile.loadSubfile();
	}

	public void loadSubfile()
	{
		load();
	}

	public ANDARSFL getSubfile()
	{
		return subfile;
	}

	public int getRowCount()
	{
		return subfile.getRowCount();
	}

	/** The first selected row, or null. */
	public ANDARDBRecord getSelectedRecord()
	{
		int row = subfile.getSelectedRow();
		return row < 0 ? null : subfile.getRecord(row);
	}

	/** The fields of the record that are filterable. */
	public List<ANDARDBField> getFilterableFields(ANDARDBRecord record)
	{
		List<ANDARDBField> fields = new ArrayList<>();
		for (int i = 1; i <= record.getNumberOfFields(); i++)
		{
			if (record.getField(i).isFilterable())
				fields.add(record.getField(i));
		}
		return fields;
	}

	/** The query of the rows runs on this database. */
	public ANDARDB getDatabaseLoader()
	{
		if (databaseLoader == null)
			databaseLoader = new ANDARDB();
		return databaseLoader;
	}

	/** Frees the query of the rows. */
	public void collect()
	{
		getDatabaseLoader().free();
	}

	public void addDBListeners()
	{
		if (sflMaster != null)
			sflMaster.addDBRecordChangeListener(dbListener);
	}

	public void removeDBListeners()
	{
		if (sflMaster != null)
			sflMaster.removeDBRecordChangeListener(dbListener);
	}

	/**
	 * A write or delete the hooks find concerns the list reads the rows again; an update they
	 * copied into a row repaints it.
	 */
	private void dbRecordChanged(ANDARDBRecord record, int kind)
	{
		if (!isDBEventRecordRelevant(record))
			return;
		boolean reload = kind == ANDARDB.RECORD_ADDED && subfileRecordAdded(record) != null;
		for (int row = 0; row < subfile.getRowCount(); row++)
		{
			if (kind == ANDARDB.RECORD_UPDATED && subfileRecordUpdated(record, subfile.getRecord(row)))
				subfile.repaint();
			reload |= kind == ANDARDB.RECORD_DELETED && subfileRecordDeleted(record, subfile.getRecord(row));
		}
		if (reload)
			load();
	}

	/** Whether a change of the record in sflMaster concerns the list. */
	public boolean isDBEventRecordRelevant(ANDARDBRecord record)
	{
		return true;
	}

	/** @return the row of a record written, or null when the list does not show it */
	public ANDARDBRecord subfileRecordAdded(ANDARDBRecord record)
	{
		return record;
	}

	/** @return whether the updated record is the row (whose fields it then sets) */
	public boolean subfileRecordUpdated(ANDARDBRecord record, ANDARDBRecord row)
	{
		return false;
	}

	/** @return whether the deleted record is the row */
	public boolean subfileRecordDeleted(ANDARDBRecord record, ANDARDBRecord row)
	{
		return false;
	}

	public void recordSelected(ANDARSFLEvent event)
	{
	}

	/** Changes the row when allowed, else displays it when allowed. */
	public void recordDoubleClicked(ANDARSFLEvent event)
	{
		if (updateAllowed)
			performUpdate(event.getSelectedRecord());
		else if (displayAllowed)
			performDisplay(event.getSelectedRecord());
	}

	public void columnHeaderClicked(int fieldNumber)
	{
	}

	/** @return the panel above the list, or null for none */
	public JPanel getHeaderPanel()
	{
		return null;
	}

	/** Whether the header holds filters, to be applied with Find and emptied with Reset. */
	public boolean hasFilteredHeaders()
	{
		return false;
	}

	/** Adds the screen's own buttons to the panel (and their menu items to the list). */
	public void addActions(JPanel actionsPanel, ANDARSFL subfile)
	{
	}

	/** Orders the columns, once they are made. */
	public void reorderColumns(ANDARSFL subfile)
	{
	}

	/** The screens that allow adding override this; so too for update, display and delete. */
	public void performAdd()
	{
	}

	public void performUpdate(ANDARDBRecord record)
	{
	}

	public void performDisplay(ANDARDBRecord record)
	{
	}

	/** @return the number of rows deleted */
	public int performDelete(ANDARDBRecord record)
	{
		return 0;
	}

	/** The Cancel button closes the window when this answers true. */
	public boolean cancelled()
	{
		return true;
	}

	/** Called when the user closes the window (not when the screen closes it, as Select does). */
	public void closed()
	{
	}

	/** Whether the window's bounds are kept when it closes. */
	protected boolean saveBounds()
	{
		return false;
	}

	/** Whether the window takes the bounds kept when it opens. */
	protected boolean restoreBounds()
	{
		return false;
	}

	public void setApplicationTitle(String applicationTitle)
	{
		this.applicationTitle = applicationTitle;
	}

	public void setModal(boolean modal)
	{
		this.modal = modal;
	}

	public void setAddAllowed(boolean addAllowed)
	{
		this.addAllowed = addAllowed;
		updateButtons();
	}

	public void setUpdateAllowed(boolean updateAllowed)
	{
		this.updateAllowed = updateAllowed;
		updateButtons();
	}

	public boolean isUpdateAllowed()
	{
		return updateAllowed;
	}

	public void setDisplayAllowed(boolean displayAllowed)
	{
		this.displayAllowed = displayAllowed;
		updateButtons();
	}

	public void setDeleteAllowed(boolean deleteAllowed)
	{
		this.deleteAllowed = deleteAllowed;
		updateButtons();
	}

	public void setSelectAllowed(boolean selectAllowed)
	{
		this.selectAllowed = selectAllowed;
		updateButtons();
	}

	public void setCancelAllowed(boolean cancelAllowed)
	{
		this.cancelAllowed = cancelAllowed;
		updateButtons();
	}

	/** A compressed screen has no margin around it. */
	public void setCompressed(boolean compressed)
	{
		this.compressed = compressed;
	}

	public void showListPanelBorder(boolean listPanelBorder)
	{
		this.listPanelBorder = listPanelBorder;
	}

	public void showButtonsPanel(boolean buttonsPanelShown)
	{
		this.buttonsPanelShown = buttonsPanelShown;
	}

	/** Kept for its callers: a list whose rows' menu holds items always shows it. */
	public void setAllowPopups(boolean allowPopups)
	{
	}

	/** Whether closing the window frees the query (collect). */
	public void setAllowCollectionOnWindowClosing(boolean allowCollection)
	{
		this.allowCollection = allowCollection;
	}

	public void setReferenceID(int referenceID)
	{
		this.referenceID = referenceID;
	}

	/** The Bio Tab tile the list is in, or null. */
	public BioTabViewPanel getBioTabViewPanel()
	{
		return bioTabViewPanel;
	}

	public void setBioTabViewPanel(BioTabViewPanel bioTabViewPanel)
	{
		this.bioTabViewPanel = bioTabViewPanel;
	}

	/** The user the list is shown to (a web user); the rows are the same for every user. */
	public void setUserName(String userName)
	{
	}
}
