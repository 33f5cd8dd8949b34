package Andar;

import Reach.BioTabComm;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named channel on which the tiles of Bio Tabs pass selections, one per name and user. The
 * channel keeps the last message of each Bio Tab (dashboard) and profile account, in memory and in
 * the BioTabComm table, so that a tile opened later, or after the program starts again, still
 * gets the selection.
 */
public class CommChannel
{
	private static final Map<String, CommChannel> channels = new HashMap<String, CommChannel>();

	private final String channel;
	private final String userID;
	private final List<CommEventData> lastMessages = new ArrayList<CommEventData>();
	private final List<CommObject> observers = new ArrayList<CommObject>();

	private CommChannel(String channel, String userID)
	{
		this.channel = channel;
		this.userID = userID;
		load();
	}

	/**
	 * Takes the messages kept in BioTabComm for the channel and user as the last ones.
	 */
	private void load()
	{
		BioTabComm table = new BioTabComm();
		table.executeSQLQuery("SELECT * FROM " + ANDARSettings.getSchema() + "BioTabComm WHERE channel = ? AND userID = ? "
				+ "ORDER BY lastChgDate, lastChgTime", channel, userID);
		for (ANDARDBRecord row = table.read(); row != null; row = table.read())
		{
			CommEventData message = getLastMessage(row.getString(BioTabComm.dashboard), row.getFieldInt(BioTabComm.profileAccount));
			if (message == null)
			{
				message = new CommEventData();
				message.setChannel(channel);
				message.setScope(row.getString(BioTabComm.scope));
				message.setDashboard(row.getString(BioTabComm.dashboard));
				message.setProfileAccount(row.getFieldInt(BioTabComm.profileAccount));
				lastMessages.add(message);
			}
			message.storedDate = row.getString(BioTabComm.lastChgDate);
			message.setStoredTime(row.getString(BioTabComm.lastChgTime));
			String value = row.getString(BioTabComm.value);
			switch (row.getString(BioTabComm.type))
			{
			case "ind":		message.setIndAccount(Integer.parseInt(value)); break;
			case "org":		message.setOrgAccount(Integer.parseInt(value)); break;
			case "node":	message.setNode(message.getNodeRecord()); message.node.initializeFromCSVString(value); break;
			default:		message.setRecordSerial(value);
			}
		}
		table.free();
	}

	/**
	 * @return the channel of that name for the user of this program
	 */
	public static CommChannel getChannel(String channel)
	{
		return getChannel(channel, ANDARSettings.getUserName());
	}

	/**
	 * @return the channel of that name for a user (of the web application)
	 */
	public static synchronized CommChannel getChannel(String channel, String userID)
	{
		return channels.computeIfAbsent(channel + "\n" + userID, k -> new CommChannel(channel, userID));
	}

	public String getChannel()
	{
		return channel;
	}

	/**
	 * @return the last message sent from the Bio Tab for the profile account, or null
	 */
	public synchronized CommEventData getLastMessage(String dashboard, int profileAccount)
	{
		for (int i = lastMessages.size() - 1; i >= 0; i--)
		{
			CommEventData message = lastMessages.get(i);
			if (message.dashboard.equalsIgnoreCase(dashboard) && message.profileAccount == profileAccount)
				return message;
		}
		return null;
	}

	/**
	 * @return the last message with scope "global" sent for the profile account, or null
	 */
	public synchronized CommEventData getLastMessageGlobal(int profileAccount)
	{
		for (int i = lastMessages.size() - 1; i >= 0; i--)
		{
			CommEventData message = lastMessages.get(i);
			if ("global".equalsIgnoreCase(message.scope) && message.profileAccount == profileAccount)
				return message;
		}
		return null;
	}

	synchronized void addObserver(CommObject observer)
	{
		if (!observers.contains(observer))
			observers.add(observer);
	}

	synchronized void removeObserver(CommObject observer)
	{
		observers.remove(observer);
	}

