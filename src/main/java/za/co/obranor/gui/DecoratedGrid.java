package za.co.obranor.gui;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableModel;

import za.co.obranor.config.Config;
import za.co.obranor.gui.coledit.ColumnModelEditor;
import za.co.obranor.gui.coledit.SimpleColumnModelEditor;
import za.co.obranor.gui.editor.ValueEditorBroker;
import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.grid.GridHeader;
import za.co.obranor.gui.grid.GridSelectionModel;
import za.co.obranor.gui.model.BasicColumnModel;
import za.co.obranor.gui.model.ColumnModel;
import za.co.obranor.gui.model.CursorModel;
import za.co.obranor.gui.model.ModelProvider;
import za.co.obranor.gui.painter.CellPainterBroker;
import za.co.obranor.gui.tooltip.ToolTipUtils;
import za.co.obranor.gui.util.CfgUtils;
import za.co.obranor.gui.util.GuiUtils;

/**
 * A grid containing the basic grid (a fast grid) and scroll bars where needed.
 **/

public class DecoratedGrid
extends JPanel
implements ChangeListener, ActionListener, ModelProvider {
  static Class decoratedGridClass;
  /**
   * The class is resolved by name once and cached in decoratedGridClass, so Config is looked up
   * for DecoratedGrid.
   */
  static Config cfg = Config.getInstance( decoratedGridClass==null ? decoratedGridClass = classForName("za.co.obranor.gui.DecoratedGrid") : decoratedGridClass);

  public static final int NORTH=0, EAST=1, SOUTH=2, WEST=3;

  public static final int MAX_HEADERS=4;

  /**
   * Border around the grid.
   **/
  protected Border border=BorderFactory.createLoweredBevelBorder();

  /**
   * Main grid.
   **/
  protected FastGrid grid=createFastGrid();
  /**
   * This array is indexed [position][slot]; position is one of NORTH, EAST, SOUTH or WEST and slot
   * runs 0..MAX_HEADERS-1.
   */
  protected GridHeader headers[][]=new GridHeader[MAX_HEADERS][MAX_HEADERS];

  /**
   * Vertical scroll bar (for grid).
   **/
  protected JScrollBar vbar=new JScrollBar(JScrollBar.VERTICAL) {
    // A block step is one page of visible rows, so the vertical model counts rows.
    public int getBlockIncrement(int d) {
      return grid.getNoVisibleRows();
    }
    public int getBlockIncrement() {
      return grid.getNoVisibleRows();
    }
  };
  protected BoundedRangeModel vbarModel=vbar.getModel();

  /**
   * Horizontal scroll bar (for grid).
   **/
  protected JScrollBar hbar=new JScrollBar(JScrollBar.HORIZONTAL) {
    public int getBlockIncrement(int d) {
      // A negative d means scrolling left. The no-argument variants assume scrolling right.
      return grid.getHorScrollBlockIncrement(d<0);
    }
    public int getBlockIncrement() {
      return grid.getHorScrollBlockIncrement(false);
    }
    public int getUnitIncrement(int d) {
      return grid.getHorScrollUnitIncrement(d<0);
    }
    public int getUnitIncrement() {
      return grid.getHorScrollUnitIncrement(false);
    }
  };
  protected BoundedRangeModel hbarModel=hbar.getModel();

  /**
   * GridBagLayout manager.
   **/
  protected GridBagLayout gridBagLayout=new GridBagLayout();

  /**
   * Optional top-left corner.
   **/
  protected JComponent topLeft;

  /**
   * Optional bottom-left corner.
   **/
  protected JComponent bottomLeft;

  /**
   * Optional top-right corner.
   **/
  protected JComponent topRight;

  /**
   * Optional bottom-right corner.
   **/
  protected JComponent bottomRight;

  /**
   * Used to show a dialog to edit column model.
   **/
  protected KeyStroke editColumnModelKey;
  protected ColumnModelEditor defaultColumnModelEditor;
  protected ColumnModelEditor colEditor;
  protected static final KeyStroke DEFAULT_EDIT_COLUMN_MODEL_KEY=CfgUtils.getKeyStroke(cfg,"editColumnModelKey");

  /**
   * Default constructor
   **/
  public DecoratedGrid() {
    // Enabling wheel events makes processMouseWheelEvent run even when no wheel listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
    setLayout(gridBagLayout);
    setBorder(border);

    // The grid and the two scroll bars share the same range models. This panel listens to them
    // only to toggle bar visibility.
    grid.setVerticalRangeModel(vbarModel);
    grid.setHorizontalRangeModel(hbarModel);

    vbarModel.addChangeListener(this);
    hbarModel.addChangeListener(this);

    // Both bars start hidden; stateChanged and getPreferredSize show them once the models call for
    // it.
    vbar.setVisible(false);
    hbar.setVisible(false);

    grid.setCanResizeColumns(false);
    grid.setAutoSelect(true);
    grid.setSelectRow(true);

    setVerticalLines(true);

    // The layout uses a 10x10 cell lattice with the grid at (4,4). West headers take columns 0-3
    // and north headers rows 0-3. East headers take columns 5-8 and south headers rows 5-8. The
    // vertical bar sits in column 9 and the horizontal bar in row 9.
    add(grid,  new GridBagConstraints(4,4,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    add(vbar,  new GridBagConstraints(9,4,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    add(hbar,  new GridBagConstraints(4,9,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));

    // Mouse events are enabled so clicks on the panel's own area reach processMouseEvent and move
    // focus to the grid.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);

    // The configured default may be null, in which case no key is bound.
    setEditColumnModelKey(DEFAULT_EDIT_COLUMN_MODEL_KEY);

  }

  /**
   * Constructor setting the component name.
   **/
  public DecoratedGrid(String name) {
    this();
    setName(name);
  }

  /**
   * Returns the grid used.
   **/
  public final FastGrid getGrid() {
    return grid;
  }

  /**
   * Scrolls the grid vertically with the mouse wheel.
   **/
  protected void processMouseWheelEvent(MouseWheelEvent e) {
    super.processMouseWheelEvent(e);
    if(vbar.isVisible()) {
      // This fires only while the vertical bar is visible. The scroll bar's default range model
      // clamps the new value into its range.
      vbarModel.setValue(vbarModel.getValue()+e.getUnitsToScroll());
      repaint();
    }
  }

  /**
   * Adds a header to the grid.
   **/
  public void addHeader(GridHeader h) {
    addHeader(h,h.getPreferredLocation());
  }

  /**
   * Adds a header to the grid. If the location provided is different to the preferred 
   * location returned by h, it will be overriden.
   **/
  public void addHeader(GridHeader h,int pos) {
    int i;
    // This empty-bodied loop finds the first free slot for this position.
    for(i=0; i<MAX_HEADERS && headers[pos][i]!=null; i++);
    // Each side holds at most MAX_HEADERS headers, and a fifth one throws. A pos outside
    // NORTH..WEST (0-3) fails on the array index before this point.
    if(i==MAX_HEADERS) {
      throw new IllegalStateException("Too many headers in position "+pos);
    }
    headers[pos][i]=h;
    h.setHeaderLocation(pos);
    h.setHeaderTableModel(getModel());
    h.setHeaderMainGrid(grid);
    h.setHeaderColumnModel(getColumnModel());
    // North and south headers follow horizontal scrolling; east and west headers follow vertical
    // scrolling.
    h.setHeaderRangeModel(pos==NORTH || pos==SOUTH ? hbarModel : vbarModel);
    h.setHeaderGridSelectionModel(grid.getSelection());

    GridBagConstraints c=null;
    switch(pos) {
    // Slot numbering runs in opposite directions on each side. For NORTH and WEST, slot 0 is the
    // outermost cell (row or column 0) and slot 3 touches the grid. For EAST and SOUTH, slot 0
    // touches the grid, so the second EAST header (i=1) lands in column 6.
    case NORTH: c=new GridBagConstraints(4,i,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);break;
    case EAST:  c=new GridBagConstraints(5+i,4,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);break;
    case SOUTH: c=new GridBagConstraints(4,5+i,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);break;
    case WEST:  c=new GridBagConstraints(i,4,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0);break;
    }
    add(h.getHeaderComponent(),c);
  }

  /**
   * Removes a header from the grid.
   **/
  public void removeHeader(GridHeader h) {
    int i=0,j=0;
    // The labelled break leaves i and j on the match, matched by identity. When there is no match,
    // i ends at MAX_HEADERS and removal is a no-op.
    search:
    while(i<MAX_HEADERS) {
      j=0;
      while(j<MAX_HEADERS) {
        if(headers[i][j]==h) {
          break search;
        }
        j++;
      }
      i++;
    }
    if(i==MAX_HEADERS) {
      return;
    }
    headers[i][j]=null;
    remove(h.getHeaderComponent());
    // Detaching clears every model reference the header was given in addHeader. The location set
    // there is left as it was.
    h.setHeaderTableModel(null);
    h.setHeaderMainGrid(null);
    h.setHeaderColumnModel(null);
    h.setHeaderRangeModel(null);
    h.setHeaderGridSelectionModel(null);
  }

  /**
   * Returns true if h is attached to the grid.
   **/
  public boolean hasHeader(GridHeader h) {
    int i=0,j=0;
    search:
    while(i<MAX_HEADERS) {
      j=0;
      while(j<MAX_HEADERS) {
        if(headers[i][j]==h) {
          break search;
        }
        j++;
      }
      i++;
    }
    return i!=MAX_HEADERS;
  }

  /**
   * Returns whether or not there's a header in position.
   **/
  public boolean hasHeader(int position) {
    for(int j=0; j<MAX_HEADERS; j++) {
      if(headers[position][j]!=null) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the header in position.
   **/
  public GridHeader getHeader(int position) {
    // Only the lowest occupied slot is returned, even when several headers share the position.
    for(int j=0; j<MAX_HEADERS; j++) {
      if(headers[position][j]!=null) {
        return headers[position][j];
      }
    }
    return null;
  }

  /**
   * Creates the grid used inside the decorated grid.
   **/
  protected FastGrid createFastGrid() {
    FastGrid g=new FastGrid();
    g.setName("main");
    return g;
  }

  /**
   * Returns the top-left components. Default returns null
   **/
  public final JComponent getTopLeft() {
    return topLeft;
  }

  /**
   * Returns the bottom-left components. Default returns null
   **/
  public final JComponent getBottomLeft() {
    return bottomLeft;
  }

  /**
   * Returns the top-right components. Default returns null
   **/
  public final JComponent getTopRight() {
    return topRight;
  }

  /**
   * Returns the bottom-right components. Default returns null
   **/
  public final JComponent getBottomRight() {
    return bottomRight;
  }

  /**
   * Sets the optional top-left corner component.
   **/
  public void setTopLeft(JComponent topLeft) {
    // Any previous corner is removed first; passing null only removes.
    if(this.topLeft!=null) {
      remove(this.topLeft);
    }
    this.topLeft=topLeft;
    if(topLeft!=null) {
      // This corner spans the four west header columns and the four north header rows.
      add(topLeft, new GridBagConstraints(0,0,4,4,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    }
  }

  /**
   * Sets the optional bottom-left corner component.
   **/
  public void setBottomLeft(JComponent bottomLeft) {
    if(this.bottomLeft!=null) {
      remove(this.bottomLeft);
    }
    this.bottomLeft=bottomLeft;
    if(bottomLeft!=null) {
      // This corner spans the west header columns and rows 5-9, covering the south headers and the
      // horizontal bar row.
      add(bottomLeft, new GridBagConstraints(0,5,4,5,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    }
  }

  /**
   * Sets the optional top-right corner component.
   **/
  public void setTopRight(JComponent topRight) {
    if(this.topRight!=null) {
      remove(this.topRight);
    }
    this.topRight=topRight;
    if(topRight!=null) {
      // This corner spans columns 5-9, covering the east headers and the vertical bar column.
      add(topRight, new GridBagConstraints(5,0,5,4,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    }
  }

  /**
   * Sets the optional bottom-right corner component.
   **/
  public void setBottomRight(JComponent bottomRight) {
    if(this.bottomRight!=null) {
      remove(this.bottomRight);
    }
    this.bottomRight=bottomRight;
    if(bottomRight!=null) {
      add(bottomRight, new GridBagConstraints(5,5,5,5,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
    }
  }

  /**
   * Returns the table model of the grid (calls grid.getModel()).
   **/
  public final TableModel getModel() {
    return grid.getModel();
  }

  /**
   * Returns the table model of the grid (calls grid.getModel()).
   **/
  public TableModel getTableModel() {
    return getModel();
  }

  /**
   * Sets the table model of the grid (calls grid.setModel(tableModel)).
   **/
  public void setTableModel(TableModel tableModel) {
    setModel(tableModel);
  }

  /**
   * Returns the column model of the grid (calls grid.getColumnModel()).
   **/
  public final ColumnModel getColumnModel() {
    return grid.getColumnModel();
  }

  /**
   * Returns the selection of the grid.
   **/
  public final GridSelectionModel getSelection() {
    return grid.getSelection();
  }

  /**
   * Sets the table model of the grid (calls grid.setModel(model)).
   **/
  public void setModel(TableModel model) {
    grid.setModel(model);
    // Headers get the new model after the grid, so every header mirrors the grid's model.
    for(int i=0; i<MAX_HEADERS; i++) {
      for(int j=0; j<MAX_HEADERS; j++) {
        if(headers[i][j]!=null) {
          headers[i][j].setHeaderTableModel(model);
        }
      }
    }
    // A table model that is also a ColumnModel replaces the column model only when none is set or
    // the current one is a BasicColumnModel. Any other column model set earlier is kept.
    if(model instanceof ColumnModel) {
      ColumnModel cm=getColumnModel();
      if(cm==null || (cm instanceof BasicColumnModel)) {
        setColumnModel((ColumnModel)model);
      }
    }
  }

  /**
   * Sets the columnModel of the grid (calls grid.setColumnModel(columnModel)).
   **/
  public void setColumnModel(ColumnModel columnModel) {
    grid.setColumnModel(columnModel);
    for(int i=0; i<MAX_HEADERS; i++) {
      for(int j=0; j<MAX_HEADERS; j++) {
        if(headers[i][j]!=null) {
          headers[i][j].setHeaderColumnModel(columnModel);
        }
      }
    }
  }

  /**
   * Sets the grid's selection model.
   **/
  public void setSelection(GridSelectionModel gridSelectionModel) {
    grid.setSelection(gridSelectionModel);
    for(int i=0; i<MAX_HEADERS; i++) {
      for(int j=0; j<MAX_HEADERS; j++) {
        if(headers[i][j]!=null) {
          headers[i][j].setHeaderGridSelectionModel(gridSelectionModel);
        }
      }
    }
  }

  /**
   * Sets the cursor model of the grid.
   **/
  public void setCursorModel(CursorModel cursorModel) {
    grid.setCursorModel(cursorModel);
  }

  /**
   * Returns true if the grid is set to render multiline cells.
   **/
  public boolean getMultilineCells() { return grid.isMultilineCells(); }

  /**
   * Returns the number of visible rows (for sizing purposes).
   **/
  public int getPreferredRows() { return grid.getPreferredRows(); }

  /**
   * Returns the number of visible columns (for sizing purposes).
   **/
  public int getPreferredCols() { return grid.getPreferredCols(); }

  /**
   * Returns the number of "characters" a row is high (for scrolling and painting purposes).
   **/
  public int getRowSize() { return grid.getRowSize(); }

  /**
   * Returns the grid's auto end setting.
   **/
  public boolean isAutoEnd() { return grid.isAutoEnd(); }

  /**
   * Returns true if multiple items may be selected.
   **/
  public boolean isMultiSelect() { return grid.isMultiSelect(); }

  /**
   * Returns true if columns are to be clipped.
   **/
  public boolean isClipCells() { return grid.isClipCells(); }

  /**
   * Returns true if vertical lines are to be drawn.
   **/
  public boolean isVerticalLines() { return grid.isVerticalLines(); }

  /**
   * Returns true if horizontal lines are to be drawn.
   **/
  public boolean isHorizontalLines() { return grid.isHorizontalLines(); }

  /**
   * Returns the width of a character in the grid.
   **/
  public int getCharWidth() { return grid.getCharWidth(); }

  /**
   * Returns the height of a row
   **/
  public int getRowHeight() { return grid.getRowHeight(); }

  /**
   * Returns the cell painter broker used currently.
   **/
  public CellPainterBroker getCellPainterBroker() { return grid.getCellPainterBroker(); }

  /**
   * Returns the value editor broker used currently.
   **/
  public ValueEditorBroker getValueEditorBroker() { return grid.getValueEditorBroker(); }

  /**
   * Returns the basic cell painter broker of the grid.
   **/
  public CellPainterBroker getBasicCellPainterBroker() { return grid.getBasicCellPainterBroker(); }

  /**
   * Returns the margin within the cell (sides which are not filled with text or other content).
   **/
  public Insets getCellMargin() { return grid.getCellMargin(); }

  /**
   * Returns true if columns may be resized.
   **/
  public boolean isCanResizeColumns() { return grid.isCanResizeColumns(); }

  /**
   * Gets the cursor model used in this grid.
   **/
  public CursorModel getCursorModel() {
    return grid.getCursorModel();
  }

  /**
   * Gets the current popupmenu for the grid.
   **/
  public JPopupMenu getPopupMenu() { return grid.getPopupMenu(); }

  /**
   * Returns the selected row.
   **/
  public int getSelectedIndex() { return grid.getSelectedIndex(); }

  /**
   * Returns the selected object (table model row object).
   **/
  public Object getSelectedObject() { return grid.getSelectedObject(); }

  /**
   * Returns the ArrayList of selected objects (table model row objects).
   **/
  public ArrayList getSelectedObjects() { return grid.getSelectedObjects(); }

  /**
   * Returns true if the selection is empty.
   **/
  public boolean isSelectionEmpty() { return grid.isSelectionEmpty(); }

  /**
   * Returns true if whole rows are to be selected.
   **/
  public boolean isSelectRow() { return grid.isSelectRow(); }

  /**
   * Returns true if whole columns are to be selected.
   **/
  public boolean isSelectColumn() { return grid.isSelectColumn(); }

  /**
   * Returns the column width to set on preferred col calculation.
   **/
  public int getColWidthFactor() { return grid.getColWidthFactor(); }

  /**
   * Returns the row height factor to set up row height.
   **/
  public int getRowHeightFactor() { return grid.getRowHeightFactor(); }

  /**
   * Returns whether or not the editors will be put into quick editing state.
   **/
  public boolean isQuickEdit() { return grid.isQuickEdit(); }

  /**
   * Returns true if grid is in read-only mode.
   **/
  public boolean isReadOnly() { return grid.isReadOnly(); }

  /**
   * Sets whether or not the grid will render multi-line cells.
   **/
  public void setMultilineCells(boolean multilineCells) {
    grid.setMultilineCells(multilineCells);
  }

  /**
   * Sets the number of preferred visible rows.
   **/
  public void setPreferredRows(int preferredRows) {
    grid.setPreferredRows(preferredRows);
  }

  /**
   * Sets the number of preferred visible columns.
   **/
  public void setPreferredCols(int preferredCols) {
    grid.setPreferredCols(preferredCols);
  }

  /**
   * Sets the number of "characters" a row is high (for scrolling and painting purposes).
   **/
  public void setRowSize(int rowSize) {
    grid.setRowSize(rowSize);
  }

  /**
   * Sets the grid's auto end setting.
   **/
  public void setAutoEnd(boolean on) {
    grid.setAutoEnd(on);
  }

  /**
   * Sets whether or not to display the vertical scroll bar.
   **/
  public void setShowScrollbar(boolean on) {
    // The chosen visibility holds only until the next model change or preferred-size query
    // re-evaluates it.
    vbar.setVisible(on);
  }

  /**
   * Does auto scrollbars.
   **/
  public Dimension getPreferredSize() {
    // Vertical need is re-evaluated before sizing so the preferred size includes or excludes the
    // bar. The horizontal bar is left to stateChanged.
    boolean on=isScrollbarNeeded(vbarModel);
    if(on!=vbar.isVisible()) {
      vbar.setVisible(on);
    }
    return super.getPreferredSize();
  }

  /**
   * Sets whether or not multiple items may be selected.
   **/
  public void setMultiSelect(boolean on) {
    grid.setMultiSelect(on);
  }

  /**
   * Sets whether or not columns are to be clipped.
   **/
  public void setClipCells(boolean on) {
    grid.setClipCells(on);
  }

  /**
   * Sets whether or not vertical lines are to be drawn.
   **/
  public void setVerticalLines(boolean on) {
    grid.setVerticalLines(on);
  }

  /**
   * Sets whether or not horizontal lines are to be drawn.
   **/
  public void setHorizontalLines(boolean on) {
    grid.setHorizontalLines(on);
  }

  /**
   * Sets the cell painter broker to be used.
   **/
  public void setCellPainterBroker(CellPainterBroker broker) { grid.setCellPainterBroker(broker); }

  /**
   * Sets the value editor broker to be used.
   **/
  public void setValueEditorBroker(ValueEditorBroker broker) { grid.setValueEditorBroker(broker); }

  /**
   * Sets the basic cell painter broker of the grid.
   **/
  public void setBasicCellPainterBroker(CellPainterBroker broker) { grid.setBasicCellPainterBroker(broker); }

  /**
   * Sets the cell margin.
   **/
  public void setCellMargin(Insets cellMargin) {
    grid.setCellMargin(cellMargin);
  }

  /**
   * Sets whether or not columns may be resized.
   **/
  public void setCanResizeColumns(boolean on) { grid.setCanResizeColumns(on); }

  /**
   * Set the current popupmenu for the grid (if any).
   **/
  public void setPopupMenu(JPopupMenu popupMenu) { grid.setPopupMenu(popupMenu); }

  /**
   * Selects the row at an index ie indexOf(object) number
   **/
  public void setSelectedIndex(int index) { grid.setSelectedIndex(index); }

  /**
   * If true then the grid selects entire rows only, if false then only individual cells can be selected.
   * Default is true.
   **/
  public void setSelectRow(boolean selectRow) {
    grid.setSelectRow(selectRow);
  }

  /**
   * If true the whole column is selected, false is only cells.
   **/
  public void setSelectColumn(boolean selectColumn) {
    grid.setSelectColumn(selectColumn);
  }

  /**
   * Sets the column width factor to use for calculating preferred widths.
   **/
  public void setColWidthFactor(int f) { grid.setColWidthFactor(f); }

  /**
   * Sets the row height factor to use for calculating preferred heights.
   **/
  public void setRowHeightFactor(int rowHeightFactor) {
    grid.setRowHeightFactor(rowHeightFactor);
  }

  /**
   * Whether or not the editors will be put into quick editing state.
   **/
  public void setQuickEdit(boolean quickEdit) {
    grid.setQuickEdit(quickEdit);
  }

  /**
   * Set the grid to be read only or not.
   **/
  public void setReadOnly(boolean on) { grid.setReadOnly(on); }

  /**
   * Sets whether or not a single click will trigger the grid action.
   **/
  public void setSingleClickAction(boolean on) { grid.setSingleClickAction(on); }

  /**
   * Determines whether or not a single click will trigger the grid action or not.
   **/
  public boolean isSingleClickAction() { return grid.isSingleClickAction(); }

  /**
   * Makes the grid automatically set the number of columns if on is set to true.
   **/
  public void setAutoPreferredCols(boolean on) {
    grid.setAutoPreferredCols(on);
  }

  /**
   * Retrieves the autoPreferredCols property.
   **/
  public boolean isAutoPreferredCols() { return grid.isAutoPreferredCols(); }

  /**
   * Sets whether or not the cursor value is set to the row the editor is associated with after end edit.
   **/
  public void setMoveCursorOnEndEdit(boolean on) {
    grid.setMoveCursorOnEndEdit(on);
  }

  /**
   * Returns true if the cursor value is set to the row the editor is associated with.
   **/
  public boolean isMoveCursorOnEndEdit() { return grid.isMoveCursorOnEndEdit(); }

  /**
   * Adds keyboard listener to the main grid.
   **/
  public void addKeyListener(KeyListener e) {
    grid.addKeyListener(e);
  }

  /**
   * Removes keyboard listener.
   **/
  public void removeKeyListener(KeyListener e) {
    grid.removeKeyListener(e);
  }

  /**
   * Adds mouse listener to the main grid.
   **/
  public void addMouseListener(MouseListener e) {
    // Mouse listeners go to the grid only; the panel's own clicks are handled in
    // processMouseEvent.
    grid.addMouseListener(e);
  }

  /**
   * Removes mouse listener.
   **/
  public void removeMouseListener(MouseListener e) {
    grid.removeMouseListener(e);
  }

  /**
   * Adds action listener to the main grid.
   **/
  public void addActionListener(ActionListener l) {
    grid.addActionListener(l);
  }

  /**
   * Removes action listener.
   **/
  public void removeActionListener(ActionListener l) {
    grid.removeActionListener(l);
  }

  /**
   * When the grid gets focus it will pass it on to the grid.
   **/
  public void requestFocus() {
    grid.requestFocus();
  }

  /**
   * When the grid gets focus it will pass it on to the grid.
   **/
  public boolean requestDefaultFocus() {
    grid.requestFocus();
    return true;
  }

  /**
   * Disables or enables the grid.
   **/
  public void setEnabled(boolean b) {
    // Only the grid is enabled or disabled; the panel's own enabled state does not change.
    grid.setEnabled(b);
  }

  /**
   * Indicates that the panel is not focus traversable.
   **/
  public boolean isFocusTraversable() {
    // The panel never takes focus itself; focus requests are forwarded to the grid.
    return false;
  }

  /**
   * Layout with auto show/hide of scroll bars.
   **/
  public void doLayout() {
    // Showing or hiding a bar during layout changes the space left for the grid. So when
    // visibility flipped during the first pass, one more pass is run; there is never a third.
    boolean v=vbar.isVisible();
    boolean h=hbar.isVisible();
    super.doLayout();

    if(v!=vbar.isVisible() || h!=hbar.isVisible()) {
      super.doLayout();
    }
  }

  /**
   * Handles automatically hiding and showing the scroll bars as the tables contents change.
   **/
  public void stateChanged(ChangeEvent e) {
    if(e.getSource()==vbarModel) {
      boolean on=isScrollbarNeeded(vbarModel);
      if(on!=vbar.isVisible()) {
        vbar.setVisible(on);
        // The vertical bar takes width from the grid, so column widths are redistributed whenever
        // it appears or disappears. The horizontal bar does not affect width, so it skips this
        // step.
        grid.distributeExtraWidth();
      }
    }
    else if(e.getSource()==hbarModel) {
      boolean on=isScrollbarNeeded(hbarModel);
      if(on!=hbar.isVisible()) {
        hbar.setVisible(on);
      }
    }
  }

  /**
   * Returns true if the scrollbar is needed, false otherwise.
   **/
  protected boolean isScrollbarNeeded(BoundedRangeModel model) {
    // A bar is shown only when the extent is positive and either the view is scrolled off zero or
    // the content is larger than the extent. For example, extent 10, maximum 25, value 0 gives
    // true, while extent 30, maximum 25, value 0 gives false. A zero extent always hides the bar.
    return
    model.getExtent()>0 &&
    (model.getValue()!=0 ||
    model.getExtent()<model.getMaximum())
    ;
  }

  /**
   * Requests focus when the panel is clicked.
   **/
  protected void processMouseEvent(MouseEvent e) {
    super.processMouseEvent(e);
    if(e.getID()==MouseEvent.MOUSE_CLICKED) {
      requestFocus();
    }
  }

  /**
   * Sets columnModel dialog key to k. If null then there isn't one.
   **/
  public void setEditColumnModelKey(KeyStroke k) {
    // The old key is unbound first, so at most one key opens the editor. Null leaves no key bound.
    if(editColumnModelKey!=null) {
      grid.unregisterKeyboardAction(editColumnModelKey);
    }
    editColumnModelKey=k;
    if(editColumnModelKey!=null) {
      // The binding is made on the grid and fires while the grid or anything inside it has focus.
      // It dispatches to actionPerformed.
      grid.registerKeyboardAction(this,editColumnModelKey,JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
  }

  /**
   * Returns columnModel dialog key. If null then there isn't one.
   **/
  public KeyStroke getEditColumnModelKey() {
    return editColumnModelKey;
  }

  public void actionPerformed(ActionEvent e) {
    try {
      // Any failure is passed to GuiUtils.dispatchException instead of propagating out of key
      // dispatch.
      displayColumnModelEditor(null);
    }
    catch(Exception x) {
      GuiUtils.dispatchException(this,x);
    }
  }

  /**
   * Returns a default column model editor.
   **/
  protected ColumnModelEditor createDefaultColumnModelEditor() {
    return new SimpleColumnModelEditor();
  }

  /**
   * Sets the default column model editor. This may be null.
   **/
  public void setDefaultColumnModelEditor(ColumnModelEditor ed) {
    defaultColumnModelEditor=ed;
  }

  /**
   * Returns the default column model editor. This may be null.
   **/
  public ColumnModelEditor getDefaultColumnModelEditor() {
    return defaultColumnModelEditor;
  }

  /**
   * Displays a dialog for the user to edit the ColumnModel.
   * In order to use this method a ColumnModel must be used for the column model.
   * If there is no default ColumnModelEditor and the ColumnModel does not declare 
   * a ColumnModelEditor then this method returns immediatly without doing anything.
   **/
  public void displayColumnModelEditor(InputEvent ev) {
    // The grid must have a column model. The loop unwraps to the innermost one, which is what the
    // editor receives.
    ColumnModel cm=grid.getColumnModel();
    while(true) {
      ColumnModel c=cm.getWrappedColumnModel();
      if(c==null) {
        break;
      }
      cm=c;
    }
    colEditor=cm.getColumnModelEditor();
    if(colEditor==null) {
      // The default editor is created lazily once and cached. A subclass returning null here makes
      // this method do nothing.
      if(defaultColumnModelEditor==null) {
        defaultColumnModelEditor=createDefaultColumnModelEditor();
      }
      if(defaultColumnModelEditor==null) {
        return;
      }
      colEditor=defaultColumnModelEditor;
    }
    TableModel tm=getModel();
    Object sample;
    // The sample is the value at (0,0), or null when the model has no rows or no columns.
    if(tm.getRowCount()>0 && tm.getColumnCount()>0) {
      sample=tm.getValueAt(0,0);
    }
    else {
      sample=null;
    }
    colEditor.displayColumnModelEditor(grid,ev,cm,sample);
  }

  /**
   * Processes a key from a non-keyListener by passing it to the grid.
   **/
  public void processKey(KeyEvent e) {
    grid.processKey(e);
  }

  /**
   * Adds focus listener to the grid.
   **/
  public void addFocusListener(FocusListener listener) {
    // The listener is added to both the panel and the grid, so it can be notified for each.
    super.addFocusListener(listener);
    // The null check is needed because the JPanel constructor can call these overridden methods
    // before field initialisers have created grid. The same guard appears in the colour, font and
    // opacity setters below.
    if(grid!=null) {
      grid.addFocusListener(listener);
    }
  }

  /**
   * Removes focus listener from the grid.
   **/
  public void removeFocusListener(FocusListener listener) {
    super.removeFocusListener(listener);
    if(grid!=null) {
      grid.removeFocusListener(listener);
    }
  }

  /**
   * Returns true if row selection follows mouse cursor
   **/
  public boolean isSelectionFollowCursor() {
    return grid.isSelectionFollowCursor();
  }

  /**
   * Sets whether or not the selection follows the mouse cursor when the grid has focus.
   **/
  public void setSelectionFollowCursor(boolean follow) {
    grid.setSelectionFollowCursor(follow);
  }

  /**
   * Returns our custom tooltip.
   **/
  public JToolTip createToolTip() {
    return ToolTipUtils.createToolTip(this,getToolTipText());
  }

  /**
   * The JPanel constructor installs look-and-feel colours through this method while grid is still
   * null. Those calls reach only the panel.
   */
  public void setBackground(Color bg) {
    super.setBackground(bg);
    if(grid!=null) {
      grid.setBackground(bg);
    }
  }

  public void setForeground(Color fg) {
    super.setForeground(fg);
    if(grid!=null) {
      grid.setForeground(fg);
    }
  }

  public void setOpaque(boolean isOpaque) {
    super.setOpaque(isOpaque);
    if(grid!=null) {
      grid.setOpaque(isOpaque);
    }
  }

  public void setFont(Font font) {
    super.setFont(font);
    if(grid!=null) {
      grid.setFont(font);
    }
  }

  /**
   * Returns the row from the give mouse coordinate, or -1 if the coordinate is outside no row is found.
   **/
  public int getRowFromCoord(int y) {
    if(grid!=null) {
      return grid.getRowFromCoord(y);
    }
    return -1;
  }

  /**
   * Utility to get class by name.
   **/
  static Class classForName(String className) {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // Rethrowing as an Error lets the static initialiser use this without handling a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
