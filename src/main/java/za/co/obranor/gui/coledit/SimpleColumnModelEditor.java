/*
 * Shows the columns of a ColumnModel as rows of a grid through a ColumnTableModel, with a toolbar
 * of actions that add, insert, delete, move, hide and show columns. displayColumnModelEditor
 * records the calling component, saves and replaces the edited model, shows the panel, then
 * refreshes the toolbar and places any embedded component below the grid. Every grid selection
 * change, and many actions, call updateActions, which enables buttons from the selected row, the
 * row count, the model's getColumnCount and the model's flag bits. Actions that move, insert,
 * delete, hide or show rows first store open cell edits in both this grid and the grid the editor
 * was opened from.
 */
package za.co.obranor.gui.coledit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ColumnCaptionHeader;
import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.EditorPanel;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.Icons;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.grid.GridSelectionListener;
import za.co.obranor.gui.grid.GridSelectionModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.VetoException;

/**
 * Simple dialog for editing a ColumnModel, presenting a detailed list
 * of all available columns, and allowing them to be moved, modified, etc.
 */
public class SimpleColumnModelEditor extends EditorPanel implements ColumnModelEditor, GridSelectionListener, ExceptionListener
{
    /**
     * Static, so one configuration object is shared by all editors of this class and by
     * subclasses.
     */
    static Config cfg = Config
            .getInstance(SimpleColumnModelEditor.class);

    /**
     * ColumnTableModel proxying columnModel
     */
    protected ColumnTableModel model = new ColumnTableModel();

    // =========================================================================
    // GUI elements
    // =========================================================================

    /**
     * Our available toolbar
     */
    protected JToolBar toolBar = new JToolBar();

    /**
     * The grid containing the column list.
     */
    DecoratedGrid grid = new DecoratedGrid();

    /**
     * The component the editor was last opened from.
     */
    Component from;

    /**
     * Toolbar actions
     */
    MethodAction actionAdd = new MethodAction("addColumn", this);

    /**
     * Each action calls the method of this object with the given name when triggered.
     */
    MethodAction actionInsert = new MethodAction("insertColumn", this);

    MethodAction actionDelete = new MethodAction("deleteColumn", this);

    MethodAction actionUndo = new MethodAction("editUndo", this);

    MethodAction actionRedo = new MethodAction("editRedo", this);

    MethodAction actionMoveUp = new MethodAction("moveColumnUp", this);

    MethodAction actionMoveDown = new MethodAction("moveColumnDown", this);

    MethodAction actionHide = new MethodAction("hideColumn", this);

    MethodAction actionShow = new MethodAction("showColumn", this);

    MethodAction actionProperties = new MethodAction("editProperties", this);

    /**
     * Column caption header at the top of the grid
     */
    ColumnCaptionHeader captionHeader = new ColumnCaptionHeader();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    JPanel emPanel = new JPanel();

    BorderLayout borderLayout1 = new BorderLayout();

    public SimpleColumnModelEditor()
    {
        try
        {
            // Any failure here, including a missing config value, is dispatched and the editor
            // keeps whatever setup completed.
            jbInit();
            // The toolbar order here is the order of the buttons; subclasses add their own actions
            // after these.
            FlatButton.populateToolbar(toolBar, new Action[]
                    { actionAdd, actionInsert, actionMoveUp, actionMoveDown,
                            actionHide, actionShow, actionDelete, actionUndo, actionRedo,
                            actionProperties });

            int pr = cfg.getInt("preferredRows");
            // A configured value of 0 falls back to 10 rows.
            grid.setPreferredRows(pr == 0 ? 10 : pr);
        } catch (Exception x)
        {
            GuiUtils.dispatchException(this, x);
        }
        ;
    }

