/*
 * Stand-in for the Windows-only JDK class com.sun.java.swing.plaf.windows.WindowsDesktopManager,
 * which is absent from the Linux JDK and not exported on any JDK since 9. It offers only what the
 * library uses: a javax.swing.DesktopManager with a no-argument constructor.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.DefaultDesktopManager;

/**
 * Stand-in desktop manager; behaves as the default desktop manager.
 */
public class WindowsDesktopManager
      extends DefaultDesktopManager
{
   /**
    * constructor
    */
   public WindowsDesktopManager()
   {
   }
}
