package Andar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * An icon of size x size pixels showing the character of an AwesomeIcon in the given colour.
 */
public class FontIcon implements Icon {
	private final AwesomeIcon icon;
	private final int size;
	private final Color color;

	public FontIcon(AwesomeIcon icon, int size, Color color) {
		this.icon = icon;
		this.size = size;
		this.color = color;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(new Font(Font.DIALOG, Font.PLAIN, size));
		g2.setColor(color);
		FontMetrics fm = g2.getFontMetrics();
		String text = String.valueOf(icon.glyph);
		// Centred in the square, with the baseline placed so the ascent fits.
		g2.drawString(text, x + (size - fm.stringWidth(text)) / 2, y + (size - fm.getHeight()) / 2 + fm.getAscent());
		g2.dispose();
	}

	public int getIconWidth() {
		return size;
	}

	public int getIconHeight() {
		return size;
	}
}
