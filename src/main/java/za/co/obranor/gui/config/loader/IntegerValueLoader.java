/*
 * Loads an Integer from the parser's next int value.
 */
package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

public class IntegerValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Integer(delimList.nextInt());
    }
}
