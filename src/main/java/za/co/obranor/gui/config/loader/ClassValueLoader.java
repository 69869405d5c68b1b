/*
 * Loads a Class by passing the parser's next string to Class.forName, which throws
 * ClassNotFoundException when no such class exists.
 */
package za.co.obranor.gui.config.loader;

import za.co.obranor.config.DelimListParser;

public class ClassValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) throws ClassNotFoundException {
        return Class.forName(delimList.nextString());
    }
}
