package za.co.obranor.gui.config;

import java.util.HashMap;

import za.co.obranor.gui.config.saver.ValueSaver;
import za.co.obranor.gui.util.ClassUtils;

/**
 * Provides ValueSaver objects.
 */
public class PropertySaverManager {
  /** Singleton instance */
  private static PropertySaverManager instance = new PropertySaverManager();

  /**
   * Lookup table for value savers.
   */
  protected HashMap tab = new HashMap();

  /**
   * System property for the saver path
   */
  public static final String EDITOR_PACKAGES = "saver.packages";

  /**
   * Used for the saver path to load ValueSaver classes
   */
  protected String path;
  
  /**
   * Provides default Property savers
   */
  protected ValueSaver defaultSaver;

  /**
   * Returns the singleton instance of the PropertySaverManager
   */
  public static PropertySaverManager getInstance() {
    return instance;
  }
  
	/**
	 * Constructor
	 * @param path the path to search for ValueSaver objects.
	 */
	public PropertySaverManager(String path) {
		// The path becomes the given path, a colon, then this class' package name followed by ".saver",
		// for example "lib:za.co.obranor.gui.config.saver". The Class is cached
		// statically after the first lookup.
		this.path = path + ":" + ClassUtils.getPackage((
			propertySaverManagerClass == null ?
			propertySaverManagerClass = classForName("za.co.obranor.gui.config.PropertySaverManager") :
			propertySaverManagerClass).getName()) + ".saver";
	}

  /**
   * Qualifies the path with this class' package name,
   * and then sets the property saver path to this qualified path.
   */
  public PropertySaverManager()  {
    // The singleton is created when the class initializes, so saver.packages is read only once.
    // Use setPath for later changes.
    final String q = ClassUtils.getPackage(getClass().getName()) + ".saver";
    final String p = System.getProperty(EDITOR_PACKAGES, q);
    // Identity is intended here: getProperty hands back the default object when the property is
    // unset. A set value gets q appended after a single colon, so "x" and "x:" both give "x:"
    // followed by q.
    if(p == q)
      path = q;
    else if(p.endsWith(":"))
      path = p + q;
    else
      path = p + ':' + q;
  }

  /**
   * Returns the path at which savers must be searched for.
   */
  public final String getPath()
  {
    return path;
  }

  /**
   * Get the default saver, if one has been set yet.
   */
  public final ValueSaver getDefaultSaver() {
    return defaultSaver;
  }

  /**
   * Set the property saver path.
   */
  public void setPath(String path) {
    this.path = path;
  }

  /**
   * Set the default property saver. If no default saver has been set,
   * and if no ValueSaver class is found for a given type,
   * a lazy initialization will set the default
   * value saver to the saver for the String type.
   */
  public void setDefaultSaver(ValueSaver defaultSaver) {
    this.defaultSaver = defaultSaver;
  }

  /**
   * Given a class instance, return a ValueSaver for that class.
   */
  public ValueSaver getValueSaver(Class type) {
    type = ClassUtils.convertPrimitive(type);
    
    // Savers are cached per boxed type. Types without their own saver share the default, so the
    // search is not repeated. If no String saver exists either, null is cached and the lookup is
    // retried on the next call.
    ValueSaver saver = (ValueSaver)tab.get(type);
    if(saver == null) {
      saver = loadSaver(type);
      if(saver != null)
        tab.put(type, saver);
      else {
        if(defaultSaver == null)
          defaultSaver = loadSaver(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
        tab.put(type, saver = defaultSaver);
      }
    }

    return saver;
  }

  /**
   * Given a class instance, return the ValueSaver for the
   * given class.
   */
  public ValueSaver loadSaver(Class type) {
    return loadSaver(ClassUtils.getClassName(type.getName()));
  }

  /**
   * Given a base name of a class, return the ValueSaver
   * for a class given by adding the ValueSaver suffix to the given name.
   */
  public ValueSaver loadSaver(String baseName) {
    // For example, the base name "Font" is searched as "FontValueSaver" along the saver path.
    return loadSaverClass(baseName + "ValueSaver");
  }

  /**
   * Tries to load a ValueSaver object using the name given.
   * Returns null if no ValueSaver class could be found.
   */
  public ValueSaver loadSaverClass(String className) {
		Class cls = ClassUtils.loadClass(path, className);
    if(cls == null)
      return null;
    
    try
    {
      // A public no-argument constructor is required. Instantiation failures and non-ValueSaver
      // classes are printed and give null.
      return (ValueSaver)cls.newInstance();
    }
    catch(Exception x)
    {
      x.printStackTrace();
    }
    return null;
  }

	/**
	 * An alias for Class.forName(String). Using this method
	 * bypasses the requirement for catching exceptions when
	 * forName(String) is used.
	 *
	 * @param className the class name to get the Class for
	 *
	 * @return the Class object for the given class name
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch(ClassNotFoundException e)
		{
			// The Error replaces the checked exception so the call fits inside inline lazy
			// assignments.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class propertySaverManagerClass;
  static Class stringClass;
}
