package Reach;

import Andar.ANDARAddApp;
import Andar.ANDARCheckBox;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARLabel;
import Andar.ANDARSFL;
import Andar.ANDARSFLLoader;
import Andar.ANDARSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The review of an import: one row per item read (the main list), whose names and flags the user
 * may change in the list (changeValue), then Import (doImport). Until the main list is set, the
 * list shows one row telling that the file is being read.
 */
public abstract class ReachImporterMaint extends ANDARAddApp implements ANDARSFLLoader {
	/** Whether the header tells all about the review. */
	protected boolean verbose;
	/** Set while the list is shown again after a change: reset() then keeps the user's choices. */
	protected boolean fakeRefresh;
	/** Index in the main list of the row read() gives next. */
	protected int readRow;
	/** The fields of the list's rows. */
	protected ANDARDBRecord layout;
	private List<?> mainList;
	private ANDARSFL subfile;

	public ReachImporterMaint(List<?> mainList) {
		this.mainList = mainList;
		setAddButtonText("Import");
		setAddPanelScrollable(false);
	}

	/**
	 * Shows the items of the list (null: the waiting row), the window sized to them.
	 */
	public void setMainList(List<?> mainList) {
		this.mainList = mainList;
		if (subfile != null) {
			showList();
			getFrame().pack();
			getFrame().setLocationRelativeTo(null);
		}
	}

	/**
	 * @return the model indexes of the shown columns in the order to show them, as CSV
	 */
	protected abstract String getColumsOrder();

	/**
	 * The user changed field fieldNumber of the row from oldValue to newValue (a check box gives
	 * "1" or "0").
	 */
	protected abstract void changeValue(int row, ANDARDBRecord record, int fieldNumber, String newValue, String oldValue);

	/**
	 * The field of the waiting row that tells that the file is being read.
	 */
	protected abstract int getWaitMessageField();

	/**
	 * The fields of the rows.
	 */
	public abstract ANDARDBRecord getLayout();

	/**
	 * Writes what the user kept.
	 *
	 * @return true when done (the window then closes)
	 */
	protected abstract boolean doImport();

	/**
	 * Adds buttons left of the Import button.
	 */
	public void addActionsEnd(JPanel actionPanel) {
	}

	/**
	 * The number of rows: of the main list, else the waiting row.
	 */
	public int getSubfileSize() {
		return mainList == null ? 1 : mainList.size();
	}

	public Icon getIconAdd() {
		return ANDARSettings.getIcon("/Reach/Images/Information.png");
	}

	public Icon getIconCancelation() {
		return ANDARSettings.getIcon("/Reach/Images/Error.png");
	}

	public Icon getIconOverwrite() {
		return ANDARSettings.getIcon("/Reach/Images/Warning.png");
	}

	/**
	 * The row shown at index row of the list.
	 */
	public ANDARDBRecord getRecord(int row) {
		return subfile.getRecord(row);
	}

	/**
	 * The waiting row at the first read after reset(), then null.
	 */
	public ANDARDBRecord readWaitingRecord() {
		if (readRow > 0) {
			return null;
		}
		readRow++;
		ANDARDBRecord record = (ANDARDBRecord) getLayout().clone(false);
		record.initializeValues();
		record.setField(getWaitMessageField(), "Reading the file...");
		return record;
	}

	/**
	 * Shows the review window (once).
	 */
	public Window getWindow() {
		if (getFrame() == null) {
			showFrame();
		}
		return getFrame();
	}

	@Override
	public JPanel getAddPanel() {
		subfile = new ReviewList();
		subfile.addSubfileLoader(this);
		showList();
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(subfile.getScrollPane());
		return panel;
	}

	@Override
	public boolean performAdd() {
		return doImport();
	}

	@Override
	public void addButtons(JPanel buttonPanel) {
		addActionsEnd(buttonPanel);
	}

