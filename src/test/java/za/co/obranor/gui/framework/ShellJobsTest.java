/*
 * Exercises the shell framework end to end from JUnit, doing every Swing step on the event thread
 * through edt. Most tests build a Shell frame, open Logic instances into it or into tabbed, dialog
 * and stacked containers, and check titles, bounds, menu contents and refused closes. Shared
 * static state links the tests: configDir points Config at a temporary folder before any test,
 * menuSettings rewrites the File menu's settings before each test, and restore disposes every
 * window listed in opened. Tests that check saved settings call newStart, which runs main in a
 * child JVM on the same folder and compares the last line it prints.
 */
package za.co.obranor.gui.framework;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import za.co.obranor.config.Config;
import za.co.obranor.gui.ActionBar;
import za.co.obranor.gui.ChoiceNavigator;
import za.co.obranor.gui.FormPanel;
import za.co.obranor.gui.FlatButton;
import za.co.obranor.gui.MethodAction;
import za.co.obranor.gui.StatusBar;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpMethodAction;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.form.FormDialog;
import za.co.obranor.gui.framework.workarea.DialogBusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.StackableBusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.mdi.MDIBusinessLogicContainer;
import za.co.obranor.gui.framework.workarea.mdi.MDIDesktop;
import za.co.obranor.gui.framework.workarea.mdi.WindowMenu;
import za.co.obranor.gui.framework.workarea.tabbed.MultiIcon;
import za.co.obranor.gui.framework.workarea.tabbed.TabbedBusinessLogicContainer;
import za.co.obranor.gui.menu.FormMenu;
import za.co.obranor.gui.menu.FormMenuBar;
import za.co.obranor.gui.menu.MenuBarEditor;
import za.co.obranor.gui.menu.MenuEditor;
import za.co.obranor.gui.menu.MenuFormItem;
import za.co.obranor.gui.menu.MenuItemFormItem;
import za.co.obranor.gui.menu.MenuSeperatorFormItem;

/**
 * The shell jobs as an application reaches them: a FormFrame with an MDI work area and a menu bar
 * from settings, the tabbed, dialog and stacked work areas, the menu editors, and the actions.
 * "A new start" runs this class's main in a second JVM that reads the saved settings.
 */
public class ShellJobsTest {

  /**
   * Settings folder for the whole class; newStart hands its path to the child JVM so both
   * processes read and write the same settings.
   */
  static File dir;
  /**
   * The property's value before the tests; restore puts it back, and clears the property when this
   * is null because it was unset.
   */
  static String oldDir;
  /**
   * Every window a test shows is added here so restore can dispose it; restore casts each entry to
   * java.awt.Window.
   */
  static List opened = new ArrayList();

  /** A logic as an application writes one; it can refuse to close, and its methods are menu targets. */
  public static class Logic extends BusinessLogicAdapter {
    /**
     * closing() returns the negation of this flag, so a test sets it to make the container keep
     * the logic open and clears it to let the next close go through.
     */
    public boolean refuse;
    /**
     * Counts calls to hello, which the File menu's first item names as its target.
     */
    public int calls;
    /**
     * The name is also the key under which the MDI desktop saves a frame's placement, as the
     * "maxed" and "placed" tests read back.
     */
    public Logic(String name, String title) { setName(name); setTitle(title); setClosableBusiness(true); }
    public boolean closing() { return !refuse; }
    /**
     * The test reads this message back from the shell's status bar after clicking the menu item.
     */
    public void hello(ActionEvent e) { calls++; setStatus("hello done"); }
    /**
     * The menu test expects this exception to reach Shell.handleException, with its message
     * "boom", rather than escape the click.
     */
    public void boom(ActionEvent e) throws Exception { throw new Exception("boom"); }
    /**
     * Closing goes through the container holding the logic; the tests use this to pop stacked
     * logics, remove tabs and close dialogs.
     */
    public void close() throws Exception { getParentLogicContainer().closeBusinessLogic(this); }
  }

