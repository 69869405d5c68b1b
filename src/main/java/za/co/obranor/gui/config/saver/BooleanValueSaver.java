/*
 * Saves a Boolean by appending its primitive boolean value to the list.
 */
package za.co.obranor.gui.config.saver;

import za.co.obranor.config.DelimList;

public class BooleanValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        delimList.append(((Boolean)value).booleanValue());
    }
}
