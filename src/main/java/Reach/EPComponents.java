package Reach;

import Andar.ANDARDB;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDateFormatter;
import Andar.ANDARMessages;
import Andar.ANDARSettings;
import Andar.ANDARTimeFormatter;
import Andar.AndarComboBox;

import Reach.Security.SSCheckAuthority;

import java.util.ArrayList;
import java.util.List;

/**
 * The EPComponents table: one row per Executive Plus component. Key: componentName.
 * <p>
 * Authority bits of a component: any value of 1 or more allows display, 2 allows update,
 * 8 allows delete.
 */
public class EPComponents extends ANDARDB {
	public static int componentName = 1;
	public static int componentType = 2;
	public static int componentContext = 3;
	public static int componentAttribute = 4;
	public static int componentText = 5;
	public static int componentHeaderTitle = 6;
	public static int createDate = 7;
	public static int createTime = 8;
	public static int createUser = 9;
	public static int lastChgDate = 10;
	public static int lastChgTime = 11;
	public static int lastChgUser = 12;
	public static int componentComment = 13;
	public static int styleName = 14;
	public static int displaySettings = 15;
	public static int publishOnTheWeb = 16;
	public static int role = 17;
	public static int xAxisName = 18;
	public static int yAxisName = 19;
	public static int zAxisName = 20;
	public static int colorName = 21;
	public static int sizeName = 22;
	public static int transparencyName = 23;
	public static int barTypeName = 24;
	public static int barDataName = 25;
	public static int barMetaName = 26;

	/** Display, update, add and delete: the rights of the user who created the component. */
	private static final byte ALL_RIGHTS = 15;

	/** User whose authority is checked; null for the user of this program. */
	private String userName;

	public EPComponents() {
		super("EPComponents");
		getField(componentName).set("Name", "The name of the component");
		getField(componentType).set("Type", "What the component shows");
		getField(componentType).setEditorFactory(() -> tableChoice(520));
		getField(componentContext).set("Context", "Where the component is shown");
		getField(componentContext).setEditorFactory(() -> tableChoice(521));
		getField(componentAttribute).set("Attribute", "The organizations whose Bio Tab offers the component");
		getField(componentAttribute).setEditorFactory(() -> tableChoice(3));
		getField(componentText).set("SQL", "The SQL query of the component; <...> marks the tokens replaced");
		getField(componentHeaderTitle).set("Header Title", "The title shown above the component");
		describeAudit(this);
		getField(componentComment).set("Comment", "A comment on the component");
		getField(styleName).set("Style Sheet", "The style sheet that shows the rows as HTML");
		getField(styleName).setEditorFactory(() -> comboBox("SELECT styleName FROM " + ANDARSettings.getSchema("StyleSheets") + " ORDER BY styleName"));
		getField(publishOnTheWeb).set("Publish on the web", "Whether the web application may show the component");
		getField(role).set("Role", "The role of the web users the component is published to");
	}

	/** Headings of the audit fields of the table (Audit), with formatters for the dates and times. */
	static void describeAudit(ANDARDB table) {
		String[] names = {"createDate", "createTime", "createUser", "lastChgDate", "lastChgTime", "lastChgUser"};
		String[] headings = {"Created", "Created at", "Created by", "Changed", "Changed at", "Changed by"};
		for (int i = 0; i < names.length; i++) {
			ANDARDBField field = table.getField(table.findField(names[i], false));
			field.set(headings[i], headings[i]);
			if (i % 3 < 2) {
				field.setFormatter(i % 3 == 0 ? new ANDARDateFormatter() : new ANDARTimeFormatter());
			}
		}
	}

	/** A choice of the descriptions of a TableMaster table's entries, after a blank one. */
	static TableChoiceBox tableChoice(int tableNumber) {
		TableChoiceBox box = new TableChoiceBox();
		box.setExtraEntries(new String[] { "" });
		box.setTable(tableNumber, false);
		return box;
	}

	/** A choice of the values of the query's first column, after a blank one. */
	static AndarComboBox comboBox(String sql) {
		AndarComboBox box = new AndarComboBox();
		box.setExtraEntries(new String[] { "" });
		box.reload(sql);
		return box;
	}

	public EPComponents(String userName) {
		this();
		this.userName = userName;
	}

