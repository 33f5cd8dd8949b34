package Andar;

import Reach.Account;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Picker of an account of the master list (an account number field, setRecordLink): the number,
 * a search button that finds individuals and organizations by a part of their names (any case),
 * and the name of the account. Phone filters, the person window, source codes and table filters
 * have nothing to act on in this program, so those arguments are not used.
 */
public class ANDARMasterList extends JPanel implements ANDARComponent, ANDARDBRecordChangeListener, ActionListener {
	private static final long serialVersionUID = 1L;

	private final String buttonName;
	private final int extraInfoWidth;
	private final ANDARTextField number = new ANDARTextField();
	private final JLabel name = new JLabel();
	private ANDARDBRecord record;
	private int fieldNumber;

	/** extraInfoWidth: the width in pixels of the account's name. */
	public ANDARMasterList(boolean filterPhones, String buttonName, boolean isGrid, boolean goToPerson, int extraInfoWidth,
			String sourceCode, int tableFilterField, String tableFilterCode) {
		super(new FlowLayout(FlowLayout.LEFT, 3, 0));
		this.buttonName = buttonName;
		this.extraInfoWidth = extraInfoWidth;
		JButton search = new JButton(buttonName);
		search.addActionListener(this);
		name.setPreferredSize(new Dimension(extraInfoWidth, number.getPreferredSize().height));
		add(number);
		add(search);
		add(name);
	}

	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		number.setEditable(isEnabled());
		number.setRecordLink(record, fieldNumber);
		showName();
		record.addDBRecordChangeListener(this);
	}

	private void showName() {
		name.setText(Account.getAccountTitle(record.getFieldInt(fieldNumber), false));
	}

	public void recordChanged(ANDARDBRecordChangeEvent event) {
		if (event.getFieldNumber() == fieldNumber)
			showName();
	}

	/** Asks for a part of a name and sets the number of the account picked among those found. */
	public void actionPerformed(ActionEvent e) {
		String part = JOptionPane.showInputDialog(this, "Name contains", buttonName, JOptionPane.QUESTION_MESSAGE);
		if (part == null || record == null)
			return;
		ANDARDB db = new ANDARDB();
		String like = "%" + part.toUpperCase() + "%";
		db.executeSQLQuery("SELECT accountNumber, RTRIM(firstName) + ' ' + RTRIM(lastName) FROM " + ANDARSettings.getSchema("Individuals")
				+ " WHERE UPPER(RTRIM(firstName) + ' ' + RTRIM(lastName)) LIKE ? UNION SELECT accountNumber, RTRIM(organizationName) FROM "
				+ ANDARSettings.getSchema("Organizations") + " WHERE UPPER(organizationName) LIKE ? ORDER BY 2", like, like);
		List<Pair<Integer, String>> found = new ArrayList<>();
		for (ANDARDBRecord row = db.read(); row != null; row = db.read())
			found.add(new Pair<>(row.getInt(1), row.getString(2) + " (" + row.getInt(1) + ")"));
		db.free();
		if (found.isEmpty()) {
			ANDARMessages.popupInformation("No account's name contains " + part + ".", buttonName);
			return;
		}
		String[] names = found.stream().map(Pair::getRight).toArray(String[]::new);
		Object picked = JOptionPane.showInputDialog(this, "Account", buttonName, JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
		for (Pair<Integer, String> account : found)
			if (account.getRight().equals(picked))
				record.setField(fieldNumber, account.getLeft());
	}

	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (Component c : getComponents())
			c.setEnabled(enabled);
	}

	/** The errors the number's formatter finds. */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		return number.validateValue(record, fieldNumber);
	}

	public Object clone() {
		return new ANDARMasterList(false, buttonName, false, false, extraInfoWidth, "", 0, "");
	}
}
