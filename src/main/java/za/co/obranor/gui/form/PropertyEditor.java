/*
 * Shows the objects passed to add in a DecoratedGrid, which reads them through a RotateModel
 * wrapped around an ExpTableModel. A row header names the properties, and it gets those names from
 * a ColumnTableModel built from the model's column model and the propertyCols configuration.
 * setProperties swaps the column model on both the data model and the header source, so the two
 * stay in step.
 */
package za.co.obranor.gui.form;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.EditorPanel;
import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.grid.RowHeader;
import za.co.obranor.gui.model.ObservableList;
import za.co.obranor.gui.model.RotateModel;

/**
 * A limited functionality property editor used to display and allow editing
 * of short property values.
 */
public class PropertyEditor extends EditorPanel {

  /**
   * Resolved once at class initialisation from this class's configuration. It supplies
   * preferredRows and the propertyCols setup.
   */
  static Config cfg = Config.getInstance(PropertyEditor.propertyEditorClass == null ? (PropertyEditor.propertyEditorClass = loadClass("za.co.obranor.gui.form.PropertyEditor")) : PropertyEditor.propertyEditorClass);

  protected RotateModel rotateModel = new RotateModel();
  protected ExpTableModel model = new ExpTableModel();
  protected ColumnTableModel colTableModel = new ColumnTableModel();
  protected ExpColumnModel propertyCols = new ExpColumnModel("propertyCols");
  protected DecoratedGrid grid = new DecoratedGrid("grid");
  protected ColumnCaptionHeader gridCaptions = new ColumnCaptionHeader();
  protected RowHeader propertyNames = new RowHeader();
  protected JPanel gridPanel = new JPanel(new BorderLayout());

  /**
   * Constructor PropertyEditor.
   */
  public PropertyEditor() throws Exception {

    // propertyCols needs its configuration before colTableModel is built from it.
    propertyCols.setConfig(cfg);

    rotateModel.setModel(model);
    // This uses the model's column model as it stands at construction; setProperties later
    // replaces it.
    colTableModel.setColumnModel(model.getColumnModel(), propertyCols);
    propertyNames.setModel(colTableModel);
    grid.setModel(rotateModel);
    // The preferred row count comes from configuration and sets the grid's height.
    grid.setPreferredRows(cfg.getInt("preferredRows"));
    grid.addHeader(propertyNames);
    setLayout(new GridBagLayout());
    gridPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Standard Properties"));
    gridPanel.add(grid, BorderLayout.CENTER);
    // The grid panel spans two columns with horizontal weight only, so it widens but keeps its
    // preferred height.
    add(gridPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
        ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 2, 4), 0, 0));
    setTitle("Properties");
  }

  /**
   * @param o The object to edit the properties of.
   */
  public void add(Object o) {
    model.add(o);
  }

  /* @see za.co.obranor.gui.EditorPanel#clear() */
  public void clear() {
    model.clear();
  }

  public ObservableList getList() {
    return model.getList();
  }

  /**
   * Set the properties that will be displayed in the property editor.
   */
  public void setProperties(ExpColumnModel props) {
    model.setColumnModel(props);
    // Updating the header source along with the model keeps the row-header names matched to the
    // displayed properties.
    colTableModel.setColumnModel(props, propertyCols);
  }

  public ExpColumnModel getProperties() {
    return model.getColumnModel();
  }

  public void display(Component c, InputEvent ev) {
    displayEditor(c, ev);
  }

  /** @see za.co.obranor.gui.EditorPanel#getConfig() */
  protected Config getConfig() {
    // Resolves the same per-class configuration as the static cfg field.
    return Config.getInstance(propertyEditorClass == null ? (propertyEditorClass = loadClass("za.co.obranor.gui.form.PropertyEditor")) : propertyEditorClass );
  }

  static Class propertyEditorClass;
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
