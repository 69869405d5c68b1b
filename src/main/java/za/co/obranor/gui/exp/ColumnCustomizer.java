package za.co.obranor.gui.exp;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;

/**
 * Customizes the settings of a column.
 *
 */

public interface ColumnCustomizer {
        /**
         *  Initializes this customizer instance with the provided parameters.
         */
    public void init(ColumnRegistry colReg,Config c,DelimListParser p);
    public void customizeColumn(ExpColumn col);
}
