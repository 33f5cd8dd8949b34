package Andar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each family of formatters in a form field (typed keys in; text typed, text shown and record value
 * out) and as a value shown in a list (formatForDisplay with the record, as ANDARSFL calls it).
 */
class FormattersTest {

	@BeforeAll
	static void useDatabase() {
		TestDB.use();
	}

	/** A form field that has the focus between focusGained and focusLost, as on a shown form. */
	private static class FormField extends ANDARTextField {
		private static final long serialVersionUID = 1L;
		boolean focused;

		@Override
		public boolean isFocusOwner() {
			return focused;
		}
	}

	/** A record of one field, formatted by formatter, holding value. */
	private static ANDARDBRecord record(ANDARFormatter formatter, int type, int width, Object value) {
		ANDARDBRecord record = new ANDARDBRecord();
		ANDARDBField field = new ANDARDBField("value", type, true, width);
		field.setFormatter(formatter);
		record.addField(field);
		record.setField(1, value);
		return record;
	}

	/**
	 * Shows field 1 of the record in a form field, gives it the focus, types the keys (a backspace
	 * as '\b') over all its text or after it, and takes the focus away.
	 * @return the text shown before, the text typed, the text shown after
	 */
	private static String[] type(ANDARDBRecord record, String keys, boolean overAll) throws Exception {
		return paste(record, overAll, keys.split(""));
	}

	/** As type, with each of the pastes put in at once (a backspace as "\b"). */
	private static String[] paste(ANDARDBRecord record, boolean overAll, String... pastes) throws Exception {
		FormField field = new FormField();
		String[] texts = new String[3];
		SwingUtilities.invokeAndWait(() -> {
			field.setRecordLink(record, 1);
			texts[0] = field.getText();
			field.focused = true;
			field.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
			if (overAll)
				field.selectAll();
			else
				field.setCaretPosition(field.getDocument().getLength());
			for (String text : pastes) {
				if (text.equals("\b"))
					field.getActionMap().get(DefaultEditorKit.deletePrevCharAction).actionPerformed(new ActionEvent(field, 0, ""));
				else
					field.replaceSelection(text);
			}
			texts[1] = field.getText();
			field.focused = false;
			field.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
			texts[2] = field.getText();
		});
		return texts;
	}

	private static String listValue(ANDARFormatter formatter, int type, int width, Object value) {
		return formatter.formatForDisplay(null, record(formatter, type, width, value), 1);
	}

