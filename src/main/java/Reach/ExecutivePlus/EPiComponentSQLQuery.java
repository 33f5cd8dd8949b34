/*
 * Shows the rows of a configured SQL query either as a read-only subfile list or as HTML,
 * depending on whether the component record names an HTML style. epSetup picks the view.
 * epGetComponent, epGetHTML and epSetHeight then work with whichever view was created, and collect
 * releases it. Per-column EPFields rows add headings, tooltips, formatters, displayers, sorting
 * and filters to the query's columns as the layout is built. Filter and sort choices are not
 * appended to the SQL: EPQueryBuilder stores them as the <@Filter> and <@Order> tokens, which the
 * query text places itself. Validation sets the shared sqlError state, which decides whether an
 * error panel or layout is shown.
 */
package Reach.ExecutivePlus;

import Andar.ANDARComponent;
import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARFieldFilter;
import Andar.ANDARFormatter;
import Andar.ANDARLabel;
import Andar.ANDARMaintButtonPanel;
import Andar.ANDARMaintenanceApp;
import Andar.ANDARMaintenanceHTML;
import Andar.ANDARSFL;
import Andar.ANDARSFLEvent;
import Andar.ANDARSettings;
import Andar.AccountNameField;
import Andar.Andar_2;
import Andar.CommObject;
import Andar.FieldType;
import Andar.FilterMaintenanceApp;
import Andar.FilterQueryBuilder;
import Andar.LinkRenderer;
import Andar.SettingsChangeEvent;
import Andar.SettingsChangeListener;
import Andar.SubstitutionVariables;
import Andar.Util.AndarUtils;
import Andar.Util.HTMLUtils;

import Reach.ANDARWebBrowser;
import Reach.AttachmentParameters;
import Reach.BioTab;
import Reach.BioTabSpecificData;
import Reach.BioTabViewPanel;
import Reach.BioWebBroadcast;
import Reach.EPComponents;
import Reach.EPFields;
import Reach.SendEMail;
import Reach.TableMaster;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * This class manages the associated views and/or maintenance for a query selected component.  ie. based on an SQL Query.
 *
 */
public class EPiComponentSQLQuery extends AbstractEPComponent
{
	/**
	 * One EPFields table object is reused for every lookup: the cursor query in createFormatterMap
	 * and the keyed chain reads in getUserField.
	 */
	private EPFields epFields;
	/**
	 * Key record filled per lookup in getUserField: field 1 holds the component name, field 2 the
	 * column name.
	 */
	private ANDARDBRecord epFieldsKey;
	/**
	 * Created by epSetup only when the component's style name is blank; otherwise htmlViewer is
	 * created instead, and most methods branch on which of the two exists.
	 */
	private EPMaintenance			epMaintenance;
	/**
	 * Created on the first epSetHeight call for the subfile view and reused after that; later
	 * calls only change its maximum.
	 */
	private RowChangeListener		rowChangeListener;
	
	public EPiComponentHTMLViewer   htmlViewer;
	/**
	 * While true, collect releases nothing.
	 */
	boolean						skipCollectNow;
	/**
	 * Built once by epGetComponent and cached; also used as the parent of the warning dialog in
	 * checkValidAndMessage.
	 */
	JComponent 					mainComponent;
	
	/**
	 * Query builder that puts filter and order clauses into substitution tokens instead of
	 * appending them, then uses the whole parsed component SQL as its select clause.
	 */
	public class EPQueryBuilder extends FilterQueryBuilder
	{
		@Override
		public String getQuery()
		{
			return super.getQuery();
		}
		/**
		 * Both overrides are empty so the base builder adds no where or order text of its own;
		 * buildSelectClause handles both lists through tokens.
		 */
		protected void buildOrderClause() {}
		protected void buildWhereClause() {}
		public void buildSelectClause() { buildSelectClause(null, null);}
		// substitution tokens
		public Map<String, String> getParameterTokens(boolean force){ return EPiComponentSQLQuery.this.getParameterTokens(force); }
		/**
		 * Joins the where clauses with " and " and appends the offset, e.g. ["a=1","b=2"] with
		 * offset "x" gives "a=1 and b=2 x". Order fields are bracketed and comma-joined. A null
		 * list still stores an empty token, so the query's placeholder resolves to nothing.
		 */
		public void buildSelectClause(String offset, String tableAlias)
		{
			if ( whereClauseList != null) {
				String whereClause = "";
				for (Iterator i = whereClauseList.iterator(); i.hasNext(); )
				{
					String nextClause = (String)i.next();
					whereClause += nextClause;
					if ( i.hasNext() )
						whereClause += " and ";
				}
				if ( offset != null) {
					whereClause += " " + offset;
				}
				getParameterTokens(false).put("<@Filter>", whereClause);
			} else {
				getParameterTokens(false).put("<@Filter>", "");
			}
			if ( orderClauseList != null)
			{
				String orderClause = "";
				for (Iterator i = orderClauseList.iterator(); i.hasNext(); )
				{
					String nextClause = (String)i.next();
					orderClause += ANDARDBField.bracketField(nextClause, true);
						if ( i.hasNext())
							orderClause += ", ";
				}
				getParameterTokens(false).put("<@Order>", orderClause);
			}
			else
				getParameterTokens(false).put("<@Order>", "");
			// The tokens must be stored before this parse, because getParsedSQL substitutes them
			// into the query text.
			selectClause =  EPiComponentSQLQuery.this.getParsedSQL( true );
			// Not live, so a missing channel message only swaps in the empty query and never shows
			// a dialog while the builder runs.
			selectClause = EPiComponentSQLQuery.this.checkValidAndMessage(selectClause, false);
		}
		public List<String> getBaseWhereClauseList()
		{
			List<String> baseList = new ArrayList();
			return baseList;
		}

