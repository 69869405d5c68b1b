/*
 * Builds, once per process, a map from each configured icon folder to the names of the .gif files
 * under that folder inside the jar that holds the Icons class. The singleton fills the map in its
 * constructor by calling getIconsForPath for each folder in Icons.iconPath. That method resolves
 * the folder as a resource, opens the jar behind the URL and scans every entry. A folder that is
 * not packed in a jar gives an empty list.
 */
package za.co.obranor.gui;

import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
* Locate icons etc. (files in a jar file)
*/
public class IconLocator {
  private static IconLocator iconLocator;

  /**
   * Reading Icons.iconPath runs Icons' static initializer first, so the configured paths are
   * parsed before this array is taken.
   */
  private static String[] iconPath = Icons.iconPath;

  private Hashtable iconsForPath = new Hashtable();

  private IconLocator () {
    populateIconMap();
  }

  public static IconLocator getInstance() {
    if (iconLocator == null) iconLocator = new IconLocator();
    return iconLocator;
  }

  public static List getIconsForPath(String path) {
    URL url = (iconsClass == null ? (iconsClass = classForName("za.co.obranor.gui.Icons")) : iconsClass).getResource(path);
    ArrayList iconList = new ArrayList();
    if (url == null) return iconList;

    try {
      URLConnection urlConnection = url.openConnection();
      if (urlConnection instanceof JarURLConnection) {
        JarFile jarFile = ((JarURLConnection)urlConnection).getJarFile();
        String iconPath = getJarEntryFromURL(url.getFile(),jarFile.getName());

        Enumeration enumeration = jarFile.entries();
        while (enumeration.hasMoreElements()) {
          JarEntry jarEntry = (JarEntry)enumeration.nextElement();
          if (jarEntry.isDirectory()) continue;
          String name = jarEntry.getName();
          // Files in subfolders also match and keep their subpath, so "images/gui/a/b.gif" becomes
          // "a/b.gif".
          if (name.endsWith(".gif") && name.startsWith(iconPath))
            iconList.add(getFileNameFromJarEntry(name,iconPath));
        }
      }

    }
    catch (IOException x) {
      // unreadable jar: return whatever was found so far
    }
    // Case-insensitive order puts "Add.gif" and "add.gif" next to each other.
    Collections.sort(iconList, String.CASE_INSENSITIVE_ORDER);
    return iconList;
  }

  // something like "file:/..../thejar.jar!/images/gui/" -> "images/gui/"
  public static String getJarEntryFromURL(String urlFileName, String jarFile) {
    StringBuffer sb = new StringBuffer(urlFileName);
    // The 7 covers the "file:" prefix plus the "!/" separator. For jar "/a/x.jar" (8 chars),
    // "file:/a/x.jar!/images/gui/" loses 15 chars and gives "images/gui/", which has no leading
    // slash, like entry names.
    sb.delete(0,jarFile.length()+7);
    return sb.toString();
  }

  // something like "images/gui/foo.gif" -> "foo.gif"
  public static String getFileNameFromJarEntry(String jarEntry, String iconPath) {
    StringBuffer sb = new StringBuffer(jarEntry);
    sb.delete(0,iconPath.length());
    return sb.toString();
  }

  private void populateIconMap() {
    int i = iconPath.length;
    while (--i >= 0) {
      String path = iconPath[i];
      // A folder listed twice in the configuration is scanned only once.
      if (iconsForPath.containsKey(path)) continue;
      iconsForPath.put(path,getIconsForPath(path));
    }
  }

  // return the icons list, if doesn't exist, make a new empty one
  public List getIcons(String path) {
    // An unknown path gets a new empty list that is not stored in the map.
    return iconsForPath.containsKey(path) ? (List)iconsForPath.get(path) : new ArrayList();
  }

  public Enumeration getIconPaths() {
    return iconsForPath.keys();
  }

  static Class iconsClass; // so we don't reload it a zillion times in the static loaders

  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
