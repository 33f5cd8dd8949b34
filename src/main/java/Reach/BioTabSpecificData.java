package Reach;

import Andar.AGrid;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARMaintenanceApp;
import Andar.ANDARSettings;
import Andar.AndarComboBox;
import Andar.CommChannel;
import Andar.CommObjectChannels;

import Reach.Security.SSCheckAuthority;

import java.awt.Color;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import webhost.WebRequest;
import webhost.WebSession;

/**
 * The part of a Bio Tab tile that depends on its kind (one subclass per kind, e.g. BioDashboardEP):
 * its settings, kept as CSV in the parameterString of its BioTab row and edited in the layout of
 * getRecord(); the panels to edit and to view it; its actions; and what it does with the
 * selections it hears on its channel (the rebuild hooks, chosen by the observer type). The tile's
 * BioTabViewPanel calls the hooks.
 */
public abstract class BioTabSpecificData
{
	protected AttachmentParameters parm;
	protected ANDARDBRecord bioTabRecord;
	/** the tile's settings, in the layout of getRecord() */
	protected ANDARDBRecord parameterStringRecord;
	/** the account of the profile the tile is in */
	protected int profileAccount;
	/** the AGrid panel type of the editor panel last made */
	protected int panelType;
	/** the popup menu of the tile's grid, or null */
	protected JPopupMenu popupMenu;
	protected Color rolloverColor = new Color(0x1E, 0x64, 0xC8);
	protected Color pressedColor = Color.BLACK;
	/** the web user's authorities, made when first needed */
	protected SSCheckAuthority authority;

	/** the request of the web application showing the tile; null on the desktop */
	public WebRequest request;
	/** the session of the signed-in web user; null on the desktop */
	public WebSession webSession;
	/** the web user; null on the desktop, where the program's user is meant */
	public String userID;

	private static final String[] SCOPES = {"local", "global"};
	private static final String[] OBSERVER_TYPES = {"Any", "Record", "Account", "AccountInd", "AccountOrg", "Node"};

	private BioTabViewPanel bioTabViewPanel;
	private CommObjectChannels commObjectChannels;
	private int currentPage = 1;
	/** the channel settings being edited (addChannelFields), and the numbers of its fields */
	private ANDARDBRecordCreation channelRecord;
	private int broadcastField, broadcastScopeField, listenField, listenScopeField, observerTypeField, activeField;

	/**
	 * @param bioTabRecord the tile's BioTab row; when null, the row of key bioTabKey (if given)
	 */
	public BioTabSpecificData(AttachmentParameters parm, ANDARDBRecord bioTabRecord, Integer bioTabKey)
	{
		this.parm = parm;
		profileAccount = parm.accountNumber;
		if (bioTabRecord == null && bioTabKey != null)
		{
			BioTab table = new BioTab();
			ANDARDBRecord key = table.getUniqueKey();
			key.setField(BioTab.keyNumber, bioTabKey.intValue());
			bioTabRecord = table.chain(key);
		}
		this.bioTabRecord = bioTabRecord;
		parameterStringRecord = getRecord();
		if (bioTabRecord != null)
			parameterStringRecord.initializeFromCSVString(bioTabRecord.getString(BioTab.parameterString));
	}

	/** @return a new record of the tile's settings fields */
	public abstract ANDARDBRecord getRecord();

	public abstract String getTitle();

	/** @param type the AGrid panel type (2 = add, 3 = change) */
	public abstract JPanel getEditorPanel(int type, ANDARDBRecord bioTabRecord, ANDARDBRecord caller);

	/** @return whether the settings are complete, telling the user when not */
	public abstract boolean isValid();

	public abstract JPanel getViewerPanel(ANDARDBRecord bioTabRecord, ANDARDBRecord parameters);

	/** @return the number of the settings field holding the tile's height in rows */
	public abstract int getHeightField();

	/** @return the number of the settings field telling whether buttons are shown */
	public abstract int getShowButtonsField();

	/** @return the actions of the tile's title bar */
	public abstract List<Action> getActionList();

	/** @return the actions of the title bar only shown to those who may change the tile */
	public abstract List<Action> getConfigurationActionList();

