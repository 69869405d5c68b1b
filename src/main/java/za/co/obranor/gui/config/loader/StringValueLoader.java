/*
 * Returns the parser's next string unchanged as the loaded value.
 */
package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

public class StringValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return delimList.nextString();
    }
}
