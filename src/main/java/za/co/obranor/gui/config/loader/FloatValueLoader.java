package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

/**
 * Reads one number as a Float, such as a component's alignmentX; the String saver writes it.
 */
public class FloatValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
        return new Float((float)delimList.nextDouble());
    }
}
