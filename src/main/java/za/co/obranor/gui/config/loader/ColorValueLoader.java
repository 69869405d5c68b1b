/*
 * Builds a Color from the next three ints, read as red, green and blue in that order.
 */
package za.co.obranor.gui.config.loader;

import java.awt.Color;

import za.co.obranor.config.DelimListParser;

public class ColorValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Color(delimList.nextInt(), delimList.nextInt(), delimList.nextInt());
    }
}
