package Andar;

import Reach.BioWebBroadcast;

import WebAndar.WebComponents;

/**
 * The rows of a list screen as an HTML table for the web, a page at a time; with a broadcast, a
 * row sends its selection.
 */
public class ANDARMaintenanceHTML
{
	private final FilterMaintenanceApp maintenanceApp;
	private final BioWebBroadcast broadcast;
	/** 0: all rows on one page */
	private int rowsPerWebPage;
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

	/**
	 * @return the rows of the current page as a table (headings of the list's columns, values as
	 *         the list shows them; with a broadcast, a click on a row sends it), and when there is
	 *         more than one page, links to the pages
	 */
	public String getHTML()
	{
		ANDARSFL subfile = maintenanceApp.getSubfile();
		int rows = subfile.getRowCount();
		int perPage = rowsPerWebPage > 0 ? rowsPerWebPage : Math.max(rows, 1);
		int pages = Math.max(1, (rows + perPage - 1) / perPage);
		int page = Math.min(Math.max(currentPage, 1), pages);
		StringBuilder html = new StringBuilder("<table class=\"EPGrid\">\n<tr>");
		for (int c = 0; c < subfile.getColumnCount(); c++)
			html.append("<th>").append(WebComponents.escape(subfile.getColumnName(c))).append("</th>");
		html.append("</tr>\n");
		for (int r = (page - 1) * perPage; r < Math.min(page * perPage, rows); r++)
		{
			html.append("<tr class=\"").append(r % 2 == 0 ? "Odd" : "Even").append('"');
			if (broadcast != null)
				html.append(" onclick=\"location.href='").append(WebComponents.escape(broadcast.getLink(r))).append("'\"");
			html.append('>');
			for (int c = 0; c < subfile.getColumnCount(); c++)
			{
				Object value = subfile.getValueAt(r, c);
				html.append("<td>").append(WebComponents.escape(value == null ? "" : value.toString().trim())).append("</td>");
			}
			html.append("</tr>\n");
		}
		html.append("</table>\n");
		if (pages > 1)
		{
			html.append("<div class=\"EPPaging\">");
			for (int p = 1; p <= pages; p++)
				html.append(p == page ? "<b>" + p + "</b> " : "<a href=\"?page=" + p + "\">" + p + "</a> ");
			html.append("</div>\n");
		}
		return html.toString();
	}
}