	@Test
	void datesAndTimes() throws Exception {
		// A completed 02/29 of a year that is not a leap year becomes 02/28 in place of the text.
		ANDARDBRecord date = record(new ANDARDateFormatter(150, "MMDDYYYY"), Types.CHAR, 8, "");
		assertArrayEquals(new String[] { "", "02/28/2025", "02/28/2025" }, type(date, "02292025", true));
		assertEquals("20250228", date.getString(1));

		// A stored 93000 is 9:30:00 AM; a time typed as digits gets its separators and AM/PM.
		ANDARDBRecord time = record(new ANDARTimeFormatter(), Types.CHAR, 6, "93000");
		assertArrayEquals(new String[] { "09:30:00 AM", "02:30:00 PM", "02:30:00 PM" }, type(time, "143000", true));
		assertEquals("143000", time.getString(1));
		assertEquals("1:", paste(record(new ANDARTimeFormatter(), Types.CHAR, 6, ""), true, "1:")[1]);
		assertEquals("", paste(record(new ANDARTimeFormatter(), Types.CHAR, 6, ""), true, "1:30:00", "0")[2]);

		ANDARDBRecord hhmm = record(new ANDARhhmmFormatter(), Types.CHAR, 4, "0930");
		assertArrayEquals(new String[] { "09:30 AM", "02:15 PM", "02:15 PM" }, type(hhmm, "1415", true));
		assertEquals("1415", hhmm.getString(1));

		ANDARDBRecord duration = record(new ANDARDurationFormatter(), Types.INTEGER, 12, 1563);
		assertArrayEquals(new String[] { "1d 02h 03m", "2d 3h 5", "2d 03h 05m" }, type(duration, "2d 3h 5", true));
		assertEquals(3065, duration.getFieldInt(1));
		assertEquals("1d 02h 05m", type(duration, "1D 2H 5M", true)[2]);
		assertEquals(1565, duration.getFieldInt(1));
		assertEquals("1h 30m", type(duration, "1h30m", true)[2]);
		assertEquals(90, duration.getFieldInt(1));

		// The long format's month names make the edit text longer than ten characters.
		ANDARDBRecord longDate = record(new ANDARDateFormatter(10, ANDARDateFormatter.LONG_DATE_FORMAT), Types.CHAR, 8, "20240105");
		assertArrayEquals(new String[] { "January 5, 2024", "February 15, 2024", "February 15, 2024" }, type(longDate, "February 15, 2024", true));
		assertEquals("20240215", longDate.getString(1));

		// A Date.Format preference the formatter does not know gives the default year/month/day.
		ANDARSettings.setProperty("system.Date.Format", "DDMMYYYY");
		try {
			assertEquals("2025/03/14", listValue(new ANDARDateFormatter(), Types.CHAR, 8, "20250314"));
		}
		finally {
			ANDARSettings.setProperty("system.Date.Format", ANDARDateFormatter.DEFAULT_DATE_FORMAT);
		}

		// Month/year is shown MM/YY whichever way it is stored.
		for (String stored : List.of("0725", "072025", "202507", "07/2025", "2025/07"))
			assertEquals("07/25", listValue(new ANDARMMYYFormatter(), Types.CHAR, 7, stored));
		assertEquals("12/25", listValue(new ANDARmmddFormatter(), Types.CHAR, 4, "1225"));
		ANDARDBRecord leapDay = record(new ANDARmmddFormatter(), Types.CHAR, 4, "");
		assertEquals("02/29", paste(leapDay, true, "02/29")[2]);
		assertEquals("0229", leapDay.getString(1));
	}

	@Test
	void numbersMoneyAndPercent() throws Exception {
		ANDARDBRecord amount = record(new ANDARDollarAmountFormatter(), Types.DECIMAL, 12, new BigDecimal("12.5"));
		assertArrayEquals(new String[] { "$12.50", "1234.56", "$1,234.56" }, type(amount, "1234.56", true));
		assertEquals(new BigDecimal("1234.56"), amount.getFieldBigDecimal(1));
		// Without the dollar sign, a negative amount keeps its minus on the side asked for.
		assertEquals("-1,234", listValue(new ANDARDollarAmountFormatter(12, false, true, true, false), Types.DECIMAL, 12, new BigDecimal("-1234")));
		assertEquals("1234-", listValue(new ANDARDollarAmountFormatter(12, false, false, true, true), Types.DECIMAL, 12, new BigDecimal("-1234")));

		// Edited as the plain percent number, stored as the fraction.
		ANDARDBRecord percent = record(new ANDARPercentFormatter(), Types.DECIMAL, 8, new BigDecimal("0.125"));
		assertArrayEquals(new String[] { "12.5%", "129", "129.0%" }, type(percent, "\b\b9", false));
		assertEquals(new BigDecimal("1.290"), percent.getFieldBigDecimal(1));

		ANDARDBRecord number = record(new ANDARIntegerFormatter(), Types.INTEGER, 9, 0);
		assertArrayEquals(new String[] { "0", "-42", "-42" }, type(number, "-4x2", true));
		assertEquals(-42, number.getFieldInt(1));
		assertEquals("-00042", listValue(new ANDARWholeNumberFormatter(6, 5, "0", true), Types.INTEGER, 6, -42));

		assertEquals("1,234.57", listValue(new ANDARRealNumberFormatter(), Types.DECIMAL, 12, new BigDecimal("1234.567")));
		assertEquals("###", listValue(new OverflowFormatter(6, "###", new ANDARDollarAmountFormatter()), Types.DECIMAL, 12, new BigDecimal("12345.5")));
	}

