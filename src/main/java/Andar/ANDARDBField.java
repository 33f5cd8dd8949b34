package Andar;

import Reach.TableChoiceBox;
import Reach.TableLabel;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Describes one field of a record: its name, java.sql.Types code, width, heading and tooltip, the
 * flags and formatter a list or form uses, and the components that edit and display it.
 * <p>
 * The create...Field factories take (name, heading, tooltip, ...).
 */
public class ANDARDBField implements Cloneable {

	/** Names of the fields that stamp who created and last changed a row, in upper case. */
	private static final List<String> AUDIT_FIELDS = Arrays.asList(
			"CREATEDATE", "CREATETIME", "CREATEUSER", "LASTCHGDATE", "LASTCHGTIME", "LASTCHGUSER");

	/** The name of an account in each table that holds accounts (createAccountField). */
	private static final Map<String, String> ACCOUNT_NAMES = Map.of("Individuals", "RTRIM(firstName) + ' ' + RTRIM(lastName)",
			"Organizations", "organizationName");

	private String fieldName;
	private String upperCasedFieldName;
	private int dataType;
	private boolean nullable;
	private int maxWidth;
	private String heading;
	private String toolTip = "";
	private boolean hidden = false;
	private boolean editable = true;
	private boolean sortable = false;
	private String sortField;
	private boolean filterable = false;
	private int horizontalAlignment = -1;
	private ANDARFormatter formatter;
	private ANDARFieldFilter filter;
	private Component editorComponent;
	/** Builds the editor the first time a form asks for it (see setEditorFactory). */
	private Supplier<Component> editorFactory;
	private Component displayerComponent;
	private Component rendererComponent;
	private Object fieldType;
	private Map<String, Object> properties = new HashMap<>();

	/**
	 * @param fieldName the column name
	 * @param dataType a java.sql.Types code
	 * @param nullable whether the column takes null
	 * @param maxWidth the most characters a value holds
	 */
	public ANDARDBField(String fieldName, int dataType, boolean nullable, int maxWidth) {
		this.fieldName = fieldName;
		this.upperCasedFieldName = fieldName.toUpperCase();
		this.dataType = dataType;
		this.nullable = nullable;
		this.maxWidth = maxWidth;
		this.heading = fieldName;
	}

	/** Sets the heading and the tooltip. */
	public void set(String heading, String toolTip) {
		this.heading = heading;
		this.toolTip = toolTip;
	}

