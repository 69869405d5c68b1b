package za.co.obranor.gui.config;

import java.awt.Component;
import java.beans.PropertyDescriptor;
import java.util.Enumeration;
import java.util.Iterator;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.eval.Expression;
import za.co.obranor.eval.ExpressionParser;
import za.co.obranor.eval.SimpleExpressionParser;
import za.co.obranor.gui.config.saver.ValueSaver;
import za.co.obranor.gui.form.FormItem;
import za.co.obranor.gui.util.ComponentPropertyIntrospector;
import za.co.obranor.gui.util.Debug;

public class PropertySaver {
  
  /**
   * Saves an object to an DelimList in the order in which properties
   * appear in the object's class .props file. The names and values of the properties
   * are saved in a left-alternating fashion: the first property is the name
   * of the first property to save, the second is that property's value, the third
   * index is the second property's name, and so forth.
   */
  public static void saveProperties(Object obj, DelimList delimList) {
    // Get the properties for the given object. 
    // The properties are expected to be in the order
    // in which they need to be set on the object.
    Class baseClass = obj.getClass();
    // The "<class name>.props" config lists numCols entries keyed "0", "1", and so on. That order
    // sets the output order.
    Config cfg = Config.getInstance(baseClass.getName() + ".props");
    int numCols = cfg.getInt("numCols");
    DelimListParser p = new DelimListParser();          
    DelimList valueList = new DelimList();

    // Create a property saver map and an expression
    // for parsing each property
    PropertySaverManager saverManager = PropertySaverManager.getInstance();
    ExpressionParser parser = new SimpleExpressionParser();
    parser.setExpressionBase(baseClass);

    // For each property, 
    // get the property value from the object,
    // and save the property to the delimlist
    for(int i=0; i<numCols; ++i) {
      p.setString(cfg.getString(Integer.toString(i)));
      // The first token of each entry is skipped, and the second is the property expression.
      p.nextString();
      String expString = p.nextString();
      // Only expressions with a dot after the first character are saved.
      if(expString != null && expString.indexOf('.') > 0) {
        try {
          Expression exp = parser.parseExpression(expString);
          if(exp != null) {
            ValueSaver saver = saverManager.getValueSaver(exp.getType());
            if(saver != null) {
              // The name goes before the value, the same order loadProperties reads them in. Any
              // exception, or a saver that writes nothing, skips this property silently; the value
              // is saved to the scratch list first, so no name is left without its value.
              valueList.reset();
              saver.save(valueList, exp.get(obj));
              if(valueList.length() > 0) {
                delimList.append(expString);
                delimList.append(valueList.toString());
              }
            }
          }
        }
        catch(Exception e) {}
      }
    }
  }

  /**
   * Saves a FormItem's non-standard property expressions as name/value pairs, walking each array
   * from last to first and skipping null or empty values. An exception drops the rest of that
   * array and is logged with the last expression tried.
   */
  public static void saveNonRequiredProperties(FormItem item, DelimList delimList) {
    Class baseClass = item.getClass();
    ExpressionParser parser = new SimpleExpressionParser();
    parser.setExpressionBase(baseClass);
    PropertySaverManager saverManager = PropertySaverManager.getInstance();
    String expString = "";
    Enumeration e = item.getNonStandardProperties().elements();
    while(e.hasMoreElements()) {
      String[] compProps = (String[])e.nextElement();
      try {
        int c = compProps.length;
        while(--c >= 0) {
          expString = compProps[c];
          Expression exp = parser.parseExpression(expString);
          if(exp != null) {
            ValueSaver saver = saverManager.getValueSaver(exp.getType());
            if(saver != null) {
              Object o = exp.get(item);
              if(o != null && !o.equals("")) {
                delimList.append(expString);
                saver.save(delimList, o);
              }
            }
            else
              Debug.println("No ValueSaver found for: " + exp.getType().getName());
          }
        }
      }
      catch(Exception x) {
        Debug.println("Could not save property: " + expString, x);
      }
    }
  }
 
  /**
   * Compares all the properties of each component on a FormItem with 
   * the settings of that property on a component of the same class 
   * as that component.
   */
  public static void saveNonDefaultProperties(FormItem item, DelimList delimList) {
    ComponentPropertyIntrospector cpi = ComponentPropertyIntrospector.getInstance();
    PropertySaverManager saverManager = PropertySaverManager.getInstance();

    // This scratch list is reused for each property, so a name is written only when the saver
    // produced a value. That keeps names and values paired.
    DelimList valueFirstList = new DelimList();

    Iterator i = item.getComponents().iterator();
    while(i.hasNext()) {
      Component comp = (Component)i.next();

      String compName;
      Object newInstance;
      try {
        compName = item.getNameForComponent(comp);
  		  // Defaults come from a fresh instance built with the no-argument constructor. A
  		  // component without one, or without a name, is skipped entirely.
  		  newInstance = comp.getClass().newInstance();
      }
      catch(Exception e) {
        Debug.println("Could not save properties for component " + comp, e);
        continue;
      }

      Iterator pi = cpi.getProperties(comp.getClass()).iterator();
      while(pi.hasNext()) {
    		PropertyDescriptor pd = (PropertyDescriptor)pi.next();
        // This property is never saved.
        if("showFormLayoutGrid".equals(pd.getName()))
          continue;
        Object newInstanceVal;
        Object currentVal;
        try {
          // Properties with no read method, or whose getter throws, are skipped.
          newInstanceVal = pd.getReadMethod().invoke(newInstance, null);
          currentVal = pd.getReadMethod().invoke(comp, null);
        }
        catch(Exception e) {
          continue;
        }

        if(currentVal == null) continue;
        if(currentVal.equals(newInstanceVal)) continue;
        if(currentVal == newInstanceVal) continue;
        if(currentVal.equals(null)) continue;
        // The saver is chosen by the value's runtime class, not the declared property type.
        ValueSaver saver = saverManager.getValueSaver(currentVal.getClass());
        if(saver != null) {
          StringBuffer sb = new StringBuffer("");
          // The name is the component name, a dot, then the property, for example "okButton.text".
          sb.append(compName);
          sb.append('.');
          sb.append(pd.getName());

          valueFirstList.reset();
          saver.save(valueFirstList, currentVal);
          if(valueFirstList.length() > 0) {
            delimList.append(sb.toString());
            // The whole saved value is written as a single entry after the name.
            delimList.append(valueFirstList.toString());
          }
        }
      }
    }
  }
}
