/*
 * Saves a Class as its getName() string, which ClassValueLoader passes to Class.forName.
 */
package za.co.obranor.gui.config.saver;

import za.co.obranor.config.DelimList;

public class ClassValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        delimList.append(((Class)value).getName());
    }
}
