/*
 * Renders a grid cell as a link: the label renders the value first, then its text is underlined
 * through HTML and coloured blue.
 */
package Andar;

import WebAndar.WebComponents;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * Shows a grid value as a link: blue and underlined.
 */
public class LinkRenderer extends ANDARLabel
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setText("<html><u>" + WebComponents.escape(getText()) + "</u></html>");
		// Selected cells keep the foreground the label's rendering left.
		if (!isSelected)
			setForeground(Color.BLUE);
		return this;
	}
}