  /** The README example's frame in a few lines: MDI work area, status bar, menu bar from settings. */
  public static class Shell extends FormFrame {
    /**
     * The work area and the Window menu are both built on this one desktop, so the menu lists and
     * arranges exactly the frames the work area opens.
     */
    public MDIDesktop desktop = new MDIDesktop();
    public MDIBusinessLogicContainer workArea = new MDIBusinessLogicContainer(desktop);
    public StatusBar statusBar = new StatusBar("status");
    public FormMenuBar menuBar = new FormMenuBar("mainMenu");
    public WindowMenu windowMenu = new WindowMenu(desktop);
    public Throwable handled;
    /**
     * The work area fills the grid cell at row 0 with both weights 1, and the status bar takes row
     * 1, stretched only horizontally with no vertical weight.
     */
    public Shell() throws Exception {
      workArea.setName("workArea");
      setBusinessLogicContainer(workArea);
      getContentPane().add(workArea, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      getContentPane().add(statusBar, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      // The menu bar gets this frame as its business logic and the frame's config; its items are
      // read from the "mainMenu" settings that menuSettings writes.
      menuBar.setBusinessLogic(this);
      menuBar.setConfig(getConfig());
      // The Window menu is added after the configured menus, so it follows File on the bar.
      menuBar.add(windowMenu);
      setJMenuBar(menuBar);
      setSize(800, 600);
    }
    /**
     * The File menu's settings name targets such as logic.hello(ActionEvent); the menu test's call
     * count shows they reach the current Logic through this getter.
     */
    public Logic getLogic() { return (Logic) getCurrent(); }
    public void init() {}
    public void closed() {}
    /**
     * The form with a time in milliseconds clears the message afterwards, as the status bar check
     * at the end of the actions test shows with 100 ms.
     */
    public void setStatus(Object status, int ms) { statusBar.setStatus(status, ms); }
    public void setStatus(Object status) { statusBar.setStatus(status); }
    /**
     * Records the throwable for the tests to inspect and returns true.
     */
    public boolean handleException(Object source, Throwable x) { handled = x; return true; }
  }

  /**
   * Like Runnable, but run may throw checked exceptions, so test bodies need no try blocks.
   */
  interface Job { void run() throws Exception; }

  /**
   * Runs the job on the event thread and waits for it. Because each call queues behind pending
   * events, a following edt call sees the resize, move and show events the previous step caused;
   * the tests split their steps on that basis.
   */
  static void edt(final Job job) throws Exception {
    final Throwable[] err = new Throwable[1];
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() { try { job.run(); } catch (Throwable x) { err[0] = x; } }
    });
    // Assertion failures are Errors and are rethrown as they are, so JUnit reports them on the
    // test thread. Job.run declares only Exception, so any other throwable can be cast to
    // Exception.
    if (err[0] instanceof Error) throw (Error) err[0];
    if (err[0] != null) throw (Exception) err[0];
  }

  /**
   * Builds and shows the frame on the event thread, then registers it for disposal after the
   * class.
   */
  static Shell shell() throws Exception {
    final Shell[] s = new Shell[1];
    edt(new Job() { public void run() throws Exception { s[0] = new Shell(); s[0].setVisible(true); } });
    opened.add(s[0]);
    return s[0];
  }

  @BeforeClass
  public static void configDir() throws Exception {
    // A fresh temporary directory per run, so settings from an earlier run cannot change
    // placements or menus.
    dir = Files.createTempDirectory("shelljobs").toFile();
    oldDir = System.getProperty(Config.CONFIG_DIR);
    // Set before any Config is read, so every setting the tests write goes into the temporary
    // folder.
    System.setProperty(Config.CONFIG_DIR, dir.getPath());
  }

  @AfterClass
  public static void restore() throws Exception {
    // Windows are disposed on the event thread, the same thread that created them.
    edt(new Job() { public void run() {
      for (int i = 0; i < opened.size(); i++) ((java.awt.Window) opened.get(i)).dispose();
    } });
    if (oldDir == null) System.clearProperty(Config.CONFIG_DIR); else System.setProperty(Config.CONFIG_DIR, oldDir);
  }

