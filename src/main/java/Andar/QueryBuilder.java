package Andar;

import java.util.List;

/**
 * Builds the query of a list: refresh() builds its select clause, and its WHERE and ORDER BY
 * clauses from whereClauseList (joined with AND) and orderClauseList; getQuery() gives the whole.
 */
public abstract class QueryBuilder
{
	protected String selectClause = "";
	protected List<String> whereClauseList;
	protected List<String> orderClauseList;
	private String whereClause = "";
	private String orderClause = "";

	/** Sets selectClause: the query up to its WHERE clause. */
	protected abstract void buildSelectClause();

	protected void buildWhereClause()
	{
		whereClause = whereClauseList == null || whereClauseList.isEmpty() ? "" : " WHERE (" + String.join(") AND (", whereClauseList) + ")";
	}

	protected void buildOrderClause()
	{
		orderClause = orderClauseList == null || orderClauseList.isEmpty() ? "" : " ORDER BY " + String.join(", ", orderClauseList);
	}

	public void refresh()
	{
		buildWhereClause();
		buildOrderClause();
		buildSelectClause();
	}

	/** The query as last built by refresh(). */
	public String getQuery()
	{
		return selectClause + whereClause + orderClause;
	}
}
