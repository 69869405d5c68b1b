/*
 * A Swing component that stacks a transparent glass pane over a content panel laid out by a
 * ProportionalLayout, with both sized to the area inside the insets. While not editing, the glass
 * pane's mouse handlers pass each event to the deepest content component under the pointer. While
 * editing, a press on a child starts a move or resize drag of a rectangle; on release that
 * rectangle is written into the child's layout constraints and change listeners are told. A popup
 * of MethodActions runs the fill and align methods on the selected component. A slack-time task,
 * registered only while the panel is displayable, keeps the enabled state of those actions in step
 * with the editing flag and the selection.
 */
package za.co.obranor.gui;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.UIManager;

import za.co.obranor.gui.slacktime.SlackTimeRegistery;
import za.co.obranor.gui.slacktime.SlackTimeTask;
import za.co.obranor.gui.util.GuiUtils;

/**
 * Swing container that uses a ProportionalLayout manager.  This panel
 *  allows adding items to the layout at runtime, and allows a user to
 *  directly edit the position and size of the components.
 */
public class ProportionalPanel 
  extends javax.swing.JComponent 
  implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener, java.awt.event.KeyListener, java.awt.event.FocusListener, java.awt.event.ContainerListener, ExceptionListener, SlackTimeTask
{
  /**
   * Shared with contentPane; its constraints for a child are rewritten when a drag is committed
   * and by the fill and align methods.
   */
  private final ProportionalLayout layout;
  private final JPanel glassPane;
  private final JPanel contentPane;
  private javax.swing.JPopupMenu popup;
  private boolean editing;
  /**
   * Scratch hit reused on every mouse move to choose the cursor, kept apart from dragHit so
   * hovering never disturbs a drag in progress.
   */
  private Hit moveHit;
  /**
   * True from a press on a child in edit mode until the next release; while true, dragHit.comp is
   * the component being dragged.
   */
  private boolean dragging;
  private Hit dragHit;
  /**
   * dragRect is the live rectangle being dragged; oDragRect holds the child's bounds at the press
   * and stays fixed, so each drag step is computed from it and the release can tell whether
   * anything changed.
   */
  private java.awt.Rectangle dragRect;
  private java.awt.Rectangle oDragRect;
  /**
   * Last press point in glass pane coordinates, which equal content pane coordinates because both
   * panes share bounds.
   */
  private int lastMousePressedX;
  private int lastMousePressedY;
  private java.awt.Component selection;
  private boolean highlightSelection;
  /**
   * One event object of each kind, with this panel as source, is reused for every notification.
   */
  private final javax.swing.event.ChangeEvent changeEvent;
  private final java.awt.event.ActionEvent actionEvent;
  /**
   * Pixel width of the band along each edge of a child that starts a resize rather than a move,
   * and also the smallest width or height a resize can leave.
   */
  private static final int BORDER_SIZE = 8;
  /**
   * Indexed [posY][posX], where 0 is the top or left band, 1 the middle and 2 the bottom or right
   * band; the middle gives 0 (move) and the edges run 1 to 8 clockwise from the top. Example: a
   * press at (3, 20) in a 100x50 child gives posX 0 and posY 1, so pos 7.
   */
  private static final int[][] HIT_TAB = {
    { 8, 1, 2 },
    { 7, 0, 3 },
    { 6, 5, 4 }
  };
  /**
   * Indexed by a pos value from HIT_TAB, so pos 7 shows the west-resize cursor.
   */
  private static final int[] CURSOR_TAB = {
    java.awt.Cursor.MOVE_CURSOR,    // 0
    java.awt.Cursor.N_RESIZE_CURSOR,    // 1
    java.awt.Cursor.NE_RESIZE_CURSOR,   // 2
    java.awt.Cursor.E_RESIZE_CURSOR,    // 3
    java.awt.Cursor.SE_RESIZE_CURSOR,   // 4
    java.awt.Cursor.S_RESIZE_CURSOR,    // 5
    java.awt.Cursor.SW_RESIZE_CURSOR,   // 6
    java.awt.Cursor.W_RESIZE_CURSOR,    // 7
    java.awt.Cursor.NW_RESIZE_CURSOR,   // 8
  };

