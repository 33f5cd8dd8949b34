package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARFrame;
import Andar.ANDARSFL;
import Andar.ANDARSFLEvent;
import Andar.FilterMaintenanceApp;
import Andar.FilterQueryBuilder;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A list screen of a table (getSFLMaster), which it follows: the rows of getSQLSelect, getSQLWhere
 * (its table aliased "main") and getSQLOrderBy, with the columns of getLayoutExtended. Shown in a
 * window of its own by showFrame() unless embedded.
 */
public abstract class MaintenanceApp extends FilterMaintenanceApp
{
	/** The action items enabled while a row is selected. */
	protected List<ActionButtonItem> enabledOnSelectionList = new ArrayList<>();
	private final Map<String, LabelView> labelViews = new HashMap<>();

	public MaintenanceApp(boolean embedded)
	{
		this.embedded = embedded;
	}

	/** Sets sflMaster, the table of the list, when it is not set yet, and returns it. */
	protected abstract ANDARDB getSFLMaster();

	/** The query up to its WHERE clause. */
	protected abstract String getSQLSelect();

	/** The condition of the rows, without the WHERE keyword; null for none. */
	protected abstract String getSQLWhere();

	/** The order of the rows, without the ORDER BY keywords; null for none. */
	protected abstract String getSQLOrderBy();

	/** The fields of the rows, from sflMaster: hidden, renamed, made sortable or filterable. */
	protected abstract ANDARDBRecordSubfile getLayoutExtended();

	/**
	 * The layout of getLayoutExtended; a field given a table label view shows the description of
	 * its TableMaster entry and sorts on the description column.
	 */
	@Override
	public ANDARDBRecord getLayout()
	{
		getSFLMaster();
		ANDARDBRecord layout = getLayoutExtended();
		labelViews.forEach((name, view) -> {
			ANDARDBField field = layout.getField(layout.findField(name));
			field.setDisplayerComponent(new TableLabel(view.tableNumber));
			field.setSortable(view.sortColumn);
		});
		return layout;
	}

	/** With filtered headers, each filterable column shows its filter under its heading. */
	@Override
	public JPanel getPanel()
	{
		boolean built = hasPanel() != null;
		JPanel panel = super.getPanel();
		if (!built && hasFilteredHeaders())
		{
			Map<Object, JComponent> filters = new HashMap<>();
			for (ANDARDBField field : getFilterableFields(layoutRecord))
				filters.put(field.getFieldName(), getFilterComponentForHeader(field.getFieldName()));
			subfile.setHeaderFilters(filters);
		}
		return panel;
	}

	@Override
	public FilterQueryBuilder createFilterQueryBuilder()
	{
		return new TableQueryBuilder();
	}

	@Override
	public boolean hasFilteredHeaders()
	{
		return false;
	}

	/** Enables the action items of enabledOnSelectionList while a row is selected. */
	@Override
	public void recordSelected(ANDARSFLEvent event)
	{
		for (ActionButtonItem item : enabledOnSelectionList)
			item.setEnabled(event.getSelectedRecord() != null);
		super.recordSelected(event);
	}

	/** Shows the columns of getColumnList, in its order; the others are hidden. */
	public void setColumnsOrder()
	{
		TableColumnModel columns = subfile.getColumnModel();
		List<TableColumn> all = Collections.list(columns.getColumns());
		all.forEach(columns::removeColumn);
		for (String name : getColumnList())
		{
			for (TableColumn column : all)
			{
				if (name.equalsIgnoreCase((String)column.getIdentifier()))
					columns.addColumn(column);
			}
		}
	}

	/**
	 * Shows the field's values by the description of their entry in the TableMaster table, and
	 * sorts it on the query's description column.
	 *
	 * @param abbrevColumn the query's column of the entries' abbreviations
	 * @param descColumn the query's column of the entries' descriptions
	 */
	public void setTableLabelViewListener(int tableNumber, String fieldName, String abbrevColumn, String descColumn)
	{
		labelViews.put(fieldName, new LabelView(tableNumber, descColumn));
	}

	/** Tells the user the column cannot be sorted. */
	public void cannotSortColumn(String title)
	{
		JOptionPane.showMessageDialog(getWindow(), "This column cannot be sorted.", title, JOptionPane.INFORMATION_MESSAGE);
	}

	private record LabelView(int tableNumber, String sortColumn)
	{
	}

	/**
	 * The query of getSQLSelect, getSQLWhere and getSQLOrderBy.
	 */
	private class TableQueryBuilder extends FilterQueryBuilder
	{
		@Override
		protected void buildSelectClause()
		{
			selectClause = getSQLSelect();
		}

		@Override
		public List<String> getBaseWhereClauseList()
		{
			return getSQLWhere() == null ? null : Arrays.asList(getSQLWhere());
		}

		@Override
		public String getDefaultTableAlias()
		{
			return "main.";
		}

		@Override
		public List<String> getDefaultOrderClauseList()
		{
			return getSQLOrderBy() == null ? null : Arrays.asList(getSQLOrderBy());
		}
	}

	/**
	 * The layout of a list: the fields of a table, as copies the list may change.
	 */
	public static class ANDARDBRecordSubfile extends ANDARDBRecord
	{
		public ANDARDBRecordSubfile(ANDARDB table)
		{
			super(table);
			for (int i = 1; i <= getNumberOfFields(); i++)
				setFieldDescription(i, (ANDARDBField)getField(i).clone());
		}
	}

	/**
	 * An action of a list screen: a button in its actions panel and the same item in the menu of
	 * its list.
	 */
	public static class ActionButtonItem
	{
		private final JButton button;
		private final JMenuItem menuItem;

		public ActionButtonItem(MaintenanceApp app, String text, ActionListener action, JPanel actionsPanel, ANDARSFL subfile)
		{
			this(app, text, null, action, actionsPanel, subfile);
		}

		/**
		 * @param app the screen of the action
		 * @param iconName a stock icon name (e.g. "Copy16") or a resource path; null for none
		 */
		public ActionButtonItem(MaintenanceApp app, String text, String iconName, ActionListener action, JPanel actionsPanel, ANDARSFL subfile)
		{
			Image image = iconName == null ? null : ANDARFrame.getIconImageThorough(iconName, new StringBuilder());
			Icon icon = image == null ? null : new ImageIcon(image);
			button = new JButton(text, icon);
			button.addActionListener(action);
			actionsPanel.add(button);
			menuItem = new JMenuItem(text, icon);
			menuItem.addActionListener(action);
			subfile.addActionMenuItem(menuItem);
		}

		/** Adds the item to the list, enabled as told. */
		public void addSelectionList(List<ActionButtonItem> list, boolean enabled)
		{
			list.add(this);
			setEnabled(enabled);
		}

		public void setEnabled(boolean enabled)
		{
			button.setEnabled(enabled);
			menuItem.setEnabled(enabled);
		}
	}
}
