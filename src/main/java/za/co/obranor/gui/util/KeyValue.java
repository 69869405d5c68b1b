package za.co.obranor.gui.util;

////////////////////////////////////////////////////////////////////////////////

/**
 * <code>KeyValue</code> holds a key and a string value. The string value
 * is used for display. The key is used internal for efficiency when de-coding.
 * It is comparable and compares the key values.
 */
////////////////////////////////////////////////////////////////////////////////
public class KeyValue implements Comparable
{
   /** Key */
   protected Object key;

   /** Value shown as the value of a list box or combo box */
   protected String value;

//-------------------------------------------------------------------------

   /**
    * Creates a new KeyValue object
    *
    * @param a_key The key for this value (is usually a number e.g. Integer)
    * @param a_value The text that is shown as the value on a list box or
    * combox.
    */
   public KeyValue(Object a_key, String a_value)
   {
       key   = a_key;
       value = a_value;
   }

//-------------------------------------------------------------------------

   /**
    * Returns the key for this value.
    *
    * @return The key value(may be <code>null</code>)
    */
   public Object getKey()
   {
      return key;
   }

//-------------------------------------------------------------------------

   /**
    * Returns the value shown on a list box or combo box.
    *
    * @return The value
    */
   public String getValue()
   {
      return value;
   }

//-------------------------------------------------------------------------

   /**
    * Returns the value of the object to be able to display in a JComboBox
    *
    * @return The value shown on a list box or combo box
    */
   public String toString()
   {
      return value;
   }

//-------------------------------------------------------------------------

   /**
    * Compares the key value of this object with another KeyValue object's key
    * value.
    *
    * @param object The object to compare this object with
    *
    * @return the value 0 if the value of key is equal to the argument's key;
    * a negative integer if this key is alphabetically less than the
    * argument's key; and a positive integer if this key is alphabetically
    * greater than the argument's key
    */
   public int compareTo(Object object)
   {
       // The argument must be a KeyValue, or this throws ClassCastException.
       object = (( KeyValue ) object ).getKey();

       // A Comparable key decides the order itself, so Integer keys order numerically. Comparing
       // against a key of another class usually throws ClassCastException.
       if (key instanceof Comparable)
       {
           return ((Comparable) key).compareTo(object);
       }

       // Other keys compare by text, and a null argument key compares as "null". A null key on
       // this side throws NullPointerException.
       return key.toString().compareTo(String.valueOf(object));
   }
}