  /**
   * Each action is created with the name of a public method of this panel that takes (ActionEvent,
   * Object).
   */
  private MethodAction fillBoth;
  private MethodAction fillHorizontal;
  private MethodAction fillVertical;
  private MethodAction alignLeft;
  private MethodAction centerHorizontal;
  private MethodAction alignRight;
  private MethodAction alignTop;
  private MethodAction centerVertical;
  private MethodAction alignBottom;
  private MethodAction stopEditing;

  public ProportionalPanel() {
    layout = new ProportionalLayout();
    glassPane = new JPanel();
    contentPane = new JPanel(layout);
    popup = new javax.swing.JPopupMenu();
    moveHit = new Hit();
    dragHit = new Hit();
    dragRect = new java.awt.Rectangle();
    oDragRect = new java.awt.Rectangle();

    changeEvent = new javax.swing.event.ChangeEvent(this);
    actionEvent = new java.awt.event.ActionEvent(this, java.awt.event.ActionEvent.ACTION_PERFORMED, null);

    // Icons are given as file names; stopEditing passes null and so receives Icons.EMPTY16 in
    // createAction.
    fillBoth = createAction("fillBoth", "Fill",
            "Expand to use all available horizontal and vertical space",
            "Fill16.gif");
    fillHorizontal = createAction("fillHorizontal", "Fill Horizontal",
            "Expand to use all available horizontal space",
            "AlignJustifyHorizontal16.gif");
    fillVertical = createAction("fillVertical", "Fill Vertical",
            "Expand to use all available vertical space",
            "AlignJustifyVertical16.gif");
    alignLeft = createAction("alignLeft", "Align Left",
            "Move left as far as possible",
            "AlignLeft16.gif");
    centerHorizontal = createAction("centerHorizontal", "Center Horizontal",
            "Move to horizontal center",
            "AlignCenterHorizontal16.gif");
    alignRight = createAction("alignRight", "Align Right",
            "Move right as far as possible",
            "AlignRight16.gif");
    alignTop = createAction("alignTop", "Align Top",
            "Move up as far as possible",
            "AlignTop16.gif");
    centerVertical = createAction("centerVertical", "Center Vertical",
            "Move to vertical center",
            "AlignCenterVertical16.gif");
    alignBottom = createAction("alignBottom", "Align Bottom",
            "Move down as far as possible",
            "AlignBottom16.gif");
    stopEditing = createAction("stopEditing", "Stop Editing",
            "Stop editing the layout (ESC)", null);

    // The glass pane is added first, so it sits at index 0, which Swing paints last and searches
    // first for mouse targets; this puts it above the content.
    super.add(glassPane);
    super.add(contentPane);
    glassPane.setOpaque(false);
    // Only the glass pane receives mouse, key and focus events; content children get mouse events
    // only through forward.
    glassPane.addMouseListener(this);
    glassPane.addMouseMotionListener(this);
    glassPane.addKeyListener(this);
    glassPane.addFocusListener(this);
    // Watches the content pane so a removed child cannot stay selected.
    contentPane.addContainerListener(this);
    popup.add(fillBoth);
    popup.add(fillVertical);
    popup.add(fillHorizontal);
    popup.addSeparator();
    popup.add(alignLeft);
    popup.add(centerHorizontal);
    popup.add(alignRight);
    popup.addSeparator();
    popup.add(alignTop);
    popup.add(centerVertical);
    popup.add(alignBottom);
    popup.addSeparator();
    popup.add(stopEditing);
  }

  private MethodAction createAction(String method, String text, String tooltip, String icon) {
    return createAction(method, text, tooltip, icon, null);
  }

