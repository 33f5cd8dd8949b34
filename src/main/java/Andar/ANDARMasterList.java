package Andar;

import java.util.Collection;

import javax.swing.JPanel;

/**
 * Picker of an account of the master list (account number field), with a search button.
 */
public class ANDARMasterList extends JPanel implements ANDARComponent {
	private static final long serialVersionUID = 1L;

	public ANDARMasterList(boolean filterPhones, String buttonName, boolean isGrid, boolean goToPerson, int extraInfoWidth,
			String sourceCode, int tableFilterField, String tableFilterCode) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		throw new UnsupportedOperationException("not written yet");
	}

	public Object clone() {
		throw new UnsupportedOperationException("not written yet");
	}
}
