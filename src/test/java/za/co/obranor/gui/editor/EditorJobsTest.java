/*
 * Reaches each value editor as an application does. A FieldControl is bound to a Bean or Order
 * property through setTargetObject and setTargetExp, or a grid cell is used; it receives synthetic
 * keys and presses, and the stored value is read back from the bean. setUp shows a fresh frame
 * whose content is a Host, which records the last exception an editor dispatches. Helpers run
 * Swing work on the event thread and then flush, so an assertion sees the result of everything the
 * dispatched event posted. Editors that show modal dialogs are started with invokeLater, and the
 * dialog is found by polling.
 */
package za.co.obranor.gui.editor;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import za.co.obranor.gui.DecoratedGrid;
import za.co.obranor.gui.ExceptionListener;
import za.co.obranor.gui.FieldControl;
import za.co.obranor.gui.coledit.ColumnTableModel;
import za.co.obranor.gui.editor.calendar.JCalendar;
import za.co.obranor.gui.editor.exp.ExpressionEditorPanel;
import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.painter.CellPainter;
import za.co.obranor.gui.painter.TimePainter;
import za.co.obranor.gui.util.PopupPanel;
import za.co.obranor.gui.util.VetoException;

/**
 * The value editors as an application reaches them: a typed key (F2 or a character) on a
 * FieldControl bound to a bean property, or on a grid cell, of the edited type.
 */
public class EditorJobsTest {

  /**
   * One property per edited type; field(exp) binds one by name without passing an editor, so the
   * field's own choice for that type applies. Object properties start null and status starts at 0.
   */
  public static class Bean {
    private String text, exp, fruit; private Boolean flag; private Character letter; private Class kind;
    private Date day; private Timestamp stamp; private java.sql.Date sqlDay;
    private Integer hours, amount; private int status; private Color color; private Font font; private Icon icon;
    public String getText() { return text; } public void setText( String v ) { text = v; }
    public String getExp() { return exp; } public void setExp( String v ) { exp = v; }
    public String getFruit() { return fruit; } public void setFruit( String v ) { fruit = v; }
    public Boolean getFlag() { return flag; } public void setFlag( Boolean v ) { flag = v; }
    public Character getLetter() { return letter; } public void setLetter( Character v ) { letter = v; }
    public Class getKind() { return kind; } public void setKind( Class v ) { kind = v; }
    public Date getDay() { return day; } public void setDay( Date v ) { day = v; }
    public Timestamp getStamp() { return stamp; } public void setStamp( Timestamp v ) { stamp = v; }
    public java.sql.Date getSqlDay() { return sqlDay; } public void setSqlDay( java.sql.Date v ) { sqlDay = v; }
    public Integer getHours() { return hours; } public void setHours( Integer v ) { hours = v; }
    public Integer getAmount() { return amount; } public void setAmount( Integer v ) { amount = v; }
    public int getStatus() { return status; } public void setStatus( int v ) { status = v; }
    public Color getColor() { return color; } public void setColor( Color v ) { color = v; }
    public Font getFont() { return font; } public void setFont( Font v ) { font = v; }
    public Icon getIcon() { return icon; } public void setIcon( Icon v ) { icon = v; }
  }

  /** A bean whose int property has constants in this test class, for the Statics editor. */
  public static class Order {
    /**
     * For status, the Statics editor offers two rows, Open and Closed; priority gets PRIORITY_HIGH
     * from a typed 'h'.
     */
    public static final int STATUS_OPEN = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int PRIORITY_LOW = 10;
    public static final int PRIORITY_HIGH = 20;
    private int status, priority;
    public int getStatus() { return status; } public void setStatus( int v ) { status = v; }
    public int getPriority() { return priority; } public void setPriority( int v ) { priority = v; }
  }

