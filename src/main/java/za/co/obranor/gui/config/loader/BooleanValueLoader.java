/*
 * Loads a Boolean from the parser's next boolean value.
 */
package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

public class BooleanValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Boolean(delimList.nextBoolean());
    }
}
