/*
 * Drives the grid package through JUnit the way an application would. Person beans are wrapped in
 * an ExpTableModel over an ExpColumnModel, shown in a DecoratedGrid inside a JFrame, and then
 * driven by synthetic key and mouse events dispatched straight to the components. Helpers build
 * the data, show the grid, open editors and click cells. Swing work runs on the event dispatch
 * thread through edt, which blocks until it finishes. Each test builds fresh rows, and tearDown
 * disposes whatever frame a test left in the frame field.
 */
package za.co.obranor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import za.co.obranor.config.Config;
import za.co.obranor.gui.editor.CurrencyEditor;
import za.co.obranor.gui.editor.ExpandableEditor;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.grid.FastGrid;
import za.co.obranor.gui.i18n.CurrencyFactory;
import za.co.obranor.gui.i18n.LocaleInfo;
import za.co.obranor.gui.i18n.currency.CurrencyUtils;
import za.co.obranor.gui.painter.BooleanCellPainter;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.CurrencyPainter;
import za.co.obranor.gui.painter.ExpandableCellPainter;
import za.co.obranor.gui.painter.PainterManager;
import za.co.obranor.gui.painter.PickListPainter;
import za.co.obranor.gui.painter.StringCellPainter;
import za.co.obranor.gui.painter.TimePainter;
import za.co.obranor.gui.painter.TriPainter;

/**
 * The bean grid, its headers, sorting and selection; the field control; painters by type and
 * alternate painters; money values. Each as an application calls it.
 */
public class GridJobsTest {

  static {
    // as an application starts: the default locale (en_ZA, a decimal comma) is in place first
    LocaleInfo.getInstance();
  }

  /**
   * Row bean for the tables; edits made in a grid reach it through its setters, and the tests read
   * the results back with the getters.
   */
  public static class Person {
    private String name;
    private int age;
    private long cents;
    /**
     * Raw List with a getter but no setter; the expandable test fills it by assigning the private
     * field directly, which Java allows from within the enclosing top-level class.
     */
    private List children;
    public Person() {}
    public Person( String name, int age, long cents ) { this.name = name; this.age = age; this.cents = cents; }
    public String getName() { return name; }
    public void setName( String name ) { this.name = name; }
    public int getAge() { return age; }
    public void setAge( int age ) { this.age = age; }
    public long getCents() { return cents; }
    public void setCents( long cents ) { this.cents = cents; }
    public List getChildren() { return children; }
    public String toString() { return name; }
  }

  /**
   * Set by show or by a test that builds its own window; JUnit 4 creates a new instance for each
   * test method, so it starts null every time.
   */
  JFrame frame;

  /**
   * Tests that never open a window leave frame null, and disposal is skipped.
   */
  @After
  public void tearDown() throws Exception {
    if( frame != null ) edt( new Runnable() { public void run() { frame.dispose(); }});
  }

  /**
   * Runs r on the event dispatch thread and waits for it; invokeAndWait throws an Error when
   * called from that thread, so this is used only from the test thread and never inside another
   * edt block.
   */
  static void edt( Runnable r ) throws Exception {
    SwingUtilities.invokeAndWait( r );
  }

  /** Lets queued events (repaints, synthetic moves) run. */
  static void flush() throws Exception {
    // The event queue is first in, first out, so once this empty task returns, every event posted
    // before it has been handled.
    edt( new Runnable() { public void run() {} });
  }

  /**
   * A fresh list on each call; copying Arrays.asList into an ArrayList makes it growable. The
   * order Bob, Ann, Cid and the amounts 1000, 435 and 0 are what the sort assertions count on.
   */
  static List people() {
    return new ArrayList( Arrays.asList( new Person[] {
      new Person( "Bob", 40, 1000 ), new Person( "Ann", 30, 435 ), new Person( "Cid", 50, 0 ) }));
  }

  /**
   * Columns land at indexes 0 name, 1 age and 2 cents, in the order added, which is why column 0
   * reads names throughout.
   */
  static ExpColumnModel columns() {
    ExpColumnModel cm = new ExpColumnModel();
    cm.setBaseClass( Person.class );
    cm.addColumn( new ExpColumn( "name", "Name", 10, 1 ), -1 );
    cm.addColumn( new ExpColumn( "age", "Age", 5, 1 ), -1 );
    cm.addColumn( new ExpColumn( "cents", "Amount", 12, 1 ), -1 );
    return cm;
  }