	/** A copy with its own properties; formatter, filter and components are shared. */
	@Override
	public Object clone() {
		try {
			ANDARDBField f = (ANDARDBField)super.clone();
			f.properties = new HashMap<>(properties);
			return f;
		}
		catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A column name in brackets, each part of a qualified name on its own: res.sortText gives
	 * [res].[sortText]. With order set, a trailing ASC or DESC stays outside the brackets.
	 */
	public static String bracketField(String field, boolean order) {
		String name = field.trim();
		String direction = "";
		if (order && name.matches("(?is).*\\s(ASC|DESC)")) {
			int p = name.lastIndexOf(' ');
			direction = name.substring(p);
			name = name.substring(0, p).trim();
		}
		StringBuilder sb = new StringBuilder();
		for (String part : name.split("\\.")) {
			sb.append(sb.length() > 0 ? "." : "").append(part.startsWith("[") ? part : "[" + part + "]");
		}
		return sb + direction;
	}

	public void dump() {
		System.out.println("ANDARDBField: " + fieldName + " [" + getTypeName() + "/" + dataType + "] width=" + maxWidth
				+ " heading=" + heading + (hidden ? " hidden" : "") + (editable ? "" : " read-only"));
	}

	/**
	 * Appends the value as <code>&lt;field name="fieldName"&gt;value&lt;/field&gt;</code>; the value is
	 * URL-encoded in UTF-8, bytes as Base64 text.
	 */
	public void exportXML(StringBuilder sb, Object value) throws UnsupportedEncodingException {
		String text = value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[])value) : value.toString();
		sb.append("\n\t\t\t<field name=\"").append(fieldName).append("\">")
				.append(URLEncoder.encode(text, "UTF-8")).append("</field>");
	}

	/** The displayer, or, when there is none and useEditor is set, the editor. */
	public Component getCurrentDisplayerComponent(boolean useEditor) {
		return displayerComponent == null && useEditor ? getEditorComponent() : displayerComponent;
	}

	/** The editor, or, when there is none and useDisplayer is set, the displayer. */
	public Component getCurrentEditorComponent(boolean useDisplayer) {
		return getEditorComponent() == null && useDisplayer ? displayerComponent : editorComponent;
	}

	public int getDataType() {
		return dataType;
	}

	/** The JDBC name of the type, e.g. CHAR, INTEGER, DECIMAL. */
	public String getTypeName() {
		return JDBCType.valueOf(dataType).getName();
	}

	/** Long text keeps its line feeds when set from a string: they are part of the text. */
	public boolean getDontRemoveLF_EVER() {
		return dataType == Types.LONGVARCHAR;
	}

	public boolean isNullable() {
		return nullable;
	}

	public Component getEditorComponent() {
		if (editorComponent == null && editorFactory != null)
			editorComponent = editorFactory.get();
		return editorComponent;
	}

	/**
	 * Gives the editor as a factory, so a table class can name the editors of its form fields
	 * without building them (and running their queries) each time the table is created.
	 */
	public void setEditorFactory(Supplier<Component> editorFactory) {
		this.editorFactory = editorFactory;
	}

	public void setEditorComponent(Component editorComponent) {
		this.editorComponent = editorComponent;
	}

	/** A Swing component, or an ANDARComponent that is one. */
	public void setDisplayerComponent(Object displayerComponent) {
		this.displayerComponent = (Component)displayerComponent;
	}

	public Component getRendererComponent() {
		return rendererComponent;
	}

	/** A Swing component, or an ANDARComponent that is one. */
	public void setRendererComponent(Object rendererComponent) {
		this.rendererComponent = (Component)rendererComponent;
	}

	public boolean isDisplayerTableLabel() {
		return displayerComponent instanceof TableLabel;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getUpperCasedFieldName() {
		return upperCasedFieldName;
	}

	public ANDARFieldFilter getFilter() {
		return filter;
	}

	/** Sets the filter of the field, which makes it filterable. */
	public void setFilter(ANDARFieldFilter filter) {
		this.filter = filter;
		filterable = true;
	}

	public ANDARFormatter getFormatter() {
		return formatter;
	}

	public void setFormatter(ANDARFormatter formatter) {
		this.formatter = formatter;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	public String getToolTip() {
		return toolTip;
	}

	public void setToolTip(String toolTip) {
		this.toolTip = toolTip;
	}

	/** A new label showing the heading, with the tooltip. */
	public Component getLabelComponent() {
		JLabel label = new JLabel(heading);
		label.setToolTipText(toolTip.isEmpty() ? null : toolTip);
		return label;
	}

	/** The lowest value of the type (initializeValues with LOVAL). */
	public Object getLoValues() {
		return getLimit(false);
	}

	/** The highest value of the type (initializeValues with HIVAL). */
	public Object getHiValues() {
		return getLimit(true);
	}

	private Object getLimit(boolean hi) {
		switch (dataType) {
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: return hi ? Integer.MAX_VALUE : Integer.MIN_VALUE;
		case Types.BIGINT: return hi ? Long.MAX_VALUE : Long.MIN_VALUE;
		case Types.DECIMAL: return BigDecimal.valueOf(hi ? Long.MAX_VALUE : Long.MIN_VALUE);
		case Types.DOUBLE: return hi ? Double.MAX_VALUE : -Double.MAX_VALUE;
		case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: return hi ? "\uffff" : "";
		default: return null;
		}
	}

	/** The SwingConstants alignment of the values: as set, else right for numbers, left for text. */
	public int getHorizontalAlignment() {
		if (horizontalAlignment >= 0) {
			return horizontalAlignment;
		}
		switch (dataType) {
		case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT: case Types.DECIMAL: case Types.DOUBLE:
			return SwingConstants.RIGHT;
		default:
			return SwingConstants.LEFT;
		}
	}

	public void setCellHorizAlignment(int alignment) {
		horizontalAlignment = alignment;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	public void putProperty(String key, Object value) {
		properties.put(key, value);
	}

	/** Card and account numbers are stored encrypted. */
	public boolean getRequiresEncrypt() {
		return formatter instanceof ANDARCCACHFormatter;
	}

	public boolean isAuditField() {
		return AUDIT_FIELDS.contains(upperCasedFieldName);
	}

	/** Audit fields are stamped by the program, not taken from an import. */
	public boolean isImportable() {
		return !isAuditField();
	}

	/** Fields of other tables than TableMaster are not translated (see TableSpecificTable). */
	public boolean isMultiLingual() {
		return false;
	}

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean isFilterable() {
		return filterable;
	}

	public void setFilterable(boolean filterable) {
		this.filterable = filterable;
	}

	public boolean isSortable() {
		return sortable;
	}

	public void setSortable(boolean sortable) {
		this.sortable = sortable;
	}

	/** Makes the field sortable on another column or expression of the query. */
	public void setSortable(String sortField) {
		this.sortField = sortField;
		sortable = true;
	}

	/** The column or expression the field sorts on: as set, else the field itself. */
	public String getSortField() {
		return sortField == null ? fieldName : sortField;
	}

	/** The kind of data the field holds beyond its type (e.g. an AccountNameField). */
	public Object getFieldType() {
		return fieldType;
	}

	public void setFieldType(Object fieldType) {
		this.fieldType = fieldType;
	}

	private static ANDARDBField create(String name, String heading, String toolTip, int type, int width, ANDARFormatter formatter) {
		ANDARDBField f = new ANDARDBField(name, type, true, width);
		f.set(heading, toolTip);
		f.setFormatter(formatter);
		return f;
	}

	public static ANDARDBField createField(String name, String heading, String toolTip, int width) {
		return create(name, heading, toolTip, Types.CHAR, width, null);
	}

	/** A text only shown. */
	public static ANDARDBField createLabelField(String name, String heading, String toolTip) {
		ANDARDBField f = create(name, heading, toolTip, Types.CHAR, Integer.MAX_VALUE, null);
		f.setEditorComponent(new ANDARLabel());
		return f;
	}

	public static ANDARDBField createIntegerField(String name, String heading, String toolTip) {
		return create(name, heading, toolTip, Types.INTEGER, 11, new ANDARIntegerFormatter());
	}

	public static ANDARDBField createIntegerField(String name, String heading, String toolTip, int digits) {
		return create(name, heading, toolTip, Types.INTEGER, digits, new ANDARIntegerFormatter(digits));
	}

	/** A flag, "1" or "0", edited with a check box. */
	public static ANDARDBField createCheckBoxField(String name, String heading, String toolTip) {
		ANDARDBField f = create(name, heading, toolTip, Types.CHAR, 1, null);
		f.setEditorComponent(new ANDARCheckBox());
		return f;
	}

	/** A colour as six hex digits (RRGGBB). */
	public static ANDARDBField createColorField(String name, String heading, String toolTip) {
		return create(name, heading, toolTip, Types.CHAR, 6, null);
	}

	/** A date, yyyyMMdd. */
	public static ANDARDBField createDateField(String name, String heading, String toolTip) {
		return create(name, heading, toolTip, Types.CHAR, 8, new ANDARDateFormatter());
	}

	/** A time, HHmmss. */
	public static ANDARDBField createTimeField(String name, String heading, String toolTip) {
		return create(name, heading, toolTip, Types.CHAR, 6, new ANDARTimeFormatter());
	}

	public static ANDARDBField createCreateDateField() {
		return createDateField("createDate", "Created", "Date the entry was created");
	}

	public static ANDARDBField createCreateTimeField() {
		return createTimeField("createTime", "Created at", "Time the entry was created");
	}

	public static ANDARDBField createCreateUserField() {
		return createField("createUser", "Created by", "User who created the entry", 30);
	}

	/** A value picked from the first column of the rows of sql, after the extra entries. */
	public static ANDARDBField createComboField(String name, String heading, String toolTip, int width, String sql, String[] extraEntries) {
		return createComboField(name, heading, toolTip, width, sql, extraEntries, false, 1, 1);
	}

	/**
	 * A value picked from the rows of sql, after the extra entries: the field takes a row's
	 * valueColumn; with useRecord the combo keeps the rows and shows their displayColumn.
	 */
	public static ANDARDBField createComboField(String name, String heading, String toolTip, int width, String sql, String[] extraEntries,
			boolean useRecord, int displayColumn, int valueColumn) {
		ANDARDBField f = create(name, heading, toolTip, Types.CHAR, width, null);
		AndarComboBox box = new AndarComboBox();
		box.setUseComboBoxRecord(useRecord);
		box.setDisplayColumn(displayColumn);
		box.setValueColumn(valueColumn);
		box.setExtraEntries(extraEntries);
		box.reload(sql);
		f.setEditorComponent(box);
		return f;
	}

	/**
	 * An entry of TableMaster table tableNumber, picked by its description (after firstEntry
	 * unless it is null) and shown by its description.
	 */
	public static ANDARDBField createTableField(String name, String heading, String toolTip, int tableNumber, String firstEntry) {
		ANDARDBField f = create(name, heading, toolTip, Types.CHAR, 50, null);
		TableChoiceBox box = new TableChoiceBox();
		box.setExtraEntries(firstEntry == null ? null : new String[] { firstEntry });
		box.setTable(tableNumber, false);
		f.setEditorComponent(box);
		f.setDisplayerComponent(new TableLabel(tableNumber));
		return f;
	}

	/** An entry of TableMaster table tableNumber, as createTableField, editable when enabled. */
	public static ANDARDBField createTableListField(String name, String heading, String toolTip, int tableNumber, boolean enabled) {
		ANDARDBField f = createTableField(name, heading, toolTip, tableNumber, null);
		f.setEditable(enabled);
		return f;
	}

	/**
	 * An account number picked by name among the accounts of the tables (Individuals,
	 * Organizations; null for both), after allAccountsName standing for 0 (all accounts).
	 */
	public static ANDARDBField createAccountField(String name, String heading, String toolTip, int width, String[] tables, String allAccountsName) {
		ANDARDBField f = create(name, heading, toolTip, Types.INTEGER, width, null);
		StringBuilder sql = new StringBuilder(allAccountsName == null ? "" : "SELECT 0, CAST(? AS VARCHAR(100))");
		for (String table : tables == null ? ACCOUNT_NAMES.keySet().toArray(new String[0]) : tables) {
			sql.append(sql.length() == 0 ? "" : " UNION ").append("SELECT accountNumber, ").append(ACCOUNT_NAMES.get(table))
					.append(" FROM ").append(ANDARSettings.getSchema(table));
		}
		AndarComboBox box = new AndarComboBox();
		box.setUseComboBoxRecord(true);
		box.setDisplayColumn(2);
		box.reload(sql + " ORDER BY 1", allAccountsName == null ? new Object[0] : new Object[] { allAccountsName });
		f.setEditorComponent(box);
		return f;
	}

	/** As createAccountField, the tables given as CSV; "All Accounts" comes first when aboveAllAccounts. */
	public static ANDARDBField createAccountListField(String name, String heading, String toolTip, String tables, boolean aboveAllAccounts) {
		return createAccountField(name, heading, toolTip, 11, CSVDecoder.asList(tables).toArray(new String[0]),
				aboveAllAccounts ? "All Accounts" : null);
	}

	/** A campaign code; there is no campaign table to pick from, so it is typed. */
	public static ANDARDBField createCampaignField(String name, String heading, String toolTip, boolean useAllCampaigns, String additionalValue, boolean isProcessing) {
		return createField(name, heading, toolTip, 10);
	}

	/** A processing code, typed. */
	public static ANDARDBField createProcessingField(String name, String heading, String toolTip) {
		return createField(name, heading, toolTip, 10);
	}

	/** A fundraising code, typed. */
	public static ANDARDBField createFundraisingField(String name, String heading, String toolTip) {
		return createField(name, heading, toolTip, 10);
	}

	/** An event number. */
	public static ANDARDBField createEventField(String name, String heading, String toolTip) {
		return createIntegerField(name, heading, toolTip);
	}

	/** An opportunity number. */
	public static ANDARDBField createOpportunityField(String name, String heading, String toolTip) {
		return createIntegerField(name, heading, toolTip);
	}

	/** A flag, "1" or "0", chosen with the radio buttons Yes and No. */
	public static ANDARDBField createRadioField(String name, String heading, String toolTip) {
		ANDARDBField f = create(name, heading, toolTip, Types.CHAR, 1, null);
		f.setEditorComponent(new ANDARCheckBox.RadioGroup(new String[] { "1", "0" }, new String[] { "Yes", "No" }));
		return f;
	}

	/**
	 * A value of column field of table, chosen with one radio button per row of radioTable: the
	 * row's radioField is the value, its labelField the button's text.
	 */
	public static ANDARDBField createMultiRadioField(String name, String table, String field, String radioTable, String radioField,
			String labelField, boolean enabled) {
		ANDARDB db = new ANDARDB(table);
		ANDARDBField column = db.getField(db.findField(field, true));
		ANDARDBField f = new ANDARDBField(name, column.getDataType(), column.isNullable(), column.getMaxWidth());
		f.setEditable(enabled);
		List<String> values = new ArrayList<>();
		List<String> labels = new ArrayList<>();
		ANDARDB rows = new ANDARDB();
		rows.executeSQLQuery("SELECT " + bracketField(radioField, false) + ", " + bracketField(labelField, false) + " FROM "
				+ ANDARSettings.getSchema(radioTable) + " ORDER BY 1");
		for (ANDARDBRecord row = rows.read(); row != null; row = rows.read()) {
			values.add(row.getString(1));
			labels.add(row.getString(2));
		}
		rows.free();
		f.setEditorComponent(new ANDARCheckBox.RadioGroup(values.toArray(new String[0]), labels.toArray(new String[0])));
		return f;
	}

	/** A node of the structure, typed. */
	public static ANDARDBField createStructNodeField(String name, String heading, String toolTip) {
		return createField(name, heading, toolTip, 20);
	}

	/** A user name, picked among the users of the security groups and the user of this run, or typed. */
	public static ANDARDBField createManagerField(String name, String heading, String toolTip, int width) {
		ANDARDBField f = create(name, heading, toolTip, Types.CHAR, width, null);
		AndarComboBox box = new AndarComboBox();
		box.setEditable(true);
		box.reload("SELECT CAST(? AS VARCHAR(30)) UNION SELECT RTRIM(username) FROM " + ANDARSettings.getSchema("SSUserToGroup") + " ORDER BY 1",
				ANDARSettings.getUserName().trim().toUpperCase());
		f.setEditorComponent(box);
		return f;
	}

	/** A user name, as createManagerField. */
	public static ANDARDBField createUserSelField(String name, String heading, String toolTip, boolean multiple) {
		return createManagerField(name, heading, toolTip, 30);
	}

	/** A selection value, typed. */
	public static ANDARDBField createDWSelectionField(String name, String heading) {
		return createField(name, heading, "", 50);
	}

	/** A selection value, typed. */
	public static ANDARDBField getDWComboBox(String name, String heading) {
		return createField(name, heading, "", 50);
	}
}
