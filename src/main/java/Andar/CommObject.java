package Andar;

import Reach.Account;
import Reach.BioTabObservers;

import java.util.List;

/**
 * One end of a channel for a Bio Tab tile, made from its BioTabObservers row: a subject sends the
 * tile's selections on the channel, an observer receives those sent from its own Bio Tab (scope
 * "local") or also the global ones of any Bio Tab (scope "global") for the same profile. The
 * commEventData holds the channel, scope, Bio Tab and profile account, and for an observer the
 * selection last received.
 */
public class CommObject
{
	/**
	 * Told of each message an active observer receives.
	 */
	public interface CommEventListener
	{
		public void commEventReceived(CommChannel.CommEventObject event);
	}

	public CommChannel.CommEventData commEventData = new CommChannel.CommEventData();
	private final int keyNumber;
	private final int bioTabKey;
	private final boolean active;
	private final String observerType;
	private CommEventListener listener;

	/**
	 * @param row            the tile's BioTabObservers row
	 * @param profileAccount the account of the profile the tile is in
	 */
	CommObject(ANDARDBRecord row, int profileAccount)
	{
		keyNumber = row.getFieldInt(BioTabObservers.keyNumber);
		bioTabKey = row.getFieldInt(BioTabObservers.bioTabKey);
		active = row.getFieldBoolean(BioTabObservers.active);
		observerType = row.getString(BioTabObservers.observerType);
		commEventData.setChannel(row.getString(BioTabObservers.channel));
		commEventData.setScope(row.getString(BioTabObservers.scope));
		commEventData.setDashboard(row.getString(BioTabObservers.dashboard));
		commEventData.setProfileAccount(profileAccount);
	}

	int getKeyNumber()
	{
		return keyNumber;
	}

	int getBioTabKey()
	{
		return bioTabKey;
	}

	String getObserverType()
	{
		return observerType;
	}

	void setListener(CommEventListener listener)
	{
		this.listener = listener;
	}

	/**
	 * @return whether the tile sends (a subject) or listens (an observer) now
	 */
	public boolean getActive()
	{
		return active;
	}

	public int getIndAccount()
	{
		return commEventData.getIndAccount();
	}

	public int getOrgAccount()
	{
		return commEventData.getOrgAccount();
	}

	public int getCampYear()
	{
		return commEventData.getCampYear();
	}

	/**
	 * @return the campaign name of the node as an SQL string literal, e.g. 'Spring' ('' for none)
	 */
	public String getCampName()
	{
		return "'" + ANDARSettings.getQuotedString(commEventData.getCampName()) + "'";
	}

	public int getCampNode()
	{
		return commEventData.getCampNode();
	}

	/**
	 * @return the selected record last received, or the node when there is no record
	 */
	public ANDARDBRecord getRecord()
	{
		return commEventData.getRecord();
	}

	/**
	 * Sends a selection on the channel of this subject: the record, the first individual and the
	 * first organization among its account fields (but the profile's own account), and the
	 * campaign node when the record has the node's fields. Does nothing when the subject is not
	 * active.
	 * @param accountFields the numbers of the record's account fields
	 * @param bioTabKey     the sending tile, which does not hear its own message
	 */
	public void fireFullEvents(Object source, int profileAccount, ANDARDBRecord record, List<Integer> accountFields, int bioTabKey)
	{
		if (!active)
			return;

		CommChannel.CommEventData message = new CommChannel.CommEventData();
		message.setChannel(commEventData.channel);
		message.setScope(commEventData.scope);
		message.setDashboard(commEventData.dashboard);
		message.setProfileAccount(profileAccount);
		message.setRecord(record);
		message.stamp();
		for (int field : accountFields)
		{
			int account = record.getFieldInt(field);
			if (account == 0 || account == profileAccount)
				continue;
			String type = Account.getAccountType(account);
			if ("I".equals(type) && message.indAccount == 0)
				message.setIndAccount(account);
			else if ("O".equals(type) && message.orgAccount == 0)
				message.setOrgAccount(account);
		}
		ANDARDBRecord node = message.getNodeRecord();
		if (record.findField(node.getField(1).getFieldName()) > 0)
		{
			node.copyFields(record);
			message.setNode(node);
		}
		CommChannel.getChannel(commEventData.channel).send(source, message, bioTabKey);
	}

	/**
	 * Takes a message the channel passes on when it is for this observer: one from its own Bio Tab
	 * and profile, or for a global observer a global one of its profile or of none (account 0).
	 * An active observer then tells its listener.
	 */
	void receive(CommChannel.CommEventObject event)
	{
		CommChannel.CommEventData message = event.getData();
		boolean local = message.dashboard.equalsIgnoreCase(commEventData.dashboard) && message.profileAccount == commEventData.profileAccount;
		boolean global = "global".equalsIgnoreCase(commEventData.scope) && "global".equalsIgnoreCase(message.scope)
				&& (message.profileAccount == commEventData.profileAccount || message.profileAccount == 0);
		if (!local && !global)
			return;

		commEventData.setSelection(message);
		if (active && listener != null)
			listener.commEventReceived(event);
	}
}