  /**
   * Builds the grid on the event thread and hands it out through a one-element array, because the
   * anonymous Runnable cannot assign a local; invokeAndWait guarantees g[0] is set before the
   * return. The 400 by 200 frame gives the cells real rectangles for clicks and painting.
   */
  DecoratedGrid show( final ExpTableModel model ) throws Exception {
    final DecoratedGrid[] g = new DecoratedGrid[1];
    edt( new Runnable() { public void run() {
      g[0] = new DecoratedGrid();
      g[0].setModel( model );
      frame = new JFrame();
      frame.getContentPane().add( g[0] );
      frame.setSize( 400, 200 );
      frame.setVisible( true );
      frame.validate();
    }});
    return g[0];
  }

  /**
   * Joins column 0 of every row in model order, for example "Bob Ann Cid" for people(), so a sort
   * shows as one string; trim drops the trailing space.
   */
  static String names( ExpTableModel m ) {
    StringBuffer s = new StringBuffer();
    for( int i=0; i<m.getRowCount(); i++ ) s.append( m.getValueAt( i, 0 )).append( ' ' );
    return s.toString().trim();
  }

  /**
   * KeyEvent accepts KEY_TYPED only with VK_UNDEFINED as the key code, so the character travels in
   * the last argument alone.
   */
  static void type( Component c, String text ) {
    for( int i=0; i<text.length(); i++ )
      c.dispatchEvent( new KeyEvent( c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, text.charAt( i )));
  }

  /**
   * A press or release of a virtual key with no character attached.
   */
  static void key( Component c, int id, int vk ) {
    c.dispatchEvent( new KeyEvent( c, id, System.currentTimeMillis(), 0, vk, KeyEvent.CHAR_UNDEFINED ));
  }

  /** Types text into a grid or field: the first key opens the editor, the rest go to it, Enter saves. */
  static void typeAndEnter( Component site, String text ) {
    // The text needs at least one character, or substring throws.
    type( site, text.substring( 0, 1 ));
    // The first key must already have added the editor as a child of site; otherwise editor
    // throws.
    JTextComponent t = editor( site );
    type( t, text.substring( 1 ));
    // Enter is sent only as a key release, with no matching press.
    key( t, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER );
  }

  /**
   * Looks only at the direct children of site and returns the first text component it finds.
   */
  static JTextComponent editor( Component site ) {
    Component[] cs = ((java.awt.Container) site).getComponents();
    for( int i=0; i<cs.length; i++ )
      if( cs[i] instanceof JTextComponent ) return (JTextComponent) cs[i];
    throw new AssertionError( "no editor open" );
  }

  static void mouse( Component c, int id, int x, int y, int mods, int clicks ) {
    c.dispatchEvent( new MouseEvent( c, id, System.currentTimeMillis(), mods, x, y, clicks, false, MouseEvent.BUTTON1 ));
  }

  static void click( Component c, int x, int y, int mods ) {
    // Only the press carries BUTTON1_DOWN_MASK, as in a real click, where the button is up again
    // by the release.
    mouse( c, MouseEvent.MOUSE_PRESSED, x, y, mods | InputEvent.BUTTON1_DOWN_MASK, 1 );
    mouse( c, MouseEvent.MOUSE_RELEASED, x, y, mods, 1 );
    mouse( c, MouseEvent.MOUSE_CLICKED, x, y, mods, 1 );
  }

  static void clickCell( FastGrid g, int row, int col, int mods ) {
    // Aims at the centre of the cell so the click cannot land on a border or on a neighbouring
    // cell.
    Rectangle r = g.getCellRectangle( row, col );
    click( g, r.x + r.width / 2, r.y + r.height / 2, mods );
  }

  static BufferedImage paint( Component c ) {
    // Renders the component off screen at its current size; BufferedImage throws on a zero width
    // or height, so the component must be laid out first.
    BufferedImage img = new BufferedImage( c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB );
    java.awt.Graphics2D g = img.createGraphics();
    c.paint( g );
    g.dispose();
    return img;
  }

