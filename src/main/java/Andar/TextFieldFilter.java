package Andar;

import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text filter: keeps the rows whose column contains the text typed.
 */
public class TextFieldFilter extends ANDARFieldFilter
{
	private final PlainDocument document = new PlainDocument();
	private final int width;

	/**
	 * @param width the columns of the text field; at most 20 show
	 */
	public TextFieldFilter(int width)
	{
		this.width = width;
	}

	public JComponent createComponent(ActionListener apply)
	{
		JTextField field = new JTextField(document, null, Math.min(width, 20));
		field.addActionListener(apply);
		return field;
	}

	public void clear()
	{
		try
		{
			document.remove(0, document.getLength());
		}
		catch (BadLocationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** The text typed, trimmed. */
	protected String getText()
	{
		try
		{
			return document.getText(0, document.getLength()).trim();
		}
		catch (BadLocationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Quotes in the text are doubled, as the condition is SQL text. */
	public String getWhereClause(String tableAlias)
	{
		String text = getText();
		return text.isEmpty() ? null : tableAlias + fieldName + " LIKE '%" + ANDARSettings.getQuotedString(text) + "%'";
	}
}
