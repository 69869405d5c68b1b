package za.co.obranor.gui.util;

import java.util.StringTokenizer;

/**
 * Class name and class loading helpers.
 */
public class ClassUtils {
	/**
	 * No public constructor.
	 */
	private ClassUtils() {
	}

	/**
	 * The package of a fully qualified class name: "a.b.C" gives "a.b".
	 */
	public static String getPackage(String className) {
		int i = className.lastIndexOf('.');
		return i < 0 ? "" : className.substring(0, i);
	}

	/**
	 * The class name without its package: "a.b.C" gives "C".
	 */
	public static String getClassName(String className) {
		return className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * The wrapper class of a primitive type, else the class itself.
	 */
	public static Class convertPrimitive(Class type) {
		if (type == null || !type.isPrimitive())
			return type;
		if (type == Integer.TYPE)
			return Integer.class;
		if (type == Long.TYPE)
			return Long.class;
		if (type == Boolean.TYPE)
			return Boolean.class;
		if (type == Double.TYPE)
			return Double.class;
		if (type == Float.TYPE)
			return Float.class;
		if (type == Character.TYPE)
			return Character.class;
		if (type == Short.TYPE)
			return Short.class;
		if (type == Byte.TYPE)
			return Byte.class;
		return Void.class;
	}

	/**
	 * The first class of the given simple name found in the colon separated
	 * list of packages, or <code>null</code>.  Never throws.
	 */
	public static Class loadClass(String path, String className) {
		StringTokenizer st = new StringTokenizer(path, ":");
		while (st.hasMoreTokens()) {
			String pkg = st.nextToken().trim();
			try {
				return Class.forName(pkg.length() == 0 ? className : pkg + '.' + className);
			} catch (Throwable x) {
				// not in this package, try the next one
			}
		}
		return null;
	}
}