  @Test
  public void beanGridShowsRowsEditsByKeyAndSortsByCaptionClick() throws Exception {
    // Kept so the beans can be read directly after edits, without going through the model.
    final List rows = people();
    final ExpTableModel model = new ExpTableModel( rows, columns() );
    final DecoratedGrid grid = show( model );
    final ColumnCaptionHeader captions = new ColumnCaptionHeader();
    final RowNumberHeader numbers = new RowNumberHeader();
    edt( new Runnable() { public void run() {
      grid.addHeader( captions );
      // added to a grid that already has rows: the numbers show at once
      grid.addHeader( numbers );
      // Lays the grid out again now that both headers are attached.
      frame.validate();
      FastGrid g = grid.getGrid();
      assertEquals( 3, g.getModel().getRowCount() );
      assertEquals( "Ann", g.getModel().getValueAt( 1, 0 ));
      assertEquals( "Amount", captions.getGrid().getModel().getValueAt( 0, 2 ));
      assertEquals( 3, numbers.getGrid().getModel().getRowCount() );
      // Row numbers are one-based, so row index 1 shows "2".
      assertEquals( "2", numbers.getGrid().getModel().getValueAt( 1, 0 ));

      // a typed key on the cursor cell edits it and writes the bean
      model.setCursorPosition( 1, 0, null );
      // With the cursor on row 1, column 0, the typed 'Z' opens the name editor on Ann's row;
      // after Enter her bean holds "Zoe".
      typeAndEnter( g, "Zoe" );
      assertEquals( "Zoe", ((Person) rows.get( 1 )).getName() );

      // a caption click sorts by that column, a second click reverses
      FastGrid header = captions.getGrid();
      // Column 1 is age, so ascending order gives Zoe 30, Bob 40, Cid 50; a second click on the
      // same caption reverses it.
      clickCell( header, 0, 1, 0 );
      assertEquals( "Zoe Bob Cid", names( model ));
      clickCell( header, 0, 1, 0 );
      assertEquals( "Cid Bob Zoe", names( model ));
      // a long column sorts by number, not by text
      clickCell( header, 0, 2, 0 );
      // The amounts are Cid 0, Zoe 435 and Bob 1000. Compared as text, "1000" would come before
      // "435" and give Cid Bob Zoe, so this order shows a numeric compare.
      assertEquals( "Cid Zoe Bob", names( model ));

      // taking the row numbers off again
      grid.removeHeader( numbers );
      assertTrue( !grid.hasHeader( numbers ));
    }});
  }

  /**
   * Column definitions stored in a Config sub-section called "people" are read by an
   * ExpColumnModel of that name; the second half saves a model built in code and reloads it.
   */
  @Test
  public void columnModelLoadsFromConfigAndSavesBack() throws Exception {
    Config cfg = Config.getInstance( "GridJobsTest" );
    Config sub = cfg.getSubConfig( "people" );
    sub.setString( "baseClass", Person.class.getName() );
    sub.setInt( "numCols", 2 );
    sub.setInt( "visCols", 2 );
    // The comma-separated column strings are used as given; the assertions check only what they
    // produce: column 0 reads age with a TimePainter, and column 1 reads name and is not editable.
    sub.setString( "0", "age, age, Age, 5, 1, false, false, , " + TimePainter.class.getName() + ", " );
    sub.setString( "1", "nm, name, Name, 10, 1, true" );
    ExpColumnModel cm = new ExpColumnModel( "people" );
    cm.setConfig( cfg );
    ExpTableModel model = new ExpTableModel( people(), cm );
    assertEquals( 2, model.getColumnCount() );
    // Bob's age, boxed as an Integer from the int getter.
    assertEquals( new Integer( 40 ), model.getValueAt( 0, 0 ));
    assertEquals( "Bob", model.getValueAt( 0, 1 ));
    assertTrue( !model.isCellEditable( 0, 1 ));
    assertTrue( cm.getExpColumn( 0 ).getPainter() instanceof TimePainter );

    // a column model built in code saved and loaded again
    ExpColumnModel built = columns();
    // The NoLoad setters attach a name and a config without reading from it, so the columns built
    // in code are still there when save writes them.
    built.setNameNoLoad( "built" );
    built.setConfigNoLoad( cfg );
    built.save();
    ExpColumnModel back = new ExpColumnModel( "built" );
    back.setConfig( cfg );
    assertEquals( 3, back.getColumnCount() );
    assertEquals( "Amount", back.getColumn( 2 ).getColumnCaption() );
    // Cents come back boxed as a Long: Ann's 435 at row 1, column 2.
    assertEquals( new Long( 435 ), new ExpTableModel( people(), back ).getValueAt( 1, 2 ));
  }

