package za.co.obranor.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimListParser;
import za.co.obranor.gui.util.EmptyIcon;

/**
* Give me a handle and I'll give you the Icon
* it might be in the cache, else we'll load it from the jar file
* and throw it in the cache
*/
public class Icons {
  static Config cfg = Config.getInstance(Icons.iconsClass == null ? (Icons.iconsClass = classForName("za.co.obranor.gui.Icons")) : Icons.iconsClass);
  private static ColorizeImageFilter imageFilter = new ColorizeImageFilter();

  protected static HashMap cache = new HashMap();
  /**
   * Every entry ends in '/', so a resource name is built by plain concatenation, e.g. "/images/" +
   * "ok.gif". With no iconPath setting it is just "/images/".
   */
  protected static String[] iconPath;
  static {
    try {
      String value = cfg.getString("iconPath");
      if (value != null) {
        DelimListParser parser = new DelimListParser(value);
        ArrayList paths = new ArrayList();
        while (parser.hasNext()) {
          String path = parser.nextString();
          if (path.charAt(path.length()-1) != '/') path += '/';
          paths.add(path);
        }
        iconPath = new String[paths.size()];
        paths.toArray(iconPath);
      }
      else iconPath = new String[] {"/images/"};
    }
    catch (Throwable x) {
      iconPath = new String[] {"/images/"};
    }
  }

  /**
   * Marks names found on no path. It is compared by identity, so a miss is remembered and not
   * searched again.
   */
  private static final String NOT_FOUND = "NOT_FOUND";

  /**
   * Fields from here down initialise after the static block, so the getIcon calls below see cache
   * and iconPath already set.
   */
  public static final Icon EMPTY16 = new EmptyIcon(16,16);
  public static final Icon EMPTY24 = new EmptyIcon(24,24);

  // get some common icons that we want preloaded on class load
  public static final Icon OK     = getIcon("ok.gif");
  public static final Icon CANCEL = getIcon("cancel.gif");
  /**
   * ADD is the same instance as OK.
   */
  public static final Icon ADD    = OK;
  public static final Icon DELETE = getIcon("delete.gif");

  // load an icon by handle
  public static Icon getIcon(String name) {
    // The cache is keyed by bare name, not by the full path tried.
    Object cached = cache.get(name);
    if (cached == NOT_FOUND) return null;
    if (cached != null) return (Icon)cached;

    Icon icon = null;
    int i=0;
    // Paths are tried in configured order and the first hit wins.
    for (int n = iconPath.length; i<n; i++) {
      icon = getIcon(iconPath[i] + name, iconsClass == null ?
                                         (iconsClass = classForName("za.co.obranor.gui.Icons")) : iconsClass);
      if (icon != null) break;
    }
    if (icon == null)
      cache.put(name,NOT_FOUND);
    else
      cache.put(name,icon);

    return icon;
  }

  // Load an icon from the jar file
  public static Icon getIcon(String name, Class c) {
    Image img = loadImage(c,name);
    ImageIcon icon = img == null ? null : new ImageIcon(img);
    // A resource that is no image, such as the folder itself for an empty name, gives no icon.
    return icon == null || icon.getImageLoadStatus() == MediaTracker.ERRORED ? null : icon;
  }

  // Load an image from the jar file
  public static Image loadImage(Class cls, String resourceName) {
    try {
      URL url = cls.getResource(resourceName);
      if (url == null) {
        return null; // no such resource
      }
      // Toolkit.getDefaultToolkit().createImage(imageFilePath) only loads from the file system, so load via the resource URL
      Toolkit tk = Toolkit.getDefaultToolkit();
      // This returns at once while the pixels load in the background. Code that needs the size
      // must wait first (see getBufferedImage).
      return tk.createImage(url);
    }
    catch (Exception x) {
    }
    return null;
  }

  // load an image from the first icon path that has it
  public static Image loadImage(String name) {
    Image image = null;
    int i=0;
    for (int n = iconPath.length; i<n; i++) {
      image = loadImage(iconsClass == null ? (iconsClass = classForName("za.co.obranor.gui.Icons")) : iconsClass, iconPath[i] + name);
      if (image != null) break;
    }
    return image;
  }

