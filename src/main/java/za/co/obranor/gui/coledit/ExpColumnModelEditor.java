/*
 * Extends the simple column editor with a base-class field and an Introspect action for models
 * that are ExpColumnModel instances. A one-row ExpTableModel holds the model being edited, so a
 * FieldControl can edit its base class through the baseClassName expression; that panel is handed
 * to the superclass as its embedded component. displayColumnModelEditor fills that row, may take
 * the base class from a sample object, then defers to the superclass, and hideColumnModelEditor
 * empties the row again. introspect scans the base class for public getters, offers the new ones
 * in a multi-select dialog and appends the chosen ones to the edited model.
 */
package za.co.obranor.gui.coledit;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;

public class ExpColumnModelEditor extends SimpleColumnModelEditor
{
    /**
     * Its list holds at most one row, the column model currently being edited, so the base-class
     * field always reads and writes that model.
     */
    protected ExpTableModel cmEditModel = new ExpTableModel();

    /**
     * Bound by name to the introspect method below, which receives the action event and a
     * parameter.
     */
    protected MethodAction actionIntrospect = new MethodAction("introspect", this);

    JPanel propPanel = new JPanel();

    JLabel jLabel1 = new JLabel();

    FieldControl fcBaseClass = new FieldControl();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    public ExpColumnModelEditor()
    {
        try
        {
            // -----------------------------------------------------------------
            // init the "properties" to display
            // -----------------------------------------------------------------
            ExpColumnModel cm = cmEditModel.getColumnModel();
            // The rows of cmEditModel are ExpColumnModel objects, so its single column is defined
            // against that class.
            cm.setBaseClass(ExpColumnModel.class);
            // One column named baseClass, read and written through the baseClassName expression
            // and captioned Base class; it is appended at index -1.
            cm.addColumn(new ExpColumn("baseClass", "baseClassName", "Base class", 30, 1), -1);

            jLabel1.setText("Base class");
            // The field looks up its column by the name given below, so that name must match the
            // column added above.
            fcBaseClass.setModel(cmEditModel);
            fcBaseClass.setColumnName("baseClass");

            actionIntrospect.setText("Introspect");
            actionIntrospect.setToolTipText("Introspect properties of base class");
            actionIntrospect.setIcon(Icons.getIcon("Zoom16.gif"));

            // -----------------------------------------------------------------
            // compile it all
            // -----------------------------------------------------------------
            propPanel.setLayout(gridBagLayout1);
            // Label in grid column 1, right-aligned with no extra width; the field beside it takes
            // all spare horizontal space because its weightx is 1.0.
            propPanel.add(jLabel1, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 4, 4, 2), 0, 0));
            propPanel.add(fcBaseClass, new GridBagConstraints(2, 0, 1, 1, 1.0,
                    0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 2, 4,
                    4), 0, 0));

            // Runs after the superclass constructor has filled the same toolBar, so Introspect is
            // appended after the standard actions.
            FlatButton.populateToolbar(toolBar, new Action[]
                    { actionIntrospect });
        } catch (Exception x)
        {
            // A failure is only printed, and the editor keeps whatever parts were built before it.
            x.printStackTrace();
        }
    }

    /**
     * The superclass puts this panel under the grid each time the editor is displayed.
     */
    protected JComponent getEmbeddedComponent()
    {
        return propPanel;
    }

    /**
     * The row must be set before calling the superclass, so the base-class field shows the new
     * model when the panel appears.
     */
    public void displayColumnModelEditor(Component c, InputEvent ev, ColumnModel colModel, Object sample)
    {
        cmEditModel.getList().clear();
        cmEditModel.getList().add(colModel);

        // with a sample object, an unset base class is taken from the sample
        if (sample != null)
        {
            // With a sample object, colModel must be an ExpColumnModel or this cast throws
            // ClassCastException.
            ExpColumnModel cm = (ExpColumnModel) colModel;
            // Only an unset base class (still Object.class) is replaced; for a String sample it
            // becomes String.class, while an already chosen class is kept.
            if (cm.getBaseClass() == Object.class && sample != null)
                cm.setBaseClass(sample.getClass());

            // The title is set only when a sample is given; otherwise the last title stays in
            // place.
            setTitle("Columns: " + cm.getName());
        }
        // The superclass saves the previous model, switches the grid to colModel and shows the
        // panel.
        super.displayColumnModelEditor(c, ev, colModel, sample);

        try
        {
            // With no row selected, the first row is selected so the row actions have a target;
            // any exception from this is ignored so display still completes.
            if (grid.getSelectedIndex() < 0)
                grid.setSelectedIndex(0);
        } catch (Exception x)
        {
        }
        ;
    }

    public void hideColumnModelEditor()
    {
        // The superclass hides the panel first; the row is cleared afterwards so cmEditModel no
        // longer refers to the closed model.
        super.hideColumnModelEditor();

        cmEditModel.getList().clear();
    }

    // ========================================================================
    // Actions
    // ========================================================================
    public void introspect(ActionEvent ev, Object param) throws Exception
    {
        // -----------------------------------------------------------------
        // create the "properties" source
        // -----------------------------------------------------------------
        ExpTableModel props = new ExpTableModel("props");
        // The property list shares the static configuration of SimpleColumnModelEditor.
        props.setConfig(cfg);

        // -----------------------------------------------------------------
        // find the base class
        // -----------------------------------------------------------------
        Class cls = ((ExpColumnModel) getColumnModel()).getBaseClass();

        // -----------------------------------------------------------------
        // create all the properties
        // -----------------------------------------------------------------
        Method m[] = cls.getMethods();
        ExpColumnModel cm = new ExpColumnModel();
        // The base class comes from the edited model, so that model must be an ExpColumnModel.
        cm.setBaseClass(cls);

        // -----------------------------------------------------------------
        // iterate over the methods in reverse order
        // -----------------------------------------------------------------
        for (int i = m.length - 1; i >= 0; i--)
        {
            // look for get & is methods
            if (m[i].getParameterTypes().length == 0)
            {
                // Only public methods with no parameters reach this point, including inherited
                // ones, as returned by getMethods.
                Class rt = m[i].getReturnType();
                if (rt == null)
                    continue;
                String name = m[i].getName();
                String propName = null;
                if (name.startsWith("get"))
                {
                    // A bare get is skipped; getName becomes name, with only the first letter
                    // after the prefix lowercased.
                    if (name.length() < 4)
                        continue;
                    propName = Character.toLowerCase(name.charAt(3)) +
                            name.substring(4);
                } else if (name.startsWith("is") && rt == boolean.class)
                {
                    // Only methods named is that return the primitive boolean count, so isVisible
                    // becomes visible, but a method returning Boolean is ignored.
                    if (name.length() < 3)
                        continue;
                    propName = Character.toLowerCase(name.charAt(2)) +
                            name.substring(3);
                } else
                {
                    // Methods without either prefix, such as toString, are not properties.
                    continue;
                }

                // skip "class" and properties already in the column model
                if (propName.equals("class") ||
                        getColumnModel().getColumnIndex(propName) >= 0)
                    continue;

                // create a column & add it
                ExpColumn c = new ExpColumn(
                        propName, propName, Character.toUpperCase(propName.charAt(0)) + propName.substring(1),
                        10, 0);

                // Each new column gets width 10 and a caption with its first letter capitalised,
                // so name gets the caption Name.
                cm.addColumn(c, -1);
                props.add(c);
            }
        }

        // -----------------------------------------------------------------
        // we have a full list.  now display it for user's perusal
        // -----------------------------------------------------------------
        props.sort();
        // The candidates are sorted before display, and the selection loop below reads the list in
        // that sorted order.
        DecoratedGrid propGrid = new DecoratedGrid();
        propGrid.setSelectionFollowCursor(false);
        propGrid.setModel(props);
        propGrid.setPreferredRows(20);
        propGrid.setMultiSelect(true);
        propGrid.setSelectRow(true);
        propGrid.addHeader(new ColumnCaptionHeader());
        // Cancelling or closing the dialog returns without adding anything.
        int option = JOptionPane.showConfirmDialog(
                this, propGrid, "Select properties", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
        if (option != JOptionPane.OK_OPTION)
            return;

        // Each row checked in grid column 0 is appended to the edited model; rows left unselected
        // are dropped.
        int n = props.getList().size();
        for (int i = 0; i < n; i++)
            if (propGrid.getSelection().isSelected(0, i))
                getColumnModel().addColumn((Column) props.getList().get(i), -1);
    }
}