  @Test
  public void singleSelectKeepsOneRowAndShiftExtendsInMultiSelect() throws Exception {
    final DecoratedGrid grid = show( new ExpTableModel( people(), columns() ));
    edt( new Runnable() { public void run() {
      FastGrid g = grid.getGrid();
      grid.setMultiSelect( false );
      clickCell( g, 0, 1, 0 );
      clickCell( g, 1, 1, InputEvent.CTRL_DOWN_MASK );
      // The Rectangle reads as x column, y row, width in columns and height in rows: (0, 1, 3, 1)
      // covers all three columns of row 1 only, so in single select the Ctrl click dropped row 0.
      assertEquals( new Rectangle( 0, 1, 3, 1 ), g.getSelection().getSelectionBounds() );
      grid.setSelectionFollowCursor( false );
      clickCell( g, 2, 1, InputEvent.SHIFT_DOWN_MASK );
      // Even with the selection not following the cursor, a Shift click in single select still
      // leaves one row, now row 2.
      assertEquals( new Rectangle( 0, 2, 3, 1 ), g.getSelection().getSelectionBounds() );

      // multi-select, as an application sets it up: the selection does not follow the cursor
      grid.setMultiSelect( true );
      clickCell( g, 0, 1, 0 );
      clickCell( g, 2, 1, InputEvent.SHIFT_DOWN_MASK );
      // Shift from row 0 to row 2 selects rows 0 to 2, which gives a height of 3.
      assertEquals( new Rectangle( 0, 0, 3, 3 ), g.getSelection().getSelectionBounds() );

      // with click on rollover, a shift move extends the selection too
      g.setCheckRollover( true );
      g.setClickOnRollover( true );
      clickCell( g, 0, 1, 0 );
      Rectangle r = g.getCellRectangle( 1, 1 );
      // A move with Shift held, no button down and a click count of 0, over row 1; with click on
      // rollover set, this extends the selection from row 0 to a height of 2.
      mouse( g, MouseEvent.MOUSE_MOVED, r.x + 2, r.y + 2, InputEvent.SHIFT_DOWN_MASK, 0 );
      assertEquals( new Rectangle( 0, 0, 3, 2 ), g.getSelection().getSelectionBounds() );
    }});
  }

  @Test
  public void fieldControlFollowsCursorRowAndCaptionLabelShowsCaption() throws Exception {
    final List rows = people();
    final ExpTableModel model = new ExpTableModel( rows, columns() );
    edt( new Runnable() { public void run() {
      FieldControl field = new FieldControl();
      field.setModel( model );
      field.setColumnName( "name" );
      CaptionLabel label = new CaptionLabel();
      label.setColumnModel( model );
      label.setColumnName( "name" );
      frame = new JFrame();
      frame.getContentPane().setLayout( new java.awt.FlowLayout() );
      frame.getContentPane().add( label );
      frame.getContentPane().add( field );
      frame.pack();
      frame.setVisible( true );

      assertEquals( "Name", label.getText() );
      // Moving the model's cursor to row 2 changes the field's value without any event sent to the
      // field.
      model.setCursorPosition( 2, 0, null );
      assertEquals( "Cid", field.getValue() );
      // the field has the focus, as after a click into it
      field.dispatchEvent( new FocusEvent( field, FocusEvent.FOCUS_GAINED ));
      // 'D' opens the field's editor, "ee" goes into it, and Enter stores "Dee" in Cid's bean at
      // row 2.
      typeAndEnter( field, "Dee" );
      assertEquals( "Dee", ((Person) rows.get( 2 )).getName() );
      model.setCursorPosition( 0, 0, null );
      assertEquals( "Bob", field.getValue() );
      // Delete clears the field's own cell at the cursor row, not the cell edited last
      model.setCursorPosition( 1, 0, null );
      // Delete reaches the field while the cursor is on row 1, so Ann's name becomes null and rows
      // 0 and 2 keep their names.
      key( field, KeyEvent.KEY_PRESSED, KeyEvent.VK_DELETE );
      assertNull( ((Person) rows.get( 1 )).getName() );
      assertEquals( "Bob Dee", ((Person) rows.get( 0 )).getName() + " " + ((Person) rows.get( 2 )).getName() );
    }});
  }

