package Andar;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A list screen of the rows of a query: load() gives its query builder the conditions of the
 * filters, a click on a sortable column's header orders the query by that column, and reset/read
 * run the query and read its rows into copies of the layout. The header shows the filters, and a
 * selection is sent on the subject channel of the Bio Tab tile the list is in.
 */
public abstract class FilterMaintenanceApp extends ANDARMaintenanceApp
{
	private QueryBuilder queryBuilder;
	private CommObjectChannels commObjectChannels;

	public abstract FilterQueryBuilder createFilterQueryBuilder();

	public QueryBuilder createQueryBuilder()
	{
		return createFilterQueryBuilder();
	}

	public QueryBuilder getQueryBuilder()
	{
		if (queryBuilder == null)
			queryBuilder = createQueryBuilder();
		return queryBuilder;
	}

	/** Builds the query again, with the conditions of the filters, and reads its rows. */
	@Override
	protected void load()
	{
		QueryBuilder builder = getQueryBuilder();
		if (builder instanceof FilterQueryBuilder)
		{
			FilterQueryBuilder filterBuilder = (FilterQueryBuilder)builder;
			List<String> filters = new ArrayList<>();
			for (ANDARDBField field : getFilterableFields(layoutRecord))
			{
				String clause = field.getFilter().getWhereClause(filterBuilder.getDefaultTableAlias());
				if (clause != null)
					filters.add(clause);
			}
			filterBuilder.setWhereClause(filters);
		}
		builder.refresh();
		// The query has changed: a result set kept for reuse (the loader's client property
		// "ResultSet") is dropped.
		getDatabaseLoader().putClientProperty("ResultSet", null);
		super.load();
	}

	public void reset()
	{
		getDatabaseLoader().executeSQLQuery(getQueryBuilder().getQuery());
	}

	public ANDARDBRecord read()
	{
		ANDARDBRecord row = getDatabaseLoader().read();
		if (row == null)
			return null;
		ANDARDBRecord record = (ANDARDBRecord)layoutRecord.clone();
		record.copyFields(row);
		return record;
	}

	@Override
	public void columnHeaderClicked(int fieldNumber)
	{
		sortByColumn(fieldNumber);
	}

	/** Orders the list by the field, when it is sortable. */
	public void sortByColumn(int fieldNumber)
	{
		ANDARDBField field = layoutRecord.getField(fieldNumber);
		if (field.isSortable())
			sortByColumn(field.getFieldName());
	}

	/**
	 * Orders the list by the field's sort column (named with the table alias when it is the field
	 * itself) and tells the list's settings listeners of the new order.
	 */
	public void sortByColumn(String fieldName)
	{
		String sort = layoutRecord.getField(layoutRecord.findField(fieldName)).getSortField();
		QueryBuilder builder = getQueryBuilder();
		if (sort.equals(fieldName) && builder instanceof FilterQueryBuilder)
			sort = ((FilterQueryBuilder)builder).getDefaultTableAlias() + sort;
		builder.orderClauseList = Arrays.asList(sort);
		load();
		subfile.fireSettingsChanged(sort);
	}

	/** A component that sets the filter of the field; the list is loaded again when it is applied. */
	public JComponent getFilterComponentForHeader(String fieldName)
	{
		return layoutRecord.getField(layoutRecord.findField(fieldName)).getFilter().createComponent(e -> load());
	}

	/** The filters of the filterable fields, each after its heading; null when there are none. */
	@Override
	public JPanel getHeaderPanel()
	{
		List<ANDARDBField> fields = getFilterableFields(layoutRecord);
		if (fields.isEmpty())
			return null;
		JPanel filters = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (ANDARDBField field : fields)
		{
			filters.add(new JLabel(field.getHeading()));
			filters.add(getFilterComponentForHeader(field.getFieldName()));
		}
		return filters;
	}

	@Override
	public boolean hasFilteredHeaders()
	{
		return layoutRecord.isFilterable();
	}

	/** The names of the columns in the order shown: by default the layout's fields. */
	public List<String> getColumnList()
	{
		List<String> names = new ArrayList<>();
		for (int i = 1; i <= layoutRecord.getNumberOfFields(); i++)
			names.add(layoutRecord.getField(i).getFieldName());
		return names;
	}

	/** Sends the selection on the channel. */
	@Override
	public void recordSelected(ANDARSFLEvent event)
	{
		fireChannelSelectionEvent(event);
	}

	/**
	 * Sends the selected record, with the numbers of its account fields, on the subject channel
	 * of the tile, if it has one.
	 */
	public void fireChannelSelectionEvent(ANDARSFLEvent event)
	{
		CommObject subject = getCommObjectChannels().getCommSubject();
		ANDARDBRecord record = event.getSelectedRecord();
		if (subject != null && record != null)
		{
			List<Integer> accountFields = new ArrayList<>();
			for (int i = 1; i <= record.getNumberOfFields(); i++)
			{
				if (AccountField.isAccountField(record.getField(i)))
					accountFields.add(i);
			}
			subject.fireFullEvents(this, subject.commEventData.profileAccount, record, accountFields, referenceID);
		}
	}

	public CommObjectChannels getCommObjectChannels()
	{
		if (commObjectChannels == null)
			commObjectChannels = new CommObjectChannels();
		return commObjectChannels;
	}

	/** The name the field filters of the list go under. */
	protected String getClassForFieldFilters()
	{
		return getClass().getSimpleName();
	}

	public String getFilterType()
	{
		return "";
	}
}