	/**
	 * Keeps the message as the last of its Bio Tab and profile account and hands it to the
	 * observers, but for the one of the sending tile.
	 */
	void send(Object source, CommEventData message, int bioTabKey)
	{
		List<CommObject> receivers;
		synchronized (this)
		{
			lastMessages.removeIf(m -> m.dashboard.equalsIgnoreCase(message.dashboard) && m.profileAccount == message.profileAccount);
			lastMessages.add(message);
			receivers = new ArrayList<CommObject>(observers);
		}
		store(message);

		CommEventObject event = new CommEventObject(source, message);
		for (CommObject observer : receivers)
		{
			if (observer.getBioTabKey() != bioTabKey)
				observer.receive(event);
		}
	}

	/**
	 * Keeps each part of the message as a BioTabComm row, in place of the rows of the message
	 * before.
	 */
	private void store(CommEventData message)
	{
		new BioTabComm().executeSQL("DELETE FROM " + ANDARSettings.getSchema() + "BioTabComm WHERE channel = ? AND userID = ? AND dashboard = ? "
				+ "AND profileAccount = ?", channel, userID, message.dashboard, message.profileAccount);
		if (message.indAccount != 0)
			store(message, "ind", Integer.toString(message.indAccount));
		if (message.orgAccount != 0)
			store(message, "org", Integer.toString(message.orgAccount));
		if (message.node != null)
			store(message, "node", message.node.toString());
		if (message.hasRecord())
			store(message, "record", CommEventData.serialize(message.getRecord()));
	}

	private void store(CommEventData message, String type, String value)
	{
		BioTabComm table = new BioTabComm();
		ANDARDBRecord row = new ANDARDBRecord(table);
		row.setField(BioTabComm.channel, channel);
		row.setField(BioTabComm.userID, userID);
		row.setField(BioTabComm.dashboard, message.dashboard);
		row.setField(BioTabComm.scope, message.scope);
		row.setField(BioTabComm.profileAccount, message.profileAccount);
		row.setField(BioTabComm.type, type);
		row.setField(BioTabComm.value, value);
		row.setField(BioTabComm.lastChgDate, message.storedDate);
		row.setField(BioTabComm.lastChgTime, message.storedTime);
		table.write(row);
	}

	/**
	 * A message on a channel: where it comes from (channel, scope, Bio Tab, profile account, when)
	 * and what was selected: an individual, an organization, a campaign node, a record.
	 */
	public static class CommEventData
	{
		/** yyyyMMdd the message was sent */
		public String storedDate = "";
		String storedTime = "";
		long time;
		String channel = "";
		String scope = "";
		String dashboard = "";
		int profileAccount;
		int indAccount;
		int orgAccount;
		ANDARDBRecord node;
		private ANDARDBRecord record;
		private String recordSerial;

		public String getChannel()
		{
			return channel;
		}

		public void setChannel(String channel)
		{
			this.channel = channel;
		}

		/**
		 * @return "local" (heard in its own Bio Tab) or "global" (heard in every Bio Tab)
		 */
		public String getScope()
		{
			return scope;
		}

		public void setScope(String scope)
		{
			this.scope = scope;
		}

		/**
		 * @param dashboard the name of the Bio Tab the message comes from
		 */
		public void setDashboard(String dashboard)
		{
			this.dashboard = dashboard;
		}

		public void setProfileAccount(int profileAccount)
		{
			this.profileAccount = profileAccount;
		}

		/**
		 * @return HHmmss the message was sent
		 */
		public String getStoredTime()
		{
			return storedTime;
		}

		public void setStoredTime(String storedTime)
		{
			this.storedTime = storedTime;
		}

		/**
		 * @param time when the message was sent, in milliseconds
		 */
		public void setTime(long time)
		{
			this.time = time;
		}

		public int getIndAccount()
		{
			return indAccount;
		}

		public void setIndAccount(int indAccount)
		{
			this.indAccount = indAccount;
		}

		public int getOrgAccount()
		{
			return orgAccount;
		}

