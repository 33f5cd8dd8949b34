package Reach.ExecutivePlus;

import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDAREncription;
import Andar.ANDARFormatter;
import Andar.ANDARMaintenanceApp;
import Andar.FilterQueryBuilder;
import Andar.QueryBuilder;
import Andar.ReplacementRenderer;
import Andar.SQLUncheckedException;
import Andar.SubstitutionVariables;
import Andar.Util.AndarUtils;
import Andar.Util.HTMLUtils;

import Reach.ANDARWebBrowser;
import Reach.Account;
import Reach.BioHTML;
import Reach.EPComponents;
import Reach.StyleSheets;
import Reach.TemplateBuilder;
import Reach.TokenReplacer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;

/**
 * Renders a component as HTML from a style sheet record: the header, then the per-record template
 * repeated once for each query row, then the footer. Rows are cached in recordList until
 * getHTMLText, setQueryBuilder or collect clears it.
 */
public class EPiComponentHTMLViewer implements BioHTML
{
    public static boolean debugHTML = false;
	private QueryBuilder queryBuilder;
	private String styleName;

	private ANDARWebBrowser browser;
	private int height;
    private ANDARDBRecord selectedRecord;
    private int indAccount;
    private int orgAccount;
    private String indName;
    private String orgName;
    private SubstitutionVariables selectionMap;
    private Map<String, ANDARFormatter> formatterMap;
	private EPiFilterMaintenance maintenanceApp;
    private List<ANDARDBRecord> recordList;
    int recordCount;


	/**
	 *
	 * Implementation of the Executive Plus maintenance
	 * to enable custom filters.
	 */
	private class EPiFilterMaintenance extends EPiComponentSQLQuery.EPMaintenance
	{
		private ANDARDBRecord componentRecord;


		/*
		 * Constructor for maintenance object.
		 * @param query the component query
		 */
		public EPiFilterMaintenance(EPiComponentSQLQuery query)
		{
			// The superclass is an inner class of EPiComponentSQLQuery, so its constructor needs
			// the query as the enclosing instance.
			query.super(query);
			componentRecord = query.getComponentRecord();
		}


		/*
		 * Execute the query
		 */
		@Override
		protected void load()
		{

			QueryBuilder queryBuilder = getQueryBuilder();
			if (queryBuilder != null)
			{
				if (queryBuilder instanceof FilterQueryBuilder)
				{
					if (layoutRecord != null)
					{
						FilterQueryBuilder builder = (FilterQueryBuilder)queryBuilder;
						List<ANDARDBField> layoutFields = getFilterableFields(layoutRecord);
						List<String> filters = null;
						for (ANDARDBField layoutField : layoutFields)
						{
							if (layoutField.isFilterable())
							{
								String filterClause = layoutField.getFilter().getWhereClause(builder.getDefaultTableAlias());

								if ((filterClause != null) && (filterClause.length() > 0))
								{
									if (filters == null)
										filters = new ArrayList<String>();
									filters.add(filterClause);
								}
							}
						}

						// When no filterable field yields a clause, filters is still null here and
						// null is what gets passed.
						builder.setWhereClause(filters);
					}
				}

				queryBuilder.refresh();
				// Qualified so it calls the viewer's load and re-renders the browser; an
				// unqualified call would recurse into this method.
				EPiComponentHTMLViewer.this.load();
			}
		}

		@Override
		public void reset()
		{
		}

        @Override
        protected String getClassForFieldFilters()
        {
            // For example, a component named "Donors" gives "EPMaintenance.Donors".
            return "EPMaintenance." + componentRecord.getString(EPComponents.componentName);
        }
	}


	public EPiComponentHTMLViewer(String styleSheetName)
	{
		this.styleName = styleSheetName;
	}


