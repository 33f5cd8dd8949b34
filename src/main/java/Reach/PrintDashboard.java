package Reach;

import Andar.ANDARDBRecord;

import java.util.List;

import javax.swing.JPanel;

/**
 * The HTML of dashboard tiles (BioTab rows) for an account, shown through a style sheet.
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

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Shows the HTML of the tiles in panel.
	 */
	public void displayHTML(boolean print, JPanel panel) {
		throw new UnsupportedOperationException("not written yet");
	}
}
