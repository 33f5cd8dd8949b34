package Andar;

import Reach.ReachImporter;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Types;
import java.util.Base64;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a record element of an import file, as ANDARDBRecord.exportXML writes it, into a record:
 * the element's attribute table names the table, each field element inside holds one value as
 * ANDARDBField.exportXML writes it.
 */
public class XMLANDARDBRecordImporter extends DefaultHandler implements ReachImporter.XMLElementImporter {
	private final ANDARDBRecord record;
	/** Number of the field whose element is being read; 0 outside of one. */
	private int field;
	private final StringBuilder text = new StringBuilder();

	/**
	 * @param attributes the attributes of the record element
	 * @param rec the record to fill; when null, a new record of the table with the values that
	 *            ANDARDBRecord.exportXML leaves out: the trimmed text of a text field's default
	 */
	public XMLANDARDBRecordImporter(Attributes attributes, ANDARDBRecord rec) {
		if (rec == null) {
			rec = new ANDARDBRecord(new ANDARDB(attributes.getValue("table")));
			rec.initializeValues();
			for (int i = 1; i <= rec.getNumberOfFields(); i++) {
				if (rec.getFieldObject(i) instanceof String) {
					rec.setField(i, rec.getString(i));
				}
			}
		}
		record = rec;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("field".equals(qName)) {
			field = record.findField(attributes.getValue("name"));
			text.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("field".equals(qName) && field > 0) {
			String value = URLDecoder.decode(text.toString(), StandardCharsets.UTF_8);
			if (record.getField(field).getDataType() == Types.LONGVARBINARY) {
				record.setField(field, Base64.getDecoder().decode(value));
			}
			else {
				record.setFieldFromString(field, value, false);
			}
		}
		field = 0;
	}

	@Override
	public ANDARDBRecord getRecord() {
		return record;
	}
}
