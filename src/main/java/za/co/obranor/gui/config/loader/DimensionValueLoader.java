/*
 * Builds a Dimension from the next two ints, width first and then height.
 */
package za.co.obranor.gui.config.loader;

import java.awt.Dimension;

import za.co.obranor.config.DelimListParser;

public class DimensionValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Dimension(delimList.nextInt(), delimList.nextInt());
    }
}