  /**
   * acc is parsed with KeyStroke.getKeyStroke(String) only when it is non-null; none of the
   * actions built in the constructor supply one.
   */
  private MethodAction createAction(String method, String text, String tooltip, String icon, String acc) {
    MethodAction action = new MethodAction(method, this);
    action.setText(text);
    action.setToolTipText(tooltip);
    if(icon == null) {
      action.setIcon(Icons.EMPTY16);
    } else {
      action.setIcon(icon);
    }
    action.setExceptionListener(this);
    if(acc != null) {
      action.setAccelerator(javax.swing.KeyStroke.getKeyStroke(acc));
    }

    return action;
  }

  /**
   * Exceptions from the actions are passed on to the parent container through GuiUtils, and its
   * boolean result is returned.
   */
  public boolean handleException(Object source, Throwable x) {
    return GuiUtils.dispatchExceptionBool(getParent(), x);
  }

  /**
   * Registration is tied to the native peer: it is added here after super.addNotify and removed in
   * removeNotify before the peer goes away.
   */
  public void addNotify() {
    super.addNotify();
    SlackTimeRegistery.getInstance().addSlackTimeTask(this);
  }

  public void removeNotify() {
    SlackTimeRegistery.getInstance().removeSlackTimeTask(this);
    super.removeNotify();
  }

  public void runSlackTask() {
    enableActions();
  }

  /**
   * Stop Editing is enabled only in edit mode; the other nine actions are enabled only while
   * something is selected.
   */
  public void enableActions() {
    stopEditing.setEnabled(editing);
    boolean sel = (selection != null);
    fillBoth.setEnabled(sel);
    fillVertical.setEnabled(sel);
    fillHorizontal.setEnabled(sel);
    alignLeft.setEnabled(sel);
    centerHorizontal.setEnabled(sel);
    alignRight.setEnabled(sel);
    alignTop.setEnabled(sel);
    centerVertical.setEnabled(sel);
    alignBottom.setEnabled(sel);
  }

  public JPanel getContentPane() {
    return contentPane;
  }

  public JPanel getGlassPane() {
    return glassPane;
  }

