/*
 * Layout editor for tree-tab forms, adding tree-specific moves to SimpleFormEditor.
 * rebuildComponents refreshes the editor's component list and focus-target list from the tree
 * tab's content panel. It is re-run after every add or delete so both lists follow the panel. The
 * four move actions are always enabled. Up and down reorder the selected component, left promotes
 * it a level, and right nests it under a sibling.
 */
package za.co.obranor.gui.form;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

public class TreeTabFormEditor
    extends SimpleFormEditor
{
  /**
   * The form being edited must be a FormTreeTab, or the cast fails.
   */
  public void rebuildComponents()
  {
    FormTreeTab treeTab = (FormTreeTab) form;
    comps.clear();
    nextFocusComps.clear();
    // Seeds the focus list with a "(default)" choice before the component names are added.
    nextFocusComps.add("(default)");
    // Holds the AWT tree lock so the child count stays consistent with getComponent while
    // iterating.
    synchronized (treeTab.getTreeLock())
    {
      int n = treeTab.contentPanel.getComponentCount();
      for (int i = 0; i < n; ++i)
      {
        Component comp = treeTab.contentPanel.getComponent(i);
        // Each child gets a fresh GridBagConstraints rather than the panel's real layout
        // constraints.
        GridBagConstraints constraints = new GridBagConstraints();
        comps.add(new GbcWrapper(comp, constraints));
        nextFocusComps.add(comp.getName());
      }
    }
    comps.sort();
    nextFocusComps.sort();
  }

  public void addFormItem(ActionEvent ev, Object edit)
      throws Exception
  {
    super.addFormItem(ev, edit);
    rebuildComponents();
  }

  public void deleteFormItem(ActionEvent ev, Object edit)
      throws Exception
  {
    super.deleteFormItem(ev, edit);
    rebuildComponents();
  }

  public void updateActions()
  {
    super.updateActions();
    // Re-enables all four move actions after the superclass update, whatever state it left them
    // in.
    actionMoveUp.setEnabled(true);
    actionMoveDown.setEnabled(true);
    actionMoveLeft.setEnabled(true);
    actionMoveRight.setEnabled(true);
  }

  /**
   * Every move handler does nothing when no component is selected.
   */
  public void moveUp(ActionEvent ev, Object edit)
      throws Exception
  {
    Component comp = getSelectedComponent();
    if (comp == null)
    {
      return;
    }
    FormTreeTab treeTab = (FormTreeTab) form;
    treeTab.moveUp(comp);
  }

  public void moveDown(ActionEvent ev, Object edit)
      throws Exception
  {
    Component comp = getSelectedComponent();
    if (comp == null)
    {
      return;
    }
    FormTreeTab treeTab = (FormTreeTab) form;
    treeTab.moveDown(comp);
  }

  public void moveLeft(ActionEvent ev, Object edit)
      throws Exception
  {
    Component comp = getSelectedComponent();
    if (comp == null)
    {
      return;
    }
    FormTreeTab treeTab = (FormTreeTab) form;
    // Moving left calls makeParent and moving right calls makeChild, so horizontal moves change
    // nesting depth.
    treeTab.makeParent(comp);
  }

  public void moveRight(ActionEvent ev, Object edit)
      throws Exception
  {
    Component comp = getSelectedComponent();
    if (comp == null)
    {
      return;
    }
    FormTreeTab treeTab = (FormTreeTab) form;
    treeTab.makeChild(comp);
  }

  protected void highlightSelectedComponent()
  {
    Component comp = getSelectedComponent();
    if (comp == null)
    {
      return;
    }

    FormTreeTab treeTab = (FormTreeTab) form;
    // Selects the component's tab first so it is visible before the superclass highlights it.
    treeTab.setSelectedComponent(comp);
    super.highlightSelectedComponent();
  }

}
