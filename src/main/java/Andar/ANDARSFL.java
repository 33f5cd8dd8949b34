package Andar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A list of records (a subfile): a table whose columns are the fields of its format record that
 * are not hidden and whose rows its loader gives (loadSubfile, refresh). A selection, a double
 * click and a click on a column header are passed on to its listeners. Each column's identifier is
 * the name of its field.
 */
public class ANDARSFL extends JTable
{
	private static final long serialVersionUID = 1L;

	private RecordQueryResult rqr;
	private ANDARDBRecord formatRecord;
	private ANDARSFLLoader loader;
	private boolean useRecordFormatters;
	private int maxColumnWidth = 300;
	private JPopupMenu popupMenu;
	private final List<ANDARSFLListener> selectionListeners = new ArrayList<>();
	private final List<ANDARSFLListener> doubleClickListeners = new ArrayList<>();
	private final List<SettingsChangeListener> settingsChangeListeners = new ArrayList<>();
	private Map<Object, JComponent> headerFilters;

	public ANDARSFL()
	{
		rqr = new RecordQueryResult();
		setModel(rqr);
		setAutoResizeMode(AUTO_RESIZE_OFF);
		setDefaultRenderer(Object.class, new SpecialFormatterTableRenderer());
		getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting())
			{
				for (ANDARSFLListener l : selectionListeners)
					l.recordSelected(getEvent());
			}
		});
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && getSelectedRow() >= 0)
				{
					for (ANDARSFLListener l : doubleClickListeners)
						l.recordDoubleClicked(getEvent());
				}
			}
		});
		getTableHeader().addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				int column = getTableHeader().columnAtPoint(e.getPoint());
				if (SwingUtilities.isLeftMouseButton(e) && column >= 0)
				{
					for (ANDARSFLListener l : selectionListeners)
						l.columnHeaderClicked(rqr.fieldMapping[convertColumnIndexToModel(column)]);
				}
			}
		});
	}

	private ANDARSFLEvent getEvent()
	{
		List<ANDARDBRecord> selected = new ArrayList<>();
		for (int row : getSelectedRows())
			selected.add(getRecord(row));
		return new ANDARSFLEvent(this, selected);
	}

	/** A row given a colour (ANDARDBRecord.setRecordColor) is painted in it, unless selected. */
	@Override
	public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
	{
		Component c = super.prepareRenderer(renderer, row, column);
		Color color = getRecord(row).getRecordColor();
		if (color != null && !isRowSelected(row))
			c.setBackground(color);
		return c;
	}

	/** A column heading's tooltip is its field's. */
	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		return new JTableHeader(columnModel)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String getToolTipText(MouseEvent e)
			{
				int column = columnAtPoint(e.getPoint());
				return column < 0 ? null : formatRecord.getField(rqr.fieldMapping[convertColumnIndexToModel(column)]).getToolTip();
			}
		};
	}

	/**
	 * Sets the fields the list shows, one column for each field that is not hidden, and empties
	 * it. A field whose renderer component is a TableCellRenderer draws its column's cells.
	 */
	public void setFormatRecord(ANDARDBRecord formatRecord)
	{
		this.formatRecord = formatRecord;
		rqr.fieldMapping = IntStream.rangeClosed(1, formatRecord.getNumberOfFields()).filter(i -> !formatRecord.getField(i).isHidden()).toArray();
		rqr.records = new ArrayList<>();
		rqr.fireTableStructureChanged();
		for (int c = 0; c < getColumnCount(); c++)
		{
			TableColumn column = getColumnModel().getColumn(c);
			ANDARDBField field = formatRecord.getField(rqr.fieldMapping[column.getModelIndex()]);
			column.setIdentifier(field.getFieldName());
			if (field.getRendererComponent() instanceof TableCellRenderer)
				column.setCellRenderer((TableCellRenderer)field.getRendererComponent());
		}
	}

	public void addSubfileLoader(ANDARSFLLoader loader)
	{
		this.loader = loader;
	}

	/**
	 * Reads every row again from the loader, then sets the column widths to fit.
	 */
	public void loadSubfile()
	{
		List<ANDARDBRecord> records = new ArrayList<>();
		loader.reset();
		for (ANDARDBRecord record = loader.read(); record != null; record = loader.read())
			records.add(record);
		rqr.records = records;
		rqr.fireTableDataChanged();
		resetColumnsWidth();
	}

	public void refresh()
	{
		loadSubfile();
	}

	public ANDARDBRecord getRecord(int row)
	{
		return rqr.records.get(row);
	}

	public void addSelectionListener(ANDARSFLListener listener)
	{
		selectionListeners.add(listener);
	}

	public void addDoubleClickListener(ANDARSFLListener listener)
	{
		doubleClickListeners.add(listener);
	}

	/** Told of a change of sort (the settings are the new order). */
	public void addSettingsChangeListener(SettingsChangeListener listener)
	{
		settingsChangeListeners.add(listener);
	}

	void fireSettingsChanged(String settings)
	{
		SettingsChangeEvent event = new SettingsChangeEvent(this, settings);
		for (SettingsChangeListener l : settingsChangeListeners)
			l.settingsChanged(event);
	}

	public void addTableModelListener(TableModelListener listener)
	{
		rqr.addTableModelListener(listener);
	}

	public void removeTableModelListener(TableModelListener listener)
	{
		rqr.removeTableModelListener(listener);
	}

	/** The menu of the rows' actions; shown on the list when the list is given it as its popup. */
	public JPopupMenu getPopupMenu()
	{
		if (popupMenu == null)
			popupMenu = new JPopupMenu();
		return popupMenu;
	}

	public void addActionMenuItem(JMenuItem item)
	{
		getPopupMenu().add(item);
	}

	/**
	 * Shows under the heading of each column the component given for its identifier (field name),
	 * as wide as the column.
	 */
	public void setHeaderFilters(Map<Object, JComponent> filters)
	{
		headerFilters = filters;
		configureEnclosingScrollPane();
	}

	@Override
	protected void configureEnclosingScrollPane()
	{
		super.configureEnclosingScrollPane();
		JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
		if (headerFilters != null && scrollPane != null)
		{
			JPanel header = new JPanel(new BorderLayout());
			header.add(getTableHeader(), BorderLayout.NORTH);
			header.add(new FilterRow(), BorderLayout.SOUTH);
			scrollPane.setColumnHeaderView(header);
		}
	}

	/** The scroll pane the list is in; one is made when it is in none. */
	public JScrollPane getScrollPane()
	{
		JScrollPane scrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
		return scrollPane != null ? scrollPane : new JScrollPane(this);
	}

	/** Makes the list as high as that many rows. */
	public void setDisplayedRows(int rows)
	{
		setPreferredScrollableViewportSize(new Dimension(getPreferredScrollableViewportSize().width, rows * getRowHeight()));
	}

	/** The widest a column gets from resetColumnsWidth; 0 for no limit. */
	public void setMaxColumnWidth(int maxColumnWidth)
	{
		this.maxColumnWidth = maxColumnWidth;
	}

	/** Sets each column as wide as its header and values (trimmed). */
	public void resetColumnsWidth()
	{
		FontMetrics metrics = getFontMetrics(getFont());
		for (int c = 0; c < getColumnCount(); c++)
		{
			TableColumn column = getColumnModel().getColumn(c);
			int width = metrics.stringWidth(String.valueOf(column.getHeaderValue()));
			for (int row = 0; row < getRowCount(); row++)
				width = Math.max(width, metrics.stringWidth(String.valueOf(getValueAt(row, c)).trim()));
			width += 12;
			column.setPreferredWidth(maxColumnWidth > 0 ? Math.min(width, maxColumnWidth) : width);
		}
	}

	/**
	 * Whether values are shown with the formatters of each row's own fields rather than those of
	 * the format record.
	 */
	public void setUseFormatRecordFormattersForDisplay(boolean useRecordFormatters)
	{
		this.useRecordFormatters = useRecordFormatters;
	}

	public boolean isUsingFormatRecordFormatters()
	{
		return useRecordFormatters;
	}

	/** The header filters, each under its column; they follow the columns' widths and order. */
	private class FilterRow extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private final TableColumnModelListener columnListener;

		FilterRow()
		{
			super(null);
			headerFilters.values().forEach(this::add);
			columnListener = new TableColumnModelListener()
			{
				public void columnAdded(TableColumnModelEvent e)
				{
					revalidate();
				}

				public void columnRemoved(TableColumnModelEvent e)
				{
					revalidate();
				}

				public void columnMoved(TableColumnModelEvent e)
				{
					revalidate();
				}

				public void columnMarginChanged(ChangeEvent e)
				{
					revalidate();
				}

				public void columnSelectionChanged(ListSelectionEvent e)
				{
				}
			};
		}

		@Override
		public void addNotify()
		{
			super.addNotify();
			getColumnModel().addColumnModelListener(columnListener);
		}

		@Override
		public void removeNotify()
		{
			getColumnModel().removeColumnModelListener(columnListener);
			super.removeNotify();
		}

		@Override
		public Dimension getPreferredSize()
		{
			int height = 0;
			for (JComponent filter : headerFilters.values())
				height = Math.max(height, filter.getPreferredSize().height);
			return new Dimension(getColumnModel().getTotalColumnWidth(), height);
		}

		/** A filter whose column is not shown is put out of sight. */
		@Override
		public void doLayout()
		{
			headerFilters.values().forEach(filter -> filter.setBounds(0, 0, 0, 0));
			for (int c = 0; c < getColumnCount(); c++)
			{
				JComponent filter = headerFilters.get(getColumnModel().getColumn(c).getIdentifier());
				if (filter != null)
				{
					Rectangle r = getTableHeader().getHeaderRect(c);
					filter.setBounds(r.x, 0, r.width, getHeight());
				}
			}
		}
	}

	/**
	 * The rows and the shown fields: fieldMapping[column] is the field number of a model column.
	 * A value is shown through its field's formatter, as its account's name (AccountNameField) or
	 * through its table label, else as it is.
	 */
	private class RecordQueryResult extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;

		int[] fieldMapping = new int[0];
		List<ANDARDBRecord> records = new ArrayList<>();

		public int getRowCount()
		{
			return records.size();
		}

		public int getColumnCount()
		{
			return fieldMapping.length;
		}

		@Override
		public String getColumnName(int column)
		{
			return formatRecord.getField(fieldMapping[column]).getHeading();
		}

		public Object getValueAt(int row, int column)
		{
			ANDARDBRecord record = records.get(row);
			int fld = fieldMapping[column];
			ANDARDBField field = (useRecordFormatters ? record : formatRecord).getField(fld);
			if (field.getFormatter() != null)
				return field.getFormatter().formatForDisplay(null, record, fld);
			if (field.getFieldType() instanceof AccountNameField)
				return ((AccountNameField)field.getFieldType()).getAccountName(record);
			return field.isDisplayerTableLabel() ? record.getFieldStringDescription(fld) : record.getFieldObject(fld);
		}
	}

/** For numeric values, right justify the text
 */
class SpecialFormatterTableRenderer extends ANDARLabel
{
	private static final long serialVersionUID = 1L;

   
   @Override
   public Component getTableCellRendererComponent(JTable table,
      Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
		
		// Columns may be reordered in the view, so the field is looked up by model index.
		int modelColumn = ANDARSFL.this.convertColumnIndexToModel(column);
		int fld = ANDARSFL.this.rqr.fieldMapping[modelColumn];
		ANDARDBRecord fields = ANDARSFL.this.getRecord(row);
		ANDARFormatter formatter = fields.getField(fld).getFormatter();
		Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (comp instanceof JLabel)
		{
			JLabel lbl = (JLabel)comp;
			// Only these numeric formatters are right-aligned; other cells keep the alignment set
			// by the superclass.
			if (formatter instanceof ANDARDollarAmountFormatter || 
					formatter instanceof ANDARWholeNumberFormatter || 
					formatter instanceof ANDARRealNumberFormatter)
				lbl.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		return comp;
	}
	}
}
