package Reach.ExecutivePlus;

import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARJobCancelled;

import Reach.EPComponents;
import Reach.EPFields;
import Reach.EPOperations;
import Reach.ReachExporter;
import Reach.StyleSheets;

import java.util.ArrayList;
import java.util.List;

/**
 * Export an configuration of Executive Plus in XML.
 */
public class EPExporter extends ReachExporter {

	protected ANDARDBRecord epComponentRec;
	protected String originalName;
	/** Executive Plus Export version */
	public final static String EP_EXPORT_VERSION = "1.0";
	/**
	 * Export options record built by getExportRecord and read through the static field indexes.
	 */
	ANDARDBRecord exportRec;

	/** File name for export */
	public static int fFileName;
	/** Include children in export */
	public static int fIncludeChildren;
	/** Include style sheets in export */
	public static int fIncludeStyle;

	/**
	 * Get the DB Record definition, a list of fields and their values, for the
	 * components that is prompted for, before exporting.
	 * <p>
	 * <em>Note: this is a static method</em>
	 * <p>
	 *
	 * @return DB Record definition for the record to use for the add.
	 */
	static public ANDARDBRecord getExportRecord() {
		// Each call rebuilds the options record and reassigns the static field indexes. It must
		// run before any EPExporter is constructed, because the constructor reads fFileName.
		final ANDARDBRecordCreation newRec = new ANDARDBRecordCreation();

		// Name of file to be exported
		fFileName = newRec.addStringField("filePath", "File", "Full name of file to create or overwrite", 256);

		// Include children in export
		fIncludeChildren = newRec.addCheckBoxField("includeChildren", "Include children", "Include child apps of the selected Executive Plus app");
		// Include Style Sheets in export
		fIncludeStyle = newRec.addCheckBoxField("includeStyle", "Include style sheets", "Include style sheets used by the exported apps");

		newRec.initializeValues();
		return newRec;
	}

	@Override
	protected String getTopElement() {
		return "ExecutivePlusTree";
	}

	@Override
	protected String getImportName() {
		return "Executive Plus App";
	}

	@Override
	protected String getImportType() {
		return "ExecutivePlus";
	}

	/**
	 * Constructor.
	 *
	 * @param r
	 *            Record from EPComponenets
	 * @param name
	 *            Original name of component before update
	 * @param e
	 *            Record with export parameters.
	 */
	public EPExporter(final ANDARDBRecord r, final String name, final ANDARDBRecord e) {
		super(e.getString(fFileName));
		epComponentRec = r;
		originalName = name;
		this.exportRec = e;
	}

