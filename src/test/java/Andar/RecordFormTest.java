/*
 * Builds a form from an ANDARDBRecordCreation of eight fields of different kinds and lays each one
 * out in an AGrid. The grid gives every field the editor component that the test then drives.
 * Values typed or picked in the editors are checked together through the record's toString. A
 * value set directly on the record, past the editors, is then expected to be reported by
 * fieldsValidation.
 */
package Andar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.FocusEvent;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A form built from an ANDARDBRecordCreation record in an AGrid: what is typed and picked in its
 * editors lands in the record, and fieldsValidation reports what the editors find wrong.
 */
class RecordFormTest {

	@BeforeAll
	static void useDatabase() {
		TestDB.use();
	}

	/** Types the text into the field's editor as the user does: focus in, text, focus out. */
	private static void type(ANDARDBRecord rec, int field, String text) {
		// The editor exists only after the grid has added the field, so this helper runs after the
		// loop that fills the grid.
		ANDARTextField editor = (ANDARTextField) rec.getField(field).getEditorComponent();
		editor.focusGained(new FocusEvent(editor, FocusEvent.FOCUS_GAINED));
		editor.setText(text);
		// The value is expected to reach the record on focus lost, so the text set between the two
		// events is what gets parsed.
		editor.focusLost(new FocusEvent(editor, FocusEvent.FOCUS_LOST));
	}

	@Test
	void typedAndPickedValuesLandInTheRecordAndABadDateIsReported() {
		ANDARDBRecordCreation rec = new ANDARDBRecordCreation();
		int name = rec.addStringField("name", "Name", "Name", 30);
		int count = rec.addIntegerField("count", "Count", "Count");
		int day = rec.addDateField("day", "Date", "Date");
		int flag = rec.addCheckBoxField("flag", "Flag", "Flag");
		int mode = rec.addComboBoxField(true, "mode", "Mode", "Mode", "SELECT 1, '3D mode' UNION SELECT 2, '2D mode'", null, true, 2, 1);
		int context = rec.addTableField("context", "Context", "Context", 521, "");
		int radio = rec.addRadioField("radio", "Radio", "Radio");
		int account = rec.addAccountField("account", "Account", "Account", 11);
		rec.initializeValues();
		AGrid grid = new AGrid(2);
		for (int i = 1; i <= rec.getNumberOfFields(); i++)
			grid.addField(rec, i);

		type(rec, name, "Jane Doe");
		type(rec, count, "42");
		type(rec, day, "2025/03/14");
		((AbstractButton) rec.getField(flag).getEditorComponent()).doClick();
		((JComboBox<?>) rec.getField(mode).getEditorComponent()).setSelectedIndex(1);
		((JComboBox<?>) rec.getField(context).getEditorComponent()).setSelectedItem("Window");
		((AbstractButton) ((JPanel) rec.getField(radio).getEditorComponent()).getComponent(1)).doClick();
		((JComboBox<?>) rec.getField(account).getEditorComponent()).setSelectedItem("2001");
		// Fields appear in order, with strings quoted and the count and account unquoted. The date
		// typed as 2025/03/14 is kept as 20250314. Index 1 of the mode combo is the query's second
		// row, whose key is 2.
		assertEquals("\"Jane Doe\",42,\"20250314\",\"1\",\"2\",\"Window\",\"0\",2001", rec.toString());
		assertEquals(0, rec.fieldsValidation(new ErrorList(), null, null).size());

		// Set on the record directly, so no editor checks it; month 13 makes it invalid for the
		// validation below.
		rec.setField(day, "20251345");
		ErrorList errors = rec.fieldsValidation(new ErrorList(), null, null);
		assertEquals(1, errors.size());
		assertEquals("'20251345' is not a valid date.", errors.getError(0).getMessage());
	}
}
