/*
 * A Swing component that shows and edits one cell of a table model, with a FieldModel supplying
 * the value, row, column and type. Painting asks the value-editor broker for an editor whose
 * painter is drawn over editable cells, and asks the cell-painter broker for the main painter. Key
 * presses, typed characters and mouse clicks lead to startEditing, which hands the cell to a
 * ValueEditor. The editor works back through the ValueEditSite methods, and stopEditing clears it,
 * may move focus and fires change events. A static AWT listener records the latest focus event in
 * the application, and stopEditing reads it to decide whether focus should advance.
 */
package za.co.obranor.gui;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.FocusManager;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import za.co.obranor.gui.editor.EditorManager;
import za.co.obranor.gui.editor.ValueEditSite;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.FieldModel;
import za.co.obranor.gui.model.ModelProvider;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.CompositeCellPainterBroker;
import za.co.obranor.gui.painter.FieldControlCellPainterBroker;
import za.co.obranor.gui.painter.LabelCellPainterBroker;
import za.co.obranor.gui.tooltip.ToolTipUtils;
import za.co.obranor.gui.util.GuiUtils;

/**
 * Listens to its own FieldModel as a ChangeListener, acts as the site handed to editors, and
 * exposes the model's table model through ModelProvider.
 */
public class FieldControl extends javax.swing.JComponent
    implements ChangeListener,
               ValueEditSite,
               ModelProvider
{
    ///////////////////////////////////////////

    // last focus event dispatched anywhere in the application
    private static EventObject eventObject;
    static {
        // Registered once when the class loads, so the listener sees every focus event in the
        // toolkit, not only this component's, and eventObject is shared by all instances.
        Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
            public @Override void eventDispatched(final AWTEvent event) {
                // The mask below limits this to focus events, which is why stopEditing casts
                // eventObject to FocusEvent.
                eventObject = event;
            }
        }, AWTEvent.FOCUS_EVENT_MASK);
    }

///////////////////////////////////////////

private static ValueEditorBroker sharedEditorBroker = EditorManager.getInstance();

///////////////////////////////////////////

    // Model

    protected FieldModel fieldModel;

    // Rendering

    protected CellPainterBroker cellPainterBroker = new FieldControlCellPainterBroker();

    // Editing

    protected ValueEditorBroker valueEditorBroker = sharedEditorBroker;

/**
 * When true, a cell showing the model's default value is still painted with the component's
 * enabled state; otherwise it is painted disabled.
 */
protected boolean alwaysCheckEnabled;

    /**
     * Single-row model built by setTargetObject and setTargetColumn to bind the field straight to
     * an object; created on first use and then reused.
     */
    protected ExpTableModel targetModel;
    /**
     * Cell captured when editing starts; the ValueEditSite getters and getEditValue/setEditValue
     * use it rather than the field model's current position, so the edit stays on the cell it
     * began on.
     */
    protected int editRow;
    protected int editCol;
    /**
     * Type resolved by getEditorForCell, falling back to String when the model gives none.
     */
    protected Class editType;
    /**
     * Non-null exactly while an edit is active, which is what isEditing tests.
     */
    protected ValueEditor editor;
    protected boolean showRollOver;
    /**
     * True while the mouse is over the component; tracked only when showRollOver is on.
     */
    protected boolean mouseRollOver;
    protected Insets cellMargin = new Insets(2,4,2,4);
    /**
     * Baseline offset, line height and average character width, filled from the font by
     * updateFontDependentCachedValues; until that runs they are zero, so getPreferredSize gives
     * zero width and a height of only the margins.
     */
    protected int offsetY;
    protected int lineHeight;
    protected int charWidth;
    /**
     * Preferred width in characters; 0 means use the field model's column width.
     */
    protected int columns;
    protected int rows = 1;

    /**
     * Reused by paintComponent so no rectangle is allocated on each paint.
     */
    protected java.awt.Rectangle bounds = new Rectangle();

protected Object defaultValue = "";

/**
 * Key code that starts editing on KEY_PRESSED; F2 unless changed by setEditKey.
 */
