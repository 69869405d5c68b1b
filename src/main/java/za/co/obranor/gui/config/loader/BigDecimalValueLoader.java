/*
 * Loads a BigDecimal by passing the parser's next double to BigDecimal.valueOf.
 */
package za.co.obranor.gui.config.loader;

import java.math.BigDecimal;

import za.co.obranor.config.DelimListParser;

public class BigDecimalValueLoader implements ValueLoader {
    public Object load(DelimListParser delimList) {
    	return BigDecimal.valueOf(delimList.nextDouble());
    }
}
