/*
 * Each test drives Swing on the event dispatch thread through edt, which rethrows checked
 * exceptions as RuntimeException so invokeAndWait can report them, and tearDown disposes whatever
 * frame a test opened. Mouse input is built by mouse and dispatched straight to a component,
 * except in the feedback test, which posts to the system queue so the installed queue handles it.
 * The tooltip test serves pages from a local HTTP server and polls the editor's text with
 * waitForText. Tests that wait on other threads carry timeouts.
 */
package za.co.obranor.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import za.co.obranor.gui.exp.ExpColumn;
import za.co.obranor.gui.exp.ExpColumnModel;
import za.co.obranor.gui.exp.ExpTableModel;
import za.co.obranor.gui.slacktime.SlackTimeRegistery;
import za.co.obranor.gui.slacktime.SlackTimeTask;
import za.co.obranor.gui.tooltip.BrowserPane;
import za.co.obranor.gui.tooltip.BrowserToolTip;

/**
 * Browser tooltips, idle tasks, busy feedback and the proportional layout, each as an
 * application uses them.
 */
public class ComponentJobsTest {

  public static class Page {
    public String getName() { return "home"; }
  }

  /**
   * Set by each test that opens a window, so tearDown can dispose it even after a failed
   * assertion.
   */
  JFrame frame;
  /** tasks are held weakly by the registry, so the test holds them */
  SlackTimeTask[] tasks;

  @After
  public void tearDown() throws Exception {
    if( frame != null ) SwingUtilities.invokeAndWait( () -> frame.dispose() );
  }

  /**
   * A Runnable that may throw, so test bodies can build URLs and the like.
   */
  interface EdtBlock { void run() throws Exception; }

  static void edt( EdtBlock r ) throws Exception {
    // Anything thrown comes back from invokeAndWait as an InvocationTargetException and fails the
    // test.
    SwingUtilities.invokeAndWait( () -> { try { r.run(); } catch( Exception x ) { throw new RuntimeException( x ); }});
  }

  static void mouse( Component c, int id, int x, int y, int button ) {
    // Button 3 gets its own mask; any other button is sent with the button 1 mask.
    int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
    // dispatchEvent handles the event before returning, so the caller sees its effect at once.
    c.dispatchEvent( new MouseEvent( c, id, System.currentTimeMillis(), mask, x, y, 1, false, button ));
  }

  static void waitForText( BrowserPane pane, String text ) throws Exception {
    // Up to 100 checks, 50 ms apart, about five seconds; the assertion message shows the text
    // actually found.
    for( int i = 0; i < 100 && !pane.getEditorPane().getText().contains( text ); i++ ) Thread.sleep( 50 );
    assertTrue( pane.getEditorPane().getText(), pane.getEditorPane().getText().contains( text ));
  }

  @Test(timeout = 30000)
  public void httpTooltipShowsPageInBrowserPaneWithBackForwardCloseAndOutsideClick() throws Exception {
    // Port 0 lets the system pick a free port, read back through getAddress.
    HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
    server.createContext( "/", ex -> {
      // Each page shows its own path, so waitForText can tell which page is loaded.
      byte[] b = ( "<html><body>page " + ex.getRequestURI().getPath() + "</body></html>" ).getBytes();
      ex.getResponseHeaders().set( "Content-Type", "text/html" );
      ex.sendResponseHeaders( 200, b.length );
      ex.getResponseBody().write( b );
      ex.close();
    });
    server.start();
    final String base = "http://127.0.0.1:" + server.getAddress().getPort();
    final FieldControl field = new FieldControl();
    final BrowserPane pane = BrowserPane.getInstance();
    try {
      edt( () -> {
        ExpColumnModel cm = new ExpColumnModel();
        cm.setBaseClass( Page.class );
        ExpColumn col = new ExpColumn( "name", "Name", 10, 1 );
        // The column's tooltip is a URL; the field then gives that URL as its tooltip text and a
        // BrowserToolTip as its tooltip.
        col.setToolTip( base + "/a.html" );
        cm.addColumn( col, -1 );
        field.setModel( new ExpTableModel( new ArrayList( Arrays.asList( new Page[] { new Page() })), cm ));
        field.setColumnName( "name" );
        // the field sits nested, near the lower right of the window
        JPanel inner = new JPanel( null );
        // The field sits at 300, 300 in the content pane; the check below shows the pane is still
        // placed wholly inside the root pane.
        inner.setBounds( 200, 200, 300, 200 );
        field.setBounds( 100, 100, 150, 20 );
        inner.add( field );
        frame = new JFrame();
        frame.getContentPane().setLayout( null );
        frame.getContentPane().add( inner );
        frame.getRootPane().setPreferredSize( new java.awt.Dimension( 500, 400 ));
        frame.pack();
        frame.setVisible( true );

        assertEquals( base + "/a.html", field.getToolTipText( new MouseEvent( field, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false )));
        assertTrue( field.createToolTip() instanceof BrowserToolTip );
        assertTrue( pane.isShowing() );
        // The pane's bounds in root pane coordinates, compared with the root pane's own size.
        Rectangle r = SwingUtilities.convertRectangle( pane.getParent(), pane.getBounds(), frame.getRootPane() );
        assertTrue( r.toString(), new Rectangle( frame.getRootPane().getSize() ).contains( r ));
      });
      waitForText( pane, "page /a.html" );
      // Activating a link loads that page and adds it to the history.
      edt( () -> pane.getEditorPane().fireHyperlinkUpdate( new HyperlinkEvent(
        pane.getEditorPane(), HyperlinkEvent.EventType.ACTIVATED, new URL( base + "/b.html" ))));
      waitForText( pane, "page /b.html" );
      // Back returns to a.html, the first page, after which back is disabled.
      edt( () -> pane.getBtnBack().doClick() );
      waitForText( pane, "page /a.html" );
      edt( () -> {
        assertFalse( pane.getBtnBack().isEnabled() );
        pane.getBtnForward().doClick();
      });
      waitForText( pane, "page /b.html" );
      edt( () -> {
        // Close hides the pane; the next tooltip shows it again.
        pane.getBtnClose().doClick();
        assertFalse( pane.isShowing() );
        field.createToolTip();
        assertTrue( pane.isShowing() );
        pane.getEditorPane().fireHyperlinkUpdate( new HyperlinkEvent(
          pane.getEditorPane(), HyperlinkEvent.EventType.ACTIVATED, new URL( base + "/b.html" )));
        // A press on the content pane, outside the pane, hides it.
        mouse( frame.getContentPane(), MouseEvent.MOUSE_PRESSED, 5, 5, MouseEvent.BUTTON1 );
        assertFalse( pane.isShowing() );
        field.createToolTip(); // the next tip starts a fresh history
        assertFalse( pane.getBtnBack().isEnabled() );
        pane.getBtnClose().doClick();
      });
    } finally {
      // Stops at once, without waiting for open exchanges.
      server.stop( 0 );
    }
  }