  /** The window's content; it takes the exceptions editors dispatch. */
  static class Host extends JPanel implements ExceptionListener {
    /**
     * Overwritten by each exception handed in; tests set it to null before a check that needs a
     * clean start.
     */
    Throwable last;
    Host() { super( new FlowLayout()); }
    /**
     * Returning true reports the exception as handled.
     */
    public boolean handleException( Object c, Throwable x ) { last = x; return true; }
  }

  JFrame frame;
  Host host;
  /**
   * A fresh Bean for each test, because JUnit 4 makes a new instance for each test method.
   */
  Bean bean = new Bean();

  @Before public void setUp() throws Exception {
    edt( new Runnable() { public void run() {
      frame = new JFrame( "editors" );
      host = new Host();
      frame.setContentPane( host );
      frame.setSize( 500, 400 );
      frame.setVisible( true );
    }});
  }

  @After public void tearDown() throws Exception {
    // the dialogs are owned by the frame and go with it
    edt( new Runnable() { public void run() { frame.dispose(); }});
  }

  // ---------------------------------------------------------------- helpers

  static void edt( Runnable r ) throws Exception {
    // Runs at once when already on the event thread, where invokeAndWait would throw, so helpers
    // such as key also work inside another edt block.
    if( SwingUtilities.isEventDispatchThread()) r.run(); else SwingUtilities.invokeAndWait( r );
  }

  static void flush() throws Exception {
    // Three empty rounds instead of one, so events that earlier events post in turn also get to
    // run before the test goes on.
    for( int i = 0; i < 3; i++ ) edt( new Runnable() { public void run() {} });
  }

  /**
   * The control is added to host and validated so it is showing and takes events. With a null
   * editor, the column keeps whatever editor it already chooses.
   */
  FieldControl field( Object target, final String exp, final ValueEditor editor ) throws Exception {
    final Object t = target;
    final FieldControl[] f = new FieldControl[1];
    edt( new Runnable() { public void run() {
      f[0] = new FieldControl();
      f[0].setTargetObject( t );
      f[0].setTargetExp( exp );
      if( editor != null ) f[0].getTargetColumn().setEditor( editor );
      host.add( f[0] );
      host.validate();
    }});
    return f[0];
  }

  FieldControl field( String exp ) throws Exception { return field( bean, exp, null ); }

  /**
   * Dispatches on the event thread and then flushes, so a value the key stores is in the bean on
   * return.
   */
  static void key( final Component c, final int id, final int vk, final char ch ) throws Exception {
    edt( new Runnable() { public void run() {
      c.dispatchEvent( new KeyEvent( c, id, System.currentTimeMillis(), 0, vk, ch ));
    }});
    flush();
  }

  static void type( Component c, char ch ) throws Exception { key( c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, ch ); }

  static void f2( Component c ) throws Exception { key( c, KeyEvent.KEY_PRESSED, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED ); }

  static void enter( Component c ) throws Exception { key( c, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, KeyEvent.CHAR_UNDEFINED ); }

  static void press( final Component c ) throws Exception {
    edt( new Runnable() { public void run() {
      // A plain press at 1,1 inside c; this eight-argument MouseEvent constructor sets no button.
      c.dispatchEvent( new MouseEvent( c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false ));
    }});
    flush();
  }

  static void click( final AbstractButton b ) throws Exception {
    // doClick(0) presses and releases at once, firing the button's action on the event thread.
    edt( new Runnable() { public void run() { b.doClick( 0 ); }});
    flush();
  }

  /** The first showing component of the given class (and text, for buttons and labels) under root. */
  static Component find( Component root, Class type, String text ) {
    // Depth first in child order, parent before children. Components that are not showing fail the
    // check, so closed popups are skipped. Text is compared only on buttons and labels, so with
    // non-null text any other type never matches.
    if( type.isInstance( root ) && root.isShowing() && ( text == null
        || ( root instanceof AbstractButton && text.equals((( AbstractButton ) root ).getText()))
        || ( root instanceof JLabel && text.equals((( JLabel ) root ).getText())))) return root;
    if( root instanceof Container ) {
      Component[] cs = (( Container ) root ).getComponents();
      for( int i = 0; i < cs.length; i++ ) {
        Component c = find( cs[i], type, text );
        if( c != null ) return c;
      }
    }
    return null;
  }