		/**
		 * Returns the same list that getUserField fills with sortable column names, not a copy.
		 */
		public List<String> getDefaultOrderClauseList()
		{
			return EPiComponentSQLQuery.this.sortableFields;
		}
		@Override
		public String getDefaultTableAlias()
		{
			return "";
		}
		
	}

	private String checkValidAndMessage(String qry, boolean isLive)
	{
		int pos = qry.indexOf( " /* Channel message not found");
		if (pos > 0) {
			int pos2 = qry.indexOf(" */", pos);
			if ( isLive && pos2 > 0 && !ANDARDB.isSilent() ) {
				String tab = "";
				if ( bioDashboardEP != null ) {
					ANDARDBRecord rec = bioDashboardEP.getBioTabRecord();
					if ( rec != null )  tab = rec.getString(BioTab.userTitle);
				}
				if ( tab.isEmpty() ) tab = getTitle();
				JOptionPane.showMessageDialog(mainComponent, qry.substring(pos + 4, pos2).trim(), tab, JOptionPane.WARNING_MESSAGE);
			}
			qry = "SELECT '' where 1=2";
		}
		return qry;
	}
	
	
	/**
	 * epFields and its key record are made once here and reused by every later lookup.
	 */
	public EPiComponentSQLQuery()
	{
		epFields = new EPFields();
		epFieldsKey = epFields.getUniqueKey();
	}

	/**
	 * Keeps the subfile's displayed row count equal to its real row count while that count stays
	 * within maxRows. For example, with a maximum of 10, rows going from 3 to 5 show 5, and rows
	 * going from 5 to 12 leave the display unchanged.
	 */
	private class RowChangeListener implements TableModelListener
	{
		private int		maxRows;
		private ANDARSFL	subfile;
		private int		currentRows;
		public RowChangeListener(int		maxRows, ANDARSFL subfile)
		{
			this.maxRows = maxRows;
			this.subfile = subfile;
			this.currentRows = subfile.getRowCount();
		}
		@Override
		public void tableChanged(TableModelEvent ev)
		{
			int rowCount = subfile.getRowCount();

			if ( subfile.isVisible()
					&& rowCount != currentRows
					&& rowCount <= maxRows)
			{
				subfile.setDisplayedRows( rowCount);
				subfile.revalidate();
				subfile.repaint();
			}
			
			// Updated even when no resize happened, such as when the subfile is hidden, so each
			// count change is acted on at most once.
			currentRows = rowCount;
		}

		public void setMaxRows( int maxRows)
		{
			this.maxRows = maxRows;
		}
	}

	
	/**
	 * When the base setup succeeds, a blank style name selects the subfile maintenance view and a
	 * non-blank one selects an HTML viewer built with that style; when it fails, neither is
	 * created.
	 */
	@Override
	public boolean epSetup(ANDARDBRecord componentRecord, ANDARDBRecord portalRecord, JComponent parent)
	{
		boolean result = super.epSetup(componentRecord, portalRecord, parent);
		

		if ( result)
		{
			String htmlStyle = componentRecord.getFieldString(EPComponents.styleName).trim();
			
			if ( htmlStyle.isEmpty())
			{

				epMaintenance = new EPMaintenance(this);
			}
			else
			{
				htmlViewer = new EPiComponentHTMLViewer( htmlStyle);
			}
		}
		
		return result;
	}

	/**
	 * Removes the maintenance DB listeners before collecting it and the comm channel listeners
	 * afterwards. The HTML viewer is nulled once collected so it cannot be collected twice. The
	 * base collect runs last.
	 */
	@Override
	public void collect()
	{
		if ( !skipCollectNow)
		{
			if ( epMaintenance != null)
			{
				epMaintenance.removeDBListeners();
				epMaintenance.collect();
				epMaintenance.getCommObjectChannels().removeListeners();
			}
			if ( htmlViewer != null)
			{
				htmlViewer.collect();
				htmlViewer = null;
			}
	
			super.collect();
		}
	}
	