	/**
	 * Get the HTML text for displaying the component.
	 * @return the HTML text displayed by the component
	 */
	public String getHTML()
	{
		StringBuilder html = new StringBuilder(1024);

		ANDARDBRecord styleRecord = getStyleSheetRecord();

		if (styleRecord != null)
		{
            if (recordList == null)
                recordList = getRecordList();

            ANDARDBRecord firstRecord = null;
            // recordCount is left at 0 when the query returns no rows.
            if (!recordList.isEmpty())
            {
                firstRecord = recordList.get(0);
                recordCount = recordList.size();
            }
            else
                recordCount = 0;

			//
			// Header
			//
			String header = styleRecord.getFieldString(StyleSheets.header).trim();
            Set<String> embeddedFields = getEmbeddedFields(header);
            // The selected record is applied before the first row, so its values win for any token
            // both can fill. The first row only fills what is left.
            if (selectedRecord != null)
                header = ReplacementRenderer.getReplacementText(selectedRecord, header, true, selectionMap, embeddedFields);

            if (firstRecord != null)
                header = ReplacementRenderer.getReplacementText(firstRecord, header, true, selectionMap, embeddedFields);

			// Selection tokens are replaced before account tokens.
			html.append(replaceAccounts(replaceSelection(header)));

			//
			// Per Record
			//
			String perRecord = styleRecord.getFieldString(StyleSheets.perRecord).trim();
			html.append(getBodyText(perRecord, recordList));


			//
			// Footer
			//
			String footer = styleRecord.getFieldString(StyleSheets.footer).trim();
            embeddedFields = getEmbeddedFields(footer);
            if (selectedRecord != null)
                footer = ReplacementRenderer.getReplacementText(selectedRecord, footer, true, selectionMap, embeddedFields);

            if (firstRecord != null)
                footer = ReplacementRenderer.getReplacementText(firstRecord, footer, true, selectionMap, embeddedFields);

			html.append(replaceAccounts(replaceSelection(footer)));
		}

		return html.toString();
	}


	/**
	 * Get the list of records from the query, constrained by any filtering.
	 * @return a list of DB records
	 */
    private List<ANDARDBRecord> getRecordList()
    {
        // Never returns null. It is empty when no query builder is set.
        List<ANDARDBRecord> recordList = new ArrayList<ANDARDBRecord>();

        if (queryBuilder != null)
        {
		    ANDARDB db = new ANDARDB();
		    queryBuilder.refresh();

            try
            {
                db.tryExecuteSQLQuery(queryBuilder.getQuery());
		        ANDARDBRecord record = db.read();
		        while (record != null)
		        {
			        recordList.add(record);
			        record = db.read();
		        }
	        }
	        catch (SQLException e)
	        {
                e.printStackTrace();
                // The checked exception is printed and then rethrown unchecked, so callers of
                // getHTML can receive it.
                throw new SQLUncheckedException("Error in executing Executive Plus query.", e);
	        }
	        finally
	        {
	            db.free();
	        }
        }

        return recordList;
    }


    /**
     * Replace tokens in the text with the user selected text in the header and footer fields
     */
    private String replaceSelection(String text)
    {
        if (selectionMap != null)
        {
            text = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, text, selectionMap);

            TemplateBuilder builder = new TemplateBuilder();
            // The individual account is preferred for sub-templates. The organization account is
            // used only when no individual is set, and neither is used when both are 0.
            if (indAccount != 0)
                builder.setAccountNumber(indAccount);
            else if (orgAccount != 0)
                builder.setAccountNumber(orgAccount);

            text = builder.replaceSubTemplates(text, selectionMap);
        }

