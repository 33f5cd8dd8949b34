package Reach;

import java.util.EventObject;

/**
 * An event of an ANDARWebBrowser: a link activated, or the page title changed.
 */
public class BrowserEvent extends EventObject
{
	public static final int LINK_ACTIVATED = 1;
	public static final int TITLE_CHANGED = 2;

	private final int type;
	private final String urlString;

	public BrowserEvent(ANDARWebBrowser source, int type, String urlString)
	{
		super(source);
		this.type = type;
		this.urlString = urlString;
	}

	/**
	 * @return LINK_ACTIVATED (1) or TITLE_CHANGED (2)
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * @return the address of the activated link, e.g. "andar:broadcast?account=1001"; null for a
	 *         title change
	 */
	public String getURLString()
	{
		return urlString;
	}
}
