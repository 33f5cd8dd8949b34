package Andar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A stack of token to value maps used by TokenReplacer. Each level is added on top of the ones
 * before it, and a token is looked up from the top level down, so a later level wins. The
 * components stack record, parameter, selection and override levels in that order.
 */
public class SubstitutionVariables
{
	private final List<Map<String, Object>> levels = new ArrayList<Map<String, Object>>();

	/**
	 * Adds an empty level on top; putAll then fills it.
	 */
	public void addLevel()
	{
		levels.add(new HashMap<String, Object>());
	}

	/**
	 * Adds a level holding the entries of the map.
	 */
	public void addLevel(Map<String, ?> values)
	{
		addLevel();
		putAll(values);
	}

	/**
	 * Puts the entries into the top level, adding one when there is none yet.
	 */
	public void putAll(Map<String, ?> values)
	{
		if (levels.isEmpty())
			addLevel();
		levels.get(levels.size() - 1).putAll(values);
	}

	/**
	 * Removes every level.
	 */
	public void clear()
	{
		levels.clear();
	}

	/**
	 * Returns the value of a token, such as "<@Today>", from the highest level that has it, or null
	 * when no level has it. A token stored with a null value gives "".
	 */
	public String get(String token, boolean ignoreCase)
	{
		for (int i = levels.size() - 1; i >= 0; i--)
		{
			Map<String, Object> level = levels.get(i);
			if (level.containsKey(token))
				return toText(level.get(token));
			if (ignoreCase)
			{
				for (Map.Entry<String, Object> entry : level.entrySet())
				{
					if (entry.getKey().equalsIgnoreCase(token))
						return toText(entry.getValue());
				}
			}
		}
		return null;
	}

	private static String toText(Object value)
	{
		return value == null ? "" : value.toString();
	}
}
