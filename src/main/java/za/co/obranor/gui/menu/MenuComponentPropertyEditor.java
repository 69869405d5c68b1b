/*
 * Property editor for a single form item, with two grids. The first lists the bean properties of
 * the item's current component, found by introspection. The second lists the property names that
 * the item maps to that component in getNonStandardProperties. setProperties expects the item at
 * index 0 of the model, loads its components and shows the first of them.
 */
package za.co.obranor.gui.menu;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.util.Iterator;
import java.util.List;

import za.co.obranor.gui.editor.ComponentValueEditor;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.form.ComponentPropertyEditor;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.util.ComponentPropertyIntrospector;

public class MenuComponentPropertyEditor extends ComponentPropertyEditor {

  public MenuComponentPropertyEditor() throws Exception {
    super();
  }


  /**
   * Expects model to hold the item at index 0, as editProperties sets up. A failure while showing
   * the first component is printed rather than thrown.
   */
  public void setProperties(ExpColumnModel props) {

    model.setColumnModel(props);
    colTableModel.setColumnModel(props, propertyCols);

    FormItem item = (FormItem) model.getList().get(0);
    modelComps.getList().setList(item.getComponents());

    try {
      if(modelComps.getList().isEmpty() == false) {
        setCurrentComponent((Component)modelComps.getList().get(0));
      }
    }
    catch(Exception e){
      e.printStackTrace();
    }

    repaint();
  }



  /**
   * Each introspected property becomes a column of a new model, and the component is then added as
   * the only row, after the grid models are wired.
   */
  public void setCurrentComponent(Component currentComponent) throws Exception {
    this.currentComponent = currentComponent;

    clearComponentModel();

    ExpColumnModel colModel = new ExpColumnModel();
    colModel.setBaseClass(currentComponent.getClass());
    List properties = ComponentPropertyIntrospector.getInstance().
            getProperties(currentComponent.getClass());
    Iterator i = properties.iterator();
    String name;
    ExpColumn col;
    while(i.hasNext()) {
      name = ((PropertyDescriptor)i.next()).getName();
      col = new ExpColumn(name, name,
                          formatCaption(name), 0, 1);
      colModel.addColumn(col, -1);
    }
    modelGridComps.setColumnModel(colModel);
    compRotateModel.setModel(modelGridComps);
    colCompsTableModel.setColumnModel(colModel, propertyCols);
    propertyCompNames.setModel(colCompsTableModel);

    compGrid.setModel(compRotateModel);

    modelGridComps.add(this.currentComponent);

    FormItem item = (FormItem) model.getList().get(0);

    colModel = new ExpColumnModel();
    colModel.setBaseClass(item.getClass());

    //TODO: how to obtain the neccesary info to construct the current colModel...
    String prop = null;
    // Names are looked up by this component and walked from last to first, so columns are added in
    // reverse order. prop ends as names[0], the only column given a ComponentValueEditor; for
    // {"screenComponent"} that is its single column.
    String [] names = (String [])item.getNonStandardProperties().get(currentComponent);
    int index = names.length;
    while(--index>=0) {
      prop = names[index];
      col = new ExpColumn(prop, prop,
                          formatCaption(prop), 0, 1);
      colModel.addColumn(col, -1);
    }
    notRequiredModelGridComps.setColumnModel(colModel);
    //add the property editor for editing the value...
    notRequiredModelGridComps.getColumn(prop).
                setEditor(new ComponentValueEditor());
    notRequiredCompRotateModel.setModel(notRequiredModelGridComps);

    notRequiredColCompsTableModel.setColumnModel(colModel, propertyCols);

    notRequiredPropertyCompNames.setModel(notRequiredColCompsTableModel);

    notRequiredCompGrid.setModel(notRequiredCompRotateModel);


    // The item itself, not the component, is the only row of the second grid.
    notRequiredModelGridComps.add(item);
  }

}
