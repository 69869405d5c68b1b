/*
 * Saves any value as its toString text, passing null through to the list.
 */
package za.co.obranor.gui.config.saver;

import za.co.obranor.config.DelimList;

public class StringValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        delimList.append(value == null? null : value.toString());
    }
}
