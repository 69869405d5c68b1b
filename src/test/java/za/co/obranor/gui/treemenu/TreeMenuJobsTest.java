package za.co.obranor.gui.treemenu;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Test;

/**
 * The tree menu over a MenuNode tree: its levels drawn with the skins, arrow keys, hot keys and
 * clicks, and the chosen path told to its ActionListener.
 */
public class TreeMenuJobsTest {

  JFrame frame;

  @After
  public void tearDown() throws Exception {
    if( frame != null ) SwingUtilities.invokeAndWait( () -> frame.dispose() );
  }

  static void key( TreeMenu m, int vk ) {
    m.dispatchEvent( new KeyEvent( m, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, vk, KeyEvent.CHAR_UNDEFINED ));
  }

  static String path( TreeMenu m ) {
    return m.getSelectionModel().getSelectionPath().toString();
  }

  static MenuNode node( MenuNode parent, String key, String text ) {
    MenuNode n = new MenuNode( key, text );
    parent.add( n );
    return n;
  }

  @Test
  public void menuShowsLevelsMovesByKeysHotKeysAndClicksAndTellsTheChosenPath() throws Exception {
    SwingUtilities.invokeAndWait( () -> { try {
      MenuNode root = new MenuNode( "", "Menu" );
      MenuNode file = node( root, "1", "File" );
      node( file, "N", "New" );
      node( file, "O", "Open" );
      MenuNode edit = node( root, "2", "Edit" );
      node( edit, "C", "Copy" );
      node( edit, "P", "Paste" ).setEnabled( false );
      node( root, "3", "Help" );

      final TreeMenu menu = new TreeMenu();
      menu.setModel( new DefaultTreeModel( root ));
      menu.setBackground( Color.yellow );
      final List chosen = new ArrayList();
      menu.addActionListener( (ActionEvent e) -> chosen.add( path( menu )));
      frame = new JFrame();
      frame.getContentPane().add( menu );
      frame.setSize( 500, 300 );
      frame.setVisible( true );
      frame.validate();
      assertEquals( "[Menu, File]", path( menu ));

      // levels: the root's children at x 0, File's children after a tube strip
      int lw = menu.getLevelWidth(), tw = menu.getTubeWidth(), th = menu.getTubeHeight();
      Item item = menu.getNormalItem();
      int h = item.getPreferredSize( menu, "1", "File", lw ).height;
      BufferedImage img = new BufferedImage( menu.getWidth(), menu.getHeight(), BufferedImage.TYPE_INT_ARGB );
      Graphics2D g = img.createGraphics();
      menu.paint( g );
      g.dispose();
      assertEquals( 0xff204090, img.getRGB( lw - tw - 2, 1 ));                 // File: active pod
      assertEquals( 0xffc8d0e0, img.getRGB( lw - tw - 2, 2 * (h + th) + 1 )); // Help: inactive pod
      assertEquals( 0xffc8d0e0, img.getRGB( lw + 3 * tw + lw - tw - 2, 1 ));  // New: next level
      // the tube strip is filled with the background between the tubes
      int rightY0 = item.getTubeY( h ) + th;
      assertEquals( Color.yellow.getRGB(), img.getRGB( lw + 2 * tw + tw / 2, rightY0 + th + 2 ));

      key( menu, KeyEvent.VK_DOWN );
      assertEquals( "[Menu, Edit]", path( menu ));
      key( menu, KeyEvent.VK_RIGHT );
      assertEquals( "[Menu, Edit, Copy]", path( menu ));
      key( menu, KeyEvent.VK_DOWN );          // Paste is disabled
      assertEquals( "[Menu, Edit, Copy]", path( menu ));
      key( menu, KeyEvent.VK_LEFT );
      assertEquals( "[Menu, Edit]", path( menu ));
      key( menu, KeyEvent.VK_3 );             // hot key of a leaf chooses it
      assertEquals( "[Menu, Help]", path( menu ));
      key( menu, KeyEvent.VK_1 );             // hot key of a branch opens it
      assertEquals( "[Menu, File, New]", path( menu ));

      // a click on Open, second in the level right of the strip
      menu.dispatchEvent( new MouseEvent( menu, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
        InputEvent.BUTTON1_DOWN_MASK, lw + 3 * tw + 20, h + th + h / 2, 1, false, MouseEvent.BUTTON1 ));
      assertEquals( "[Menu, File, Open]", path( menu ));
      assertEquals( "[[Menu, Help], [Menu, File, Open]]", chosen.toString() );
    } catch( Exception x ) { throw new RuntimeException( x ); }});
  }
}
