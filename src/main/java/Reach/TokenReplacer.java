package Reach;

import Andar.SubstitutionVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces tokens in a text with values from SubstitutionVariables. A token is a name in angle
 * brackets with no white space, such as "<@Today>" or "<ACCOUNTNUMBER>"; its value is looked up
 * with the brackets, and an unknown token is left as it is. Outside the simple mode a bracketed
 * text with white space that names tokens in square brackets is an optional clause:
 * "<ORDER BY [@Order]>" becomes "ORDER BY " and the value of "<@Order>" when every token it names
 * has a value that is not blank, and nothing when one of them is blank.
 */
public class TokenReplacer
{
	/** Tokens only, names matched without regard to case, values inserted as they are. */
	public static final ReplaceMode replaceSimpleIgnoreCase = new ReplaceMode(true, true, false, false);

	/**
	 * How tokens are replaced. One mode may be shared; only a mode that stores failed replacements
	 * keeps state, the failures of its last use.
	 */
	public static class ReplaceMode
	{
		private final boolean simple;
		private final boolean ignoreCase;
		private final boolean removeUnknown;
		private final boolean quote;
		private final List<String> quoteExceptions = new ArrayList<String>();
		private boolean failed;

		/** Failed replacements go into the replacement list and hasFailedReplacements() tells of them. */
		public boolean storeFailedReplacements;
		/** The quote character that quoting doubles in values. */
		public char quoteChar = '\'';

		/**
		 * Tokens only, names matched with case, values inserted as they are.
		 */
		public ReplaceMode()
		{
			this(true, false, false, false);
		}

		/**
		 * @param simple        tokens only, no optional clauses
		 * @param ignoreCase    token names match without regard to case
		 * @param removeUnknown unknown tokens are removed instead of left in the text
		 * @param quote         a value standing inside a string quoted with quoteChar in the text
		 *                      gets each single quoteChar doubled (a doubled one is kept); a value
		 *                      outside quotes goes in as it is
		 */
		public ReplaceMode(boolean simple, boolean ignoreCase, boolean removeUnknown, boolean quote)
		{
			this.simple = simple;
			this.ignoreCase = ignoreCase;
			this.removeUnknown = removeUnknown;
			this.quote = quote;
		}

		/**
		 * The value of this token (name without brackets, e.g. "@Filter") is never quoted.
		 */
		public void addQuoteException(String tokenName)
		{
			quoteExceptions.add(tokenName);
		}

		/**
		 * @return true when the last replacement with this mode left a token unknown (only counted
		 *         when storeFailedReplacements is set)
		 */
		public boolean hasFailedReplacements()
		{
			return failed;
		}

		private String getValue(SubstitutionVariables variables, String name, boolean inQuotes)
		{
			String value = variables == null ? null : variables.get("<" + name + ">", ignoreCase);
			if (value != null && quote && inQuotes)
			{
				for (String exception : quoteExceptions)
				{
					if (exception.equalsIgnoreCase(name))
						return value;
				}
				StringBuilder quoted = new StringBuilder(value.length() + 8);
				for (int i = 0; i < value.length(); i++)
				{
					char c = value.charAt(i);
					quoted.append(c);
					if (c == quoteChar)
					{
						quoted.append(c);
						if (i + 1 < value.length() && value.charAt(i + 1) == quoteChar)
							i++;
					}
				}
				value = quoted.toString();
			}
			return value;
		}
	}

	/**
	 * One replacement: the old text and where it started in the original text, the new text and
	 * where it starts in the result. Replacements sort by their old start.
	 */
	public static class Replacement implements Comparable<Replacement>
	{
		private final String oldString;
		private final int oldStart;
		private final String newString;
		private int newStart;

		Replacement(String oldString, int oldStart, String newString, int newStart)
		{
			this.oldString = oldString;
			this.oldStart = oldStart;
			this.newString = newString;
			this.newStart = newStart;
		}

		public String getOldString()
		{
			return oldString;
		}

		public int getOldStart()
		{
			return oldStart;
		}

		public String getNewString()
		{
			return newString;
		}

		public int getNewStart()
		{
			return newStart;
		}

		public void setNewStart(int newStart)
		{
			this.newStart = newStart;
		}

		@Override
		public int compareTo(Replacement other)
		{
			return Integer.compare(oldStart, other.oldStart);
		}
	}

	public static String replaceTokens(ReplaceMode mode, String text, SubstitutionVariables variables)
	{
		return replaceTokens(mode, text, variables, null);
	}

	/**
	 * @param text         the text, or null (e.g. a slice without a tooltip), which gives null
	 * @param replacements when not null, gets every replacement done, in text order (and every
	 *                     failed one, old and new text equal, when the mode stores them)
	 */
	public static String replaceTokens(ReplaceMode mode, String text, SubstitutionVariables variables, List<Replacement> replacements)
	{
		if (mode.storeFailedReplacements)
			mode.failed = false;
		if (text == null)
			return null;

		StringBuilder result = new StringBuilder(text.length() + 64);
		int copied = 0;
		int from = 0;
		int quotes = 0;
		int end = text.indexOf('>');
		while (end >= 0)
		{
			// Only a '<' after the last '>' looked at opens a token.
			int start = text.lastIndexOf('<', end);
			String inner = start < from ? "" : text.substring(start + 1, end);
			for (int i = from; i < start; i++)
			{
				if (text.charAt(i) == mode.quoteChar)
					quotes++;
			}
			boolean inQuotes = quotes % 2 == 1;
			String newText = null;
			boolean candidate = inner.length() > 0 && !Character.isWhitespace(inner.charAt(0));

			if (candidate && inner.chars().noneMatch(Character::isWhitespace))
			{
				newText = mode.getValue(variables, inner, inQuotes);
			}
			else if (candidate && !mode.simple && inner.indexOf('[') >= 0)
			{
				newText = replaceClause(mode, inner, variables, inQuotes);
			}
			else
			{
				candidate = false;
			}

			if (candidate)
			{
				String oldText = text.substring(start, end + 1);
				boolean found = newText != null;
				if (!found)
					newText = mode.removeUnknown ? "" : oldText;

				result.append(text, copied, start);
				if (replacements != null && (found || mode.storeFailedReplacements))
					replacements.add(new Replacement(oldText, start, newText, result.length()));
				result.append(newText);
				copied = end + 1;

				if (!found && mode.storeFailedReplacements)
					mode.failed = true;
			}
			for (int i = Math.max(start, from); i <= end; i++)
			{
				if (text.charAt(i) == mode.quoteChar)
					quotes++;
			}
			from = end + 1;
			end = text.indexOf('>', from);
		}
		result.append(text, copied, text.length());

		return result.toString();
	}

	/**
	 * @return the clause with its [tokens] replaced, "" when one of them is blank, or null when one
	 *         of them is unknown
	 */
	private static String replaceClause(ReplaceMode mode, String clause, SubstitutionVariables variables, boolean inQuotes)
	{
		StringBuilder result = new StringBuilder(clause.length() + 64);
		int copied = 0;
		int open = clause.indexOf('[');
		while (open >= 0)
		{
			int close = clause.indexOf(']', open);
			if (close < 0)
				break;
			String value = mode.getValue(variables, clause.substring(open + 1, close), inQuotes);
			if (value == null)
				return null;
			if (value.trim().isEmpty())
				return "";
			result.append(clause, copied, open).append(value);
			copied = close + 1;
			open = clause.indexOf('[', copied);
		}
		return result.append(clause, copied, clause.length()).toString();
	}
}
