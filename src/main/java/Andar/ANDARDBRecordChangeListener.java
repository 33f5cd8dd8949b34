package Andar;

import java.util.EventListener;

/**
 * Told of the changes of a record (ANDARDBRecord.addDBRecordChangeListener) or of a table
 * (ANDARDB.addDBRecordChangeListener).
 */
public interface ANDARDBRecordChangeListener extends EventListener {
	void recordChanged(ANDARDBRecordChangeEvent event);
}
