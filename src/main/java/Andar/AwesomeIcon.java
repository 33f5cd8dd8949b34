package Andar;

/**
 * Symbols drawn by FontIcon, each with the character that shows it.
 */
public enum AwesomeIcon {
	HOME('\u2302'),
	PENCIL('\u270E');

	final char glyph;

	AwesomeIcon(char glyph) {
		this.glyph = glyph;
	}
}
