/*
 * Contract for writing one value into a list as the fields its loader reads back.
 */
package za.co.obranor.gui.config.saver;

import za.co.obranor.config.DelimList;

public interface ValueSaver {
    public void save(DelimList delimList, Object value);
}
