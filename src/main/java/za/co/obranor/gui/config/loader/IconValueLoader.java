/*
 * Looks up the parser's next string in Icons and returns the result cast to ImageIcon, or null
 * when no icon is found.
 */
package za.co.obranor.gui.config.loader;

import javax.swing.ImageIcon;

import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.Icons;

public class IconValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) throws Exception {
        String next = delimList.nextString();
        ImageIcon icon = (ImageIcon) Icons.getIcon(next);
        // The name is kept as the description so the saver can write it back.
        if (icon != null)
        	icon.setDescription(next);
        return icon;
    }
}
