/*
 * Checks the parameter window: Encrypt turns the text of the first raw field into hex in the
 * second, which decrypts back to the input. Copy to Clipboard places that hex on the system
 * clipboard.
 */
package Reach.ExecutivePlus;

import static Andar.TestUI.button;
import static Andar.TestUI.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import Andar.ANDAREncription;
import Andar.ANDARRawTextField;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.List;

import org.junit.jupiter.api.Test;

class EPCreateParameterTest {

	@Test
	void theTypedTextGivesItsEncryptedHexReadyToCopy() throws Exception {
		EPCreateParameter window = new EPCreateParameter();
		List<ANDARRawTextField> fields = find(window.getContentPane(), ANDARRawTextField.class);
		fields.get(0).setText("account=1001");
		button(window.getContentPane(), "Encrypt").doClick();
		String hex = fields.get(1).getText();
		assertNotEquals("account=1001", hex);
		assertEquals("account=1001", ANDAREncription.decrypt(hex));

		button(window.getContentPane(), "Copy to Clipboard").doClick();
		// This reads the real system clipboard, so it needs a display, not a headless environment.
		assertEquals(hex, Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		window.dispose();
	}
}
