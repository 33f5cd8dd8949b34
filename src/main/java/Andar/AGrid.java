package Andar;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * Builds a form on a JPanel with a GridBagLayout. A position moves through the cells of the grid:
 * each add puts a record field (its heading as a label, then its editor) or a component there and
 * moves the position past it, to the right, or down after setDirection(GridBagConstraints.SOUTH);
 * nextRow starts the next row (the next column when going down). A width of -1 takes the rest of
 * the row; weights, fill and anchor are those of GridBagConstraints (a negative fill is NONE).
 * <p>
 * The editor of a field is the field's editor component; a field without one is given a check box
 * (a flag: BOOLEAN, BIT or CHAR(1)) or an ANDARTextField. The editor shows the record's value and
 * writes back what the user enters, unless the grid displays (panelType 1) or the field is not
 * editable. A field added with a group number can later be enabled or removed with its group.
 */
public class AGrid {
	/** The label style that leaves a field's label out (a check box then shows the heading). */
	private static final int noLabel = 3;

	/** 1 display, 2 add, 3 update. */
	public int panelType;

	private final JPanel panel;
	private final Insets insets;
	private final int anchor;
	private final int fill;
	private int x;
	private int y;
	/** The first row below all that has been placed. */
	private int lastRow;
	private int direction = GridBagConstraints.EAST;
	private int rowInc = 1;
	private boolean checkBoxOnLeft = true;
	private boolean radioOnLeft = true;
	private boolean checkBoxAsLabel;
	private boolean checkBoxFillRow;
	private boolean allowAutoSeparator = true;
	private final Map<Integer, List<PanelField>> groups = new HashMap<Integer, List<PanelField>>();

	public AGrid() {
		this(2);
	}

	public AGrid(int panelType) {
		this(true, panelType);
	}

	public AGrid(boolean spaced) {
		this(spaced, 2);
	}

	public AGrid(int panelType, boolean spaced) {
		this(spaced, panelType);
	}

	public AGrid(boolean spaced, int panelType) {
		this(spaced, panelType, new JPanel());
	}

	public AGrid(JPanel panel, int panelType, boolean spaced) {
		this(spaced, panelType, panel);
	}

	public AGrid(boolean spaced, int panelType, JPanel panel) {
		this(panel, spaced, GridBagConstraints.WEST, GridBagConstraints.NONE, panelType);
	}

	public AGrid(int anchor, int fill) {
		this(anchor, fill, 2);
	}

	public AGrid(int anchor, int fill, int panelType) {
		this(true, anchor, fill, panelType);
	}

	public AGrid(boolean spaced, int anchor, int fill, int panelType) {
		this(new JPanel(), spaced, anchor, fill, panelType);
	}

	/**
	 * The form is built on panel. Spaced keeps a few pixels between components (a grid put inside
	 * another is not spaced); anchor and fill apply to the adds that don't give their own.
	 */
	private AGrid(JPanel panel, boolean spaced, int anchor, int fill, int panelType) {
		this.panel = panel;
		this.insets = spaced ? new Insets(2, 3, 2, 3) : new Insets(0, 0, 0, 0);
		this.anchor = anchor;
		this.fill = fill;
		this.panelType = panelType;
		panel.setLayout(new GridBagLayout());
	}

	public JPanel getPanel() {
		return panel;
	}

	public int getPanelType() {
		return panelType;
	}

	public void setOutBorder(String title) {
		panel.setBorder(BorderFactory.createTitledBorder(title));
	}

	/** Lays out the record's fields; the grids of the screens do it, each in its own way. */
	protected void buildGrid(ANDARDBRecord record) {
	}

	/** Checks the record before it is written; the grids of the screens do it, each in its own way. */
	public boolean validate(ANDARDBRecord record) {
		return true;
	}

	/** The audit fields of a record are shown unless it is being added. */
	public boolean defaultShowAudit() {
		return panelType != 2;
	}

	// Fields

	public PanelField addField(ANDARDBRecord record, int fieldNumber) {
		return addField(record, fieldNumber, 1, 1);
	}

	public PanelField addField(ANDARDBRecord record, int fieldNumber, int width, int height) {
		return addField(record, fieldNumber, width, height, 0, 0, fill, anchor);
	}

	public PanelField addField(ANDARDBRecord record, int fieldNumber, int width, int height, double weightx, double weighty,
			int fill, int anchor) {
		return addField(record, fieldNumber, 0, isEditable(record, fieldNumber), 0, width, height, weightx, weighty, fill, anchor);
	}

	public PanelField addField(ANDARDBRecord record, int fieldNumber, boolean editable) {
		return addField(record, fieldNumber, editable, 0);
	}

	public PanelField addField(ANDARDBRecord record, int fieldNumber, boolean editable, int labelStyle) {
		return addField(record, fieldNumber, editable, labelStyle, 1, 1);
	}