  /** Text typed into a field's text editor: a first key starts it, then the whole text is set. */
  JTextComponent typeText( FieldControl f, String text ) throws Exception {
    // The first character opens the editor; setText then replaces the content, so that character
    // is not doubled. The cast fails for editors that are not StringValueEditor.
    type( f, text.charAt( 0 ));
    final JTextComponent t = (( StringValueEditor ) editorOf( f )).getTextComponent();
    final String s = text;
    edt( new Runnable() { public void run() { t.setText( s ); }});
    return t;
  }

  static ValueEditor editorOf( FieldControl f ) {
    // Asks the field's editor broker for cell 0,0 with the current value and edit type; the tests
    // expect the editor the field opened.
    return f.getValueEditorBroker().getValueEditorForCell( f, f.getTableModel(), 0, 0, f.getValue(), f.getEditType());
  }

  /** Starts editing with F2 later, for editors that show a modal dialog, and gives that dialog. */
  static JDialog openDialog( final FieldControl f ) throws Exception {
    // Uses invokeLater, not edt, because showing a modal dialog blocks the call until the dialog
    // closes, which would hang invokeAndWait.
    SwingUtilities.invokeLater( new Runnable() { public void run() {
      f.dispatchEvent( new KeyEvent( f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED ));
    }});
    // Polls up to 100 times at 50 ms, about five seconds, and returns the first showing JDialog in
    // Window.getWindows order, after a flush so its content has settled.
    for( int i = 0; i < 100; i++ ) {
      Window[] w = Window.getWindows();
      for( int j = 0; j < w.length; j++ )
        if( w[j] instanceof JDialog && w[j].isShowing()) { flush(); return ( JDialog ) w[j]; }
      Thread.sleep( 50 );
    }
    fail( "no dialog" );
    return null;
  }

  /**
   * Minute precision, so seconds and milliseconds never take part in a date comparison.
   */
  static String ymd( Date d ) { return new SimpleDateFormat( "yyyyMMdd HH:mm" ).format( d ); }

  /**
   * clear zeroes every field, seconds and milliseconds included. m is one-based while Calendar
   * months are zero-based: date(2024, 3, 5, 0) is 5 March 2024 at midnight.
   */
  static Date date( int y, int m, int d, int h ) {
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set( y, m - 1, d, h, 0 );
    return c.getTime();
  }

  // ---------------------------------------------------------------- text editors

  @Test public void stringPatternMaxAndMandatory() throws Exception {
    StringValueEditor ed = new StringValueEditor();
    // Only lowercase letters pass; the sample value appears in the refusal message.
    ed.setValidRegex( "^[a-z]+$" );
    ed.setSampleValue( "abc" );
    FieldControl f = field( bean, "text", ed );
    // Over five characters the text is shown in red.
    f.getTargetColumn().addColumnProperty( "KEY_MAX_VALUE", new Integer( 5 ));
    f.getTargetColumn().setMandatory( true );

    // '1' opens the editor, then the whole text becomes "1ab".
    JTextComponent t = typeText( f, "1ab" );
    enter( t );
    assertTrue( host.last instanceof VetoException );
    assertEquals( "Invalid input '1ab'. Please use the following format: 'abc'", host.last.getMessage());
    assertNull( "refused input is not stored, not even while typed", bean.getText());
    // After a refusal the field leaves editing.
    assertFalse( f.isEditing());

    t = typeText( f, "abcdefg" );
    assertEquals( "over the maximum shows red", Color.red, t.getForeground());
    t.setText( "abcde" );
    assertEquals( Color.black, t.getForeground());
    enter( t );
    assertEquals( "abcde", bean.getText());

    host.last = null;
    // The typed 'x' is already stored while editing; clearing the text and pressing Enter is
    // refused as mandatory, so "x" remains.
    t = typeText( f, "x" );
    t.setText( "" );
    enter( t );
    assertEquals( "oink is mandatory, please input valid data.", host.last.getMessage());
    assertEquals( "the x pushed while typing stays", "x", bean.getText());

    FieldControl g = field( bean, "fruit", new StringValueEditor());
    g.getTargetColumn().setMandatory( true );
    host.last = null;
    // F2 opens the editor with nothing typed; Enter on the empty text is refused the same way.
    f2( g );
    enter((( StringValueEditor ) editorOf( g )).getTextComponent());
    assertTrue( "an empty mandatory cell is refused too", host.last instanceof VetoException );
    assertEquals( "oink is mandatory, please input valid data.", host.last.getMessage());
  }

