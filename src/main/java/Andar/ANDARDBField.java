package Andar;

import Reach.TableLabel;

import java.awt.Component;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.JDBCType;
import java.sql.Types;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		return displayerComponent == null && useEditor ? editorComponent : displayerComponent;
	}

	/** The editor, or, when there is none and useDisplayer is set, the displayer. */
	public Component getCurrentEditorComponent(boolean useDisplayer) {
		return editorComponent == null && useDisplayer ? displayerComponent : editorComponent;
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
		return editorComponent;
	}

	public void setEditorComponent(Component editorComponent) {
		this.editorComponent = editorComponent;
	}

	public Component getDisplayerComponent() {
		return displayerComponent;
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

	public static ANDARDBField createLabelField(String name, String heading, String toolTip) {
		return create(name, heading, toolTip, Types.CHAR, Integer.MAX_VALUE, null);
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

	public static ANDARDBField createComboField(String name, String heading, String toolTip, int width, String sql, String[] extraEntries) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createComboField(String name, String heading, String toolTip, int width, String sql, String[] extraEntries,
			boolean useRecord, int displayColumn, int valueColumn) {
		throw new UnsupportedOperationException("not written yet");
	}

	/** An entry of TableMaster table tableNumber. */
	public static ANDARDBField createTableField(String name, String heading, String toolTip, int tableNumber, String constraint) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createTableListField(String name, String heading, String toolTip, int tableNumber, boolean enabled) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createAccountField(String name, String heading, String toolTip, int width, String[] tables, String allAccountsName) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createAccountListField(String name, String heading, String toolTip, String tables, boolean aboveAllAccounts) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createCampaignField(String name, String heading, String toolTip, boolean useAllCampaigns, String additionalValue, boolean isProcessing) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createProcessingField(String name, String heading, String toolTip) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createFundraisingField(String name, String heading, String toolTip) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createEventField(String name, String heading, String toolTip) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createOpportunityField(String name, String heading, String toolTip) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createRadioField(String name, String heading, String toolTip) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createMultiRadioField(String name, String table, String field, String radioTable, String radioField,
			String labelField, boolean enabled) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createStructNodeField(String name, String heading, String toolTip) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createManagerField(String name, String heading, String toolTip, int width) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createUserSelField(String name, String heading, String toolTip, boolean multiple) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField createDWSelectionField(String name, String heading) {
		throw new UnsupportedOperationException("not written yet");
	}

	public static ANDARDBField getDWComboBox(String name, String heading) {
		throw new UnsupportedOperationException("not written yet");
	}
}
