package Reach;

import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordSAXParser;
import Andar.ANDARFileFilter;
import Andar.ANDARMessages;
import Andar.ANDARSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Imports an XML file: asks for it, checks it, reads it into records and hands them to the
 * subclass.
 */
public abstract class ReachImporter {
	/** Set to stop an import that is being read. */
	protected boolean abortImport;
	/** Lock of abortImport and of the hand-over of what was read. */
	protected final Object sync = new Object();

	/**
	 * Reads the elements inside one element of an import file (as the SAX parser reports them)
	 * into a record.
	 */
	public interface XMLElementImporter {
		void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException;

		void endElement(String uri, String localName, String qName) throws SAXException;

		void characters(char[] ch, int start, int length) throws SAXException;

		ANDARDBRecord getRecord();
	}

	protected abstract String getImportName();

	protected abstract String getDefaultFileExtension();

	/**
	 * Whether data (the content of the file) may be imported.
	 */
	protected abstract boolean validateXML(String fileName, byte[] data, boolean showErrorMessages);

	/**
	 * Takes what was read.
	 */
	protected abstract void buildData(ANDARDBRecordSAXParser recordParser);

	/**
	 * Asks the user for a file and imports it.
	 */
	public void buildImportStructure() {
		JFileChooser chooser = new JFileChooser(ANDARSettings.getUserPreference("ExcutivePlus.export.directory",
				System.getProperty("user.dir", "/")));
		chooser.setFileFilter(new ANDARFileFilter(getDefaultFileExtension(), getImportName()));
		if (chooser.showOpenDialog(ANDARSettings.getFrameInFocus()) == JFileChooser.APPROVE_OPTION) {
			importXML(chooser.getSelectedFile().getPath());
		}
	}

	/**
	 * Reads the file, checks it with validateXML, parses it and hands the records to buildData; a
	 * file that cannot be read or is refused hands over nothing.
	 *
	 * @return false when the file cannot be read or is refused
	 */
	public boolean importXML(String fileName) {
		ANDARDBRecordSAXParser recordParser = new ANDARDBRecordSAXParser();
		boolean read = read(fileName, recordParser);
		if (read) {
			buildData(recordParser);
		}
		return read;
	}

	private boolean read(String fileName, ANDARDBRecordSAXParser recordParser) {
		byte[] data;
		try {
			data = Files.readAllBytes(Paths.get(fileName));
		}
		catch (IOException e) {
			ANDARMessages.popupError("File '" + fileName + "' cannot be read", "Import " + getImportName());
			return false;
		}
		if (!validateXML(fileName, data, true)) {
			return false;
		}
		try {
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			parserFactory.newSAXParser().parse(new ByteArrayInputStream(data), recordParser);
		}
		catch (ParserConfigurationException | SAXException | IOException e) {
			ANDARMessages.popupError("Invalid XML format", "Import " + getImportName());
			return false;
		}
		return true;
	}
}