  @Test
  public void painterManagerPicksByTypeAndColumnsPaintWithAlternates() throws Exception {
    PainterManager pm = PainterManager.getInstance();
    // Lookup by value alone: Boolean.TRUE with no type.
    assertTrue( pm.getCellPainterForCell( null, null, 0, 0, Boolean.TRUE, null ) instanceof BooleanCellPainter );
    // Lookup by the primitive type alone, with a null value.
    assertTrue( pm.getCellPainterForCell( null, null, 0, 0, null, boolean.class ) instanceof BooleanCellPainter );
    // Compares exact classes, so a subclass of StringCellPainter would fail here.
    assertEquals( StringCellPainter.class, pm.getCellPainterForCell( null, null, 0, 0, "x", String.class ).getClass() );
    // Alternate lists may hold null entries; index skips them.
    List longs = pm.getAlternatePainter( Long.class );
    List ints = pm.getAlternatePainter( Integer.class );
    assertTrue( contains( longs, CurrencyPainter.class ) && contains( longs, ExpandableCellPainter.class ));
    assertTrue( contains( ints, TimePainter.class ));

    final ExpTableModel model = new ExpTableModel( people(), columns() );
    // Takes the instance from the manager's own list, so assertSame can show that the grid paints
    // with this very painter.
    CellPainter time = (CellPainter) ints.get( index( ints, TimePainter.class ));
    model.setPainter( "age", time );
    final DecoratedGrid grid = show( model );
    FastGrid g = grid.getGrid();
    // the grid wraps the column's painter with selection and cursor, and paints through it
    CellPainter p = g.getCellPainterBroker().getCellPainterForCell( g, model, 0, 1, model.getValueAt( 0, 1 ), int.class );
    // The broker hands back a TriPainter whose middle painter is the column's own TimePainter.
    assertSame( time, ((TriPainter) p).getMid() );
    // Bob's age of 40 formats as "0:24", which fits 0.40 of an hour written as minutes.
    assertEquals( "0:24", ((TimePainter) time).getText( model.getValueAt( 0, 1 )));
  }

  @Test
  public void pickListPainterShowsTheValueOfAKeyAddedLater() {
    ExpColumnModel cm = new ExpColumnModel();
    cm.setBaseClass( Person.class );
    cm.addColumn( new ExpColumn( "age", "Age", 5, 1 ), -1 );
    cm.addColumn( new ExpColumn( "name", "Name", 10, 1 ), -1 );
    ExpTableModel pick = new ExpTableModel( people(), cm );
    // Looks up keys in the age column of the pick model and returns the name column of the
    // matching row.
    PickListPainter p = new PickListPainter( pick );
    p.setKeyColumnName( "age" );
    p.setValueColumnName( "name" );
    assertEquals( "Ann", p.get( new Integer( 30 )));
    // No row has age 60 yet, so the lookup gives null.
    assertNull( p.get( new Integer( 60 )));
    pick.add( new Person( "Dot", 60, 0 ));
    // After the row is added to the pick model, the key resolves without any call on the painter.
    assertEquals( "Dot", p.get( new Integer( 60 )));
  }

  static boolean contains( List painters, Class c ) { return index( painters, c ) >= 0; }

  /**
   * Returns the position of the first entry whose class equals c exactly, or -1; null entries are
   * skipped.
   */
  static int index( List painters, Class c ) {
    for( int i=0; i<painters.size(); i++ )
      if( painters.get( i ) != null && painters.get( i ).getClass() == c ) return i;
    return -1;
  }

