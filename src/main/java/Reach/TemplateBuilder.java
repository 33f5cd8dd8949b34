package Reach;

import Andar.ANDARDBRecord;
import Andar.SubstitutionVariables;
import Andar.Util.AndarUtils;

/**
 * Expands the sub-template tags of a style sheet text. A tag "<Template:name>" stands for the
 * per-record text of the style sheet of that name, with its tokens replaced from the variables and
 * "<AccountNumber>" replaced with the account given. A tag naming no style sheet stays as it is.
 */
public class TemplateBuilder
{
	private static final String TAG = "<Template:";

	private int accountNumber;

	public void setAccountNumber(int accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public String replaceSubTemplates(String text, SubstitutionVariables variables)
	{
		StringBuilder result = new StringBuilder(text.length());
		int copied = 0;
		int start = text.indexOf(TAG);
		while (start >= 0)
		{
			int end = text.indexOf('>', start);
			if (end < 0)
				break;
			ANDARDBRecord style = new StyleSheets().chain(text.substring(start + TAG.length(), end).trim());
			if (style != null)
			{
				String template = style.getFieldString(StyleSheets.perRecord).trim();
				template = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, template, variables);
				if (accountNumber != 0)
					template = AndarUtils.replaceAll(template, "<AccountNumber>", Integer.toString(accountNumber));
				result.append(text, copied, start).append(template);
				copied = end + 1;
			}
			start = text.indexOf(TAG, end);
		}
		return result.append(text, copied, text.length()).toString();
	}
}
