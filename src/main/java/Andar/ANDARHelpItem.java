package Andar;

/**
 * One entry of the help an ANDARHelpInfo gives: a title and the file name of the help page it
 * opens. The program ships no help pages and shows no help, so neither is kept.
 */
public class ANDARHelpItem {
	public ANDARHelpItem(String title, String page) {
	}
}//ANDARHelpItem
