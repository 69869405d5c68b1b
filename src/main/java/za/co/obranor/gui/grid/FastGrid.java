package za.co.obranor.gui.grid;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import za.co.obranor.gui.HelpEvent;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.editor.EditorManager;
import za.co.obranor.gui.editor.ValueEditSite;
import za.co.obranor.gui.editor.ValueEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.model.BasicColumn;
import za.co.obranor.gui.model.BasicColumnModel;
import za.co.obranor.gui.model.Column;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.ColumnModelListener;
import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.CursorModelListener;
import za.co.obranor.gui.model.DefaultCursorModel;
import za.co.obranor.gui.model.ModelProvider;
import za.co.obranor.gui.model.TypedTableModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.painter.CompositeCellPainterBroker;
import za.co.obranor.gui.painter.FastGridCellPainterBroker;
import za.co.obranor.gui.util.GuiUtils;
import za.co.obranor.gui.util.VetoException;

/**
 * The grid is also a ColumnModel in pixel terms. It forwards structure calls to the wrapped column
 * model and re-fires its changes to the grid's own listeners.
 */
public class FastGrid extends JComponent
    implements TableModelListener,
               za.co.obranor.gui.model.ColumnModelListener,
               za.co.obranor.gui.model.ColumnModel,
               GridSelectionListener,
               ChangeListener,
               ValueEditSite,
               CursorModelListener,
               ModelProvider {

    /** Add this flag to a column number when processing mouse events to indicate that the
    click was on the boundary of the cell with the preceding cell. */
    public static final int COLUMN_BOUNDARY = 0x40000000;

    // model of the grid
    private TableModel model;

    // column model which determines the order and widths of the columns in the grid
    private ColumnModel columnModel;

    // model specifying the range of rows to display;
    // this determins the scroll bars and the vertical grid position
    private BoundedRangeModel verticalRangeModel;

    // model specifying the horizontal position of the pixel to display in the left edge of the grid
    private BoundedRangeModel horizontalRangeModel;

    // cache of boolean indicating whether model is typed
    private boolean tableModelTyped;

    // top row to display
    private int top;

    // height of a row
    private int rowHeight;

    // text height of a line
    private int lineHeight;

    // row size multiplier; rows whill be lineHeight times this number in height,
    // plus margin[0] + margin[2].  This may be useful for multiline cells.
    private int rowSize = 1;

    // factor for row heights; row height = rowHeightFactor * rowSize + cellMargin.top + cellMargin.bottom
    private int rowHeightFactor;

    // offsetY - offset from the top of the cell to the baseline (cellMargin.top + maxAscent)
    private int offsetY;

    // char width - average character width
    private int charWidth;

    // width factor for the columns; width = width * width factor + cellMargin.left + cellMargin.right
    private int colWidthFactor;

    // preferred column widths
    private int[] preColWidths;

    // sum of preferred column widths
    private int totPreColWidth;

    // weights of the columns used to distribute extra width
    private int[] colWeights;

    // sum of column weights
    private int totColWeight;

    // current column widths
    private int[] colWidths;

    // total of the column widths
    private int totColWidth;

    // flag to ignore distribution of extra widths on resize
    private boolean ignoreWeights;

    // color for the grid lines
    private Color lineColor;

    // cell painters determine how a cell value is drawn. this object indicates which
    // cell painter to use for a row or column
    private CellPainterBroker cellPainterBroker;

    // value editors are responsible for editing a cell. this object returns a value editor
    // for a specific row and column
    private ValueEditorBroker valueEditorBroker;

    // the cursor model indicates the current cursor position and handles moving the position
    private CursorModel cursorModel;

    // anchor cell. this is used to determine the block selected when the extend selection
    // is used
    private Rectangle anchor;
    /**
     * The corner the shift-extension started from. It stays fixed while anchor grows and shrinks.
     */
    private int anchorX;
    private int anchorY;

    // display cursor flag
    private boolean showCursor = true;

    // rollover column (column hovered over) if checkRollover property is set
    private int rolloverCol = -1;
    // rollover row (row hovered over) if checkRollover property is set
    private int rolloverRow = -1;

    // current horizontal scroll position
    private int origonX;

    // move the cursor to the last row when the model structure changes
    private boolean autoEnd;

    // preferred rows to display
    private int preferredRows;
    // preferred cols to display
    private int preferredCols = 1;
    // display all columns in preferred screen size
    private boolean autoPreferredCols = true;

    // display multiline cells
    private boolean multilineCells;

    // allow multiple selections
    private boolean multiSelect;

    // clip cell values which do not fit within the column boundaries
    private boolean clipCells = true;

    // flag indicating whether to draw virtical lines between columns
    private boolean verticalLines = true;

    // flag indicating whether to draw horizontal lines between rows
    private boolean horizontalLines = true;

    // cell space around cell value used when drawing a cell value
    private Insets cellMargin = new Insets(1,4,1,4);

    // add the cell margin to the column widths when calculating the total display width
    private boolean addCellMarginToColWidth = true;

    // flag to highlight the cell under the mouse on rollover
    private boolean checkRollover;

    // flag to simulate a mouse click when the mouse rolls over a cell; this can be
    // used to move the cursor or start editing when the mouse just passes over a cell
    // without having to hit any mouse buttons
    private boolean clickOnRollover;

    // request focus when mouse is pressed
    private boolean requestFocusOnClick = true;

    // nesting count of selection changes made using the mouse
    private int selectingUsingMouse;

    // flag to indicate whether the component is traversable using the tab key
    private boolean focusTraversable = true;

    // selection model
    private GridSelectionModel selection;

    // current selection model parameters
    private boolean selectRow = false;
    private boolean selectColumn = false;
    private boolean toggleSelection = false;

    // can resize columns
    private boolean canResizeColumns = true;
    // distance to column divider which will activate column resize
    private int resizeWidth = 4;
    // normal mouse cursor; the resize mouse cursor is used when a column
    // divider is moused over
    private Cursor normalCursor = Cursor.getDefaultCursor();
    // column being resized; is != -1 if a column is being resized
    private int columnBeingResized = -1;
    // cursor position when column resize started
    private int columnBeingResizedX;
    // width of the column being resized when column resizer was clicked
    private int columnBeingResizedW;

    // variables used to track whether an editor is open
    // row number of the cell being edited
    private int editRow;
    // column number of the cell being edited
    private int editCol;
    // type of the cell being edited
    private Class editType;
    // the cell editor
    private ValueEditor editor;
    // pop-up menu to display
    private JPopupMenu popupMenu;
    // flag to immediately start editing on mouse clicks
    private boolean quickEdit;
    // virtual key for entering edit mode
    private int editKey = KeyEvent.VK_F2;
    /**
     * Blocks startEditing and stops editor painters from drawing over cells.
     */
    private boolean readOnly;
    // true if single mouse click generates an action event
    private boolean singleClickAction;
    // true if the cursor is moved after an edit session is saved
    private boolean moveCursorOnEndEdit = true;
    // the event which started the edit session
    private InputEvent editEvent;

    // select the cursor cell when the model structure changes
    private boolean autoSelect;

    // when the cursor is moved using the arrow keys, the grid select indicator follows
    private boolean selectionFollowCursor = true;

    // flag to tell whether this component is being used as a report background
    // painter for the report generating code
    private boolean isReport;


    /** Create an uninitialized grid. */
    public FastGrid() {
        this(null, null);
    }

    /** Create an uninitialized grid using the specified cell painter broker. */
    public FastGrid(CellPainterBroker painterBroker) {
        this(painterBroker, null);
    }

    /** Create an uninitialized grid using the specified cell painter and
    value editor brokers. */
    public FastGrid(CellPainterBroker painterBroker,
                     ValueEditorBroker editorBroker) {
        LookAndFeel.installColorsAndFont(this, "Table.background",
                                         "Table.foreground", "Table.font");

        setLineColor(UIManager.getColor("Table.gridColor")); 

        // Default brokers are installed before setModel, which may replace them when the model
        // implements the broker interfaces itself.
        if(editorBroker == null)
            editorBroker = EditorManager.getInstance();
        if(painterBroker == null)
            painterBroker = createCellPainterBroker();

        this.cellPainterBroker = painterBroker;
        this.valueEditorBroker = editorBroker;
        // The cursor model and the selection must exist before a table model is set. setModel
        // hands the model to the cursor model, and model events clear the selection.
        setCursorModel(new DefaultCursorModel());
        setSelection(createSelection());

        // A two-column column model and a 2x2 table model give a newly created grid something to
        // show.
        BasicColumnModel cm = new BasicColumnModel(2);
        cm.addColumn(cm.createColumn(), -1);
        cm.addColumn(cm.createColumn(), -1);
        setColumnModel(cm);

        setModel(new DefaultTableModel(new Object[][] { { "1", "2" },
                                                        { "3", "4" }, },
                                       new Object[] { "Col0", "Col1" }));
        setPreferredRows(5);

        enableEvents(AWTEvent.FOCUS_EVENT_MASK |
                     AWTEvent.MOUSE_EVENT_MASK | 
                     AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);

        // Setting a tool tip text registers the component for tool tips so that the
        // overridden getToolTipText is called.
        setToolTipText("");
    }

    /** Create the cell painterbroker to paint the cells in the grid. */
    protected CellPainterBroker createCellPainterBroker() {
        return new FastGridCellPainterBroker();
    }

    /** Create the selection model. */
    protected GridSelectionModel createSelection() {
        return new DefaultGridSelectionModel();
    }

    /** Override to update the cached values. */
    public void setFont(Font f) {
        super.setFont(f);
        updateFontDependentCachedValues();
    }

    /** Retrieve the grid model. */
    public TableModel getTableModel() {
        return model;
    }

    /** Set the grid model for this grid. */
    public void setTableModel(TableModel model) {
        if(this.model != null)
            this.model.removeTableModelListener(this);
        this.model = model;
        // The model must not be null. The listener moves from the old model to the new one.
        model.addTableModelListener(this);
        tableModelTyped = model instanceof TypedTableModel;
        updateVerticalRangeModel();
        updateHorizontalRangeModel();
    }

    /**
     * Normally one passes in a model which also implements the column model and handles
     * cell editing and painting.  This method takes care of all of this so that the
     * developer need only call this method to get the grid up and working.
     */
    public void setModel(TableModel model) {
        // The table model is installed first, so a cursor model supplied by the model picks it up
        // in setCursorModel. The following call covers a model that is not a cursor model.
        setTableModel(model);
        if(model instanceof CursorModel)
            setCursorModel((CursorModel)model);
        cursorModel.setTableModel(model);
        if(model instanceof ColumnModel)
            setColumnModel((ColumnModel)model);
        if(model instanceof ValueEditorBroker)
            setValueEditorBroker((ValueEditorBroker)model);
        // A model that paints cells replaces only the base broker when a composite broker is in
        // use.
        if(model instanceof CellPainterBroker)
            setBasicCellPainterBroker((CellPainterBroker)model);
    }

    /** Return the TableModel for this grid (synonym for getTableModel). */
    public TableModel getModel() {
        return model;
    }

    /**
     * Set the cursor model responsible for maintaining the cursor
     * position and handling cursor movement based on some input event.
     */
    public void setCursorModel(CursorModel cursorModel) {
        if(this.cursorModel != null)
            this.cursorModel.removeCursorModelListener(this);
        this.cursorModel = cursorModel;
        // The cursor model must not be null and is given the current table model straight away.
        cursorModel.addCursorModelListener(this);
        cursorModel.setTableModel(getTableModel());
    }

    /**
     * Set the column model used by the grid.  Any older
     * column model is removed from the grid and disconnected
     * from this grid.
     */
    public void setColumnModel(ColumnModel columnModel) {
        if(this.columnModel != null)
            this.columnModel.removeColumnModelListener(this);
        this.columnModel = columnModel;
        // A null column model is allowed and leaves the grid with no columns. A non-null one
        // triggers a full width recalculation.
        if(columnModel != null) {
            columnModel.addColumnModelListener(this);
            columnModelChanged(-1);
        }
    }

    /** Retrieve the columnmodel for this grid. */
    public ColumnModel getColumnModel() {
        return columnModel;
    }

    /** Retrieve the BoundedRangeModel used by the vertical scrollbar. */
    public BoundedRangeModel getVerticalRangeModel() {
        return verticalRangeModel;
    }

    /** Retrieve the BoundedRangeModel used by the horizontal scrollbar. */
    public BoundedRangeModel getHorizontalRangeModel() {
        return horizontalRangeModel;
    }

    /** Set the vertical BoundedRangeModel for this grid. */
    public void setVerticalRangeModel(BoundedRangeModel verticalRangeModel) {
        if(this.verticalRangeModel != null)
            this.verticalRangeModel.removeChangeListener(this);
        this.verticalRangeModel = verticalRangeModel;
        if(verticalRangeModel != null) {
            verticalRangeModel.addChangeListener(this);
            updateVerticalRangeModel();
        }
    }

    /** Set the horizontal BoundedRangeModel for this grid. */
    public void setHorizontalRangeModel(BoundedRangeModel horizontalRangeModel) {
        if(this.horizontalRangeModel != null)
            this.horizontalRangeModel.removeChangeListener(this);
        this.horizontalRangeModel = horizontalRangeModel;
        if(horizontalRangeModel != null) {
            horizontalRangeModel.addChangeListener(this);
            updateHorizontalRangeModel();
        }
    }

    /** Update the state of the vertical range model. */
    protected void updateVerticalRangeModel() {
        if(verticalRangeModel != null) {
            verticalRangeModel.setMinimum(0);
            // The range covers all rows. The extent is the number of whole rows that fit, and the
            // value is the top row.
            verticalRangeModel.setMaximum(model == null ? 0 : model.getRowCount());
            updateVerticalRangeModelExtent();
            verticalRangeModel.setValue(top);
        }
    }

    /** Update the state of the vertical range model extent. */
    protected void updateVerticalRangeModelExtent() {
        // Before font metrics exist rowHeight is 0, and the extent defaults to 1 row.
        int rows = rowHeight == 0 ? 1 : getHeight() / rowHeight;
        verticalRangeModel.setExtent(rows);
    }

    /** Update the state of the horizontal range model. */
    protected void updateHorizontalRangeModel() {
        if(horizontalRangeModel != null) {
            horizontalRangeModel.setMinimum(0);
            // The horizontal range is in pixels of total column width, with the component width as
            // its extent.
            horizontalRangeModel.setMaximum(totColWidth);
            updateHorizontalRangeModelExtent();
            horizontalRangeModel.setValue(origonX);
        }
    }

    /** Update the state of the horizontal range model extent. */
    protected void updateHorizontalRangeModelExtent() {
        horizontalRangeModel.setExtent(getWidth());
    }

    /** Set the selection model to track the selected cell range. */
    public void setSelection(GridSelectionModel selection) {
        if(this.selection != null)
            this.selection.removeGridSelectionListener(this);
        this.selection = selection;
        selection.addGridSelectionListener(this);
    }

    /** Return the GridSelectionModel for the grid. */
    public GridSelectionModel getSelection() {
        return selection;
    }

    /** Return the color for the horizontal and vertical grid lines . */
    public Color getLineColor() {
        return lineColor;
    }

    /** Return the auto-move-to-end-of-table flag. */
    public boolean isAutoEnd() {
        return autoEnd;
    }

    /**
     * Return the cell painter broker.  The cell painter broker is responsible
     * for determining the cell painter to use to paint a specific cell on the grid.
     */
    public CellPainterBroker getCellPainterBroker() {
        return cellPainterBroker;
    }

    /**
     * Return the value editor broker.  The value editor broker is responsible for determining
     * the value editor which can edit the contents of a specific cell on the grid.
     */
    public ValueEditorBroker getValueEditorBroker() {
        return valueEditorBroker;
    }

    /**
     * Return the column width factor.  This value is multiplied by the specified column width
     * and the resulting value is used as the width of the column.  This is useful to widen
     * all the columns at the same time.
     * If the specified value is 0 (the default) widths are adjusted by the average character width.
     */
    public int getColWidthFactor() {
        return colWidthFactor;
    }

    /** Return true if the cell margins are added to the column widths. */
    public boolean isAddCellMarginToColWidth() {
        return addCellMarginToColWidth;
    }

    /** Return the show cursor flag. */
    public boolean isShowCursor() {
        return showCursor;
    }

    /** Return the cursor model. */
    public CursorModel getCursorModel() {
        return cursorModel;
    }

    /**
     * Returns true if a cell is highlighted when the mouse runs over it.
     */
    public boolean isCheckRollover() {
        return checkRollover;
    }

    /**
     * Simulate a mouse click when the mouse hovers over a cell if the property is set.
     */
    public boolean isClickOnRollover() {
        return clickOnRollover;
    }

    /**
     * Return the number of lines to incorporate in a row.
     */
    public int getRowSize() {
        return rowSize;
    }

    /** Draw vertical select lines between columns. */
    public boolean isVerticalLines() {
        return verticalLines;
    }

    /** Draw horizontal select lines between rows. */
    public boolean isHorizontalLines() {
        return horizontalLines;
    }

    /** Return the multi-select flag. */
    public boolean isMultiSelect() {
        return multiSelect;
    }

    /** Clip cells to column boundaries. */
    public boolean isClipCells() {
        return clipCells;
    }

    /** Is this grid requesting focus when the mouse is clicked on the grid. */
    public boolean isRequestFocusOnClick() {
        return requestFocusOnClick;
    }

    /**
     * Return the multiline cells flag.
     */
    public boolean isMultilineCells() {
        return multilineCells;
    }

    /** Return the rolled-over column.  Only valid if the checkRollover flag is not false. */
    public int getRolloverCol() {
        return rolloverCol;
    }

    /** Return the rolled-over row.  Only valid if the checkRollover flag is not false. */
    public int getRolloverRow() {
        return rolloverRow;
    }

    /** Return the flag to have row selection. */
    public boolean isSelectRow() {
        return selectRow;
    }

    /** Return the flag to have column selection. */
    public boolean isSelectColumn() {
        return selectColumn;
    }

    /** Retrieve the anchor to use when extending a multirow selection. */
    public Rectangle getAnchor() {
        return anchor;
    }

    /** Return the flag that indicates whether the column can be resized using the mouse. */
    public boolean isCanResizeColumns() {
        return canResizeColumns;
    }

    /** Return the width the mouse must be in a column to activate the column resize operation. */
    public int getResizeWidth() {
        return resizeWidth;
    }

    /** Return the normal cursor to use (i.e. when not showing the column resize cursor). */
    public Cursor getNormalCursor() {
        return normalCursor;
    }

    /** Return the index of the column being resized. */
    public int getColumnBeingResized() {
        return columnBeingResized;
    }

    /** Return the x coordinate of the column divider when column resize started. */
    public int getColumnBeingResizedX() {
        return columnBeingResizedX;
    }

    /** Return the width of the column being resized when column resize started. */
    public int getColumnBeingResizedW() {
        return columnBeingResizedW;
    }

    /** Return the flag indicating whether the component can be traversed using the tab key. */
    public boolean isFocusTraversable() {
        return focusTraversable;
    }

    /** Return the preferred number of rows to paint on the component. */
    public int getPreferredRows() {
        return preferredRows;
    }

    /** Return the preferred number of columns to paint on the component. */
    public int getPreferredCols() {
        return preferredCols;
    }

    /** Return the popup menu which pops up on mouse right clicks. */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    /** Return the flag to toggle selection using the mouse. */
    public boolean getToggleSelection() {
        return toggleSelection;
    }

    /** Return the factor for the row height; 0 means use the font's line height. */
    public int getRowHeightFactor() {
        return rowHeightFactor;
    }

    /** Return the quick edit flag; i.e. whether a single click starts editing the cell. */
    public boolean isQuickEdit() {
        return quickEdit;
    }

    /** Return the flag to ignore weights; i.e. do not redistribute column widths
    on resize. */
    public boolean isIgnoreWeights() {
        return ignoreWeights;
    }

    /** Return the edit key value. */
    public int getEditKey() {
        return editKey;
    }

    /** Return the read only flag. */
    public boolean isReadOnly() {
        return readOnly;
    }

    /** Set the color for the horizontal and vertical grid lines . */
    public void setLineColor(Color c) {
        lineColor = c;
    }

    /** Set auto move to end of table flag. */
    public void setAutoEnd(boolean on) {
        autoEnd = on;
    }

    /**
     * Set the cell painter broker.  The cell painter broker is responsible
     * for determining the cell painter to use to paint a specific cell on the grid.
     */
    public void setCellPainterBroker(CellPainterBroker cellPainterBroker) {
        this.cellPainterBroker = cellPainterBroker;
    }

    /**
     * Set the value editor broker.  The value editor broker is responsible for determining
     * the value editor which can edit the contents of a specific cell on the grid.
     */
    public void setValueEditorBroker(ValueEditorBroker valueEditorBroker) {
        this.valueEditorBroker = valueEditorBroker;
    }

    /**
     * Set the column width factor.  This value is multiplied by the specified column width
     * and the resulting value is used as the width of the column.  This is useful to widen
     * all the columns at the same time.
     * If the specified value is 0 (the default) widths are adjusted by the average character width.
     */
    public void setColWidthFactor(int colWidthFactor) {
        this.colWidthFactor = colWidthFactor;
    }

    /** Set whether the cell margins are added to the column widths. */
    public void setAddCellMarginToColWidth(boolean addCellMarginToColWidth) {
        this.addCellMarginToColWidth = addCellMarginToColWidth;
    }

    /** Set the show cursor flag. */
    public void setShowCursor(boolean showCursor) {
        this.showCursor = showCursor;
    }

    /**
     * Set the rollover flag.  If set, a cell is highlighted when the mouse runs over it.
     */
    public void setCheckRollover(boolean checkRollover) {
        this.checkRollover = checkRollover;
    }

    /**
     * Simulate a mouse click when the mouse hovers over a cell if the property is set.
     */
    public void setClickOnRollover(boolean clickOnRollover) {
        this.clickOnRollover = clickOnRollover;
    }


    /** Set the flag to draw vertical select lines between columns. */
    public void setVerticalLines(boolean on) {
        verticalLines = on;
    }

    /** Set the flag to draw horizontal select lines between rows. */
    public void setHorizontalLines(boolean on) {
        horizontalLines = on;
    }

    /** Set the clip cells flag. */
    public void setClipCells(boolean on) {
        clipCells = on;
    }

    /** Set the multi-selection flag. */
    public void setMultiSelect(boolean on) {
        multiSelect = on;
    }

    /** Set the flag controlling whether to request focus when the grid is clicked on. */
    public void setRequestFocusOnClick(boolean on) {
        requestFocusOnClick = on;
    }

    /**
     * Set the multiline cells flag.
     */
    public void setMultilineCells(boolean multilineCells) {
        this.multilineCells = multilineCells;
    }

    /** Enable or disable the flag to allow column resizing using the mouse. */
    public void setCanResizeColumns(boolean canResizeColumns) {
        this.canResizeColumns = canResizeColumns;
    }

    /** Set the width the mouse must be in a column to activate the column resize operation. */
    public void setResizeWidth(int resizeWidth) {
        this.resizeWidth = resizeWidth;
    }

    /** Set the normal cursor to use (i.e. when not showing the column resize cursor). */
    public void setNormalCursor(Cursor normalCursor) {
        this.normalCursor = normalCursor;
    }

    /** Set the preferred numberof rows to paint on the component. */
    public void setPreferredRows(int preferredRows) {
        this.preferredRows = preferredRows;
    }

    /** Set the preferred numberof columns to paint on the component. */
    public void setPreferredCols(int preferredCols) {
        this.preferredCols = preferredCols;
    }

    /** Set the flag indicating whether the component focus is traversable using the tab key. */
    public void setFocusTraversable(boolean on) {
        focusTraversable = on;
    }

    /** Set the popup menu to pop up on mouse right clicks. */
    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    /** Set the flag to toggle selection using the mouse. */
    public void setToggleSelection(boolean toggleSelection) {
        this.toggleSelection = toggleSelection;
    }

    /** Set the factor for the row height; 0 means use the font's line height. */
    public void setRowHeightFactor(int rowHeightFactor) {
        this.rowHeightFactor = rowHeightFactor;
    }

    /** Set the flag whether to enter cell editing when a single left mouse click occurs on the cell. */
    public void setQuickEdit(boolean quickEdit) {
        this.quickEdit = quickEdit;
    }

    /** Set the flag to ignore weights when redistributing column widths on resize. */
    public void setIgnoreWeights(boolean ignoreWeights) {
        this.ignoreWeights = ignoreWeights;
    }

    /** Set the edit key value. */
    public void setEditKey(int vk) {
        editKey = vk;
    }

    /**
     * Set the read only flag controlling whether an editor can be retrieved
     * to edit the value in a field.
     */
    public void setReadOnly(boolean on) {
        readOnly = on;
    }

    /**
     * Set the single click action mode.  If set to true then only one
     * mouse click is reguired in order to drive the action associated
     * with this grid.  The default looks for double clicks.
     */
    public void setSingleClickAction(boolean on) {
        singleClickAction = on;
    }

    /** Return the single click action flag. */
    public boolean isSingleClickAction() {
        return singleClickAction;
    }

    /**
     * Set the auto preferred columns mode.  If set to true then when the
     * column model changes the number of preferred columns to display is
     * set to the total number of columns in the column model.
     */
    public void setAutoPreferredCols(boolean on) {
        autoPreferredCols = on;
    }

    /** Return the auto preferred columns flag. */
    public boolean isAutoPreferredCols() {
        return autoPreferredCols;
    }

    /**
     * Set the move cursor on end edit flag.  If set the cursor is moved
     * after an edit session is ended with saved changes.
     */
    public void setMoveCursorOnEndEdit(boolean on) {
        moveCursorOnEndEdit = on;
    }

    /** Return the moveCursorOnEndEdit  flag. */
    public boolean isMoveCursorOnEndEdit() {
        return moveCursorOnEndEdit;
    }

    /** Set whether to select the cursor cell when the model structure changes. */
    public void setAutoSelect(boolean on) {
        autoSelect = on;
    }

    /** Return the auto select flag. */
    public boolean isAutoSelect() {
        return autoSelect;
    }

    /** Set the selectRow flag. Disable selectColumn if this is enabled.*/
    public void setSelectRow(boolean selectRow) {
        this.selectRow = selectRow;
        if( selectRow )
            selectColumn = false;
    }

    /** Set the selectColumn flag. Disable selectRow if this is enabled.*/
    public void setSelectColumn(boolean selectColumn) {
        this.selectColumn = selectColumn;
        if( selectColumn )
            selectRow = false;
    }

    /**
     * Sets the row size (number of lines per cell).
     * This is usually 1 but can be increased if the grid contains multiline cells.
     */
    public synchronized void setRowSize(int rowSize) {
        this.rowSize = rowSize;
        // Before font metrics have been computed (lineHeight 0), only the value is stored; it
        // takes effect at the next metrics update.
        if(lineHeight > 0)
            updateFontDependentCachedValues();
    }

    /**
     * Return the base cell painter broker. If the current
     * cell painter broker is an instance of CompositeCellPainterBroker this method will
     * return the base cell painter broker.
     */
    public CellPainterBroker getBasicCellPainterBroker() {
        // Throws ClassCastException unless the current broker is a CompositeCellPainterBroker.
        return ((CompositeCellPainterBroker) cellPainterBroker).getCellPainterBroker();
    }

    /**
     * Set the base cell painter broker used by a
     * composite cell painter broker.
     * If a composite cell painter broker is not in use, the cell painter
     * broker is simply set to the specified cell painter broker.
     */
    public void setBasicCellPainterBroker(CellPainterBroker painterBroker) {
        // Composite brokers keep their wrapper and swap only their inner broker; any other broker
        // is replaced outright.
        try {
            ((CompositeCellPainterBroker) cellPainterBroker).setCellPainterBroker(painterBroker);
        }
        catch(ClassCastException e) {
            cellPainterBroker = painterBroker;
        }
    }


    //	***** PAINTING METHODS	*****


    protected void clipIntersection(Graphics g, Rectangle r,
                                    int x, int y, int width, int height) {
        // The clip becomes the overlap of the cell and the paint clip. Example: a cell at x 90,
        // width 50 and a clip from 0 to 120 give a clip of x 90, width 30.
        int x1 = Math.max(x, r.x);
        int x2 = Math.min(x + width, r.x + r.width);
        int y1 = Math.max(y, r.y);
        int y2 = Math.min(y + height, r.y + r.height);
        g.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Paint the component. The x scroll position is already applied
     * to the g and clip rectangle.
     */
    public void paintComponent(Graphics g,
                               Rectangle clip,
                               int firstRow, int lastRow,
                               int top,
                               boolean isNotReport) {
        g.setFont(getFont());

        TableModel model = this.model;
        TypedTableModel typedModel = tableModelTyped ? (TypedTableModel) model : null;
        int rowHeight = this.rowHeight;
        int clipWidth = clip.width;
       	int firstCol;
       	int lastCol;
        int rowWidth;

        // determine the columns to paint
        int[] colWidths = this.colWidths;
        firstCol = 0;
        int cols = getColumnCount();

        // remove left columns which are off the left of the screen.
        int firstColX = 0;
        int clipX = clip.x;
        // Skip columns whose right edge is at or left of the clip's left edge. firstColX ends as
        // the left edge of the first visible column, in scrolled content coordinates.
        for( ; firstCol < cols; ++firstCol) {
            int w = colWidths[firstCol];
            if((firstColX + w) > clipX)
                break;
            firstColX += w;
        }

        // find visible columns to paint
        lastCol = firstCol;
        rowWidth = firstColX - clipX;
        // Walk right from firstCol, adding widths until the covered span reaches the clip width.
        // rowWidth starts at firstColX - clipX, so it measures from the clip's left edge. Example:
        // widths {50,60,70}, clip.x 40 and clip.width 60 give -40, then 10, then 70, which stops
        // the loop with lastCol 2.
        for( ; lastCol < cols; rowWidth += colWidths[lastCol++]) {
            // remove columns which do not fit in the window width
            if(rowWidth >= clipWidth)
                break;
        }
        // The loop leaves lastCol one past the last painted column, so step back. In the example
        // lastCol becomes 1.
        --lastCol;
        // Re-base rowWidth so it is measured from firstColX and spans exactly columns
        // firstCol..lastCol. In the example 70 + 40 = 110, which is 50 + 60.
        rowWidth += clipX - firstColX;

        // determine the selected cells and rows to paint
        int lastSelCol;
        int firstSelCol;
        int lastSelRow;
        int firstSelRow;
        // Report painting and a missing selection model both paint no selection.
        if(selection != null && isNotReport) {
            Rectangle b = selection.getSelectionBounds();
            if(b == null) {
                firstSelRow = lastSelRow = firstSelCol = lastSelCol = -1;
            }
            else {
                firstSelRow = b.y;
                lastSelRow = b.y + b.height - 1;
                firstSelCol = b.x;
                lastSelCol = b.x + b.width - 1;
            }
        }
        else {
            firstSelRow = lastSelRow = firstSelCol = lastSelCol = -1;
        }
        int y1 = (firstRow - top) * rowHeight;
        int y = y1;

        // true if the component has the focus
        boolean focus = hasFocus() && isNotReport;

        // true if the component is enabled
        boolean enabled = isNotReport ? isEnabled() : true;

        // get cell painter broker
        CellPainterBroker cellPainterBroker = this.cellPainterBroker;

        // paint rows
        int cursorRow = cursorModel.getCursorRow();
        int cursorCol = cursorModel.getCursorCol();
        for(int i = firstRow; i <= lastRow; ++i) {
            boolean isCursorRow = showCursor && i == cursorRow;
            boolean isRolloverRow = checkRollover && i == rolloverRow;

            Class type;
            if(tableModelTyped)
                type = typedModel.getTypeAt(i, -1, null);
            else
                type = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
            // A row painter, if any, paints across the whole visible row before the individual
            // cells.
            CellPainter rowPainter = cellPainterBroker.getCellPainterForRow(this, model, i, type);
            if(rowPainter != null) {
                if(clipCells)
                    clipIntersection(g, clip, firstColX, y, rowWidth, rowHeight);
                rowPainter.paintCell(this, g, model, i, -1, null,
                                     firstColX, y, rowWidth, rowHeight,
                                     cellMargin, offsetY, lineHeight,
                                     enabled, focus,
                                     false, false, false, false);
            }

            if(horizontalLines)
                paintHorizontalLine(g, firstColX, y + rowHeight - 1, firstColX + rowWidth);

            int x = firstColX;

            for(int j = firstCol; j <= lastCol; ++j) {
                int w = colWidths[j];
                // Zero-width columns are skipped entirely; their values are not even fetched.
                if(w == 0)
                    continue;
                Object value = model.getValueAt(i, j);
                if(tableModelTyped)
                    type = typedModel.getTypeAt(i, j, value);
                else
                    type = model.getColumnClass(j);
                CellPainter cellPainter = cellPainterBroker.getCellPainterForCell(this, model, i, j, value, type);
                ValueEditor ed = valueEditorBroker.getValueEditorForCell(this, model, i, j, value, type);
                CellPainter extraCellPainter = ed != null ? ed.getCellPainter(value) : null;
                if(clipCells)
                    clipIntersection(g, clip, x, y, w, rowHeight);
                // The cheap bounds test comes first, so the selection model is only queried for
                // cells inside the bounding rectangle.
                boolean selected = isNotReport &&
                        i >= firstSelRow && i <= lastSelRow &&
                        j >= firstSelCol && j <= lastSelCol &&
                        selection.isSelected(j, i);
                boolean cursor = isNotReport && isCursorRow && j == cursorCol;
                boolean rollover = isNotReport && isRolloverRow && j == rolloverCol;
                cellPainter.paintCell(this, g, model, i, j, value,
                                      x, y, w, rowHeight,
                                      cellMargin, offsetY, lineHeight,
                                      enabled, focus,
                                      selected, cursor, rollover, false);
                // The editor's own painter is drawn over the cell only when the cell could be
                // edited.
                if(extraCellPainter != null && !isReadOnly() && model.isCellEditable(i, j))
                    extraCellPainter.paintCell(this, g, model, i, j, value,
                                               x, y, w, rowHeight,
                                               cellMargin, offsetY, lineHeight,
                                               enabled, focus,
                                               selected, cursor, rollover, false);
                x += w;
            }
            y += rowHeight;
        }
        // Per-cell clipping narrowed the clip, so restore it before drawing lines across the whole
        // area.
        if(clipCells)
            g.setClip(clip);


        if(verticalLines) {
            g.setColor(lineColor);
            // Starting one pixel left of firstColX puts each line on the last pixel of its column.
            // The lines run from the first painted row to the bottom of the last one.
            int x = firstColX - 1;
            int yy = y - 1;
            for(int i = firstCol; i <= lastCol; ++i) {
                x += colWidths[i];
                paintVerticalLine(g, x, y1, yy);
            }
        }

        // Areas below the last row and right of the last column are covered by no cell painter. An
        // opaque grid fills them with the background.
        if(isNotReport && isOpaque()) {
            g.setColor(getBackground());
            int y2 = clip.y + clip.height;
            if(y < y2)
                g.fillRect(clip.x, y, clip.width, y2 - y);

            int x = firstColX + rowWidth;
            int x2 = clip.x + clip.width;
            if(x < x2)
                g.fillRect(x, clip.y, x2 - x, clip.height);
        }
    }

    /**
     * Paint the component, translating the graphics for the horizontal
     * scroll position.
     */
    public void paintComponent(Graphics g) {
        int origonX = this.origonX;

        // translate x origon to provide correct scrolling when the screen is repainted
        g.translate(-origonX, 0);
        Rectangle clip = g.getClipBounds();

        int rowHeight = this.rowHeight;
        // Map the clip's pixel rows to model rows. Example: top 10, rowHeight 20 and a clip from y
        // 30 with height 50 give rows 11 to 13. rowHeight must be nonzero here; addNotify and
        // setFont set it.
        int firstRow = top + clip.y / rowHeight;
        int lastRow = top + (clip.y + clip.height - 1) / rowHeight;
        int rowCount = model == null ? 0 : model.getRowCount();
        // The clip may extend below the last model row. Those rows are not painted here; the
        // background fill covers them.
        if(lastRow >= rowCount)
            lastRow = rowCount - 1;

        paintComponent(g, clip, firstRow, lastRow, top, !isReport);

        // reverse the translation
        g.translate(origonX, 0);
    }

    /** Paint a horizontal line. */
    protected void paintHorizontalLine(Graphics g, int x, int y, int x2) {
        g.setColor(lineColor);
        g.drawLine(x, y, x2, y);
    }

    /** Paint a vertical line. */
    protected void paintVerticalLine(Graphics g, int x, int y, int y2) {
        g.drawLine(x, y, x, y2);
    }



    //	***** SIZE AND POSITION


    /** Get the 0 based position of the top of the specified row. */
    public int getRowY(int row) {
        return (row - top) * rowHeight;
    }

    /** Update the cached values. */
    protected void updateFontDependentCachedValues() {
        Font f = getFont();
        if(f == null)
            return; // paranoia
        FontMetrics fm = getFontMetrics(f);
        // offsetY is the baseline position in a row. lineHeight already includes the top margin.
        // Example: margin top 1, ascent 12, leading 1 and descent 3 give offsetY 13, lineHeight
        // 17, and with rowSize 1 a rowHeight of 1 + 17 + 1 = 19.
        offsetY = cellMargin.top + fm.getMaxAscent();

        lineHeight = offsetY + fm.getLeading() + fm.getMaxDescent();
        int q = rowHeightFactor == 0 ? lineHeight : rowHeightFactor;

        rowHeight = cellMargin.top + q * rowSize + cellMargin.bottom;

        int oldCharWidth = charWidth;
        // Average character width estimated from a four-character sample string.
        charWidth = fm.stringWidth("Oink") / 4;
        // Column pixel widths depend on charWidth only when colWidthFactor is 0, so only then are
        // they recalculated.
        if(charWidth != oldCharWidth)
            if(columnModel != null && colWidthFactor == 0)
                columnModelChanged(-1);
    }

    /** Override to update cached values. */
    public void addNotify() {
        // Font-dependent values are computed when the grid is added to a container, so rowHeight
        // is nonzero before the first layout or paint.
        updateFontDependentCachedValues();
        super.addNotify();
    }

    /** Get the character width. */
    public final int getCharWidth() {
        return charWidth;
    }

    /** Get the height of a row. */
    public final int getRowHeight() {
        return rowHeight;
    }

    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        // Cursor painting depends on focus, so the cursor row is repainted when focus changes.
        repaintRow(cursorModel.getCursorRow());
    }

    /**
     * Show the last lines of a table.
     */
    public void showLastLines() {
        // The last row becomes the top row. With an empty model top becomes -1.
        top = (model.getRowCount() - 1);
        repaint();
    }

    /** Get the cell margin. */
    public Insets getCellMargin() {
        return cellMargin;
    }

    /** Set the cell margin */
    public void setCellMargin(Insets cellMargin) {
        this.cellMargin = cellMargin;
    }



    //	***** COLUMN VALUES AND WIDTHS *****


    /**
     * Recalculate the column widths and weights for the specified
     * column, or for all columns if col is negative.
     */
    public void columnModelChanged(int col) {
        int oldTotColWidth = totColWidth;
        int nc = columnModel == null ? 0 : columnModel.getColumnCount();
        // A negative col rebuilds everything. The arrays are reallocated only when they are too
        // short, so they may be longer than the column count.
        if(col < 0) {
            if(colWidths == null || colWidths.length < nc) {
                colWidths = new int[nc];
                preColWidths = new int[nc];
                colWeights = new int[nc];
            }
            int w;
            int totWidth = 0;
            int totWeight = 0;
            for(int i = 0; i < nc; ++i) {
                w = calcColumnWidth(i);
                preColWidths[i] = w;
                totWidth += w;
                w = columnModel.getColumn(i).getColumnWeight();
                colWeights[i] = w;
                totWeight += w;
            }
            totPreColWidth = totWidth;
            totColWeight = totWeight;
            if(autoPreferredCols)
                preferredCols = nc == 0 ? 1 : nc;
        }
        else {
            if(col >= nc)
                return;
            int w = calcColumnWidth(col);
            // Single-column change: adjust the totals by the difference. Example: a total of 300
            // with this column going from 80 to 100 gives 320.
            totPreColWidth += w - preColWidths[col];
            preColWidths[col] = w;
            w = columnModel.getColumn(col).getColumnWeight();
            totColWeight += w - colWeights[col];
            colWeights[col] = w;
        }
        distributeExtraWidth();
        if(totColWidth != oldTotColWidth)
            updateHorizontalRangeModel();
        // Distributing extra width can change every column's pixel width. Listeners are therefore
        // told about all columns unless weights are ignored.
        fireColumnModelChanged(ignoreWeights ? col : -1);
        repaint();
    }


    /** Distribute extra width among the columns based on the column weights.
    Each column gets the total free pixels * its weight divided by the sum of the weights;
    remaining pixels are handed out one by one to weighted columns.
     */
    public void distributeExtraWidth() {
        int nc = columnModel.getColumnCount();
        // The width arrays are missing or too short for the current column count. Rebuild
        // everything; that rebuild calls back here with arrays of the right size.
        if(colWidths == null || colWidths.length < nc) {
            columnModelChanged(-1);
            return;
        }
        // Always restart from the preferred widths, so repeated resizes do not accumulate extra
        // pixels.
        for(int i = 0; i < nc; ++i) {
        	colWidths[i] = preColWidths[i];
        }
        totColWidth = totPreColWidth;
        if(!ignoreWeights && totColWeight != 0) {
            int extra = getWidth() - totPreColWidth;
            // When the component is narrower than the preferred total, columns keep their
            // preferred widths and are never shrunk.
            if(extra > 0) {
	            int done = 0;
    	        for(int i = 0; i < nc; ++i) {
    	        	// Each column gets its share of the free pixels, truncated. Example: 100 free
    	        	// pixels and weights {1,2,0} (total 3) give 33, 66 and 0, which is 99 in all.
    	        	int alloc = extra * colWeights[i] / totColWeight;
    	        	colWidths[i] += alloc;
    	            done += alloc;
    	        }
    	        // Hand the pixels lost to truncation to weighted columns, one each from the left.
    	        // In the example the single leftover pixel makes the first column 34 wide. Columns
    	        // with weight 0 never grow.
    	        extra -= done;
    	        for(int i = 0; extra > 0 && i < nc; ++i)
    	            if(colWeights[i] > 0) {
    	            	colWidths[i] += 1;
    	            	--extra;
    	            }
            }
        }
    }

    protected int calcColumnWidth(int col) {
        // Example: 10 units with charWidth 7 and margins 4 + 4 give 70 + 8 = 78 pixels.
        int f = colWidthFactor == 0 ? charWidth : colWidthFactor;
        int w = columnModel.getColumnWidth(col) * f;
        if(addCellMarginToColWidth)
            w += cellMargin.left + cellMargin.right;
        return w;
    }


    /** This method is called after the table model has changed. */
    public void tableChanged(TableModelEvent e) {
        // A first row of -1 is TableModelEvent.HEADER_ROW, which a model uses to report a
        // structure change.
        if(e.getFirstRow() == -1)
            modelStructureChanged(e);
        else
            modelContentChanged(e);
    }

    /**
     * The structure of the model has changed.  Clear the selection.
     */
    protected void modelStructureChanged(TableModelEvent e) {
        // Old selection coordinates mean nothing after a structure change.
        selection.clearSelection();
        if(autoEnd) {
            try {
                // A vetoed move is ignored; the cursor simply stays where it was.
                cursorModel.setCursorPosition(model.getRowCount() - 1, cursorModel.getCursorCol(), null);
            }
            catch(VetoException x) {
                // just ignore exception
            }
        }
        if(autoSelect && model.getRowCount() > 0) {
            int row = cursorModel.getCursorRow();
            int col = cursorModel.getCursorCol();
            // The selection takes the same shape as changeSelection would give: a whole row, a
            // whole column, or one cell.
            if(selectRow)
                selection.setSelection(0, row, model.getColumnCount(), 1);
            else
            if(selectColumn)
                selection.setSelection(col, 0, 1, model.getRowCount());
            else
                selection.setSelection(col, row, 1, 1);
        }

        updateVerticalRangeModel();
        updateHorizontalRangeModel();
        repaint();
    }

    /**
     * The row/cell being edited has been updated.  Ensure that the cells are repainted.
     */
    protected void modelContentChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        // Inserts and deletes change the row count and shift rows below them, so the whole grid is
        // repainted.
        if(firstRow == -1 || e.getType() != TableModelEvent.UPDATE) {
            updateVerticalRangeModel();
            updateHorizontalRangeModel();
            repaint();
            return;
        }
        updateVerticalRangeModel();
        int lastRow = e.getLastRow();
        int rc = model.getRowCount();
        // lastRow may exceed the row count, for example Integer.MAX_VALUE for "all rows", so clamp
        // it before computing the repaint height.
        if(lastRow >= rc)
            lastRow = rc - 1;
        int col = e.getColumn();
        // A column of -1 is TableModelEvent.ALL_COLUMNS.
        if(col == -1)
            repaintCells(firstRow, 0, lastRow - firstRow + 1, model.getColumnCount());
        else
            repaintCells(firstRow, col, lastRow - firstRow + 1, 1);
    }



    //	***** KEYBOARD HANDLING METHODS


    protected void processKeyEvent(KeyEvent e) {
        try {
            // The grid handles the key first. Registered key listeners run only for keys it did
            // not consume. Exceptions are routed to the grid's exception handling rather than
            // escaping into event dispatch.
            processKey(e);
            if(!e.isConsumed())
                super.processKeyEvent(e);
        }
        catch(Exception x) {
            GuiUtils.dispatchException(this, x);
        }
    }

    public void processKey(KeyEvent e) {
        if(e.isConsumed())
            return;

        if(e.getID() == KeyEvent.KEY_PRESSED) {
            // The cursor model reports whether the key moved the cursor. The page size for page
            // keys is the number of fully visible rows.
            if(cursorModel.moveCursor(e.getKeyCode(), getHeight() / rowHeight, e)) {
                changeSelection(cursorModel.getCursorRow(),
                                cursorModel.getCursorCol(),
                                e.isShiftDown(),
                                e.isControlDown());
                if(model != null &&
                   (e.getKeyCode() == KeyEvent.VK_PAGE_DOWN || e.getKeyCode() == KeyEvent.VK_PAGE_UP)) {
                    // After a page move, the cursor row becomes the top row, but only when not all
                    // rows fit on screen.
                    if(getNoVisibleRows() < model.getRowCount())
                        setTop(cursorModel.getCursorRow());
                }
            }

            // The edit key opens the editor only if cursor movement did not consume it.
            if(!e.isConsumed() && e.getKeyCode() == editKey)
                startEditing(e);
        }
        else
        if(e.getID() == KeyEvent.KEY_TYPED) {
            char c = e.getKeyChar();
            // A printable key opens the editor and is passed to it, so that the first character
            // typed is not lost.
            if(Character.isLetterOrDigit(c) ||
               Character.isSpaceChar(c) ||
               c == '-' || c == '+' || c == '.')
                startEditing(e);
        }
        else
        if(e.getKeyCode() == KeyEvent.VK_ENTER) {
            e.consume();
            if(cursorModel.getMoveCursorOnEnter() == 0)
                fireActionEvent();
        }
    }


    /**
     * Change the selection to the specified cell, extending it with shift
     * or toggling it with control when multi-select is on.
     */
    protected void changeSelection(int row, int col,
                                  boolean shift, boolean control) {
        if(!multiSelect)
            shift = control = false;
        Rectangle r;
        if(selectRow)
            r = new Rectangle(0, row, model.getColumnCount(), 1);
        else
        if(selectColumn)
            r = new Rectangle(col, 0, 1, model.getRowCount());
        else
            r = new Rectangle(col, row, 1, 1);
        // Shift extends from the fixed corner in anchorX/anchorY to the clicked cell. Example:
        // anchor corner (col 2, row 3) and a shift-click at col 1, row 6 give the block x 1, y 3,
        // width 2, height 4. anchor is replaced, but anchorX/anchorY are kept for the next
        // shift-click.
        if(shift && anchor != null) {
            int x1;
            int x2;
            // In row mode the block spans every column, and in column mode every row, whatever the
            // anchor.
            if(selectRow)
            	{ x1 = 0; x2 = r.width - 1; }
            else
	            if(r.x < anchorX)
    	        	{ x1 = r.x; x2 = anchorX; }
        	    else
	            	{ x1 = anchorX; x2 = r.x; }

            int y1;
            int y2;
            if(selectColumn)
            	{ y1 = 0; y2 = r.height - 1; }
            else
	            if(r.y < anchorY)
    	        	{ y1 = r.y; y2 = anchorY; }
        	    else
	            	{ y1 = anchorY; y2 = r.y; }

            anchor = new Rectangle(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
            selection.extendSelection(anchor.x, anchor.y, anchor.width, anchor.height);
        }
        else
        if(control) {
            // Control toggles the whole unit (cell, row or column), using the state of its first
            // cell. It also restarts the anchor there.
            if(selection.isSelected(r.x, r.y))
                selection.removeSelection(r.x, r.y, r.width, r.height);
            else
                selection.addSelection(r.x, r.y, r.width, r.height);
            anchor = r;
            anchorX = r.x;
            anchorY = r.y;
        }
        else {
            Rectangle bounds = selection.getSelectionBounds();
            anchor = r;
            anchorX = r.x;
            anchorY = r.y;
            // With toggleSelection, clicking exactly the current single selection clears it. Any
            // other click replaces the selection.
            if(toggleSelection) {
                if(bounds != null && bounds.equals(r))
                    selection.clearSelection();
                else
                    selection.setSelection(r.x, r.y, r.width, r.height);
            }
            else
                selection.setSelection(r.x, r.y, r.width, r.height);
        }
    }

    //	***** PAINT SPECIFIC ROWS, COLUMNS AND CELLS

    public void repaintRow(int row) {
        repaint(0, (row - top) * rowHeight, getWidth(), rowHeight);
    }

    /**
     * Get the position of a cell on the screen.
     */
    public Rectangle getCellRectangle(int row, int col) {
        int y = (row - top) * rowHeight;
        int x = 0;
        // determine x position: add up the column widths of all columns left
        // of col to determine the x coordinate of the origon of col.
        {
            int[] cw = colWidths;
            for(int i = 0; i < col; ++i)
                x += cw[i];
        }
        x -= origonX;
        return new Rectangle(x, y, colWidths[col], rowHeight);
    }

    public void repaintCell(int row, int col) {
        if(!isShowing())
            return;
        if(row < 0 || col < 0)
            return;
        int y = (row - top) * rowHeight;
        int x = 0;
        // determine x position: add up the column widths of all columns left
        // of col to determine the x coordinate of the origon of col.
        {
            int[] cw = colWidths;
            for(int i = 0; i < col; ++i)
                x += cw[i];
        }
        x -= origonX;
        repaint(x, y, colWidths[col], rowHeight);
    }

    public void repaintCells(int row, int col, int height, int width) {
        if(!isShowing())
            return;

        // clip arguments
        if(row < 0) { height += row; row = 0; }
        if(col < 0) { width += col; col = 0; }
        if(width <= 0 || height <= 0)
            return;

        int y = (row - top) * rowHeight;

        int x = 0;
        // determine x position: add up the column widths of all columns left
        // of col to determine the x coordinate of the origon of col.
        int[] cw = colWidths;
        for(int i = 0; i < col; ++i)
            x += cw[i];

        // determine the width: add up the columns widths of all the repainted columns.
        int w = 0;
        int nc = getColumnCount();
        // The width is capped at the shown column count, so a width running past the last column
        // adds nothing.
        for(int i = 0, p = col; i < width && p < nc; ++i, ++p)
            w += cw[p];

        x -= origonX;

        repaint(x, y, w, rowHeight * height);
    }

    /*
     * Called for when the selected cells change.  This method paints
     * the cells for which the selection state has changed.
     */
    public void selectionChanged(GridSelectionModel source, int x, int y, int width, int height) {
        // A selection change ends any edit session before the affected cells are repainted.
        stopEditing();
        repaintCells(y, x, height, width);
    }



    // contract of ColumnModel interface

    public int getColumnWidth(int col) {
        // Returns pixel widths, while setColumnWidth takes pixels and stores units in the wrapped
        // model.
        return colWidths[col];
    }

    public int[] getColumnWidths() {
        // This is the internal array and may be longer than the column count.
        return colWidths;
    }

    public void setColumnWidth(int col, int width) {
        int f = colWidthFactor == 0 ? charWidth : colWidthFactor;
        if(addCellMarginToColWidth)
            width -= cellMargin.left + cellMargin.right;
        // Convert a pixel width back into column-model units, rounding up so the stored width
        // never paints narrower than requested. Example: 79 pixels, an 8-pixel margin and a factor
        // of 7 give 71 pixels, and (70 / 7) + 1 = 11 units.
        width = (width - 1)
                / f
                + 1;
        if(width < 0)
            width = 0;
        // Only a changed unit width is written back. Dragging a divider within a single unit
        // therefore causes no column model notification.
        if(width != columnModel.getColumnWidth(col))
            columnModel.setColumnWidth(col, width);
    }

    public int getColumnCount() {
        return columnModel == null ? 0 : columnModel.getColumnCount();
    }

    public int getTotalColumnCount() {
        return columnModel == null ? 0 : columnModel.getTotalColumnCount();
    }

    public int getColumnIndex(String name) {
        return columnModel.getColumnIndex(name);
    }

    public void moveColumn(int col, int newIndex) {
        columnModel.moveColumn(col, newIndex);
    }

    public void setColumnVisible(int col, boolean on) {
        columnModel.setColumnVisible(col, on);
    }

    public int getColumnFlags(int col) {
        return columnModel.getColumnFlags(col);
    }

    public Column getColumn(int col) {
        return columnModel.getColumn(col);
    }

    public ExpColumnModel getExpColumnModel(int col) {
        return columnModel.getExpColumnModel(col);
    }

    public ColumnModelEditor getColumnModelEditor() {
        return null;
    }

    public ColumnModel getWrappedColumnModel() {
        // don't unravel ColumnModels we don't understand
        return columnModel;
    }

    /**
     * Columns cannot be created, added or removed through the grid; these calls return null, -1
     * and false.
     */
    public Column createColumn() {
        return null;
    }

    public int addColumn(Column c, int index) {
        return -1;
    }

    public boolean removeColumn(int col) {
        return false;
    }

    public Object getColumnProperty(int col, String key) {
        return columnModel.getColumnProperty(col, key);
    }

    /**
     * Add a listener for structure changes to this column model; i.e. changes to
     * the number of visible columns or the order of the columns (not the column header text).
     */
    public void addColumnModelListener(ColumnModelListener l) {
        listenerList.add(columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener")) : columnModelListenerClass, l);
    }

    /**
     * Remove a listener for structure changes to this column model.
     */
    public void removeColumnModelListener(ColumnModelListener l) {
        listenerList.remove(columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener")) : columnModelListenerClass, l);
    }

    public boolean isSelectingUsingMouse() {
        return selectingUsingMouse != 0;
    }


    //	***** MOUSE HANDLING METHODS	*****

    /**
     * Mouse press.  Also handles drag activity.
     * @param row The row at which the mouse was pressed.
     * @param col The column at which the mouse was pressed.
     * @param e The event which caused this mouse event if the event resulted
     * in the cursor moving (i.e. mouse click or mouse drag).
     * @param shift If the shift button was pressed.
     * @param control If the control button was pressed.
     * @param drag True if the mouse button is being dragged.
     */
    public void processMousePressed(int row, int col, MouseEvent e,
                                    boolean shift, boolean control,
                                    boolean drag) {
        // For quick-edit cells the cursor is moved first. This makes goingToEdit true on the very
        // first click, so one click opens the editor.
        boolean qe = quickEdit || isQuickEditCell(row, col);
        if(qe && !control && !drag)
            cursorModel.setCursorPosition(row, col, e);
        boolean goingToEdit = !control && !drag &&
                              row == cursorModel.getCursorRow() &&
                              col == cursorModel.getCursorCol();
        // A click on the cell already holding the cursor does not move the cursor again. The
        // selection is only set if that cell is not already selected.
        if(goingToEdit && !qe) {
            if(!selection.isSelected(col, row))
                changeSelection(row, col, drag || shift, control);
            // editing is started below
        }
        else {
            // Counted, not a boolean, and undone in finally. isSelectingUsingMouse stays true
            // during every listener callback this causes and is reset even if one of them throws.
            ++selectingUsingMouse;
            try {
                // move the cursor before changing the selection
                cursorModel.setCursorPosition(row, col, e);
                changeSelection(row, col, drag || shift, control);
            }
            finally {
                --selectingUsingMouse;
            }
            if(isRequestFocusOnClick())
                requestFocus();
        }
        // Editing starts only after the cursor, selection and focus have been settled.
        if(goingToEdit)
            startEditing(e);
    }

    /**
     * Process the mouse press event on the grid.
     * @param e The mouse event to process.
     * @param drag true if the mouse button is being dragged.
     */
    public void processMousePressed(MouseEvent e, boolean drag) {
        e.consume();

        // determine row selected
        int row = getRowFromCoord(e.getY());
        if(row < 0)
            return;

        // determine column selected
        int col = getColFromCoord(e.getX());
        if(col < 0)
            return;

        processMousePressed(row, col, e, e.isControlDown(), e.isControlDown(), drag);
    }

    protected void processColumnResizeMouseEvent(MouseEvent e) {
           	e.consume();
            // The delta is measured from where the press started, not from the previous drag
            // event, so rounding in setColumnWidth does not accumulate.
            int delta = e.getX() - columnBeingResizedX;
            if(delta == 0)
                return;
            int w = columnBeingResizedW + delta;
            // A drag past the column's left edge resets the width to resizeWidth pixels rather
            // than a negative value.
            if(w < 0)
                w = resizeWidth;
            setColumnWidth(columnBeingResized, w);
    }

    protected void processMouseEvent(MouseEvent e) {
        try {
            // Registered mouse listeners run first and can consume an event to suppress the grid's
            // own handling.
            super.processMouseEvent(e);
            if(e.isConsumed())
            	return;

		    switch(e.getID()) {
		    case MouseEvent.MOUSE_PRESSED:
	            // A right press shows the popup, if there is one, instead of moving the cursor.
	            if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0 &&
	                popupMenu != null) {
	                processPopup(e);
	                return;
	            }
	            e.consume();
	            if(isRequestFocusOnClick())
            	    requestFocus();

	            int col = getColFromCoord(e.getX(), canResizeColumns);
	            if(col < 0)
	                break;
            	int row = getRowFromCoord(e.getY());
	            if(row < 0)
	                break;
	            // A press near a column's right divider starts a resize instead of moving the
	            // cursor. The press x and the column's pixel width are recorded as the base for
	            // later drag deltas.
	            if((col & COLUMN_BOUNDARY) != 0) {
                    col -= COLUMN_BOUNDARY;
	                columnBeingResized = col;
	                columnBeingResizedX = e.getX();
	                columnBeingResizedW = colWidths[col];
	            }
	            else
	                processMousePressed(row, col, e, e.isShiftDown(), e.isControlDown(), false);
	            break;

			case MouseEvent.MOUSE_RELEASED:
            	// Releasing the button applies the final resize width and ends the resize.
            	if(canResizeColumns && columnBeingResized >= 0) {
        	        processColumnResizeMouseEvent(e);
    		        columnBeingResized = -1;
            	 }
        	    break;

    		case MouseEvent.MOUSE_CLICKED:
        		// The action fires on double-click, or on every click in single-click mode.
        		if(singleClickAction || e.getClickCount() == 2) {
            		e.consume();
            		fireActionEvent();
	        	}
    		    break;

    		case MouseEvent.MOUSE_EXITED:
        		// Leaving the component cancels any resize and clears the rollover highlight,
        		// repainting the cell that had it.
        		setCursor(normalCursor);
        		columnBeingResized = -1;

        		int oldRow = rolloverRow;
	            int oldCol = rolloverCol;

            	rolloverRow = -1;
	            rolloverCol = -1;

    	        if(oldRow >= 0 && oldCol >= 0) {
        	        repaintCell(oldRow, oldCol);
            		e.consume();
    	        }
        	    break;
            }
        }
        catch(Exception x) {
            GuiUtils.dispatchException(this, x);
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        try {
            super.processMouseMotionEvent(e);
		    switch(e.getID()) {
		    case MouseEvent.MOUSE_MOVED:
    	    	// Motion is only tracked when rollover highlighting or column resizing needs it.
    	    	if(!checkRollover && !canResizeColumns)
            		return;
        		e.consume();

   		        // if out of bounds just ignore - don't clear existing rollovers
	            int col = getColFromCoord(e.getX(), canResizeColumns);
	            if(col < 0)
	                break;
            	int row = getRowFromCoord(e.getY());
	            if(row < 0)
	                break;

        		if((col & COLUMN_BOUNDARY) != 0) {
	                col -= COLUMN_BOUNDARY;
	                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
    	        }
        		else
	                setCursor(normalCursor);

	            if(!checkRollover)
    	            return;

    	        if(clickOnRollover) {
        	        processMousePressed(row, col, e, e.isShiftDown(), e.isControlDown(), false);
            		break;
    	        }

        	    // Repaint only when the hovered cell actually changes: once for the cell losing
        	    // the highlight and once for the cell gaining it.
        	    if(row != rolloverRow || col != rolloverCol) {
            		int oldRow = rolloverRow;
	                int oldCol = rolloverCol;

	                rolloverRow = row;
    	            rolloverCol = col;

        	        if(oldRow >= 0 && oldCol >= 0)
            	        repaintCell(oldRow, oldCol);
	                if(row >= 0 && col >= 0)
    		            repaintCell(row, col);
        		}
    		    break;

		    case MouseEvent.MOUSE_DRAGGED:
		        // A drag either continues a column resize or extends the selection as a dragged
		        // press.
		        if(canResizeColumns && columnBeingResized >= 0)
        		    processColumnResizeMouseEvent(e);
		        else
				    processMousePressed(e, true);
		        break;
            }
        }
        catch(Exception x) {
            GuiUtils.dispatchException(this, x);
        }
    }

    protected void processPopup(MouseEvent e) {
        if(popupMenu == null)
            return;
        e.consume();
        popupMenu.show(this, e.getX(), e.getY());
    }

    /** Only change the cursor if it differs from the current one. */
    public void setCursor(Cursor cursor) {
        // Mouse motion calls this constantly, so an unchanged cursor is not passed on to the
        // toolkit.
        if(getCursor() != cursor)
            super.setCursor(cursor);
    }

    /**
     * Return the row on the grid at the specified
     * y coordinte.
     */
    public int getRowFromCoord(int y) {
        // Example: y 45, rowHeight 20 and top 5 give row 7. Points below the last row give -1.
        y = y / rowHeight + top;
        int rc = model.getRowCount();
        if(y >= rc)
            return -1;
        if(y < 0)
            return -1;
        return y;
    }

    /** Return the column on the grid at the specified
    x coordinate. */
    public int getColFromCoord(int x) {
        return getColFromCoord(x, false);
    }

    /** Return the column on the grid at the specified
    x coordinate. If checkBoundary is set and the point falls within resizeWidth pixels of the
    right boundary of the column, the value is OR'ed with COLUMN_BOUNDARY to indicate this. */
    public int getColFromCoord(int x, boolean checkBoundary) {
        // Mouse x is in component coordinates. Adding the horizontal scroll offset gives content
        // coordinates, which match the summed column widths.
        x += origonX; // grid coordinates to view coordinate
        int w = 0;
        int cols = getColumnCount();
        int[] cw = colWidths;
        for(int i = 0; i < cols; ++i) {
            w += cw[i];
            // Return the first column whose right edge lies beyond x. With checkBoundary set, a
            // point within resizeWidth pixels of that right edge is flagged. Example: widths
            // {50,60}, origonX 0, resizeWidth 4 and x 47 give 0 | COLUMN_BOUNDARY, because 50 - 47
            // = 3 is less than 4.
            if(x < w) {
                if(checkBoundary && (w - x) < resizeWidth)
                    i |= COLUMN_BOUNDARY;
                return i; // match
            }
        }
        return -1; // no match
    }


    //	 ***** COMPONENT METHODS	******


    public Dimension getPreferredSize() {
        if(rowHeight == 0)
            updateFontDependentCachedValues();
        int h;
        // Height is preferredRows whole rows plus one pixel. Example: 5 rows of 19 pixels give 96.
        if(preferredRows > 0)
            h = preferredRows * rowHeight + 1;
        else
            h = 50;
        int w;
        if(preferredCols > 0) {
            if(colWidths == null)
                columnModelChanged(-1);
            // Width is the sum of the preferred (unweighted) widths of the first preferredCols
            // columns.
            int cc = Math.min(getColumnCount(), preferredCols) - 1;
            w = 0;
            for(; cc >= 0; --cc)
                w += preColWidths[cc];
        }
        else
            w = 100;
        return new Dimension(w, h);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }


    //	 ***** POSITIONING AND ORIGIN	******


    /** Change the top row. */
    public void setTop(int t) {
        if(top != t) {
            top = t;
            int rc = model.getRowCount();
            // Clamp to the valid row range. With no rows, rc - 1 is -1 and top ends at 0.
            if(top >= rc)
                top = rc - 1;
            if(top < 0)
                top = 0;
            repaint();
        }
    }

    /** Get the top row. */
    public final int getTop() {
        return top;
    }

    /**
     * This method responds to updates from the vertical range
     * model which will change the top row, and from the horizontal
     * range model which will change the horizontal scroll position.
     */
    public void stateChanged(ChangeEvent e) {
        // An open editor sits at the old cell position, so any scroll closes it first.
        stopEditing();
        if(e.getSource() == verticalRangeModel) {
            int v = verticalRangeModel.getValue();
            if(v != top)
                setTop(v);
        }
        else
        if(e.getSource() == horizontalRangeModel) {
            int nox = horizontalRangeModel.getValue();
            if(origonX != nox) {
                origonX = nox;
                repaint();
            }
        }
    }

    //	***** EVENT HANDLING

    public void addActionListener(ActionListener l) {
        listenerList.add(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass, l);
    }

    public void fireActionEvent() {
        ActionEvent e = null;
        Object[] listeners = listenerList.getListenerList();
        // Listeners are notified in reverse order of registration, following the EventListenerList
        // pairing of class and listener. One event object is created lazily and shared.
        for(int i = listeners.length-2; i>=0; i-=2)
            if(listeners[i] == (actionListenerClass == null ? (actionListenerClass = classForName("java.awt.event.ActionListener")) : actionListenerClass)) {
                if(e == null) {
                    e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "action");
                }
                ((ActionListener)listeners[i+1]).actionPerformed(e);
            }
    }

    public void fireColumnModelChanged(int col) {
        Object[] listeners = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == (columnModelListenerClass == null ? (columnModelListenerClass = classForName("za.co.obranor.gui.model.ColumnModelListener")) : columnModelListenerClass))
                ((ColumnModelListener)listeners[i + 1]).columnModelChanged(col);
    }


    //	***** HOUSEKEEPING METHODS


    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        // A new width changes the extra pixels to share out, so columns and range extents are
        // updated on every bounds change.
        distributeExtraWidth();
        if(!ignoreWeights)
            fireColumnModelChanged(-1);
        if(verticalRangeModel != null)
            updateVerticalRangeModelExtent();
        if(horizontalRangeModel != null)
            updateHorizontalRangeModelExtent();
    }

    /** Select all cells. */
    public void selectAll() {
        if(model != null && selection != null)
            selection.setSelection(0, 0, model.getColumnCount(), model.getRowCount());
    }

    /** Retrieve the value editor for a specific cell. */
    protected ValueEditor getEditorForCell(int editRow, int editCol) {
        Object value = model.getValueAt(editRow, editCol);
        if(tableModelTyped)
            editType = ((TypedTableModel) model).getTypeAt(editRow, editCol, value);
        else
            editType = model.getColumnClass(editCol);

        // A null cell type falls back to String for editor lookup.
        if(editType == null)
            editType = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        return valueEditorBroker.getValueEditorForCell(this, model, editRow, editCol, value, editType);
    }

    protected boolean isQuickEditCell(int editRow, int editCol) {
        // This repeats the editor lookup of getEditorForCell but keeps the type in a local.
        // Probing a clicked cell leaves editType of an open session untouched.
        Object value = model.getValueAt(editRow, editCol);
        Class editType;
        if(tableModelTyped)
            editType = ((TypedTableModel) model).getTypeAt(editRow, editCol, value);
        else
            editType = model.getColumnClass(editCol);
        if(editType == null)
            editType = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
        ValueEditor ed = valueEditorBroker.getValueEditorForCell(this, model, editRow, editCol, value, editType);
        return ed == null ? false : ed.isQuickEditor();
    }

    /** Start editing the cell with the current cursor by secifying the
    triggering event.  If the event is an instanceof KeyEvent and is consumed
    the editor consumes the event if the editor used the keystroke. */
    public void startEditing(InputEvent e) {
        if(isReadOnly())
            return;
        // already open?
        int cursorRow = cursorModel.getCursorRow();
        int cursorCol = cursorModel.getCursorCol();
        if(isEditing() && cursorRow == editRow && cursorCol == editCol)
            return;
        if((cursorRow < 0) || (cursorCol < 0) || !model.isCellEditable(cursorRow, cursorCol))
            return;

        // close old editor if one is open
        stopEditing();

        // get editor
        editRow = cursorRow;
        editCol = cursorCol;
        editor = getEditorForCell(editRow, editCol);
        if(editor == null)
            return;
        editEvent = e;
        if(e != null)
            e.consume();

        Rectangle r = getCellRectangle(editRow, editCol);

        // start the editing session
        try {
            // The broker gets the chance to close any session the same editor still has elsewhere
            // before it is started for this grid.
            valueEditorBroker.stopEditorForStart(editor, this);
            // The width is one pixel less than the cell, which leaves the vertical grid line to
            // the right of the editor uncovered.
            editor.startEditing(this, r.x, r.y, r.width - 1, r.height, e);
        }
        catch(Exception x) {
            // Drop the half-started editor first so that handleEditException does not try to close
            // it.
            editor = null;
            handleEditException(x);
        }
    }

    /**
     * Close the editor, saving any changes if the editor
     * auto-saves its changes.
     */
    public void stopEditing() {
        if(isEditing())
            stopEditing(editor.isAutoSaveChanges());
    }

    /** Return the container to use to hold the editor. */
    public Container getEditContainer() {
        return this;
    }

    /** Return the model being edited. */
    public TableModel getEditModel() {
        return model;
    }

    /** Return the row being edited. */
    public int getEditRow() {
        return editRow;
    }

    /** Return the column being edited. */
    public int getEditColumn() {
        return editCol;
    }

    /**
     * Close the editor.  If saveChanges is true
     * the editor will update the value stored in the
     * model with the data in the editor.
     */
    public void stopEditing(boolean saveChanges) {
        if(!isEditing())
            return;
        try {
            ValueEditor valueEditor = editor;
            // Clear the editor field before asking the editor to close. Any re-entrant
            // stopEditing, or focus handling triggered while closing, then sees no open session.
            editor = null;
            valueEditor.stopEditing(saveChanges);
        }
        catch(Exception x) {
            editor = null;
            handleEditException(x);
            saveChanges = false;
        }
        // A session that was not started by the mouse and ended with a save moves the cursor on.
        // It does this by feeding a synthetic ENTER key press through the normal cursor movement
        // path.
        if(saveChanges && moveCursorOnEndEdit && (editEvent == null || !(editEvent instanceof MouseEvent)))
            processKey(new KeyEvent(this, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                    0, KeyEvent.VK_ENTER, '\0'));
        requestFocus();
        // post a synthetic MOUSE_MOVED event to the grid
        Toolkit.getDefaultToolkit().getSystemEventQueue().
        postEvent(new MouseEvent(this, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, 0, 0, 0, false));
    }

    /** Return the cell edit type. */
    public Class getEditType() {
        return editType;
    }

    /** Return the cell edit value. */
    public Object getEditValue() {
        return model.getValueAt(editRow, editCol);
    }

    /** Set the cell edit value. */
    public void setEditValue(Object value) {
        model.setValueAt(value, editRow, editCol);
    }

    /**
     * Cancel any edit session and dispatch the specified exception.
     */
    public void handleEditException(Exception x) {
        if(isEditing())
            stopEditing(false);
        GuiUtils.dispatchException(this, x);
    }

    /** Return the editing flag. */
    public boolean isEditing() {
        return editor != null;
    }

    /**
     * Return the row index of the top of the current selection.
     * @return The first selected row, or -1 if there is no selection.
     * @see #isSelectionEmpty()
     */
    public int getSelectedIndex() {
        Rectangle r = selection.getSelectionBounds();
        if(r == null)
            return -1;
        int row = r.y;
        // A selection left behind after rows were removed may start past the last row; that counts
        // as no selected row.
        if(row >= model.getRowCount())
            return -1;
        return row;
    }

    /**
     * Select a row using its index in the list of visible objects.
     */
    public void setSelectedIndex(int index) {
        // A whole row is always selected here, whatever the selectRow setting.
        selection.setSelection(0, index, getColumnCount(), 1);
        try {
            cursorModel.setCursorPosition(index, cursorModel.getCursorCol(), null);
        }
        catch(VetoException x) {
            // just ignore exception
        }
    }

    /**
     * Return the object at the minimum locationof the current selection.
     * @return The the object corresponding with the smallest cell value on the selection.
     * @see #isSelectionEmpty()
     */
    public Object getSelectedObject() {
        int i = getSelectedIndex();
        if(i < 0)
            return null;
        // The model must be an ExpTableModel for this lookup.
        return ((ExpTableModel)getModel()).get(i);
    }

    /**
     * Return a list containing the currently selected objects in the table
     * model. This method returns null if there is no selection.
     */
    public ArrayList getSelectedObjects() {
        GridSelectionModel sel = getSelection();
        Rectangle r = sel.getSelectionBounds();
        if(r == null) {
            return null;
        }
        else {
            ExpTableModel m = (ExpTableModel)getModel();
            ArrayList a = new ArrayList();

            // add the objects in the selection to the list
            int last = r.y + r.height - 1;
            // Only the selection's first column is tested in each row, so every row is added at
            // most once. The model must be an ExpTableModel.
            for(int i = r.y ; i <= last; i++)
                if(sel.isSelected(r.x, i))
                    a.add(m.get(i));
            return a;
        }
    }

    /**
     * Return true if nothing is currently selected.
     */
    public boolean isSelectionEmpty() {
        return getSelection().getSelectionBounds() == null;
    }

    /**
     * Recieve a cursor moving event.
     *
     * @param source The cursor model firing the event.
     * @param newRow The notional row the cursor would be in if the requested move succeeds.
     * @param newCol The notional column the cursor would be in if the requested move succeeds.
     * @param inputEvent The input event which resulted in the cursor move request.
     * @throws za.co.obranor.gui.util.VetoException To veto the cursor move.
     */
    public void cursorMoving(CursorModel source, int newRow, int newCol, InputEvent inputEvent) throws VetoException {
    }

    /**
     * Recieve a cursor moved event.  This method ensures that the cursor stays visible
     * on the grid the right rows are repainted.
     *
     * @param source The cursor model firing the event.
     * @param oldRow The row the cursor was in before the cursor was moved.
     * @param oldCol The column the cursor was in before the cursor was moved.
     * @param inputEvent The input event which resulted in the cursor move request.
     */
    public void cursorMoved(CursorModel source, int oldRow, int oldCol, InputEvent inputEvent) {
        stopEditing();

        // If the top or origonX change repaint the entire grid, otherwise
        // just repaint the previous cursor position and the new cursor position
        int row = cursorModel.getCursorRow();
        int col = cursorModel.getCursorCol();
        int oldTop = top;
        int oldOrigonX = origonX;
        int ntop = top;
        // Page is the number of whole rows that fit. Example: height 200 and rowHeight 19 give 199
        // / 19 = 10. A zero rowHeight is treated as 1 to avoid dividing by zero.
        int page = (getHeight() - 1) / (rowHeight == 0 ? 1 : rowHeight);
        // Scroll only when the cursor reaches the first or last fully shown row. Example: with top
        // 0 and page 10, row 9 leaves top at 0 and row 10 makes top 1.
        if(row <= ntop) {
            // move cursor up
            ntop = row;
        }
        else
        if(row >= (ntop + page - 1)) {
            // move cursor down
            ntop = row - page + 1;
        }
        if(ntop < 0)
            ntop = 0;

        int nox = origonX;
        if(col < 0) {
            // if there are no columns in the model just move the scroll position
            // to 0.
            nox = 0;
        }
        else {
            int x = 0;
            int[] a = colWidths;
            if(a != null) {
                for(int i = 0; i < col; ++i)
                    x += a[i];
            }
            // If the cursor column starts left of the view, scroll so that it starts at the left
            // edge.
            if(x <= nox)
                // move cursor left
                nox = x;
            else {
                int cw = a[col];
                int w = getWidth();
                // If the column's right edge is past the view, scroll just far enough to show it.
                // If the column is wider than the view, its left edge wins. Example: widths
                // {100,100,100}, view 150 and col 2 give origonX 300 - 150 = 150.
                if((x + cw) > (nox + w)) {
                    // move cursor right
                    nox = x + cw - w;
                    if(nox > x)
                        nox = x;
                    if(nox < 0)
                        nox = 0;
                }
            }
        }

        // update the scroll position and the range models
        top = ntop;
        origonX = nox;
        if(horizontalRangeModel != null)
            horizontalRangeModel.setValue(origonX);
        if(verticalRangeModel != null)
            verticalRangeModel.setValue(top);
        // When neither scroll position changed, only the old and new cursor cells need repainting.
        // Otherwise the whole grid moves.
        if(oldTop == top && oldOrigonX == origonX) {
            // only repaint the old and new cursor cells
            repaintCell(oldRow, oldCol);
            repaintCell(row, col);
        }
        else
            repaint();

        // this is a hook to ensure that the selection follows the cursor when the cursor
        // is moved
        if(selectionFollowCursor)
            changeSelection(source.getCursorRow(), source.getCursorCol(), false, false);
    }

    /**
     * Called when a cursor move is blocked by the cursor model.  For example, when
     * attempting to move the cursor left in the first column, the cursor model can call this
     * method to notify the viewing component that the cursor movement was attempted but vetoed.
     *
     * @param source The cursor model firing the event.
     * @param vk The virtual key code which the cursor model did not process.
     * @param pageSize The number of rows visible in the parent component currently
     *  (if performing a page move).
     * @param e The input event which resulted in the cursor move request.
     */
    public void cursorMoveBlocked(CursorModel source, int vk, int pageSize, InputEvent e) {
    }

    /** Return selection follows cursor flag. */
    public boolean isSelectionFollowCursor() {
        return selectionFollowCursor;
    }
    /**
     * Set selection follows cursor flag.
     * If this flag is set to true repositioning the cursor also changes the
     * selected cell.
     */
    public void setSelectionFollowCursor(boolean follow) {
        selectionFollowCursor = follow;
    }

    /**
     * Fire a help event if there exists a HelpListener.
     */
    public void fireHelpEvent(InputEvent ie, boolean tooltipActivation) throws Exception {
        int col, row;
        if(ie instanceof MouseEvent) {
            // Outside any cell, row or column is -1.
            col = getColFromCoord(((MouseEvent)ie).getX());
            row = getRowFromCoord(((MouseEvent)ie).getY());
        }
        else {
            col = getCursorModel().getCursorCol();
            row = getCursorModel().getCursorRow();
        }
        HelpEvent ev = new HelpEvent(this, ie, tooltipActivation, getTableModel(), getColumnModel(), row, col);
        GuiUtils.dispatchHelpEvent(this, ev);
    }

    /**
     * Display a tool tip for the cell below the mouse cursor.
     */
    public String getToolTipText(MouseEvent event) {
        // set the tool tip text
        int col = getColFromCoord(event.getX());
        if(col == -1)
            return null;
        try {
            // A column that is not a BasicColumn leaves the previously set tool tip text in place.
            String tt = ((BasicColumn) getColumn(col)).getToolTip();
            setToolTipText(tt);
        }
        catch(ClassCastException e) {
        	// the column is not a BasicColumn; no column tool tip
        }

        try {
            // Each tool tip request also fires a help event for the cell under the mouse.
            fireHelpEvent(event, true);
        }
        catch(Exception e) {
            GuiUtils.dispatchException(this, e);
        }
        return super.getToolTipText();
    }

    /** Return true if this grid is being used as a report painter. */
    public boolean isReport() {
        return isReport;
    }

    /** Set to true if this grid is being used as a report painter. */
    public void setReport(boolean report) {
        isReport = report;
    }

    protected void setUI(ComponentUI newUI) {
        super.setUI(newUI);
    }

    /** Recalculate cached values when the LookAndFeelis changed. */
    public void updateUI() {
        super.updateUI();
        LookAndFeel.installColorsAndFont(this, "Table.background",
                                         "Table.foreground", "Table.font");

        setLineColor(UIManager.getColor("Table.gridColor")); //$NON-NLS-1$

        // A look-and-feel change replaces the cell painter broker with a new default one,
        // including any broker set earlier.
        cellPainterBroker = createCellPainterBroker();
    }

    public int getHorScrollUnitIncrement(boolean left) {
        return getHorScrollUnitIncrement(origonX, left);
    }

    public int getHorScrollUnitIncrement(int x, boolean left) {
        int[] colWidths = this.colWidths;
        int cols = getColumnCount();
        int firstCol = 0;    	// x position before which columns are not visible

        int firstColX = 0;	// x position of firstCol
        // Walk the columns to find the nearest column boundary from x in the scroll direction.
        // Example: widths {50,60,70} and x 70 give 40 scrolling right (to x 110) and 20 scrolling
        // left (to x 50). At an exact boundary, scrolling left returns the whole previous column.
        for( ; firstCol < cols; ++firstCol) {
            int w = colWidths[firstCol];
            if(left && ((firstColX + w) >= x))
                break; // column spans scroll point
            // column is not visible
            firstColX += w;
            if(firstColX > x)
                // return the remaining pixels to scroll, limited to the current column's width.
                break;
        }
        return Math.abs(firstColX - x);
    }


    /**
     * Return the size of a horizontal page movement (e.g. page left or page right).
     * @param left To process scrolling left or rights.
     */
    public int getHorScrollBlockIncrement(boolean left) {
        int width = getWidth();
        if(left) {
            // Within one page of the left edge, a page left simply scrolls to 0.
            if(origonX <= width)
                // in this case there is nothing to the left so we return the current
                // origon position
                return origonX;
            else
                // cheap way to determine how much needs to be scrolled left to show
                // the previous column
                return width - getHorScrollUnitIncrement(origonX - width, false);
        }
        // Move a page right, less the part of the column cut by the right edge. That partly
        // visible column becomes the first one shown.
        return width - getHorScrollUnitIncrement(origonX + width, true);
    }

    /**
     * Return the number of fully visible rows in this grid.
     */
    public int getNoVisibleRows() {
        return getHeight() / rowHeight;
    }



    // cached class references

    static Class objectClass;
    static Class columnModelListenerClass;
    static Class actionListenerClass;
    static Class stringClass;

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            // The checked exception becomes an error, since these are platform or library classes
            // that must be present.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
