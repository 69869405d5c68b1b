package za.co.obranor.gui.config;

import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.config.loader.ValueLoader;
import za.co.obranor.gui.util.Debug;

/**
 * Used for loading properties onto objects from a configuration
 * file. This loader sets properties on the object in the order
 * in which they appear in the given DelimListParser.
 */
public class PropertyLoader {

  /**
   * Sets the properties of an object using an DelimListParser.
   * The name of each property is read first, followed by the
   * value of that property.
   */
  public static void loadProperties(Object obj, DelimListParser delimList) {
    // Property names are parsed relative to the object's runtime class. Each name must be a valid
    // expression on that class.
    Class baseClass = obj.getClass();

    PropertyLoaderManager loaderManager = PropertyLoaderManager.getInstance();
    ExpressionParser parser = new SimpleExpressionParser();
    parser.setExpressionBase(baseClass);

    while(delimList.hasNext()) {
      String expString = delimList.nextString();
      try {
        // Create an expression and a loader to use for parsing the
        // property, and set the property.
        Expression exp = parser.parseExpression(expString);
        if (exp != null) {
          // The loader reads the value from the same list, which leaves it at the next name.
          // Without an expression or loader, nothing past the name is read here.
          ValueLoader loader = loaderManager.getValueLoader(exp.getType());
          if (loader != null) {
            Object value = loader.load(delimList);
            exp.set(obj, value);
          } 
        }
      } catch(Exception e) {
        // A failure skips only this property.
        Debug.println("Could not load property: " + expString);
      }
    }
  }
}