	/**
	 * Builds the view panel once and caches it. The maintenance path wires the comm subject and
	 * observer before asking for the panel. The HTML path picks a plain EPQueryBuilder when no
	 * EPFields row for the component is sortable or findable, and filter setup otherwise. It
	 * passes the observed selection, validates the SQL, then shows either the result panel or the
	 * error panel.
	 */
	@Override
	public JComponent epGetComponent()
	{
		if ( mainComponent == null)
		{
			if ( epMaintenance != null)
			{
				if (!showButtonsPanel)
					epMaintenance.showButtonsPanel(false);
				epMaintenance.getCommObjectChannels().setCommSubject(getCommSubject());
				epMaintenance.getCommObjectChannels().setCommObserver(getCommObserver());

				mainComponent = getFullComponent(epMaintenance.getPanel(), componentRecord);
			}
			else
			{
				if ( !isFilterable())
				{
					EPQueryBuilder epQueryBuilder = new EPQueryBuilder();
					htmlViewer.setQueryBuilder(epQueryBuilder);
				}
				else
				{
					htmlViewer.setupForFiltering(this);
				}
				CommObject commObject = getCommObserver();
				if ( commObject != null)
				{
					htmlViewer.setSelectedRecord(commObject.getRecord());
					htmlViewer.setIndividualAccount(commObject.getIndAccount());
					htmlViewer.setOrganizationAccount(commObject.getOrgAccount());
					htmlViewer.setSelectionMap(getCombinedVariables(commObject));
				}
				else
				{
					htmlViewer.setSelectionMap(getCombinedVariables(null));
				}
				
				// check for errors in the query
				
				checkForErrors();
	
				if ( !isInError())
				{
					htmlViewer.setFormatterMap(createFormatterMap());
					
					mainComponent = getFullComponent(htmlViewer.getPanel(), componentRecord);
				}
				else
				{
					mainComponent = getFullComponent(htmlViewer.getErrorPanel(), componentRecord);
				}
			}
		}
		return mainComponent;
	}

	/**
	 * True when at least one EPFields row for this component has sortable or findable set to '1'.
	 * Single quotes in the name are doubled so they stay inside the SQL literal, and "top 1" stops
	 * the search at the first match.
	 */
	private boolean isFilterable()
	{
		boolean result;
		String	componentName = componentRecord.getFieldString( EPComponents.componentName).trim();
		String query = "select top 1 * from "+ANDARSettings.getSchema()+"EPFields where componentName = '"+componentName.replace("'", "''")+"' and (sortable = '1' or findable = '1')";
		EPFields canFilter = new EPFields();
		
		canFilter.executeSQLQuery(query);
		
		result = canFilter.read() != null;
		
		canFilter.free();
		
		return result;
	}

	/**
	 * Stacks the variables in levels: the component's substitution variables (or an empty set),
	 * then the selection tokens for the given observer, then the parameter tokens, then the
	 * override tokens when there are any.
	 */
	private SubstitutionVariables getCombinedVariables(CommObject commObject)
	{
		SubstitutionVariables result = getSubstitutionVariables();
		if ( result == null)
			result = new SubstitutionVariables();
		result.addLevel();
		result.putAll(getSelectionTokens(false, commObject));
		result.addLevel();
		result.putAll(getParameterTokens(false));
		
		Map secondSVs = getOverrideSelectionTokens();
		if (secondSVs != null)
		{
			result.addLevel();
			result.putAll(secondSVs);
		}
		return result;
	}

	/**
	 * Maps each column name to the formatter built from its EPFields row, for rows of this
	 * component with a non-empty dataFormatter. Rows for which the factory returns no formatter
	 * are left out.
	 */
	private Map<String, ANDARFormatter> createFormatterMap()
	{
		Map<String, ANDARFormatter> result = new HashMap();
		
		String query = "select * from "+ANDARSettings.getSchema()+"EPFields where componentName = '"+componentRecord.getFieldString(EPComponents.componentName).trim().replace("'", "''")+"' and dataFormatter <> ''";

		// Reuses the shared epFields cursor, so no other read on it may be in progress.
		epFields.executeSQLQuery(query);

		for (ANDARDBRecord epFieldsRecord = epFields.read(); epFieldsRecord != null; epFieldsRecord = epFields.read())
		{
			String fieldName = epFieldsRecord.getFieldString(EPFields.fieldName).trim();
			
			ANDARFormatter formatter = ComponentOperationFactory.getFormatter(epFieldsRecord);
			
			if ( formatter != null)
			{
				result.put(fieldName, formatter);
			}
		}
		
		return result;
	}
	
