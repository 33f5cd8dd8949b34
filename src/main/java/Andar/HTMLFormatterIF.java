package Andar;

/**
 * A formatter that can write its field as an input element of a web form.
 */
public interface HTMLFormatterIF
{
	public String getHTMLString(HTMLComponentDataIF component);
}
