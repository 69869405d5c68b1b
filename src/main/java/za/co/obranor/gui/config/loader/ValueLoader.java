/*
 * Contract for reading one typed value from a parser, consuming its fields in order.
 */
package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

public interface ValueLoader {
    public Object load(DelimListParser delimList) throws Exception;
}