  /** The menu bar's settings: File holds two items calling the logic's methods and a separator. */
  @Before
  public void menuSettings() {
    // Runs before each test, so every shell starts with the same File menu even after the editor
    // test has saved its changes.
    Config bar = Config.getInstance(Shell.class).getSubConfig("mainMenu");
    bar.setInt("numItems", 1);
    // itemClasses gives a count followed by the class names; each item string starts with an index
    // into that list. Here index 0 is the menu class.
    bar.setString("itemClasses", "1, " + MenuFormItem.class.getName());
    bar.setString("item0", "0, file, File, , , F");
    Config file = bar.getSubConfig("file");
    file.setInt("numItems", 3);
    // In File, index 0 is a menu item and index 1 is a separator, so item1 "1, divider" is the
    // separator between hello and boom.
    file.setString("itemClasses", "2, " + MenuItemFormItem.class.getName() + ", " + MenuSeperatorFormItem.class.getName());
    file.setString("item0", "0, hello, Hello, , , H, logic.hello(ActionEvent), ");
    file.setString("item1", "1, divider");
    file.setString("item2", "0, boom, Boom, , , B, logic.boom(ActionEvent), ");
  }

  @Test
  public void frameMenuCallsTheLogicShowsStatusAndPassesExceptionsUp() throws Exception {
    final Shell f = shell();
    final Logic logic = new Logic("calls", "Calls");
    // The logic is opened first, so it is the current logic that the menu items' logic targets
    // resolve to.
    edt(new Job() { public void run() throws Exception {
      f.openBusinessLogic(logic);
      FormMenu file = (FormMenu) f.menuBar.getComponent("file");
      assertEquals("File", file.getText());
      // Three components: hello, the divider and boom.
      assertEquals(3, file.getMenuComponentCount()); // two items and the separator
      file.setPopupMenuVisible(true);
      ((JMenuItem) file.getComponent("hello")).doClick();
      assertEquals(1, logic.calls);
      assertEquals("hello done", f.statusBar.getDefaultValue());
      ((JMenuItem) file.getComponent("boom")).doClick();
      file.setPopupMenuVisible(false);
      // boom's exception has been routed to handleException, which kept it in handled.
      assertEquals("boom", f.handled.getMessage());
    } });
  }

  @Test
  public void closingTheWindowAsksTheLogicsFirst() throws Exception {
    final int[] closed = new int[1];
    final Logic keep = new Logic("keep", "Keep");
    keep.refuse = true;
    edt(new Job() { public void run() throws Exception {
      // A subclass that counts calls to closed(); it is not made by shell(), so it is added to
      // opened by hand.
      Shell f = new Shell() { public void closed() { closed[0]++; } };
      opened.add(f);
      f.openBusinessLogic(keep);
      // With keep refusing, the closing event must not reach closed() and must leave the logic
      // open.
      f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
      assertEquals(0, closed[0]);
      assertTrue(f.containsBusinessLogic(keep));
      keep.refuse = false;
      // Once keep allows it, the same event closes the window and closed() runs exactly once.
      f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
      assertEquals(1, closed[0]);
    } });
  }

  @Test
  public void maximizedFrameKeepsItsNormalPlacement() throws Exception {
    final Shell f = shell();
    final JInternalFrame[] frame = new JInternalFrame[1];
    edt(new Job() { public void run() throws Exception {
      frame[0] = (JInternalFrame) f.openBusinessLogic(new Logic("maxed", "Maxed"));
      // The bounds are set in one edt pass and the frame is maximized in the next, so the desktop
      // has seen the move before the maximize.
      frame[0].setBounds(20, 30, 250, 150);
    } });
    edt(new Job() { public void run() throws Exception { frame[0].setMaximum(true); } });
    edt(new Job() { public void run() throws Exception {  // the resize has been seen
      // The saved entry is "maximized flag, x, y, width, height". It keeps the normal bounds 20,
      // 30, 250, 150, not the maximized ones.
      assertEquals("true, 20, 30, 250, 150", f.desktop.getUserConfig().getString("maxed"));
    } });
  }