	/**
	 * Runs the non-live parsed query only to see whether it throws. The rows are discarded, and
	 * the error flag and message are reset or set from the exception.
	 */
	private void checkForErrors()
	{
		ANDARDB		parseDB = new ANDARDB();	
		
		parseDB.setMaxRows(0);

		try
		{
			parseDB.tryExecuteSQLQuery(getParsedSQL(false));
			sqlError = false;
			sqlErrorMessage = null;
		}
		catch ( SQLException e)
		{
			e.printStackTrace(System.out);
			sqlErrorMessage = e.getMessage();
			sqlError = true;
		}
		parseDB.free();

	}
	/**
	 * Applies this component's EPFields settings for the column to the column field object itself
	 * and returns that same object. Without a settings row, the field is returned unchanged. It
	 * also adds the column name to sortableFields and filterableFields, which the query builder
	 * and filters read later.
	 */
	private ANDARDBField getUserField(ANDARDBField columnField, ANDARDBRecord layout)
	{
		ANDARDBField			result;
		// key: component name, field name
		epFieldsKey.setField( 1, componentRecord.getFieldString(EPComponents.componentName).trim());
		epFieldsKey.setField( 2, columnField.getFieldName());
		
		ANDARDBRecord epFieldsRecord = epFields.chain(epFieldsKey);
		
		if ( epFieldsRecord == null)
		{
			result = columnField;
		}
		else
		{
			result = columnField;
			
			String usersHeading = epFieldsRecord.getFieldString(EPFields.columnHeader).trim();
			// A blank configured heading keeps the query's own heading, but the tooltip is always
			// replaced, even by an empty string.
			if ( usersHeading.length() > 0)
				result.setHeading(usersHeading);
			
			String userToolTip = epFieldsRecord.getFieldString(EPFields.columnTooltip).trim();
			result.setToolTip(userToolTip);
			
			// With "*FormatField", the formatter varies per row: the column named by
			// formatterField is stored as the "formatter" property, and
			// EPMaintenance.setFormatters reads that column's value for each record.
			if ( "*FormatField".equals(epFieldsRecord.getString(EPFields.dataFormatter)))
			{
				int formatterFieldNumber = layout.findField( epFieldsRecord.getString(EPFields.formatterField));
				if ( formatterFieldNumber > 0)
				{
					ANDARDBField formatFromField = layout.getField(formatterFieldNumber);
					if ( formatFromField != null)
						result.putProperty("formatter", formatFromField);
				}
			}
			else
			{
				ANDARFormatter formatter = ComponentOperationFactory.getFormatter(epFieldsRecord);
				if ( formatter != null)
				{
					result.setFormatter(formatter);
				}
			}
			
			// For an AccountName displayer, formatterField names the column that holds the account
			// number; that column, when present in the layout, is given account field type "B".
			if ( epFieldsRecord.getFieldString( EPFields.displayerComponent).trim().equals("AccountName"))
			{
				String accountNumberField = epFieldsRecord.getString( EPFields.formatterField);
				result.setFieldType(new AccountNameField(accountNumberField));
				
				int accountNumberColumn = layout.findField(accountNumberField);
				if ( accountNumberColumn > 0)
				{
					ANDARDBField accountNumberField2 = layout.getField(accountNumberColumn);
					if ( accountNumberField2 != null)
						FieldType.setAccountFieldType( accountNumberField2, "B");
				}
			}
			
			ANDARComponent displayer = (ANDARComponent)ComponentOperationFactory.getDisplayer(epFieldsRecord);
			
			// A field with no configured displayer falls back to a label. A link renderer is only
			// used as renderer; a table cell renderer is used as both renderer and displayer.
			if ( displayer == null)
				displayer = new ANDARLabel(result);
			if ( displayer != null)
			{
				if ( displayer instanceof TableCellRenderer || displayer instanceof LinkRenderer)
				{
					result.setRendererComponent(displayer);
				}
				if ( !(displayer instanceof LinkRenderer))
				{
					result.setDisplayerComponent(displayer);
				}
			}
			result.setToolTip(userToolTip);
			
			if ( epFieldsRecord.getFieldBoolean(EPFields.hidden))
				result.setHidden(true);
			else
				result.setHidden(false);
			
			if (epFieldsRecord.getFieldBoolean(EPFields.sortable))
			{
				result.setSortable( true);
				sortableFields.add(result.getFieldName());
			}
			if ( epFieldsRecord.getFieldBoolean(EPFields.findable))
			{
				result.setFilterable( true);
				String filterName = epFieldsRecord.getString(EPFields.filterName);
				// A blank filter name or "*Default" leaves the field with whatever filter the base
				// class provides; any other name is looked up as a TableMaster entry whose data
				// holds a filter class name.
				if (filterName.length() > 0 && !"*Default".equalsIgnoreCase(filterName))
				{
					// get the values for this filter
					ANDARDBRecord filterRecord = TableMaster.getRecordForEntry(525, filterName);
					
					if ( filterRecord != null)
					{
						String classToInstantiate = filterRecord.getString(TableMaster.data);
						if ( classToInstantiate != null)
						{
							try
							{
								Class	classForFilter = Class.forName(classToInstantiate);
								Object	filter = null;
								
								// TextFieldFilter has no usable no-argument constructor here, so
								// it is built with the int constructor and a width of 55. Any
								// other class uses its no-argument constructor. An instance that
								// is not an ANDARFieldFilter is ignored.
								if ( "Andar.TextFieldFilter".equals(classToInstantiate))
								{
									// pass a field length to the constructor:  let's try a reasonable size
									
									Constructor constructor = classForFilter.getConstructor(Integer.TYPE);
									filter = constructor.newInstance( 55);
								}
								else
								{
									filter = classForFilter.newInstance();
								}
								if ( filter instanceof ANDARFieldFilter)
									result.setFilter( (ANDARFieldFilter)filter);
							}
							catch (Exception e)
							{
								// A class that cannot be loaded or built is only printed, so the
								// column stays findable without a filter.
								e.printStackTrace();
							}
						}
					}
				}
				// Added even when no filter object was created.
				filterableFields.add(result.getFieldName());
			}
		}
		
		return result;
	}
    /**
     * Column names in layout order, appended by getLayout; sortableFields and filterableFields are
     * appended by getUserField.
     */
    List<String> columnList = new ArrayList();
    List<String> sortableFields = new ArrayList();
    List<String> filterableFields = new ArrayList();
	/**
	 * Shows min(rows, height) rows: 4 rows at height 10 show 4, and 25 rows show 10. The listener
	 * is detached before resizing and added again afterwards, so it stays registered only once
	 * however often the height is set. The HTML view just takes the height.
	 */
	@Override
	public void epSetHeight(int height)
	{
		if ( epMaintenance != null)
		{
			ANDARSFL sfl = epMaintenance.getSubfile();
			
			if ( rowChangeListener != null)
			{
				sfl.removeTableModelListener(rowChangeListener);
				rowChangeListener.setMaxRows(height);
			}

			
			int rows = sfl.getRowCount();
			if ( rows < height)
			{
				sfl.setDisplayedRows( rows);
			}
			else
			{
				sfl.setDisplayedRows( height);
			}
			if ( rowChangeListener == null)
				rowChangeListener = new RowChangeListener( height, sfl);
			sfl.addTableModelListener(rowChangeListener);
		}
		else
		{
			htmlViewer.setHeight( height);
		}
	}