        return text;
    }


	/**
	 * Replace account number and name tokens.
	 */
    private String replaceAccounts(String text)
    {
	    // An account of 0 means unset and leaves its tokens in the text. <HexAccount> falls back
	    // to the organization account when there is no individual. For example, ind 0 and org 5
	    // fill <OrgAccount>, <HexOrgAccount> and <HexAccount> from 5.
	    if (indAccount != 0)
		    text = AndarUtils.replaceAll(text, "<IndAccount>", Integer.toString(indAccount));
	    if (indName != null)
		    text = AndarUtils.replaceAll(text, "<IndName>", indName);
	    if (orgAccount != 0)
		    text = AndarUtils.replaceAll(text, "<OrgAccount>", Integer.toString(orgAccount));
	    if (orgName != null)
		    text = AndarUtils.replaceAll(text, "<OrgName>", orgName);

	    if (indAccount != 0)
		    text = AndarUtils.replaceAll(text, "<HexAccount>", ANDAREncription.encryptToHex(Integer.toString(indAccount)));
	    if (orgAccount != 0)
	    {
		    text = AndarUtils.replaceAll(text, "<HexOrgAccount>", ANDAREncription.encryptToHex(Integer.toString(orgAccount)));

		    if (indAccount == 0)
			    text = AndarUtils.replaceAll(text, "<HexAccount>", ANDAREncription.encryptToHex(Integer.toString(orgAccount)));
	    }

        return text;
    }


    /**
     * Generate the body text for the records from the per-record template.
     * @param bodyText the per-record template
     * @return the generated text for all records
     */
    private String getBodyText(String bodyText, List<ANDARDBRecord> recordList)
    {
        StringBuilder htmlText = new StringBuilder(1024);
        Set<String> embeddedRecordFields = getEmbeddedFields(bodyText);

        // Numbering starts at 1, so the first row gets "Odd" and the second gets "Even".
        int recordNumber = 1;

        for (ANDARDBRecord record : recordList)
        {
            String template = replaceEvenOdd(recordNumber, bodyText);
            setFormatters(record);
            // The order is reversed here: the row's own fields are filled first and the selected
            // record only fills what remains. Formatters must already be on the record.
            String replacedText = ReplacementRenderer.getReplacementText(record, template, true, selectionMap, embeddedRecordFields);

            if (selectedRecord != null)
                replacedText = ReplacementRenderer.getReplacementText(selectedRecord, replacedText, true, selectionMap, embeddedRecordFields);

            replacedText = replaceAccounts(replacedText);
            htmlText.append(replacedText);

            recordNumber++;
        }

        return htmlText.toString();
    }


    /**
     * Find any record label that is embedded in an Andar link.
     */
    private Set<String> getEmbeddedFields(String bodyText)
    {
        Set<String> lowerCaseLabels = new HashSet<String>();

        List<String> queries = getQueryList(bodyText);
        for (String query : queries)
        {
            Map<String, String> queryMap = AndarUtils.getURLQueryMap(query);

            for (String parameter : queryMap.values())
            {
                if (parameter.startsWith("<") && parameter.endsWith(">"))
                {
                    String label = parameter.substring(1, parameter.length() - 1);
                    lowerCaseLabels.add(label.toLowerCase());
                }
            }
        }

        return lowerCaseLabels;
    }


    /**
     * Find all URL query text in the body text.
     * @param bodyText the text to search
     * @return a list of query text (after the question mark and before the closing quote)
     */
    private List<String> getQueryList(String bodyText)
    {
        List<String> andarTags = Arrays.asList("andar:broadcast", "andar:action", "andar:open");
        List<String> queries = new ArrayList<String>();

        for (String tag : andarTags)
        {
            int tagIndex = bodyText.indexOf(tag);
		    while (tagIndex != -1)
		    {
                int questionMarkIndex = -1;
                int quoteIndex = -1;

			    // Look for link specification.
			    questionMarkIndex = bodyText.indexOf('?', tagIndex);
                if (questionMarkIndex != -1)
                {
                    quoteIndex = bodyText.indexOf('"', questionMarkIndex + 1);
                    if (quoteIndex != -1)
                    {
                        String query = bodyText.substring(questionMarkIndex + 1, quoteIndex);
                        queries.add(query);
                    }
                }

                if (quoteIndex != -1)
                {
                    // The search resumes at the closing quote so the same link is not read twice.
                    tagIndex = bodyText.indexOf(tag, quoteIndex);
                }
                else
                    tagIndex = -1;
            }
        }

        return queries;
	}


    /**
     * Set the field formatters from the style sheet.
     */
    private void setFormatters(ANDARDBRecord record)
    {
        if (formatterMap != null)
        {
            Set<String> fieldLabels = formatterMap.keySet();
            for (String fieldLabel : fieldLabels)
            {
                int field = record.findField(fieldLabel);
                // Only labels found at an index above 0 get a formatter. Labels the record lacks
                // are skipped.
                if (field > 0)
                {
                    ANDARFormatter formatter = formatterMap.get(fieldLabel);
                    record.getField(field).setFormatter(formatter);
                }
            }
        }
    }


    private String replaceEvenOdd(int counter, String line)
	{
        String oddEven = null;
		if (counter % 2 == 0)
            oddEven = "Even";
        else
            oddEven = "Odd";

        return AndarUtils.replaceAll(line, "<OddEven>", oddEven);
	}


    /**
     * Get the panel with the visual representation of the component.
     * @return a browser embedded in a panel
     */
    @Override
    public JPanel getPanel()
    {
        // One browser is shared with getErrorPanel, and the stored height is reapplied on each
        // call.
        if (browser == null)
        {
            browser = new ANDARWebBrowser();
        }

        browser.setHeight(height);

        return browser;
    }


    /**
     * Get the HTML text for displaying with the inclusion of JavaScript and style sheets.
     */
    private String getHTMLText()
    {
        // Clearing the cache makes every render run the query again. getJScriptText runs first and
        // fills the list, and getHTML then reuses it, so one render runs the query once.
        recordList = null;

        StringBuilder fullText = new StringBuilder(1024);

        fullText.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        fullText.append("<html>");
        fullText.append("<head>");

        String styleSheetText = getStyleSheetText();
        // The style element is emitted only when the style text is not blank.
        if (!styleSheetText.isEmpty())
            fullText.append("<style language=\"text/css\">" + styleSheetText + "</style>");

        fullText.append(getJScriptText());

        fullText.append("</head>");
        fullText.append("<body>");
        fullText.append(getHTML());
        fullText.append("</body>");
        fullText.append("</html>");

        if (debugHTML)
            System.out.println("EPiComponentHTMLViewer.getHTMLText:\n" + fullText);

        return fullText.toString();
    }


    /**
     * Get the text for style sheets.
     * @return the style sheet text
     */
    private String getStyleSheetText()
    {
        ANDARDBRecord styleSheetRecord = getStyleSheetRecord();

        if (styleSheetRecord != null)
            return styleSheetRecord.getFieldString(StyleSheets.styleText).trim();

        return "";
    }


    /**
     * Get the style sheet
     * @return the style record chained to this component's style
     */
    private ANDARDBRecord getStyleSheetRecord()
    {
        // The match is exact and case-sensitive. Any other name is looked up through
        // StyleSheets.chain.
        if (styleName.equals("Default"))
            return StyleSheets.getDefaultStyleSheetRecord();
        else
        {
            StyleSheets styleSheet = new StyleSheets();
            return styleSheet.chain(styleName);
        }
    }


    /**
     * Set the DB accessor to be consumed to render templates as HTML.
     */
    public void setQueryBuilder(QueryBuilder queryBuilder)
    {
	    this.queryBuilder = queryBuilder;
        // Invalidates rows fetched with the previous builder.
        recordList = null;
    }


    /**
     * Get style sheet name
     * @return the style sheet name
     */
    public String getStyleName()
	{
        return styleName;
    }


    /**
     * Set the style sheet name
     */
    public void setStyleName(String styleName)
    {
        this.styleName = styleName;
    }


    /**
     * Set the height of the rendered panel
     * @param height for the panel display
     */
    @Override
    public void setHeight(int height)
    {
        this.height = height;

        // The height is stored even with no browser, so a browser created later picks it up.
        if (browser != null)
            browser.setHeight(height);
    }


    /**
     * Use the selected record to replace any fields embedded in Andar links.
     */
    @Override
    public void setSelectedRecord(ANDARDBRecord selectedRecord)
    {
        this.selectedRecord = selectedRecord;
    }


    /**
     * Set individual account number.
     */
    @Override
    public void setIndividualAccount(int indAccount)
    {
	    this.indAccount = indAccount;

        // The title is looked up once here. Account 0 clears the name and leaves <IndName>
        // unreplaced.
        if (indAccount != 0)
            indName = Account.getAccountTitle(indAccount, false);
        else
            indName = null;
    }


    /**
     * Set organization account number.
     */
    @Override
    public void setOrganizationAccount(int orgAccount)
    {
	    this.orgAccount = orgAccount;

        // Account 0 clears the name and leaves <OrgName> unreplaced.
        if (orgAccount != 0)
            orgName = Account.getAccountTitle(orgAccount, false);
        else
            orgName = null;
    }


    /**
     * Get the panel to display when an error prevents display of the component
     * @return the component to display
     */
    @Override
    public JPanel getErrorPanel()
    {
        if (browser == null)
        {
            browser = new ANDARWebBrowser();
        }

        browser.setHeight(height);
        browser.setHTMLText(getHTMLErrorText());

        return browser;
    }


    /**
     * Get HTML text for displaying when an error prevents display of component.
     */
    private String getHTMLErrorText()
    {
        return "<html><body><h3>Cannot display</h3></body></html>";
    }


    /**
     * Set the source for fields embedded in the header and footer text using the form <field label>.
     * @param selectionMap map of field labels to data values.
     */
    public void setSelectionMap(SubstitutionVariables selectionMap)
    {
        this.selectionMap = selectionMap;
    }


    public void setFormatterMap(Map<String, ANDARFormatter> formatterMap)
    {
        this.formatterMap = formatterMap;
    }


	public ANDARWebBrowser getBrowser()
	{
		return browser;
	}


	public void collect()
	{
		queryBuilder = null;
        browser = null;
		recordList = null;

		// Database listeners are removed before the maintenance app is collected.
		if (maintenanceApp != null)
		{
			maintenanceApp.removeDBListeners();
			maintenanceApp.collect();
			maintenanceApp = null;
		}
	}


	public void load()
	{
		// Does nothing until getPanel or getErrorPanel has created the browser.
		if (browser != null)
		{
			String htmlText = getHTMLText();
			browser.setHTMLText(htmlText);
		}
	}


	public void setupForFiltering(EPiComponentSQLQuery campaignQuery)
	{
		maintenanceApp = new EPiFilterMaintenance(campaignQuery);
		maintenanceApp.setReferenceID(campaignQuery.getBioTabNumber());
		maintenanceApp.getPanel();
		// The viewer adopts the maintenance app's query builder, so filter clauses set in its load
		// apply to the rows shown here.
		queryBuilder = maintenanceApp.getQueryBuilder();
	}


	public ANDARMaintenanceApp getEPMaintenance()
	{
		return maintenanceApp;
	}


    /**
     * Get the JavaScript for inclusion in the HTML
     * @return JavaScript defined by the style, formatted as a script if not already
     */
    public String getJScriptText()
    {
        if (recordList == null)
            recordList = getRecordList();

        ANDARDBRecord firstRecord = null;
        if (recordList != null)
        {
            if (!recordList.isEmpty())
                firstRecord = recordList.get(0);
        }

        ANDARDBRecord styleRecord = getStyleSheetRecord();

        if (styleRecord != null)
        {
            String script = styleRecord.getFieldString(StyleSheets.jScriptText);
            // Tokens are replaced only in a non-blank script. A script that already has a script
            // tag is returned unwrapped.
            if (!script.trim().isEmpty())
            {
                Set<String> embeddedFields = getEmbeddedFields(script);
                if (selectedRecord != null)
                    script = ReplacementRenderer.getReplacementText(selectedRecord, script, true, selectionMap, embeddedFields);

                if (firstRecord != null)
                    script = ReplacementRenderer.getReplacementText(firstRecord, script, true, selectionMap, embeddedFields);

                script = replaceAccounts(replaceSelection(script));
            }

            if ((!script.trim().isEmpty()) && (!HTMLUtils.hasTag(script, "script")))
                script = "<script type=\"text/javascript\">\n" + script + "\n</script>";

            return script;
        }

        return "";
    }
}
