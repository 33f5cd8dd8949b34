/*
 * Checks ErrorList against the shared in-memory database, where addMessages seeds one message per
 * level once for the class. Errors are added by code and get their text and level from those rows.
 * codes() reduces a list to its error codes in order, which is what most assertions compare.
 * oneOfEach builds a new list on each call because the remove methods change a list in place.
 */
package Andar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Reach.ErrorStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The error list: errors kept once each, filtered by level, their severity, and stored in
 * ErrorStore and read back.
 */
class ErrorListTest {

	@BeforeAll
	static void addMessages() {
		TestDB.use();
		// Each argument given to add fills its &n marker in turn: 'Row &1 has no &2.' with {"7",
		// "name"} becomes "Row 7 has no name.". The type column is the level that getSeverity
		// reports.
		new ANDARDB().executeSQL("INSERT INTO ErrorMessages (errorCode, type, message) VALUES "
				+ "('Msg.Info', 10, 'Saved &1 rows.'), ('Msg.Warn', 20, 'Row &1 has no &2.'), ('Msg.Ask', 30, 'Replace &1?'), "
				+ "('Msg.Err', 40, 'Account &1 does not exist.'), ('Msg.Fatal', 50, 'Lost &1.')");
	}

	private static List<String> codes(ErrorList list) {
		List<String> codes = new ArrayList<>();
		// The list is iterated as Object, so each element is cast to read its code.
		for (Object rec : list)
			codes.add(((ANDARDBRecord) rec).getString(ErrorStore.errorCode));
		return codes;
	}

	/** One error of each level, in the order information, warning, question, error, fatal. */
	private static ErrorList oneOfEach() {
		ErrorList list = new ErrorList();
		list.add("Msg.Info", "12");
		list.add("Msg.Warn", new String[] {"7", "name"});
		list.add("Msg.Ask", "the rows");
		list.add("Msg.Err", "1234");
		list.add("Msg.Fatal", "the link");
		return list;
	}

	@Test
	void duplicatesGoAndTheFirstOfEachStays() {
		ErrorList made = new ErrorList();
		// The records made by one list are added to another, so the same instances repeat.
		ANDARDBRecord a = made.add("A"), b = made.add("B"), c = made.add("C"), d = made.add("D");
		ErrorList list = new ErrorList();
		// removeDuplicates keeps the first of each: A, B, B, C, A, D becomes A, B, C, D.
		list.addAll(List.of(a, b, b, c, a, d));
		list.removeDuplicates();
		assertEquals(List.of("A", "B", "C", "D"), codes(list));
		// A code already in the list is not added again, so the size stays 4.
		list.add("C");
		assertEquals(4, list.size());
	}

	@Test
	void levelsAreFilteredAndSeverityIsTheHighestUnsolved() {
		ErrorList list = oneOfEach();
		assertEquals("Row 7 has no name.", list.getError("Msg.Warn").getMessage());
		assertEquals(50, list.getSeverity());
		list.removeNonFatal();
		assertEquals(List.of("Msg.Fatal"), codes(list));

		list = oneOfEach();
		list.removeInformation();
		list.removeWarnings();
		list.removeInteractive();
		assertEquals(List.of("Msg.Err", "Msg.Fatal"), codes(list));
		// Indexes start at 0, so index 1 is Msg.Fatal. Once it is marked Solved, the highest level
		// left is Msg.Err's 40.
		list.getStoredError(1).setField(ErrorStore.status, "Solved");
		assertEquals(40, list.getSeverity());
		assertEquals(1, list.size(40));
	}

	@Test
	void storedErrorsAreReadBackReplacedAndRemoved() {
		ErrorList list = oneOfEach();
		assertTrue(list.store("MsgTest", 77));
		ErrorList back = new ErrorList();
		back.getStore("MsgTest", "77");
		assertEquals(codes(oneOfEach()), codes(back));
		assertEquals("Row 7 has no name.", back.getError(1).getMessage());

		list.removeNonFatal();
		assertTrue(list.updateStore("MsgTest", 77));
		// updateStore replaces the stored errors, so re-reading gives only the fatal one.
		assertEquals(List.of("Msg.Fatal"), codes((ErrorList) back.getStore("MsgTest", "77")));
		assertTrue(back.removeStore("MsgTest", 77));
		// Once the store is removed, reading it gives an empty list.
		assertEquals(0, ((ErrorList) back.getStore("MsgTest", "77")).size());
	}
}