	/**
	 * Subfile path: renders the list as HTML, building a panel first when none exists and
	 * collecting it afterwards. HTML path: renders the viewer with a fresh EPQueryBuilder and the
	 * current selection, then strips the wrapper tags so the fragment can be embedded.
	 */
	@Override
	public String epGetHTML(String settings, String style)
	{
		if ( epMaintenance != null)
		{
			StringBuffer result = new StringBuffer();
			boolean collectAtEnd = false;
			
			if ( epMaintenance.hasPanel() == null)
			{
				epMaintenance.getPanel();
				collectAtEnd = true;
			}
			
			// An empty settings string leaves the current settings untouched.
			if ( settings.length() > 0)
			{
				epSetSettings(settings);
			}
			
			BioWebBroadcast bioWebBroadcast = null;
			if(bioDashboardEP != null)	{
				// A broadcast is attached only in the web app after web initialisation; otherwise
				// the HTML renderer gets null.
				if(bioDashboardEP.isWebApp() && Andar_2.isWebIntialized()) {
					bioWebBroadcast = new BioWebBroadcast(epMaintenance);
					bioWebBroadcast.setBioTabKeyNumber(getBioTabNumber());
					if(epGetParameters() != null){
						bioWebBroadcast.setBioTabAccountNumber(epGetParameters().accountNumber);
					}
				}
			}
			// The defaults are page 1 with 10 rows. Numeric override tokens replace them, e.g.
			// Paging_CurrentPage "3" and Paging_RowsPerPage "25" give page 3 of 25 rows. Paging is
			// applied only in the web app.
			int pageNo = 1;
			int rowsPerPage = 10;
			if(getOverrideSelectionTokens()!= null){
				String sCurrPage = (String)getOverrideSelectionTokens().get("Paging_CurrentPage");
				String sRowsPerPage = (String)getOverrideSelectionTokens().get("Paging_RowsPerPage");
				if(sCurrPage != null && AndarUtils.isNumeric(sCurrPage))
					pageNo = Integer.parseInt(sCurrPage);

				if(sRowsPerPage != null && AndarUtils.isNumeric(sRowsPerPage))
					rowsPerPage = Integer.parseInt(sRowsPerPage);
			}
			
			ANDARMaintenanceHTML html = new ANDARMaintenanceHTML(epMaintenance,bioWebBroadcast);
			if (bioDashboardEP != null && bioDashboardEP.isWebApp()){
				html.setRowsPerWebPage(rowsPerPage);
				html.setCurrentPage(pageNo);
			}
			result.append(html.getHTML());
			
			if ( collectAtEnd)
				collect();
			return result.toString();
		}
		else
		{
			htmlViewer.setQueryBuilder(new EPQueryBuilder());
		
			CommObject commObject = getCommObserver();
	
			if ( commObject != null)
			{
				htmlViewer.setSelectedRecord(commObject.getRecord());
				htmlViewer.setIndividualAccount(commObject.getIndAccount());
				htmlViewer.setOrganizationAccount(commObject.getOrgAccount());
				htmlViewer.setSelectionMap(getCombinedVariables(commObject));
			}
			else
			{
				htmlViewer.setSelectionMap(getCombinedVariables(null));
			}
	
			htmlViewer.setFormatterMap(createFormatterMap());
			
			String result = htmlViewer.getHTML();
			if(bioDashboardEP != null && !bioDashboardEP.isWebApp())
				result = HTMLUtils.cleanupForXHTML(result);
			
			// The html and body tags are removed only when both the opening and closing tag are
			// present, so an unbalanced fragment keeps them.
			if((result.contains("<html>"))&&(result.contains("</html>"))){
				result = AndarUtils.replaceAll(result,"<html>","");
				result = AndarUtils.replaceAll(result,"</html>","");
			}
			
			
			result = AndarUtils.replaceAll(result,"<head />",""); //remove the empty head tag
			
			if((result.contains("<body>"))&&(result.contains("</body>"))){
				result = AndarUtils.replaceAll(result,"<body>","");
				result = AndarUtils.replaceAll(result,"</body>","");
			}
			
			if(bioDashboardEP != null && bioDashboardEP.isWebApp())
				result = SendEMail.replaceAndarImageTags(result);
			
			//java script is added only for the web
			if(bioDashboardEP != null && bioDashboardEP.isWebApp())
			{
				String jscript = htmlViewer.getJScriptText();
				result = jscript+result;
			}
			
			return result;
		}
	}