protected int editKey = KeyEvent.VK_F2;
/**
 * When true, a click starts editing even if the cell's editor is not a quick editor and the field
 * lacks focus.
 */
protected boolean quickEdit;
protected boolean moveFocusOnEnter = true;
protected boolean moveFocusOnEndEdit = true;

/**
 * Set by setReadOnly; blocks editing and makes painting read-only whatever the model says.
 */
protected boolean forceReadOnly;

    /**
     * Any non-null tooltip text, even empty, registers the component with Swing's ToolTipManager,
     * so getToolTipText(MouseEvent) is consulted on hover.
     */
    public FieldControl()
    {
        this (new FieldModel());
        setToolTipText("");
    }
    public FieldControl (FieldModel fieldModel)
    {
        // Enables these event types so the process*Event overrides receive them even with no
        // listeners added.
        enableEvents(AWTEvent.FOCUS_EVENT_MASK|AWTEvent.KEY_EVENT_MASK|AWTEvent.MOUSE_EVENT_MASK|AWTEvent.MOUSE_MOTION_EVENT_MASK);

        setFieldModel (fieldModel);

        // Installs TextArea defaults here, while updateUI later installs TextField defaults.
        javax.swing.LookAndFeel.installColorsAndFont(this, "TextArea.background",
            "TextArea.foreground", "TextArea.font");
    }
    public FieldControl (String columnName)
    {
        this();
        setName (columnName);
    }
    public FieldControl (String columnName, FieldModel fieldModel)
    {
        this(fieldModel);
        setName (columnName);
    }

    public CellPainterBroker getCellPainterBroker()
    {
        return (cellPainterBroker);
    }

    public ValueEditorBroker getValueEditorBroker()
    {
        return (valueEditorBroker);
    }

    public boolean isShowRollOver()
    {
        return (showRollOver);
    }

    public void setCellPainterBroker (final CellPainterBroker cellPainterBroker)
    {
        this.cellPainterBroker = cellPainterBroker;
    }
    public void setValueEditorBroker (final ValueEditorBroker valueEditorBroker)
    {
        this.valueEditorBroker = valueEditorBroker;
    }
    public void setShowRollOver (final boolean newShowRollOver)
    {
        showRollOver = newShowRollOver;
    }
    /**
     * Moves the change-listener registration from the old model to the new one; null is accepted
     * and leaves the control unsubscribed, but methods such as getValue and setColumnName need a
     * non-null model.
     */
    public void setFieldModel (final FieldModel newFieldModel)
    {
        if (fieldModel != null)
        {
            fieldModel.removeChangeListener (this);
        }

        fieldModel = newFieldModel;

        if (fieldModel != null)
        {
            fieldModel.addChangeListener (this);
        }

        invalidate();
        repaint();
    }
    /**
     * Besides passing the model on, adopts it as editor broker or basic painter broker when it
     * implements those interfaces, so a model can supply its own editors and painters.
     */
    public void setModel (final javax.swing.table.TableModel model)
    {
        fieldModel.setModel(model);
        if (model instanceof ValueEditorBroker)
        {
            setValueEditorBroker((ValueEditorBroker)model);
        }
        if (model instanceof CellPainterBroker)
        {
            // Needs cellPainterBroker to be a CompositeCellPainterBroker (see
            // setBasicCellPainterBroker).
            setBasicCellPainterBroker((CellPainterBroker)model);
        }
    }
    public javax.swing.table.TableModel getModel()
    {
        return (fieldModel.getModel());
    }
    public void setTableModel (final javax.swing.table.TableModel newTableModel)
    {
        fieldModel.setTableModel (newTableModel);
    }
    public @Override javax.swing.table.TableModel getTableModel()
    {
        return (fieldModel.getTableModel());
    }
    public void setColumnModel (final ColumnModel newColumnModel)
    {
        fieldModel.setColumnModel (newColumnModel);
    }
    public ColumnModel getColumnModel()
    {
        return (fieldModel.getColumnModel());
    }
    public void setCursorModel (final CursorModel newCursorModel)
    {
        fieldModel.setCursorModel (newCursorModel);
    }
    public CursorModel getCursorModel()
    {
        return (fieldModel.getCursorModel());
    }

    /**
     * Binds the field to one object: the target model is emptied or created, holds just this
     * object as row 0, and its column model is rebuilt by parsing against the object's class. A
     * null target throws NullPointerException at getClass.
     */
    public void setTargetObject (final Object target)
    {
        if (targetModel == null)
        {
            targetModel = new ExpTableModel();
        }
        else
        {
            targetModel.clear();
        }
        targetModel.add (target);

        final ExpColumnModel cm = targetModel.getColumnModel();
        cm.setBaseClass (target.getClass());
        cm.parse();

        setModel (targetModel);
    }
    public Object getTargetObject()
    {
        // Row 0 of the target model is the bound object; null when there is no target model or it
        // is empty.
        return (targetModel != null && !targetModel.getList().isEmpty() ? targetModel.getList().get(0) : null);
    }

    /**
     * Leaves only this column in the target model, so it becomes column 0; setModel runs only when
     * the model is created here, otherwise the existing target model is assumed already installed.
     */
    public void setTargetColumn (final ExpColumn col)
    {
        if (targetModel == null)
        {
            targetModel = new ExpTableModel();
            setModel (targetModel);
        }
        else
        {
            targetModel.getColumnModel().clear();
        }
        targetModel.getColumnModel().addColumn (col, -1);
        // Points the field model at the new column by name.
        setColumnName (col.getColumnName());
    }
    public ExpColumn getTargetColumn()
    {
        return ((ExpColumn)(targetModel != null && targetModel.getColumnCount() != 0 ? targetModel.getColumn(0) : null));
    }
    public void setTargetExp (final String exp)
    {
        // Wraps the expression in an ExpColumn; the other constructor arguments are fixed values.
        setTargetColumn (new ExpColumn ("oink", exp, "oink", 10, 1));
    }
    public String getTargetExp()
    {
        final ExpColumn c = getTargetColumn();
        // Returns the text the column was built from, or null when no target column is set.
        return (c == null ? null : c.getUnparsedExp());
    }

    /**
     * False without a field model; the key, mouse, edit and read-only paths check this first and
     * do nothing when it fails.
     */
    public boolean hasRequiredProps()
    {
        return (fieldModel != null && fieldModel.hasRequiredProps());
    }
    public void setColumnName (final String newColumnName)
    {
        fieldModel.setColumnName (newColumnName);
    }
    public String getColumnName()
    {
        return (fieldModel.getColumnName());
    }

    public void setCellMargin (final Insets cellMargin)
    {
        // Recomputes the cached metrics because offsetY includes the top margin.
        this.cellMargin = cellMargin;
        updateFontDependentCachedValues();
    }
    public Insets getCellMargin()
    {
        return (cellMargin);
    }

    public void setMoveFocusOnEnter (boolean on)
    {
        moveFocusOnEnter = on;
    }
    public boolean isMoveFocusOnEnter()
    {
        return (moveFocusOnEnter);
    }
    public void setMoveFocusOnEndEdit (boolean on)
    {
        moveFocusOnEndEdit = on;
    }
    public boolean isMoveFocusOnEndEdit()
    {
        return (moveFocusOnEndEdit);
    }

    /**
     * Precondition: cellPainterBroker must be a CompositeCellPainterBroker, else the cast throws
     * ClassCastException; the same holds for the getter below.
     */
    public void setBasicCellPainterBroker (final CellPainterBroker painterBroker)
    {
        ((CompositeCellPainterBroker)cellPainterBroker).setCellPainterBroker(painterBroker);
    }
    public CellPainterBroker getBasicCellPainterBroker()
    {
        return (((CompositeCellPainterBroker)cellPainterBroker).getCellPainterBroker());
    }
    /**
     * offsetY is the top margin plus max ascent, and lineHeight adds leading and max descent, less
     * one pixel. For example, top 2, ascent 12, descent 3 and leading 1 give offsetY 14 and
     * lineHeight 1+14+3-1 = 17, so lineHeight already includes the top margin.
     */
    protected void updateFontDependentCachedValues()
    {
        final Font f = getFont();
        if (f != null)
        {
            final FontMetrics fm = getFontMetrics(f);
            offsetY = cellMargin.top + fm.getMaxAscent();
            lineHeight = fm.getLeading() + offsetY + fm.getMaxDescent() - 1;
            // Average width over a four-character sample, using integer division: a width of 30
            // pixels gives charWidth 7.
            charWidth = fm.stringWidth("Oink")/4;
        }
    }

    public @Override void addNotify()
    {
        // Fills the metric caches as the component joins a displayable hierarchy, so layout sees
        // non-zero preferred sizes.
        updateFontDependentCachedValues();
        super.addNotify();
    }

    public void setColumns (final int cols)
    {
        this.columns = cols;
    }
    public int getColumns()
    {
        return (this.columns);
    }

    public void setRows (final int rows)
    {
        this.rows = rows;
    }
    public int getRows()
    {
        return (this.rows);
    }

    /**
     * Width is characters times charWidth, using columns when set, else the model's column width,
     * else 10 with no model; columns 0, column width 20 and charWidth 7 give 140. Height is rows
     * times lineHeight plus top and bottom margins: 1*17+2+2 = 21.
     */
    public @Override java.awt.Dimension getPreferredSize()
    {
        final int columnWidth = fieldModel == null ? 10 : fieldModel.getColumnWidth();
        final int w = (columns == 0 ? columnWidth : columns) * charWidth;
        final int h = rows * lineHeight + cellMargin.top + cellMargin.bottom;
        return (new Dimension(w, h));
    }
    public @Override java.awt.Dimension getMinimumSize()
    {
        // Minimum equals preferred, so layouts do not shrink the field below its character width.
        return (getPreferredSize());
    }
    public void setDefaultValue (final Object o)
    {
        fieldModel.setDefaultValue (o);
        repaint();
    }
    public Object getDefaultValue()
    {
        return (fieldModel.getDefaultValue());
    }

    public void setAlwaysCheckEnabled (final boolean on)
    {
        alwaysCheckEnabled = on;
    }
    public boolean isAlwaysCheckEnabled()
    {
        return (alwaysCheckEnabled);
    }

    /**
     * Works out value, type, enabled and read-only state for three cases. A live cell uses the
     * model's values. A cell showing the model's default value is always read-only, disabled
     * unless alwaysCheckEnabled is set, and painted with no table model. With no field model, row
     * and column are -1 and the value is an empty string. Exceptions go to GuiUtils instead of
     * escaping the paint cycle.
     */
    protected @Override void paintComponent (final java.awt.Graphics gr)
    {
        try
        {
            gr.setFont (getFont());

            Object value = null;
            Class type = null;
            boolean enabled = false;
            int row, col;
boolean ro = forceReadOnly;

            TableModel tableModel = null;

            if (fieldModel != null)
            {
                // getValue is called before getRow, getCol and wasDefault, whose results follow
                // from this call.
                value = fieldModel.getValue();
                row = fieldModel.getRow();
                col = fieldModel.getCol();

                if (!fieldModel.wasDefault())
                {
                    type = fieldModel.getType (value);
                    tableModel = fieldModel.getTableModel();
                    enabled = isEnabled();
                    ro = forceReadOnly || !isCellEditable (row, col);
                }
else
                {
                    // For a default value the type comes from the value itself, or String when it
                    // is null.
                    type = value == null ? (stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass) : value.getClass();
                    if (alwaysCheckEnabled)
                    {
                        enabled = isEnabled();
                    }
                    ro = true;
                }
            }
            else
            {
                row = col = -1;
                value = "";
                type = stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
            }

            // The editor is looked up only for its extra painter; no editing starts here.
            final ValueEditor ed = valueEditorBroker.getValueEditorForCell (this, tableModel, row, col, value, type);
            final CellPainter extraCellPainter = ed != null ? ed.getCellPainter (value) : null;

            final CellPainter cellPainter = cellPainterBroker.getCellPainterForCell (this, tableModel, row, col, value, type);
            // Only width and height are used; painting is at 0,0 in local coordinates.
            getBounds (bounds);
            cellPainter.paintCell (this, gr, tableModel, row, col, value, 0, 0,
                bounds.width, bounds.height, cellMargin, offsetY, lineHeight,
                enabled, hasFocus(), false, false, showRollOver && mouseRollOver,
                ro);

            // The overlay painter is skipped for read-only and default-value cells and whenever
            // tableModel is null.
            if (extraCellPainter != null && (isReadOnly() == false && tableModel != null && tableModel.isCellEditable (row, col)))
            {
                extraCellPainter.paintCell (this, gr, tableModel, row, col, value, 0, 0,
                    bounds.width, bounds.height, cellMargin, offsetY, lineHeight,
                    enabled, hasFocus(), false, false, showRollOver && mouseRollOver,
                    ro);
            }
        }
        catch (Exception x)
        {
            GuiUtils.dispatchException (this, x);
        }
    }

    public Object getValue()
    {
        return (fieldModel.getValue());
    }

    public void setQuickEdit (final boolean on)
    {
        quickEdit = on;
    }
    public boolean isQuickEdit()
    {
        return (quickEdit);
    }

    public void setEditKey (final int vk)
    {
        editKey = vk;
    }
    public int getEditKey()
    {
        return (editKey);
    }

    /**
     * Groups keys by event id. On KEY_PRESSED, the edit key starts editing, Delete sets the cell
     * to null unless read-only, and F1 fires a help event. On KEY_TYPED, letters, digits, spaces,
     * + and - start editing so the editor can take that character. The remaining id, KEY_RELEASED,
     * handles Enter. Events already consumed are ignored.
     */
    public void processKey (final KeyEvent e)
    {
        if (hasRequiredProps() == false || e.isConsumed())
        {
            return;
        }
        if (e.getID() == KeyEvent.KEY_PRESSED)
        {
            final int kc = e.getKeyCode();
            // The edit key is tested first, so if it is set to Delete or F1 those keys start
            // editing instead of their own actions.
            if (kc == editKey)
            {
                startEditing (e);
                e.consume();
            }
            else if (kc == KeyEvent.VK_DELETE)
            {
                if (isReadOnly() == false)
                {
                    // Writes to the field model's current cell, not editRow/editCol.
                    getTableModel().setValueAt (null, fieldModel.getRow(), fieldModel.getCol());
                }
                e.consume();
            }
            else if (kc == KeyEvent.VK_F1)
            {
                try
                {
                    fireHelpEvent (e, false);
                }
                catch (Exception x)
                {
                    GuiUtils.dispatchException (this, x);
                }
                e.consume();
            }
        }
        else if (e.getID() == KeyEvent.KEY_TYPED)
        {
            final char c = e.getKeyChar();
            if (Character.isLetterOrDigit(c) ||
                Character.isSpaceChar(c) || c == '+' || c=='-')
            {
                // Consumed before startEditing, and the editor receives this same event object.
                e.consume();
                startEditing (e);
            }
        }
        else
        {
            final int kc = e.getKeyCode();
            // '\n' equals VK_ENTER, so Enter acts on release; its press falls through every
            // KEY_PRESSED branch unless Enter is the edit key.
            if (kc == '\n')
            {
                e.consume();
                if (moveFocusOnEnter)
                {
                    FocusManager.getCurrentManager().focusNextComponent (this);
                }
                fireActionEvent();
            }
            else if (kc == KeyEvent.VK_F1)
            {
                // consume both KeyPressed + KeyReleased etc. so parent doesn't get 'em.
                e.consume();
            }
        }
    }

    protected @Override void processKeyEvent (final KeyEvent e)
    {
        try
        {
            // Key listeners run through super first, so one that consumes the event makes
            // processKey return at once.
            super.processKeyEvent (e);
            processKey (e);
        }
        catch (Exception x)
        {
            GuiUtils.dispatchException (this, x);
        }
    }

    /**
     * A quick-editor cell or quickEdit makes a click focus the field and then start editing.
     * Otherwise a click on an unfocused field only takes focus, and a click on a focused one
     * starts editing, so the first click focuses and the second edits.
     */
    protected @Override void processMouseEvent (final java.awt.event.MouseEvent e)
    {
        try
        {
            super.processMouseEvent (e);

            if (hasRequiredProps() == false)
            {
                return;
            }

            final int id = e.getID();
            switch (id)
            {
                case java.awt.event.MouseEvent.MOUSE_CLICKED :
                    final boolean qe = isQuickEditCell();
                    if (qe || quickEdit)
                    {
                        requestFocus();
                    }
                    if (qe == false && quickEdit == false && hasFocus() == false)
                    {
                        requestFocus();
                    }
                    else
                    {
                        // Deferred to a later turn of the event queue, after this mouse event and
                        // the focus request above are handled.
                        SwingUtilities.invokeLater (new Runnable()
                           {
                              public @Override void run() { startEditing (e); }
                           });
                    }
                    break;

                case java.awt.event.MouseEvent.MOUSE_ENTERED :
                    if (showRollOver)
                    {
                        mouseRollOver = true;
                        repaint();
                    }
                    break;

                case java.awt.event.MouseEvent.MOUSE_EXITED :
                    if (showRollOver)
                    {
                        mouseRollOver = false;
                        repaint();
                    }
                    break;
            }
        }
        catch (Exception x)
        {
            GuiUtils.dispatchException (this, x);
        }
    }

    protected @Override void processFocusEvent (final java.awt.event.FocusEvent e)
    {
        super.processFocusEvent (e);
        // Repaints so the painter's hasFocus state is redrawn.
        repaint();
    }

    protected boolean isCellEditable (final int row, final int col)
    {
        return (fieldModel.getTableModel().isCellEditable (row, col));
    }

    protected ValueEditor getEditorForCell()
    {
        final Object value = fieldModel.getValue();
        final int row = fieldModel.getRow();
        final int col = fieldModel.getCol();
        // Stored as well as used, because getEditType returns it to the editor later.
        editType = fieldModel.getType (value);
        if (editType == null)
        {
            editType = stringClass == null ? stringClass = loadClass("java.lang.String") : stringClass;
        }
        return (valueEditorBroker.getValueEditorForCell (this,
            fieldModel.getTableModel(), row, col, value, editType));
    }

    protected boolean isQuickEditCell()
    {
        final ValueEditor ed = getEditorForCell();
        // True only when an editor exists for the current cell and reports itself as a quick
        // editor.
        return (ed == null ? false : ed.isQuickEditor());
    }