	private void showList() {
		ANDARDBRecord format = getLayout();
		for (int i = 1; i <= format.getNumberOfFields(); i++) {
			ANDARDBField field = format.getField(i);
			// A check box field without a renderer of its own shows a check box too.
			if (field.getRendererComponent() == null && field.getEditorComponent() instanceof JCheckBox) {
				field.setRendererComponent(new CheckLabel(this, i));
			}
		}
		subfile.setFormatRecord(format);
		subfile.loadSubfile();
		TableColumnModel model = subfile.getColumnModel();
		List<TableColumn> columns = Collections.list(model.getColumns());
		for (TableColumn column : columns) {
			model.removeColumn(column);
		}
		int width = 0;
		for (String index : getColumsOrder().split(",")) {
			TableColumn column = columns.get(Integer.parseInt(index.trim()));
			model.addColumn(column);
			width += column.getPreferredWidth();
		}
		// Wide enough for all the columns.
		subfile.setPreferredScrollableViewportSize(new Dimension(width, 12 * subfile.getRowHeight()));
	}

	/**
	 * The list: a cell of an editable field is edited with the field's editor component (a
	 * check box or a text field; a text field when it has none), and the change goes to
	 * changeValue, then the rows are shown again keeping the user's choices.
	 */
	private class ReviewList extends ANDARSFL {
		private static final long serialVersionUID = 1L;

		private int getFieldNumber(int column) {
			return layout.findField((String) getColumnModel().getColumn(column).getIdentifier());
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			ANDARDBField field = layout.getField(getFieldNumber(column));
			Component editor = field.getEditorComponent();
			return mainList != null && field.isEditable() && !(editor instanceof CheckEditor
					&& getRecord(row).getFieldString(((CheckEditor) editor).dependsOn).trim().isEmpty());
		}

		@Override
		public TableCellEditor getCellEditor(int row, int column) {
			Component editor = layout.getField(getFieldNumber(column)).getEditorComponent();
			if (editor instanceof JCheckBox) {
				return new DefaultCellEditor((JCheckBox) editor) {
					private static final long serialVersionUID = 1L;

					@Override
					public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
						return super.getTableCellEditorComponent(table, "1".equals(String.valueOf(value).trim()), isSelected, row, column);
					}
				};
			}
			return new DefaultCellEditor(editor instanceof JTextField ? (JTextField) editor : new JTextField());
		}

		@Override
		public void setValueAt(Object value, int row, int column) {
			int fieldNumber = getFieldNumber(column);
			ANDARDBRecord record = getRecord(row);
			String newValue = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
			changeValue(row, record, fieldNumber, newValue, record.getFieldString(fieldNumber));
			fakeRefresh = true;
			subfile.refresh();
			fakeRefresh = false;
		}
	}

	/**
	 * The editor of a check column whose flag applies only to rows where field dependsOn has a
	 * value.
	 */
	public static class CheckEditor extends ANDARCheckBox {
		private static final long serialVersionUID = 1L;
		private final int dependsOn;

		public CheckEditor(int dependsOn) {
			this.dependsOn = dependsOn;
		}
	}

	/**
	 * The cells of a check column: a check box ("1" checked), none in rows where field dependsOn
	 * has no value.
	 */
	public static class CheckLabel extends ANDARLabel {
		private static final long serialVersionUID = 1L;
		private final ReachImporterMaint maint;
		private final int dependsOn;
		private final JCheckBox check = new JCheckBox();

		public CheckLabel(ReachImporterMaint maint, int dependsOn) {
			this.maint = maint;
			this.dependsOn = dependsOn;
			check.setHorizontalAlignment(CENTER);
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			if (maint.getRecord(row).getFieldString(dependsOn).trim().isEmpty()) {
				return super.getTableCellRendererComponent(table, "", isSelected, hasFocus, row, column);
			}
			check.setSelected("1".equals(String.valueOf(value).trim()));
			check.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			return check;
		}
	}

	/**
	 * The editor of a name (field fieldNumber, described by field) in the list of maint.
	 */
	public static class TextEditor extends JTextField {
		private static final long serialVersionUID = 1L;

		public TextEditor(ReachImporterMaint maint, int fieldNumber, ANDARDBField field) {
		}
	}
}
