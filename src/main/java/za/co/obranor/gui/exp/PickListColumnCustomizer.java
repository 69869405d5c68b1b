/*
 * Implements ColumnCustomizer with empty init and customizeColumn methods, so registering it or
 * applying it to an ExpColumn changes nothing.
 */
package za.co.obranor.gui.exp;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.editor.ChoiceValueEditor;
import za.co.obranor.gui.painter.PickListPainter;

public class PickListColumnCustomizer implements ColumnCustomizer {

  protected PickListPainter painter;
  protected ChoiceValueEditor editor;
  
  public void init(ColumnRegistry reg, Config cfg, DelimListParser p) {}
  public void customizeColumn(ExpColumn col) {}
}
