/*
 * Lets a user type a parameter value, encrypt it to a hex string with
 * ANDAREncription.encryptToHex, and copy the result to the system clipboard. The constructor
 * builds the content pane through setupPanel, which places the grid from getMainPanel in the
 * centre and a Close button row below it. The Encrypt and Copy buttons read the text fields that
 * getMainPanel stores in instance fields, so the fields and their listeners always come from the
 * same getMainPanel call.
 */
package Reach.ExecutivePlus;

import Andar.AGrid;
import Andar.ANDAREncription;
import Andar.ANDARFrame;
import Andar.ANDARRawTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EPCreateParameter extends ANDARFrame {

	private static final long serialVersionUID = 1L;
	public static boolean debug = false;
	private JPanel panel = null;
	private ANDARRawTextField inputParameter = null;
	private ANDARRawTextField encrptedParameter = null;

	/**
	 * The frame is built, sized and shown at once, so creating an instance is all a caller needs
	 * to open the window.
	 */
	public EPCreateParameter() {
		super("Executive Plus - Create Parameter");
		setupPanel();
		pack();
		setVisible(true);
	}
							
	/**
	 * setupPanel runs before pack, so pack sizes the window to the grid and button row rather than
	 * to an empty frame.
	 */
	private void setupPanel() {
		final JPanel mainPanel = new JPanel();
		this.setContentPane(mainPanel);
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(getMainPanel(), BorderLayout.CENTER);
		JPanel controls = new JPanel();
		controls.setLayout(new BoxLayout(controls, BoxLayout.X_AXIS));
		controls.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		// The glue takes all spare width, so the rigid gap and the Close button sit at the right
		// end of the row.
		controls.add(Box.createHorizontalGlue());
		mainPanel.add(controls, BorderLayout.SOUTH);
		controls.add(Box.createRigidArea(new Dimension(10,0)));
		final JButton close = new JButton("Close");
		close.setToolTipText("Close this window");
		controls.add(close);
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only this window is disposed; the rest of the application keeps running.
				EPCreateParameter.this.dispose();
			}
		});
	}
	
	/**
	 * Each call makes a new panel and new text fields and reassigns the instance fields, so the
	 * button listeners then act on the newest fields.
	 */
	public JPanel getMainPanel() {
		panel = new JPanel();
		panel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
		final AGrid epFrameGrid = new AGrid(true, 2, panel);
		
		epFrameGrid.addComp(new JLabel("Parameter Value"));
		inputParameter = new ANDARRawTextField();
		inputParameter.setColumns(50);
		inputParameter.setToolTipText("Input a paramter to generate an encrypted value.");
		epFrameGrid.addComp(inputParameter, 30, 1, 50.0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		JButton encrypt = new JButton("Encrypt");
		encrypt.setToolTipText("Encrypt the parameter and display in the 'Encrypted Value'");
		epFrameGrid.appendComp(8, encrypt);
		encrypt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The input is read when the button is clicked, and each click overwrites any
				// earlier encrypted value.
				encrptedParameter.setText(ANDAREncription.encryptToHex(inputParameter.getText()));
			}
		});
		epFrameGrid.nextRow();

		epFrameGrid.addComp(new JLabel("Encrypted Value"));
		encrptedParameter = new ANDARRawTextField();
		encrptedParameter.setColumns(50);
		// Read-only, so this field changes only through the Encrypt button.
		encrptedParameter.setEditable(false);
		encrptedParameter.setToolTipText("This is the encrypted value of the input parameter value");
		epFrameGrid.addComp(encrptedParameter, 30, 1, 50.0, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST);
		JButton clipboard = new JButton("Copy to Clipboard");
		clipboard.setToolTipText("Copy the encrypted value to the system clipboard for pasting elsewhere");
		epFrameGrid.appendComp(8, clipboard);
		clipboard.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Copies whatever the encrypted field holds, which is empty until Encrypt has been
				// pressed; the null owner means no notice is given when the clipboard contents are
				// later replaced.
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				StringSelection stringSelection = new StringSelection(encrptedParameter.getText());
				clipboard.setContents(stringSelection, null);
			}
		});
		
		return panel;
	}

}
