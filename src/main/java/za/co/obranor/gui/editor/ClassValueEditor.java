/*
 * Edits a Class cell as text: formatValue shows the class's fully qualified name, or blank for
 * null, and parseValue, which the constructor registers as the parser, loads the class that the
 * text names.
 */
package za.co.obranor.gui.editor;

public class ClassValueEditor extends StringValueEditor implements ValueParser
{



    public ClassValueEditor () 
	{
		super () ;
		setParser (this) ;
	}



	/**
	* @see za.co.obranor.gui.editor.StringValueEditor#formatValue(java.lang.Object)
	**/
	public String formatValue ( Object value ) 
	{
		if (value == null)
			return "" ;
		if (value instanceof Class)
			return ((Class) value).getName () ;
		return "Not a Class" ;
	}



	/**
	* @see za.co.obranor.gui.editor.ValueParser#parseValue(java.lang.Class, java.lang.String)
	**/
	public Object parseValue ( Class type, String s ) throws Exception 
	{
		// Any cell type but Class is refused; the Class object for java.lang.Class is looked up
		// once and kept in javaLangClass.
		if (! type.equals (javaLangClass == null ? (javaLangClass = classForName("java.lang.Class")) : javaLangClass)) 
		{
			throw new Exception ("Cell type is not Class but '" + 
										type.getName () +
										"', ClassValueEditor only edits Class.") ;
		}

		return Class.forName (s) ;

	}

static Class javaLangClass;





	static Class classForName(String className) {
  		try {
   			return Class.forName(className);
  		} 
		catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
			}
	}


}
