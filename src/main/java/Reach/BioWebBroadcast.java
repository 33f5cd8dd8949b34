package Reach;

import Andar.ANDARDBRecord;
import Andar.FilterMaintenanceApp;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The web counterpart of a grid tile's broadcast: it knows the grid, the tile (its BioTab key) and
 * the account of the profile, from which the web page's rows send their selections.
 */
public class BioWebBroadcast
{
	private final FilterMaintenanceApp maintenanceApp;
	private int bioTabKeyNumber;
	private int bioTabAccountNumber;

	public BioWebBroadcast(FilterMaintenanceApp maintenanceApp)
	{
		this.maintenanceApp = maintenanceApp;
	}

	public void setBioTabKeyNumber(int bioTabKeyNumber)
	{
		this.bioTabKeyNumber = bioTabKeyNumber;
	}

	public void setBioTabAccountNumber(int bioTabAccountNumber)
	{
		this.bioTabAccountNumber = bioTabAccountNumber;
	}

	/**
	 * @return the address (a query on the web application's page) that asks it to broadcast the
	 *         grid's row from the tile: broadcast=tile key, account=profile account, then each
	 *         field of the row as name=value
	 */
	public String getLink(int row)
	{
		ANDARDBRecord record = maintenanceApp.getSubfile().getRecord(row);
		StringBuilder link = new StringBuilder("?broadcast=" + bioTabKeyNumber + "&account=" + bioTabAccountNumber);
		for (int i = 1; i <= record.getNumberOfFields(); i++)
			link.append('&').append(URLEncoder.encode(record.getField(i).getFieldName(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(record.getString(i), StandardCharsets.UTF_8));
		return link.toString();
	}
}
