/*
 * Keeps an int array that maps each position to a value, starting as the identity, so entries can
 * be moved, resized and looked up either way. A move shifts the entries between two positions by
 * one and puts the moved value in its new slot. Resizing keeps the shared prefix and gives new
 * slots their own index. The reverse lookup is a linear search. The nested Test runs these calls
 * against expected arrays.
 */
package za.co.obranor.gui.model;

import java.io.Serializable;

/**
  * Class to reorder indexing, typically for a TableColumnModel.
  */
public final class IndexMap implements Serializable {

  private     int map[];
  public IndexMap() {
    this(10);
  }

  public IndexMap( int size ) {
    map = new int[ size ];
    reset();
  }

  public int getSize() { return( map.length ); }
  public int size() { return( getSize()); }
  public void setSize( int size ) {
    int oldSize = map.length;
    if( size == oldSize ) return;
    int newMap[] = new int[ size ];
    // Only the first min(old, new) entries are copied, so shrinking from 10 to 3 keeps positions 0
    // to 2.
    System.arraycopy( map, 0, newMap, 0, (oldSize>size) ? size:oldSize );
    // New slots map to themselves; growing from 8 to 10 sets positions 8 and 9 to 8 and 9.
    for( int i = oldSize; i < size; i++ ) {
      newMap[ i ] = i;
    }
    map = newMap;
  }


  public void move( int oldPos, int newPos ) {
    if( newPos == oldPos ) return;
    int value = map[ oldPos ];
    // Moving back shifts newPos..oldPos-1 right by one; moving forward shifts oldPos+1..newPos
    // left. For example, move(0, 7) on the identity gives 1 2 3 4 5 6 7 0.
    if( newPos < oldPos ) {
      System.arraycopy( map, newPos, map, newPos + 1, oldPos - newPos );
    } else {
      System.arraycopy( map, oldPos + 1, map, oldPos, newPos - oldPos );
    }
    map[ newPos ] = value;
  }


  public int get( int pos ) {
    return( map[ pos ] );
  }


  public int getPos( int value ) {
    int n = map.length;
    for( int i = 0;i < n;i++ ) {
      if( map[ i ] == value )return( i );
    }
    // Returns -1 when no position holds the value.
    return( -1 );
  }


  public void reset() {
    int n = map.length;
    for( int i = 0; i < n; i++ ) {
      map[ i ] = i;
    }
  }


  public String toString() {
    StringBuffer s = new StringBuffer(map.length*8);
    for( int i=0; i<map.length; i++ ){
      if( i > 0 ) s.append( ' ' );
      s.append(i);
      s.append(":");
      s.append(map[i]);
    }
    return( s.toString());
  }


  public static class Test {
    public static void main( String[] args ) {
      // A mismatch throws from check and stops the remaining checks.
      try {
        IndexMap map = new IndexMap( 8 );
        check( map, new int[] { 0, 1, 2, 3, 4, 5, 6, 7 } );

        map.move( 0, 7 );
        check( map, new int[] { 1, 2, 3, 4, 5, 6, 7, 0 } );

        map.move( 3, 5 );
        check( map, new int[] { 1, 2, 3, 5, 6, 4, 7, 0 } );

        map.move( 6, 2 );
        check( map, new int[] { 1, 2, 7, 3, 5, 6, 4, 0 } );

        map.move( 7, 0 );
        check( map, new int[] { 0, 1, 2, 7, 3, 5, 6, 4 } );

        map.setSize( 10 );
        check( map, new int[] { 0, 1, 2, 7, 3, 5, 6, 4, 8, 9 } );

        map.setSize( 3 );
        check( map, new int[] { 0, 1, 2 } );
      } catch( IllegalStateException x ) {
      } catch( Exception x ) {
        x.printStackTrace();
      }
    }

    private static void check( IndexMap map, int[] expected ) {
      for( int i = 0; i < expected.length; i++ ) {
        if( map.get( i ) != expected[ i ] ) {
          throw( new IllegalStateException( "Invalid value at: " + i ) );
        }
      }
    }
  }
}