  @Test(timeout = 20000)
  public void slackTimeRunsTasksWhenIdleAndATaskMayRemoveItself() throws Exception {
    final SlackTimeRegistery reg = SlackTimeRegistery.getInstance();
    final int[] runs = new int[3];
    tasks = new SlackTimeTask[3];
    tasks[1] = () -> runs[1]++;
    tasks[2] = () -> runs[2]++;
    // Task 0 removes itself and adds task 2 from inside its own run.
    tasks[0] = new SlackTimeTask() { public void runSlackTask() {
      runs[0]++;
      reg.removeSlackTimeTask( this );
      reg.addSlackTimeTask( tasks[2] );
    }};
    edt( () -> {
      reg.addSlackTimeTask( tasks[0] );
      reg.addSlackTimeTask( tasks[1] );
      reg.start();
      assertEquals( 0, runs[0] + runs[1] ); // not before the interface is idle
    });
    // Ends once tasks 1 and 2 have each run three times, or after 40 rounds of 400 ms.
    for( int i = 0; i < 40 && ( runs[1] < 3 || runs[2] < 3 ); i++ ) {
      Thread.sleep( 400 );
      edt( () -> reg.start() );
    }
    assertTrue( runs[1] >= 3 );
    // Exactly one run shows the removal inside the run took effect.
    assertEquals( 1, runs[0] );
    assertTrue( runs[2] >= 3 ); // the task added in the lap stays in the ring
  }

  @Test(timeout = 20000)
  public void feedbackQueueShowsWaitCursorDuringALongEventAndRestoresIt() throws Exception {
    // A local subclass opens up pop so the finally block can take the queue off again.
    class Queue extends FeedbackEventQueue2 {
      Queue() { super( 100 ); }
      void uninstall() { pop(); }
    }
    // Stays -1 unless the handler runs; then it holds the frame's cursor type seen during the long
    // event.
    final int[] during = { -1 };
    final List ops = Collections.synchronizedList( new ArrayList() );
    final JPanel panel = new JPanel();
    edt( () -> {
      panel.addMouseListener( new MouseAdapter() { public void mousePressed( MouseEvent e ) {
        // Blocks the event dispatch thread for 700 ms, making this the long event.
        try { Thread.sleep( 700 ); } catch( InterruptedException x ) {}
        during[0] = frame.getCursor().getType();
      }});
      frame = new JFrame();
      frame.getContentPane().add( panel );
      frame.setSize( 200, 200 );
      frame.setVisible( true );
    });
    Queue q = new Queue();
    // Records each start and stop call so the counts can be checked.
    q.setTargetOperation( new TargetOperation() {
      public void start() { ops.add( "start" ); }
      public void stop() { ops.add( "stop" ); }
    });
    FeedbackEventQueue2.install( q );
    try {
      // An empty round trip waits until the new queue is dispatching.
      edt( () -> {} );
      // short events straight before the long one: none turns busy on, and the long one is not missed
      for( int i = 0; i < 50; i++ ) SwingUtilities.invokeLater( () -> {} );
      // Posted, not dispatched directly, so the press goes through the installed queue.
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( new MouseEvent( panel, MouseEvent.MOUSE_PRESSED,
        System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1 ));
      // Returns once the press and the events queued before it have been handled.
      edt( () -> {} );
      assertEquals( Cursor.WAIT_CURSOR, during[0] );
      edt( () -> {
        assertEquals( Cursor.DEFAULT_CURSOR, frame.getCursor().getType() );
        assertEquals( 1, Collections.frequency( ops, "start" ));
        assertEquals( 1, Collections.frequency( ops, "stop" )); // once for the one start, none for the short events
      });
    } finally {
      // pop puts back the queue that was in place before install, so later tests run on it.
      q.uninstall();
    }
  }