  @Test public void booleanCharacterAndClass() throws Exception {
    FieldControl flag = field( "flag" );
    // flag starts null; a space gives TRUE, 'n' gives FALSE and an upper-case 'Y' gives TRUE.
    type( flag, ' ' );
    assertEquals( Boolean.TRUE, bean.getFlag());
    type( flag, 'n' );
    assertEquals( Boolean.FALSE, bean.getFlag());
    type( flag, 'Y' );
    assertEquals( Boolean.TRUE, bean.getFlag());

    // A single typed character is stored at once, with no Enter.
    type( field( "letter" ), 'q' );
    assertEquals( new Character( 'q' ), bean.getLetter());

    FieldControl kind = field( "kind" );
    enter( typeText( kind, "java.util.List" ));
    assertEquals( List.class, bean.getKind());
    // An unknown class name reaches the Host as ClassNotFoundException, and List.class stays
    // stored.
    enter( typeText( kind, "no.such.Thing" ));
    assertTrue( host.last instanceof ClassNotFoundException );
    assertEquals( List.class, bean.getKind());
  }

  @Test public void timeAndCurrencyOnIntegers() throws Exception {
    FieldControl hours = field( bean, "hours", new TimeEditor());
    // F2 on a null Integer opens the editor with empty text.
    f2( hours );
    JTextComponent t = (( StringValueEditor ) editorOf( hours )).getTextComponent();
    assertEquals( "an empty time edits as empty text", "", t.getText());
    t.setText( "2:15" );
    enter( t );
    // "2:15" is stored as 225, that is 2.25 times 100.
    assertEquals( new Integer( 225 ), bean.getHours());
    f2( hours );
    // F2 again shows the stored 225 as "2:15" in the same text component.
    assertEquals( "2:15", t.getText());
    enter( t );

    FieldControl amount = field( bean, "amount", new CurrencyEditor());
    // "9.5" stores 950 with no exception reported.
    enter( typeText( amount, "9.5" ));
    assertNull( String.valueOf( host.last ), host.last );
    assertEquals( new Integer( 950 ), bean.getAmount());
  }

  // ---------------------------------------------------------------- dates

  @Test public void dateCalendarPicksDayAtMidday() throws Exception {
    // 5 March 2024 at midnight.
    bean.setDay( date( 2024, 3, 5, 0 ));
    FieldControl f = field( "day" );
    f2( f );
    JCalendar cal = ( JCalendar ) find( host.getRootPane(), JCalendar.class, null );
    assertNotNull( "the calendar pops up", cal );
    // The April result shows that ">" moves the calendar on by one month; "15" then picks the day,
    // stores it at 12:00 and closes both the calendar and the edit.
    click(( AbstractButton ) find( cal, AbstractButton.class, ">" ));
    click(( AbstractButton ) find( cal, AbstractButton.class, "15" ));
    assertEquals( ymd( date( 2024, 4, 15, 12 )), ymd( bean.getDay()));
    assertFalse( f.isEditing());
    assertFalse( cal.isShowing());
  }