  @Test
  public void mdiWindowMenuCascadesTilesClosesAndKeepsPlacement() throws Exception {
    final Shell f = shell();
    final Logic refuser = new Logic("refuser", "Refuser");
    refuser.refuse = true;
    edt(new Job() { public void run() throws Exception {
      // a start-up logic opened before the desktop is laid out still gets a height
      MDIBusinessLogicContainer early = new MDIBusinessLogicContainer();
      // A container with no parent and no size still gives the new frame a height above zero.
      assertTrue(early.openBusinessLogic(new Logic("early", "Early")).getHeight() > 0);

      f.openBusinessLogic(new Logic("a", "A"));
      f.openBusinessLogic(new Logic("b", "B"));
      f.openBusinessLogic(refuser);
      WindowMenu wm = f.windowMenu;
      wm.setSelected(true);
      String titles = "";
      for (int i = 0; i < wm.getMenuComponentCount(); i++)
        if (wm.getMenuComponent(i) instanceof JMenuItem) titles += ((JMenuItem) wm.getMenuComponent(i)).getText() + ";";
      wm.setSelected(false);
      // The regex expects the five fixed commands and then three numbered window items in any
      // order; the indexOf checks also require both A and B among them.
      assertTrue(titles, titles.matches("Close All;Close;Cascade;Tile;Pack;(\\d\\. (A|B|Refuser);){3}") && titles.indexOf(". A;") > 0 && titles.indexOf(". B;") > 0);

      JInternalFrame[] frames = f.desktop.getAllFrames();
      wm.getCascadeAction().actionPerformed(new ActionEvent(wm, 0, null));
      // Cascade puts frames[2], the first opened ("A"), at the origin, and frames[0] at 40, 40.
      // Each frame is 65 pixels smaller than the desktop in both directions. getAllFrames
      // therefore lists the newest frame first, and frames[0] is Refuser, as the title check below
      // confirms.
      assertEquals(new Rectangle(0, 0, f.desktop.getWidth() - 65, f.desktop.getHeight() - 65), frames[2].getBounds());
      assertEquals(new Rectangle(40, 40, f.desktop.getWidth() - 65, f.desktop.getHeight() - 65), frames[0].getBounds());
      wm.getTileAction().actionPerformed(new ActionEvent(wm, 0, null));
      // Tile stacks the three frames in rows of a third of the desktop height, each full width.
      // For a 480-pixel-high desktop, h is 160 and frames[2] spans y 320 to 480.
      int h = f.desktop.getHeight() / 3;
      assertEquals(new Rectangle(0, 2 * h, f.desktop.getWidth(), h), frames[2].getBounds());

      // Close on the refusing logic's frame leaves it open; Close All closes the others
      JInternalFrame rf = frames[0];
      rf.setSelected(true);
      assertEquals("Refuser", rf.getTitle());
      // Close acts on the selected frame; Refuser refuses, so the frame stays visible, not closed
      // and still on the desktop.
      wm.getClose().doClick();
      assertTrue(rf.isVisible() && !rf.isClosed() && rf.getParent() == f.desktop);
      wm.getCloseAll().doClick();
      // Close All closes A and B and leaves only the refusing frame.
      assertEquals(1, f.desktop.getAllFrames().length);
      assertTrue(rf.isVisible() && rf.getParent() == f.desktop);
      refuser.refuse = false;
      // The new bounds are recorded by the move event, which is handled before the next edt pass.
      f.openBusinessLogic(new Logic("placed", "Placed")).setBounds(30, 40, 300, 200);
    } });
    edt(new Job() { public void run() throws Exception {  // the move has been seen; closing saves it
      Logic placed = (Logic) f.getCurrent();
      // Closing saves the placement under the logic's name, so reopening a logic with the same
      // name gets 30, 40, 300, 200 back.
      assertTrue(f.closeBusinessLogic(placed));
      assertEquals(new Rectangle(30, 40, 300, 200), f.openBusinessLogic(new Logic("placed", "Placed")).getBounds());
    } });
    // The child JVM reads the same placement from the saved settings.
    assertEquals("30, 40, 300, 200", newStart("placement", "placed"));
  }

