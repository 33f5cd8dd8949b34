package Andar;

import Reach.BioTab;
import Reach.BioTabObservers;
import Reach.BioTabViewPanel;

/**
 * The subject (sending end) and observer (listening end) of a Bio Tab tile, loaded from its
 * BioTabObservers rows: the newest row with subject 1, and the newest other row.
 */
public class CommObjectChannels
{
	private CommObject commSubject;
	private CommObject commObserver;
	private CommObject.CommEventListener commEventListener;

	public CommObject getCommSubject()
	{
		return commSubject;
	}

	public void setCommSubject(CommObject commSubject)
	{
		this.commSubject = commSubject;
	}

	public CommObject getCommObserver()
	{
		return commObserver;
	}

	public void setCommObserver(CommObject commObserver)
	{
		this.commObserver = commObserver;
	}

	/**
	 * @param commEventListener told of the messages the observer receives while active
	 */
	public void setCommEventListener(CommObject.CommEventListener commEventListener)
	{
		this.commEventListener = commEventListener;
	}

	/**
	 * Loads the tile's subject, or none when it has no subject row.
	 * @param viewPanel the tile's panel, or null
	 */
	public void loadCommSubject(ANDARDBRecord bioTabRecord, int profileAccount, BioTabViewPanel viewPanel)
	{
		ANDARDBRecord row = readRow(bioTabRecord, "= 1");
		if (row == null)
			commSubject = null;
		else if (commSubject == null || commSubject.getKeyNumber() != row.getFieldInt(BioTabObservers.keyNumber))
			commSubject = new CommObject(row, profileAccount);
	}

	/**
	 * Loads the tile's observer, or none when it has no observer row, and has it listen on its
	 * channel. A new observer starts with the last message it would have received.
	 */
	public void loadCommObserver(ANDARDBRecord bioTabRecord, int profileAccount)
	{
		ANDARDBRecord row = readRow(bioTabRecord, "<> 1");
		if (row == null || commObserver == null || commObserver.getKeyNumber() != row.getFieldInt(BioTabObservers.keyNumber))
		{
			removeListeners();
			if (row == null)
				return;
			commObserver = new CommObject(row, profileAccount);
			CommChannel.CommEventData data = commObserver.commEventData;
			CommChannel channel = CommChannel.getChannel(data.getChannel());
			CommChannel.CommEventData last = channel.getLastMessage(data.dashboard, profileAccount);
			if (last == null && "global".equalsIgnoreCase(data.getScope()))
			{
				last = channel.getLastMessageGlobal(profileAccount);
				if (last == null)
					last = channel.getLastMessageGlobal(0);
			}
			if (last != null)
				data.setSelection(last);
		}
		commObserver.setListener(commEventListener);
		CommChannel.getChannel(commObserver.commEventData.getChannel()).addObserver(commObserver);
	}

	/**
	 * @param subject "= 1" for the tile's subject row, "<> 1" for its observer row
	 * @return the tile's newest BioTabObservers row of that kind, or null
	 */
	public static ANDARDBRecord readRow(ANDARDBRecord bioTabRecord, String subject)
	{
		BioTabObservers observers = new BioTabObservers();
		observers.executeSQLQuery("SELECT TOP 1 * FROM " + ANDARSettings.getSchema() + "BioTabObservers "
				+ "WHERE bioTabKey = ? AND subject " + subject + " ORDER BY keyNumber DESC", bioTabRecord.getFieldInt(BioTab.keyNumber));
		ANDARDBRecord row = observers.read();
		observers.free();
		return row;
	}

	/**
	 * @return the node the tile's observer last received, or null
	 */
	public ANDARDBRecord getNode(ANDARDBRecord bioTabRecord, int profileAccount)
	{
		loadCommObserver(bioTabRecord, profileAccount);
		return commObserver == null ? null : commObserver.commEventData.getNode();
	}

	/**
	 * @return the record the tile's observer last received, or null
	 */
	public ANDARDBRecord getRecord(ANDARDBRecord bioTabRecord, int profileAccount)
	{
		loadCommObserver(bioTabRecord, profileAccount);
		if (commObserver == null || !commObserver.commEventData.hasRecord())
			return null;
		return commObserver.commEventData.getRecord();
	}

	/**
	 * @return what the observer rebuilds on (Record, Account, AccountInd, AccountOrg, Node, Any),
	 *         or "" without an observer
	 */
	public String getObserverType()
	{
		return commObserver == null ? "" : commObserver.getObserverType();
	}

	/**
	 * Stops the observer listening, and drops it.
	 */
	public void removeListeners()
	{
		if (commObserver != null)
			CommChannel.getChannel(commObserver.commEventData.getChannel()).removeObserver(commObserver);
		commObserver = null;
	}
}