  /**
   * Both panes get the same inner rectangle so their coordinates match. Example: a 200x100 panel
   * with insets of 5 on every side places both at (5, 5, 190, 90).
   */
  public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x, y, width, height);
    Insets i = getInsets();
    
    int px = i.left;
    int py = i.top;
    int pw = width - (i.left + i.right);
    int ph = height - (i.top + i.bottom);

    glassPane.setBounds(px, py, pw, ph);
    contentPane.setBounds(px, py, pw, ph);
  }

  /**
   * Any later add puts a component ahead of the glass pane, so it is moved back to index 0. The
   * inner add re-enters this method, but by then the glass pane is at index 0 and nothing more
   * happens.
   */
  protected void addImpl(java.awt.Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);

    if(glassPane.getParent() == this &&
      getComponent(0) != glassPane)
    {
      add(glassPane, 0);
    }
  }

  public ProportionalLayout getProportionalLayout() {
    return layout;
  }

  /**
   * Entering edit mode notifies action listeners and focuses the glass pane, so its key listener
   * receives Escape and its focus listener can end editing. Leaving resets the cursor to the
   * inherited one.
   */
  public void setEditing(boolean editing) {
    if(this.editing != editing) {
      this.editing = editing;

      if(editing) {
        fireActionEvent();
        glassPane.requestFocus();
      } else {
        glassPane.setCursor(null);
      }
      repaint();
    }
  }

  public boolean isEditing() {
    return editing;
  }

  public java.awt.Component getSelection() {
    return selection;
  }

  /**
   * A selection change needs a repaint only when the selection is being highlighted.
   */
  public void setSelection(java.awt.Component selection) {
    if(this.selection != selection) {
      this.selection = selection;
      if(highlightSelection) {
        repaint();
      }
    }
  }

  public boolean isHighlightSelection() {
    return highlightSelection;
  }

  public void setHighlightSelection(boolean highlightSelection) {
    if(this.highlightSelection != highlightSelection) {
      this.highlightSelection = highlightSelection;
      if(selection != null) {
        repaint();
      }
    }
  }

  /**
   * A stored value below 0 or within 10 pixels of the right edge is replaced by 0 and kept.
   * Example: with width 300, a press at x 295 gives 0.
   */
  public int getLastMousePressedX() {
    if(lastMousePressedX < 0 || lastMousePressedX >= getWidth() - 10) {
      lastMousePressedX = 0;
    }
    return lastMousePressedX;
  }

  public int getLastMousePressedY() {
    if(lastMousePressedY < 0 || lastMousePressedY >= getHeight() - 10) {
      lastMousePressedY = 0;
    }
    return lastMousePressedY;
  }

  /**
   * Set lazily by loadClass on first use and used as the listenerList key for action listeners.
   */
  static Class actionListenerClass;

  public void addActionListener(java.awt.event.ActionListener l) {
    listenerList.add(actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, l);
  }

  public void removeActionListener(java.awt.event.ActionListener l) {
    listenerList.remove(actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass, l);
  }

  /**
   * getListenerList holds class keys, each followed by its listener; every entry equal to the
   * ActionListener key is followed by a listener that receives the shared actionEvent.
   */
  private void fireActionEvent() {
    Object[] listeners = listenerList.getListenerList();

    for(int i = 0; i < listeners.length; ++i) {
      if(listeners[i] == (actionListenerClass == null ? (actionListenerClass = loadClass("java.awt.event.ActionListener")) : actionListenerClass)) {
        ((java.awt.event.ActionListener)listeners[i + 1]).actionPerformed(actionEvent);
      }
    }
  }

  static Class changeListenerClass;

  public void addChangeListener(javax.swing.event.ChangeListener l) {
    listenerList.add(changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass, l);
  }

  public void removeChangeListener(javax.swing.event.ChangeListener l) {
    listenerList.remove(changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass, l);
  }

  /**
   * Same scan as fireActionEvent, but for ChangeListener entries, sending the shared changeEvent.
   */
  private void fireChangeEvent() {
    Object[] listeners = listenerList.getListenerList();

    for(int i = 0; i < listeners.length; ++i) {
      if(listeners[i] == (changeListenerClass == null ? (changeListenerClass = loadClass("javax.swing.event.ChangeListener")) : changeListenerClass)) {
        ((javax.swing.event.ChangeListener)listeners[i + 1]).stateChanged(changeEvent);
      }
    }
  }

  /**
   * Borders are drawn after the children so they appear on top. In edit mode every child except
   * the one being dragged is outlined, followed by the drag rectangle; otherwise only the
   * selection is outlined. Child bounds are in content pane coordinates, so the insets are added
   * to reach this component's coordinates.
   */
  public void paint(java.awt.Graphics g) {
    super.paint(g);
    if(editing || (highlightSelection && selection != null)) {
      Color c = g.getColor();
      Color inner = UIManager.getColor("Table.selectionBackground");
      Color outer = UIManager.getColor("Table.selectionForeground");
      java.awt.Rectangle r = new java.awt.Rectangle();
      Insets ins = getInsets();

      if(editing) {
        // The tree lock keeps the child count and the indexes consistent while the loop reads
        // them.
        synchronized(getTreeLock()) {
          int n = contentPane.getComponentCount();
          for(int i = 0; i < n; ++i) {
            java.awt.Component comp = contentPane.getComponent(i);
            if(!dragging || comp != dragHit.comp) {
              comp.getBounds(r);
              r.x += ins.left;
              r.y += ins.top;
              drawBorder(g, r, outer, inner);
            }
          }
        }

        if(dragging) {
          r.setBounds(dragRect);
          r.translate(ins.left, ins.top);
          drawBorder(g, r, outer, inner);
        }
      } else {
        selection.getBounds(r);
        r.x += ins.left;
        r.y += ins.top;
        drawBorder(g, r, outer, inner);
      }

      g.setColor(c);
    }
  }

  /**
   * Draws two nested one-pixel outlines. Example: r = (10, 10, 50, 20) gives an outer outline over
   * x 10 to 59 and an inner one over x 11 to 58.
   */
  private void drawBorder(java.awt.Graphics g, java.awt.Rectangle r, java.awt.Color outer, java.awt.Color inner) {
    g.setColor(outer);
    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);

    g.setColor(inner);
    g.drawRect(r.x + 1, r.y + 1, r.width - 3, r.height - 3);
  }

  public javax.swing.JPopupMenu getPopup() {
    return popup;
  }

  public void setPopup(javax.swing.JPopupMenu popup) {
    this.popup = popup;
  }

  public MethodAction getFillBoth() {
    return fillBoth;
  }

  public MethodAction getFillHorizontal() {
    return fillHorizontal;
  }

  public MethodAction getFillVertical() {
    return fillVertical;
  }

  public MethodAction getAlignLeft() {
    return alignLeft;
  }

  public MethodAction getCenterHorizontal() {
    return centerHorizontal;
  }

  public MethodAction getAlignRight() {
    return alignRight;
  }

  public MethodAction getAlignTop() {
    return alignTop;
  }

  public MethodAction getCenterVertical() {
    return centerVertical;
  }

  public MethodAction getAlignBottom() {
    return alignBottom;
  }

  public MethodAction getStopEditing() {
    return stopEditing;
  }

  /**
   * The glass pane's coordinates are used directly in the content pane because the two share
   * bounds. If no child is under the point, getDeepestComponentAt can return the content pane
   * itself. The event is converted from the glass pane to the target's coordinates before
   * dispatch; the method returns null when the event was already consumed or no target was found.
   */
  private java.awt.event.MouseEvent forward(java.awt.event.MouseEvent e) {
    if(e.isConsumed()) {
      return null;
    }

    java.awt.Component comp = javax.swing.SwingUtilities.getDeepestComponentAt(contentPane, e.getX(), e.getY());

    if(comp != null) {
      e = javax.swing.SwingUtilities.convertMouseEvent(e.getComponent(), e, comp);
      comp.dispatchEvent(e);
      return e;
    } else {
      return null;
    }
  }

  /**
   * getComponentAt reports the content pane itself for empty space, which is treated as no hit.
   * For a child 100 pixels wide, compX below 8 gives posX 0, 92 or more gives 2, and anything else
   * gives 1; on a child narrower than 16 the left test is checked first. A miss sets all three
   * positions to -1 and returns false.
   */
  private boolean fillHit(java.awt.event.MouseEvent e, Hit hit) {
    hit.comp = contentPane.getComponentAt(hit.x = e.getX(), hit.y = e.getY());
    if(hit.comp == contentPane) {
      hit.comp = null;
    }
    if(hit.comp != null) {
      java.awt.Point pt = javax.swing.SwingUtilities.convertPoint(contentPane, hit.x, hit.y, hit.comp);

      hit.compX = pt.x;
      hit.compY = pt.y;

      java.awt.Dimension sz = hit.comp.getSize();
      if(pt.x < BORDER_SIZE) {
        hit.posX = 0;
      } else if(pt.x >= (sz.width - BORDER_SIZE)) {
        hit.posX = 2;
      } else {
        hit.posX = 1;
      }
      if(pt.y < BORDER_SIZE) {
        hit.posY = 0;
      } else if(pt.y >= (sz.height - BORDER_SIZE)) {
        hit.posY = 2;
      } else {
        hit.posY = 1;
      }

      hit.pos = HIT_TAB[hit.posY][hit.posX];
      return true;
    } else {
      hit.pos = -1;
      hit.posY = -1;
      hit.posX = -1;
      return false;
    }
  }

  public void focusGained(java.awt.event.FocusEvent e) {
  }

  /**
   * A temporary focus loss, such as when the window is deactivated, keeps edit mode; a permanent
   * loss ends it.
   */
  public void focusLost(java.awt.event.FocusEvent e) {
    if(!e.isTemporary()) {
      setEditing(false);
    }
  }

  public void mouseClicked(java.awt.event.MouseEvent e) {
    if(!editing) {
      forward(e);
    }
  }

  /**
   * In edit mode, a non-right-button press on a child starts a drag, and a press on empty space
   * leaves edit mode. A right-button press, or any press outside edit mode, selects the child
   * under the pointer (or nothing), then shows the popup when editing and otherwise forwards the
   * event.
   */
  public void mousePressed(java.awt.event.MouseEvent e) {
    lastMousePressedX = e.getX();
    lastMousePressedY = e.getY();

    if(editing && !javax.swing.SwingUtilities.isRightMouseButton(e)) {
      if(fillHit(e, dragHit)) {
        dragging = true;
        // The bounds are copied so that oDragRect stays the fixed baseline while dragRect changes.
        dragHit.comp.getBounds(oDragRect);
        dragRect.x = oDragRect.x;
        dragRect.y = oDragRect.y;
        dragRect.width = oDragRect.width;
        dragRect.height = oDragRect.height;
        repaint();
      } else {
        setEditing(false);
      }
    } else {
      java.awt.Component c = contentPane.getComponentAt(lastMousePressedX, lastMousePressedY);
      if(c == contentPane) {
        c = null;
      }
      setSelection(c);

      if(editing && popup != null) {
        popup.show(contentPane, e.getX(), e.getY());
      } else {
        forward(e);
      }
    }
  }

  /**
   * The drag is committed only if the rectangle moved and the child has constraints; revalidating
   * applies the new constraints before listeners are told. The dragging flag is cleared in every
   * case.
   */
  public void mouseReleased(java.awt.event.MouseEvent e) {
    if(editing) {
      if(dragging) {
        if(!dragRect.equals(oDragRect)) {
          ProportionalLayout.Constraints con = layout.getConstraints(dragHit.comp);
          if(con != null) {
            con.update(contentPane, dragRect);
            contentPane.revalidate();
            fireChangeEvent();
          }
        }
        dragging = false;
        repaint();
        glassPane.repaint();
      }
    } else {
      forward(e);
    }
  }

  public void mouseMoved(java.awt.event.MouseEvent e) 
  {
    if(editing) {
      int cursor;
      // A miss falls back to the default cursor, which happens over empty space.
      if(fillHit(e, moveHit)) {
        cursor = CURSOR_TAB[moveHit.pos];
      } else {
        cursor = java.awt.Cursor.DEFAULT_CURSOR;
      }

      glassPane.setCursor(java.awt.Cursor.getPredefinedCursor(cursor));
    } else {
      forward(e);
    }
  }

  public void mouseEntered(java.awt.event.MouseEvent e) {
    if(!editing) {
      forward(e);
    }
  }

  /**
   * A null cursor makes the glass pane inherit its parent's cursor again.
   */
  public void mouseExited(java.awt.event.MouseEvent e) {
    if(editing) {
      glassPane.setCursor(null);
    } else {
      forward(e);
    }
  }

  /**
   * Offsets are measured from the press point and applied to the original bounds each time, so
   * small errors never build up. An edge hit moves only that edge, clamped so that BORDER_SIZE
   * pixels remain. Example: with oDragRect (20, 30, 100, 50), dragging the left edge by 118 gives
   * x1 = 138, which is clamped to 112 and leaves a width of 8.
   */
  public void mouseDragged(java.awt.event.MouseEvent e) {
    if(editing) {
      if(dragging) {
        int dx = e.getX() - dragHit.x;
        int dy = e.getY() - dragHit.y;
        int x1 = oDragRect.x;
        int y1 = oDragRect.y;
        int x2 = x1 + oDragRect.width;
        int y2 = y1 + oDragRect.height;

        if(dragHit.posX == 0) {
          x1 += dx;
          if(x1 > (x2 - BORDER_SIZE)) {
            x1 = x2 - BORDER_SIZE;
          }
        } else if(dragHit.posX == 2) {
          x2 += dx;
          if(x2 < (x1 + BORDER_SIZE)) {
            x2 = x1 + BORDER_SIZE;
          }
        }
        if(dragHit.posY == 0) {
          y1 += dy;
          if(y1 > (y2 - BORDER_SIZE)) {
            y1 = y2 - BORDER_SIZE;
          }
        } else if(dragHit.posY == 2) {
          y2 += dy;
          if(y2 < (y1 + BORDER_SIZE)) {
            y2 = y1 + BORDER_SIZE;
          }
        }
        // pos is 0 only when both posX and posY are 1, so the edge branches above have not run and
        // all four edges move together.
        if(dragHit.pos == 0) {
          x1 += dx;
          x2 += dx;
          y1 += dy;
          y2 += dy;
        }

        dragRect.x = x1;
        dragRect.y = y1;
        dragRect.width = x2 - x1;
        dragRect.height = y2 - y1;

        repaint();
      }
    } else {
      forward(e);
    }
  }

  public void keyTyped(java.awt.event.KeyEvent e) {
  }

  /**
   * Escape is consumed on both press and release so it does not reach other listeners while it
   * ends edit mode.
   */
  public void keyPressed(java.awt.event.KeyEvent e) {
    if(e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
      e.consume();
      setEditing(false);
    }
  }

  public void keyReleased(java.awt.event.KeyEvent e) {
    if(e.getKeyCode() == java.awt.event.KeyEvent.VK_ESCAPE) {
      e.consume();
    }
  }

  public void componentAdded(java.awt.event.ContainerEvent e) {
  }

  /**
   * Clearing the selection stops painting and the actions from using a component that is no longer
   * in the content pane.
   */
  public void componentRemoved(java.awt.event.ContainerEvent e) {
    if(e.getChild() == selection) {
      setSelection(null);
    }
  }

  /**
   * Revalidation re-applies the changed constraints, the repaint refreshes the borders, and change
   * listeners are told last.
   */
  private void layoutChanged() {
    contentPane.revalidate();
    repaint();
    fireChangeEvent();
  }

  /**
   * Like each fill and align method below, this does nothing without a selection, ignores ev and
   * param, and calls layoutChanged only when the layout method returns true.
   */
  public void fillBoth(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.fillBoth(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void fillHorizontal(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.fillHorizontal(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void fillVertical(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.fillVertical(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void alignLeft(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.alignLeft(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void centerHorizontal(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.centerHorizontal(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void alignRight(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.alignRight(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void alignTop(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.alignTop(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void centerVertical(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.centerVertical(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void alignBottom(java.awt.event.ActionEvent ev, Object param) {
    if(selection == null) {
      return;
    }

    if(layout.alignBottom(contentPane, selection)) {
      layoutChanged();
    }
  }

  public void stopEditing(java.awt.event.ActionEvent ev, Object param) {
    setEditing(false);
  }

  /**
   * A missing class is turned into a NoClassDefFoundError that keeps the original message.
   */
  static Class loadClass(String className) {
      try {
          return Class.forName(className);
      } catch (ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      } 
  }

  /**
   * x and y are the pointer in content pane coordinates; compX and compY are the same point in
   * comp's coordinates; posX, posY and pos are the band indexes and HIT_TAB value set by fillHit.
   */
  private static class Hit {
    public int x;
    public int y;
    public java.awt.Component comp;
    public int compX;
    public int compY;
    public int pos;
    public int posX;
    public int posY;
  }
}
