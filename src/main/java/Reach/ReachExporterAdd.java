package Reach;

import Andar.AGrid;
import Andar.ANDARAddApp;
import Andar.ANDARDBRecord;
import Andar.ANDARFileFilter;
import Andar.ANDARMessages;
import Andar.ANDARSettings;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

/**
 * Asks for the file of an export, then runs it (doExport). Shown when it is created.
 */
public abstract class ReachExporterAdd extends ANDARAddApp {
	/** The export options, with the file name in field getExportFileNameField(). */
	protected ANDARDBRecord exportRec;
	protected AGrid grid;
	/** Name of what is exported; the file is named after it. */
	private final String name;

	public ReachExporterAdd(String title, String name) {
		super(title);
		this.name = name.trim();
		setAddButtonText("Export");
		showFrame();
	}

	protected abstract String getDefaultFileExtension();

	protected abstract String getImportName();

	protected abstract String getImportType();

	/**
	 * The export options record (built on the first call).
	 */
	protected abstract ANDARDBRecord getExportRec();

	protected abstract int getExportFileNameField();

	/**
	 * Exports to the file of r.
	 *
	 * @return false when the export failed (getXMLError tells why)
	 */
	protected abstract boolean doExport(ANDARDBRecord r);

	protected abstract String getXMLError();

	/**
	 * The file name, in the export folder, with a button to browse for it.
	 */
	@Override
	public JPanel getAddPanel() {
		getExportRec();
		final int fFile = getExportFileNameField();
		String folder = ANDARSettings.getUserPreference("ExcutivePlus.export.directory", System.getProperty("user.dir", "/"));
		exportRec.setField(fFile, new File(folder, name + "." + getDefaultFileExtension()).getPath());
		grid = new AGrid();
		grid.addField(exportRec, fFile);
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> {
			JFileChooser chooser = new JFileChooser();
			chooser.setSelectedFile(new File(exportRec.getFieldString(fFile).trim()));
			chooser.setFileFilter(new ANDARFileFilter(getDefaultFileExtension(), getImportName()));
			if (chooser.showSaveDialog(browse) == JFileChooser.APPROVE_OPTION) {
				exportRec.setField(fFile, chooser.getSelectedFile().getPath());
			}
		});
		grid.appendComp(browse);
		return grid.getPanel();
	}

	@Override
	public boolean performAdd() {
		if (doExport(exportRec)) {
			return true;
		}
		ANDARMessages.popupError(getXMLError(), getImportName());
		return false;
	}
}
