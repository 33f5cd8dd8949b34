package Reach;

import Andar.ANDARSettings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Writes an export file: the XML a subclass builds, in UTF-8.
 */
public abstract class ReachExporter {
	/** Whether getXML inserts the MD5 checksum of the document. */
	protected boolean addMD5 = true;
	/** Why the last export failed; null when it did not. */
	public String exportXMLError;
	/** The schema prefix of the table names in the export's SQL. */
	protected String schema = ANDARSettings.getSchema();
	private final String fileName;

	public ReachExporter(String fileName) {
		this.fileName = fileName;
	}

	protected abstract String getTopElement();

	protected abstract String getImportName();

	protected abstract String getImportType();

	public abstract String getXML();

	/**
	 * Writes getXML() to the file.
	 *
	 * @return false when the file cannot be written (exportXMLError tells why)
	 */
	public boolean export() {
		exportXMLError = null;
		try {
			Files.write(Paths.get(fileName), getXML().getBytes(StandardCharsets.UTF_8));
			return true;
		}
		catch (IOException e) {
			exportXMLError = "File '" + fileName + "' cannot be written: " + e.getMessage();
			return false;
		}
	}

	/**
	 * Inserts the attribute md5="..." (the hex MD5 of the document as it is) at pos.
	 */
	public void insertMD5(StringBuilder xml, int pos) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(xml.toString().getBytes(StandardCharsets.UTF_8));
			xml.insert(pos, " md5=\"" + HexFormat.of().formatHex(digest) + "\"");
		}
		catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