	/**
	 * The authority of the user on the component: all rights for its creator, else the
	 * "EPComponent" authority of the name joined with the "Special"/"All EPC" authority.
	 * The record is read when null is given.
	 */
	public byte getAuthorityByte(String name, ANDARDBRecord record) {
		if (record == null) {
			record = chain(name);
		}
		String user = userName == null ? ANDARSettings.getUserName() : userName;
		if (record != null && record.getFieldString(createUser).trim().equalsIgnoreCase(user.trim())) {
			return ALL_RIGHTS;
		}
		SSCheckAuthority authority = new SSCheckAuthority(user);
		return (byte) (authority.getAccessLevelWeb("EPComponent", name)
				| authority.getAccessLevelWeb("Special", "All EPC"));
	}

	public boolean isViewAuthorized(String name, ANDARDBRecord record) {
		return getAuthorityByte(name, record) >= 1;
	}

	public boolean isUpdateAuthorized(String name, ANDARDBRecord record) {
		return (getAuthorityByte(name, record) & 2) == 2;
	}

	/**
	 * Writes an imported component with its fields and operations. A component of the same name
	 * is replaced, with its fields and operations, when overwriteEP is set, else kept. A style
	 * sheet that is neither among the upper-cased names the import brings nor in the database is
	 * reported.
	 */
	public void importEP(EPDataStructure ep, List<String> importedStyles) {
		if (!ep.importEP) {
			return;
		}
		ANDARDBRecord header = ep.getHeader();
		String name = header.getString(componentName);
		if (chain(name) != null) {
			if (!ep.overwriteEP) {
				return;
			}
			ANDARDBRecord key = getUniqueKey();
			key.setField(1, name);
			delete(key);
			ANDARDB db = new ANDARDB();
			db.executeSQL("DELETE FROM " + ANDARSettings.getSchema() + "EPFields WHERE componentName = ?", name);
			db.executeSQL("DELETE FROM " + ANDARSettings.getSchema() + "EPOperations WHERE componentName = ?", name);
		}
		String style = header.getString(styleName).trim();
		if (!style.isEmpty() && !importedStyles.contains(style.toUpperCase()) && new StyleSheets().chain(style) == null) {
			ANDARMessages.popupWarning("Style sheet '" + style + "' of Executive Plus app '" + name.trim()
					+ "' is neither in the file nor in the database", "Import Executive Plus App");
		}
		Audit.setAuditFieldsForWrite(header);
		write(header);
		writeAll(new EPFields(), ep.fields);
		writeAll(new EPOperations(), ep.actions);
	}

	private static void writeAll(ANDARDB table, List<ANDARDBRecord> records) {
		for (ANDARDBRecord r : records) {
			Audit.setAuditFieldsForWrite(r);
			table.write(r);
		}
	}

	/**
	 * One component read from an import file: its header row, its EPFields and EPOperations
	 * rows, and what the user chose for it (import it, overwrite a component of the same name).
	 */
	public static class EPDataStructure {
		public List<ANDARDBRecord> fields = new ArrayList<ANDARDBRecord>();
		public List<ANDARDBRecord> actions = new ArrayList<ANDARDBRecord>();
		public boolean importEP = true;
		public boolean overwriteEP = true;
		private ANDARDBRecord header;
		private String originalName;
		private String styleOriginalName;

		/**
		 * Sets the header row; its names are kept as the names read from the file.
		 */
		public void setHeader(ANDARDBRecord header) {
			this.header = header;
			originalName = header.getString(componentName).trim();
			styleOriginalName = header.getString(styleName).trim();
		}

		public ANDARDBRecord getHeader() {
			return header;
		}

		public String getOriginalName() {
			return originalName;
		}

		public String getStyleOriginalName() {
			return styleOriginalName;
		}

		/**
		 * Names the component, its fields and its operations newName.
		 */
		public void rename(String newName) {
			header.setField(componentName, newName);
			for (ANDARDBRecord r : fields) {
				r.setField(EPFields.componentName, newName);
			}
			for (ANDARDBRecord r : actions) {
				r.setField(EPOperations.componentName, newName);
			}
		}

		public void renameStyle(String newName) {
			header.setField(styleName, newName);
		}

		/**
		 * Operations of the listed components that open oldName open newName instead.
		 */
		public void changeName(List<EPDataStructure> eps, String oldName, String newName) {
			for (EPDataStructure ep : eps) {
				for (ANDARDBRecord r : ep.actions) {
					if (r.getString(EPOperations.operationComponent).trim().equals(oldName)) {
						r.setField(EPOperations.operationComponent, newName);
					}
				}
			}
		}

		/**
		 * Back to the names read from the file (also in the operations of the listed components
		 * that open this one), to be imported, overwriting.
		 */
		public void reset(List<EPDataStructure> eps) {
			changeName(eps, header.getString(componentName).trim(), originalName);
			rename(originalName);
			renameStyle(styleOriginalName);
			importEP = true;
			overwriteEP = true;
		}
	}
}
