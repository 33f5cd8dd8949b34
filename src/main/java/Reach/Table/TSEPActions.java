package Reach.Table;

import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordCreation;
import Andar.CSVDecoder;

import Reach.TableMaster;

/**
 * The data of a TableMaster 526 entry (an Executive Plus action type): the icon name, '@' (or
 * '#'), then the headings of the action's fields as CSV, e.g. "Mail16@E-mail address". The entry
 * names the action that executeAction runs. An operation keeps the value of each field (a
 * column name of the data record) as CSV in EPOperations.fieldName. With the '@' or '#' first,
 * the entry is a deprecated EPAction whose class is named in field TableMaster.lastField + 1.
 */
public class TSEPActions {
	private static final int fIcon = 1;
	private static final int fFieldHeadings = 2;
	private final ANDARDBRecordCreation record = new ANDARDBRecordCreation();

	public TSEPActions() {
		record.addStringField("icon", "Icon", "Name of the action's icon", 256);
		record.addStringField("fieldHeadings", "Fields", "Headings of the action's fields, as CSV", 1000);
	}

	/**
	 * The record of the decoded data: icon name, field headings.
	 */
	public ANDARDBRecord getRecord() {
		return record;
	}

	/**
	 * Decodes the data of the 526 entry tmRecord into rec.
	 */
	public void initializeValues(ANDARDBRecord tmRecord, ANDARDBRecord rec) {
		String data = tmRecord.getString(TableMaster.data).trim();
		int at = data.indexOf('@');
		if (at < 0) {
			at = data.indexOf('#');
		}
		rec.setField(fIcon, data.substring(0, at));
		rec.setField(fFieldHeadings, data.substring(at + 1));
	}

	/**
	 * One field per heading of the decoded data, each to be given a column name.
	 */
	public ANDARDBRecord getActionFieldsRecord() {
		ANDARDBRecordCreation fields = new ANDARDBRecordCreation();
		int n = 0;
		for (String heading : CSVDecoder.asList(record.getString(fFieldHeadings))) {
			n++;
			fields.addStringField("field" + n, heading, heading, 128);
		}
		return fields;
	}

	/**
	 * Runs the action of the 526 entry actionType for the operation's field values taken from
	 * dataRecord.
	 */
	public static void executeAction(ANDARDBRecord actionType, ANDARDBRecord operation, ANDARDBRecord dataRecord) {
		throw new UnsupportedOperationException("not written yet");
	}
}
