/*
 * Lets the user pick a font family, size and style on a form and previews the result. Three field
 * controls bind to this object through the expressions currentFont, fontSize and fontStyle, so
 * their editors go through the matching getters and setters. Each setter stores its part and
 * derives a new currentFont from the stored style and size before refreshing the preview label.
 * The choice and combo editors take their options from table models that refreshModels fills at
 * the end of the constructor, and two painters turn Font and style values into display text.
 */
package za.co.obranor.gui.editor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.painter.StringCellPainter;

public class FontChooser extends FormPanel {
  private static final String PREVIEW_TEXT = "AaBbCc123";

  /**
   * Holds the derived font, so each update derives from the previous result rather than from the
   * family's base font.
   */
  protected Font currentFont;
  /**
   * Starts at 0, so a font passed to setCurrentFont before any size is set is derived at size 0.
   */
  protected int currentSize;
  protected int currentStyle;


  protected ExpTableModel modelAvailableFonts = new ExpTableModel("modelAvailableFonts");
  protected FieldControl fcFonts = new FieldControl("fcFonts");
  protected ChoiceValueEditor choiceFonts = new ChoiceValueEditor();
  protected FieldControl fcStyle = new FieldControl("fcStyle");
  protected ChoiceValueEditor choiceStyles = new ChoiceValueEditor();
  protected ExpTableModel modelStyles = new ExpTableModel("modelStyles");
  protected FieldControl fcSize = new FieldControl("fcSize");
  protected ComboBoxValueEditor comboSizes = new ComboBoxValueEditor();
  protected ExpTableModel modelSizes = new ExpTableModel("modelSizes");
  protected FormPanel panelPreview = new FormPanel("panelPreview");
  protected JLabel lblPreview = new JLabel(PREVIEW_TEXT);

  public FontChooser() throws Exception {
    super("main");
    
    setConfig(Config.getInstance(getClass()));

    panelPreview.setConfig(getConfig());
    panelPreview.setTitle("Preview");
    lblPreview.setName("lblPreview");
    lblPreview.setPreferredSize(new Dimension(0, 73));
    panelPreview.add(lblPreview);

    // initComponents
    modelAvailableFonts.setConfig(getConfig());

    setModel(modelAvailableFonts);


    modelSizes.setConfig(getConfig());
    modelStyles.setConfig(getConfig());

    comboSizes.setTableModel(modelSizes);
    choiceFonts.setModel(modelAvailableFonts);

    choiceStyles.setModel(modelStyles);

    // The same style painter is also set on the fcStyle target column, so both the option list and
    // the field show style names instead of numbers.
    modelStyles.getColumn("col0").setPainter(new FontStyleNameCellPainter(this));
   
    fcFonts.setTargetObject(this);
    // The target expression names a property of this object; fontSize and fontStyle likewise map
    // to the int getters and setters below.
    fcFonts.setTargetExp("currentFont");
    fcFonts.getTargetColumn().setPainter(new FontNameCellPainter(this));
    fcFonts.getTargetColumn().setEditor(choiceFonts);
    fcFonts.getTargetColumn().setColumnWidth(30);
    

    fcSize.setTargetObject(this);
    fcSize.setTargetExp("fontSize");
    fcSize.getTargetColumn().setEditor(comboSizes);
    fcSize.getTargetColumn().setColumnWidth(5);


    fcStyle.setTargetObject(this);
    fcStyle.setTargetExp("fontStyle");
    fcStyle.getTargetColumn().setPainter(new FontStyleNameCellPainter(this));
    fcStyle.getTargetColumn().setEditor(choiceStyles);
    fcStyle.getTargetColumn().setColumnWidth(20);

    add(fcFonts);
    add(fcSize);
    add(fcStyle);
    add(panelPreview);
    
    refreshModels();

  }

  /**
   * The sizes are given both to the combo editor's own list and to its table model.
   */
  private void refreshModels() {
    modelAvailableFonts.getList().setList(getAvailableFonts());
    modelStyles.getList().setList(getFontStyles());
    comboSizes.setList(getFontSizes());
    modelSizes.getList().setList(getFontSizes());

  }

  /**
   * Four values, 0 to 3, matching the cases in FontStyleNameCellPainter.
   */
  private List getFontStyles() {
    List data = new ArrayList();

    data.add(new Integer(Font.PLAIN));
    data.add(new Integer(Font.BOLD));
    data.add(new Integer(Font.ITALIC));
    data.add(new Integer(Font.BOLD | Font.ITALIC));
    return data;
  }