	/** Builds the tile's content again. */
	public abstract void rebuild();

	/**
	 * @return the title shown on the tile: the user's title of its BioTab row, else getTitle()
	 */
	public String getViewTitle()
	{
		String title = bioTabRecord == null ? "" : bioTabRecord.getString(BioTab.userTitle);
		return title.isEmpty() ? getTitle() : title;
	}

	/** @return whether the tile may listen on a channel */
	protected boolean allowChannelListener()
	{
		return false;
	}

	/** @return whether the tile may send on a channel */
	protected boolean allowChannelBroadcast()
	{
		return false;
	}

	/** @return whether the tile's listening has a type to choose */
	protected boolean allowChannelListenerType()
	{
		return false;
	}

	/** @return whether the listening can be switched off without removing it */
	protected boolean needObserverActiveField()
	{
		return false;
	}

	/** @return the observer type of a new listener */
	protected String getDefaultChannelType()
	{
		return "Any";
	}

	/** @return the observer type: what the tile rebuilds on */
	public String getObserverType()
	{
		return getDefaultChannelType();
	}

	/** @return the grid of the tile's channel settings, or null when it has none */
	public AGrid getChannelGrid()
	{
		return null;
	}

	/**
	 * Adds the channel settings fields to the grid, from column startX: the channel the tile
	 * broadcasts its selections on, and the one it listens to, each with its scope, as the tile
	 * allows them. They show the tile's BioTabObservers rows; saveChannels keeps them.
	 */
	public void addChannelFields(AGrid grid, int startX)
	{
		channelRecord = new ANDARDBRecordCreation();
		broadcastField = channelRecord.addField(ANDARDBField.createField("broadcast", "Broadcast on channel",
				"The channel the tile sends the record selected in it on (blank: none)", 30));
		broadcastScopeField = addChoiceField("broadcastScope", "Scope", SCOPES);
		listenField = channelRecord.addField(ANDARDBField.createField("listen", "Listen to channel",
				"The channel whose selections the tile shows its data for (blank: none)", 30));
		listenScopeField = addChoiceField("listenScope", "Scope", SCOPES);
		observerTypeField = addChoiceField("observerType", "Rebuild on", OBSERVER_TYPES);
		activeField = channelRecord.addCheckBoxField("active", "Active", "Whether the tile listens now");
		channelRecord.initializeValues();
		channelRecord.setField(broadcastScopeField, "local");
		channelRecord.setField(listenScopeField, "local");
		channelRecord.setField(observerTypeField, getDefaultChannelType());
		channelRecord.setField(activeField, true);
		ANDARDBRecord subject = CommObjectChannels.readRow(bioTabRecord, "= 1");
		if (subject != null)
		{
			channelRecord.setField(broadcastField, subject.getString(BioTabObservers.channel));
			channelRecord.setField(broadcastScopeField, subject.getString(BioTabObservers.scope));
		}
		ANDARDBRecord observer = CommObjectChannels.readRow(bioTabRecord, "<> 1");
		if (observer != null)
		{
			channelRecord.setField(listenField, observer.getString(BioTabObservers.channel));
			channelRecord.setField(listenScopeField, observer.getString(BioTabObservers.scope));
			channelRecord.setField(observerTypeField, observer.getString(BioTabObservers.observerType));
			channelRecord.setField(activeField, observer.getFieldBoolean(BioTabObservers.active));
		}
		if (allowChannelBroadcast())
			alignBroadcastFields(grid, startX);
		if (allowChannelListener())
			alignListenerFields(grid, startX);
	}

	private int addChoiceField(String name, String heading, String[] choices)
	{
		ANDARDBField field = ANDARDBField.createField(name, heading, heading, 20);
		AndarComboBox box = new AndarComboBox();
		for (String choice : choices)
			box.addItem(choice);
		field.setEditorComponent(box);
		return channelRecord.addField(field);
	}

	/** Puts the broadcast fields in a row of the grid, from column startX. */
	protected void alignBroadcastFields(AGrid grid, int startX)
	{
		grid.addSkip(startX);
		grid.addField(channelRecord, broadcastField);
		grid.addField(channelRecord, broadcastScopeField);
		grid.nextRow();
	}

