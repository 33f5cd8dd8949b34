/*
 * Hosts one Executive Plus component inside a profile bio tab or dashboard, both as a Swing panel
 * and as HTML for the web. getRecord builds the parameter record and stores each field's position
 * in the f* fields and the static fields; getSql supplies the component choices that EditorPanel
 * shows, filtered by the user's authority. getViewerPanel creates the component through
 * ComponentOperationFactory, seeds its selection from the comm channels, and wires any embedded
 * browser to BrowserHandler; getHTML does the same for the web after its own authority check.
 * Channel events arrive through the rebuild* methods, which push accounts, nodes or records into
 * the component. The field positions are Java's default 0 until getRecord has run, so getRecord
 * must come before anything that reads them.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordChangeEvent;
import Andar.ANDARDBRecordChangeListener;
import Andar.ANDARDBRecordCreation;
import Andar.ANDAREncription;
import Andar.ANDARLabel;
import Andar.ANDARMaintenanceApp;
import Andar.ANDARSettings;
import Andar.AccountField;
import Andar.AndarComboBox;
import Andar.AwesomeIcon;
import Andar.CommChannel;
import Andar.CommObject;
import Andar.FontIcon;
import Andar.PanelField;
import Andar.SettingsChangeEvent;
import Andar.SettingsChangeListener;
import Andar.Util.AndarUtils;
import Andar.Util.DateUtils;

import Reach.ANDARWebBrowser;
import Reach.Account;
import Reach.AttachmentParameters;
import Reach.BioTab;
import Reach.BioTabComm;
import Reach.BioTabObservers;
import Reach.BioTabSpecificData;
import Reach.BioTabSpecificDataPanel;
import Reach.BioTabViewPanel;
import Reach.BrowserEvent;
import Reach.BrowserListener;
import Reach.EMails;
import Reach.EPComponents;
import Reach.EPOperations;
import Reach.Individuals;
import Reach.Organizations;
import Reach.Security.SSCheckAuthority;
import Reach.Table.TSEPActions;
import Reach.TableMaster;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Controller of the profile's Executive Plus Component panel and the Bio Tab component(s).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class BioDashboardEP extends BioTabSpecificData implements SettingsChangeListener  {
	
	// Position of the component combo field in the parameter record, set by getRecord and used to
	// read both record and parameterStringRecord.
	private int fEPComponent;
	// Position of the maximum-rows field; its value becomes the component height and the web page
	// size.
	private int fRowNumber;
	// Position of the Show Buttons checkbox, exposed through getShowButtonsField.
	private int fShowButtons;
	// Position of the static-image checkbox, which getHTML reads to choose the image path for
	// chart components.
	private int showStaticImages;
	
	// Handles events from the embedded browser. Activated links with scheme "andar" are split into
	// an event name and a query map and dispatched to broadcast, action, open or sort. For example
	// "andar:broadcast?ind=12" gives protocol "andar", event "broadcast" and the map {ind=12}.
	// Title changes are copied into webTitle for the view title.
	private class BrowserHandler implements BrowserListener{
		
		@Override
		public void browserActionPerformed(BrowserEvent event) {
			// Only link activation and title change are handled; every other browser event type is
			// ignored.
			if (event.getType()==BrowserEvent.LINK_ACTIVATED){
				String urlString = event.getURLString();
				if ((urlString!=null) && (!urlString.isEmpty())){
					// A malformed link throws URISyntaxException, which is caught, so the click
					// does nothing and the browser is unaffected.
					try {
						URI uri = new URI(urlString);
						String protocol = getProtocol(uri);
						String event1 = getEvent(uri);
						String queryString = getQuery(uri);
						// getProtocol lowercases the scheme, so "ANDAR:" links match too; links
						// with any other scheme are left to the browser.
						if (protocol.equals("andar")){
							Map<String,String> map = AndarUtils.getURLQueryMap(queryString);
							// An empty query map stops dispatch even for a known event, so a link
							// such as "andar:sort?" does nothing.
							if (!map.isEmpty()){
								if (event1.equals("broadcast")){
									broadcast(map);
								}
								else if (event1.equals("action")){
									if (map.containsKey("action")){
											// The action runs on its own thread, so the record
											// lookups and the action itself do not block the
											// browser's event handling. The map is handed to that
											// thread, and executeAction removes its "action" key.
											new Thread( ()->executeAction(map) ).start();
									}
								}
								else if (event1.equals("open")){
									if (map.containsKey("url")){
										openURL(map);
									}
								}
								else if (event1.equals("sort")){
									if (map.containsKey("field")){
										sortField(map);
									}
								}
							}
						}
					} 
					catch (URISyntaxException e) {
					}
				}
			}
			else if (event.getType()==BrowserEvent.TITLE_CHANGED){
				// chanage web title
				webTitle = browser.getPageTitle();
				BioTabViewPanel viewPanel = getBioTabViewPanel();
				if (viewPanel!=null)
					viewPanel.refreshTitle();
			}
		}
		
		/**
		 * The cast holds because the handler is registered only in getViewerPanel's branch where
		 * compOper is an EPiComponentSQLQuery.
		 */
		private void sortField(Map<String,String> map) {
			String fieldName = map.get("field");
			((EPiComponentSQLQuery)compOper).sort(fieldName);
		}

		private void openURL(Map<String,String> map) {
			String url = map.get("url");		// no encryption yet
			if (!url.startsWith("http"))
				url = "http://" + url;
			ANDARSettings.iNetAccess(url);
		}

		/**
		 * Finds the operation for the configured component and the requested action name, then the
		 * action-type entry in TableMaster table 526. "action" is removed from the map before the
		 * remaining pairs become the record passed to TSEPActions, so the action name is not sent
		 * as data. If either lookup fails, nothing runs.
		 */
		private void executeAction(Map<String, String> map) {
			String compName = parameterStringRecord.getFieldString(fEPComponent).trim();
			String operationName = map.get("action");
			ANDARDBRecord operationRecord = getOperationRecord(compName, operationName);
			if (operationRecord != null){
				String actionType = operationRecord.getFieldString(EPOperations.actionType).trim();
				ANDARDBRecord actionTypeRecord = TableMaster.getRecordForEntry(526, actionType);
				if (actionTypeRecord != null){
					map.remove("action");
					TSEPActions.executeAction(actionTypeRecord, operationRecord, getRecordFromMap(map));
				}
			}
		}

		/**
		 * Fills the EPOperations unique key with the component name in key field 1 and the
		 * operation name in key field 2, then chains to the matching row, which may be null.
		 */
		private ANDARDBRecord getOperationRecord(String compName, String operationName){
			EPOperations ano = new EPOperations();
			ANDARDBRecord key = ano.getUniqueKey();
			key.setField(1, compName);
			key.setField(2, operationName);
			return ano.chain(key);
		}
		
		/**
		 * Turns the query pairs into a record and collects the positions of its account fields
		 * whose account is non-zero and differs from the profile account. The list holds field
		 * positions, not account numbers. The record, that list and this bio tab's key are then
		 * fired to the channel's listeners.
		 */
		private void broadcast(Map<String,String> map) {
			ANDARDBRecord record = getRecordFromMap(map);
			CommObject commSubject = getCommObjectChannels().getCommSubject();
			List<Integer> indAccounts = new ArrayList<>();
			for (int i=1; i<=record.getNumberOfFields(); i++){
				if (AccountField.isAccountField(record.getField(i))){
					int account = record.getFieldInt(i);
					if ((account!=0) && (account!=profileAccount))
						indAccounts.add(i);
				}
			}
			int bioTabKey = getBioTabRecord().getFieldInt(BioTab.keyNumber);
			commSubject.fireFullEvents(BioDashboardEP.this, profileAccount, record, indAccounts, bioTabKey);
		}
		
		/**
		 * A URI without a scheme yields "" rather than null, so the equals test in
		 * browserActionPerformed cannot throw.
		 */
		private String getProtocol(URI uri){
			String returnValue = uri.getScheme();
			if (returnValue==null)
				returnValue = "";
			return returnValue.toLowerCase();
		}

		/**
		 * Returns the text after the first '?', but only when '?' is neither the first nor the
		 * last character: "sort?field=x" gives "field=x", while "?x" and "sort?" give "".
		 */
		private String getQuery(URI uri){
			String query = "";
			String schemeSpecificPart = uri.getSchemeSpecificPart();
			if (schemeSpecificPart!=null){
				int pos = schemeSpecificPart.indexOf('?');
				if ((pos>0) && (pos<schemeSpecificPart.length()-1))
					query = schemeSpecificPart.substring(pos+1);
			}
			return query;
		}
			
		/**
		 * Uses the same '?' test as getQuery, so the event and the query are either both present
		 * or both empty. The event is lowercased, so "Broadcast" matches "broadcast".
		 */
		private String getEvent(URI uri){
			String event = "";
			String schemeSpecificPart = uri.getSchemeSpecificPart();
			if (schemeSpecificPart!=null){
				int pos = schemeSpecificPart.indexOf('?');
				if ((pos>0) && (pos<schemeSpecificPart.length()-1))
					event = schemeSpecificPart.substring(0, pos);
			}
			return event.toLowerCase();
		}
		
		/**
		 * Each query pair becomes one field named after its key. Numeric values become integer
		 * fields; other values become string fields sized to the value length plus 16. Field order
		 * follows the map's iteration order.
		 */
		private ANDARDBRecord getRecordFromMap(Map<String,String> map){
			ANDARDBRecord record = new ANDARDBRecord();
			for (String key : map.keySet()){
				String value = map.get(key);
				ANDARDBField field;
				int position;
				if (AndarUtils.isNumeric(value)){
					field = ANDARDBField.createIntegerField(key, key, "");
					position = record.addField(field);
					record.setField(position, Integer.valueOf(value));
				}
				else{
					field = ANDARDBField.createField(key, key, "", value.length()+16);
					position = record.addField(field);
					record.setField(position, value);
				}
			}
			return record;
		}
	}

	// Toolbar action with a home icon in normal, rollover and pressed colours; it calls rebuild to
	// refresh the component.
	private class RefreshAction extends AbstractAction {
		public RefreshAction(){
			putValue(SHORT_DESCRIPTION, "Home (Refresh App)");
			FontIcon icon = new FontIcon(AwesomeIcon.HOME,12,getIconColor());
			FontIcon rolloverIcon = new FontIcon(AwesomeIcon.HOME,12,rolloverColor);
			FontIcon pressedIcon = new FontIcon(AwesomeIcon.HOME,12,pressedColor);
			putValue(SMALL_ICON, icon);
			putValue("RolloverIcon", rolloverIcon);
			putValue("PressedIcon", pressedIcon);
		}
		
		public void actionPerformed(ActionEvent event) {
			rebuild();
		}
	}

	// Fallback for getTitle; epSelectionListener also treats a user title equal to this text as
	// replaceable.
	private final String DEFAULT_TITLE = "Executive Plus Component";
	// Last component name that epSelectionListener wrote into the bio tab title, so it can tell
	// its own title from one the user typed.
	private String prevTitle = "";
	// Editor field for static images, enabled by the record-change listener in EditorPanel only
	// for chart components.
	private PanelField pfStacitImages;
	// Parameter record built lazily by getRecord; getTitle checks it for null, while isValid
	// reports its absence.
	ANDARDBRecordCreation record;
	// The live component, created by getViewerPanel or getHTML. It is null before either runs,
	// which is why most methods test it first.
	EPComponentOperationIF compOper;
	JPanel viewerPanel;
	private ANDARWebBrowser browser;
	EPComponents epComponents = new EPComponents();
	// Positions of the two browser options, set in getRecord.
	private int inBrowserField;
	private int showTitleField;
	// Latest page title reported by the browser; null until a title event arrives.
	private String webTitle;
	private BrowserHandler browserHandler;
	// These positions are static, so any instance's getRecord writes them. Every call adds its
	// fields in the same order, so the values come out the same.
	public static int showNavigationField;
	public static int parameterField;
	public static int userAgentField;
	public static int popupNotEmptyField;
	
	public BioDashboardEP(AttachmentParameters p, ANDARDBRecord bioParmRecord, Integer bioTabKey) {
		super(p, bioParmRecord, bioTabKey);
	}

	
	/* (non-Javadoc)
	 * @see Reach.BioTabSpecificData#collect()
	 */
	public void collect() {
		// Teardown happens only for a built component: it releases the component, drops its
		// channel listeners and detaches the browser from its container. Removing the browser
		// listener does not depend on the component.
		if (compOper!=null){
			compOper.collect();
			if (getCurrentCommObjectChannels()!=null)
				getCurrentCommObjectChannels().removeListeners();
			if (browser!=null){
				Container container = browser.getParent();
				if (container!=null)
					container.remove(browser);
			}
		}
		if (browser!=null)
			browser.removeBrowserListener(browserHandler);
		super.collect();
	}

	// Maps the account type to a quoted SQL literal for an IN clause: "I" gives 'IndividualBio',
	// "O" gives 'OrganizationBio', and anything else gives 'Dashboard'.
	protected String getValidContexts(){
		String validContexts = "";
		if ("I".equalsIgnoreCase(parm.accountType))
			validContexts = "'IndividualBio'";
		else if ("O".equalsIgnoreCase(parm.accountType))
			validContexts = "'OrganizationBio'";
		else
			validContexts = "'Dashboard'";
		return validContexts;
	}
	
	// Builds a parenthesised clause to be ANDed after the context test. It always excludes
	// ProfilePopup components. For organizations it also allows only blank attributes or the
	// organization's profile attribute, for example " AND ( componentType <> 'ProfilePopup' AND
	// componentAttribute IN ('', 'A') )". The attribute is taken from the stored account, or from
	// parm.record when that record has enough fields.
	private String getAttributeFilter(){
		String filter = "";
		filter += " AND ( componentType <> 'ProfilePopup'";
		if ("O".equalsIgnoreCase(parm.accountType)) {
			ANDARDBRecord orgRecord = Account.getRecord(parm.accountNumber, "O");
			if (orgRecord!=null)
				filter += " AND componentAttribute IN ('', '" + orgRecord.getFieldString(Organizations.profileAttribute).trim() + "')";
			else if (parm.record.getNumberOfFields()>=Organizations.profileAttribute)
				filter += " AND componentAttribute IN ('', '" + parm.record.getFieldString(Organizations.profileAttribute).trim() + "')";
		}
		filter += " )";
		return filter;
	}
	
	// Creates the record once and keeps each field's position, so the order of the addField calls
	// fixes the positions the other methods use.
	public ANDARDBRecord getRecord() {
		if (record==null){
			record = new ANDARDBRecordCreation();
			
			// The combo's choices come from getSql when the record is built, so they reflect the
			// user's authority at that moment. The single " " entry is the default choice.
			ANDARDBField field = ANDARDBField.createComboField("component",
					 										   "Component", 
					                "Executive Plus Component Name", 
					                200,
					                getSql(),
					                new String[] {" "} );
			fEPComponent = record.addField(field);
			
			// This row count is returned by getHeightField, passed to epSetHeight in
			// getViewerPanel, and used as rows per page in getHTML.
			fRowNumber = record.addIntegerField("NumberOfRows",
					                			  "<html>Maximum number<br>of rows for display</html>",
					                			  "Maximum number of rows for display",
					                			  2);
			fShowButtons = record.addCheckBoxField("ShowButtons",
													 "Show Buttons",
													 "Show Buttons");
			
			showStaticImages = record.addCheckBoxField("ShowStaticImages",
													 "Show Static Image",
													 "Show static image (Online only)");
			
			field = ANDARDBField.createCheckBoxField("WithinBrowser", 
							         "Stay within web browser app", 
							         "<html>If selected, all clicked on links will load the new web page within the browser app in Andar<br>" +
							         "instead of the default browser (e.g. Internet Explorer).<br>It will also store any cookies sent by a web server within Andar.</html>");
			inBrowserField = record.addField(field);			
			
			field = ANDARDBField.createCheckBoxField("WithinBrowser", 
							         "Show web page title", 
							         "Shows the web page's title in the app title");
			showTitleField = record.addField(field);			
			
			field = ANDARDBField.createCheckBoxField("NavigationBar", 
							         "Show navigation bar", 
							         "Shows a navigation bar displaying the web address and back, forward, and reload buttons");
			showNavigationField = record.addField(field);			

			field = ANDARDBField.createField("Parameter", "Parameter", "Optional parameter value for <@AppParameter> to be passed into the component", 1024);
			parameterField = record.addField(field);	
			
			// Table field on table 1131; getViewerPanel looks the chosen entry up in the same
			// table to get the agent string.
			field = ANDARDBField.createTableField("UserAgent", "User Agent", "Select the browser user agent used when connecting to web sites", 1131, null);
			userAgentField = record.addField(field);			
			
			field = ANDARDBField.createCheckBoxField("PopupNotEmpty", 
            										 "Popup window if not empty", 
            										 "Will popup a window every time the dashboard is automatically refreshed and if there is data to display");
			popupNotEmptyField = record.addField(field);				
		}
		return record;
	}
	
	// Users with at least level 1 on Special/All EPC see every component in the valid contexts.
	// Other users see the components they created plus those granted through an SSAuthority row
	// with authorityByte above '0' for their name or one of their groups. Both branches apply
	// getAttributeFilter and sort by name.
	public String getSql(){
		// Minimum requirement: authority = View executive plus
		
		int authority = SSCheckAuthority.getAccessLevel( "Special", "All EPC" );	// View Executive Plus
		
		String sql = "";
		String validContexts = getValidContexts();
		if (authority>=1){
			sql = "SELECT componentName FROM " + ANDARSettings.getSchema() + "EPComponents " +
					 "WHERE componentContext IN (" + validContexts + ") "  + getAttributeFilter() + " ORDER BY componentName";
		}
		else{
			// Returns all panels in the user's application access
			String userName = ANDARSettings.getProperty("ANDAR.user.name").trim().toUpperCase().replace("'", "''");
			sql = "SELECT e1.componentName FROM " + ANDARSettings.getSchema() + "EPComponents e1 " +
					 "WHERE e1.componentContext IN (" + validContexts + ") " + getAttributeFilter() +  
					 " AND EXISTS(SELECT * FROM " + ANDARSettings.getSchema() + "EPComponents e2 " +
					 "WHERE e1.componentName=e2.componentName AND e1.createUser = ";
			sql += "'" + userName + "') OR e1.componentContext IN (" + validContexts + ") " + getAttributeFilter() + " AND ";
			sql += "EXISTS(SELECT * FROM " + ANDARSettings.getSchema() + "SSAuthority ";
			sql += "WHERE category='EPComponent' AND categoryKey1=e1.componentName AND ";
			sql += "authorityByte > '0' AND ";
			sql += "( profileName = '" + userName + "' OR ";
			sql += "profileName in ( ";
			sql += "select groupName from " + ANDARSettings.getSchema() + "SSUserToGroup where username='" + userName + "' ) ";
			sql += ") ";
			sql += "AND e1.createUser <> '" + userName + "') ";
			sql += "ORDER BY componentName";
		}
		return sql;
	}
	
	// Runs the same query as the combo and reports whether it returns at least one row; the editor
	// uses this to show its no-components notice.
	public boolean componentsFound(){
		ANDARDB andarDB = new ANDARDB();
		andarDB.executeSQLQuery(getSql());
		ANDARDBRecord outRecord = andarDB.read();
		andarDB.free();
		if (outRecord==null)
			return false;
		return true;
	}
	
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	// Returns the chosen component name, or DEFAULT_TITLE when the record is not built yet or no
	// component is chosen.
	public String getTitle(){
		String title = null;
		
		if (record!=null)
			title = record.getFieldString(fEPComponent).trim();
		
		if ((title==null) || (title.length()==0))
			title = DEFAULT_TITLE;
		return title;
	}
	
	// Prefers the live component's own title. Otherwise it uses the component's header title, then
	// its name if the header title is blank, then the superclass title if the component row is
	// missing. " - " plus the browser page title is appended only when show-title is checked and a
	// title has arrived.
	public String getViewTitle(){
		String viewTitle = null;
		
		if (compOper!=null)
			viewTitle = compOper.getTitle();
		else {
			String component = parameterStringRecord.getFieldString(fEPComponent).trim();
			EPComponents compTable = new EPComponents();
			ANDARDBRecord compRecord = compTable.chain(component);
			if (compRecord!=null){
				String title = compRecord.getFieldString(EPComponents.componentHeaderTitle).trim();
				if (title.isEmpty())
					title = component;
				viewTitle = title;
			}
			else
				viewTitle = super.getViewTitle();
		}
		
		if (parameterStringRecord.getFieldBoolean(showTitleField) && (webTitle!=null))
			viewTitle += " - " + webTitle;
		return viewTitle;
	}
	
	// Defaults for a new tab: no component, 5 rows, buttons shown, no static image, links kept
	// inside the browser app. The other options are left unchanged.
	public void initializeValues(ANDARDBRecord parmRecord, ANDARDBRecord caller){
		caller.setField(fEPComponent, "");
		caller.setField(fRowNumber, 5);
		caller.setField(fShowButtons, true);
		caller.setField(showStaticImages, false);
		caller.setField(inBrowserField, true);
	}
	
	public JPanel getEditorPanel(int type, ANDARDBRecord parmRecord, ANDARDBRecord caller){
		// EditorPanel.init reads panelType to decide whether to attach its record-change listener.
		panelType = type;
		BioDashboardEP.EditorPanel panel = new BioDashboardEP.EditorPanel(type, parmRecord, caller);
		return panel;
	}
	
	// Editor grid for the parameter record. The browser options (stay within browser, show title,
	// navigation bar, user agent) are enabled only when the chosen component has a style name, as
	// tested by isBrowserComponent.
	private class EditorPanel extends BioTabSpecificDataPanel{
		private PanelField inBrowserPanelField;
		private PanelField showTitlePanelField;
		private PanelField showNavigationPanelField;
		private PanelField userAgentPanelField;
		private PanelField popupNotEmptyPanelField;

		public EditorPanel(int type, ANDARDBRecord parmRecord, ANDARDBRecord caller) {
			super(type, parmRecord, caller);
			init();
		}
		
		private void init() {
			AGrid grid = new AGrid(true, panelType, this);
			grid.setCheckBoxOnLeft(false);
			PanelField pf = grid.addField(parameterStringRecord, fEPComponent);
			// componentsFound runs the combo query again, so the notice appears exactly when that
			// query returns no rows.
			if (!componentsFound())
				grid.appendComp(new ANDARLabel("   (No authorized components were found.)"));
			grid.addComp(Box.createHorizontalGlue(),-1,1);
			grid.nextRow();
			grid.addFieldStretchFillRow(parameterStringRecord, parameterField);
			grid.nextRow();
			grid.addField(parameterStringRecord, fRowNumber);
			grid.nextRow();
			pfStacitImages = grid.addField(parameterStringRecord, showStaticImages);
			grid.nextRow();
			userAgentPanelField = grid.addField(parameterStringRecord, userAgentField);
			grid.nextRow();
			inBrowserPanelField = grid.addField(parameterStringRecord, inBrowserField);
			grid.nextRow();
			showTitlePanelField = grid.addField(parameterStringRecord, showTitleField);
			grid.nextRow();
			showNavigationPanelField = grid.addField(parameterStringRecord, showNavigationField);
			grid.nextRow();
			popupNotEmptyPanelField = grid.addField(parameterStringRecord, popupNotEmptyField);
			
			// Sets the starting enabled state from the saved choice; the static-image field is
			// adjusted only by the listener below.
			String component = parameterStringRecord.getFieldString(fEPComponent).trim();
			boolean inBrowser = isBrowserComponent(component);
			inBrowserPanelField.setEnabled(inBrowser);
			showTitlePanelField.setEnabled(inBrowser);
			showNavigationPanelField.setEnabled(inBrowser);
			userAgentPanelField.setEnabled(inBrowser);
			
			
			Object comp = pf.getDataComponent();
			// The combo listener copies the picked component name into the tab title; see
			// epSelectionListener.
			if (comp instanceof AndarComboBox)
				((AndarComboBox)comp).addActionListener(epSelectionListener);
			
			// Only panel types 2 and 3 re-evaluate the options when the component changes. The
			// static-image field is enabled just for chart components, and the browser fields
			// follow isBrowserComponent.
			if ((panelType==2) || (panelType==3) ){
				parameterStringRecord.addDBRecordChangeListener(new ANDARDBRecordChangeListener(){
					public void recordChanged(ANDARDBRecordChangeEvent event) {
						if (event.getFieldNumber()==fEPComponent){
							String component = parameterStringRecord.getFieldString(fEPComponent).trim();
							pfStacitImages.setEnabled(isAppletComponent(component));
							boolean inBrowser = isBrowserComponent(component);
							inBrowserPanelField.setEnabled(inBrowser);
							showTitlePanelField.setEnabled(inBrowser);
							showNavigationPanelField.setEnabled(inBrowser);
							userAgentPanelField.setEnabled(inBrowser);
						}
					}
				});
			}
		}		
	}
	
	// Copies the selected component name into the bio tab title only when the title is blank,
	// equal to DEFAULT_TITLE, or equal to the name this listener wrote last. For example, a title
	// "Sales" written earlier becomes "Leads" when Leads is picked, but a title the user typed,
	// such as "My view", is kept.
	ActionListener epSelectionListener = new ActionListener() {
    	public void actionPerformed(ActionEvent evt) {
    		// sending unique text value selected from the combo box
    		String componentName = bioTabRecord.getFieldString(BioTab.userTitle).trim();
    		if ((DEFAULT_TITLE.equals(componentName)) || (prevTitle.equals(componentName)) || (componentName.length()==0)){
    			prevTitle = record.getFieldString(fEPComponent).trim();
    			bioTabRecord.setField(BioTab.userTitle, prevTitle);
    		}
    	}
	};
	
	// Blocks saving with an error dialog when there is no parameter record or no component has
	// been chosen.
	public boolean isValid(){
		if (record==null){
			JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(), 
					                  "No record was found for processing. The operation was not completed.",
					                  "No Record Found",
					                  JOptionPane.ERROR_MESSAGE );
			return false;
		}
		
		if (record.getFieldString(fEPComponent).trim().length()==0){
			JOptionPane.showMessageDialog(ANDARSettings.getFrameInFocus(), 
					                      "An executive plus component must be selected.",
					                      "Error",
					                      JOptionPane.ERROR_MESSAGE );
			return false;
		}

		return true;
	}
	
	// Position of the row-count field, which the superclass reads as the height value.
	public int getHeightField(){
		return fRowNumber;
	}
	
	// The new height is forwarded only when a component exists; before that, getViewerPanel
	// applies the row count itself.
	public void setCurrentHeight(int height){
		super.setCurrentHeight(height);
		if (compOper!=null)	// in case component has not yet been created
			compOper.epSetHeight(height);
	}

	public boolean isEditItemWidthAllowed(){
		return true;
	}

	public boolean hasBottomGap(){
		return false;
	}

	// Registers this tab as channel subject and observer, then seeds the component with the stored
	// selection. When both a node and a record are stored, they are combined with copyFields and
	// the join is done on a clone of the node. When no node is stored, the record alone is used,
	// and when neither exists, no selection is set.
	private void loadSelectedValues(EPComponentOperationIF epf){
		getCommObjectChannels().loadCommSubject(bioTabRecord, getProfileAccount(), getBioTabViewPanel());
		getCommObjectChannels().loadCommObserver(bioTabRecord, getProfileAccount());
		
		ANDARDBRecord listenerNode = getCommObjectChannels().getNode(bioTabRecord, getProfileAccount());
		ANDARDBRecord listenerRecord;
		if (listenerNode==null){
			listenerNode = getCommObjectChannels().getRecord(bioTabRecord, getProfileAccount());
		}
		else{
			listenerRecord = getCommObjectChannels().getRecord(bioTabRecord, getProfileAccount());
			if (listenerRecord!=null){
				listenerRecord.copyFields(listenerNode);
				listenerNode = (ANDARDBRecord)listenerNode.clone(true);
				listenerNode.join(listenerRecord);
			}
		}

		if (listenerNode!=null){
			epf.setSelectedRecord(listenerNode);
		}
	}
	
	// Used when building the web HTML; the selection is read from BioTabObservers
	private void loadSelectedValuesHTML(EPComponentOperationIF epf){
		BioTabObservers bto = new BioTabObservers();
		bto.executeSQLQuery("SELECT TOP 1 * FROM " + ANDARSettings.getSchema() + "BioTabObservers " +
							"WHERE subject <> 1 AND bioTabKey = " + bioTabRecord.getInt(BioTab.keyNumber) + " " +
							"ORDER BY keyNumber DESC");	// Middle tier version of getCommObjectChannels().getNode(bioTabRecord, getProfileAccount());
		ANDARDBRecord keyRecord = bto.read();
		bto.free();
		
		if (keyRecord!=null){
			ANDARDBRecord listenerNode = getCommRecord(keyRecord, "node");
			ANDARDBRecord listenerRecord = getCommRecord(keyRecord, "record");
			if (listenerNode!=null){
				if (listenerRecord!=null){
					listenerRecord.copyFields(listenerNode);
					listenerNode = (ANDARDBRecord)listenerNode.clone(true);
					listenerNode.join(listenerRecord);
				}
				epf.setSelectedRecord(listenerNode);
			}
			else if (listenerRecord!=null){
				epf.setSelectedRecord(listenerRecord);
			}
		}
	}
	
	// Returns the newest BioTabComm row for the observer's channel, the given type and the current
	// user, converted into a channel event record, or null. A "local" scope matches only the
	// observer's dashboard, "global" also matches rows stored as global, and any other scope
	// restricts to rows whose Scope is the literal 'Invalid observer scope'.
	private ANDARDBRecord getCommRecord(ANDARDBRecord subject, String commType){
		// commType is node or record
		ANDARDBRecord keyRecord = null;
		
		if (subject!=null){
			String scopeSql = "";
			if (subject.getFieldString(BioTabObservers.scope).trim().equalsIgnoreCase("local"))
				scopeSql = " AND Dashboard = '" + subject.getFieldString(BioTabObservers.dashboard).trim() + "'";
			else if (subject.getFieldString(BioTabObservers.scope).trim().equalsIgnoreCase("global"))
				scopeSql = " AND (Dashboard = '" + subject.getFieldString(BioTabObservers.dashboard).trim() + "' OR Scope = 'global')";
			else
				scopeSql = " AND Scope = 'Invalid observer scope'";
	
			// Falls back to the desktop user name when no web user ID is set; quotes are doubled
			// because the ID goes into a SQL literal.
			String userID = getUserID();
			if (userID==null)
				userID = ANDARSettings.getUserName();
			if (userID!=null)
				userID = userID.replace("'", "''");
	
			BioTabComm bioObject = new BioTabComm();
			String sql = "SELECT TOP 1 * " +
					 "FROM " + ANDARSettings.getSchema() + "BioTabComm " + 
					 "WHERE Channel = '" + subject.getFieldString(BioTabObservers.channel).trim() + "' " +
					 "   AND Type = '" + commType + "' " +
					 "   AND UserID = '" + userID + "'" +
					 scopeSql + 
					 " ORDER BY LastChgDate DESC, LastChgTime DESC";
			bioObject.executeSQLQuery(sql);
			ANDARDBRecord commRecord = bioObject.read();
			bioObject.free();
			
			if (commRecord!=null){
				CommChannel.CommEventData listenerMap = new CommChannel.CommEventData();
				listenerMap.storedDate = commRecord.getString(BioTabComm.lastChgDate);
				listenerMap.setStoredTime(commRecord.getString(BioTabComm.lastChgTime));
				// The timestamp is computed only when a date was stored, because it is built from
				// the stored date and time strings.
				if (listenerMap.storedDate.length()>0)
					listenerMap.setTime(DateUtils.getDateFromString(listenerMap.storedDate, listenerMap.getStoredTime()).getTime());
				listenerMap.setChannel(subject.getFieldString(BioTabObservers.channel).trim());
				listenerMap.setProfileAccount(commRecord.getInt(BioTabComm.profileAccount));
				listenerMap.setScope(commRecord.getString(BioTabComm.scope));
				listenerMap.setDashboard(commRecord.getString(BioTabComm.dashboard));
				// The stored value is read according to its type: "ind" and "org" values are
				// account numbers, "node" values are CSV parsed into the node record, and for
				// commType "record" the value is kept as the record serial.
				String type = commRecord.getString(BioTabComm.type);
				if ("ind".equalsIgnoreCase(type))
					listenerMap.setIndAccount(commRecord.getInt(BioTabComm.value));
				else if ("org".equalsIgnoreCase(type))
					listenerMap.setOrgAccount(commRecord.getInt(BioTabComm.value));
				else if ("node".equalsIgnoreCase(type)){
					ANDARDBRecord node = listenerMap.getNodeRecord();
					node.initializeFromCSVString(commRecord.getString(BioTabComm.value));
					listenerMap.setNode(node);
				}
				else if ("record".equalsIgnoreCase(commType)){
					listenerMap.setRecordSerial(commRecord.getString(BioTabComm.value));
				}
				keyRecord = listenerMap.getRecord();
			}
		}
		
		return keyRecord;
	}

	// Builds the Swing view. The component is created for the chosen name and this bio tab's key,
	// seeded with the stored selection, and given tokens, button visibility, parameters and a
	// back-reference to this object. An SQL-query component also gets its maintenance popup menu
	// and any embedded browser configured. record must already be built, because the row count is
	// read from it.
	public JPanel getViewerPanel(ANDARDBRecord bioTabRec, ANDARDBRecord parameters){
		compOper = ComponentOperationFactory.getComponent(parameters.getFieldString(fEPComponent).trim(),
				                                          null, null, bioTabRec.getInt(BioTab.keyNumber));
		compOper.setOpaque(false);
		loadSelectedValues(compOper);
		compOper.getRecordTokens(false);
		compOper.setShowButtonsPanel(bioTabRec.getFieldBoolean(BioTab.showButtons));
		compOper.epSetParameters(parm);
		compOper.setBioDashboardEP(this);
		
		// Optional text from the Parameter field, passed to the component for <@AppParameter>.
		String addParm = parameters.getFieldString(BioDashboardEP.parameterField).trim();
		if (!addParm.isEmpty())
			compOper.setAppParameter(addParm);
		
		JComponent panel = (JComponent)compOper.epGetComponent();
		if (compOper instanceof EPiComponentSQLQuery){
			EPiComponentSQLQuery subclass = (EPiComponentSQLQuery)compOper;
			ANDARMaintenanceApp epMaintenance = subclass.getEPMaintenance();
			if (epMaintenance!=null){
				popupMenu = epMaintenance.getSubfile().getPopupMenu();
				setupMaintenanceApp(epMaintenance);
			}
			browser = (ANDARWebBrowser)subclass.getBrowser();
			if (browser!=null){
				browser.setLoadInBrowser(parameters.getFieldBoolean(inBrowserField));
				browser.setNavigationBarVisible(parameters.getFieldBoolean(BioDashboardEP.showNavigationField));
				String agent = parameters.getFieldString(BioDashboardEP.userAgentField).trim();
				// The stored user agent is a table 1131 entry key; its data text replaces it when
				// the entry exists, and otherwise the raw value is sent.
				ANDARDBRecord ua = TableMaster.getRecordForEntry(1131, agent);
				if (ua!=null)
					agent = ua.getFieldString(TableMaster.data).trim();
				browser.setUserAgent(agent);
				browserHandler = new BrowserHandler();
				// The listener is attached before the content loads, so link and title events from
				// the first page reach BrowserHandler. Content is not loaded for a component in
				// error.
				browser.addBrowserListener(browserHandler);
				if (!compOper.isInError()){
					subclass.loadBrowserContent();
				}
			}
		}
		
		// An erroring component is reported and replaced by an empty panel, although compOper
		// still refers to it.
		if(compOper.isInError()){
			AbstractEPComponent.fireError(compOper);
			panel = new JPanel();	// set to empty panel 
		}
		
		if (getDisplaySettings().trim().length()>0)
			compOper.epSetSettings(getDisplaySettings());
		
		compOper.epSetHeight(record.getFieldInt(fRowNumber));
		// Registering for settings changes lets settingsChanged store the user's display settings,
		// which the next getViewerPanel call applies.
		compOper.addSettingsChangeListener(this);
		viewerPanel = (JPanel)panel;
		return viewerPanel;
	}
	
	public boolean isFullScreenApp(){
		return true;
	}
	
	// SettingsChangeListener
	public void settingsChanged(SettingsChangeEvent event) {
		updateDisplaySettings(event.getSettings());
	}
	
	// Offers the edit action to test or schema users, and otherwise only when a component is
	// chosen and the user may update it.
	public List<Action> getConfigurationActionList(){
		List<Action> actionList = new ArrayList<Action>();
		boolean authorized = false;
		if ((ANDARSettings.isAndarTest()) || (ANDARSettings.isSchemaUser()))
			authorized = true;
		else{
			String component = record.getFieldString(fEPComponent).trim();
			if (component.length()>0)
				authorized = epComponents.isUpdateAuthorized(component, null);
		}
		if (authorized)
			actionList.add(new EditEPAction());
		return actionList;
	}
	
	// Pencil-icon action. When the component row exists and a live component is present, it opens
	// an EPErrorDetail frame for that component's update SQL; with no live component it opens
	// EPComponentsUpdate on the row. If the row is missing, it does nothing.
	private class EditEPAction extends AbstractAction{
		public EditEPAction() {
			putValue(SHORT_DESCRIPTION, "Edit Executive Plus component");
			FontIcon icon = new FontIcon(AwesomeIcon.PENCIL,12,getIconColor());
			FontIcon rolloverIcon = new FontIcon(AwesomeIcon.PENCIL,12,rolloverColor);
			FontIcon pressedIcon = new FontIcon(AwesomeIcon.PENCIL,12,pressedColor);
			putValue(SMALL_ICON, icon);
			putValue("RolloverIcon", rolloverIcon);
			putValue("PressedIcon", pressedIcon);
		}

		public void actionPerformed(ActionEvent event) {
			EPComponents epComponents = new EPComponents();
			ANDARDBRecord key = epComponents.getUniqueKey();
			key.setField(1, record.getFieldString(fEPComponent).trim());
			ANDARDBRecord componentRecord = epComponents.chain(key);
			if (componentRecord!=null){
				EPComponentOperationIF compOperation = compOper;
				if (compOperation!=null){
					EPErrorDetail epErrorDetail = new EPErrorDetail(compOperation,
							"Executive Plus Update SQL for component '" + compOperation.getTitle() + "'", null);
					epErrorDetail.showFrame();
				}
				else
					new EPComponentsUpdate(componentRecord);
			}
		}
	}
	
	// Produces the component's HTML for the web. A chart component with static images checked and
	// a request present is rendered as an img tag served by the WebEPComp servlet. Otherwise the
	// user's authority decides between the component's own HTML and a "Not Authorized" div.
	public String getHTML(){
		StringBuffer postData = new StringBuffer();
		EPComponents epComponentsTable = new EPComponents();
		ANDARDBRecord lookupRecord = epComponentsTable.chain(record.getFieldString(fEPComponent).trim());
		if ((lookupRecord!=null) && 
		    (isAppletComponent(lookupRecord.getFieldString(EPComponents.componentName).trim())) &&
			(parameterStringRecord.getFieldBoolean(showStaticImages)) && (request!=null)){
			// The component name, the bio tab key and the account are passed encrypted. The
			// account goes in "a" for individuals and "o" otherwise, and the parameters are joined
			// with "&amp;" because the URL sits inside an HTML attribute.
			String srcGraphic = ANDARSettings.getWebApplicationAddress() + "servlet/eAndar.WebEPComp?parm=" + EMails.encryptString(parameterStringRecord.getFieldString(fEPComponent).trim());
			srcGraphic += "&amp;id=" + ANDAREncription.encryptToHex(bioTabRecord.getString(BioTab.keyNumber));
			if (parm.accountType.equals("I"))
				srcGraphic += "&amp;a=" + ANDAREncription.encryptToHex(String.valueOf(parm.accountNumber));
			else
				srcGraphic += "&amp;o=" + ANDAREncription.encryptToHex(String.valueOf(parm.accountNumber));
			postData.append("<div class=\"EPComponent\"><img src=\"" + srcGraphic + 
					        "\" id=\"bioimg" + ANDAREncription.encryptToHex(bioTabRecord.getString(BioTab.keyNumber)) + "\" class=\"" + AndarUtils.getCSSClassName(lookupRecord.getFieldString(EPComponents.componentType).trim()) + "\"" + 
					        " /></div>");
		}
		else{
			boolean allowed = false;
			int authority;
			// Access is granted at level 1 or higher, either on Special/All EPC or on this
			// component. Web users are checked through an SSCheckAuthority created once for their
			// user ID and cached; otherwise the static desktop check is used.
			if (userID!=null){
				if (this.authority==null)
					this.authority = new SSCheckAuthority(userID);
				authority = this.authority.getAccessLevelWeb("Special", "All EPC");	// View Executive Plus
				if (authority>=1)
					allowed=true;
				if (!allowed){
					authority = this.authority.getAccessLevelWeb("EPComponent", record.getFieldString(fEPComponent).trim());
					if (authority>=1)
						allowed=true;
				}
			}
			else{
				authority = SSCheckAuthority.getAccessLevel( "Special", "All EPC" );	// View Executive Plus
				if (authority>=1)
					allowed=true;
				if (!allowed){
					authority = SSCheckAuthority.getAccessLevel( "EPComponent", record.getFieldString(fEPComponent).trim() );
					if (authority>=1)
						allowed=true;
				}
			}
			
			if (allowed){
				compOper = ComponentOperationFactory.getComponent(parameterStringRecord.getFieldString(fEPComponent).trim(),
		                                                          null, null, userID, 
		                                                          bioTabRecord == null ? 0:bioTabRecord.getInt(BioTab.keyNumber));
				loadSelectedValuesHTML(compOper);
				compOper.getRecordTokens(true);
				compOper.epSetParameters(parm);
				String addParm = parameterStringRecord.getFieldString(BioDashboardEP.parameterField).trim();
				if (!addParm.isEmpty())
					compOper.setAppParameter(addParm);
				compOper.setOpaque(true);
				compOper.setBioDashboardEP(this);
				
				// Token overrides for the component's SQL. <@MyAccount> is set only with a web
				// session; for an individual profile the organization tokens are "0", and the
				// reverse for an organization. The external account falls back to "0" when the
				// account record is missing.
				Map<String, String> recordMap = new Hashtable<String, String>();
				if (webSession!=null)
					recordMap.put("<@MyAccount>", String.valueOf(webSession.getAccountNumber()));
				if (parm.accountType.equals("I")){
					recordMap.put("<@IndAccount>", String.valueOf(parm.accountNumber));
					ANDARDBRecord key = Individuals.getRecord(parm.accountNumber);
					if (key!=null)
						recordMap.put("<@IndExtAccount>", key.getFieldString(Individuals.extAccountNumber));
					else
						recordMap.put("<@IndExtAccount>", "0");
					recordMap.put("<@OrgAccount>", "0");
					recordMap.put("<@OrgExtAccount>", "0");
				}
				else{
					recordMap.put("<@IndAccount>", "0");
					recordMap.put("<@IndExtAccount>", "0");
					recordMap.put("<@OrgAccount>", String.valueOf(parm.accountNumber));
					ANDARDBRecord key = Organizations.getChainRecord(parm.accountNumber);
					if (key!=null)
						recordMap.put("<@OrgExtAccount>", key.getFieldString(Organizations.extAccountNumber));
					else
						recordMap.put("<@OrgExtAccount>", "0");
				}
				
				// Paging tokens: the current page from the superclass and rows per page from the
				// row-count field.
				int rowsPerPage = parameterStringRecord.getFieldInt(fRowNumber);
				recordMap.put("Paging_CurrentPage", String.valueOf(getCurrentPage()));
				recordMap.put("Paging_RowsPerPage", String.valueOf(rowsPerPage));

				// set the user ID on the maintenance component
				if (compOper instanceof EPiComponentSQLQuery){
					EPiComponentSQLQuery compOper2 = (EPiComponentSQLQuery)compOper;
					ANDARMaintenanceApp maintenanceApp = compOper2.getEPMaintenance();
					if (maintenanceApp!=null)
						maintenanceApp.setUserName(getUserID());
				}
				compOper.setOverrideSelectionTokens(recordMap);
			
				// determine if IE is the browser
				String browser = "IE";
				boolean other = false;
				if (request!=null){
					String userAgent = request.getHeader("user-agent");
					if ((userAgent!=null) && (userAgent.contains("MSIE")))
						browser = "IE"; 
					else
						browser = "OTHER";
				}
				
				postData.append(compOper.epGetHTML(getDisplaySettings(), browser));
			}
			else{
				postData.append("<div class=\"NotAuthorized\">" + 
		                        record.getFieldString(fEPComponent).trim() + 
		                        ": (Not Authorized)" + 
		                        "</div>");

			}
		}
		return postData.toString();
	}
	
	// True only when the component exists and its type is BarChart, Thermometer or PieGraph; these
	// are the types that get the static image and the static-image option.
	private boolean isAppletComponent(String componentName){
		String[] appletTypes = {"BarChart", "Thermometer", "PieGraph"};
		EPComponents epComponentsTable = new EPComponents();
		ANDARDBRecord lookupRecord = epComponentsTable.chain(componentName.trim());
		if (lookupRecord!=null){
			if (AndarUtils.contains(appletTypes, lookupRecord.getFieldString(EPComponents.componentType).trim()))
				return true;
		}
		return false;
	}
	
	// A component counts as browser-based when its row has a non-blank style name; a missing row
	// gives false.
	private boolean isBrowserComponent(String componentName){
		EPComponents epComponentsTable = new EPComponents();
		ANDARDBRecord lookupRecord = epComponentsTable.chain(componentName);
		if (lookupRecord!=null){
			return !lookupRecord.getFieldString(EPComponents.styleName).trim().isEmpty();
		}
		return false;
	}
	
	public String getDisplaySettings(){
		return super.getDisplaySettings();
	}

	// Channel overrides
	
	protected boolean allowChannelListener(){
		return true;
	}
	protected boolean allowChannelBroadcast(){
		return true;
	}
	protected boolean allowChannelListenerType(){
		return true;
	}
	
	// Prefers the channel set's observer type once channels exist.
	public String getObserverType(){
		if (getCommObjectChannels()!=null)
			return getCommObjectChannels().getObserverType();
		return super.getObserverType();
	}
	
	// Shows a wait cursor, refreshes the component and restores the view panel's top border. It
	// returns early when there is no component or the component has no back-reference to a
	// dashboard.
	public void rebuild(){
		if (compOper==null)
			return;
		JComponent panel = (JComponent)compOper.epGetComponent();
		if (panel!=null)
			panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		
		BioDashboardEP dash = compOper.getBioDashboardEP();
		if (dash==null)
			return;
		BioTabViewPanel bioPanel = dash.getBioTabViewPanel();
		
		compOper.refreshPanel();
		bioPanel.setTopBorderVisible();

		if (panel!=null)
			panel.setCursor(null);
	}
	
	// Applies an incoming channel selection. The event's record is used; when a node is also
	// present, the two are combined with copyFields and the record is cloned and joined with the
	// node, and without a record the node alone is used. With no component, the observer is
	// removed so no further updates are sent, and false is returned.
	public boolean rebuildRecord(CommChannel.CommEventObject event){
		if (compOper!=null){
			JComponent panel = (JComponent)compOper.epGetComponent();
			if (panel!=null)
				panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
			
			ANDARDBRecord inputRecord = event.getRecord();
			if (inputRecord==null)
				inputRecord = event.getNode();
			else{
				ANDARDBRecord node = event.getNode();
				if (node!=null){
					node.copyFields(inputRecord);
					inputRecord = (ANDARDBRecord)inputRecord.clone(true);
					inputRecord.join(node);
				}
			}
			compOper.setSelectedRecord(inputRecord);
			if (panel!=null)
				panel.setCursor(null);
			return true;
		}
		else	// no component, so stop listening for updates
			removeCommObserver();
		return false;
	}
	
	// Stores only the event's organization account in the component's observer data without
	// refreshing; false when there is no component or observer.
	public boolean rebuildAccountOrg(CommChannel.CommEventObject event){
		if (compOper==null)
			return false;
		if (compOper.getCommObserver()==null)
			return false;
		compOper.getCommObserver().commEventData.setOrgAccount(event.getOrgAccount());
		return true;
	}

	// Same as rebuildAccountOrg but stores the individual account.
	public boolean rebuildAccountInd(CommChannel.CommEventObject event){
		if (compOper==null)
			return false;
		if (compOper.getCommObserver()==null)
			return false;
		compOper.getCommObserver().commEventData.setIndAccount(event.getIndAccount());
		return true;
	}

	// Stores both accounts in the observer data; false when there is no component or observer.
	public boolean rebuildAccount(CommChannel.CommEventObject event){
		if (compOper==null)
			return false;

		if (compOper.getCommObserver()==null)
			return false;
		compOper.getCommObserver().commEventData.setOrgAccount(event.getOrgAccount());
		compOper.getCommObserver().commEventData.setIndAccount(event.getIndAccount());
		return true;
	}

	// Stores the event's node in the observer data; false when there is no component or observer.
	public boolean rebuildNode(CommChannel.CommEventObject event){
		if (compOper==null)
			return false;
		if (compOper.getCommObserver()==null)
			return false;
		compOper.getCommObserver().commEventData.setNode(event.getNode());
		return true;
	}

	// Applies accounts, then node, then record, so the observer data is updated before
	// rebuildRecord sets the selection. It returns true whenever a component exists, whatever the
	// individual calls return.
	public boolean rebuildAny(CommChannel.CommEventObject event){
		if (compOper==null)
			return false;
		
		rebuildAccount(event);
		rebuildNode(event);
		rebuildRecord(event);
		return true;
	}
	
	// Channel settings grid with its fields starting at column 0.
	public AGrid getChannelGrid(){
		AGrid channelGrid = new AGrid(true);
		addChannelFields(channelGrid, 0);
		return channelGrid;
	}
	
	protected boolean needObserverActiveField(){
		return true;
	}
	
	// The caller's startX is ignored; listener fields always start at column 12.
	protected void alignListenerFields(AGrid grid, int startX){
		super.alignListenerFields(grid, 12);
	}
	
	// Broadcast fields likewise always start at column 12.
	protected void alignBroadcastFields(AGrid grid, int startX){
		super.alignBroadcastFields(grid, 12);
	}
	
	public int getShowButtonsField(){
		return fShowButtons;
	}
	
	// The only toolbar action is Refresh, which calls rebuild.
	public List<Action> getActionList(){
		Action refreshAction = new RefreshAction();
		return Arrays.asList(refreshAction);
	}
	
	// New channels default to the "Any" type, which rebuildAny handles.
	protected String getDefaultChannelType(){
		return "Any";
	}

	/**
	 * Returns true if the dashboard doesn't show any data. This doesn't include any data that is dynamically loaded 
	 * later on.
	 * 
	 */
	public boolean isEmpty(){
		// With no component the result is false, so allowPopupOnDashboardAutoRefresh returns true.
		// For SQL-query components, an HTML5 viewer is empty when its record count is 0, and the
		// Java view is empty when the maintenance app has 0 rows or is missing its subfile. All
		// other component types count as empty.
		boolean isEmpty = false;
		
		if (compOper==null)
			return isEmpty;
		
		if (compOper instanceof EPiComponentSQLQuery){
			EPiComponentSQLQuery subclass = (EPiComponentSQLQuery)compOper;
			if (subclass.htmlViewer!=null){	// HTML5
				isEmpty = 0 == subclass.htmlViewer.recordCount;
			}
			else{	// Java
				ANDARMaintenanceApp maintenanceApp = subclass.getEPMaintenance();
				if (maintenanceApp!=null){
					if (maintenanceApp.getSubfile()!=null)
						isEmpty = 0 == subclass.getEPMaintenance().getRowCount();
					else
						isEmpty = true;
				}
				else
					isEmpty = true;
			}
		}
		else
			isEmpty = true;
		
		return isEmpty;
	}
	
	/**
	 * Returns true if a popup should be shown after automatic refresh, which is when the dashboard has data.
	 * 
	 * @return <code>true</code> if popup, <code>false</code> if the dashboard is empty
	 */
	public boolean allowPopupOnDashboardAutoRefresh(){
		// Negates isEmpty, so a chart or other non-SQL component never pops up, while a missing
		// component always does.
		return !isEmpty();
	}

}
