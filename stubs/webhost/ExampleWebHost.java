// Stand-in for the web application that shows a profile's dashboard tiles in a web page: an example
// host that does the web application's part for one tile and prints its HTML as a page.
package webhost;

import Andar.ANDARDBRecord;
import Andar.ANDARSettings;
import Andar.Andar_2;

import Reach.AttachmentParameters;
import Reach.BioTab;
import Reach.ExecutivePlus.BioDashboardEP;

/**
 * Arguments: account, component name [, page]. Builds the tile as the web application does for a
 * request (web mode, the request's user agent, the signed-in session's account, the user id, the
 * page asked for) and prints the page with the tile's getHTML().
 */
public class ExampleWebHost
{
	public static void main(String[] args)
	{
		Andar_2.setWebIntialized(true);
		int account = Integer.parseInt(args[0]);

		ANDARDBRecord tile = new ANDARDBRecord(new BioTab());
		tile.initializeValues();
		tile.setField(BioTab.accountNumber, account);
		tile.setField(BioTab.tabName, "Dashboard");
		tile.setField(BioTab.dataItem, "BioDashEP");
		tile.setField(BioTab.parameterString, "\"" + args[1] + "\",10,1,0,1,,,");
		BioDashboardEP dashboard = new BioDashboardEP(new AttachmentParameters(account), tile, null);
		dashboard.request = name -> "user-agent".equalsIgnoreCase(name) ? "Mozilla/5.0 (X11; Linux x86_64) ExampleWebHost" : null;
		dashboard.webSession = () -> account;
		dashboard.userID = ANDARSettings.getUserName();
		dashboard.setCurrentPage(args.length > 2 ? Integer.parseInt(args[2]) : 1);

		System.out.println("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + dashboard.getViewTitle() + "</title>\n"
				+ "<style>body { font-family: sans-serif; } .EPGrid td, .EPGrid th { border: 1px solid #999; padding: 2px 8px; } "
				+ ".EPGrid .Odd { background: #eef; }</style></head>\n<body>\n<h3>" + dashboard.getViewTitle() + "</h3>\n"
				+ dashboard.getHTML() + "\n</body></html>");
	}
}