	@Test
	void masks() throws Exception {
		// An unfinished number leaves the stored one as it was.
		ANDARDBRecord longPhone = record(new ANDARLongPhoneNumberFormatter(), Types.BIGINT, 11, 5551234L);
		assertArrayEquals(new String[] { "555-1234", "555-123-48", "555-1234" }, type(longPhone, "8", false));
		assertEquals(5551234L, longPhone.getFieldObject(1));
		assertArrayEquals(new String[] { "555-1234", "1-801-555-1234", "1 (801) 555-1234" }, type(longPhone, "18015551234", true));
		assertEquals(18015551234L, longPhone.getFieldObject(1));

		ANDARDBRecord phone = record(new ANDARPhoneNumberFormatter(), Types.BIGINT, 11, 0L);
		assertArrayEquals(new String[] { "", "555-1234", "555-1234" }, type(phone, "5551234", true));
		// Eight digits without the dash, as (801)555-12 leaves once its punctuation is deleted, are
		// not a number to store.
		ANDARDBRecord tenDigits = record(new ANDARPhoneNumberFormatter(), Types.BIGINT, 11, 8015551234L);
		tenDigits.getField(1).getFormatter().parseToDB(null, tenDigits, 1, "80155512");
		assertEquals(8015551234L, tenDigits.getFieldObject(1));

		ANDARDBRecord zip = record(new ANDARZipPostalCodeFormatter(), Types.CHAR, 10, "");
		zip.addField(new ANDARDBField("CountryCode", Types.CHAR, true, 3));
		zip.setField(2, "USA");
		assertEquals("84101-1234", type(zip, "841011234", true)[2]);
		assertEquals("12345", paste(zip, true, "12345", "67890")[2]);

		ANDARDBRecord taxonomy = record(new ANDARTaxonomyFormatter(), Types.CHAR, 13, "");
		assertEquals("AB-123.456-78", type(taxonomy, "ab12345678901", true)[2]);
		assertEquals("AB-123.456-78", taxonomy.getString(1));

		assertEquals("AB1C2", type(record(new ANDARLetterDigitFormatter(), Types.CHAR, 6, ""), "ab1-c2", true)[2]);
	}

	@Test
	void text() throws Exception {
		assertEquals("HELLO", type(record(new ANDARUpperCaseFormatter(), Types.CHAR, 10, ""), "hello", true)[2]);

		// The adapter's formatters are edited from the stored value and store what is typed.
		ANDARDBRecord wrapped = record(new ANDARWrapFormatter("[", "]"), Types.CHAR, 10, "");
		assertArrayEquals(new String[] { "[]", "abc", "[abc]" }, type(wrapped, "abc", false));
		assertEquals("abc", wrapped.getString(1));
		ANDARDBRecord replaced = record(new ANDARReplaceFormatter(new CSVDecoder("?,Y,Yes,N,No")), Types.CHAR, 1, "Y");
		assertArrayEquals(new String[] { "Yes", "N", "No" }, type(replaced, "\bN", false));
		assertEquals("N", replaced.getString(1));

		ANDARDBRecord kept = record(new ANDARNoOperationFormatter(), Types.CHAR, 10, "kept");
		assertArrayEquals(new String[] { "kept", "kept", "kept" }, type(kept, "xy", true));
		assertEquals("42", new ANDARNoOperationFormatter().formatForDisplay(42.0));

		// A field without a formatter tells the record's listeners once when it is cleared, and adds
		// nothing of its own when it shows a value the program cleared.
		ANDARDBRecord plain = record(null, Types.VARCHAR, 5, "abcde");
		List<Integer> changes = new ArrayList<>();
		plain.addDBRecordChangeListener(e -> changes.add(e.getFieldNumber()));
		assertEquals("", paste(plain, true, "")[2]);
		assertEquals(List.of(1), changes);
		plain.setField(1, "abc");
		plain.initializeValues(ANDARDBRecord.DEFAULT);
		assertEquals(List.of(1, 1, 1), changes);
	}