	/** labelStyle 3 leaves the label out; any other value puts the heading before the editor. */
	public PanelField addField(ANDARDBRecord record, int fieldNumber, boolean editable, int labelStyle, int width, int height) {
		return addField(record, fieldNumber, 0, editable, labelStyle, width, height, 0, 0, fill, anchor);
	}

	public PanelField addField(ANDARDBRecord record, int fieldNumber, int group, boolean editable, int labelStyle) {
		return addField(record, fieldNumber, group, editable, labelStyle, 1, 1, 0, 0, fill, anchor);
	}

	/** Adds the field to the right of after (direction GridBagConstraints.EAST) or below it (SOUTH). */
	public PanelField addField(PanelField after, int direction, ANDARDBRecord record, int fieldNumber, int group, boolean editable,
			int labelStyle, int width, int height, double weightx, double weighty, int fill, int anchor) {
		moveNextTo(after, direction);
		return addField(record, fieldNumber, group, editable, labelStyle, width, height, weightx, weighty, fill, anchor);
	}

	/** The widths, weights, fill and anchor apply to the editor; the label takes one cell. */
	public PanelField addField(ANDARDBRecord record, int fieldNumber, int group, boolean editable, int labelStyle,
			int width, int height, double weightx, double weighty, int fill, int anchor) {
		ANDARDBField field = record.getField(fieldNumber);
		Component data = getEditor(field);
		link(data, record, fieldNumber, editable);
		// A check box (radio button) on the left shows the heading itself, in the editor's cell or,
		// as a label, in the label's cell.
		boolean toggle = data instanceof JToggleButton;
		boolean onLeft = data instanceof JRadioButton ? radioOnLeft : checkBoxOnLeft;
		boolean headingOnToggle = toggle && (onLeft || checkBoxAsLabel || labelStyle == noLabel);
		if (toggle)
			((AbstractButton) data).setText(headingOnToggle ? field.getHeading() : null);
		Component label = headingOnToggle || labelStyle == noLabel ? null : field.getLabelComponent();
		boolean labelCell = label != null || (headingOnToggle && labelStyle != noLabel && !checkBoxAsLabel);
		if (toggle && checkBoxFillRow)
			width = -1;
		int gap = allowAutoSeparator && x > 0 ? 10 : 0;
		if (label != null)
			put(label, x, 1, height, 0, 0, GridBagConstraints.NONE, anchor, gap);
		put(data, labelCell ? x + 1 : x, width, height, weightx, weighty, fill, anchor, label == null && !labelCell ? gap : 0);
		PanelField pf = new PanelField(label, data, x, y, (labelCell ? 1 : 0) + Math.max(width, 1), height);
		advance(pf.gridwidth, height);
		if (group != 0)
			groups.computeIfAbsent(group, g -> new ArrayList<PanelField>()).add(pf);
		return pf;
	}

	/** Adds a field after the last component, without stretching it. */
	public PanelField appendField(ANDARDBRecord record, int fieldNumber) {
		return addField(record, fieldNumber, 0, isEditable(record, fieldNumber), 0, 1, 1, 0, 0, GridBagConstraints.NONE,
				GridBagConstraints.WEST);
	}

	/** Adds the field with its editor stretched to the end of the row. */
	public PanelField addFieldStretchFillRow(ANDARDBRecord record, int fieldNumber) {
		return addField(record, fieldNumber, -1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, anchor);
	}

	private boolean isEditable(ANDARDBRecord record, int fieldNumber) {
		return panelType != 1 && record.getField(fieldNumber).isEditable();
	}

	/** The field's editor component; a field without one is given one. */
	private static Component getEditor(ANDARDBField field) {
		if (field.getEditorComponent() == null) {
			int type = field.getDataType();
			boolean flag = type == Types.BOOLEAN || type == Types.BIT || (type == Types.CHAR && field.getMaxWidth() == 1);
			field.setEditorComponent(flag ? new ANDARCheckBox() : new ANDARTextField());
		}
		return field.getEditorComponent();
	}

	/** Makes the editor show the record's field and, when editable, change it. */
	private static void link(Component data, ANDARDBRecord record, int fieldNumber, boolean editable) {
		if (data instanceof JTextComponent)
			((JTextComponent) data).setEditable(editable);
		else if (!(data instanceof JLabel))
			data.setEnabled(editable);
		if (data instanceof ANDARComponent)
			((ANDARComponent) data).setRecordLink(record, fieldNumber);
	}

	// Components

	public PanelField addComp(Component c) {
		return addComp(c, 1, 1);
	}

	public PanelField addComp(Component c, int width, int height) {
		return addComp(c, width, height, 0, 0, fill, anchor);
	}

	public PanelField addComp(Component c, int width, int height, double weightx, double weighty, int fill, int anchor) {
		return comp(c, width, height, weightx, weighty, fill, anchor, 0);
	}

