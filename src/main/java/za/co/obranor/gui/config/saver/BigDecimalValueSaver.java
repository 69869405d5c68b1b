/*
 * Saves a BigDecimal as its double value, the form BigDecimalValueLoader reads back.
 */
package za.co.obranor.gui.config.saver;

import java.math.BigDecimal;

import za.co.obranor.config.DelimList;

public class BigDecimalValueSaver implements ValueSaver {
    public void save(DelimList delimList, Object value) {
        delimList.append(((BigDecimal)value).doubleValue());
    }
}