	@Test
	void cardAndAchNumbersShownMaskedOnlyToUsersWithTheRight() throws Exception {
		new ANDARDB().executeSQL("INSERT INTO " + ANDARSettings.getSchema("SSAuthority")
				+ " (category, categoryKey1, categoryKey2, categoryKey3, profileName, authorityByte) VALUES (?, ?, ?, ?, ?, ?)",
				"Special", "Credit Card", " ", " ", "CARDUSER", 1);
		String user = ANDARSettings.getUserName();
		ANDARSettings.setProperty("ANDAR.user.name", "CARDUSER");
		ANDARCCFormatter card = new ANDARCCFormatter(new CSVDecoder("true"));
		ANDARACHFormatter ach = new ANDARACHFormatter(new CSVDecoder("true"));
		ANDARSettings.setProperty("ANDAR.user.name", user);

		// Stored encrypted, shown decrypted and masked; a number typed is stored as typed.
		ANDARDBRecord stored = record(card, Types.VARCHAR, 100, ANDAREncription.encryptToHex("4111111111111111") + "~>");
		assertArrayEquals(new String[] { "************1111", "4222333344445555", "************5555" }, type(stored, "4222333344445555", true));
		assertEquals("4222333344445555", stored.getString(1));
		assertEquals("**NATV**", listValue(ach, Types.VARCHAR, 100, "123456789"));
		// A stored value that does not decrypt is shown as it is kept.
		assertEquals("not hex~>", listValue(card, Types.VARCHAR, 100, "not hex~>"));
	}

	@Test
	void tableMasterLookups() throws Exception {
		// Shown as the entry's abbreviation; typing does not change the entry.
		ANDARDBRecord flag = record(new ANDARTMAbbrevFormatter(), Types.CHAR, 10, "Y");
		assertArrayEquals(new String[] { "Yes", "Yes", "Yes" }, type(flag, "N", true));
		assertEquals("Y", flag.getString(1));

		assertEquals("Corporations", listValue(new ANDARTMDescriptionFormatter(3), Types.CHAR, 50, "Corporate"));
		assertEquals("No", listValue(new ANDARTableFormatter(7944), Types.CHAR, 1, "N"));
	}

	@Test
	void savedFormatterIsRebuiltFromItsStoreString() {
		ANDARFormatter saved = new OverflowFormatter(10, "###", new ANDARDollarAmountFormatter(12, false, true, true));
		ANDARFormatter rebuilt = ANDARFormatter.formatterFactory(saved.getStoreString());
		assertInstanceOf(OverflowFormatter.class, rebuilt);
		assertEquals(saved.getStoreString(), rebuilt.getStoreString());
		assertEquals("1,235", rebuilt.formatForDisplay(new BigDecimal("1234.6")));
		assertEquals("###", rebuilt.formatForDisplay(new BigDecimal("123456789")));
		ANDARFormatter named = ANDARFormatter.formatterFactory("Andar.OverflowFormatter$8,+++++,Andar.ANDARDollarAmountFormatter");
		assertEquals("+++++", named.formatForDisplay(new BigDecimal("123456.5")));

		// A name of table 523 stands for its class and constructor arguments.
		assertEquals("Yes", ANDARFormatter.formatterFactory("TableM Abbrev").formatForDisplay("Y"));
		ANDARDB db = new ANDARDB();
		db.executeSQLQuery("SELECT tableEntry FROM TableMaster WHERE tableNumber = 523 AND data <> ''");
		for (ANDARDBRecord entry = db.read(); entry != null; entry = db.read())
			assertNotNull(ANDARFormatter.formatterFactory(entry.getString(1).trim()), entry.getString(1));
		db.free();
	}

	@Test
	void moneyAndNumberCellsAreRightAligned() {
		ANDARDBRecord row = record(new ANDARDollarAmountFormatter(), Types.DECIMAL, 12, new BigDecimal("5"));
		row.addField(new ANDARDBField("name", Types.CHAR, true, 10));
		row.setField(2, "Ann");
		ANDARSFL list = new ANDARSFL();
		list.setFormatRecord(row);
		list.addSubfileLoader(new ANDARSFLLoader() {
			boolean read;

			public void reset() {
				read = false;
			}

			public ANDARDBRecord read() {
				if (read)
					return null;
				read = true;
				return row;
			}
		});
		list.loadSubfile();
		JLabel amount = (JLabel)list.prepareRenderer(list.getCellRenderer(0, 0), 0, 0);
		assertEquals("$5.00", amount.getText());
		assertEquals(SwingConstants.RIGHT, amount.getHorizontalAlignment());
		assertEquals(SwingConstants.LEADING, ((JLabel)list.prepareRenderer(list.getCellRenderer(0, 1), 0, 1)).getHorizontalAlignment());
	}
}
