package Reach;

import Andar.ANDARSettings;

/**
 * E-mail and web helpers for HTML written from style sheets.
 */
public class SendEMail
{
	private static final String IMAGE_LINK = "andar:image?name=";

	/**
	 * Points the images a style sheet names as "andar:image?name=..." (stored images) at the web
	 * application, which serves them.
	 */
	public static String replaceAndarImageTags(String html)
	{
		return html.replace(IMAGE_LINK, ANDARSettings.getWebApplicationAddress() + "servlet/eAndar.WebImage?name=");
	}
}
