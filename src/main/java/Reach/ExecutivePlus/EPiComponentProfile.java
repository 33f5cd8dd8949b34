package Reach.ExecutivePlus;

import Andar.A3DGraphics.ChartIF;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARMaintenanceApp;
import Andar.CommObject;
import Andar.SettingsChangeListener;
import Andar.SubstitutionVariables;

import Reach.Account;
import Reach.AttachmentParameters;
import Reach.IndividualsInfo;
import Reach.OrganizationsInfo;
import Reach.TokenReplacer;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
* Manages the display of an Executive Plus Organization/Individual profile
 */
public class EPiComponentProfile implements EPComponentOperationIF {
	/**
	 * Not a chart. The component offers the accounts found in the data record as a popup menu, or
	 * opens the account directly when there is exactly one.
	 */
	ANDARDBRecord componentRecord;
	ANDARDBRecord dataRecord;
	JComponent uiCaller;
	AttachmentParameters parm;
	JPopupMenu popupMenu;
	int numberOfOtherAccounts;
	int otherAccountNumber;

	public EPiComponentProfile() {
	}

	/**
	* Sets the requested params into this class.<br />Sets the Executive Plus specific parameters into this class.
	* @param componentRecordIO The {@link ANDARDBRecord} that supplied the parameters for this componenet
	* @param dataRecord The record from the Executive Plus Configuration record
	* @param uiCaller The UI caller
	* @return Always returns true
	 */
	public boolean epSetup(ANDARDBRecord componentRecordIO, ANDARDBRecord dataRecord, JComponent uiCaller) {
		this.componentRecord = componentRecordIO;
		this.dataRecord = dataRecord;
		this.uiCaller = uiCaller;
		return true;
	}

	/**
	* Sets the parameters into the class.<br /> Sets the parameters into the class.
	* @param parm The parameters for this class.
	 */
	public void epSetParameters(AttachmentParameters parm) {
		this.parm = parm;
	}

	/** Returning the contect as a Swing component<br />Returning the contect as a Swing component
	* @return {@link JComponent}
	*/
	public JComponent epGetComponent() {
		// Counters are reset on each call, so epShow sees only the accounts of the menu just
		// built.
		numberOfOtherAccounts = 0;
		otherAccountNumber = 0;
		popupMenu = new JPopupMenu();
		if (dataRecord != null)
			for (int i=1; i<=dataRecord.getNumberOfFields(); i++) {
				ANDARDBField fieldGrabbed = dataRecord.getField(i);
				// Only integer account number fields are offered
				if (isAccountName(fieldGrabbed.getFieldName()) && fieldGrabbed.getDataType() == Types.INTEGER) {
					// Fields whose account menu comes back null are not counted.
					JMenu accountMenu = ANDARMaintenanceApp.getAccountMenu(null, dataRecord.getFieldInt(i));
					if (accountMenu != null) {
						popupMenu.add(accountMenu);
						numberOfOtherAccounts++;
						// When several accounts match, the last one found is remembered. It is
						// used only when exactly one matched.
						otherAccountNumber = dataRecord.getFieldInt(i);
					}
				}
			}
		// The placeholder item is added only when no account was found.
		if ((numberOfOtherAccounts != 1) && (numberOfOtherAccounts < 1))
			popupMenu.add(new JMenuItem("No accounts to display"));
		return popupMenu;
	}

	private boolean isAccountName(String stringToTest) {
		// The match ignores case: "SpouseAccount" matches, while any name containing "accountname"
		// does not.
		String stringIO = stringToTest.toLowerCase();
		if ((stringIO.indexOf("account") != -1) && (stringIO.indexOf("accountname") == -1))
			return true;
		else
			return false;
	}


	/**
	* Return the EP or Applet raw data<br />Returns only the raw data for either an EP or an Applet
	* @param settings for this component
	* @return {@link String} HTML settings
	 */
	public String epGetHTML(String settings) {
		// The browser defaults to "IE".
		return epGetHTML(settings, "IE");
	}

	/** Returning the content as HTML text<br />Returning the content as HTML text
	*
	* @param settings optional settings for the component.
	* @param browser default is IE, or ML
	* @return The HTML rendering of in this component.
	*/
	public String epGetHTML(String settings, String browser) {
		return "Not implemented";
	}

	public ANDARDBRecord epGetRecord() {
		return componentRecord;
	}

	public CommObject getCommSubject() {
		CommObject returnValue = null;

		// getBioDashboardEP in this class always returns null, so this method always returns null.
		// The same holds for getCommObserver.
		BioDashboardEP bioDashboardEP = getBioDashboardEP();
		if (bioDashboardEP != null) {
			ANDARDBRecord bioTabRecord = bioDashboardEP.getBioTabRecord();
			if (bioTabRecord != null) {
				bioDashboardEP.getCommObjectChannels().loadCommSubject(bioTabRecord, bioDashboardEP.getProfileAccount(), null);
				returnValue = bioDashboardEP.getCommObjectChannels().getCommSubject();
			}
		}
		return returnValue;
	}

