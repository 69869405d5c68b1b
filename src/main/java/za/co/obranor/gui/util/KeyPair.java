/*
 * Pairs a key with a value and orders pairs by the text of their values, never by their keys.
 */
package za.co.obranor.gui.util;

////////////////////////////////////////////////////////////////////////////////

/**
 * A class to store a Key,Value pair
 */
////////////////////////////////////////////////////////////////////////////////
public
class KeyPair
implements Comparable
{
//-------------------------------------------------------------------------

   protected Object key;
   protected Object value;

//-------------------------------------------------------------------------

   public KeyPair( Object key, Object value )
   {
       this.key   = key;
       this.value = value;
   }

//----------------------------------------------------------------------------

   /**
    * Return a KeyPair[]
    * @param   objects : even and odd = key and value pairs.
    * @return  : KeyPair[] with keys and values correctly assigned.
    */
   public
   static
   KeyPair[] create( Object[] objects )
   {
       // Consecutive elements form the pairs, with even positions giving the keys. An odd trailing
       // element is dropped; for example, {a, 1, b, 2, c} gives two pairs.
       KeyPair[] pairs = new KeyPair[ objects.length / 2 ];

       for( int i = 0; i < pairs.length; i++ )
       {
           int index = i + i;
           pairs[ i ] = new KeyPair( objects[ index ], objects[ index + 1 ] );
       }

       return( pairs );
   }

//----------------------------------------------------------------------------

   public Object getKey()   { return( key   ); }
   public Object getValue() { return( value ); }

//----------------------------------------------------------------------------

   public
   String toString()
   {
       // Shows the value, not the key; a null value is shown as the text null.
       return( ( value == null ) ? "null" : value.toString() );
   }

//----------------------------------------------------------------------------

   public
   int compareTo( Object object )
   {
      // Null values sort before all others, and two nulls are equal; otherwise the values'
      // toString results are compared. Comparing with something that is not a KeyPair throws
      // ClassCastException.
      object = (( KeyPair ) object ).value;

      return((         value == null )
              ? ( (   object  == null ) ?  0 : -1 )
              :  (  object  == null ) ?  1 : value.toString().compareTo( object.toString() ));
   }

//----------------------------------------------------------------------------

}
