/*
 * Base implementation of EPComponentOperationIF that turns a component's stored SQL, title, header
 * and tooltip text into concrete text by substituting tokens. The tokens come from the data and
 * selected records, the attachment parameters, the dashboard's current comm observer, and optional
 * override tokens. getParsedSQL layers these maps into SubstitutionVariables in the order record,
 * parameter, selection, override, caches the result in parsedSQL and keeps the list of
 * replacements made. It also marks the SQL when no channel message exists. epSetup must supply
 * componentRecord before parsing or building the button and header panels, and setBioDashboardEP
 * enables selection tokens, comm lookups and refreshes. Static helpers throttle error popups
 * across all components and pick account-like fields out of a record.
 */
package Reach.ExecutivePlus;

import Andar.A3DGraphics.ChartIF;
import Andar.AGrid;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARMessages;
import Andar.ANDARSettings;
import Andar.Andar_2;
import Andar.CommChannel;
import Andar.CommObject;
import Andar.CommObjectChannels;
import Andar.SettingsChangeEvent;
import Andar.SettingsChangeListener;
import Andar.SubstitutionVariables;

import Reach.AttachmentParameters;
import Reach.BioTab;
import Reach.BioTabViewPanel;
import Reach.EPComponents;
import Reach.TokenReplacer;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class AbstractEPComponent implements EPComponentOperationIF {

    /**
     * When true, getParsedSQL prints both the raw and the parsed SQL to standard output; being
     * static, it affects every instance.
     */
    public static boolean debugParsedSQL = false;
    
    protected boolean opaqueRequest = true;

    /**
     * componentRecord carries the component definition (SQL text, name, header title, comment);
     * dataRecord and selectedRecord are the sources of record tokens and are set by epSetup and
     * setSelectedRecord.
     */
    protected ANDARDBRecord componentRecord, dataRecord, selectedRecord;
    
    // Tokens applied on top of all other tokens when parsing.
    Map<String,String> overrideSelectionTokens;
    
    /**
     * Cache of the last token-substituted SQL; it is recomputed only when it is null or a reload
     * is requested.
     */
    protected String parsedSQL;

    /**
     * Source of parameter tokens, rebuilt from it only when getParameterTokens reloads.
     */
    private AttachmentParameters parm;
    /**
     * Created lazily by getButtonPanel and reused afterwards.
     */
    protected EPButtonPanel buttonPanel;
    

    @Override
    public ANDARDBRecord getComponentRecord() {
        return componentRecord;
    }


    /**
     * Holds SettingsChangeListeners keyed by their class; fireSettingsChanged walks it.
     */
    protected EventListenerList listenerList = new EventListenerList();
    protected boolean displayButtons = true;
    protected boolean displayHeader = true;
    /**
     * refreshPanel clears sqlError before refreshing and returns its negation, so a flag raised
     * during the refresh makes that call return false.
     */
    protected String sqlErrorMessage;
    protected boolean sqlError;
    /**
     * Decides whether getFullComponent attaches the button panel; it is also passed to
     * EPButtonPanel.getActions when that panel is first built.
     */
    protected boolean showButtonsPanel = true;

    /**
     * In configure mode, parsing uses getConfigureSQL instead of the stored component text, and no
     * missing-token popup is shown.
     */
    protected boolean configureMode;
    private int bioTabNumber;
    
    private SubstitutionVariables substitutionVariables;
    BioDashboardEP bioDashboardEP;

    private String appParameter;
    /**
     * Cached token maps; each getter rebuilds its own map on forceReload or when the map is still
     * null.
     */
    Map<String, String> recordTokens, parameterTokens, selectionTokens;
    /**
     * Filled by TokenReplacer during getParsedSQL and sorted afterwards; the same list is cleared
     * and reused on each parse.
     */
    protected List<TokenReplacer.Replacement> replacements;
    TokenReplacer.ReplaceMode replaceMode;
    /**
     * True when the last parse looked for a channel message and found none.
     */
    boolean noMessage;

    @Override
    public void collect() {
    }


    @Override
    public boolean refreshPanel() {
    	
    	// Without a dashboard there is no view panel to refresh, so the call reports failure.
    	if(getBioDashboardEP() == null)
    		return false;
    	
    	sqlError = false;
    	
    	BioTabViewPanel btvp = getBioDashboardEP().getBioTabViewPanel();
    	
    	// If there is an active observer, make the top border visible.
    	if(bioDashboardEP != null && bioDashboardEP.getCurrentCommObjectChannels() != null
    			&& bioDashboardEP.getCurrentCommObjectChannels().getCommObserver() != null
    			&& bioDashboardEP.getCommObjectChannels().getCommObserver().getActive())
    	{
    		btvp.setTopBorderVisible();
    	}
    	
    	// The whole tab view panel is refreshed, not just this component; revalidate lays out any
    	// changed children before repaint draws them.
    	btvp.refreshPanel();
        btvp.revalidate();
        btvp.repaint();
        
        return !sqlError;
    }


    @Override
    public Map<String, String> getRecordTokens(boolean forceReload) {
        // dataRecord tokens are built when missing or forced; with no dataRecord and no earlier
        // build the cache stays null.
        if((forceReload || recordTokens == null) && dataRecord != null) 
            recordTokens = ComponentOperationFactory.buildRecordTokens(dataRecord);

        // On a forced reload the selected record's tokens are merged over the data record's, so
        // the selected values win for shared keys; without forceReload the cached map is returned
        // as it is.
        if(forceReload && selectedRecord != null) {
            if(recordTokens == null) recordTokens = ComponentOperationFactory.buildRecordTokens(selectedRecord);
            else recordTokens.putAll(ComponentOperationFactory.buildRecordTokens(selectedRecord));
        }

        return recordTokens;
    }


    @Override
    public Map<String, String> getParameterTokens(boolean forceReload) {
        // On rebuild, <@Filter> and <@Order> are carried over from the previous map so that values
        // set elsewhere survive; on the first build both are set to the empty string.
        if(forceReload || parameterTokens == null) {
        	String filter = (parameterTokens == null ? "" : parameterTokens.get("<@Filter>"));
        	String order = (parameterTokens == null ? "" : parameterTokens.get("<@Order>"));
        	
        	parameterTokens = ComponentOperationFactory.buildParameterTokens(parm);
        	
        	parameterTokens.put("<@Filter>", filter);
        	parameterTokens.put("<@Order>", order);
        	                                          
            // <@AppParameter> is only present when setAppParameter was given a non-null value.
            if(appParameter != null) parameterTokens.put("<@AppParameter>", appParameter);
        }
        return parameterTokens;
    }


    @Override
    public Map<String, String> getSelectionTokens(boolean forceReload) {
    	
    	// getCommObserver reloads the observer from the dashboard on every call, even when the
    	// cached selection tokens end up being returned unchanged.
    	return getSelectionTokens(forceReload, getCommObserver());
    }
    
    @Override
    public void setOverrideSelectionTokens(Map<String, String> tokens) {

    	// A null or empty map turns overrides off entirely.
    	if(tokens == null || tokens.isEmpty()) {
    		this.overrideSelectionTokens = null;
    		return;
    	}
    	
    	// The entries are copied into this object's own map, so later changes to the caller's map
    	// have no effect; each call replaces the earlier overrides rather than merging with them.
    	if(this.overrideSelectionTokens == null)
        	this.overrideSelectionTokens = new HashMap<String,String>();
    	else
    		this.overrideSelectionTokens.clear();
    	
    	this.overrideSelectionTokens.putAll(tokens);
    }
    
    @Override
    public Map<String,String> getOverrideSelectionTokens() {
    	return this.overrideSelectionTokens;
    }
    
    public Map<String, String> getSelectionTokens(boolean forceReload, CommObject commObserver) {

        // Only a forced reload or a missing map with a dashboard present rebuilds the map;
        // otherwise the cached map is returned, and without a dashboard an empty map is created at
        // most once.
        if((forceReload || selectionTokens == null) && bioDashboardEP != null) {
            if(selectionTokens == null)selectionTokens = new HashMap<String, String>();            
            if(forceReload) selectionTokens.clear();

            // Defaults are filled first and then overwritten by observer values, so with no
            // observer every selection token still has a value.
            loadSelectionDefaults(selectionTokens);
            
            // Overwrite with CommObject (document) values.
            if(commObserver != null) {
            	// Numeric values are concatenated onto "" to turn them into strings, e.g.
            	// individual account 1234 becomes "1234".
            	selectionTokens.put("<@SelectedInd>", "" + commObserver.getIndAccount());
	        	selectionTokens.put("<@SelectedOrg>", "" + commObserver.getOrgAccount());
	        	selectionTokens.put("<@CampYear>", "" + commObserver.getCampYear());
	        	selectionTokens.put("<@CampName>", commObserver.getCampName());
	        	selectionTokens.put("<@CampNode>", "" + commObserver.getCampNode());
        	}
        }
        else if(selectionTokens == null) {
        	selectionTokens = new HashMap<String,String>();
        }

        return selectionTokens;
    }

    
    /**
     * Adds only keys that are absent, so existing values stay unless the map was cleared first;
     * numeric tokens default to 0 and text tokens to two single quotes, which keeps substituted
     * SQL syntactically complete.
     */
    private void loadSelectionDefaults(Map<String, String> selectionTokens) {
        if(!selectionTokens.containsKey("<@SelectedInd>"))    selectionTokens.put("<@SelectedInd>", "0");
        if(!selectionTokens.containsKey("<@SelectedOrg>"))    selectionTokens.put("<@SelectedOrg>", "0");
        if(!selectionTokens.containsKey("<@CampYear>"))       selectionTokens.put("<@CampYear>", "0");
        if(!selectionTokens.containsKey("<@CampName>"))       selectionTokens.put("<@CampName>", "''");
        if(!selectionTokens.containsKey("<@CampNode>"))       selectionTokens.put("<@CampNode>", "0");
        if(!selectionTokens.containsKey("<@Record>"))         selectionTokens.put("<@Record>", "''");
    }

    /**
     * Uses the cached token maps without forcing a reload, layering record, parameter, selection
     * and then override tokens onto the component's SubstitutionVariables, or onto a fresh
     * instance when none was set.
     */
    @Override
    public String replaceTokens(String info, boolean reload) {
        Map recTokens = getRecordTokens(false);
        SubstitutionVariables sv = getSubstitutionVariables();

        if(sv == null)
            sv = new SubstitutionVariables();

        if(recTokens != null) {
            sv.addLevel();
            sv.putAll(recTokens);
        }
        
        sv.addLevel();
        sv.putAll(getParameterTokens(false));
        
        sv.addLevel();
        sv.putAll(getSelectionTokens(false));

        Map addTokens = getOverrideSelectionTokens();
        if(addTokens != null)
        {
        	sv.addLevel();
            sv.putAll(addTokens);
        }
        
        return TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, info, sv);
    }

    @Override
    public String getParsedSQL(boolean reload) {
        // Picks the source text (configure SQL in configure mode, otherwise the stored
        // componentText) and lets the two-argument overload assign parsedSQL; without a
        // componentRecord the cached value, possibly null, is returned.
        if((parsedSQL == null || reload) && componentRecord != null) {
        	if(configureMode)             getParsedSQL(reload, getConfigureSQL());
        	else                          getParsedSQL(reload, componentRecord.getString(EPComponents.componentText));
        }
        return parsedSQL;
    }

    @Override
    public String getConfigureSQL() {
        // Empty here, so configure mode in this class parses an empty statement.
        return "";
    }

    /**
     * Lazily creates the replace mode that records failed replacements and quotes replaced values.
     */
    private TokenReplacer.ReplaceMode getReplaceMode() {
    	if(replaceMode == null)
    	{
    		replaceMode = new TokenReplacer.ReplaceMode(false, true, false, true);
    		replaceMode.storeFailedReplacements = true;
    		replaceMode.quoteChar = '\'';
    		// Values for @Filter are inserted without the quote character, unlike other replaced
    		// values.
    		replaceMode.addQuoteException("@Filter");
    	}
    	return replaceMode;
    }
    
    @Override
    public String getParsedSQL(boolean reload, String componentSQL) {
        // Unlike replaceTokens, every token map is rebuilt here before substitution, so the parse
        // reflects the current records, parameters and observer.
        if(parsedSQL == null || reload) {
            // AArrayList is used so that printing the replacements lists one entry per line.
            if(replacements == null) replacements = new AArrayList<TokenReplacer.Replacement>(); 
            else                     replacements.clear();

            Map recTokens = getRecordTokens(true);
            SubstitutionVariables sv = getSubstitutionVariables();
            
            if(sv == null)
                sv = new SubstitutionVariables();

            if(recTokens != null) {
                sv.addLevel();
              sv.putAll(recTokens);
            }
            
            sv.addLevel();
            sv.putAll(getParameterTokens(true));
            
            sv.addLevel();
            sv.putAll(getSelectionTokens(true));

            Map addTokens = getOverrideSelectionTokens();
            if(addTokens != null)
            {
            	sv.addLevel();
                sv.putAll(addTokens);
            }

            // Windows line endings are normalised to \n before substitution, so the parsed text
            // uses one line-ending style.
            componentSQL = componentSQL.replace("\r\n", "\n");
    		parsedSQL = TokenReplacer.replaceTokens(getReplaceMode(), componentSQL, sv, replacements);
                
    		noMessage = false;
    		// With this preference false (the default), the channel-message check runs whenever an
    		// observer exists; with it true, the check runs only if some token failed to be
    		// replaced.
    		boolean noMessageCheckOff = ANDARSettings.getSystemPreferencesBoolean("ExecutivePlus.channel.noMessage.execute", false);
    		
    		CommObject commObserver = getCommObserver();    		
    		CommChannel commChannel = null;
    		if(commObserver == null)
    		{
    			// if there is no current CommObject (commObserver) - then don't check for the Channel's lastMessage.
    			noMessage = false;
    		}
    		else if(!noMessageCheckOff || getReplaceMode().hasFailedReplacements() ) {
    		
	    		if(bioDashboardEP != null) {
	    			CommObjectChannels commChannels = bioDashboardEP.getCurrentCommObjectChannels();
	    			if(commChannels != null) {
	    				CommObject co = commChannels.getCommObserver();
	    				if(co != null) {
	    					
	    					// In web mode the channel is looked up per user ID.
	    					if(Andar_2.isWebIntialized())
	    						commChannel = CommChannel.getChannel(co.commEventData.getChannel(), bioDashboardEP.getUserID());
	    					else
	    						commChannel = CommChannel.getChannel(co.commEventData.getChannel());

	    					// The last message for this tab name and profile account is tried
	    					// first; if there is none and the observer's scope is global, the
	    					// global message for the profile account and then for account 0 are
	    					// tried, and noMessage is true only if every tried lookup returned
	    					// null.
	    					CommChannel.CommEventData message = commChannel.getLastMessage(bioDashboardEP.getBioTabRecord().getString(BioTab.tabName), bioDashboardEP.getProfileAccount());
	    					if(message == null) {
	    						if("global".equalsIgnoreCase(co.commEventData.getScope())) {
	    							message = commChannel.getLastMessageGlobal(bioDashboardEP.getProfileAccount());
	    							if(message == null)
	    								message = commChannel.getLastMessageGlobal(0);
	    						}	    						    					
	    						noMessage = (message == null);    						
	    					}    					
	    				}
	    			}
	    		}
    		}
                         		
    		// Keeps the SQL as substituted, before any marker is appended.
    		previousParsedSQL = parsedSQL;
    		if(noMessage) {
    			String message = "";
    			if(commChannel != null)
    				message = " for channel: " + commChannel.getChannel();
    			parsedSQL = parsedSQL + CHANNEL_MESSAGE_NOT_FOUND + message + " */";
    		}
    		
    		if(debugParsedSQL)
    			System.out.println("AbstractEPComponent.getParsedSQL original >>>>>>>>>>>>>>>>>>>>>\n" + componentSQL + "\nparsed >>>>>>>>>>>>>>>>>>>>>>>\n" + parsedSQL);
    			
    			
    		// A token left unchanged (and free of whitespace) was not replaced.
    		for(final TokenReplacer.Replacement r : replacements) {
    			String oldString = r.getOldString();
    			if(oldString.equals(r.getNewString())) {
    				// An unchanged entry containing whitespace is not treated as a missing token,
    				// so only a bare token such as <@Foo> left in place triggers the popup.
    				if(!oldString.contains(" ") && !oldString.contains("\t") && !oldString.contains("\r") && !oldString.contains("\n")) {
    					if(!configureMode) {
    						// The popup is shown from a separate thread, so getParsedSQL returns
    						// without waiting on it.
    						new Thread() {
    							@Override
    							public void run() {
    								ANDARMessages.popupInformation("Cannot find value replacement for token: " + r.getOldString(), "Executive Plus");
    							}
    						}.start();
    					}
    					// The loop stops at the first bare unreplaced token, so at most one popup
    					// appears per parse, and in configure mode the loop ends there without
    					// one.
    					break;
    				}
    			}
    		}
    		
    		// Sorting happens after the check above, so callers of getReplacements see the list in
    		// Replacement's natural order.
    		Collections.sort(replacements);
        }
        return parsedSQL;
    }

	public static final String CHANNEL_MESSAGE_NOT_FOUND = " /* Channel message not found";
    String previousParsedSQL;
    
    protected void showErrorDetails() {
        // The frame's title goes through getTitle, so it shows the token-substituted title.
        new EPErrorDetail(this, "Executive Plus Error Details for: " + getTitle()).showFrame();
    }


    @Override
    public ANDARDBRecord epGetRecord() {
        return componentRecord;
    }

    @Override
    public boolean epShow() {
        return false;
    }

    @Override
    public void epSetParameters(AttachmentParameters parm) {
        // The cached parameter tokens are not cleared here; the new parameters take effect on the
        // next forced rebuild.
        this.parm = parm;
    }

    @Override
    public AttachmentParameters epGetParameters() {
        return this.parm;
    }


    @Override
    public void addSettingsChangeListener(SettingsChangeListener l) {
        listenerList.add(SettingsChangeListener.class, l);
    }


    @Override
    public void removeSettingsChangeListener(SettingsChangeListener l) {
        listenerList.remove(SettingsChangeListener.class, l);
    }


    protected void fireSettingsChanged(SettingsChangeEvent e) {
        // EventListenerList stores class and listener pairs, so stepping back by two from the end
        // notifies the most recently added listener first; with two listeners the array has length
        // 4 and i takes 2 then 0.
        Object[] listeners = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == SettingsChangeListener.class)
                ((SettingsChangeListener)listeners[i + 1]).settingsChanged(e);
    }


    protected EPButtonPanel getButtonPanel() {
        // Needs componentRecord, so epSetup must run first; because the panel is built only once,
        // later changes to showButtonsPanel are not passed to getActions.
        if(buttonPanel == null) {
            buttonPanel = new EPButtonPanel();
            buttonPanel.getActions(componentRecord.getString(EPComponents.componentName), showButtonsPanel);
        }

        return buttonPanel;
    }


    protected javax.swing.JComponent getFullComponent(javax.swing.JComponent epComp, ANDARDBRecord componentRecord) {

        JPanel mainPanel = null;
        // Returns null when there is no component to wrap; otherwise the component sits in the
        // centre with the buttons around it.
        if(epComp != null) {
            mainPanel = new JPanel(new BorderLayout());

            if(epComp != null) {
                mainPanel.add(epComp, BorderLayout.CENTER);

                String compName = componentRecord.getFieldString(EPComponents.componentName).trim();
                // Called for its side effect: buttonPanel must exist below even when the buttons
                // themselves are hidden, because the show and hide header button is added to it.
                getButtonPanel();

                JPanel headerPanel = getHeaderPanel(componentRecord);

                if(showButtonsPanel) buttonPanel.addToMainPanel(mainPanel, true);
                // With a header, the panel is wrapped once more and a toggle keyed
                // "ExecutivePlus." plus the component name is registered to show or hide the
                // header over the wrapper.
                if(headerPanel != null) {
                    JPanel newMainPanel = new JPanel(new BorderLayout());
                    newMainPanel.add(mainPanel, BorderLayout.CENTER);
                    buttonPanel.addShowHideHeaderButton("ExecutivePlus." + compName, headerPanel, newMainPanel);
                    mainPanel = newMainPanel;
                }
            }
        }

        return mainPanel;
    }


    private javax.swing.JPanel getHeaderPanel(ANDARDBRecord componentRecord) {
        String headerText = componentRecord.getString(EPComponents.componentComment);

        // An empty comment means no header, and the caller gets null.
        if(headerText.length() > 0) {
            // Record tokens and then parameter tokens are substituted in two separate passes, both
            // from forcibly reloaded maps.
            Map recTokens = getRecordTokens(true);
            if(recTokens != null) {
                SubstitutionVariables sv = new SubstitutionVariables();
                sv.putAll(recTokens);
                headerText = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, headerText, sv);
            }

            Map paramTokens = getParameterTokens(true);
            if(paramTokens != null) {
                SubstitutionVariables sv = new SubstitutionVariables();
                sv.putAll(paramTokens);
                headerText = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, headerText, sv);
            }
            AGrid headerGrid = new AGrid(1, false);
            // The substituted text is written back into componentRecord so the grid displays it;
            // the record's comment field then holds the substituted text rather than the template.
            componentRecord.setField(EPComponents.componentComment, headerText);
            headerGrid.addField(componentRecord, EPComponents.componentComment, false, 3, -1, 1);

            return headerGrid.getPanel();
        }
        return null;
    }


    @Override
    public JComponent epGetComponent() {
        return null;
    }


    /**
     * The CommObject used by EP Components to select records.
     * 
     * @return the current CommSubject, or null if there is no dashboard or tab record
     */
    @Override
    public CommObject getCommSubject() {

        // The subject is reloaded from the tab record and profile account before it is read, on
        // every call.
        CommObject commObject = null;
        BioDashboardEP app = getBioDashboardEP();
        if(app != null) {
            ANDARDBRecord bioTabRecord = app.getBioTabRecord();
            if(bioTabRecord != null) {
                app.getCommObjectChannels().loadCommSubject(bioTabRecord, app.getProfileAccount(), null);
                commObject = app.getCommObjectChannels().getCommSubject();
            }
        }

        return commObject;
    }


    @Override
    public CommObject getCommObserver() {

        // The observer is reloaded from the tab record before it is read, so every selection-token
        // rebuild triggers a load; without a dashboard or tab record the result is null.
        CommObject commObject = null;
        BioDashboardEP app = getBioDashboardEP();

        if(app != null) {
            ANDARDBRecord bioTabRecord = app.getBioTabRecord();
            if(bioTabRecord != null) {
                app.getCommObjectChannels().loadCommObserver(bioTabRecord, app.getProfileAccount());
                commObject = app.getCommObjectChannels().getCommObserver();
            }
        }

        return commObject;
    }


    @Override
    public String epGetHTML(String size) {
        // Defaults the browser to "IE"; both overloads return the same placeholder text here.
        return epGetHTML(size, "IE");
    }


    @Override
    public String epGetHTML(String size, String browser) {
        return "Not implemented";
    }


    @Override
    public void epSetSettings(String xmlRecordSettings) {
    }


    @Override
    public void epSetHeight(int height) {
    }


    @Override
    public boolean epSetup(ANDARDBRecord componentRecord, ANDARDBRecord dataRecord, JComponent epComp) {
        // Only stores the records; cached token maps and parsedSQL are kept until a forced reload
        // or reload is requested, and the method always reports success.
        this.componentRecord = componentRecord;
        this.dataRecord = dataRecord;
        return true;
    }


    @Override
    public void setSelectedRecord(ANDARDBRecord selectedRecord) {
        // With a cache present the selected record's tokens are merged into it, so keys from an
        // earlier selection that the new record lacks stay; without a cache a forced reload builds
        // the data and selected tokens together.
        this.selectedRecord = selectedRecord;
        if(this.recordTokens == null)
            getRecordTokens(true);
        else
            this.recordTokens.putAll(ComponentOperationFactory.buildRecordTokens(this.selectedRecord));
    }
    /**
     * Scans fields 1 through getNumberOfFields, since field indices here are 1-based, and returns
     * the indices of account-like fields; the list is created up front, so an empty list, not
     * null, means no match.
     */
    public static List<Integer> initializeAccountFields(ANDARDBRecord dataRecord,String[] fieldNames, String[] excludeFieldNames, int[] possibleNumberFieldTypes)
    {
    	List<Integer> accountFieldIndex = new ArrayList<Integer>();

        for(int i = 1; i<=dataRecord.getNumberOfFields();i++)
    	{
	        if(isAccountName(dataRecord.getField(i),fieldNames, excludeFieldNames, possibleNumberFieldTypes)){
	        	
	        	if(accountFieldIndex == null)
	        		accountFieldIndex = new ArrayList<Integer>();
	        	
		        accountFieldIndex.add(Integer.valueOf(i));
	        }
    	}
    	
    	return accountFieldIndex;
   }
   
   /**
    * A field matches when its lower-cased name contains any entry of fieldNames and its data type
    * is in possibleNumberFieldTypes; for example, "IndAccount" with a listed numeric type matches
    * "account", and only matched fields go on to the exclusion check.
    */
   static private boolean isAccountName(ANDARDBField field, String[] fieldNames, String[] excludeFieldNames, int[] possibleNumberFieldTypes){
    	
    	boolean isAccountName = false;
    	
    	String fieldName = field.getFieldName().toLowerCase();
    	
    	for(String name : fieldNames){
    		
    		if( fieldName.indexOf( name.toLowerCase() ) >= 0 ){

    			//check the field type is a number
    			for( int type : possibleNumberFieldTypes){
    				
    				if( type == field.getDataType()){
    					isAccountName = true;
    					break;
    				}
    			}
    			
    			if(isAccountName) break;
    		}
    	}
    	
    	//Ensure the column name does not contain some terms that signify it is not an account field like "Revenue Account"
    	if(isAccountName){
    		for(String name : excludeFieldNames){
    			
    			if( fieldName.indexOf( name.toLowerCase() ) >=0 ){

    				isAccountName = false;
    				break;
    			}
    		}
    	}
    	
    	return isAccountName;
    }
   
	@Override
	public String getTitle() {

        // Uses the header title, falling back to the component name when that is empty, then
        // substitutes tokens; without a component record the title is empty.
        ANDARDBRecord componentRecord = epGetRecord();
        if(componentRecord != null) {
            String title = componentRecord.getString(EPComponents.componentHeaderTitle);
            if(title.length() == 0)   {
                title = componentRecord.getString(EPComponents.componentName);
            }
            return replaceTokens(title, true);
        }
        else {
            return "";
        }
    }


    @Override
    public boolean isInError() {
        return sqlError;
    }


    @Override
    public String getSQLErrorMessage() {
        return sqlErrorMessage;
    }


    @Override
    public List<TokenReplacer.Replacement> getReplacements() {
    	return replacements;
    }
    
    /**
     * toString prints the list's hash code and size, then each element on its own tab-indented
     * line as "index: element".
     */
    public static class AArrayList<TYPE> extends ArrayList<TYPE> {
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("AArrayList " + hashCode() + " elements (" + size() + ") :\n");

            for(int i=0; i < size(); i++)
                sb.append("\t").append(i).append(": ").append(get(i)).append('\n');

            return sb.toString();
        }
    }


    /**
     * Static state shared by every component, so the popup throttle works across all instances.
     */
    private static String lastErrorComponentName;
    private static long lastErrorTime;
    
    public static void fireError(EPComponentOperationIF operation) {
    	
    	// A repeat error from the same component within 1500 ms is suppressed and restarts the
    	// timer, so errors at 0, 1000 and 2200 ms show one popup: the 2200 ms error is only 1200
    	// ms after the reset.
    	long timeSinceLastError = System.currentTimeMillis() - lastErrorTime;
    	String componentName = null;
    	
    	if(operation != null && operation.epGetRecord() != null)
    		componentName = operation.epGetRecord().getString(EPComponents.componentName);
    	
    	// If the same component has another error within 1.5 seconds, don't show the message again.
    	if(lastErrorComponentName != null && lastErrorComponentName.equals(componentName) && timeSinceLastError < 1500)
    	{
    		lastErrorTime = System.currentTimeMillis();
    		return;
    	}
    	
    	int answer = ANDARMessages.popupOKCancel("An error occured and the component\n" +
                       operation.getTitle() + "\ncannot be displayed\n(error: " +  operation.getSQLErrorMessage() + ")", "Executive Plus Error",
                       new String [] {"Advanced", "Close"}, "Close", JOptionPane.ERROR_MESSAGE);

        // An answer of 0 opens the error detail frame; the buttons offered are Advanced and Close.
        if(0 == answer) {
            new EPErrorDetail(operation, "Executive Plus Error Details for: " + operation.getTitle()).showFrame();
        }

        // The component name and time are recorded after the popup call, and an error from a
        // different component is always shown.
        lastErrorComponentName = componentName;
    	lastErrorTime = System.currentTimeMillis();    	
    }


    @Override
    public void setShowButtonsPanel(boolean showButtonsPanel) {
        this.showButtonsPanel = showButtonsPanel;
    }


    @Override
    public boolean getShowButtonsPanel() {
        return showButtonsPanel;
    }


    @Override
    public void setBioDashboardEP(BioDashboardEP bioDashboardEP) {
        // Without a dashboard, refreshPanel returns false, the selection tokens are never filled,
        // and comm lookups return null.
        this.bioDashboardEP = bioDashboardEP;
    }


    @Override
    public BioDashboardEP getBioDashboardEP() {
        return bioDashboardEP;
    }


    @Override
    public ChartIF getChart() {
        return null;
    }


    @Override
    public boolean isConfigureMode() {
        return configureMode;
    }


    @Override
    public void setConfigureMode(boolean configureMode) {
        this.configureMode = configureMode;
    }


    @Override
    public void setOpaque(boolean opaqueRequest) {
        this.opaqueRequest = opaqueRequest;
    }


    @Override
    public void setBioTabNumber(int bioTabNumber) {
        this.bioTabNumber = bioTabNumber;
    }


    @Override
    public int getBioTabNumber() {
        return bioTabNumber;
    }


    @Override
    public void setSubstitutionVariables(SubstitutionVariables substitutionVariables) {
        this.substitutionVariables = substitutionVariables;
    }


    @Override
    public SubstitutionVariables getSubstitutionVariables() {
        return substitutionVariables;
    }

    @Override
    public void setAppParameter(String appParam) {
        this.appParameter = appParam;
    }


    /**
     * @return true if web mode is initialized and the dashboard is a web app
     */
    protected boolean isApplet() {
        return Andar_2.isWebIntialized() && (bioDashboardEP != null && bioDashboardEP.isWebApp());
    }

    protected String getTooltip(ANDARDBRecord rec, int fld) {
        // Only the given record's own tokens are substituted into the text of field fld; parameter
        // and selection tokens are not applied.
        String tt = rec.getString(fld);
        Map recToks = ComponentOperationFactory.buildRecordTokens(rec);

        SubstitutionVariables substVars = new SubstitutionVariables();
        substVars.addLevel(recToks);

        return TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, tt, substVars);
    }


	@Override
	public Map<String, String> getExtraTokens() {
		return null;
	}
	
}
