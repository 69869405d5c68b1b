package za.co.obranor.gui.treemenu;

import java.awt.Image;
import java.util.HashMap;

import javax.swing.ImageIcon;

import za.co.obranor.gui.Icons;

/**
 * Loads the skin images of the tree menu, "skins/&lt;name&gt;.gif" beside this class, and keeps
 * them once loaded.
 */
public class SkinLoader
{
	private static HashMap cache = new HashMap();

	/**
	 * Returns the skin image of that name, fully loaded, or null when there is none.
	 * @param name a skin name such as "activepod" or "inactivesouthwestcurve"
	 */
	public static synchronized Image getImage(String name)
	{
		Image image = (Image)cache.get(name);
		if (image == null)
		{
			image = Icons.loadImage(SkinLoader.class, "skins/" + name + ".gif");
			if (image == null)
			{
				return null;
			}
			// The toolkit loads in the background; the icon waits until the pixels are in, so
			// the first paint already has them.
			image = new ImageIcon(image).getImage();
			cache.put(name, image);
		}
		return image;
	}
}