		public void setOrgAccount(int orgAccount)
		{
			this.orgAccount = orgAccount;
		}

		public ANDARDBRecord getNode()
		{
			return node;
		}

		public void setNode(ANDARDBRecord node)
		{
			this.node = node;
		}

		/**
		 * @return the node of the message, or an empty one: fields campYear, campName, campNode
		 */
		public ANDARDBRecord getNodeRecord()
		{
			if (node != null)
				return node;
			ANDARDBRecord empty = new ANDARDBRecord();
			empty.addField(new ANDARDBField("campYear", Types.INTEGER, true, 4));
			empty.addField(new ANDARDBField("campName", Types.CHAR, true, 40));
			empty.addField(new ANDARDBField("campNode", Types.INTEGER, true, 9));
			empty.initializeValues();
			return empty;
		}

		public int getCampYear()
		{
			return node == null ? 0 : node.getFieldInt(1);
		}

		public String getCampName()
		{
			return node == null ? "" : node.getString(2);
		}

		public int getCampNode()
		{
			return node == null ? 0 : node.getFieldInt(3);
		}

		/**
		 * @param recordSerial a record as serialize writes it
		 */
		public void setRecordSerial(String recordSerial)
		{
			this.recordSerial = recordSerial;
			record = null;
		}

		public void setRecord(ANDARDBRecord record)
		{
			this.record = record;
			recordSerial = null;
		}

		public boolean hasRecord()
		{
			return record != null || recordSerial != null;
		}

		/**
		 * @return the selected record, or else the node (null when the message has neither)
		 */
		public ANDARDBRecord getRecord()
		{
			if (record == null && recordSerial != null)
			{
				record = new ANDARDBRecord();
				CSVDecoder decoder = new CSVDecoder(recordSerial);
				while (decoder.hasNext())
				{
					String name = decoder.getNextField();
					int type = decoder.getNextInt();
					String value = decoder.getNextField();
					int field = record.addField(new ANDARDBField(name, type, true, Math.max(value.length(), 1)));
					record.setFieldFromString(field, value);
				}
			}
			return record != null ? record : node;
		}

		/**
		 * @return the record as CSV of each field's name, java.sql.Types code and value
		 */
		static String serialize(ANDARDBRecord record)
		{
			CSVEncoder encoder = new CSVEncoder();
			for (int i = 1; i <= record.getNumberOfFields(); i++)
				encoder.add(record.getField(i).getFieldName()).add(record.getField(i).getDataType()).add(record.getString(i));
			return encoder.getString();
		}

		/**
		 * Takes the selection of another message, with the time it was sent.
		 */
		void setSelection(CommEventData message)
		{
			storedDate = message.storedDate;
			storedTime = message.storedTime;
			time = message.time;
			indAccount = message.indAccount;
			orgAccount = message.orgAccount;
			node = message.node;
			record = message.record;
			recordSerial = message.recordSerial;
		}

		/**
		 * Stamps the message with the time now.
		 */
		void stamp()
		{
			Date now = new Date();
			time = now.getTime();
			storedDate = new SimpleDateFormat("yyyyMMdd").format(now);
			storedTime = new SimpleDateFormat("HHmmss").format(now);
		}
	}

	/**
	 * A message as the listening tiles receive it.
	 */
	public static class CommEventObject extends EventObject
	{
		private final CommEventData data;

		public CommEventObject(Object source, CommEventData data)
		{
			super(source);
			this.data = data;
		}

		CommEventData getData()
		{
			return data;
		}

		public int getIndAccount()
		{
			return data.getIndAccount();
		}

		public int getOrgAccount()
		{
			return data.getOrgAccount();
		}

		public ANDARDBRecord getNode()
		{
			return data.getNode();
		}

		/**
		 * @return the selected record, or null when the message has none
		 */
		public ANDARDBRecord getRecord()
		{
			return data.hasRecord() ? data.getRecord() : null;
		}
	}
}
