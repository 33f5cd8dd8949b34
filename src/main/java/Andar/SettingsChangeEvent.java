package Andar;

import java.util.EventObject;

/**
 * A change of display settings; the settings travel as one string.
 */
public class SettingsChangeEvent extends EventObject
{
	private final String settings;

	public SettingsChangeEvent(Object source, String settings)
	{
		super(source);
		this.settings = settings;
	}

	public String getSettings()
	{
		return settings;
	}
}