	/** Puts the listener fields in a row of the grid, from column startX. */
	protected void alignListenerFields(AGrid grid, int startX)
	{
		grid.addSkip(startX);
		grid.addField(channelRecord, listenField);
		grid.addField(channelRecord, listenScopeField);
		if (allowChannelListenerType())
			grid.addField(channelRecord, observerTypeField);
		if (needObserverActiveField())
			grid.addField(channelRecord, activeField);
		grid.nextRow();
	}

	/**
	 * Keeps the settings in the tile's BioTab row (parameterString, and showButtons from the
	 * settings) and its channels in its BioTabObservers rows.
	 * @param add true to write the row of a new tile
	 */
	void saveSettings(boolean add)
	{
		bioTabRecord.setField(BioTab.parameterString, parameterStringRecord.toString());
		bioTabRecord.setField(BioTab.showButtons, parameterStringRecord.getFieldBoolean(getShowButtonsField()));
		BioTab table = new BioTab();
		if (add)
			table.write(bioTabRecord);
		else
		{
			ANDARDBRecord key = table.getUniqueKey();
			key.setField(BioTab.keyNumber, bioTabRecord.getFieldInt(BioTab.keyNumber));
			table.update(key, bioTabRecord);
		}
		saveChannels();
	}

	/**
	 * Keeps the channel settings of the grid addChannelFields filled as the tile's BioTabObservers
	 * rows, in place of those it had; a blank channel leaves no row.
	 */
	void saveChannels()
	{
		if (channelRecord == null)
			return;
		int key = bioTabRecord.getFieldInt(BioTab.keyNumber);
		BioTabObservers observers = new BioTabObservers();
		observers.executeSQL("DELETE FROM " + ANDARSettings.getSchema() + "BioTabObservers WHERE bioTabKey = ?", key);
		String channel = channelRecord.getString(broadcastField);
		if (!channel.isEmpty())
			writeObserver(observers, key, 1, channel, channelRecord.getString(broadcastScopeField), getDefaultChannelType(), true);
		channel = channelRecord.getString(listenField);
		if (!channel.isEmpty())
			writeObserver(observers, key, 0, channel, channelRecord.getString(listenScopeField), channelRecord.getString(observerTypeField),
					channelRecord.getFieldBoolean(activeField) || !needObserverActiveField());
	}

	private void writeObserver(BioTabObservers observers, int bioTabKey, int subject, String channel, String scope, String observerType, boolean active)
	{
		ANDARDBRecord row = new ANDARDBRecord(observers);
		row.initializeValues();
		row.setField(BioTabObservers.keyNumber, nextKeyNumber("BioTabObservers"));
		row.setField(BioTabObservers.bioTabKey, bioTabKey);
		row.setField(BioTabObservers.subject, subject);
		row.setField(BioTabObservers.channel, channel);
		row.setField(BioTabObservers.scope, scope);
		row.setField(BioTabObservers.dashboard, bioTabRecord.getString(BioTab.tabName));
		row.setField(BioTabObservers.observerType, observerType);
		row.setField(BioTabObservers.active, active);
		observers.write(row);
	}

	/**
	 * @return the keyNumber after the highest of the table (BioTab or BioTabObservers)
	 */
	static int nextKeyNumber(String table)
	{
		ANDARDB db = new ANDARDB();
		db.executeSQLQuery("SELECT isNull(MAX(keyNumber), 0) + 1 FROM " + ANDARSettings.getSchema() + table);
		int key = db.read().getFieldInt(1);
		db.free();
		return key;
	}

	/** The rebuild hooks take a selection heard on the channel; true when the tile must rebuild. */
	public boolean rebuildRecord(CommChannel.CommEventObject event)
	{
		return false;
	}

	public boolean rebuildAccountOrg(CommChannel.CommEventObject event)
	{
		return false;
	}

	public boolean rebuildAccountInd(CommChannel.CommEventObject event)
	{
		return false;
	}

	public boolean rebuildAccount(CommChannel.CommEventObject event)
	{
		return false;
	}

	public boolean rebuildNode(CommChannel.CommEventObject event)
	{
		return false;
	}