	public CommObject getCommObserver() {
		CommObject returnValue = null;

		BioDashboardEP bioDashboardEP = getBioDashboardEP();
		if (bioDashboardEP != null) {
			ANDARDBRecord bioTabRecord = bioDashboardEP.getBioTabRecord();
			if (bioTabRecord != null) {
				bioDashboardEP.getCommObjectChannels().loadCommObserver(bioTabRecord, bioDashboardEP.getProfileAccount());
				returnValue = bioDashboardEP.getCommObjectChannels().getCommObserver();
			}
		}

		return returnValue;
	}

	/**
	* Displays this component on the screen.<br /> Displays this component on the screen.
	* @return The component was sucessfully displayed on the screen.
	* @see Reach.ExecutivePlus.EPComponentOperationIF#epShow()
	 */
	public boolean epShow() {
		// The menu is rebuilt first so the account count reflects the current data record.
		int i = 0;
		boolean returnValue = true;

		epGetComponent();
		// A single account opens the individual or organization screen directly, chosen by record
		// type "I". Otherwise the menu is shown just below the caller, so uiCaller must be set.
		if (numberOfOtherAccounts == 1) {
			ANDARDBRecord recordToDisplay = Account.getRecord(otherAccountNumber);
			String selectedTab = getFirstTab(dataRecord);
			if ("I".equals(Account.getRecordType(recordToDisplay)))
				new IndividualsInfo(3, recordToDisplay, selectedTab);
			else
				new OrganizationsInfo(3, recordToDisplay, selectedTab);
		}
		else
			popupMenu.show(uiCaller.getParent(), uiCaller.getX(), uiCaller.getY() + uiCaller.getHeight());
		return returnValue;
	}

	private String getFirstTab(ANDARDBRecord dataRecord) {
		String returnString = null;
		// The tab column is optional. Without it, no tab is preselected.
		int tabField = dataRecord.findField("tab");
		if (tabField < 1)
			returnString = null;
		else
			returnString = dataRecord.getFieldString(tabField).trim();
		return returnString;
	}

	/**
	 * The remaining interface methods are no-ops or fixed returns, since this component has no
	 * settings, SQL, tokens or chart.
	 */
	public void epSetHeight(int heigthForThisRegionPixels) {
	}

	public void epSetSettings(String settings) {
	}

	public void addSettingsChangeListener(SettingsChangeListener listener) {
	}

	public void removeSettingsChangeListener(SettingsChangeListener listener) {
	}

	public void collect() {
	}

	public String replaceTokens(String inputString, boolean forDatabase) {
		return null;
	}

	public String getTitle() {
		return "";
	}

	public Map<String, String> getRecordTokens(boolean databaseFormat) {
		return null;
	}

	public Map<String, String> getParameterTokens(boolean databaseFormat) {
		return null;
	}

	public Map<String, String> getSelectionTokens(boolean databaseFormat) {
		return null;
	}

	public String getParsedSQL(boolean forDatabase) {
		return null;
	}

	/**
	* Is this component in error.<br /> Is this component in error.
	* @return true if there is an error, false otherwise.
	* @see AbstractEPComponent#isInError
	 */
	public boolean isInError() {
		return false;
	}

	public List<TokenReplacer.Replacement> getReplacements() {
		return null;
	}

	public String getSQLErrorMessage() {
		return "";
	}

	public void setShowButtonsPanel(boolean show) {
	}

	public boolean getShowButtonsPanel() {
		return false;
	}

	/**
	* Reports to the user that a refresh has finished.<br />If this returns true, then EP will not report that a refresh has finished for this component.<br/>
	* @see Reach.ExecutivePlus.EPComponentOperationIF#refreshPanel()
	* @return true.
	 */
	public boolean refreshPanel() {
		return true;
	}

	public void setBioDashboardEP(BioDashboardEP bioDashboardEP) {
	}

	public BioDashboardEP getBioDashboardEP() {
		return null;
	}

	public ChartIF getChart() {
		return null;
	}

	public boolean isConfigureMode() {
		return false;
	}

	public void setConfigureMode(boolean configureMode) {
		return;
	}

	public String getConfigureSQL() {
		return null;
	}

	public void setOpaque(boolean opaque) {
	}
	public ANDARDBRecord getComponentRecord() {
		return null;
	}
	public String getParsedSQL(boolean sqlDatabase, String tokenReplacement) {
		return null;
	}
	public void setSelectedRecord(ANDARDBRecord selectedRecord) {
	}
	public void setBioTabNumber(int bioTabNumber) {
	}
	public int getBioTabNumber() {
		return 0;
	}

	public void setOverrideSelectionTokens(Map<String, String> overrideSelectionTokens) {
	}
	public Map<String, String> getOverrideSelectionTokens() {
		return null;
	}
	public void setSubstitutionVariables(SubstitutionVariables substitutionVariables) {
	}
	public SubstitutionVariables getSubstitutionVariables() {
		return null;
	}
	public void setAppParameter(String appParameter) {
	}
	public AttachmentParameters epGetParameters() {
		return null;
	}

	/**
	* Used to support extra tokens, such as '<percent>' used by the pie chart.
	 */
	public Map<String, String> getExtraTokens() {
		return null;
	}
}
