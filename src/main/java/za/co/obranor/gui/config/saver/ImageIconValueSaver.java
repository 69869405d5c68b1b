/*
 * Saves an icon as the description of the Icons entry named by the value's toString text.
 */
package za.co.obranor.gui.config.saver;

import javax.swing.ImageIcon;

import za.co.obranor.config.DelimList;
import za.co.obranor.gui.Icons;

public class ImageIconValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
		String iconName = value.toString();
		ImageIcon i = (ImageIcon) Icons.getIcon(iconName);
		// No field is appended when that name has no icon.
		if (i != null)
			delimList.append(i.getDescription());
    }
}
