/*
 * Saves a Color as three ints, red, green and then blue, the order ColorValueLoader reads them;
 * alpha is not written.
 */
package za.co.obranor.gui.config.saver;

import java.awt.Color;

import za.co.obranor.config.DelimList;

public class ColorValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        Color c = (Color)value;
        delimList.append(c.getRed());
        delimList.append(c.getGreen());
        delimList.append(c.getBlue());
    }
}
