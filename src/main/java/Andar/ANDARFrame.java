package Andar;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * The application's window: its content scrolls (unless told otherwise), pack keeps it within the
 * screen, and its bounds are saved and restored by key in the user preferences.
 */
@SuppressWarnings("serial")
public class ANDARFrame extends JFrame
{
	private boolean scrollable = true;

	public ANDARFrame()
	{
	}

	public ANDARFrame(String title)
	{
		super(title);
	}

	/**
	 * Finds an icon image by name: the name itself as a resource path, else an image of that name
	 * under /Reach/Images/. The path found replaces the builder's text.
	 *
	 * @return the image, or null when none is found (the builder is then left as it was)
	 */
	public static Image getIconImageThorough(String name, StringBuilder resolvedName)
	{
		for (String candidate : new String[] {name, "/Reach/Images/" + name + ".png", "/Reach/Images/" + name + ".gif"})
		{
			ImageIcon icon = ANDARSettings.getIcon(candidate);
			if (icon != null && icon.getIconWidth() > 0)
			{
				resolvedName.setLength(0);
				resolvedName.append(candidate);
				return icon.getImage();
			}
		}
		return null;
	}

	/**
	 * Sets the window's icon to the image named after the class (its simple name), if there is one.
	 */
	public void setIconImage(String className)
	{
		Image image = getIconImageThorough(className.substring(className.lastIndexOf('.') + 1), new StringBuilder());
		if (image != null)
		{
			setIconImage(image);
		}
	}

	/**
	 * Whether the content set afterwards with setContentPane is put in a scroll pane.
	 */
	public void setScrollable(boolean scrollable)
	{
		this.scrollable = scrollable;
	}

	@Override
	public void setContentPane(Container contentPane)
	{
		super.setContentPane(scrollable ? new JScrollPane(contentPane) : contentPane);
	}

	/**
	 * A window that may not be maximized keeps its own size.
	 */
	public void setMaximizable(boolean maximizable)
	{
		setResizable(maximizable);
	}

	/**
	 * Packs the window, then shrinks it to fit the screen where it is larger.
	 */
	@Override
	public void pack()
	{
		super.pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setSize(Math.min(getWidth(), screen.width), Math.min(getHeight(), screen.height));
	}

	/**
	 * Packs the window to its preferred size, even past the screen.
	 */
	public void superPack()
	{
		super.pack();
	}

	/**
	 * Saves the window's bounds in the user preferences under the key.
	 */
	public void saveBounds(String key)
	{
		Rectangle r = getBounds();
		ANDARSettings.setUserPreference("Bounds." + key, r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/**
	 * Restores the bounds saved under the key, if any were.
	 */
	public void restoreBounds(String key)
	{
		String[] bounds = ANDARSettings.getUserPreference("Bounds." + key, "").split(",");
		if (bounds.length == 4)
		{
			setBounds(Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]), Integer.parseInt(bounds[2]), Integer.parseInt(bounds[3]));
		}
	}
}
