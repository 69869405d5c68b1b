/*
 * Saves a Dimension as width and then height, the order DimensionValueLoader reads them back.
 */
package za.co.obranor.gui.config.saver;

import java.awt.Dimension;

import za.co.obranor.config.DelimList;

public class DimensionValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        Dimension d = (Dimension)value;
        delimList.append(d.width);
        delimList.append(d.height);
    }
}