  @Test public void timestampAndSqlDateCalendar() throws Exception {
    // find takes the first showing button with the given text under the root pane, so only the
    // calendar just opened may be showing; the clicked days 20 and 7 are stored at midday.
    bean.setStamp( new Timestamp( date( 2024, 3, 5, 0 ).getTime()));
    FieldControl f = field( "stamp" );
    f2( f );
    click(( AbstractButton ) find( host.getRootPane(), AbstractButton.class, "20" ));
    assertNull( String.valueOf( host.last ), host.last );
    assertEquals( ymd( date( 2024, 3, 20, 12 )), ymd( bean.getStamp()));

    bean.setSqlDay( new java.sql.Date( date( 2024, 3, 5, 0 ).getTime()));
    f = field( "sqlDay" );
    f2( f );
    click(( AbstractButton ) find( host.getRootPane(), AbstractButton.class, "7" ));
    assertNull( String.valueOf( host.last ), host.last );
    assertEquals( ymd( date( 2024, 3, 7, 12 )), ymd( bean.getSqlDay()));

    // Typed "010224" stores 1 February 2024 at 00:00, read as day, month and two-digit year.
    enter( typeText( field( "stamp" ), "010224" ));
    assertEquals( ymd( date( 2024, 2, 1, 0 )), ymd( bean.getStamp()));
  }

  /**
   * The date followed by a fixed time: " 00:00" for a start, " 23:59" for an end.
   */
  static String day( Calendar c, boolean end ) {
    return new SimpleDateFormat( "yyyyMMdd" ).format( c.getTime()) + ( end ? " 23:59" : " 00:00" );
  }

  @Test public void dateLetterShortcuts() throws Exception {
    Calendar today = Calendar.getInstance();
    Calendar week = ( Calendar ) today.clone();
    while( week.get( Calendar.DAY_OF_WEEK ) != week.getFirstDayOfWeek()) week.add( Calendar.DAY_OF_MONTH, -1 );
    Calendar weekEnd = ( Calendar ) week.clone();
    weekEnd.add( Calendar.DAY_OF_MONTH, 6 );
    Calendar month = ( Calendar ) today.clone();
    month.set( Calendar.DAY_OF_MONTH, 1 );
    Calendar monthEnd = ( Calendar ) today.clone();
    // getActualMaximum gives the last day of the current month, between 28 and 31.
    monthEnd.set( Calendar.DAY_OF_MONTH, today.getActualMaximum( Calendar.DAY_OF_MONTH ));
    // Cloned from month, so the day is already 1; only the month changes to January.
    Calendar year = ( Calendar ) month.clone();
    year.set( Calendar.MONTH, Calendar.JANUARY );
    Calendar yearEnd = ( Calendar ) year.clone();
    yearEnd.set( Calendar.MONTH, Calendar.DECEMBER );
    yearEnd.set( Calendar.DAY_OF_MONTH, 31 );
    String[] expected = { day( today, false ), day( week, false ), day( weekEnd, true ),
      day( month, false ), day( monthEnd, true ), day( year, false ), day( yearEnd, true ) };
    // Each letter pairs with the expected value at the same index: t today, w and k the week's
    // start and end, m and h the month's, y and r the year's.
    String letters = "twkmhyr";
    FieldControl f = field( "day" );
    for( int i = 0; i < letters.length(); i++ ) {
      type( f, letters.charAt( i ));
      // Each letter stores its date at once and leaves editing.
      assertEquals( letters.charAt( i ) + " gives", expected[i], ymd( bean.getDay()));
      assertFalse( f.isEditing());
    }
    // The same letter works on a Timestamp property.
    type( field( "stamp" ), 'm' );
    assertEquals( expected[3], ymd( bean.getStamp()));
  }

  // ---------------------------------------------------------------- choosers in dialogs

