package Andar;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import Reach.TokenReplacer;

import WebAndar.WebComponents;

/**
 * Fills the "<field label>" tokens of a style sheet template from a row.
 */
public class ReplacementRenderer
{
	/**
	 * Replaces each "<label>" naming a field of the record (case is ignored) with the field's value,
	 * then the tokens the variables know. Tokens neither knows stay in the text for a later pass.
	 * @param formatted      true for the displayed value (formatter or table label), false for the
	 *                       stored one
	 * @param embeddedFields lower-cased labels that stand in the query of an andar: link; their
	 *                       values are URL-encoded, the others HTML-escaped
	 */
	public static String getReplacementText(ANDARDBRecord record, String template, boolean formatted, SubstitutionVariables variables, Set<String> embeddedFields)
	{
		Map<String, String> values = new HashMap<String, String>();
		for (int i = record.getNumberOfFields(); i >= 1; i--)
		{
			// Walking backwards lets the first of equal labels win, as with findField.
			String label = record.getField(i).getFieldName();
			String value = formatted ? record.getFieldStringDescription(i) : record.getString(i);
			if (embeddedFields.contains(label.toLowerCase()))
				value = URLEncoder.encode(value, StandardCharsets.UTF_8);
			else
				value = WebComponents.escape(value);
			values.put("<" + label.toUpperCase() + ">", value);
		}
		SubstitutionVariables fieldValues = new SubstitutionVariables();
		fieldValues.addLevel(values);

		String text = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, template, fieldValues);
		if (variables != null)
			text = TokenReplacer.replaceTokens(TokenReplacer.replaceSimpleIgnoreCase, text, variables);
		return text;
	}
}
