package Andar;

import Reach.BioWebBroadcast;

/**
 * The rows of a list screen as an HTML table for the web, a page at a time; with a broadcast, a
 * row sends its selection.
 */
public class ANDARMaintenanceHTML
{
	private final FilterMaintenanceApp maintenanceApp;
	private final BioWebBroadcast broadcast;
	private int rowsPerWebPage = 10;
	private int currentPage = 1;

	/**
	 * @param broadcast null when the rows send no selection
	 */
	public ANDARMaintenanceHTML(FilterMaintenanceApp maintenanceApp, BioWebBroadcast broadcast)
	{
		this.maintenanceApp = maintenanceApp;
		this.broadcast = broadcast;
	}

	public void setRowsPerWebPage(int rowsPerWebPage)
	{
		this.rowsPerWebPage = rowsPerWebPage;
	}

	/** The page shown, from 1. */
	public void setCurrentPage(int currentPage)
	{
		this.currentPage = currentPage;
	}

	public String getHTML()
	{
		throw new UnsupportedOperationException("not written yet");
	}
}