	/**
	 * Read-only list (add, update, display and delete are off) over the component query. Its
	 * layout comes from the query's columns, and read copies each database row into a clone of
	 * that layout.
	 */
	public class EPMaintenance extends FilterMaintenanceApp
	{
		public EPiComponentSQLQuery ePiComponentSQLQuery;
		/**
		 * Number of the query column named "Color"; read colours records only when it is above
		 * zero.
		 */
		int						colorFieldNumber;
		/**
		 * Maps each layout field to the same-numbered query column (i to i); slot 0 is unused
		 * because fields are numbered from 1.
		 */
		int[]					columnMapping;
		ANDARDB					sflDB;
		ANDARDBRecord layout;
		
		/**
		 * Set by getLayout when any column carries a per-row "formatter" property; addActions
		 * passes it on to the subfile.
		 */
		boolean					useRecordFormatter;
		Map<String, ANDARFormatter>	formatters;

		public AttachmentParameters getParm() { return null; }	
		public CommObject.CommEventListener getCommEventListener(){return null;}
		
		/**
		 * Keeps the subfile for read, which asks it whether record formatters are in use. It also
		 * adds the sort/settings listener and copies the outer button panel's action menu items
		 * into the subfile menu.
		 */
		public void addActions(JPanel panel, ANDARSFL subfile)
		{
			this.subfile = subfile;
			
			// print formatters use formatters in the record
			subfile.setUseFormatRecordFormattersForDisplay( useRecordFormatter);
			subfile.resetColumnsWidth();
			
			// listen for changes to sorting
			subfile.addSettingsChangeListener( new EPiSQLSettingsChangeListener());
			if ( EPiComponentSQLQuery.this.buttonPanel != null)
			{
				List actionMenuItems = EPiComponentSQLQuery.this.buttonPanel.getActionMenuItems();
				
				for (Iterator i = actionMenuItems.iterator(); i.hasNext(); )
				{
					JMenuItem item = (JMenuItem)i.next();
					
					subfile.addActionMenuItem(item);
				}

			}
		}
		/**
		 * Saves changed display settings, such as sorting, to the bio tab record when the
		 * component sits in a bio tab view panel.
		 */
		class EPiSQLSettingsChangeListener implements SettingsChangeListener
		{
			@Override
			public void settingsChanged(SettingsChangeEvent e)
			{
				BioTabViewPanel btp = getBioTabViewPanel();
				if(btp != null){
					ANDARDBRecord tabRecord = btp.getBioTabRecord();
					if(tabRecord != null)
						BioTabSpecificData.updateDisplaySettings(e.getSettings(), false, tabRecord, new ANDARDB());
				}
			}
			
		}
		
		
		public EPMaintenance(EPiComponentSQLQuery ePiComponentSQLQuery)
		{
			this.ePiComponentSQLQuery = ePiComponentSQLQuery;
			sflDB = new ANDARDB();
			setCompressed(true);
			showListPanelBorder(false);
			setAddAllowed(false);
			setUpdateAllowed(false);
			setDisplayAllowed(false);
			setDeleteAllowed(false);
			if (!showButtonsPanel)
				showButtonsPanel(false);
			setAllowCollectionOnWindowClosing(false);
			setAllowPopups(false);
		}
		
		/**
		 * The arguments are ignored; the list always uses the outer component's button panel.
		 */
		protected ANDARMaintButtonPanel getButtonPanel(boolean showFind, boolean showReset, int otherFunctionFlags)
		{
			return EPiComponentSQLQuery.this.getButtonPanel();
		}
		
		/**
		 * Appends the component name, so each SQL component keeps its own field filter settings.
		 */
		@Override
		protected String getClassForFieldFilters()
		{
			return super.getClassForFieldFilters() + "." + EPiComponentSQLQuery.this.getComponentRecord().getString(EPComponents.componentName);
		}
		
		/**
		 * Runs the non-live query once, limited to one row, to read its column list. The row limit
		 * and notContinuous flag are restored afterwards. The built layout is cached, so the query
		 * runs once per instance. A failure is recorded in sqlError and produces the error layout.
		 */
		public ANDARDBRecord getLayout()
		{
			if ( layout == null)
			{
				ANDARDB getLayoutDB = new ANDARDB();
				ANDARDBRecord query  = null;
				int saveMaxRows = getLayoutDB.getMaxRows();
				getLayoutDB.setMaxRows(1);
				getLayoutDB.notContinuous = true;
				try
				{
					getLayoutDB.tryExecuteSQLQuery(EPiComponentSQLQuery.this.getParsedSQL(false));	
					query = getLayoutDB.getRecordFromFields();
					colorFieldNumber = query.findField("Color");
					EPiComponentSQLQuery.this.sqlError = false;
					EPiComponentSQLQuery.this.sqlErrorMessage = null;
				}
				catch ( SQLException e)
				{
					e.printStackTrace(System.out);
					EPiComponentSQLQuery.this.sqlErrorMessage = e.getMessage();
					query = null;
					EPiComponentSQLQuery.this.sqlError = true;
				}
				getLayoutDB.setMaxRows(saveMaxRows);
				getLayoutDB.notContinuous = false;
				
				layout = getLayout(query);
				getLayoutDB.free();
			}
			return layout;
		}