	/**
	 * Double single quotes so the value can be embedded in an SQL string literal.
	 */
	private static String sqlQuote(final String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Build the XML for the Executive Plus configuration.
	 *
	 * @return XML text of the export.
	 */
	@Override
	public String getXML() {
		final StringBuilder xml = new StringBuilder();

		xml.append("<?xml version=\"1.0\"?>");
		xml.append("\n<ExecutivePlusTree");
		// Offset just after the element name and before the version attribute; insertMD5 works
		// from this position.
		final int insertPoint = xml.length();
		xml.append(" version=\"" + EP_EXPORT_VERSION + "\">");

		// Components are gathered depth-first, each parent before its children.
		final List<ANDARDBRecord> epComponents = new ArrayList<ANDARDBRecord>();
		final List<String> styleSheets = new ArrayList<String>();
		getComponentsToExport(epComponents, styleSheets, epComponentRec, originalName);

		final List<String> epCompExported = new ArrayList<String>();
		for (final ANDARDBRecord e : epComponents) {
			final String name = e.getString(EPComponents.componentName);
			// A component reached through several parents is exported only once, matched by name.
			if (!epCompExported.contains(name)) {
				epCompExported.add(name);
				exportComponent(xml, e, name, styleSheets);
			}
		}

		// Style sheets follow all components, each name once.
		final StyleSheets s = new StyleSheets();
		for (final String name : styleSheets) {
			s.exportXML(xml, name);
		}

		xml.append("\n</ExecutivePlusTree>");
		if (addMD5) {
			insertMD5(xml, insertPoint);
		}
		return xml.toString();
	}

	/**
	 * Get all the components that are to be exported.
	 *
	 * @param epComponents
	 *            List of Executive Plus Components records to be exported
	 * @param styleSheets
	 *            List of Style Sheet names to be exported
	 * @param r
	 *            Executive Plus record
	 * @param name
	 *            Original name of component before update.
	 * @return <code>true</code> if unique application found to be exported
	 */
	private boolean getComponentsToExport(final List<ANDARDBRecord> epComponents, final List<String> styleSheets, final ANDARDBRecord r, final String name) {
		boolean rc = true;
		if (epComponents == null) {
			return false;
		}
		// A component gathered already (operations that open each other) is not gathered again.
		for (final ANDARDBRecord e : epComponents) {
			if (e.getString(EPComponents.componentName).equals(r.getString(EPComponents.componentName))) {
				return rc;
			}
		}

		final EPComponents components = new EPComponents();

		// Stores the name under which exportComponent later queries this component's fields and
		// actions.
		r.putProperty("originalName", name);
		epComponents.add(r);

		if (exportRec.getBool(fIncludeStyle)) {
			final String style = r.getString(EPComponents.styleName);
			// Empty style names and names already listed are skipped.
			if (!style.isEmpty() && !styleSheets.contains(style)) {
				styleSheets.add(style);
			}
		}

		if (exportRec.getBool(fIncludeChildren)) {
			final String componentName = r.getString(EPComponents.componentName);
			// Children are components named as operationComponent by this component's operations
			// with an empty actionType. Operations that point back at the component itself are
			// excluded.
			components.executeSQLQuery("SELECT c.* FROM " + schema + "EPOperations o" + " JOIN " + schema + "EPComponents c" + " \ton o.operationComponent = c.componentName"
					+ " WHERE o.componentName = '" + sqlQuote(name) + "'" + " AND o.operationComponent <> '" + sqlQuote(name) + "'" + "  AND o.actionType = ''");

			ANDARDBRecord child = components.read();
			// Recursion stops once a child returns false.
			while (rc && child != null) {
				rc = getComponentsToExport(epComponents, styleSheets, child, child.getString(EPComponents.componentName));
				child = components.read();
			}
		}

		return rc;
	}

	/**
	 * Export a Executive Plus configurations.
	 *
	 * @param xml
	 *            String Builder to export the Executive Plus configurations into.
	 * @param epComponentRec
	 *            Record for component being exported
	 * @param originalName
	 *            Name written into the exported fields and actions
	 * @param styleSheets
	 *            List of Style sheet names to be exported.
	 */
	private void exportComponent(final StringBuilder xml, final ANDARDBRecord epComponentRec, final String originalName, final List<String> styleSheets) throws ANDARJobCancelled {

		xml.append("\n<ExecutivePlus>");

		String label;
		final String name = epComponentRec.getString(EPComponents.componentName);

		xml.append("\n<header>");
		epComponentRec.exportXML(xml, true);
		xml.append("\n</header>");

		final EPFields epFields = new EPFields();
		// Rows are looked up under the stored "originalName" property, or the record's own name if
		// that is absent. Each row's componentName is then set to the originalName argument.
		epFields.executeSQLQuery("SELECT * FROM " + schema + "epFields WHERE componentName = '" + sqlQuote(String.valueOf(epComponentRec.getProperty("originalName", name))) + "'");
		ANDARDBRecord epFieldRec = epFields.read();
		// The fields element is written only when at least one row exists; actions follow the same
		// rule.
		if (epFieldRec != null) {
			label = "fields";
			xml.append("\n<" + label + ">");
			while (epFieldRec != null) {
				epFieldRec.setField(EPFields.componentName, originalName);
				epFieldRec.exportXML(xml, true);
				epFieldRec = epFields.read();
			}
			xml.append("\n</" + label + ">");
		}

		final EPOperations epOptions = new EPOperations();
		epOptions.executeSQLQuery("SELECT * FROM " + schema + "epOperations WHERE componentName = '" + sqlQuote(String.valueOf(epComponentRec.getProperty("originalName", name))) + "'");
		ANDARDBRecord epOptionsRec = epOptions.read();
		if (epOptionsRec != null) {
			label = "actions";
			xml.append("\n<" + label + ">");
			while (epOptionsRec != null) {
				epOptionsRec.setField(EPOperations.componentName, originalName);
				epOptionsRec.exportXML(xml, true);
				epOptionsRec = epOptions.read();
			}
			xml.append("\n</" + label + ">");
		}

		xml.append("\n</ExecutivePlus>");
	}
}