  /**
   * Clicks the popup item with that text; fails when there is none.
   */
  static void popup( ProportionalPanel pp, String text ) {
    Component[] items = pp.getPopup().getComponents();
    for( int i = 0; i < items.length; i++ )
      if( items[i] instanceof JMenuItem && text.equals( ((JMenuItem) items[i]).getText() )) {
        ((JMenuItem) items[i]).doClick();
        return;
      }
    throw new AssertionError( "no " + text );
  }

  @Test
  public void proportionalPanelInEditModeDragsResizesAlignsAndFillsFiringChangeEvents() throws Exception {
    edt( () -> {
      final ProportionalPanel pp = new ProportionalPanel();
      pp.getContentPane().setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 )); // drags keep to the mouse
      JButton b = new JButton( "b" );
      pp.getContentPane().add( b, new ProportionalLayout.Constraints( 0.25, 0.25, 0.25, 0.25 ));
      final int[] changes = new int[1];
      pp.addChangeListener( e -> changes[0]++ );
      frame = new JFrame();
      frame.getContentPane().add( pp );
      frame.setSize( 420, 440 );
      frame.setVisible( true );
      // Lays the button out so its bounds are set before the drags.
      frame.validate();
      pp.setEditing( true );
      // With editing on, the mouse events go to the glass pane.
      JPanel glass = pp.getGlassPane();

      Rectangle r = b.getBounds();
      // Press at the button's centre and drag by 20, 10: the button moves by that, its size
      // unchanged.
      mouse( glass, MouseEvent.MOUSE_PRESSED, r.x + r.width / 2, r.y + r.height / 2, MouseEvent.BUTTON1 );
      mouse( glass, MouseEvent.MOUSE_DRAGGED, r.x + r.width / 2 + 20, r.y + r.height / 2 + 10, MouseEvent.BUTTON1 );
      mouse( glass, MouseEvent.MOUSE_RELEASED, r.x + r.width / 2 + 20, r.y + r.height / 2 + 10, MouseEvent.BUTTON1 );
      pp.getContentPane().validate();
      assertEquals( new Rectangle( r.x + 20, r.y + 10, r.width, r.height ), b.getBounds() );

      r = b.getBounds();
      // Press 2 pixels inside the lower right corner and drag by 30, 20: the button grows by that,
      // its origin unchanged.
      mouse( glass, MouseEvent.MOUSE_PRESSED, r.x + r.width - 2, r.y + r.height - 2, MouseEvent.BUTTON1 );
      mouse( glass, MouseEvent.MOUSE_DRAGGED, r.x + r.width + 28, r.y + r.height + 18, MouseEvent.BUTTON1 );
      mouse( glass, MouseEvent.MOUSE_RELEASED, r.x + r.width + 28, r.y + r.height + 18, MouseEvent.BUTTON1 );
      pp.getContentPane().validate();
      assertEquals( new Rectangle( r.x, r.y, r.width + 30, r.height + 20 ), b.getBounds() );
      // Without the border, Fill below can cover the whole content pane.
      pp.getContentPane().setBorder( null );
      pp.getContentPane().validate();
      r = b.getBounds();

      // A right press on the button opens the popup menu.
      mouse( glass, MouseEvent.MOUSE_PRESSED, r.x + 20, r.y + 20, MouseEvent.BUTTON3 );
      assertTrue( pp.getPopup().isVisible() );
      popup( pp, "Align Left" );
      pp.getContentPane().validate();
      assertEquals( 0, b.getX() );
      // After Align Left the button starts at x 0, so a press at x 20 still lands on it.
      mouse( glass, MouseEvent.MOUSE_PRESSED, 20, r.y + 20, MouseEvent.BUTTON3 );
      popup( pp, "Fill" );
      pp.getContentPane().validate();
      assertEquals( new Rectangle( pp.getContentPane().getSize() ), b.getBounds() );
      // Four changes: the move, the resize, Align Left and Fill.
      assertEquals( 4, changes[0] );
    });
  }
}
