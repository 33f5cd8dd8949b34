package Reach;

import Andar.ANDARDBRecord;
import Andar.ANDARSettings;
import Andar.Util.DateUtils;

import java.awt.GridLayout;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The audit columns of a record, found by name: createDate, createTime and createUser when it is
 * first written, lastChgDate, lastChgTime and lastChgUser when it is changed (dates yyyyMMdd, times
 * HHmmss, the user name in upper case). A record without a column leaves it out.
 */
public class Audit
{
	public static void setAuditFieldsForWrite(ANDARDBRecord record)
	{
		setAuditFields(record, "create");
	}

	public static void setAuditFieldsForUpdate(ANDARDBRecord record)
	{
		setAuditFields(record, "lastChg");
	}

	private static void setAuditFields(ANDARDBRecord record, String prefix)
	{
		LocalDateTime now = LocalDateTime.now();
		record.setField(prefix + "Date", now.format(DateTimeFormatter.ofPattern("yyyyMMdd")));
		record.setField(prefix + "Time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
		record.setField(prefix + "User", ANDARSettings.getUserName().trim().toUpperCase());
	}

	/**
	 * @return a read-only panel telling when and by whom the record was created and last changed,
	 *         or null when it has no audit columns
	 */
	public static JPanel getAuditPanel(ANDARDBRecord record)
	{
		if (record.findField("createDate") == 0 && record.findField("lastChgDate") == 0)
		{
			return null;
		}
		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.setBorder(BorderFactory.createTitledBorder("Audit"));
		panel.add(new JLabel("Created: " + describe(record, "create")));
		panel.add(new JLabel("Last changed: " + describe(record, "lastChg")));
		return panel;
	}

	private static String describe(ANDARDBRecord record, String prefix)
	{
		String date = record.getField(prefix + "Date");
		if (date == null || date.isEmpty())
		{
			return "";
		}
		String time = record.getField(prefix + "Time");
		String user = record.getField(prefix + "User");
		return DateUtils.getDisplayDate(date)
				+ (time == null || time.isEmpty() ? "" : " " + DateUtils.getDisplayTime(time, true))
				+ (user == null ? "" : " by " + user);
	}
}
