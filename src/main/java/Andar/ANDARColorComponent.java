package Andar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button showing the colour of a colour field (six hex digits RRGGBB, setRecordLink); when the
 * component is editable a click opens a colour chooser and the colour picked is written back.
 */
public class ANDARColorComponent extends JButton implements ANDARComponent, ANDARDBRecordChangeListener, ActionListener, Icon {
	private static final long serialVersionUID = 1L;

	private final boolean editable;
	private Color color = Color.WHITE;
	private ANDARDBRecord record;
	private int fieldNumber;

	public ANDARColorComponent(boolean editable) {
		this.editable = editable;
		setIcon(this);
		addActionListener(this);
	}

	public void setRecordLink(ANDARDBRecord record, int fieldNumber) {
		if (this.record != null)
			this.record.removeDBRecordChangeListener(this);
		this.record = record;
		this.fieldNumber = fieldNumber;
		showValue();
		record.addDBRecordChangeListener(this);
	}

	/** An empty or unreadable value shows white. */
	private void showValue() {
		try {
			color = new Color(Integer.parseInt(record.getString(fieldNumber), 16));
		} catch (NumberFormatException e) {
			color = Color.WHITE;
		}
		repaint();
	}

	public void recordChanged(ANDARDBRecordChangeEvent event) {
		if (event.getFieldNumber() == fieldNumber)
			showValue();
	}

	public void actionPerformed(ActionEvent e) {
		if (!editable || record == null)
			return;
		Color picked = JColorChooser.showDialog(this, getToolTipText(), color);
		if (picked != null)
			record.setField(fieldNumber, String.format("%06X", picked.getRGB() & 0xFFFFFF));
	}

	/** The swatch drawn as the button's icon. */
	public void paintIcon(Component c, Graphics g, int x, int y) {
		g.setColor(color);
		g.fillRect(x, y, getIconWidth(), getIconHeight());
		g.setColor(Color.GRAY);
		g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
	}

	public int getIconWidth() {
		return 32;
	}

	public int getIconHeight() {
		return 14;
	}

	/** Any colour is valid. */
	public Collection<?> validateValue(ANDARDBRecord record, int fieldNumber) {
		return Collections.emptyList();
	}

	public Object clone() {
		return new ANDARColorComponent(editable);
	}
}
