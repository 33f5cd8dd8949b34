/*
 * Stands in for an Executive Plus component when none can be shown, keeping the records, label,
 * caller and parameters it is given and showing only the label. Most other operations do nothing
 * or return null, an empty string, false or zero, so callers must handle null maps, SQL and
 * charts. The constructor goes through epSetup, so the record it sets is the one epGetRecord later
 * returns.
 */
package Reach.ExecutivePlus;

import Andar.A3DGraphics.ChartIF;
import Andar.ANDARDBRecord;
import Andar.CommObject;
import Andar.SettingsChangeListener;
import Andar.SubstitutionVariables;

import Reach.AttachmentParameters;
import Reach.TokenReplacer;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The EPiComponentEmpty class provides the instance of an Executive Plus component for cases when either:<br>
 * - the referred component is missing in the defs (to show owner some feedback)<br>
 * - the component can no longer be rendered with the current data<br>
 *
 */
public class EPiComponentEmpty implements EPComponentOperationIF
{
	/**
	 * Set by epSetup and returned by epGetRecord; getComponentRecord does not read it.
	 */
	ANDARDBRecord componentRecord;
	String label;
	ANDARDBRecord dataRecord;
	JPanel panel;
	AttachmentParameters parm;
	JComponent uiCaller;

	/**
	 * The data record and UI caller start as null; the label is the only text this component ever
	 * shows.
	 */
	public EPiComponentEmpty(ANDARDBRecord componentRecord, String label)
	{
		this.label = label;
		epSetup(componentRecord, null, null);
	}

	public ANDARDBRecord epGetRecord()
	{
		return componentRecord;
	}

	public boolean epSetup(ANDARDBRecord componentRecord, ANDARDBRecord dataRecord, JComponent uiCaller)
	{
		this.componentRecord = componentRecord;
		this.dataRecord = dataRecord;
		this.uiCaller = uiCaller;
		return true;
	}

	public void epSetParameters(AttachmentParameters parm)
	{
		this.parm = parm;

	}

	public void epSetHeight(int height)
	{

	}

	public JComponent epGetComponent()
	{
		// The panel is built on the first call and reused after that, so the label is read only
		// once; later changes to it do not reach the panel.
		if (panel == null)
		{
			// ***t show the missing component message in its own panel
			panel = new JPanel();
			panel.add(new JLabel("Cannot find Executive Plus component: " + label));
		}

		return panel;
	}

	public String epGetHTML(String settings)
	{
		// Passes "IE" as the container, but the two-argument form ignores both arguments and
		// returns the label as it is.
		return epGetHTML(settings, "IE");
	}

	public String epGetHTML(String settings, String container)
	{
		return label;
	}

	/**
	 * False tells the caller that no dialog was shown.
	 */
	public boolean epShow()
	{
		//no dialog
		return false;
	}

	public void epSetSettings(String settings)
	{
		// nothing to do
	}

	@Override
	public void addSettingsChangeListener(SettingsChangeListener settingsChangeListener)
	{
		// nothing to do

	}

	@Override
	public void removeSettingsChangeListener(SettingsChangeListener settingsChangeListener)
	{
		// nothing to do

	}

	/**
	 * Returns null rather than the input SQL, whatever is passed in.
	 */
	public String replaceTokens(String sqlToBeParsed, boolean supportJDBC3SingleQuoting)
	{
		return null;
	}

	public String getTitle()
	{
		return "";
	}

	public Map<String, String> getRecordTokens(boolean keys)
	{
		return null;
	}

	public Map<String, String> getParameterTokens(boolean selection)
	{
		return null;
	}

	public Map<String, String> getSelectionTokens(boolean selection)
	{
		return null;
	}

	public String getParsedSQL(boolean keys)
	{
		return null;
	}

	/**
	 * Together with the empty getSQLErrorMessage, this means the component never reports a SQL
	 * error.
	 */
	public boolean isInError()
	{
		return false;
	}

	public List<TokenReplacer.Replacement> getReplacements()
	{
		return null;
	}

	public String getSQLErrorMessage()
	{
		return "";
	}

	public void setShowButtonsPanel(boolean show)
	{

	}

	public boolean getShowButtonsPanel()
	{
		return false;
	}

	/**
	 * Reports success although no panel is refreshed.
	 */
	public boolean refreshPanel()
	{
		return true;
	}

	public void setBioDashboardEP(BioDashboardEP bioDashboardEP)
	{

	}

	public BioDashboardEP getBioDashboardEP()
	{
		return null;
	}

	public ChartIF getChart()
	{
		return null;
	}

	public boolean isConfigureMode()
	{
		return false;
	}

	public void setConfigureMode(boolean configureMode)
	{

	}

	public String getConfigureSQL()
	{
		return null;
	}

	public void setOpaque(boolean opaque)
	{

	}

	/**
	 * Returns null even when a component record was passed to the constructor or epSetup.
	 */
	@Override
	public ANDARDBRecord getComponentRecord()
	{
		return null;
	}

	@Override
	public String getParsedSQL(boolean withExtras, String forZoom)
	{
		return null;
	}

	@Override
	public CommObject getCommSubject()
	{
		return null;
	}

	@Override
	public CommObject getCommObserver()
	{
		return null;
	}

	@Override
	public void setBioTabNumber(int number)
	{

	}

	@Override
	public int getBioTabNumber()
	{
		return 0;
	}

	@Override
	public void setSelectedRecord(ANDARDBRecord selectedRecord)
	{

	}

	@Override
	public void setOverrideSelectionTokens(Map<String, String> tokens)
	{

	}

	@Override
	public Map<String, String> getOverrideSelectionTokens()
	{
		return null;
	}

	@Override
	public void setSubstitutionVariables(SubstitutionVariables variables)
	{

	}

	@Override
	public SubstitutionVariables getSubstitutionVariables()
	{
		return null;
	}

	@Override
	public void setAppParameter(String parameter)
	{

	}

	@Override
	public AttachmentParameters epGetParameters()
	{
		return null;
	}

	@Override
	public Map<String, String> getExtraTokens()
	{
		return null;
	}

	/**
	 * Nothing is gathered, so calling this has no effect.
	 */
	@Override
	public void collect()
	{
		//nothing to do
	}

}
