package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

/**
 * Reads one number as a Double, such as a split pane's resizeWeight; the String saver writes it.
 */
public class DoubleValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Double(delimList.nextDouble());
    }
}
