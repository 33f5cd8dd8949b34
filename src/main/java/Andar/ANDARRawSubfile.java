package Andar;

import java.awt.Component;
import java.sql.SQLException;

import javax.swing.JLabel;

/**
 * The rows of an SQL query as they come, in a list with a column per column of the query.
 */
public class ANDARRawSubfile implements ANDARSFLLoader
{
	private final ANDARDB db = new ANDARDB();
	private final String sql;

	public ANDARRawSubfile(String sql)
	{
		this.sql = sql;
	}

	/**
	 * Runs the query: the list of its rows in a scroll pane, or the database's message when it
	 * fails.
	 */
	public Component getPanel()
	{
		try
		{
			db.tryExecuteSQLQuery(sql);
		}
		catch (SQLException e)
		{
			db.free();
			return new JLabel(e.getMessage());
		}
		ANDARSFL subfile = new ANDARSFL();
		subfile.setFormatRecord(db.getRecordFromFields());
		subfile.addSubfileLoader(this);
		subfile.loadSubfile();
		db.free();
		return subfile.getScrollPane();
	}

	/** The query has just been run by getPanel. */
	public void reset()
	{
	}

	public ANDARDBRecord read()
	{
		return db.read();
	}
}
