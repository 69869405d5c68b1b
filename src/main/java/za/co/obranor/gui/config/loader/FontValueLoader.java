/*
 * Builds a Font from the next string as its name, then two ints as style and size.
 */
package za.co.obranor.gui.config.loader;

import java.awt.Font;

import za.co.obranor.config.DelimListParser;

public class FontValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Font(delimList.nextString(), delimList.nextInt(), delimList.nextInt());
    }
}
