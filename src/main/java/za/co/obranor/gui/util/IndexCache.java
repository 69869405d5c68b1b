/*
 * Keeps values for a window of size consecutive integer indices, first through first+size-1, in
 * one array. When get, put or intToString asks for an index outside that window, the window slides
 * to cover it. Values that fall out of the window are lost, so the class works only as a cache.
 */
package za.co.obranor.gui.util;

import java.io.Serializable;

////////////////////////////////////////////////////////////////////////////////

/**
 * Base class for cacheing values for each index number.
 */
////////////////////////////////////////////////////////////////////////////////
public
class IndexCache
implements Serializable
{
////////////////////////////////////////////////////////////////////////////////

   private   Object[] cache;
   /**
    * first is the index held in slot 0. hop, a quarter of size, is how far inside the window a
    * requested index lands after a slide.
    */
   private   int      first, size, hop;
   static   private final int HOP_FACTOR = 4;

////////////////////////////////////////////////////////////////////////////////

   public IndexCache( int len ) { setSize( len ); }

////////////////////////////////////////////////////////////////////////////////

   public IndexCache() { this( 64 ); }

////////////////////////////////////////////////////////////////////////////////

   public void setSize( int size )
   {
       // Replaces the array, which drops every cached value, but keeps first; with size 64, hop is
       // 16.
       cache = new Object[ this.size = size ];

       hop = size / HOP_FACTOR;
   }

////////////////////////////////////////////////////////////////////////////////

   final
   public int getSize() { return( size ); }

////////////////////////////////////////////////////////////////////////////////

   protected int getCacheIndex( int index )
   {
      // Backward example with size 64, hop 16, first 100 and index 90: diff becomes -26 and keep
      // is 38. Slots 0..37 move to 26..63, slots 0..25 are cleared, first becomes 74, and slot 16
      // is returned.
      int diff = index - first;

      if( diff < 0 )
      {
         // moving back: shift the kept entries up and clear the freed slots
         diff -= hop;
         int keep = diff + size;

         if( keep > 0 ) System.arraycopy( cache, 0, cache, size - keep, keep );
         else keep = 0;

         int clear = size - keep;
         for( int i = 0; i < clear; i++ ) cache[ i ] = null;

         first = index - hop;

      } else if( diff >= size ) {

         // moving forward: shift the kept entries down and clear the rest
         diff += hop;
         // Forward example with size 64, hop 16, first 0 and index 64: diff becomes 80 and keep is
         // -16, so it is set to 0. All 64 slots are cleared, first becomes 16, and slot 48 is
         // returned.
         int keep = size - diff;

         if( keep > 0 ) System.arraycopy( cache, size - keep, cache, 0, keep );
         else keep = 0;

         for( int i = keep; i < size; i++ ) cache[ i ] = null;

         first = index - size + hop;
      }

      return( index - first );
   }

////////////////////////////////////////////////////////////////////////////////

   public Object get( int index )
   {
      return( cache[ getCacheIndex( index ) ]);
   }

////////////////////////////////////////////////////////////////////////////////

   public void put( int index, Object value )
   {
      cache[ getCacheIndex( index ) ] = value;
   }

////////////////////////////////////////////////////////////////////////////////


   public String intToString( int index )
   {
       // Reuses index as the slot number, and adding first back gives the requested index. A slot
       // already filled by put must hold a String, or the cast fails.
       if( cache[ index = getCacheIndex( index ) ] == null )
       {
          return((String)( cache[ index ] = Integer.toString( index + first ) ));

       } else {

          return(( String ) cache[ index ] );
       }
   }

////////////////////////////////////////////////////////////////////////////////

}