  /**
   * icon must be an ImageIcon, otherwise the cast throws ClassCastException.
   */
  public static Icon getDisabledIcon(Icon icon) {
    icon = new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)icon).getImage()));
    return icon;
  }

  public static Icon getDisabledIcon(String name) {
    Icon icon = getIcon(name);
    if (icon != null) icon = getDisabledIcon(icon);
    return icon;
  }

  public static BufferedImage getBufferedImage(String imageFile, Component c) {
    Image image = loadImage(imageFile);
    if (image == null) return null;
    // getWidth and getHeight give -1 until the size is known, so wait before reading them.
    waitForImage(image, c);
    BufferedImage bufferedImage = new BufferedImage(image.getWidth(c),image.getHeight(c),BufferedImage.TYPE_INT_ARGB);		
    Graphics2D g2d = bufferedImage.createGraphics();
    g2d.drawImage(image, 0,0,c);
    return bufferedImage;
  }

   /**
    * Waits till the supplied image gets loaded into memory.
    * @param image The image that needs to be tracked.
    * @param c A component that is used to create the media tracker.
    * @return True or false depending on the success of the operation.
    */
  public static boolean waitForImage(Image image, Component c) {
    MediaTracker tracker = new MediaTracker(c);
    tracker.addImage(image, 0);
    try {
      // An interrupt ends the wait early. The result then covers only errors seen so far.
      tracker.waitForAll();
    }
    catch(InterruptedException ie){}
    return !tracker.isErrorAny();
  }

   /**
    * Waits till the supplied image gets loaded into memory.
    * @param images The images that need to be tracked.
    * @param c A component that is used to create the media tracker.
    * @return True or false depending on the success of the operation.
    */
  public static boolean waitForImages(Image[] images, Component c) {
    MediaTracker tracker = new MediaTracker(c);
    for (int i = 0; i < images.length; i++)
      tracker.addImage(images[i], 0);
    try {
      tracker.waitForAll();
    }
    catch(InterruptedException ie){}
    return !tracker.isErrorAny();
  }


  public static Icon getColorizedIcon(String name, Color c) {
    Icon icon = getIcon(name);
    if (icon != null) icon = getColorizedIcon(icon,c);
    return icon;
  }

    /**
     * icon must be an ImageIcon, as in getDisabledIcon.
     */
    public static Icon getColorizedIcon(Icon icon, Color c) {
      icon = new ImageIcon(colorizeImage(((ImageIcon)icon).getImage(),c));
      return icon;
    }

    public static Image colorizeImage(Image image, Color c) {
      return imageFilter.colorize(image,c);
    }

  /**
   * This turns the checked exception into an Error, so it can be called from static field
   * initialisers.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static Class iconsClass; // so we don't reload it a zillion times in the static loaders

  private static class ColorizeImageFilter extends RGBImageFilter {
    double cr;
    double cg;
    double cb;
    public ColorizeImageFilter() {
      // The palette entries are filtered instead of every pixel. This holds because filterRGB
      // ignores x and y.
      canFilterIndexColorModel = true;
    }

    public void setColor(Color color) {
        cr = ((double)color.getRed()) / 255.0;
        cg = ((double)color.getGreen()) / 255.0;
        cb = ((double)color.getBlue()) / 255.0;
    }

    public Image colorize(Image fromImage, Color c) {
      ColorizeImageFilter filter = new ColorizeImageFilter();
      filter.setColor(c);
      ImageProducer producer = new FilteredImageSource(fromImage.getSource(),filter);
      return Toolkit.getDefaultToolkit().createImage(producer);
    }
    
    public int filterRGB(int x, int y, int rgb) {
      // The blue byte is read as the gray level and scaled to 0..2. Up to 1 the tint color darkens
      // toward black; above 1 it blends toward white. With red (255,0,0): blue 0 gives black, blue
      // 255 gives 2.0 and white, blue 51 gives 0.4 and red about 102.
      double grayLevel = (rgb & 0xff) * 2;
      grayLevel /= 0xff;
      double r;
      double g;
      double b;
      if (grayLevel <= 1.0) {
        r = grayLevel * cr;
        g = grayLevel * cg;
        b = grayLevel * cb;
      }
      else {
        r =  cr + (1.0 - cr) * (grayLevel - 1.0);
        g =  cg + (1.0 - cg) * (grayLevel - 1.0);
        b =  cb + (1.0 - cb) * (grayLevel - 1.0);
      }
      // Alpha is kept. Each component stays in 0..255, so adding them does not carry between
      // channels.
      return (rgb & 0xff000000) + (((int)(r * 0xff)) << 16) + (((int)(g * 0xff)) << 8) + (int)(b * 0xff);
    }
  }

}
