/*
 * Runs the export dialog for one Executive Plus component, giving the shared exporter base its
 * file extension, names and prompt record. Two checkbox rows, for child apps and style sheets, are
 * added under the base panel, and doExport hands the chosen options to an EPExporter.
 */
package Reach.ExecutivePlus;

import Andar.ANDARDBRecord;

import Reach.EPComponents;
import Reach.ReachExporterAdd;

import javax.swing.JPanel;

/**
 * Export an Executive Plus configurations to an XML file.
 */
public class EPExporterAdd extends ReachExporterAdd {
	ANDARDBRecord epComponentRec;
	EPExporter epExporter;

	@Override
	protected String getDefaultFileExtension() {
		return "xep";
	}

	@Override
	protected String getImportName() {
		return "Export Executive Plus app";
	}

	@Override
	protected String getImportType() {
		return "ExecutivePlus";
	}

	/**
	 * Constructor - used to add to a panel.
	 *
	 * @param epComponentRec
	 *            Parameter for export.
	 */

	public EPExporterAdd(final ANDARDBRecord epComponentRec) {
		super("Export Executive Plus App", epComponentRec.getString(EPComponents.componentName));
		this.epComponentRec = epComponentRec;
	}

	@Override
	protected ANDARDBRecord getExportRec() {
		// Built once; EPExporter.getExportRecord also sets the static field numbers used by
		// getExportFileNameField and getAddPanel.
		if (exportRec == null) {
			exportRec = EPExporter.getExportRecord();
		}
		return exportRec;
	}

	@Override
	protected int getExportFileNameField() {
		return EPExporter.fFileName;
	}

	@Override
	public JPanel getAddPanel() {
		// The null check keeps the two checkbox rows from being added a second time on later
		// calls.
		if (grid == null) {
			super.getAddPanel();
			grid.nextRow();
			grid.addField(exportRec, EPExporter.fIncludeChildren);
			grid.nextRow();
			grid.addField(exportRec, EPExporter.fIncludeStyle);
		}

		return grid.getPanel();
	}

	@Override
	protected boolean doExport(final ANDARDBRecord r) {
		// The component's current name is passed as the original name, so its fields and actions
		// are read under that name.
		epExporter = new EPExporter(epComponentRec, epComponentRec.getString(EPComponents.componentName), r);
		return epExporter.export();
	}

	@Override
	protected String getXMLError() {
		// Before the first export there is no exporter, so no error is reported.
		if (epExporter == null) {
			return null;
		}
		return epExporter.exportXMLError;
	}

}
