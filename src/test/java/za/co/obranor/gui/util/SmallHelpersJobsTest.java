/*
 * Tests four small helpers, each on fresh objects with no shared state: a stream that puts printed
 * text into a Swing document, a tokenizer whose token codes are written out as text, an index map
 * that is moved and grown, and a pair of icons painted into an image whose pixels are checked.
 */
package za.co.obranor.gui.util;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.PrintStream;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.text.PlainDocument;

import org.junit.Test;

import za.co.obranor.gui.model.IndexMap;

/**
 * DocumentOutputStream, TokenReader, IndexMap and the icons DoubleIcon, TextIcon, CheckBoxIcon.
 */
public class SmallHelpersJobsTest {

  @Test
  public void documentOutputStreamWritesIntoDocument() throws Exception {
    PlainDocument doc = new PlainDocument();
    PrintStream out = new PrintStream( new DocumentOutputStream( doc ), true );
    out.print( "line 1\n" );
    out.print( 42 );
    assertEquals( "line 1\n42", doc.getText( 0, doc.getLength() ));
  }

  @Test
  public void tokenReaderSplitsTextIntoTokens() throws Exception {
    TokenReader r = new TokenReader( new StringReader( "size = 12 3.5 \"a b\" \u20ac // note\nend" ));
    StringBuffer s = new StringBuffer();
    for( int t = r.nextToken(); t != TokenReader.EOF; t = r.nextToken() )
      s.append( t ).append( ':' ).append( r.getString().trim() ).append( ' ' );
    // Words give -3, integers -2, decimals -5 and quoted text -4 without its quotes; any other
    // character gives its own code, such as 61 for '=' and 8364 for the euro sign; the comment is
    // dropped and each line end gives 10.
    assertEquals( "-3:size 61:= -2:12 -5:3.5 -4:a b 8364:\u20ac 10: -3:end 10: ", s.toString() );
  }

  @Test
  public void indexMapMovesAndFindsIndexes() {
    IndexMap m = new IndexMap( 5 );
    m.move( 0, 3 );
    // Moving the entry at position 0 to position 3 shifts the next three entries back one place.
    assertEquals( "0:1 1:2 2:3 3:0 4:4", m.toString() );
    assertEquals( 3, m.getPos( 0 ));
    m.move( 4, 1 );
    // The entry at position 4, value 4, goes to position 1, pushing 2, 3 and 0 along.
    assertEquals( "0:1 1:4 2:2 3:3 4:0", m.toString() );
    m.setSize( 6 );
    assertEquals( 5, m.get( 5 ));
  }

  @Test
  public void doubleTextAndCheckBoxIconsPaint() {
    TextIcon text = new TextIcon();
    text.setIconWidth( 10 );
    text.setPaintBackground( true );
    text.setBackground( Color.red );
    text.setForeground( Color.blue );
    CheckBoxIcon check = new CheckBoxIcon();
    check.setValue( true );
    check.setCheck( Color.green );
    DoubleIcon both = new DoubleIcon( check, text );
    // The text icon is 10 wide, so it starts at x 13, which the pixel checks below rely on.
    assertEquals( 23, both.getIconWidth() );
    assertEquals( 13, both.getIconHeight() );

    BufferedImage img = new BufferedImage( 23, 16, BufferedImage.TYPE_INT_RGB );
    Graphics2D g = img.createGraphics();
    both.paintIcon( new JLabel(), g, 0, 0 );
    g.dispose();
    assertEquals( Color.green.getRGB(), img.getRGB( 3, 6 ));   // the check
    assertEquals( Color.red.getRGB(), img.getRGB( 13, 0 ));    // text icon's background, east
    boolean blue = false;
    // Searches the text icon's whole area for blue, since where the glyph lands depends on the
    // font.
    for( int x = 13; x < 23; x++ ) for( int y = 0; y < 16; y++ ) blue |= img.getRGB( x, y ) == Color.blue.getRGB();
    assertEquals( true, blue );                                 // its "X"
  }
}
