/*
 * Adapts the simple form editor to a FormTabbedPane, whose children are tabs rather than grid
 * cells. rebuildComponents refills the editor's component list and focus-name list from the tab
 * pane's children, and it runs again after every add or delete so the lists match the tabs.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

public class TabFormEditor extends SimpleFormEditor {

  public TabFormEditor()
  {
  }

  public void rebuildComponents() {
       // Assumes the edited form is a FormTabbedPane; any other form type raises
       // ClassCastException here.
       FormTabbedPane form = (FormTabbedPane) this.form;

           comps.clear();
           nextFocusComps.clear();
           // The "(default)" entry goes in before the tab names and is sorted together with them
           // below.
           nextFocusComps.add("(default)");

      // Holding the AWT tree lock keeps the child count and indexes stable while the loop reads
      // them.
      synchronized(form.getTreeLock())
      {

        int n = form.tabPane.getComponentCount();
        for(int x = 0;x<n;x++)
        {
          Component comp = form.tabPane.getComponent(x);

           // Tabs have no grid position, so each tab is wrapped with fresh default constraints.
           GridBagConstraints c = new GridBagConstraints();

           GbcWrapper wrapper = new GbcWrapper(comp,c);

           comps.add(wrapper);
           nextFocusComps.add(comp.getName());
        }
      }

      comps.sort();
      nextFocusComps.sort();

    }

   // Form Items
    /** add a form item */
    public void addFormItem(ActionEvent ev,Object param) throws Exception{

      super.addFormItem(ev,param);
      rebuildComponents();
    }
    public void deleteFormItem(ActionEvent ev,Object param) throws Exception {
      super.deleteFormItem(ev,param);
      rebuildComponents();
    }
    public void updateActions()
    {
      super.updateActions();
      // Whatever the superclass enabled, the four move actions stay disabled for tabs.
      this.actionMoveUp.setEnabled(false);
      this.actionMoveDown.setEnabled(false);
      this.actionMoveLeft.setEnabled(false);
      this.actionMoveRight.setEnabled(false);



    }
}