	public boolean rebuildAny(CommChannel.CommEventObject event)
	{
		return false;
	}

	/**
	 * Hands a selection heard on the channel to the rebuild hook of the observer type.
	 */
	private void commEventReceived(CommChannel.CommEventObject event)
	{
		boolean changed;
		switch (getObserverType())
		{
		case "Record":		changed = rebuildRecord(event); break;
		case "Account":		changed = rebuildAccount(event); break;
		case "AccountInd":	changed = rebuildAccountInd(event); break;
		case "AccountOrg":	changed = rebuildAccountOrg(event); break;
		case "Node":		changed = rebuildNode(event); break;
		default:			changed = rebuildAny(event);
		}
		if (changed)
			rebuild();
	}

	/**
	 * Lets go of the tile: it stops listening, and its settings record of its listeners.
	 */
	public void collect()
	{
		removeCommObserver();
		parameterStringRecord.removeAllChangeListeners();
	}

	public ANDARDBRecord getBioTabRecord()
	{
		return bioTabRecord;
	}

	public BioTabViewPanel getBioTabViewPanel()
	{
		return bioTabViewPanel;
	}

	void setBioTabViewPanel(BioTabViewPanel bioTabViewPanel)
	{
		this.bioTabViewPanel = bioTabViewPanel;
	}

	/**
	 * @return the tile's channels, made (listening for the tile) when first asked for
	 */
	public CommObjectChannels getCommObjectChannels()
	{
		if (commObjectChannels == null)
		{
			commObjectChannels = new CommObjectChannels();
			commObjectChannels.setCommEventListener(this::commEventReceived);
		}
		return commObjectChannels;
	}

	/**
	 * @return the tile's channels, or null when none were made yet
	 */
	public CommObjectChannels getCurrentCommObjectChannels()
	{
		return commObjectChannels;
	}

	/**
	 * Stops the tile listening on its channel.
	 */
	public void removeCommObserver()
	{
		if (commObjectChannels != null)
			commObjectChannels.removeListeners();
	}

	public Color getIconColor()
	{
		return Color.DARK_GRAY;
	}

	public int getProfileAccount()
	{
		return profileAccount;
	}

	public String getUserID()
	{
		return userID;
	}

	/**
	 * @return the page of the tile's rows the web application shows, from 1
	 */
	public int getCurrentPage()
	{
		return currentPage;
	}

	/** Sets the page the web application shows. */
	public void setCurrentPage(int currentPage)
	{
		this.currentPage = currentPage;
	}

	/**
	 * @return whether the tile is shown by the web application
	 */
	public boolean isWebApp()
	{
		return request != null;
	}

	public void setCurrentHeight(int height)
	{
		parameterStringRecord.setField(getHeightField(), height);
	}

	/**
	 * Ties the tile's grid to the tile, so that its settings are kept in the tile's BioTab row.
	 */
	public void setupMaintenanceApp(ANDARMaintenanceApp maintenanceApp)
	{
		maintenanceApp.setBioTabViewPanel(bioTabViewPanel);
	}

	/**
	 * @return the component's own settings kept in the BioTab row, or ""
	 */
	public String getDisplaySettings()
	{
		return bioTabRecord == null ? "" : bioTabRecord.getString(BioTab.displaySettings);
	}

	public void updateDisplaySettings(String settings)
	{
		if (bioTabRecord != null)
			updateDisplaySettings(settings, true, bioTabRecord, new ANDARDB());
	}

	/**
	 * Keeps the component's settings in a BioTab row, in the record and in the database.
	 * @param onlyIfChanged true to leave the row as it is when it holds the settings already
	 */
	public static void updateDisplaySettings(String settings, boolean onlyIfChanged, ANDARDBRecord bioTabRecord, ANDARDB db)
	{
		if (onlyIfChanged && settings.equals(bioTabRecord.getString(BioTab.displaySettings)))
			return;
		bioTabRecord.setField(BioTab.displaySettings, settings);
		db.executeSQL("UPDATE " + ANDARSettings.getSchema() + "BioTab SET displaySettings = ? WHERE keyNumber = ?",
				settings, bioTabRecord.getFieldInt(BioTab.keyNumber));
	}
}
