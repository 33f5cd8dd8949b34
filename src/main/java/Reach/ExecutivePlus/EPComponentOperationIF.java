/*
 * Declares the contract for an Executive Plus component, which a host sets up from a component
 * record and a selected record, then fetches as a Swing component or as HTML. The host also feeds
 * it parameters, settings, tokens and substitution variables, and queries it for its title, SQL
 * and error state. The only logic is in the two default retrieveData methods. The CSV variant
 * turns name,value pairs into a parameter record and delegates to the record variant. Unless
 * overridden, the record variant answers with status 406 and a message naming the implementing
 * class.
 */
package Reach.ExecutivePlus;

import Andar.A3DGraphics.ChartIF;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.CSVDecoder;
import Andar.CommObject;
import Andar.Pair;
import Andar.SettingsChangeListener;
import Andar.SubstitutionVariables;

import Reach.AttachmentParameters;
import Reach.TokenReplacer;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

public interface EPComponentOperationIF
{
	final static public String WEB_AGENT_IE = "IE";
	final static public String WEB_AGENT_OTHER = "OTHER";
	
	abstract public boolean epSetup(ANDARDBRecord component, ANDARDBRecord selectedRecord, 
			JComponent parent);
	abstract public javax.swing.JComponent epGetComponent();
	abstract public String epGetHTML(String agent);
	abstract public String epGetHTML(String selection, String agent);
	abstract public ANDARDBRecord epGetRecord();
	public String getParsedSQL(boolean isError);
	public String getParsedSQL(boolean isError, String parentID);
	abstract public void epSetParameters(AttachmentParameters parameters);
	abstract public AttachmentParameters epGetParameters();
	abstract public void epSetHeight(int newHeight);
	abstract public void epSetSettings(String newSettings);
	abstract public boolean epShow();
	abstract public void addSettingsChangeListener(SettingsChangeListener settingsChangeListener);
	abstract public void removeSettingsChangeListener(SettingsChangeListener settingsChangeListener);
	public String replaceTokens(String source, boolean includeParameters);
	public void collect();
	abstract public String getTitle();
	abstract public Map<String, String> getRecordTokens(boolean useRecord); 
	abstract public Map<String, String> getParameterTokens(boolean useParameters);
	abstract public Map<String, String> getSelectionTokens(boolean useSelection);
	abstract public boolean isInError();
	abstract public List<TokenReplacer.Replacement> getReplacements();
	abstract public String getSQLErrorMessage();
	public void setShowButtonsPanel(boolean newShowButtonsPanel);
	public boolean getShowButtonsPanel();
	abstract public boolean refreshPanel();
	abstract public BioDashboardEP getBioDashboardEP();
	abstract public void setBioDashboardEP(BioDashboardEP newBioDashboardEP);
	abstract public void setConfigureMode(boolean newConfiguing);
	abstract public boolean isConfigureMode();
	abstract public ChartIF getChart();
	abstract public String getConfigureSQL();
	abstract public void setOpaque(boolean newOpaque);
	
	abstract public ANDARDBRecord getComponentRecord();
	abstract public CommObject getCommSubject();
	abstract public CommObject getCommObserver();
	
	abstract public void setBioTabNumber(int newBioTabNumber);
	abstract public int getBioTabNumber();
	abstract public void setSelectedRecord(ANDARDBRecord newSelectedRecord);
	abstract public void setOverrideSelectionTokens(Map<String, String> newOverrideTokens);
	abstract public Map<String, String> getOverrideSelectionTokens();
	abstract public void setSubstitutionVariables(SubstitutionVariables substitutionVariables);
	abstract public SubstitutionVariables getSubstitutionVariables();
	abstract public void setAppParameter(String newAppParameter);
	abstract public Map<String, String> getExtraTokens();
	
	/**	Retrieve Data
	 *
	 * @param selectedRecord	Selected record (for use with Selected tokens)  
	 * @param parameterRecord   Record of name/value parameter fields
	 * @return					Pair of status code and result text; by default an "invalid type" error
	 */
	default public Pair<Integer,String> retrieveData(ANDARDBRecord selectedRecord, ANDARDBRecord parameterRecord)
	{
		// An implementation that does not override this method reports 406 with its runtime class
		// name; for an anonymous class getCanonicalName returns null, so the text ends in
		// "(null)".
		return new Pair<Integer,String>(406, "API function invalid type (" + this.getClass().getCanonicalName() + ")");
	}
	
	// Parameters are CSV in the form name1,value1,name2,value2,...
	public default Pair<Integer,String> retrieveData(ANDARDBRecord selectedRecord, String parameters)
	{
		// Stays null when the CSV holds no fields, so an empty parameter string reaches the record
		// overload as a null parameterRecord.
		ANDARDBRecord parameterRecord = null;
		CSVDecoder decoder = new CSVDecoder(parameters);
		// The record is created only once a first field exists, which is what lets the loop below
		// use it without a null check.
		if (decoder.hasNext())
		{
			parameterRecord = new ANDARDBRecord();
		}
		while (decoder.hasNext())
		{
			// Fields are consumed two at a time: "region,North,limit,50" runs the loop twice,
			// adding region=North and then limit=50.
			String name = decoder.getNextField();
			String value = decoder.getNextField();
			// Each name becomes a new field built with the same fixed arguments, and the index
			// returned by addField is where its value is stored.
			int f = parameterRecord.addField(new ANDARDBField(name, 1, true, 4096));
			parameterRecord.setField(f, value);
		}
		// Dispatches to the record overload, so an implementation that overrides only that one
		// also serves CSV callers.
		return retrieveData(selectedRecord, parameterRecord);
	}
}