  /**
   * The step grows at fixed points: 6 to 12 by 1, 14 to 28 by 2, 32 to 48 by 4, 54 to 72 by 6, and
   * 80 to 96 by 8. This gives 27 sizes, stored as strings; the next value, 104, ends the loop.
   */
  private List getFontSizes() {
    List data = new ArrayList();

    int cnt = 1;
    for (int i = 6; i < 100; i = i + cnt) {
      data.add(i + "");
      if (i == 12) cnt++;
      if (i == 28) cnt += 2;
      if (i == 48) cnt += 2;
      if (i == 72) cnt += 2;
    }
    return data;
  }

  private List getAvailableFonts() {
    String[] fNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
    Font f;
    List data = new ArrayList();
    for (int i = 0; i < fNames.length; i++) {
      // Each family name is decoded into a Font with the default style and size; a null result is
      // skipped.
      f = Font.decode(fNames[i]);
      if (f != null) {
        data.add(f);
      }
    }
    return data;
  }

  public Font getCurrentFont() {
    return currentFont;
  }

  /**
   * updateFont applies the stored style and size to the new font.
   */
  public void setCurrentFont(Font font) {
    this.currentFont = font;
    updateFont();
  }

  public void setFontSize(int size) {
    this.currentSize = size;
    updateSize();
  }

  /**
   * Method to set the initial font to be used.
   * @param font the Font to use
   * @param size the size to use
   * @param style the style to use
   */
  public void setStartFont(Font font, int size, int style) {
    // All three fields are set before the single derive, so the start font gets the given style
    // and size together.
    currentStyle = style;
    currentSize = size;
    currentFont = font;
    updateFont();
  }

  public int getFontSize() {
    return currentSize;
  }

  public int getFontStyle() {
    return currentStyle;
  }

  public void setFontStyle(int style) {
    this.currentStyle = style;
    updateStyle();
  }

  /**
   * method to set the font given the current selections of size, style.
   */
  void updateFont() {
    if (currentFont != null) {
      currentFont = currentFont.deriveFont(currentStyle, currentSize);
    }

    updatePreview();
    repaint();
  }

  /**
   * method to set the font given the current selection of style.
   */
  void updateStyle() {
    if (currentFont != null) {
      currentFont = currentFont.deriveFont(currentStyle);
    }

    updatePreview();
    repaint();
  }

  /**
   * method to set the font given the current selection of size.
   */
  void updateSize() {
    if (currentFont != null) {
      // The float cast selects deriveFont(float), which changes the size; an int argument would
      // select deriveFont(int) and change the style instead.
      currentFont = currentFont.deriveFont((float) currentSize);
    }
    updatePreview();
    repaint();
  }

  /**
   * method to update the preview label to show the new changes.
   */
  void updatePreview() {
    if (currentFont != null) {
      lblPreview.setFont(currentFont);
      lblPreview.setText(PREVIEW_TEXT);
    } else {
      // With no font the label is emptied rather than left showing text in an older font.
      lblPreview.setText("");
    }
  }

  /**
   * creates a dialog holding the given chooser, with the supplied ok and cancel listeners.
   */
  public static JDialog createDialog(Component c, String title, boolean modal, FontChooser chooserPane,
      ActionListener okListener, ActionListener cancelListener) {
    return new FontChooserDialog(c, title, modal, chooserPane, okListener, cancelListener);
  }



  private static class FontNameCellPainter extends StringCellPainter {
    private final FontChooser fontChooser;

    private FontNameCellPainter(FontChooser fontChooser) {
      this.fontChooser = fontChooser;
    }

    public String getText(Object value) {
      // Null shows as empty text; any non-null value must be a Font.
      if (value == null ) return "";
      return  ((Font) value).getName();
    }

  }
  private static class FontStyleNameCellPainter extends StringCellPainter {
    private final FontChooser fontChooser;

    private FontStyleNameCellPainter(FontChooser fontChooser) {
      this.fontChooser = fontChooser;
    }

    public String getText(Object value) {
      if (value == null) return "";
      int val = ((Integer) value).intValue();
      // The cases cover the four values from getFontStyles; for example 3, Font.BOLD |
      // Font.ITALIC, shows Bold Italic. Any other number shows empty text.
      switch (val) {
        case Font.PLAIN:
          return "Plain";
        case Font.BOLD:
          return "Bold";
        case Font.ITALIC:
          return "Italic";
        case Font.BOLD | Font.ITALIC:
          return "Bold Italic";
        default:
          return "";
      }
    }
  }

}
