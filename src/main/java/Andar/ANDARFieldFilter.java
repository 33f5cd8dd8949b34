package Andar;

import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * A filter on a column of a list: the value the user gives it and the SQL condition that value
 * makes. Every component made for the filter shows and sets the same value.
 */
public abstract class ANDARFieldFilter
{
	/** The column filtered; set by the list that shows the filter. */
	protected String fieldName;

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	/**
	 * @param apply what to do when the user applies the value (Enter, a choice)
	 * @return a new component showing the filter's value
	 */
	public abstract JComponent createComponent(ActionListener apply);

	/** Empties the value. */
	public abstract void clear();

	/**
	 * @param tableAlias put before the column name, e.g. "res."
	 * @return the condition on the column, or null when the value is empty
	 */
	public abstract String getWhereClause(String tableAlias);
}
