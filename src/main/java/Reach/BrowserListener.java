package Reach;

import java.util.EventListener;

/**
 * Told of the links activated in an ANDARWebBrowser and of its page title changes.
 */
public interface BrowserListener extends EventListener
{
	public void browserActionPerformed(BrowserEvent event);
}
