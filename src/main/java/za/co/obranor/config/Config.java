package za.co.obranor.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

/**
 * A section of the settings.  All Config objects are views on one key
 * space of strings; a section sees the keys under its own prefix, and a
 * sub-section the keys under "&lt;prefix&gt;name.".
 * <p>
 * The shipped defaults are every classpath resource named
 * <code>config.properties</code>, merged (the first one found wins a key).
 * {@link #save()} writes all keys to <code>config.properties</code> in the
 * folder named by the system property <code>config.dir</code> (default:
 * <code>config</code> under the working directory); when that file exists it
 * is read instead of the shipped defaults.
 */
public class Config {
	/**
	 * The system property naming the folder the settings are saved to.
	 */
	public static final String CONFIG_DIR = "config.dir";

	/**
	 * The name of the settings file, both as a resource and on disk.
	 */
	public static final String FILE_NAME = "config.properties";

	/** The one key space. */
	static Properties props = load();

	/** One cached instance per section name. */
	static HashMap instances = new HashMap();

	/** "name." for a named section. */
	protected String prefix;

	protected Config(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * The section with the given name.  Never null.
	 */
	public static Config getInstance(String name) {
		synchronized (instances) {
			Config c = (Config) instances.get(name);
			if (c == null) {
				c = new Config(name + ".");
				instances.put(name, c);
			}
			return c;
		}
	}

	/**
	 * The section named after the class.
	 */
	public static Config getInstance(Class c) {
		return getInstance(c.getName());
	}

	/**
	 * The sub-section with the given name.  Never null.
	 */
	public Config getSubConfig(String name) {
		return getInstance(prefix + name);
	}

	public String getString(String key) {
		return props.getProperty(prefix + key);
	}

	public Object get(String key) {
		return getString(key);
	}

	/**
	 * Sets a value; a null value removes the key.
	 */
	public void setString(String key, String value) {
		if (value == null)
			remove(key);
		else
			props.setProperty(prefix + key, value);
	}

	/**
	 * The value as an int, 0 when absent or not a number.
	 */
	public int getInt(String key) {
		String s = getString(key);
		if (s == null)
			return 0;
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	public void setInt(String key, int value) {
		setString(key, Integer.toString(value));
	}

	/**
	 * The value as a boolean, false when absent.
	 */
	public boolean getBoolean(String key) {
		String s = getString(key);
		return s != null && Boolean.valueOf(s.trim()).booleanValue();
	}

	public void remove(String key) {
		props.remove(prefix + key);
	}

	/**
	 * Removes the section's own keys; the keys of its sub-sections stay.
	 */
	public void clear() {
		synchronized (props) {
			Iterator i = props.keySet().iterator();
			while (i.hasNext()) {
				String k = (String) i.next();
				if (k.startsWith(prefix) && k.indexOf('.', prefix.length()) < 0)
					i.remove();
			}
		}
	}

	/**
	 * Writes the whole key space, whichever section it is called on.
	 */
	public void save() throws IOException {
		File dir = getConfigDir();
		dir.mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, FILE_NAME));
		try {
			props.store(out, null);
		} finally {
			out.close();
		}
	}

	static File getConfigDir() {
		return new File(System.getProperty(CONFIG_DIR, "config"));
	}

	/**
	 * Reads the saved file when there is one, else the shipped defaults.
	 * Never throws: it runs in static initialisers.
	 */
	static Properties load() {
		Properties p = new Properties();
		try {
			File f = new File(getConfigDir(), FILE_NAME);
			if (f.isFile()) {
				read(p, new FileInputStream(f));
				return p;
			}
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null)
				cl = Config.class.getClassLoader();
			Enumeration e = cl.getResources(FILE_NAME);
			while (e.hasMoreElements()) {
				Properties q = new Properties();
				read(q, ((URL) e.nextElement()).openStream());
				Iterator i = q.keySet().iterator();
				while (i.hasNext()) {
					Object k = i.next();
					if (!p.containsKey(k))
						p.put(k, q.get(k));
				}
			}
		} catch (Exception x) {
			x.printStackTrace();
		}
		return p;
	}

	static void read(Properties p, InputStream in) throws IOException {
		try {
			p.load(in);
		} finally {
			in.close();
		}
	}

	public String toString() {
		return prefix;
	}
}