		/**
		 * On SQL error the layout is a single 50-long "Error" field. Otherwise each query column
		 * goes through getUserField, and a repeated field name gets its heading suffixed with the
		 * number of earlier columns of that name: the third "Amount" is headed "Amount(2)".
		 */
		private ANDARDBRecord getLayout(ANDARDBRecord query)
		{
			useRecordFormatter = false;

			ANDARDBRecord result =  new ANDARDBRecord();
			
			if (EPiComponentSQLQuery.this.sqlError)
			{
				ANDARDBField errorField = new ANDARDBField("Error", 1, true, 50);
				
				result.addField(errorField);
			}
			else
			{
				// map user defined properties to query fields
				
				columnMapping = new int[query.getNumberOfFields()+1];

				for (int i = 1; i <= query.getNumberOfFields(); i++)
				{
					ANDARDBField queryField = query.getField(i);
					ANDARDBField userField = EPiComponentSQLQuery.this.getUserField(queryField, query);
					int	duplicateCount = 0;
					
					for (int z = result.findField( userField.getFieldName(), 1);
							 z > 0;
							 z = result.findField( userField.getFieldName(), z+1))
					{
						result.getField(z);
						duplicateCount++;
					}
					if ( duplicateCount > 0)
					{
						String heading = userField.getHeading();
						
						userField.setHeading(heading+"("+duplicateCount+")");
					}
					result.addField(userField);
					columnMapping[i] = i;
					if ( !useRecordFormatter)
					{
						if ( userField.getProperty("formatter") != null)
						{
							useRecordFormatter = true;
						}
					}
					EPiComponentSQLQuery.this.columnList.add( userField.getFieldName());
				}
			}
			
			return result;
		}
		
		/**
		 * Ignores the argument and always returns the list's own loader.
		 */
		public ANDARDB getDB(ANDARDB db)
		{
			return getDatabaseLoader();
		}
		
		/**
		 * Returns null when the database has no more rows. The layout is cloned per row because
		 * setFormatters may replace field descriptions in a single record.
		 */
		public ANDARDBRecord read()
		{
			ANDARDBRecord result = null;
			ANDARDBRecord fromDB = sflDB.read();
			
			if ( fromDB != null)
			{
				result = (ANDARDBRecord)layout.clone();
				
				result.copyFields(fromDB, columnMapping);
				
				if ( colorFieldNumber > 0)
				{
					String colorHex = result.getFieldString(colorFieldNumber).trim();
					
					// get the hex value
					
					if ( colorHex.length() > 0)
					{
						// The Color value is read as hex, so "FF0000" becomes RGB 0xFF0000, red; a
						// blank value leaves the record's colour unset.
						result.setRecordColor(new Color(Integer.parseInt(colorHex, 16)));
					}
				}
				if ( subfile.isUsingFormatRecordFormatters())
				{
					setFormatters(result);
				}
			}

			return result;
		}

		/**
		 * For each field with a "formatter" property, reads the named column's value in this
		 * record and uses it as a formatter key. The field description is cloned before the
		 * formatter is set, so only this record changes.
		 */
		private void setFormatters(ANDARDBRecord toFormat)
		{
			for (int i=1; i<=toFormat.getNumberOfFields(); i++)
			{
				ANDARDBField fieldToReformat = toFormat.getField(i);
				
				ANDARDBField formatterFieldProperty = (ANDARDBField)fieldToReformat.getProperty("formatter");
				
				if ( formatterFieldProperty != null)
				{
					int formatterFieldNumber = toFormat.findField(formatterFieldProperty.getFieldName());
					
					if ( formatterFieldNumber > 0)
					{
						String	dataFormatter = toFormat.getString(formatterFieldNumber);
						
						ANDARFormatter formatter = getFormatter(dataFormatter);
						
						if ( formatter != null)
						{
							ANDARDBField formattedField = (ANDARDBField)fieldToReformat.clone();

							formatter.setDisplayInvalidValue( true);
							formatter.putProperty("specialFormatter", true);
							formattedField.setFormatter(formatter);
							formattedField.setCellHorizAlignment(4);
							toFormat.setFieldDescription(i, formattedField);
						}
					}
				}
			}
		}

		/**
		 * Caches formatters by key, including keys with no TableMaster entry, which are stored as
		 * null so they are not looked up again.
		 */
		private ANDARFormatter getFormatter(String index)
		{
			ANDARFormatter result;
			
			if ( formatters == null)
				formatters = new HashMap();

			result = formatters.get(index);
			
			if ( result != null)
				return result;

			
			ANDARDBRecord entryRecord = TableMaster.getRecordForEntry(523, index);
			
			if ( entryRecord != null)
			{
				result = ANDARFormatter.formatterFactory(entryRecord.getString(TableMaster.data));
			}
			formatters.put(index, result);
			
			return result;
		}
		
