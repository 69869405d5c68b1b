/*
 * Saves a Font as name, style and size, the order FontValueLoader passes them to the Font
 * constructor.
 */
package za.co.obranor.gui.config.saver;

import java.awt.Font;

import za.co.obranor.config.DelimList;

public class FontValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        Font f = (Font)value;
        delimList.append(f.getName());
        delimList.append(f.getStyle());
        delimList.append(f.getSize());
    }
}