  @Test
  public void tabsDialogsAndStacksFollowTheirLogics() throws Exception {
    final Shell f = shell();
    edt(new Job() { public void run() throws Exception {
      // tabs: one per logic, the close box closes it, a last logic closing itself takes its tab
      JFrame jf = new JFrame();
      opened.add(jf);
      TabbedBusinessLogicContainer tabs = new TabbedBusinessLogicContainer();
      jf.getContentPane().add(tabs);
      jf.setSize(400, 300);
      jf.setVisible(true);
      Logic t1 = new Logic("t1", "T1");
      tabs.openBusinessLogic(t1);
      tabs.openBusinessLogic(new Logic("t2", "T2"));
      assertEquals(2, tabs.getTabCount());
      assertEquals("T2", tabs.getTitleAt(1));
      jf.validate();
      // Painting into an offscreen image makes each tab icon record where it was drawn; the click
      // then lands in the middle of tab 1's close box.
      tabs.paint(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).getGraphics());
      Rectangle box = ((MultiIcon) tabs.getIconAt(1)).getLastKnownBounds2();
      tabs.dispatchEvent(new MouseEvent(tabs, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + box.width / 2, box.y + box.height / 2, 1, false, MouseEvent.BUTTON1));
      assertEquals(1, tabs.getTabCount());
      t1.close();
      // Closing the last logic removes its tab, leaving none.
      assertEquals(0, tabs.getTabCount());

      // dialogs: the title follows the logic; a pushed logic shows, then the one below, then the dialog goes
      DialogBusinessLogicContainer dialogs = new DialogBusinessLogicContainer(false);
      dialogs.setParentLogicContainer(f);
      Logic d1 = new Logic("d1", "First");
      // The dialog returned is itself a container: a logic opened into it is pushed on top of d1.
      FormDialog dlg = (FormDialog) dialogs.openBusinessLogic(d1);
      assertTrue(dlg.isVisible());
      assertEquals("First", dlg.getTitle());
      d1.setTitle("Renamed");
      // The title is refreshed only when the container is told the logic has changed.
      d1.getParentLogicContainer().businessLogicChanged(d1);
      assertEquals("Renamed", dlg.getTitle());
      Logic d2 = new Logic("d2", "Second");
      dlg.openBusinessLogic(d2);
      assertEquals("Second", dlg.getTitle());
      d2.close();
      assertSame(d1, dlg.getCurrent());
      assertEquals("Renamed", dlg.getTitle());
      d1.close();
      // Closing the last logic in the dialog disposes the dialog, and the dialog container has no
      // current logic left.
      assertFalse(dlg.isDisplayable());
      assertNull(dialogs.getCurrent());
      FormDialog one = (FormDialog) dialogs.openBusinessLogic(new Logic("e1", "E1"));
      FormDialog two = (FormDialog) dialogs.openBusinessLogic(new Logic("e2", "E2"));
      // Closing all logics disposes every dialog the container opened.
      assertTrue(dialogs.closeAllBusinessLogics());
      assertFalse(one.isDisplayable() || two.isDisplayable());

      // stack in an MDI frame: the same, down to closing the frame
      Logic s1 = new Logic("s1", "S1");
      JInternalFrame frame = (JInternalFrame) f.openBusinessLogic(s1);
      Logic s2 = new Logic("s2", "S2");
      ((BusinessLogicContainer) frame).openBusinessLogic(s2);
      assertEquals("S2", frame.getTitle());
      s2.close();
      assertEquals("S1", frame.getTitle());
      s1.close();
      // Popping the last logic closes the frame and takes it off the desktop.
      assertTrue(frame.isClosed());
      assertEquals(0, f.desktop.getAllFrames().length);
    } });
  }

  @Test
  public void aStackAsTheFramesOwnWorkAreaPushesAndPops() throws Exception {
    final Shell f = shell();
    edt(new Job() { public void run() throws Exception {
      StackableBusinessLogicContainer stack = new StackableBusinessLogicContainer();
      stack.setName("stack");
      // The stack becomes the frame's container before the old work area is swapped out, so the
      // logics opened next go into the stack.
      f.setBusinessLogicContainer(stack);
      f.getContentPane().remove(f.workArea);
      f.getContentPane().add(stack, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
      Logic s1 = new Logic("s1", "S1");
      Logic s2 = new Logic("s2", "S2");
      f.openBusinessLogic(s1);
      f.openBusinessLogic(s2);
      // The stack shows only its top logic, as a FormPanel at index 0.
      assertSame(s2, ((FormPanel) stack.getComponent(0)).getBusinessLogic());
      s2.close();
      assertSame(s1, ((FormPanel) stack.getComponent(0)).getBusinessLogic());
      s1.close();
      assertEquals(0, stack.getComponentCount());
      assertTrue(f.isDisplayable());
      // Closing the last logic empties the stack but leaves the frame open, and no exception has
      // been passed to handleException.
      assertNull(f.handled);
    } });
  }

  @Test
  public void menuEditorsOpenEditAndSaveForTheNextStart() throws Exception {
    // the editors show as internal frames of the window they edit
    Config editors = Config.getInstance(za.co.obranor.gui.EditorPanel.class);
    // Editors show as internal frames in this mode, which lets showing find them in the frame's
    // layered pane. The previous mode is put back in finally, whether or not the test passes.
    String mode = editors.getString("displayMode");
    editors.setString("displayMode", "internalFrame");
    try {
      editMenus();
    } finally {
      editors.setString("displayMode", mode);
    }
  }

  /**
   * Each step runs in its own edt pass, so an editor opened by a key or click is on screen before
   * the next step looks it up.
   */
  void editMenus() throws Exception {
    final Shell f = shell();
    edt(new Job() { public void run() throws Exception {
      FormMenu file = (FormMenu) f.menuBar.getComponent("file");
      // the menu bar's key opens its editor from a field of the form; the menu's key opens the
      // menu's while the menu is open (the root pane holds the focus then), and so does its
      // ctrl-shift click
      key(f.statusBar, f.menuBar.getEditFormKey());
      // The key is sent from the status bar, a component inside the form, and the menu bar's
      // editor opens.
      assertTrue(showing(f, MenuBarEditor.class) != null);
    } });
    edt(new Job() { public void run() throws Exception {
      FormMenu file = (FormMenu) f.menuBar.getComponent("file");
      MenuBarEditor bar = (MenuBarEditor) showing(f, MenuBarEditor.class);
      Component grid = find(bar, za.co.obranor.gui.DecoratedGrid.class);
      bar.moveRight(null, null);  // the list shows the move
      // A non-empty dirty region shows the grid queued a repaint for the move; moveLeft then
      // undoes it, so the item order stays as it was.
      assertFalse(javax.swing.RepaintManager.currentManager(grid).getDirtyRegion((javax.swing.JComponent) grid).isEmpty());
      bar.moveLeft(null, null);
      // Sent on the root pane, the File menu's key opens that menu's editor.
      key(f.getRootPane(), file.getEditFormKey());
      assertNotNull(showing(f, MenuEditor.class));
      ((MenuEditor) showing(f, MenuEditor.class)).hideFormEditor();
    } });
    edt(new Job() { public void run() throws Exception {
      FormMenu file = (FormMenu) f.menuBar.getComponent("file");
      assertNull(showing(f, MenuEditor.class));
      // the press: the popup opened by it takes the release and the click
      file.dispatchEvent(new MouseEvent(file, MouseEvent.MOUSE_PRESSED, 0, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1));
    } });
    edt(new Job() { public void run() throws Exception {
      FormMenu file = (FormMenu) f.menuBar.getComponent("file");
      MenuEditor ed = (MenuEditor) showing(f, MenuEditor.class);
      assertNotNull(ed);

      // add an item and move it above "hello" (the list shows each move), delete "boom", add a submenu
      ed.addFormItem(null, MenuItemFormItem.FORMITEM_INFO);
    } });
    edt(new Job() { public void run() throws Exception {
      FormMenu file = (FormMenu) f.menuBar.getComponent("file");
      MenuEditor ed = (MenuEditor) showing(f, MenuEditor.class);
      Component grid = find(ed, za.co.obranor.gui.DecoratedGrid.class);
      // The new item starts below boom at index 3; three moves up bring it to the top, 3 to 2 to 1
      // to 0. "menuItem" is the name it is given.
      ed.moveUp(null, null);
      assertFalse(javax.swing.RepaintManager.currentManager(grid).getDirtyRegion((javax.swing.JComponent) grid).isEmpty());
      ed.moveUp(null, null);
      ed.moveUp(null, null);
      assertEquals("[menuItem, hello, divider, boom]", order(file).toString());
      // Selects boom's row in the editor's grid so that the delete removes boom.
      select(ed, file.getComponent("boom"));
      ed.deleteFormItem(null, null);
      ed.addFormItem(null, MenuFormItem.FORMITEM_INFO);
      // The new submenu, named "menu", takes the place boom had at the end.
      assertEquals("[menuItem, hello, divider, menu]", order(file).toString());

      // drill into the submenu and back to its parent
      ed.actionPerformed(null);
    } });
    final MenuEditor[] sub = new MenuEditor[1];
    edt(new Job() { public void run() throws Exception {
      sub[0] = (MenuEditor) showing(f, MenuEditor.class);
      // Drilling in shows an editor for the submenu with the title "Form: menu".
      assertTrue(sub[0] != null && sub[0].getTitle().equals("Form: menu"));
      sub[0].openParentFormEditor(null, null);
    } });
    edt(new Job() { public void run() throws Exception {
      MenuEditor ed = (MenuEditor) showing(f, MenuEditor.class);
      // Returning to the parent shows a different editor instance, titled "Form: file".
      assertTrue(ed != null && ed != sub[0] && ed.getTitle().equals("Form: file"));
      // Saving writes the edited File menu to the settings, which the child JVM then loads.
      ed.save(null, null);
      ed.hideFormEditor();
    } });
    assertEquals("[menuItem, hello, divider, menu]", newStart("menu", "file"));
  }

  /** The target of the actions below. */
  public static class Target {
    /**
     * getName gives "row" plus the call count, so a new Target reads as "row0" in the navigator's
     * Name column.
     */
    public int calls;
    public Object param;
    public Target child;
    public void hello(ActionEvent e, Object p) { calls++; param = p; }
    public Target getChild() { return child; }
    public void poke(ActionEvent e) { calls++; }
    public String getName() { return "row" + calls; }
  }

  @Test
  public void actionsToolbarsNavigatorAndStatusBar() throws Exception {
    edt(new Job() { public void run() throws Exception {
      Target t = new Target();
      t.child = new Target();
      MethodAction hello = new MethodAction("hello", t);
      // The parameter is passed as the second argument of hello(ActionEvent, Object), which stores
      // it in param.
      hello.setParam("p");
      ExpMethodAction poke = new ExpMethodAction("Poke");
      ActionBar bar = new ActionBar();
      // The null takes the middle slot of the toolbar, so the poke button is component 2.
      FlatButton.populateToolbar(bar, new Action[] {hello, null, poke});
      // the target comes after the button is made; the button follows the action's enabling
      poke.setBaseObject(t);
      // The run expression goes through getChild, so the click counts on t.child and not on t.
      poke.setRunMethodString("child.poke(ActionEvent)");
      assertEquals(3, bar.getComponentCount());
      ((FlatButton) bar.getComponent(0)).doClick();
      ((FlatButton) bar.getComponent(2)).doClick();
      assertEquals(1, t.calls);
      assertEquals("p", t.param);
      assertEquals(1, t.child.calls);

      // the navigator moves the model's cursor to the row chosen in its list
      ExpTableModel model = new ExpTableModel();
      model.getColumnModel().setBaseClass(Target.class);
      model.getColumnModel().addColumn(new ExpColumn("name", "name", "Name", 8, 1), -1);
      for (int i = 0; i < 3; i++) model.add(new Target());
      ChoiceNavigator nav = new ChoiceNavigator();
      nav.setModel(model);
      nav.setColumnName("name");
      // Moves the cursor of the navigator's choice grid to row 2; setEditValue then moves the
      // model's cursor to that row.
      nav.getChoiceValueEditor().getGrid().getCursorModel().setCursorPosition(2, 0, null);
      nav.setEditValue(null);
      assertEquals(2, model.getCursorRow());
    } });
    // The status bar is used off the event thread here. The message shown for 100 ms is gone after
    // the 600 ms sleep, leaving "".
    StatusBar status = new StatusBar("status");
    status.setStatus("saved", 100);
    assertEquals("saved", status.getDefaultValue());
    Thread.sleep(600);
    assertEquals("", status.getDefaultValue());
  }

  //
  // helpers
  //

  static void key(Component c, KeyStroke k) {
    // Builds a key press from the keystroke and runs it through the component's key bindings,
    // including those of its ancestors and window. The character is undefined because a key press
    // carries only a key code.
    SwingUtilities.processKeyBindings(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, k.getModifiers(), k.getKeyCode(), KeyEvent.CHAR_UNDEFINED));
  }

  /** The editor of the given type shown in the frame, or null. */
  static Container showing(JFrame f, Class type) {
    // Looks only at the layered pane's direct children, where the editors' internal frames are
    // placed. Each frame's content pane holds its editor as the first child; the first visible
    // match wins.
    Component[] c = f.getLayeredPane().getComponents();
    for (int i = 0; i < c.length; i++) {
      if (c[i].isVisible() && c[i] instanceof JInternalFrame) {
        Container p = ((JInternalFrame) c[i]).getContentPane();
        if (p.getComponentCount() > 0 && type.isInstance(p.getComponent(0))) return (Container) p.getComponent(0);
      }
    }
    return null;
  }

  /**
   * Each row of the editor's grid wraps one menu component. Selecting the row whose component is
   * comp makes the editor's next action apply to it; if several rows match, the last one stays
   * selected.
   */
  static void select(Container editor, Component comp) throws Exception {
    za.co.obranor.gui.DecoratedGrid g = (za.co.obranor.gui.DecoratedGrid) find(editor, za.co.obranor.gui.DecoratedGrid.class);
    for (int i = 0; i < g.getModel().getRowCount(); i++)
      if (((za.co.obranor.gui.form.GbcWrapper) ((ExpTableModel) g.getModel()).get(i)).getComp() == comp) g.setSelectedIndex(i);
  }

  /**
   * Searches depth first and returns the first component of the type, or null when there is none.
   */
  static Component find(Container c, Class type) {
    for (int i = 0; i < c.getComponentCount(); i++) {
      Component k = c.getComponent(i);
      if (type.isInstance(k)) return k;
      if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
    }
    return null;
  }

  /** Names of a menu's components, top to bottom as its layout places them. */
  static List order(final FormMenu menu) {
    // The components are sorted by their layout row, since moves change rows and so the
    // container's own order need not match what is shown.
    Component[] c = menu.getMenuComponents();
    Arrays.sort(c, new Comparator() {
      public int compare(Object a, Object b) {
        return menu.getFormLayout().getConstraints((Component) a).gridy - menu.getFormLayout().getConstraints((Component) b).gridy;
      }
    });
    List names = new ArrayList();
    for (int i = 0; i < c.length; i++) names.add(c[i].getName());
    return names;
  }

  /** Runs main in a new JVM on the saved settings and returns what it prints. */
  static String newStart(String what, String name) throws Exception {
    // Uses the running Java installation and class path, and passes the settings folder as a
    // system property, so the child process reads what this run saved.
    ProcessBuilder pb = new ProcessBuilder(new String[] {
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), "-D" + Config.CONFIG_DIR + "=" + dir.getPath(),
        ShellJobsTest.class.getName(), what, name});
    // Error output is merged into the output, and only the last line is returned; the exit code
    // must be 0.
    pb.redirectErrorStream(true);
    Process p = pb.start();
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String line, last = null;
    while ((line = r.readLine()) != null) last = line;
    assertEquals(0, p.waitFor());
    return last;
  }

  /** The new start: prints a reopened frame's bounds, or a menu's items as loaded from the settings. */
  public static void main(final String[] args) throws Exception {
    // args[0] chooses the job, "placement" or else a menu, and args[1] names the logic or the
    // menu. A placement opens the logic in a new MDI container in an 800 by 600 frame and prints
    // its bounds as "x, y, width, height". A menu builds the main menu bar from Shell's settings
    // and prints the named menu's item names in order.
    edt(new Job() { public void run() throws Exception {
      if (args[0].equals("placement")) {
        JFrame jf = new JFrame();
        MDIBusinessLogicContainer mdi = new MDIBusinessLogicContainer();
        jf.getContentPane().add(mdi);
        jf.setSize(800, 600);
        jf.setVisible(true);
        Rectangle r = mdi.openBusinessLogic(new Logic(args[1], "x")).getBounds();
        System.out.println(r.x + ", " + r.y + ", " + r.width + ", " + r.height);
      } else {
        FormMenuBar bar = new FormMenuBar("mainMenu");
        bar.setConfig(Config.getInstance(Shell.class));
        System.out.println(order((FormMenu) bar.getComponent(args[1])));
      }
    } });
    // The shown frame keeps the AWT threads running, so the process has to exit explicitly for
    // newStart's wait to return.
    System.exit(0);
  }
}