  /**
   * One root row whose child list holds a kid with an empty list. The name column gets an
   * expandable painter and editor, so the box the painter draws must be where the editor reacts.
   */
  @Test
  public void expandableColumnDrawsTheBoxWhereTheEditorTakesTheClick() throws Exception {
    Person root = new Person( "root", 1, 0 );
    Person kid = new Person( "kid", 2, 0 );
    kid.children = new ArrayList();
    root.children = new ArrayList( Arrays.asList( new Person[] { kid }));
    final ExpTableModel model = new ExpTableModel( new ArrayList( Arrays.asList( new Person[] { root })), columns() );
    model.setExpandableProperty( "children" );
    model.setPainter( "name", new ExpandableCellPainter() );
    model.setEditor( "name", new ExpandableEditor() );
    final DecoratedGrid grid = show( model );
    edt( new Runnable() { public void run() {
      FastGrid g = grid.getGrid();
      BufferedImage before = paint( g );
      Rectangle r = g.getCellRectangle( 0, 0 );
      // bx is 2 pixels in from the cell's left edge; for a cell 18 pixels high, cy = r.y + (18 -
      // 9) / 2 + 4 = r.y + 8.
      int bx = r.x + 2, cy = r.y + (r.height - 9) / 2 + 4;
      // the box edge is drawn, its inside is not
      assertNotEquals( before.getRGB( bx + 1, cy - 3 ), before.getRGB( bx, cy - 3 ));
      // a click on the box expands the row
      click( g, bx + 4, cy, 0 );
      assertEquals( 2, model.getRowCount() );
      assertEquals( "kid", model.getValueAt( 1, 0 ));
    }});
    // Lets the repaints queued by the expansion run before tearDown disposes the frame.
    flush();
  }

  @Test
  public void moneyColumnShowsAndStoresCents() throws Exception {
    final List rows = people();
    final ExpTableModel model = new ExpTableModel( rows, columns() );
    model.setEditor( "cents", new CurrencyEditor() );
    model.setPainter( "cents", new CurrencyPainter() );
    // The expected text comes from NumberFormat for the currency locale, so the assertion holds
    // whatever locale LocaleInfo has.
    String shown = NumberFormat.getCurrencyInstance( LocaleInfo.getInstance().getCurrencyFactory().getCurrencyLocale() ).format( 4.35 );
    assertEquals( shown, new CurrencyPainter().getText( new Long( 435 )));
    // an amount held in an application's Currency object keeps its cents
    Currency held = new Currency() {
      public CurrencyFactory getCurrencyFactory() { return LocaleInfo.getInstance().getCurrencyFactory(); }
      public long getCurrencyValue() { return 435; }
      public void setCurrencyValue( long value ) {}
    };
    assertEquals( 435, CurrencyUtils.formatValueToCurrency( held ));
    final DecoratedGrid grid = show( model );
    edt( new Runnable() { public void run() {
      FastGrid g = grid.getGrid();
      // typed 4.35 stores 435
      model.setCursorPosition( 0, 2, null );
      // '4' opens the editor, ".35" follows, and Enter stores 435 cents.
      typeAndEnter( g, "4.35" );
      assertEquals( 435, ((Person) rows.get( 0 )).getCents() );
      // the edit text of a stored amount, in the locale's format, is accepted back
      model.setCursorPosition( 0, 2, null );
      key( g, KeyEvent.KEY_PRESSED, KeyEvent.VK_F2 );
      JTextComponent t = editor( g );
      // With the caret at 0, a typed '1' turns the shown 4.35 into 14.35, stored as 1435; this
      // works only if the editor's own text for 435 parses back.
      t.setCaretPosition( 0 );
      type( t, "1" );
      key( t, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER );
      assertEquals( 1435, ((Person) rows.get( 0 )).getCents() );
    }});
    // an application that picks another locale later still gets its edit text accepted back
    LocaleInfo.getInstance().setLocale( java.util.Locale.US );
    try {
      CurrencyEditor ed = new CurrencyEditor();
      assertEquals( new Long( 435 ), ed.parseValue( long.class, ed.formatValue( new Long( 435 ))));
    }
    finally {
      // Restores the default locale even when the assertion fails, so later tests in the same JVM
      // see what the static block set up.
      LocaleInfo.getInstance().setLocale( LocaleInfo.DEFAULT_LOCALE );
    }
  }
}