    private void jbInit() throws Exception
    {
        this.setLayout(gridBagLayout1);
        this.setTitle("Edit columns");
        grid.addHeader(captionHeader);
        // Registering here means every selection change in the grid calls selectionChanged and so
        // refreshes the toolbar.
        grid.getSelection().addGridSelectionListener(this);
        actionAdd.setToolTipText("Append a new column");
        actionAdd.setText("Add");
        actionAdd.setIcon(Icons.getIcon("New16.gif"));
        actionInsert.setToolTipText("Insert a new column");
        actionInsert.setText("Insert");
        actionInsert.setIcon(Icons.getIcon("Add16.gif"));
        actionDelete.setToolTipText("Delete selected column");
        actionDelete.setText("Delete");
        actionDelete.setIcon(Icons.getIcon("Delete16.gif"));
        actionUndo.setText("Undo");
        actionUndo.setToolTipText("Undo last action");
        actionUndo.setIcon(Icons.getIcon("Undo16.gif"));
        actionRedo.setText("Redo");
        actionRedo.setToolTipText("Redo last action");
        actionRedo.setIcon(Icons.getIcon("Redo16.gif"));
        actionMoveUp.setToolTipText("Move selected column up");
        actionMoveUp.setText("Up");
        actionMoveUp.setIcon(Icons.getIcon("Up16.gif"));
        actionMoveDown.setToolTipText("Move selected column down");
        actionMoveDown.setText("Down");
        actionMoveDown.setIcon(Icons.getIcon("Down16.gif"));
        actionHide.setToolTipText("Hide selected column");
        actionHide.setText("Hide");
        actionHide.setIcon(Icons.getIcon("Cut16.gif"));
        actionShow.setToolTipText("Show selected column");
        actionShow.setText("Show");
        actionShow.setIcon(Icons.getIcon("Paste16.gif"));
        actionProperties.setToolTipText("Change model properties");
        actionProperties.setText("Properties");
        actionProperties.setIcon(Icons.getIcon("Properties16.gif"));
        toolBar.setFloatable(false);
        toolBar.setBorderPainted(false);
        emPanel.setLayout(borderLayout1);
        // Toolbar in the top row at its natural size, the grid in row 1 taking all spare space,
        // and the embedded panel in row 2 stretching only horizontally.
        this.add(toolBar, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
                0, 0, 0, 0), 0, 0));
        this.add(grid, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                0, 0, 0, 0), 0, 0));
        this.add(emPanel, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
    }// jbInit()

    /**
     * Save the current column model, if it is an ExpColumnModel
     */
    public void saveChanges()
    {
	ColumnModel cm = getColumnModel();
        // Models of any other kind are not saved when the editor switches to another model.
        if (cm != null && cm instanceof ExpColumnModel)
	{
	    ((ExpColumnModel)cm).save();
	}
    }

    public void setColumnModel(ColumnModel newColModel)
    {
	// The previous model is saved before being replaced, so opening the editor on a new model
	// keeps the changes made to the old one.
	saveChanges();
        model.setColumnModel(newColModel);
        // Preferred width follows the number of property columns the ColumnTableModel exposes.
        grid.setPreferredCols(model.getColumnCount());
        // remodel our grid if a new view
        if (grid.getModel() != model)
            grid.setModel(model);
        else
            model.fireTableModelEvent();
    }

    /**
     * Returns null until a model has been set.
     */
    public ColumnModel getColumnModel()
    {
        return model.getColumnModel();
    }

    // =========================================================================
    // Action support
    // =========================================================================
    public void updateActions()
    {
        // simplify our convenience vars
        int i = grid.getSelectedIndex();

        // n counts all columns of the model as rows, while v below comes from the model's
        // getColumnCount; the hide and show checks treat rows before v and rows from v onwards
        // differently.
        int n = model.getRowCount();
        ColumnModel cm = getColumnModel();
        int v = cm.getColumnCount();
        // Column -1 asks for the flags of the whole model, and each toolbar permission is tested
        // as a single bit of that value.
        int f = cm.getColumnFlags(-1);

        // determine if adds, deletes are allowed
        actionAdd.setEnabled((f & 4) != 0);
        // Insert follows Add exactly: both depend on bit value 4.
        actionInsert.setEnabled(actionAdd.isEnabled());

        // Delete needs at least one row and bit value 8.
        actionDelete.setEnabled(n > 0 && (f & 8) != 0);

        // Undo and redo are disabled every time the toolbar is refreshed.
        actionUndo.setEnabled(false);
        actionRedo.setEnabled(false);

        // can we move things up/down
        actionMoveUp.setEnabled(i > 0);
        actionMoveDown.setEnabled(i < n - 1);

        // With 5 rows and v = 3, rows 0 to 2 enable Hide and rows 3 and 4 enable Show, provided
        // bit value 0x10 is set.
        actionHide.setEnabled(i < v && (f & 0x10) != 0);
        actionShow.setEnabled(i >= v && (f & 0x10) != 0);

        actionProperties.setEnabled(isPropertiesEnabled());
    }

    /**
     * Return true if the properties action is available
     */
    public boolean isPropertiesEnabled()
    {
        // Subclasses return true to enable the Properties action.
        return false;
    }

    /**
     * Return any embedded component we wish to insert (typically
     * a component providing class/etc tools)
     */
    protected JComponent getEmbeddedComponent()
    {
        // Returning null leaves the panel below the grid as it is.
        return null;
    }

    public void displayColumnModelEditor(Component c, InputEvent ev, ColumnModel colModel, Object sample)
    {
        // Stored so stopEditing can also end edits in the component the editor was opened from.
        from = c;
        setColumnModel(colModel);
        // If displayEditor returns false, the toolbar is not refreshed and no embedded component
        // is added.
        if (!displayEditor(c, ev))
            return;
        updateActions();

        // embedded component (typically a single component tool)
        JComponent emc = getEmbeddedComponent();
        // The component is added only when it is not already the first child, so repeated displays
        // do not rebuild the panel.
        if (emc != null && (emPanel.getComponentCount() == 0 || emPanel
                .getComponent(0) != emc))
        {
            emPanel.removeAll();
            emPanel.add(emc, BorderLayout.CENTER);
        }
    }

    public void hideColumnModelEditor()
    {
        hideEditor();
    }

    /** Selection interface */
    public void selectionChanged(GridSelectionModel source, int x, int y,
            int width, int height)
    {
        updateActions();
    }

    /**
     * Show the exception in an error message dialog
     */
    public boolean handleException(Object source, Throwable x)
    {
        javax.swing.JOptionPane.showMessageDialog(
                this, x.getClass().getName() + ": " + x.getMessage(),
                "Error", javax.swing.JOptionPane.ERROR_MESSAGE);
        // Returning true marks the exception as handled once the dialog has been shown.
        return true; // true => dont propaggate any further
    }

    // ========================================================================
    // Actions
    // ========================================================================
    public void addColumn(ActionEvent ev, Object param)
    {
        ColumnModel cm = getColumnModel();
        // A model that returns null from createColumn, as ColumnTableModel does, leaves the list
        // unchanged.
        Column c = cm.createColumn();
        if (c != null)
        {
            cm.addColumn(c, -1);
        }
        updateActions();
    }

    public void insertColumn(ActionEvent ev, Object param)
    {
        // Open edits are stored before rows shift, so a pending cell value is not written to the
        // wrong row.
        stopEditing();
        ColumnModel cm = getColumnModel();
        Column c = cm.createColumn();
        if (c != null)
        {
            // The new column goes at the selected row; with no selection the index passed is
            // whatever getSelectedIndex returns.
            cm.addColumn(c, grid.getSelectedIndex());
        }
        updateActions();
    }

    public void deleteColumn(ActionEvent ev, Object param)
    {
        // The index is read before edits are stopped, and the bounds check skips an empty or
        // out-of-range selection.
        int i = grid.getSelectedIndex();
        stopEditing();
        if (i >= 0 && i < model.getRowCount())
            getColumnModel().removeColumn(i);
        updateActions();
    }

    /**
     * Stores the open edits, in the list and in the grid the editor was opened from, to their own
     * cells before rows move or go.
     */
    protected void stopEditing()
    {
        grid.getGrid().stopEditing();
        if (from instanceof FastGrid)
            ((FastGrid) from).stopEditing();
    }

    /**
     * Only refreshes the toolbar, which keeps undo and redo disabled.
     */
    public void editUndo(ActionEvent ev, Object param)
    {
        updateActions();
    }

    public void editRedo(ActionEvent ev, Object param)
    {
        updateActions();
    }

    public void moveColumnUp(ActionEvent ev, Object param)
    {
        int i = grid.getSelectedIndex();
        stopEditing();
        if (i > 0)
        {
            // After the move the selection and cursor follow the column to row i - 1, keeping the
            // cursor's current grid column.
            getColumnModel().moveColumn(i, i - 1);
            // move up
            int x = grid.getCursorModel().getCursorCol();
            // setSelection takes the grid column first and the row second, while setCursorPosition
            // below takes the row first.
            grid.getSelection().setSelection(x, i - 1, 1, 1);
            try
            {
                // A vetoed cursor move is ignored, leaving the selection already moved.
                grid.getCursorModel().setCursorPosition(i - 1, x, null);
            } catch (VetoException e)
            {
                // n/a
            }
        }
    }

    public void moveColumnDown(ActionEvent ev, Object param)
    {
        int i = grid.getSelectedIndex();
        stopEditing();
        // The last row cannot move down; with 4 rows only indexes 0 to 2 pass.
        if (i >= 0 && i < model.getRowCount() - 1)
        {
            getColumnModel().moveColumn(i, i + 1);
            // move down
            int x = grid.getCursorModel().getCursorCol();
            grid.getSelection().setSelection(x, i + 1, 1, 1);
            try
            {
                grid.getCursorModel().setCursorPosition(i + 1, x, null);
            } catch (VetoException e)
            {
                // n/a
            }
        }
    }

    public void hideColumn(ActionEvent ev, Object param)
    {
        int i = grid.getSelectedIndex();
        stopEditing();
        ColumnModel cm = getColumnModel();
        // Only rows before getColumnCount can be hidden.
        if (i >= 0 && i < cm.getColumnCount())
            cm.setColumnVisible(i, false);
        updateActions();
    }

    public void showColumn(ActionEvent ev, Object param)
    {
        int i = grid.getSelectedIndex();
        stopEditing();
        ColumnModel cm = getColumnModel();
        // Only rows at or after getColumnCount can be shown, so for these rows the index is at or
        // beyond the model's getColumnCount.
        if (i >= cm.getColumnCount())
            cm.setColumnVisible(i, true);
        updateActions();
    }

    public void editProperties(ActionEvent ev, Object param)
    {
    }

    protected Config getConfig()
    {
        // Returns the configuration for the same class as the static cfg field.
        return Config.getInstance(SimpleColumnModelEditor.class);
    }
}
