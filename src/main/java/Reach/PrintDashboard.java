package Reach;

import Andar.ANDARDBRecord;
import Andar.ANDARMessages;
import Andar.AScrollPaneSmooth;

import Reach.ExecutivePlus.BioDashboardEP;

import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * The tiles of a Bio Tab for an account (its BioTab rows, each an Executive Plus tile) as one
 * HTML page: each tile's title and its web HTML, with the CSS of a style sheet.
 */
public class PrintDashboard {
	private final String title;
	private final String tabName;
	private final String userName;
	private final AttachmentParameters parameters;
	private List<ANDARDBRecord> recordList;
	private String styleName;

	public PrintDashboard(String title, String tabName, String userName, AttachmentParameters parameters) {
		this.title = title;
		this.tabName = tabName;
		this.userName = userName;
		this.parameters = parameters;
	}

	/**
	 * The BioTab rows of the tiles to show.
	 */
	public void setRecordList(List<ANDARDBRecord> recordList) {
		this.recordList = recordList;
	}

	/**
	 * The style sheet whose CSS (styleText) the page takes.
	 */
	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Adds the page to panel; with print, also prints it, headed by the title and tab name, with
	 * the user name and page number at the foot.
	 */
	public void displayHTML(boolean print, JPanel panel) {
		StringBuilder html = new StringBuilder("<html><head><title>").append(title).append("</title>");
		ANDARDBRecord style = new StyleSheets().chain(styleName);
		if (style != null)
			html.append("<style>").append(style.getString(StyleSheets.styleText)).append("</style>");
		html.append("</head><body>");
		for (ANDARDBRecord bioTab : recordList) {
			BioDashboardEP tile = new BioDashboardEP(parameters, bioTab, null);
			// The title first: once the tile has made its component, the component names it.
			html.append("<h3>").append(tile.getViewTitle()).append("</h3>").append(tile.getHTML());
		}
		JEditorPane page = new JEditorPane("text/html", html.append("</body></html>").toString());
		page.setEditable(false);
		page.setCaretPosition(0);
		panel.add(new AScrollPaneSmooth(page));
		panel.revalidate();
		if (print) {
			try {
				page.print(new MessageFormat(literal(title + " - " + tabName)), new MessageFormat(literal(userName + " - ") + "{0}"));
			}
			catch (PrinterException e) {
				ANDARMessages.popupError(e.getMessage(), title);
			}
		}
	}

	/**
	 * The text as a MessageFormat pattern that shows it as it is.
	 */
	private static String literal(String text) {
		return text.replace("'", "''").replace("{", "'{'").replace("}", "'}'");
	}
}
