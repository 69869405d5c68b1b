package za.co.obranor.gui.framework.workarea.mdi;

import com.sun.java.swing.plaf.windows.WindowsDesktopManager;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyVetoException;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import za.co.obranor.config.Config;
import za.co.obranor.config.DelimList;
import za.co.obranor.config.DelimListParser;

/**
 * MDI desktop.
 */
public class MDIDesktop
      extends JDesktopPane
{
   /**
    * class vars
    */
   private static int FRAME_OFFSET = 20;

   /**
    * instance vars
    */
   private WindowsDesktopManager manager;
   /**
    * Saves the placement of frames it listens to; addImpl() attaches it, remove() detaches it.
    */
   private FrameStateMonitor frameStateMonitor = new FrameStateMonitor();

   /**
    * constants
    */
   public static final String ADD_INDEX_PROPERTY = "MDIDesktop.addIndex";

   /**
    * constructor
    */
   public MDIDesktop()
   {
      manager = new WindowsDesktopManager();
      super.setDesktopManager(manager);
      // Dragging moves only an outline; the frame is repositioned when the mouse is released.
      setDragMode(OUTLINE_DRAG_MODE);
      setBorder(null);
   }

   //
   // start add/rem extras
   //

   /**
    * has state for -- name
    */
   public boolean hasStateFor(String name)
   {
      return frameStateMonitor.hasStateFor(name);
   }

   /**
    * get number of internal frames, but not icons
    */
   public int getAllFramesCount()
   {
      // Counts direct JInternalFrame children only. An iconified frame is represented by its
      // JDesktopIcon, so it is not counted.
      int n = getComponentCount();
      int ans = 0;

      // for components
      for (int i = 0; i < n; i++)
      {
         Component c = getComponent(i);
         if (c instanceof JInternalFrame)
         {
            ans++;
         }
      }
      return ans;
   }

   /* sort internal frames the way they were added */
   public void sortFrames(JInternalFrame[] a)
   {
      // Ascending by ADD_INDEX_PROPERTY; a frame without it counts as 0 and sorts first. The sort
      // is stable, so equal indices keep their array order.
      Arrays.sort(a, new Comparator() {
         public int compare(Object o1, Object o2)
         {
            Integer ia = (Integer)((JInternalFrame)o1)
                  .getClientProperty(ADD_INDEX_PROPERTY);
            Integer ib = (Integer)((JInternalFrame)o2)
                  .getClientProperty(ADD_INDEX_PROPERTY);
            int c = (ia == null ? 0 : ia.intValue());
            int d = (ib == null ? 0 : ib.intValue());
            return c - d;
         }
      });
   }

   /*
    * add frame listeners
    */
   protected void addImpl(Component c, Object constraints, int index)
   {
      // Attach the state monitor so an added frame saves its placement.
      if (c instanceof JInternalFrame)
         c.addComponentListener(frameStateMonitor);

      super.addImpl(c, constraints, index);
   }

   /**
    * restore a frame's saved placement -- false if none is kept for its name
    */
   public boolean restoreState(JInternalFrame f)
   {
      return frameStateMonitor.restoreState(f);
   }

   /*
    * remove frame listeners
    */
   public void remove(Component c)
   {
      // Detach the state monitor so a removed frame stops saving its placement.
      if (c instanceof JInternalFrame)
         c.removeComponentListener(frameStateMonitor);

      super.remove(c);
   }

   /* clear the selection and show every frame, iconified ones too */
   public void selectLastFrame()
   {
      // clear selection
      setSelectedFrame(null);

      int count = getComponentCount();
      for (int i = 0; i < count; i++)
      {
         Object next = getComponent(i);
         if (next instanceof JInternalFrame)
         {
            ((JInternalFrame)next).show();
         }
         else if (next instanceof JInternalFrame.JDesktopIcon)
         {
            // An iconified frame sits on the desktop as its icon; the frame is reached through the
            // icon.
            next = ((JInternalFrame.JDesktopIcon)next).getInternalFrame();
            if (next != null)
            {
               ((JInternalFrame)next).show();
            }
         }
      }
   }

   /**
    * cascade frames
    */
   public void cascadeFrames()
   {
      int x = 0;
      int y = 0;
      JInternalFrame allFrames[] = getAllFrames();

      // Each frame is smaller than the desktop by 5 plus 20 per frame: 800 x 600 with 3 frames
      // gives 735 x 535 each.
      int frameHeight = (getBounds().height - 5) - allFrames.length
            * FRAME_OFFSET;
      int frameWidth = (getBounds().width - 5) - allFrames.length
            * FRAME_OFFSET;

      // Walks backwards, so the last frame in the array sits at 0,0 and the first gets the largest
      // offset, 40,40 with three frames.
      for (int i = allFrames.length - 1; i >= 0; i--)
      {
         allFrames[i].setSize(frameWidth, frameHeight);
         allFrames[i].setLocation(x, y);
         x += FRAME_OFFSET;
         y += FRAME_OFFSET;
      }
   }

   /**
    * tile frames
    */
   public void tileFrames()
   {
      Component allFrames[] = getAllFrames();
      // Guards the division below against zero frames.
      if (allFrames.length == 0)
         return;
      // Integer division: height 601 over 4 frames gives 150 each, leaving 1 pixel unused at the
      // bottom.
      int frameHeight = getBounds().height / allFrames.length;
      int y = 0;
      for (int i = 0; i < allFrames.length; i++)
      {
         allFrames[i].setSize(getBounds().width, frameHeight);
         allFrames[i].setLocation(0, y);
         y = y + frameHeight;
      }
   }

   //
   // persistance
   //

   /**
    * set user config
    */
   public void setUserConfig(Config userConfig)
   {
      frameStateMonitor.setUserConfig(userConfig);
   }

   /**
    * get user config
    */
   public Config getUserConfig()
   {
      return frameStateMonitor.getUserConfig();
   }

   /**
    * Frame state monitor -- saves and restores maximized, position, and size
    * for individual frames.
    */
   protected class FrameStateMonitor
         implements ComponentListener
   {
      /**
       * instance vars
       */
      private Config userConfig;

      /**
       * Reused by every save and restore, so calls must not overlap.
       */
      private DelimList list = new DelimList();
      private DelimListParser parser = new DelimListParser();

      /**
       * constructors
       */
      public FrameStateMonitor()
      {
         // set the config
         userConfig = Config.getInstance("user.prefs").getSubConfig(
               "windowPlacement");

         // compat definition:
         //
         // windowPlacement = maxed, x, y, width, height
      }

      /**
       * get the user config
       */
      public Config getUserConfig()
      {
         return userConfig;
      }

      /**
       * set the config for this
       */
      public void setUserConfig(Config userConfig)
      {
         this.userConfig = userConfig;
      }

      /**
       * save the frame's appearance -- if no config is present, exit
       */
      public void saveState(JInternalFrame f, Rectangle r)
      {
         // if no config, exit
         if (userConfig == null)
            return;

         // if anonymous frame, exit
         String name = f.getName();
         // State is keyed by component name, so only named frames are saved or restored.
         if (name == null)
            return;

         //
         // using delim list:
         //

         // reset list and add maximized flag
         list.reset();
         // Stored as maximized flag, x, y, width, height; restoreState reads them back in this
         // order.
         list.append(f.isMaximum());

         // if no bounds passed in, pick up frame's normal (unmaximized) bounds
         if (r == null)
            r = f.getNormalBounds();

         list.append(r.x);
         list.append(r.y);
         list.append(r.width);
         list.append(r.height);

         // Overwrites any earlier entry for the same name.
         userConfig.setString(name, list.toString());
      }

      /**
       * restore the frame's appearance -- if no config is present, exit
       */
      public boolean restoreState(JInternalFrame f)
      {
         // if no config, exit
         if (userConfig == null)
            return false;

         // if anonymous frame, exit
         String name = f.getName();
         if (name == null)
            return false;

         // get config string
         String s = userConfig.getString(name);

         if (s == null)
            return false;

         // use delim list parser to pluck out values
         //
         // these must be in the same sequence as the list
         // defined by save
         //
         parser.setString(s);
         boolean max;
         int x, y, w, h;

         // A short or malformed entry throws IllegalStateException; returning before setBounds
         // leaves the frame untouched.
         try
         {
            max = parser.nextBoolean();
            x = parser.nextInt();
            y = parser.nextInt();
            w = parser.nextInt();
            h = parser.nextInt();

         }
         catch (IllegalStateException e)
         {
            return false;
         }

         // restore bounds
         f.setBounds(x, y, w, h);

         // restore max
         if (max)
         {
            try
            {
               // Bounds were set first, so they are the bounds the frame had before it was
               // maximized.
               f.setMaximum(true);
            }
            catch (PropertyVetoException e)
            {
               // ignore -- setting maximum may be vetoed
            }
         }

         // True even when maximizing was vetoed.
         return true;
      }

      /**
       * has state -- name
       */
      public boolean hasStateFor(String name)
      {
         // False without a config, matching restoreState.
         return (userConfig != null && userConfig.getString(name) != null);
      }

      /**
       * listener
       */
      public void componentResized(ComponentEvent e)
      {
         // Saves on every resize or move; the cast requires that the monitor is added only to
         // JInternalFrames.
         saveState((JInternalFrame)e.getSource(), null);
      }

      public void componentMoved(ComponentEvent e)
      {
         saveState((JInternalFrame)e.getSource(), null);
      }

      public void componentShown(ComponentEvent e)
      {
      }

      public void componentHidden(ComponentEvent e)
      {
      }
   }

}
