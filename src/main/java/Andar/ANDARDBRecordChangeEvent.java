package Andar;

import java.util.EventObject;

/**
 * Tells that a field of a record changed (field number >= 1), or, from ANDARDB, that the record
 * was written, updated or deleted (ANDARDB.RECORD_ADDED, RECORD_UPDATED, RECORD_DELETED).
 */
public class ANDARDBRecordChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private final ANDARDBRecord record;
	private final int fieldNumber;

	public ANDARDBRecordChangeEvent(ANDARDBRecord source, ANDARDBRecord record, int fieldNumber) {
		super(source);
		this.record = record;
		this.fieldNumber = fieldNumber;
	}

	public ANDARDBRecord getRecord() {
		return record;
	}

	public int getFieldNumber() {
		return fieldNumber;
	}
}