public void setReadOnly (boolean on)
{
    forceReadOnly = on;
}

    /**
     * Read-only when forced, when required props are missing, when the cell shows the model's
     * default value, or when the table model marks the cell not editable.
     */
    public boolean isReadOnly()
    {
        if (forceReadOnly || hasRequiredProps() == false)
        {
            return (true);
        }
        // called for its effect on wasDefault()
        fieldModel.getValue();
        int row = fieldModel.getRow();
        int col = fieldModel.getCol();
        return (fieldModel.wasDefault() || isCellEditable(row,col) == false);
    }

    /**
     * Does nothing when forced read-only, disabled, missing props, already editing this same cell,
     * on a default-value cell or on a non-editable cell. Otherwise it ends an edit on another
     * cell, records the cell, passes the editor to the broker's stopEditorForStart, and starts it
     * over the component's width minus one pixel and full height.
     */
    public void startEditing (final InputEvent e)
    {
if (forceReadOnly)
{
    return;
}

        if (hasRequiredProps() == false || isEnabled() == false)
        {
            return;
        }

        // Work out the edit row/col
        // called for its effect on getRow(), getCol() and wasDefault()
        fieldModel.getValue();

        final int row = fieldModel.getRow();
        final int col = fieldModel.getCol();

        if (isEditing())
        {
            if (row == editRow && col == editCol)
            {
                return;
            }
        }
        if (fieldModel.wasDefault() == false && isCellEditable (row, col))
        {
            // stopEditing() keeps or drops the previous edit according to that editor's
            // isAutoSaveChanges.
            stopEditing();
            editRow = row;
            editCol = col;

            // Get the editor

            editor = getEditorForCell();

            if (editor==null)
            {
                return;
            }

            try
            {
                valueEditorBroker.stopEditorForStart (editor, this);

                editor.startEditing (this, 0, 0,
                   getWidth()-1, getHeight(), e);
            }
            catch (Exception x)
            {
                // Cleared first so that stopEditing(false) inside handleEditException sees no
                // active edit and returns at once.
                editor = null;
                handleEditException (x);
            }
        }
    }
    public void stopEditing()
    {
        if (isEditing())
        {
            stopEditing (editor.isAutoSaveChanges());
        }
    }

    public @Override boolean isFocusTraversable()
    {
        // Read-only fields drop out of focus traversal, and isRequestFocusEnabled below refuses
        // them focus too.
        return (isEnabled() && isReadOnly() == false);
    }

    public @Override boolean isRequestFocusEnabled()
    {
        return (super.isRequestFocusEnabled() && isReadOnly() == false);
    }

    ///////////////////////////////////////////

    public void addActionListener (final ActionListener l)
    {
        // The listener class key is loaded by name and cached in actionListenerClass on first use;
        // listenerList keeps class/listener pairs.
        listenerList.add (actionListenerClass == null ? actionListenerClass = loadClass("java.awt.event.ActionListener") : actionListenerClass, l);
    }
    public void removeActionListener (final ActionListener l)
    {
        listenerList.remove (actionListenerClass == null ? actionListenerClass = loadClass("java.awt.event.ActionListener") : actionListenerClass, l);
    }
    static Class actionListenerClass;

    public void fireActionEvent()
    {
        ActionEvent e = null;
        // The array alternates class and listener, hence the step of 2. The event is built only if
        // an ActionListener is registered and is then shared by all of them.
        final Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == (actionListenerClass == null ? actionListenerClass = loadClass("java.awt.event.ActionListener") : actionListenerClass))
            {
                if (e == null)
                {
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action");
                }
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
        }
    }

    public void addChangeListener (final ChangeListener l)
    {
        listenerList.add (changeListenerClass == null ? changeListenerClass = loadClass("javax.swing.event.ChangeListener") : changeListenerClass, l);
    }
    public void removeChangeListener (final ChangeListener l)
    {
        listenerList.remove (changeListenerClass == null ? changeListenerClass = loadClass("javax.swing.event.ChangeListener") : changeListenerClass, l);
    }
    /**
     * Same pair walk as fireActionEvent; stopEditing fires it only when changes are saved.
     */
    public void fireStateChangedEvent()
    {
        ChangeEvent e = null;
        final Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2)
        {
            if (listeners[i] == (changeListenerClass == null ? changeListenerClass = loadClass("javax.swing.event.ChangeListener") : changeListenerClass))
            {
                if (e == null)
                {
                    e = new ChangeEvent(this);
                }
                ((ChangeListener)listeners[i+1]).stateChanged(e);
            }
        }
    }
    static Class changeListenerClass;

    ///////////////////////////////////////////

    public @Override void stateChanged (final ChangeEvent e)
    {
        // Relayout happens only when the model reports isInvalid; every change repaints.
        if (fieldModel != null && fieldModel.isInvalid())
        {
            invalidate();
        }
        repaint();
    }

    ///////////////////////////////////////////

    // ValueEditSite

    public Container getEditContainer()
    {
        return (this);
    }
    public TableModel getEditModel()
    {
        return (getTableModel());
    }
    public int getEditRow()
    {
        return (editRow);
    }
    public int getEditColumn()
    {
        return (editCol);
    }
    public void stopEditing (boolean saveChanges)
    {
        if (isEditing() == false)
        {
            return;
        }

        // If the latest focus event anywhere was FOCUS_LOST, for example when the user clicked
        // elsewhere, focus is left where it went.
        final boolean b = ((FocusEvent)eventObject).getID() != FocusEvent.FOCUS_LOST;

        boolean isQuick = true;
        try
        {
            final ValueEditor valueEditor = editor;
            // Cleared before the editor's stopEditing so that calls back into this site see
            // isEditing false and do not recurse.
            editor = null;
            valueEditor.stopEditing (saveChanges);
            // Stays true if the editor throws; with saveChanges then forced false, the focus move
            // and change event are skipped. Otherwise focus may advance when the editor is not
            // quick or quickEdit is on.
            isQuick = valueEditor.isQuickEditor() && !quickEdit;
        }
        catch (Exception x)
        {
            handleEditException (x);
            saveChanges = false;
        }

        if (isQuick == false)
        {
            if (saveChanges && moveFocusOnEndEdit && b)
            {
                FocusManager.getCurrentManager().focusNextComponent (this);
            }
        }
        if (saveChanges)
        {
            fireStateChangedEvent();
        }
        repaint();
        // A synthetic MOUSE_MOVED at 0,0 on this component, posted through the system queue, so it
        // is dispatched after this method returns.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent (
            new MouseEvent(this, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(),0,0,0,0, false));
    }

    public Class getEditType()
    {
        return (editType);
    }
    public Object getEditValue()
    {
        // Reads the cell recorded at startEditing, not the field model's current cell.
        final TableModel tm = getTableModel();
        return (tm == null ? null : tm.getValueAt (editRow, editCol));
    }
    public void setEditValue (final Object value)
    {
        getTableModel().setValueAt (value, editRow, editCol);
    }
    public void handleEditException (final Exception x)
    {
        // Ends any edit without saving before reporting the exception.
        stopEditing (false);
        GuiUtils.dispatchException (this, x);
    }
    public boolean isEditing()
    {
        return (editor != null);
    }

    ////////////////////////////////////////

    // help

    public void fireHelpEvent (final InputEvent ie, final boolean tooltipActivation) throws Exception
    {
        // Carries the field model's current row and column; ie is null when a tooltip triggers the
        // help event.
        final HelpEvent ev = new HelpEvent (this, ie, tooltipActivation,
            getTableModel(), getColumnModel(), fieldModel.getRow(), fieldModel.getCol());
        GuiUtils.dispatchHelpEvent (this, ev);
    }

    public @Override String getToolTipText (final MouseEvent event)
    {
        // Refreshes the tooltip from the model on each hover and fires a tooltip help event;
        // returning null shows no tip when the model has none.
        final String tip = fieldModel.getToolip();
        setToolTipText (tip == null ? "" : tip);
        try
        {
            fireHelpEvent (null, true);
        }
        catch (Exception e)
        {
            GuiUtils.dispatchException (this, e);
        }
        return (tip == null ? null : super.getToolTipText());
    }
    public @Override javax.swing.JToolTip createToolTip()
    {
        return (ToolTipUtils.createToolTip (this, getToolTipText()));
    }

    public boolean isPaintAsLabel()
    {
        return (cellPainterBroker instanceof LabelCellPainterBroker);
    }
    /**
     * Label mode also forces read-only, but turning it off leaves forceReadOnly set.
     */
    public void setPaintAsLabel (boolean paintAsLabel)
    {
        if (paintAsLabel)
        {
            cellPainterBroker = new LabelCellPainterBroker();
            setReadOnly(true);
        }
        else
        {
            cellPainterBroker = new FieldControlCellPainterBroker();
        }
    }
/**
 * On each look-and-feel update, installs TextField colors and font and replaces the painter
 * broker, dropping a label broker or one set through setCellPainterBroker.
 */
public @Override void updateUI()
{
super.updateUI();
    javax.swing.LookAndFeel.installColorsAndFont(this, "TextField.background",
        "TextField.foreground", "TextField.font");
    cellPainterBroker = new FieldControlCellPainterBroker();
}

/**
 * Resolves a class by name and turns a missing class into NoClassDefFoundError; it fills the
 * cached class fields on first use.
 */
static Class loadClass (final String className)
{
    Class c;
    try
    {
        c = Class.forName(className);
    }
    catch (ClassNotFoundException cnfe)
    {
        throw new NoClassDefFoundError(cnfe.getMessage());
    }
    return (c);
}
static Class stringClass;

}
