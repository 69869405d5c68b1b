package za.co.obranor.gui.config;

import java.util.HashMap;

import za.co.obranor.gui.config.loader.ValueLoader;
import za.co.obranor.gui.util.ClassUtils;

/**
 * Provides ValueLoader objects.
 */
public class PropertyLoaderManager {
  /** Singleton instance */
  private static PropertyLoaderManager instance = new PropertyLoaderManager();

  /**
   * Lookup table for value loaders.
   */
  protected HashMap tab = new HashMap();

  /**
   * System property for the loader path
   */
  public static final String EDITOR_PACKAGES = "loader.packages";

  /**
   * Used for the loader path to load ValueLoader classes
   */
  protected String path;
  
  /**
   * Provides default Property loaders
   */
  protected ValueLoader defaultLoader;

  /**
   * Returns the singleton instance of the PropertyLoaderManager
   */
  public static PropertyLoaderManager getInstance() {
    return instance;
  }
  
	/**
	 * Constructor
	 * @param path the path to search for ValueLoader objects.
	 */
	public PropertyLoaderManager(String path) {
		// The path becomes the given path, a colon, then this class' package name followed by
		// ".loader". For example, "lib" gives "lib:za.co.obranor.gui.config.loader". The Class is
		// looked up once and cached in a static field.
		this.path = path + ":" + ClassUtils.getPackage((
			propertyLoaderManagerClass == null ?
			propertyLoaderManagerClass = classForName("za.co.obranor.gui.config.PropertyLoaderManager") :
			propertyLoaderManagerClass).getName()) + ".loader";
	}

  /**
   *Qualifies the path with this class' package name,
   * and then sets the property loader path to this qualified path.
   */
  public PropertyLoaderManager()  {
    // The singleton is built when the class initializes, so loader.packages is read only once.
    // Later changes take effect only through setPath.
    final String q = ClassUtils.getPackage(getClass().getName()) + ".loader";
    final String p = System.getProperty(EDITOR_PACKAGES, q);
    // This compares identity on purpose: getProperty returns the default object itself when the
    // property is unset. Otherwise q is appended after a colon, and no colon is added if the value
    // already ends with one. For example, "a.b" and "a.b:" both give "a.b:" followed by q.
    if(p == q)
      path = q;
    else if(p.endsWith(":"))
      path = p + q;
    else
      path = p + ':' + q;
  }

  /**
   * Returns the path at which loaders must be searched for.
   */
  public final String getPath()
  {
    return path;
  }

  /**
   * Get the default loader, if one has been set yet.
   */
  public final ValueLoader getDefaultLoader() {
    return defaultLoader;
  }

  /**
   * Set the property loader path.
   */
  public void setPath(String path) {
    this.path = path;
  }

  /**
   * Set the default property loader. If no default loader has been set,
   * and if no ValueLoader class is found for a given type,
   * a lazy initialization will set the default
   * value loader to the loader for the String type.
   */
  public void setDefaultLoader(ValueLoader defaultLoader) {
    this.defaultLoader = defaultLoader;
  }

  /**
   * Given a class instance, return a ValueLoader for that class.
   */
  public ValueLoader getValueLoader(Class type) {
    type = ClassUtils.convertPrimitive(type);
    
    // Loaders are cached per boxed type. A type with no loader of its own is mapped to the
    // default, so the search runs only once. If even the String loader is missing, null is stored
    // and the next call searches again.
    ValueLoader loader = (ValueLoader)tab.get(type);
    if(loader == null) {
      loader = loadLoader(type);
      if(loader != null)
        tab.put(type, loader);
      else {
        if(defaultLoader == null)
          defaultLoader = loadLoader(stringClass == null ? stringClass = classForName("java.lang.String") : stringClass);
        tab.put(type, loader = defaultLoader);
      }
    }

    return loader;
  }

  /**
   * Given a class instance, return the ValueLoader for the
   * given class.
   */
  public ValueLoader loadLoader(Class type) {
    return loadLoader(ClassUtils.getClassName(type.getName()));
  }

  /**
   * Given a base name of a class, return the ValueLoader
   * for a class given by adding the ValueLoader suffix to the given name.
   */
  public ValueLoader loadLoader(String baseName) {
    // For example, the base name "Color" is looked up as "ColorValueLoader" on the loader path.
    return loadLoaderClass(baseName + "ValueLoader");
  }

  /**
   * Tries to load a ValueLoader object using the name given.
   * Returns null if no ValueLoader class could be found.
   */
  public ValueLoader loadLoaderClass(String className) {
		Class cls = ClassUtils.loadClass(path, className);
    if(cls == null)
      return null;
    
    try
    {
      // This needs a public no-argument constructor. A failed instantiation, or a class that is
      // not a ValueLoader, is printed and yields null.
      return (ValueLoader)cls.newInstance();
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
			// Wrapping the checked exception in an Error lets the call sit inside the lazy field
			// assignments in expressions.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	static Class propertyLoaderManagerClass;
  static Class stringClass;
}
