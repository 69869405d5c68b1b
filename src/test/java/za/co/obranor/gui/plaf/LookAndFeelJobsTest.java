/*
 * Installs the application's look and feel and paints a frame with a button, a tree, tabs and an
 * MDI desktop holding two overlapping internal frames. It checks that the installed UI delegates,
 * border and tree icon are the application's own classes, then paints the root pane into an image.
 * Pixels read from that image check the title-bar colours of the active and the inactive frame,
 * the desktop colour, and the rounded button corner. tearDown puts back the Metal theme and the
 * earlier look and feel so other tests see the usual state.
 */
package za.co.obranor.gui.plaf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.junit.After;
import org.junit.Test;

import za.co.obranor.gui.framework.workarea.mdi.MDIDesktop;
import za.co.obranor.gui.plaf.border.RoundButtonBorder;

/**
 * The look and feel: a frame with buttons, a tree, tabs and an MDI desktop under it.
 */
public class LookAndFeelJobsTest {

  JFrame frame;
  /**
   * Captured when the test instance is built, before the test installs its own look and feel, so
   * tearDown can restore it.
   */
  LookAndFeel old = UIManager.getLookAndFeel();

  @After
  public void tearDown() throws Exception {
    SwingUtilities.invokeAndWait( () -> {
      if( frame != null ) frame.dispose();
      try {
        // Installing this look and feel makes an ObranorTheme the current Metal theme, as asserted
        // below, so Ocean is set back before the old look and feel returns.
        MetalLookAndFeel.setCurrentTheme( new OceanTheme() );
        UIManager.setLookAndFeel( old );
      } catch( Exception x ) { throw new RuntimeException( x ); }
    });
  }

  /**
   * Converts the component's point into root-pane coordinates and reads that pixel. The mask drops
   * the alpha byte so it compares with a masked Color.getRGB.
   */
  static int rgb( BufferedImage img, JComponent c, JComponent root, int x, int y ) {
    Point p = SwingUtilities.convertPoint( c, x, y, root );
    return img.getRGB( p.x, p.y ) & 0xffffff;
  }

  @Test
  public void frameShowsWithThemeColoursRoundBordersTreeAndInternalFrameUIs() throws Exception {
    SwingUtilities.invokeAndWait( () -> { try {
      UIManager.setLookAndFeel( new ObranorLookAndFeel() );
      frame = new JFrame( "Obranor" );
      JButton ok = new JButton( "Ok" );
      JTree tree = new JTree();
      // Expands a row so the tree has an expanded node to draw.
      tree.expandRow( 1 );
      MDIDesktop desk = new MDIDesktop();
      JInternalFrame back = new JInternalFrame( "Back", true, true, true, true );
      JInternalFrame front = new JInternalFrame( "Front", true, true, true, true );
      // The frames overlap, and front is added last and selected below, so back is the inactive
      // one.
      back.setBounds( 10, 10, 200, 120 );
      front.setBounds( 120, 80, 200, 120 );
      desk.add( back );
      desk.add( front );
      back.setVisible( true );
      front.setVisible( true );
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab( "Desktop", desk );
      tabs.addTab( "Other", new JButton( "x" ));
      frame.getContentPane().add( ok, BorderLayout.NORTH );
      frame.getContentPane().add( new JScrollPane( tree ), BorderLayout.WEST );
      frame.getContentPane().add( tabs, BorderLayout.CENTER );
      frame.setSize( 640, 400 );
      frame.setVisible( true );
      front.setSelected( true );
      frame.validate();

      assertTrue( MetalLookAndFeel.getCurrentTheme() instanceof ObranorTheme );
      assertTrue( ok.getUI() instanceof ObranorButtonUI );
      assertTrue( ok.getBorder() instanceof RoundButtonBorder );
      assertTrue( tree.getUI() instanceof ObranorTreeUI );
      assertTrue( ((BasicTreeUI) tree.getUI()).getExpandedIcon() instanceof ObranorTreeUI.ExpandedIcon );
      assertTrue( front.getUI() instanceof ObranorInternalFrameUI );

      JComponent root = frame.getRootPane();
      // Painting into an offscreen image lets the test read the colours that were actually drawn.
      BufferedImage img = new BufferedImage( root.getWidth(), root.getHeight(), BufferedImage.TYPE_INT_RGB );
      Graphics2D g = img.createGraphics();
      root.paint( g );
      g.dispose();

      // title bars in the window title colours, the desktop in the theme's
      JComponent frontTitle = ((javax.swing.plaf.basic.BasicInternalFrameUI) front.getUI()).getNorthPane();
      JComponent backTitle = ((javax.swing.plaf.basic.BasicInternalFrameUI) back.getUI()).getNorthPane();
      assertEquals( ObranorLookAndFeel.getWindowTitleBackground().getRGB() & 0xffffff,
        rgb( img, frontTitle, root, frontTitle.getWidth() / 2, 2 ));
      assertEquals( ObranorLookAndFeel.getWindowTitleInactiveBackground().getRGB() & 0xffffff,
        rgb( img, backTitle, root, 60, 2 ));
      assertEquals( new Color( 80, 120, 180 ).getRGB() & 0xffffff, rgb( img, desk, root, desk.getWidth() - 5, desk.getHeight() - 5 ));
      // the button's rounded corner shows the parent's background, not the button's
      assertEquals( frame.getContentPane().getBackground().getRGB() & 0xffffff, rgb( img, ok, root, 0, 0 ));
    } catch( Exception x ) { throw new RuntimeException( x ); }});
  }
}