		/**
		 * Sorts only by a layout field that exists and is marked sortable; otherwise it prints why
		 * and does nothing.
		 */
		public void sort( String fieldName)
		{
			int fieldNumber = layoutRecord.findField(fieldName);
			ANDARDBField fieldToSort = layoutRecord.getField(fieldNumber);
			
			if ( fieldToSort == null)
			{
				System.out.println("Field "+fieldName+" not found for sorting");
			}
			else if ( !fieldToSort.isSortable())
			{
				System.out.println("Field "+fieldName+" is not sortable");
			}
			else
			{
				sortByColumn( fieldName);
			}
		}
		/**
		 * Reuses the result set stored as the "ResultSet" client property when there is one. A
		 * resettable database is reset and its cursor moved before the first row, since
		 * absolute(0) does that in JDBC; otherwise the database is attached to the current thread.
		 * Without a stored result set, the live query runs (possibly showing the channel-message
		 * warning) and its result set is stored. A SQL failure reruns the query without the
		 * dialog.
		 */
		public void reset()
		{
			String sql = "";
			Object rs = null;
			
			if(sflDB != null)
			{
				sflDB.getMaxRows();
				rs = sflDB.getClientProperty("ResultSet");
			}
				
			ANDARDB db = getDatabaseLoader();
			db.setMaxRows(0);
			
			db.putClientProperty("ResultSet", rs);
			if(db!=null)	
			{
				try
				{
					if(rs !=null)
					{
						if(db.isResetable())
						{
							db.tryReset();
							((ResultSet)rs).absolute(0);
						}
						else 
						{
							db.putToCurrentThread();
						}
					}
					else
					{
						sql = EPiComponentSQLQuery.this.getParsedSQL(true);
						db.executeSQLQuery(EPiComponentSQLQuery.this.checkValidAndMessage(sql, true));
						db.putClientProperty("ResultSet", db.getResultSet());	
					}	
				}
				catch( SQLException e)
				{
					sql = EPiComponentSQLQuery.this.getParsedSQL(true);
					db.executeSQLQuery(false,EPiComponentSQLQuery.this.checkValidAndMessage(sql, false));
					db.putClientProperty("ResultSet", db.getResultSet());
				}
				
			}
			

		}

		/**
		 * Passes the selected row to the outer button panel so its actions work on that row.
		 */
		@Override
		public void recordSelected(ANDARSFLEvent ev)
		{
			super.recordSelected(ev);

			ANDARDBRecord record = ev.getSelectedRecord();
			
			EPiComponentSQLQuery.this.buttonPanel.setSelection(record);
		}
		
		/**
		 * Lets the outer button panel run its double-click actions for the row.
		 */
		@Override
		public void recordDoubleClicked(ANDARSFLEvent ev)
		{
			super.recordDoubleClicked(ev);
			
			ANDARDBRecord record = ev.getSelectedRecord();
			EPiComponentSQLQuery.this.buttonPanel.fireDoubleClickActions( record);
		}
		
		/**
		 * Filters on the list are applied through EPQueryBuilder tokens rather than appended SQL.
		 */
		public FilterQueryBuilder createFilterQueryBuilder()
		{
			return new EPQueryBuilder();
		}
		
		public List<String> getColumnList()
		{
			return EPiComponentSQLQuery.this.columnList;
		}
		
		/**
		 * Creates a scroll-sensitive, read-only database object only when none exists; otherwise
		 * it returns the current one.
		 */
		public ANDARDB getDatabaseLoader()
		{
			if ( sflDB == null)
			{
				sflDB = new ANDARDB();
		
				sflDB.setScrollType(ResultSet.TYPE_SCROLL_SENSITIVE);
				sflDB.setConcurrency(ResultSet.CONCUR_READ_ONLY);
			}
			return sflDB;
		}

		public String getFilterType()
		{
			return "";
		}

		public String getTitle()
		{
			return EPiComponentSQLQuery.this.getTitle();
		}

		public String getApplicationTitle()
		{
			return EPiComponentSQLQuery.this.getTitle();
		}

	}

	
	/**
	 * When an HTML viewer exists, its maintenance app is returned instead of the subfile one.
	 */
	public ANDARMaintenanceApp getEPMaintenance() 
	{
		if(htmlViewer != null)
			return htmlViewer.getEPMaintenance();
		
		return epMaintenance;
	}
	@Override
	public void epSetSettings(String s)
	{
		super.epSetSettings( s); 
	}
	/**
	 * The subfile view has no browser, so the result is null then.
	 */
	public ANDARWebBrowser getBrowser()
	{
		if(htmlViewer != null)
			return htmlViewer.getBrowser();
		return null;
	}
	public void loadBrowserContent(){
		if(htmlViewer != null)
			htmlViewer.load();
	}
	
	/**
	 * Delegates to the maintenance list's sort, which checks that the field exists and is
	 * sortable; it does nothing when there is no maintenance app.
	 */
	public void sort(String newSortField)
	{
		EPMaintenance m = (EPMaintenance)getEPMaintenance();
		
		if ( m != null)
		{
			m.sort( newSortField);
		}
	}
}