	/** Adds the component to the right of after (direction GridBagConstraints.EAST) or below it (SOUTH). */
	public PanelField addComp(PanelField after, int direction, Component c) {
		moveNextTo(after, direction);
		return addComp(c);
	}

	/** Adds the component stretched to the end of the row. */
	public void addCompStretchFillRow(Component c) {
		addComp(c, -1, 1, 1.0, 0, GridBagConstraints.HORIZONTAL, anchor);
	}

	/** Adds the component stretched to the end of the row and over the height left. */
	public void addCompStretchBothFillRow(Component c) {
		addComp(c, -1, 1, 1.0, 1.0, GridBagConstraints.BOTH, anchor);
	}

	/** Adds the component after the last one, without stretching it. */
	public void appendComp(Component c) {
		appendComp(0, c);
	}

	/** As appendComp(c), gap pixels after the last component. */
	public void appendComp(int gap, Component c) {
		comp(c, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST, gap);
	}

	private PanelField comp(Component c, int width, int height, double weightx, double weighty, int fill, int anchor, int gap) {
		put(c, x, width, height, weightx, weighty, fill, anchor, gap);
		PanelField pf = new PanelField(null, c, x, y, Math.max(width, 1), height);
		advance(pf.gridwidth, height);
		return pf;
	}

	private void put(Component c, int gridx, int width, int height, double weightx, double weighty, int fill, int anchor, int gap) {
		Insets in = new Insets(insets.top, insets.left + gap, insets.bottom, insets.right);
		panel.add(c, new GridBagConstraints(gridx, y, width < 0 ? GridBagConstraints.REMAINDER : width, height, weightx, weighty,
				anchor, Math.max(fill, GridBagConstraints.NONE), in, 0, 0));
		lastRow = Math.max(lastRow, y + height);
	}

	// Position

	private void advance(int width, int height) {
		if (direction == GridBagConstraints.SOUTH)
			y += height;
		else
			x += width;
	}

	private void moveNextTo(PanelField pf, int direction) {
		boolean below = direction == GridBagConstraints.SOUTH;
		x = below ? pf.gridx : pf.gridx + pf.gridwidth;
		y = below ? pf.gridy + pf.gridheight : pf.gridy;
	}

	/** GridBagConstraints.EAST (the default) or SOUTH: where each add moves the position. */
	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void nextRow() {
		if (direction == GridBagConstraints.SOUTH) {
			x += rowInc;
			y = 0;
		} else {
			x = 0;
			y += rowInc;
		}
	}

	/** The rows (columns) nextRow moves on by. */
	public int getRowInc() {
		return rowInc;
	}

	public void setRowInc(int rowInc) {
		this.rowInc = rowInc;
	}

	public void addSkip() {
		addSkip(1);
	}

	/** Leaves cells cells empty. */
	public void addSkip(int cells) {
		advance(cells, cells);
	}

	/** Moves to the start of the first row below all that has been placed. */
	public void gotoLastRow() {
		x = 0;
		y = lastRow;
	}

	/** Removes every component and starts again at the first cell. */
	public void reset() {
		panel.removeAll();
		groups.clear();
		x = 0;
		y = 0;
		lastRow = 0;
	}

	// Groups

	public void setEnabled(int group, boolean enabled) {
		for (PanelField pf : groups.getOrDefault(group, Collections.<PanelField>emptyList()))
			pf.setEnabled(enabled);
	}

	public void removeFields(int group) {
		for (PanelField pf : groups.getOrDefault(group, Collections.<PanelField>emptyList())) {
			if (pf.getLabelComponent() != null)
				panel.remove(pf.getLabelComponent());
			panel.remove(pf.getDataComponent());
		}
		groups.remove(group);
	}

	// Options

	/** Whether a field added after others in its row keeps a gap of 10 pixels from them. */
	public boolean getAllowAutoSeparator() {
		return allowAutoSeparator;
	}

	public void setAllowAutoSeparator(boolean allowAutoSeparator) {
		this.allowAutoSeparator = allowAutoSeparator;
	}

	/** A check box with its heading on its right (default) instead of a label before it. */
	public void setCheckBoxOnLeft(boolean checkBoxOnLeft) {
		this.checkBoxOnLeft = checkBoxOnLeft;
	}

	/** A radio button with its heading on its right (default) instead of a label before it. */
	public void setRadioOnLeft(boolean radioOnLeft) {
		this.radioOnLeft = radioOnLeft;
	}

	/** A check box showing its heading takes the label's cell instead of the editor's. */
	public void setCheckBoxAsLabel(boolean checkBoxAsLabel) {
		this.checkBoxAsLabel = checkBoxAsLabel;
	}

	/** A check box takes the rest of its row. */
	public void setCheckBoxFillRow(boolean checkBoxFillRow) {
		this.checkBoxFillRow = checkBoxFillRow;
	}
}
