package za.co.obranor.gui.menu;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import za.co.obranor.gui.form.FormLayout;

/**
 * A layout manager for arranging menus in a menu or toolbar.
 * It is similar to Grid Bag Layout in that it supports gridwidth,
 * and gridheight, and allows components to be added in order.
 */
public class MenuFormLayout extends FormLayout
{
  /** Lets buttons toolbars and menus flow across horizontally. */
  public final static int X_AXIS = 0;
  /** Lets components flow vertically. */
  public final static int Y_AXIS = 1;

  /**
   * Fixed at construction. Any value other than X_AXIS lays out as Y_AXIS.
   */
  protected int axisType = X_AXIS;


  /**
   * Constructor
   */
  public MenuFormLayout()
  {
    this(MenuFormLayout.X_AXIS);
  } // constructor

  /**
   * Constructor
   * @param axis X_AXIS or Y_AXIS
   */
  public MenuFormLayout(int axis)
  {
    axisType = axis;
    setInsets(new Insets(0, 0, 0, 0));
  }

  /**
   * Create instance of default constraints
   * @return Cloned copy of default constraints for this type of layout
   */
  public GridBagConstraints createDefaultConstraints()
  {
    // Each component gets its own copy of the defaults, but all copies share one Insets object.
    GridBagConstraints ans = (GridBagConstraints) defaultConstraints.clone();
    ans.insets = insets;

    if (axisType == X_AXIS)
    {
      ans.weightx = 0;
      ans.weighty = 1.0;
      ans.gridwidth = 1;
      ans.gridheight = 1;
      // The next slot equals the number of components already laid out. For example, with 3
      // components the new one goes to column 3.
      ans.gridx = comptable.size();
      ans.gridy = 0;
      ans.fill = GridBagConstraints.BOTH;
    }
    else // Treat Y_AXIS as the only other option
    {
      ans.weightx = 1.0;
      ans.weighty = 0;
      ans.gridwidth = 1;
      ans.gridheight = 1;
      ans.gridx = 0;
      ans.gridy = comptable.size();
      ans.fill = GridBagConstraints.BOTH;
    }

    return ans;
  } // createDefaultConstraints

} // class MenuFormLayout
