package Andar;

/**
 * One entry of the help an ANDARHelpInfo gives: a title and the file name of the help page it
 * opens.
 */
public class ANDARHelpItem {
	private final String title;
	private final String page;

	public ANDARHelpItem(String title, String page) {
		this.title = title;
		this.page = page;
	}
}//ANDARHelpItem
