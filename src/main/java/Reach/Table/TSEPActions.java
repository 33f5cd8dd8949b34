package Reach.Table;

import Andar.ALog;
import Andar.ANDARDBField;
import Andar.ANDARDBRecord;
import Andar.ANDARDBRecordCreation;
import Andar.ANDARSettings;
import Andar.AndarComboBox;
import Andar.AndarUtilities;
import Andar.CSVDecoder;

import Reach.AttachmentParameters;
import Reach.CommunicationsMaintenance;
import Reach.EMails;
import Reach.EPOperations;
import Reach.TableMaster;

import java.util.List;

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
	 * One field per heading of the decoded data, each to be given a column name: picked in its
	 * combo box (which the form fills with the component's columns) or typed.
	 */
	public ANDARDBRecord getActionFieldsRecord() {
		ANDARDBRecordCreation fields = new ANDARDBRecordCreation();
		int n = 0;
		for (String heading : CSVDecoder.asList(record.getString(fFieldHeadings))) {
			n++;
			ANDARDBField field = ANDARDBField.createField("field" + n, heading, heading, 128);
			AndarComboBox box = new AndarComboBox();
			box.setEditable(true);
			field.setEditorComponent(box);
			fields.addField(field);
		}
		return fields;
	}

	/**
	 * Runs the action of the 526 entry actionType for the operation's field value taken from
	 * dataRecord (the column named first in the operation's fieldName): EMail composes an e-mail to
	 * it, EMailPecked to the chosen address of the account it holds, OpenComm opens that account's
	 * communications. Nothing happens without a value.
	 */
	public static void executeAction(ANDARDBRecord actionType, ANDARDBRecord operation, ANDARDBRecord dataRecord) {
		List<String> columns = CSVDecoder.asList(operation.getString(EPOperations.fieldName));
		String value = columns.isEmpty() || dataRecord == null ? null : dataRecord.getField(columns.get(0));
		if (value == null || value.isEmpty()) {
			return;
		}
		int account = AndarUtilities.isNumeric(value) ? Integer.parseInt(value) : 0;
		switch (actionType.getString(TableMaster.tableEntry)) {
		case "EMailPecked":
			value = account == 0 ? null : EMails.getEmailPecked(account);
			// fall through: compose to the account's address
		case "EMail":
			if (value != null && AndarUtilities.isValidEmailAddress(value)) {
				ANDARSettings.composeEmail(value);
			}
			break;
		case "OpenComm":
			if (account != 0) {
				AttachmentParameters params = new AttachmentParameters(account);
				if ("I".equals(params.accountType)) {
					new CommunicationsMaintenance(params, 0, null, account, params.fullName, true);
				}
				else {
					new CommunicationsMaintenance(params, account, params.fullName, 0, null, true);
				}
			}
			break;
		default:
			ALog.err("TSEPActions: no action " + actionType.getString(TableMaster.tableEntry));
		}
	}
}
