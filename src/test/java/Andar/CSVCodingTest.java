/*
 * Checks that CSVEncoder and CSVDecoder undo each other on quoted text, commas and doubled quotes,
 * and how ints and booleans are written.
 */
package Andar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class CSVCodingTest {

	@Test
	void encodedFieldsWithQuotesAndSeparatorsDecodeToTheirValues() {
		String line = new CSVEncoder().add("plain").add("a,b").add("say \"hi\", then").add(42).add(true).getString();
		// Every string field is quoted even without a separator, inner quotes are doubled, 42
		// stays bare and true is written as 1.
		assertEquals("\"plain\",\"a,b\",\"say \"\"hi\"\", then\",42,1", line);

		CSVDecoder decoder = new CSVDecoder(line);
		assertEquals("plain", decoder.getNextField());
		assertEquals("a,b", decoder.getNextField());
		assertEquals("say \"hi\", then", decoder.getNextField());
		assertEquals(42, decoder.getNextInt());
		assertEquals(true, decoder.getNextBoolean());
	}

	@Test
	void doubledQuoteInsideAQuotedFieldIsOneQuote() {
		assertEquals(List.of("say \"hi\"", "x;y"), CSVDecoder.asList("\"say \"\"hi\"\"\",\"x;y\""));
	}
}
