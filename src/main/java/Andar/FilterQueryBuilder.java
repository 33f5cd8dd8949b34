package Andar;

import java.util.ArrayList;
import java.util.List;

/**
 * The query builder of a list with filters: its conditions are the fixed ones
 * (getBaseWhereClauseList) and those of the filters set (setWhereClause); it orders by
 * getDefaultOrderClauseList until a sort is chosen. Columns are named with getDefaultTableAlias.
 */
public abstract class FilterQueryBuilder extends QueryBuilder
{
	/** The conditions every query has; null for none. */
	public List<String> getBaseWhereClauseList()
	{
		return null;
	}

	/** Put before the column names of filters and sorts, e.g. "res."; empty for none. */
	public String getDefaultTableAlias()
	{
		return "";
	}

	/** The order before a sort is chosen; null for none. */
	public List<String> getDefaultOrderClauseList()
	{
		return null;
	}

	/**
	 * @param filters the conditions of the filters; null for none
	 */
	public void setWhereClause(List<String> filters)
	{
		whereClauseList = new ArrayList<>();
		if (getBaseWhereClauseList() != null)
			whereClauseList.addAll(getBaseWhereClauseList());
		if (filters != null)
			whereClauseList.addAll(filters);
	}

	@Override
	public void refresh()
	{
		if (whereClauseList == null)
			setWhereClause(null);
		if (orderClauseList == null)
			orderClauseList = getDefaultOrderClauseList();
		super.refresh();
	}
}
