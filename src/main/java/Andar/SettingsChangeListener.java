package Andar;

import java.util.EventListener;

/**
 * Told when a component's display settings (sort, column widths, chart properties) change, so
 * they can be kept.
 */
public interface SettingsChangeListener extends EventListener
{
	public void settingsChanged(SettingsChangeEvent event);
}