  @Test public void colorChooserStoresTheChoice() throws Exception {
    FieldControl f = field( "color" );
    JDialog dlg = openDialog( f );
    final JColorChooser chooser = ( JColorChooser ) find( dlg, JColorChooser.class, null );
    // The colour is set on the event thread; OK then stores it and ends the edit.
    edt( new Runnable() { public void run() { chooser.setColor( Color.orange ); }});
    click(( AbstractButton ) find( dlg, AbstractButton.class, "OK" ));
    assertEquals( Color.orange, bean.getColor());
    assertFalse( f.isEditing());
  }

  @Test public void fontChooserStoresTheChoice() throws Exception {
    bean.setFont( new Font( "Dialog", Font.PLAIN, 12 ));
    FieldControl f = field( "font" );
    // No editor is passed, so the field picks FontValueEditor for a Font property itself.
    assertTrue( editorOf( f ) instanceof FontValueEditor );
    JDialog dlg = openDialog( f );
    FontChooser chooser = ( FontChooser ) find( dlg, FontChooser.class, null );
    assertNotNull( chooser );
    // the style field of the chooser: typing 1 picks Bold from its list
    FieldControl style = chooser.fcStyle;
    type( style, '1' );
    Component list = (( ChoiceValueEditor ) editorOf( style )).getGrid().getGrid();
    // Enter is sent as a press with '\n' and then as a release on the style list; the dialog must
    // stay open until OK.
    key( list, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n' );
    enter( list );
    assertTrue( "Enter in the list picks the style and leaves the dialog open", dlg.isShowing());
    click(( AbstractButton ) find( dlg, AbstractButton.class, "OK" ));
    assertNotNull( bean.getFont());
    // The family is kept, and the style becomes bold.
    assertEquals( "Dialog", bean.getFont().getFamily());
    assertTrue( bean.getFont().isBold());
    assertFalse( f.isEditing());
  }

  @Test public void iconBrowserListsIconPathsAndStoresTheChoice() throws Exception {
    bean.setIcon( new ImageIcon());
    FieldControl f = field( "icon" );
    JDialog dlg = openDialog( f );
    JTree tree = ( JTree ) find( dlg, JTree.class, null );
    assertEquals( "ICONS", String.valueOf( tree.getModel().getRoot()));
    assertTrue( tree.getModel().getChildCount( tree.getModel().getRoot()) > 0 );
    // "None" followed by OK stores a null icon.
    click(( AbstractButton ) find( dlg, AbstractButton.class, "None" ));
    click(( AbstractButton ) find( dlg, AbstractButton.class, "OK" ));
    assertNull( bean.getIcon());
    assertFalse( f.isEditing());
  }

  // ---------------------------------------------------------------- lists

  static ExpTableModel listModel( List items ) {
    ExpColumnModel cm = new ExpColumnModel();
    cm.setBaseClass( String.class );
    // One column over the String items themselves, through the "this" expression.
    cm.addColumn( new ExpColumn( "this", "this", "Fruit", 10, 1 ), -1 );
    return new ExpTableModel( items, cm );
  }

  @Test public void choiceAndComboBoxPickFromAList() throws Exception {
    ChoiceValueEditor choice = new ChoiceValueEditor( listModel( Arrays.asList( new String[] { "apple", "banana", "cherry" })));
    FieldControl f = field( bean, "fruit", choice );
    // 'c' opens the list popup, and Enter on its grid stores "cherry", the only item starting with
    // c.
    type( f, 'c' );
    assertTrue( choice.popup.isShowing());
    enter( choice.getGrid().getGrid());
    assertEquals( "cherry", bean.getFruit());
    assertFalse( f.isEditing());

    ComboBoxValueEditor combo = new ComboBoxValueEditor();
    List sizes = new ArrayList( Arrays.asList( new String[] { "small", "medium", "large" }));
    combo.setList( sizes );
    FieldControl c = field( bean, "text", combo );
    JTextComponent t = typeText( c, "x" );
    // The Down arrow in the text opens the popup list.
    key( t, KeyEvent.KEY_PRESSED, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED );
    assertTrue( combo.popup.isShowing());
    final DecoratedGrid grid = combo.getGrid();
    // Selects index 1, "medium", which the Enter release then stores.
    edt( new Runnable() { public void run() { grid.setSelectedIndex( 1 ); }});
    key( grid.getGrid(), KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n' );
    assertEquals( "medium", bean.getText());
    assertFalse( c.isEditing());

    // A value not in the list is stored and appended to the same List object that was passed to
    // setList.
    enter( typeText( c, "huge" ));
    assertEquals( "huge", bean.getText());
    assertEquals( Arrays.asList( new String[] { "small", "medium", "large", "huge" }), sizes );
  }

  @Test public void staticsOffersTheConstants() throws Exception {
    Order order = new Order();
    FieldControl f = field( order, "status", new StaticsEditor());
    // 'c' opens the list of constants; Enter stores STATUS_CLOSED, shown as "Closed".
    type( f, 'c' );
    StaticsEditor ed = ( StaticsEditor ) editorOf( f );
    ExpTableModel offered = ( ExpTableModel ) ed.getModel();
    assertEquals( 2, offered.getRowCount());
    assertEquals( "Open Closed", offered.get( 0, "value" ) + " " + offered.get( 1, "value" ));
    enter( ed.getGrid().getGrid());
    assertEquals( Order.STATUS_CLOSED, order.getStatus());
  }

  @Test public void sharedStaticsEditorServesEachColumn() throws Exception {
    List alternates = EditorManager.getInstance().getAlternateEditors( int.class );
    StaticsEditor shared = null;
    // Keeps the last StaticsEditor among the int alternates; that one instance then serves two
    // properties.
    for( int i = 0; i < alternates.size(); i++ )
      if( alternates.get( i ) instanceof StaticsEditor ) shared = ( StaticsEditor ) alternates.get( i );
    Order order = new Order();
    FieldControl status = field( order, "status", shared );
    FieldControl priority = field( order, "priority", shared );
    type( status, 'c' );
    final DecoratedGrid list = shared.getGrid();
    edt( new Runnable() { public void run() {
      // Paints the open status list into a throwaway image before the same editor and grid are
      // reused for priority.
      list.paint( new BufferedImage( list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB ).getGraphics());
    }});
    enter( list.getGrid());
    assertEquals( Order.STATUS_CLOSED, order.getStatus());
    // The shared instance now offers the priority constants, and 'h' stores PRIORITY_HIGH.
    type( priority, 'h' );
    enter( list.getGrid());
    assertEquals( Order.PRIORITY_HIGH, order.getPriority());
  }

  @Test public void alternateEditorAndPainterForAColumn() throws Exception {
    ExpColumnModel edited = new ExpColumnModel();
    edited.setBaseClass( Bean.class );
    final ExpColumn hours = new ExpColumn( "hours", "hours", "Hours", 10, 1 );
    edited.addColumn( hours, -1 );
    ExpColumnModel props = new ExpColumnModel();
    props.setBaseClass( ExpColumn.class );
    props.addColumn( new ExpColumn( "editor", "editor", "Editor", 10, 1 ), -1 );
    props.addColumn( new ExpColumn( "painter", "painter", "Painter", 10, 1 ), -1 );
    final ColumnTableModel model = new ColumnTableModel();
    // The rows are the columns of edited, here only hours, and the columns are its editor and
    // painter, so cell 0,0 edits hours' editor and cell 0,1 its painter.
    model.setColumnModel( edited, props );
    final DecoratedGrid grid = new DecoratedGrid();
    edt( new Runnable() { public void run() {
      grid.setModel( model );
      host.add( grid );
      host.validate();
    }});

    grid.getCursorModel().setCursorPosition( 0, 0, null );
    f2( grid.getGrid());
    // The cast and the popup check expect the manager to hand back the very editor the grid just
    // opened.
    ValueEditorValueEditor ve = ( ValueEditorValueEditor ) EditorManager.getInstance().getValueEditorForCell( grid, model, 0, 0, null, ValueEditor.class );
    assertTrue( ve.popup.isShowing());
    // 'h' followed by Enter picks the entry that makes hours use a TimeEditor.
    type( ve.getGrid().getGrid(), 'h' );
    enter( ve.getGrid().getGrid());
    assertTrue( hours.getEditor() instanceof TimeEditor );

    grid.getCursorModel().setCursorPosition( 0, 1, null );
    f2( grid.getGrid());
    CellPainterValueEditor pe = ( CellPainterValueEditor ) EditorManager.getInstance().getValueEditorForCell( grid, model, 0, 1, null, CellPainter.class );
    type( pe.getGrid().getGrid(), 'h' );
    enter( pe.getGrid().getGrid());
    assertTrue( hours.getPainter() instanceof TimePainter );
  }

  // ---------------------------------------------------------------- expression builder

  @Test public void expressionBuilderListsFiltersAndStores() throws Exception {
    FieldControl f = field( bean, "exp", new ExpressionValueEditor());
    f2( f );
    ExpressionEditorPanel panel = ( ExpressionEditorPanel ) find( host.getRootPane(), ExpressionEditorPanel.class, null );
    assertNotNull( panel );
    final JTree tree = ( JTree ) find( panel, JTree.class, null );
    // Expanding the first row lists methods of Bean, among them getFruit().
    edt( new Runnable() { public void run() { tree.expandRow( 0 ); }});
    StringBuffer rows = new StringBuffer();
    for( int i = 0; i < tree.getRowCount(); i++ ) rows.append( tree.getPathForRow( i ).getLastPathComponent()).append( ' ' );
    assertTrue( rows.toString(), rows.indexOf( "getFruit()" ) >= 0 );

    final JTextComponent text = ( JTextComponent ) find( panel, javax.swing.JTextField.class, null );
    // The action event on "fru" makes the expression "fruit"; the flush lets any posted events
    // finish.
    edt( new Runnable() { public void run() { text.setText( "fru" ); (( javax.swing.JTextField ) text ).postActionEvent(); }});
    flush();
    assertEquals( "fruit", panel.getExpression());
    // Ok stores the expression, ends the edit and hides the panel.
    click(( AbstractButton ) find( panel, AbstractButton.class, "Ok" ));
    assertEquals( "fruit", bean.getExp());
    assertFalse( "the field leaves editing", f.isEditing());
    assertFalse( panel.isShowing());

    f2( f );
    // Escape in the text hides the panel and leaves the stored "fruit" as it was.
    key( text, KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED );
    assertFalse( panel.isShowing());
    assertEquals( "Escape cancels", "fruit", bean.getExp());
  }

  // ---------------------------------------------------------------- pop-ups

  @Test public void popupClosesOnAnOutsideClickAlsoWhenShownAgain() throws Exception {
    final PopupPanel popup = new PopupPanel();
    final JLabel inside = new JLabel( "inside" );
    final JLabel outside = new JLabel( "outside" );
    edt( new Runnable() { public void run() {
      popup.add( inside );
      host.add( outside );
      host.validate();
      popup.show( host, 5, 5 );
    }});
    // A press inside keeps the popup; showing it again while it is shown, and again after it is
    // hidden, still lets an outside press close it.
    press( inside );
    assertTrue( "a click inside keeps it", popup.isShowing());
    edt( new Runnable() { public void run() { popup.show( host, 10, 10 ); }});
    assertTrue( popup.isShowing());
    press( outside );
    assertFalse( popup.isShowing());

    edt( new Runnable() { public void run() { popup.show( host, 5, 5 ); }});
    assertTrue( popup.isShowing());
    press( outside );
    assertFalse( popup.isShowing());
  }
}
